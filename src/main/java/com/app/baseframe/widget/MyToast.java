/*
 * Shows a short toast through the application context held by BaseApplication.
 */
package com.app.baseframe.widget;

import android.widget.Toast;

import com.app.baseframe.base.BaseApplication;

public class MyToast {

    public static void show(String msg) {
        Toast.makeText(BaseApplication.context, msg, Toast.LENGTH_SHORT).show();
    }
}
