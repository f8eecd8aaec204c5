/*
 * Static access to the saved login data, kept in one private preferences file. init must be called
 * first, as BaseApplication.onCreate does, because every method opens the file through the stored
 * context. Missing keys fall back to defaults: user id "0", not logged in, and empty strings for
 * the names and the token.
 */
package com.zallazo.wuqi.mlbx.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息的存取，与AllActivity的sp是同一个文件
 */
public class SharedPreferencesUtil {

    public static final String FILE_NAME = "share_data";

    private static Context context = null;

    public static void init(Context context) {
        // Keeping the application context rather than the one passed in means no activity is held
        // by this static field.
        SharedPreferencesUtil.context = context.getApplicationContext();
    }

    private static SharedPreferences getSp() {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        // commit writes synchronously, so a value can be read back as soon as this call returns.
        getSp().edit().putString(key, value).commit();
    }

    public static String getUserId() {
        return getSp().getString("userId", "0");
    }

    public static boolean getIsLogin() {
        return getSp().getBoolean("isLogin", false);
    }

    public static void setIsLogin(boolean isLogin) {
        getSp().edit().putBoolean("isLogin", isLogin).commit();
    }

    public static String getUserName() {
        return getSp().getString("userName", "");
    }

    public static void setUserName(String userName) {
        put("userName", userName);
    }

    public static String getLoginName() {
        return getSp().getString("loginName", "");
    }

    public static void setLoginName(String loginName) {
        put("loginName", loginName);
    }

    public static String getAccessToken() {
        return getSp().getString("accessToken", "");
    }
}
