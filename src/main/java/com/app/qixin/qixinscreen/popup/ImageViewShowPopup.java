/*
 * Displays one image full screen on a black background, in a popup whose only content is an
 * ImageView. A tap on the image closes the popup, and a long press calls the optional long-press
 * listener. Either setImageView overload can fill the image, before or after the popup is shown.
 */
package com.app.qixin.qixinscreen.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;

/**
 * 全屏查看大图：黑底居中显示，点击关闭，长按回调 OnPictureLongClickListener。
 */
public class ImageViewShowPopup extends PopupWindow {
    private Context mContext;
    private ImageView imageView;
    private OnPictureLongClickListener onPictureLongClickListener;

    public ImageViewShowPopup(Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContext = context;
        imageView = new ImageView(context);
        setContentView(imageView);
        setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // Focusable, so the popup rather than the window beneath takes key input while it is
        // shown.
        setFocusable(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onPictureLongClickListener != null) {
                    onPictureLongClickListener.OnLongClick();
                }
                // Returning true consumes the long press. Lifting the finger therefore does not
                // also fire the click listener and close the popup.
                return true;
            }
        });
    }

    /**
     * 网络图片的完整地址。
     */
    public void setImageView(String url) {
        // Glide loads the image asynchronously and sets it into the ImageView when it is ready.
        Glide.with(mContext).load(url).into(imageView);
    }

    public void setImageView(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setOnPictureLongClickListener(OnPictureLongClickListener listener) {
        this.onPictureLongClickListener = listener;
    }

    public interface OnPictureLongClickListener {
        void OnLongClick();
    }
}
