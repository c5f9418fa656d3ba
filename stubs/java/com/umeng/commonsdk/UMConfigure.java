// Stand-in for Umeng's common SDK (com.umeng.commonsdk.UMConfigure): the served jar fails JVM verification, so it can't run here.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String appkey) {
        log("preInit " + appkey);
    }

    public static void init(Context context, String appkey) {
        log("init " + appkey);
    }

    private static void log(String msg) {
        if (logEnabled) {
            Log.i("UMConfigure", msg);
        }
    }
}
