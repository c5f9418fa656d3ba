/*
 * Scales a bitmap to fit inside a box while keeping its aspect ratio, and also scales up. For
 * example, 400×200 into 100×100 uses scale 0.25 and gives 100×50; each side is at least 1 pixel.
 */
package com.app.baseframe.tool;

import android.graphics.Bitmap;

public class BitmapUtil {

    /**
     * 按比例缩放到 width × height 以内
     */
    public static Bitmap compass(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
