/*
 * Reads and writes strings and booleans in one private SharedPreferences file. The file is looked
 * up through the application instance on every call, so YuLawyerApp.instance must be set before
 * use.
 */
package com.zalnonix.huiyuanlawyer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnonix.huiyuanlawyer.YuLawyerApp;

/**
 * 应用的SharedPreferences
 */
public class SPUtils {

    private static final String FILE_NAME = "yulawyer_sp";

    private static SharedPreferences sp() {
        return YuLawyerApp.instance.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // Missing keys read as an empty string.
        return sp().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void clearAll() {
        // Removes every key, including the stored Authorization.
        sp().edit().clear().apply();
    }
}
