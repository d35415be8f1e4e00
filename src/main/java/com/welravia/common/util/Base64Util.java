/*
 * Encodes a bitmap as text: JPEG at quality 100, then Base64 without line breaks. Returns null for
 * a null bitmap or when compression fails.
 */
package com.welravia.common.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base64 编码工具
 */
public class Base64Util {

    /**
     * 图片压成 JPEG 后做 Base64 编码(不换行); 失败返回 null
     */
    public static String encodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
            // NO_WRAP leaves out all line terminators, so the text is a single line however long
            // it is.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
