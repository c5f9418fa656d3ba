// Stand-in for the vivo vendor push channel register (org.android.agoo.vivo): not served, and no vendor push service can run here. Logs only.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    public static void register(Context context) {
        Log.i("VivoRegister", "register: no vivo push channel here");
    }
}
