/*
 * A per-application singleton over one private SharedPreferences file. It stores plain strings,
 * and lists of UserBean as JSON strings through fastjson. Writes use apply, so they reach the disk
 * in the background while later reads on this object see them at once.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.qixin.data.DataUtil;
import com.app.qixin.data.UserBean;

import java.util.ArrayList;
import java.util.List;

/** String values in the app's preferences file; a missing key reads as "". */
public class SharedPreferencesData {
    /**
     * Replaced whenever getInstance gets a different application context.
     */
    private static SharedPreferencesData instance;
    private final Context appContext;
    private final SharedPreferences preferences;

    private SharedPreferencesData(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences(DataUtil.SHAREDPREFERENCESNAME_USER, Context.MODE_PRIVATE);
    }

    /** A new application (as under test, one per run) gets a new instance. */
    public static synchronized SharedPreferencesData getInstance(Context context) {
        // Keeping only the application context means the instance never holds on to an activity.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new SharedPreferencesData(appContext);
        }
        return instance;
    }

    public String getData(String key) {
        return preferences.getString(key, "");
    }

    public void saveData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** Stores the logged-in user's JSON under "userInfo" + the company id. */
    public void saveUserInfo(String userJson, int companyId) {
        saveData("userInfo" + companyId, userJson);
    }

    public List<UserBean> getLoginUserList(String key) {
        String json = getData(key);
        // An empty or missing value skips parsing; a null parse result is also turned into an
        // empty list below.
        List<UserBean> list = TextUtils.isEmpty(json) ? null : JSON.parseArray(json, UserBean.class);
        // Callers never get null; with nothing stored they get a new empty ArrayList.
        return list == null ? new ArrayList<UserBean>() : list;
    }

    public void setLoginUserList(String key, List<UserBean> userList) {
        // Stored as a JSON array string under the caller's key, in the form getLoginUserList reads
        // back.
        saveData(key, JSON.toJSONString(userList));
    }
}
