/*
 * Hands out one shared Gson instance; Gson is thread-safe, so callers can reuse it.
 */
package com.brimenix.mlreader.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 日期按 ISO-8601（带时区）读写，与服务器一致
 */
public class GsonUtil {

    /**
     * XXX writes the zone offset as +08:00, or Z for UTC.
     */
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create();

    public static Gson defaultGson() {
        return GSON;
    }
}
