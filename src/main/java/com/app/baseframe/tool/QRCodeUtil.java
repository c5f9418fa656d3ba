/*
 * Builds a square QR code bitmap from a string with ZXing, with an optional logo on top of its
 * centre. The encoder's module matrix is copied pixel by pixel into an ARGB bitmap, and then the
 * logo is scaled into a centred square.
 */
package com.app.baseframe.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * 生成 size × size 的二维码，logo 不为空时按 logoRatio（占二维码边长的比例）画在中间
     */
    public static Bitmap createQRCodeBitmap(String content, int size, Bitmap logo, float logoRatio) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H error correction lets the code still scan when the logo hides part of its
        // centre.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // The quiet zone around the symbol is one module wide.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            Logger.e("createQRCodeBitmap: " + e.getMessage());
            // On an encoding failure the caller gets null, not an exception.
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Row-major index y * size + x; set modules become black and the rest white.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        if (logo != null) {
            // Example: size 400 and logoRatio 0.2 give an 80-pixel logo at left = top = 160, so it
            // spans 160 to 240 on both axes.
            int logoSize = (int) (size * logoRatio);
            int left = (size - logoSize) / 2;
            // A null source rect draws the whole logo, scaled to fill the destination square.
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
        }
        return bitmap;
    }
}
