// Stand-in for the huawei vendor push channel register (org.android.agoo.huawei): not served, and no vendor push service can run here. Logs only.
package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Context context) {
        Log.i("HuaWeiRegister", "register: no huawei push channel here");
    }
}
