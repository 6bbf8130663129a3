/*
 * Keeps one instance over the preferences file "reader" and gets or puts int, boolean and string
 * values by key. Each getter returns defValue when the key is missing.
 */
package com.brimenix.mlreader.read.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.brimenix.mlreader.global.MyApplication;

/**
 * 阅读器设置（字号、主题、翻页方式、字体、亮度等）的存储
 */
public class ReaderSpUtils {

    private static ReaderSpUtils instance;
    private final SharedPreferences prefs;

    private ReaderSpUtils() {
        // Uses the application context, so it needs MyApplication.onCreate to have run first.
        prefs = MyApplication.getContext().getSharedPreferences("reader", Context.MODE_PRIVATE);
    }

    public static synchronized ReaderSpUtils getInstance() {
        if (instance == null) {
            instance = new ReaderSpUtils();
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        // Throws ClassCastException if the key holds a value of another type.
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, while a get right after it already sees the new
        // value.
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
