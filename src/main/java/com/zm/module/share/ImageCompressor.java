/*
 * Shrinks a Bitmap's encoded bytes toward a byte limit by re-encoding it at falling quality.
 */
package com.zm.module.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageCompressor {

    /**
     * 尝试将图片压缩到目标大小，单位字节
     *
     * @param image         目标图片
     * @param desSizeInByte 目标大小
     * @return 压缩后的图片的byte数组
     */
    public static byte[] compressToSize(Bitmap image, int desSizeInByte) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);

        int quality = 100;
        // Starts from lossless PNG. While still over the limit it re-encodes as JPEG at 100, 90
        // and so on down to 20, and stops once quality reaches 10, so the result can still exceed
        // desSizeInByte.
        while (baos.toByteArray().length > desSizeInByte) {
            if (quality == 10)
                break;
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }

        return baos.toByteArray();
    }
}
