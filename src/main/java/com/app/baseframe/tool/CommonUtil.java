/*
 * Static helpers for price rounding, multiple checks, window dimming, the clipboard, activity
 * state and whether one fixed package is installed.
 */
package com.app.baseframe.tool;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CommonUtil {

    /**
     * 保留两位小数（四舍五入），去掉末尾的 0：8.5 → "8.5"，110 → "110"，1.234 → "1.23"
     */
    public static String formatScale2(float value) {
        // Float.toString gives the shortest decimal form of the float, so 1.005f starts as "1.005"
        // and HALF_UP gives 1.01. toPlainString prevents output like "1.1E+2" after
        // stripTrailingZeros.
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * 保留两位小数（四舍五入）
     */
    public static float formatScale2F(float value) {
        return round(value, 2);
    }

    /**
     * 保留一位小数（四舍五入）
     */
    public static float formatPriceOne(float value) {
        return round(value, 1);
    }

    /**
     * 保留两位小数（四舍五入）
     */
    public static float formatPrice2(float value) {
        return round(value, 2);
    }

    /**
     * Rounds the float's shortest decimal text and converts back to the nearest float; for
     * example, formatPriceOne(2.25f) gives 2.3f.
     */
    private static float round(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * value 是否是 unit 的整数倍（按千分位比较，unit 不大于 0 时不限制）
     */
    public static boolean getNum(float value, float unit) {
        // Both values are scaled to thousandths and rounded, so small float errors are ignored.
        // getNum(1.5f, 0.5f) checks 1500 % 500 = 0 and returns true; getNum(1.2f, 0.5f) gets 1200
        // % 500 = 200 and returns false.
        long u = Math.round(unit * 1000);
        if (u <= 0) {
            return true;
        }
        return Math.round(value * 1000) % u == 0;
    }

    /**
     * 设置页面背景透明度，弹窗显示时变暗，关闭时传 1 恢复
     */
    public static void bgAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // Alpha below 1 adds FLAG_DIM_BEHIND and 1 or more clears it, so the same call both dims
        // the window and restores it.
        if (alpha < 1f) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    public static boolean isDestroy(Activity activity) {
        // Null counts as destroyed, so callers can pass an activity that may be missing.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that is turned
     * into false.
     */
    public static boolean checkAliPayInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 复制到剪贴板
     */
    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
