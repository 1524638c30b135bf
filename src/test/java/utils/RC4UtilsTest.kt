/*
 * With the key "Key", RC4Utils must decrypt the given bytes to "Plaintext" and encrypt "Plaintext"
 * back to the same bytes. Each direction uses its own instance.
 */
package utils

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class RC4UtilsTest {
    @Test
    fun decryptsTheStandardVector() {
        val cipher = byteArrayOf(0xBB.toByte(), 0xF3.toByte(), 0x16, 0xE8.toByte(), 0xD9.toByte(), 0x40, 0xAF.toByte(), 0x0A, 0xD3.toByte())
        assertEquals("Plaintext", String(RC4Utils("Key".toByteArray()).decrypt(cipher)))
        assertArrayEquals(cipher, RC4Utils("Key".toByteArray()).encrypt("Plaintext".toByteArray()))
    }
}
