/*
 * Writes and reads single settings in the private preferences file named by FILE_NAME, choosing
 * the typed call from the runtime class of the value. A key has to be read with a default of the
 * same type it was written with.
 */
package com.garvaro.mc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 所有设置存在同一个 SharedPreferences 文件里。值的类型由传入的值（取值时由默认值）决定：
 * String、Integer、Boolean、Float、Long。
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "mc_data";

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A String, Integer, Boolean, Float or Long is stored. Anything else, including null, adds
        // nothing to the edit.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        // This runs even when nothing was added. apply updates memory at once and writes to disk
        // in the background, so a getParam straight after sees the value.
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Reading a key that was stored as another type throws ClassCastException from
        // SharedPreferences, e.g. a key written as Integer 5 and read with the default "0".
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Reached for a null or unsupported default, so the caller gets null even when the key
        // holds a value.
        return null;
    }
}
