/*
 * Stores app-wide settings in the private "app_db" preferences file as pairs of static getters and
 * setters, one key per setting. Setters use apply, so a later getter sees the new value at once
 * while the disk write happens in the background.
 */
package com.alteren.blockchain.prefs;

import android.content.Context;

/**
 * 全局配置
 */
public class AppPreferences {

    public static void setFirstUse(Context context, boolean isFirst) {
        context.getSharedPreferences("app_db", Context.MODE_PRIVATE).edit()
                .putBoolean("first_use", isFirst)
                .apply();
    }

    /**
     * Defaults to true while the key is absent, so a fresh install reads as first use until
     * setFirstUse(context, false) is called.
     */
    public static final boolean isFirstUse(Context context) {
        return context.getSharedPreferences("app_db", Context.MODE_PRIVATE).getBoolean("first_use", true);
    }

    public static void setRegisterId(Context context, String id) {
        context.getSharedPreferences("app_db", Context.MODE_PRIVATE).edit()
                .putString("RegisterId", id)
                .apply();
    }

    /**
     * Returns an empty string rather than null when no id has been saved; getMobile and getImei
     * behave the same way.
     */
    public static final String getRegisterId(Context context) {
        return context.getSharedPreferences("app_db", Context.MODE_PRIVATE).getString("RegisterId", "");
    }

    public static final void setMobile(Context context, String mobile) {
        context.getSharedPreferences("app_db", Context.MODE_PRIVATE).edit()
                .putString("mobile", mobile)
                .apply();
    }

    public static final String getMobile(Context context) {
        return context.getSharedPreferences("app_db", Context.MODE_PRIVATE).getString("mobile", "");
    }

    public static void setImei(Context context, String imei) {
        context.getSharedPreferences("app_db", Context.MODE_PRIVATE).edit()
                .putString("imei", imei)
                .apply();
    }

    public static final String getImei(Context context) {
        return context.getSharedPreferences("app_db", Context.MODE_PRIVATE).getString("imei", "");
    }

    public static void setNight(Context context, boolean isNight) {
        context.getSharedPreferences("app_db", Context.MODE_PRIVATE).edit()
                .putBoolean("night", isNight)
                .apply();
    }

    /**
     * An absent key means day mode (false).
     */
    public static boolean isNight(Context context) {
        return context.getSharedPreferences("app_db", Context.MODE_PRIVATE).getBoolean("night", false);
    }

    public static void setTrace(Context context, boolean isTrace) {
        context.getSharedPreferences("app_db", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("trace", isTrace)
                .apply();
    }

    /**
     * Unlike night mode, trace defaults to true, so it stays on until it is explicitly saved as
     * false.
     */
    public static boolean isTrace(Context context) {
        return context.getSharedPreferences("app_db", Context.MODE_PRIVATE)
                .getBoolean("trace", true);
    }
}
