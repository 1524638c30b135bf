// Stand-in for Walle (com.meituan.android.walle), which no registry here serves.
// Reads the channel the way Walle writes it: a JSON {"channel": ...} under id 0x71777777 in the APK Signing Block.
package com.meituan.android.walle;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    /** The channel written into this app's APK, or null when it has none or cannot be read. */
    public static String getChannel(Context context) {
        try {
            String apk = context.getApplicationInfo().sourceDir;
            if (apk == null) {
                return null;
            }
            try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
                long len = f.length();
                // End of central directory record (no comment assumed beyond 64 KB).
                long eocd = -1;
                for (long p = len - 22; p >= Math.max(0, len - 22 - 65535); p--) {
                    f.seek(p);
                    if (Integer.reverseBytes(f.readInt()) == 0x06054b50) {
                        eocd = p;
                        break;
                    }
                }
                if (eocd < 0) {
                    return null;
                }
                f.seek(eocd + 16);
                long cdOffset = Integer.toUnsignedLong(Integer.reverseBytes(f.readInt()));
                f.seek(cdOffset - 24);
                long blockSize = Long.reverseBytes(f.readLong());
                byte[] magic = new byte[16];
                f.readFully(magic);
                if (!"APK Sig Block 42".equals(new String(magic, StandardCharsets.US_ASCII))) {
                    return null;
                }
                long start = cdOffset - blockSize - 8;
                byte[] block = new byte[(int) (blockSize - 24)];
                f.seek(start + 8);
                f.readFully(block);
                ByteBuffer buf = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
                while (buf.remaining() >= 12) {
                    long pairLen = buf.getLong();
                    int id = buf.getInt();
                    byte[] value = new byte[(int) pairLen - 4];
                    buf.get(value);
                    if (id == CHANNEL_BLOCK_ID) {
                        return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
