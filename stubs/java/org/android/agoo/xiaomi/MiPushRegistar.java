// Stand-in for the xiaomi vendor push channel register (org.android.agoo.xiaomi): not served, and no vendor push service can run here. Logs only.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey, boolean isCn) {
        Log.i("MiPushRegistar", "register: no xiaomi push channel here");
    }
}
