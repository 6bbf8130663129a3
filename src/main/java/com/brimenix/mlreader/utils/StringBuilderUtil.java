/*
 * Joins a map of book ids to vip flags into two comma-joined strings, {ids, flags}, built in one
 * pass so the n-th flag matches the n-th id; a null or empty map gives null.
 */
package com.brimenix.mlreader.utils;

import java.util.Map;

public class StringBuilderUtil {
    public static String[] getBookIdsAndIsVipsArray(Map<String, String> bookIdsAndIsVips) {
        String[] bookIdsAndIsVipsArray = null;
        if (bookIdsAndIsVips != null && bookIdsAndIsVips.size() > 0) {
            bookIdsAndIsVipsArray = new String[2];
            StringBuilder sbBookIds = new StringBuilder();
            StringBuilder sbIsVips = new StringBuilder();
            for (Map.Entry<String, String> entry : bookIdsAndIsVips.entrySet()) {
                sbBookIds.append(entry.getKey() + ",");
                sbIsVips.append(entry.getValue() + ",");
            }
            // Example: {"3"→"1","7"→"0"} gives "3,7" and "1,0", in the map's iteration order.
            bookIdsAndIsVipsArray[0] = sbBookIds.substring(0, sbBookIds.length() - 1);
            bookIdsAndIsVipsArray[1] = sbIsVips.substring(0, sbIsVips.length() - 1);
        }
        return bookIdsAndIsVipsArray;
    }
}
