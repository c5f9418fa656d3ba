/*
 * Singleton that holds at most one loading dialog. Each show call first closes the previous
 * dialog, then unwraps the context to an Activity. It shows a dialog with no title and a
 * transparent background, holding the given drawable and message, and starts the drawable if it is
 * animatable. closeLoadingDialog dismisses the dialog only while its activity is alive, but always
 * clears the reference.
 */
package com.app.baseframe.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.syderen.ylyt.drugshop.R;

/**
 * 加载中对话框。只在 Activity 上显示，其它 Context（如 Application）不显示。
 */
public class LoadingDialogUtil {

    private static LoadingDialogUtil instance;
    private Dialog dialog;

    public static synchronized LoadingDialogUtil getInstance() {
        if (instance == null) {
            instance = new LoadingDialogUtil();
        }
        return instance;
    }

    public void showLoadingDialog(Context context, int drawableRes) {
        showLoadingDialog(context, "加载中……", drawableRes);
    }

    public void showLoadingDialog(Context context, String msg, int drawableRes) {
        // Closing first means two quick calls leave only the second dialog on screen, instead of a
        // first dialog that stays open with no reference to it.
        closeLoadingDialog();
        Activity activity = findActivity(context);
        // A finishing or destroyed activity gets no dialog, because showing one on a window that
        // is going away fails.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ImageView image = dialog.findViewById(R.id.dialog_loading_img);
        image.setImageResource(drawableRes);
        if (image.getDrawable() instanceof Animatable) {
            ((Animatable) image.getDrawable()).start();
        }
        ((TextView) dialog.findViewById(R.id.dialog_loading_text)).setText(msg);
        // Touches outside do not dismiss the dialog, but the back key still can because cancelable
        // keeps its default of true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void closeLoadingDialog() {
        if (dialog != null) {
            Activity activity = findActivity(dialog.getContext());
            // Dismissing a dialog whose activity is already destroyed would throw, so in that case
            // only the field is cleared.
            if (dialog.isShowing() && activity != null && !activity.isDestroyed()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * Walks the ContextWrapper chain, e.g. a ContextThemeWrapper around an Activity, until it
     * reaches an Activity. Returns null for an application context or any other context that is
     * not an activity.
     */
    private Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
