/*
 * Keeps one DialogPool per key, with all map access serialized by one ReentrantLock. create reuses
 * or registers a pool, and either destroy removes the entry and calls the pool's destroy.
 */
package com.zm.common.utils

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

object DialogPoolManager {

    private val poolMap: HashMap<String, DialogPool> = HashMap()
    private val lock = ReentrantLock()

    private fun destroyPool(dialogPool: DialogPool) {
        dialogPool.destroy()
    }

    private inline fun <R> Lock.lock(block: () -> R): R {
        lock()
        try {
            return block()
        } finally {
            unlock()
        }
    }

    fun create(key: String): DialogPool {
        lock.lock {
            return poolMap.getOrPut(key) { DialogPool() }
        }
    }

    fun destroy(dialogPool: DialogPool) {
        lock.lock {
            poolMap.forEach {
                if (it.value == dialogPool) {
                    destroyPool(dialogPool)
                    poolMap.remove(it.key)
                    // Returns right after removing, so iteration never moves on over the changed
                    // map; only the first key mapped to this pool is dropped.
                    return@lock
                }
            }
        }
    }

    fun destroy(key: String) {
        lock.lock {
            val pollItem = poolMap.remove(key)
            if (pollItem != null) {
                destroyPool(pollItem)
            }
        }
    }

}
