/*
 * Gathers small static helpers for the report SDK: a debug logger with the same tag as
 * app.report.core.LogUtil, and readers that turn streams, assets, files and resources into byte
 * arrays or bitmaps. The asset and file byte readers open a stream, pass it to readAllBytes and
 * close it themselves. Failures come back as null rather than as exceptions.
 */
package app.report.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Small helpers of the report SDK. */
public class CoreUtils {

    public static class LogUtil {
        public static void log(String msg) {
            Log.d("ReportCore", msg);
        }
    }

    /** Reads bytes and bitmaps from streams, assets, files and resources; null when they cannot be read. */
    public static class ResourceUtil {
        public static byte[] readAllBytes(InputStream in) {
            if (in == null) {
                return null;
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Copies in 8192-byte chunks until read returns -1; a 20000-byte stream takes
                // reads of 8192, 8192 and 3616 bytes. The stream is left open, so the caller has
                // to close it.
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } catch (IOException e) {
                return null;
            }
        }

        public static byte[] readAssetBytes(Context context, String path) {
            // try-with-resources closes the asset stream even when reading fails; a missing asset
            // path makes open throw IOException, which becomes null.
            try (InputStream in = context.getAssets().open(path)) {
                return readAllBytes(in);
            } catch (IOException e) {
                return null;
            }
        }

        public static byte[] readFileBytes(Context context, File file) {
            try (InputStream in = new FileInputStream(file)) {
                return readAllBytes(in);
            } catch (IOException e) {
                return null;
            }
        }

        public static Bitmap getDrawableBitmap(Context context, int resId) {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        }

        public static Bitmap decodeAsset(Context context, String path) {
            try (InputStream in = context.getAssets().open(path)) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }

        public static Bitmap decodeFile(Context context, File file) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }

        public static Bitmap decodeStream(InputStream in) {
            return BitmapFactory.decodeStream(in);
        }

        public static Bitmap drawableToBitmap(Drawable drawable) {
            // A BitmapDrawable hands back its own bitmap, not a copy, so changing the result
            // changes what the drawable shows.
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            // Any other drawable is drawn onto a new ARGB_8888 bitmap of its intrinsic size. A
            // drawable without an intrinsic size reports -1, which Math.max raises to 1, giving a
            // 1x1 bitmap.
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        }
    }
}
