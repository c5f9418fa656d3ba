/*
 * Stores the application instance in a static field when onCreate runs; until then the field is
 * null.
 */
package com.app.baseframe.base;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
