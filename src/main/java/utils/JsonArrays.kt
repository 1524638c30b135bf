/*
 * Exposes a JSONArray as a lazy Sequence. Each iterator() call walks indices 0 until length(),
 * with length read when that iterator is created, and returns each element in order.
 */
package utils

import org.json.JSONArray

fun JSONArray.asSequence(): Sequence<Any> {
    class JsonArrayIterator : Iterator<Any> {

        val indexIterator = (0 until this@asSequence.length()).iterator()

        override fun hasNext() = indexIterator.hasNext()

        override fun next(): Any {
            val nextInt = indexIterator.nextInt()
            return this@asSequence[nextInt]
        }
    }

    return object : Sequence<Any> {

        override fun iterator(): Iterator<Any> {
            return JsonArrayIterator()
        }
    }
}
