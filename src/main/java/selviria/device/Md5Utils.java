/*
 * Computes MD5 digests as lowercase 32-character hex strings from a string, a file, an input
 * stream or a byte array. md5 creates a fresh MessageDigest per call, and md5Stream hashes a
 * stream in 102,400-byte chunks. digestBytes clones a prototype digest that is built once, when
 * the class loads. On failure md5 returns an empty string, while the file, stream and byte
 * variants return null.
 */
package selviria.device;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Md5Utils {

    private static final String TAG = "MD5Utils";
    public static final int BUFFER_SIZE = 1024 * 100;
    private static MessageDigest md5Digest;

    public static String md5(String string) {
        String md5Str = new String();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so for non-ASCII text the digest
            // depends on it.
            digest.update(string.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer md5StrBuff = new StringBuffer("");
            for (int i = 0; i < messageDigest.length; i++) {
                // Maps the signed byte to 0..255; for example -1 becomes 255, written as ff, and
                // 10 becomes a, which is padded below to 0a.
                int a = messageDigest[i] < 0 ? messageDigest[i] + 256 : messageDigest[i];
                if (a < 16) {
                    md5StrBuff.append("0");
                }
                md5StrBuff.append(Integer.toHexString(a));
            }
            md5Str = md5StrBuff.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5Str;
    }

    public static String md5File(final File file) {
        if (file == null || !file.exists()) {
            // A null or missing file yields null, as does any exception while opening or reading.
            return null;
        }
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            // The finally block closes the file stream even after md5Stream returns.
            return md5Stream(input);
        } catch (Exception e) {
        } finally {
            Md5Utils.closeQuietly(input);
        }
        return null;
    }


    public static String md5Stream(final InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder result = new StringBuilder(32);
            byte[] dataBytes = new byte[BUFFER_SIZE];
            int nread = 0;
            // read returns -1 at end of stream; only the nread bytes filled on each pass are
            // hashed, so a short final chunk is handled.
            while ((nread = bis.read(dataBytes)) != -1) {
                md.update(dataBytes, 0, nread);
            }
            byte[] mdBytes = md.digest();
            for (int i = 0; i < mdBytes.length; i++) {
                // Adding 0x100 forces three hex digits before the first is dropped: 0x0a becomes
                // 10a, then 0a.
                result.append(Integer.toString((mdBytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            // The caller's stream is left open here.
            return result.toString();
        } catch (Exception e) {
        }
        return null;
    }

    public static String toHex(byte[] bytes) {
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF removes sign extension; an empty array gives an empty string.
            String temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                result += "0";
            }
            result += temp;
        }
        return result;
    }

    /**
     * 关闭可关闭的东西
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // io error while close
            }
        }
    }

    /**
     * 摘要一个字符串
     */
    public static String digestString(String data) {
        return digestBytes(data.getBytes());
    }

    /**
     * md5 摘要一组bytes
     *
     * @return 字符串内容, 只有正常摘要的情况下返回非null, null永远表示摘要过程失败
     */
    public static String digestBytes(byte[] data) {
        // 不同线程间digest并不是能够完全并发访问的, 必须做一份反复clone
        MessageDigest digest;
        try {
            digest = (MessageDigest) md5Digest.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
        digest.update(data);
        // digest() resets only the clone, so the shared prototype stays unchanged for the next
        // call.
        return toHex(digest.digest());
    }


    static {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
