// Stand-in for Umeng's push agent: the push SDK is not served and no push service can run here.
// register() hands back a token made from the device's ANDROID_ID, or reports a failure when there is none.
package com.umeng.message;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;

    public interface RegisterCallback {
        void onSuccess(String deviceToken);

        void onFailure(String msg);
    }

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(RegisterCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            callback.onFailure("no ANDROID_ID on this device");
        } else {
            callback.onSuccess(UUID.nameUUIDFromBytes((context.getPackageName() + ":" + androidId).getBytes()).toString());
        }
    }
}
