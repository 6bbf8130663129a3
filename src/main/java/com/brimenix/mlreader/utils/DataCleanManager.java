/*
 * Sums and deletes the contents of the app's internal and external cache directories, recursing
 * through subdirectories. The external directory can be null when no external storage is
 * available, and both the size and the delete paths treat null as empty.
 */
package com.brimenix.mlreader.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清除（内部缓存和外部缓存目录）
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static void deleteDir(File dir) {
        // Only the contents are removed; the cache directories themselves remain. listFiles
        // returns null for a plain file or an unreadable directory, which ends the recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteDir(file);
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] files = file.listFiles();
        if (files == null) {
            // A plain file lists as null, so its own length is counted.
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }

    /**
     * 不足 1K 显示 "0K"
     */
    private static String getFormatSize(long size) {
        // Example: 1536 bytes give "1.50KB", 3 MiB give "3.00MB", and anything under 1024 bytes
        // gives "0K".
        double kb = size / 1024d;
        if (kb < 1) {
            return "0K";
        }
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }
}
