/*
 * Renders views to bitmaps and saves bitmaps to the shared image collection. layoutView gives a
 * view that is not on screen an exact size, and loadBitmapFromView draws it onto a white ARGB_8888
 * bitmap. saveImageToGallery writes a JPEG through MediaStore and reports the result with a toast.
 */
package com.app.baseframe.tool;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ScrollView;

import com.app.baseframe.widget.MyToast;

import java.io.OutputStream;

public class ImageUtils {

    /**
     * 把未显示的 View 按给定宽高测量并布局
     */
    public static void layoutView(View view, int width, int height) {
        // The first layout call sets the bounds before measuring. measure with EXACTLY specs fixes
        // the size, and the second layout call applies the measured size to the view and its
        // children.
        view.layout(0, 0, width, height);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * 把 View 画成 Bitmap，ScrollView 取其内容的完整高度
     */
    public static Bitmap loadBitmapFromView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A ScrollView uses its first child's height, so content scrolled out of view is drawn
        // too. The view must already be laid out, otherwise its width and height are 0.
        if (view instanceof ScrollView && ((ScrollView) view).getChildCount() > 0) {
            height = ((ScrollView) view).getChildAt(0).getHeight();
        }
        // Sizes of 0 are raised to 1 because createBitmap rejects dimensions that are not
        // positive.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill makes transparent areas come out white in the saved JPEG, which has no
        // alpha channel.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 保存图片到相册
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A failure in insert, open, compress or close ends in the catch block, which logs it and
        // shows a failure toast instead of throwing.
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = context.getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            MyToast.show("图片已保存到相册");
        } catch (Exception e) {
            Logger.e("saveImageToGallery: " + e.getMessage());
            MyToast.show("保存图片失败");
        }
    }
}
