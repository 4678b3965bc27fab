/*
 * Wraps one private SharedPreferences file named ZR, so callers can store, read, remove or wipe
 * string values by key. Every method opens that same file, so values written by putString are seen
 * by getString and removed by either clearData.
 */
package com.tallanor.greatpoint.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtil {

    /**
     * 类似于put字符串
     * @param context
     * @param key
     * @param value
     */
    public static void putString(Context context, String key, String value) {


        SharedPreferences sp =  context.getSharedPreferences("ZR",Context.MODE_PRIVATE);

        // commit writes synchronously, so a getString called right afterwards sees the new value.
        sp.edit().putString(key,value).commit();

    }
    /**
     * 类似于get字符串
     * @param context
     * @param key
     * @return
     */
    public static String getString(Context context, String key) {


        SharedPreferences sp =  context.getSharedPreferences("ZR",Context.MODE_PRIVATE);

        // A key that is absent yields an empty string, not null.
        String result = sp.getString(key,"");

        return result;
    }


    /**
     * 删除某个字段
     * @param context
     * @param key
     */
    public static void clearData(Context context, String key) {


        SharedPreferences sp =  context.getSharedPreferences("ZR",Context.MODE_PRIVATE);

        sp.edit().remove(key).commit();

    }

    public static void clearData(Context context) {


        SharedPreferences sp =  context.getSharedPreferences("ZR",Context.MODE_PRIVATE);

        // Removes every key in the file, not only the one named by a caller.
        sp.edit().clear().commit();

    }


}
