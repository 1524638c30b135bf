/*
 * Runs the RC4 keystream over a byte array. Each call starts from a fresh copy of Rc4Cipher's
 * permuted table, so every call with the same key produces the same stream from its first byte.
 */
package utils

import app.network.Rc4Cipher

/** RC4 over the key schedule of app.network.Rc4Cipher; encrypting and decrypting are the same. */
class RC4Utils(private val key: ByteArray) {

    fun decrypt(data: ByteArray): ByteArray {
        // The swaps below work only on this copy, so the table held by the Rc4Cipher instance is
        // left as built.
        val s = Rc4Cipher(key).sbox.copyOf()
        val out = ByteArray(data.size)
        var i = 0
        var j = 0
        for (n in data.indices) {
            i = (i + 1) and 0xff
            j = (j + (s[i].toInt() and 0xff)) and 0xff
            val t = s[i]
            s[i] = s[j]
            s[j] = t
            // The keystream byte is the table entry at the sum of the two just-swapped entries,
            // masked to 0..255.
            val k = s[((s[i].toInt() and 0xff) + (s[j].toInt() and 0xff)) and 0xff]
            out[n] = (data[n].toInt() xor k.toInt()).toByte()
        }
        return out
    }

    fun encrypt(data: ByteArray): ByteArray = decrypt(data)
}
