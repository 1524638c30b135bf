/*
 * Runs the RC4 key schedule in the constructor. sbox starts as the identity permutation and is
 * then shuffled by 256 swaps driven by the key, repeated out to 256 bytes.
 */
package app.network;

public class Rc4Cipher {
    public final byte[] sbox = new byte[256];
    public final byte[] expandedKey = new byte[256];
    public int keyLength;

    public Rc4Cipher(byte[] key) {
        // An empty key is rejected here; otherwise the modulo below would divide by zero.
        if (key.length < 1 || key.length > 256) {
            throw new IllegalArgumentException("key must be between 1 and 256 bytes");
        } else {
            this.keyLength = key.length;

            int i;
            for (i = 0; i < 256; ++i) {
                this.sbox[i] = (byte) i;
                this.expandedKey[i] = key[i % this.keyLength];
            }

            for (int j = i = 0; i < 256; ++i) {
                // Bytes are signed, but + binds before &, so the mask covers the whole sum and
                // gives the unsigned result mod 256. For example, j 100, sbox (byte)200 read as
                // -56, and key 10 give 54, the same as 310 mod 256.
                j = j + sbox[i] + expandedKey[i] & 255;
                byte temp = this.sbox[i];
                this.sbox[i] = this.sbox[j];
                this.sbox[j] = temp;
            }

        }
    }
}
