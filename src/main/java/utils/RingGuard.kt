package utils

import android.os.Looper

/**
 * The ring player is created and stopped on the main thread only (its callbacks go to the
 * creating thread's looper); a stop from another thread is refused.
 */
object RingGuard {
    fun check() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "ring must be stopped on the main thread" }
    }
}
