// Stand-in for the oppo vendor push channel register (org.android.agoo.oppo): not served, and no vendor push service can run here. Logs only.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
        Log.i("OppoRegister", "register: no oppo push channel here");
    }
}
