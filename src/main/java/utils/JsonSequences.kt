/*
 * Exposes a JSONObject's entries as a lazy Sequence of key/value pairs. Each iterator() call takes
 * a fresh keys iterator, and each value is read with get only when next reaches its key.
 */
package utils

import org.json.JSONObject

fun JSONObject.asSequence(): Sequence<Pair<String, Any>> {
    return object : Sequence<Pair<String, Any>> {
        override fun iterator() = object : Iterator<Pair<String, Any>> {
            val keys: Iterator<String> = this@asSequence.keys()

            override fun next(): Pair<String, Any> {
                val key = keys.next()
                return key to this@asSequence.get(key)
            }

            override fun hasNext() = keys.hasNext()
        }
    }
}
