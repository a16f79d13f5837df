/*
 * Reads and writes single values in a named private preferences file. The typed SharedPreferences
 * method is chosen from the runtime class of the value or of the default, and only String,
 * Integer, Boolean, Float and Long are handled.
 */
package com.alteren.blockchain.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @tips 使用sharedPreference 存储数据的工具类
 */
public class TypedPreferences {

    /**
     * 往SharedPreference中存放数据
     */
    public static String putValue(Context context, String key, Object object, String prefsName) {
        // The object must be non-null because its class is read. A primitive argument is
        // autoboxed, so putValue(ctx, "n", 5, "p") gives the type Integer and calls putInt.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        // commit writes synchronously. For any other type nothing is put, but the commit still
        // runs and the class name is still returned.
        editor.commit();
        return type;
    }

    public static Object getValue(Context context, String key,
                                  Object defaultObject, String prefsName) {
        // The class of the default picks the getter, so it must match the stored type or
        // SharedPreferences throws ClassCastException. A default of any other type gives null.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // 根据默认数据结构取出相应的数据
        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }
}
