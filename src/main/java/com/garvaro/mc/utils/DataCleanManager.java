/*
 * Measures and clears the app's cache directories and Glide's memory cache. Sizes are summed by
 * walking each directory tree recursively and formatted as Byte, KB, MB or GB. The external cache
 * is counted and cleaned only while external storage reports MEDIA_MOUNTED.
 */
package com.garvaro.mc.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.garvaro.mc.GApp;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小与清理：应用内部缓存目录和外部缓存目录，以及 Glide 的内存缓存
 */
public class DataCleanManager {

    /**
     * 内部与外部缓存目录的总大小，如 "0.0Byte"、"1.2KB"、"3.4MB"
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir may return null; getFolderSize counts null as 0.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void cleanInternalCache(Context context) {
        deleteDir(context.getCacheDir());
    }

    public static void cleanExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Glide 的内存缓存只能在主线程清理
     */
    public static void clearGlideCacheMemory() {
        // Off the main thread the call is skipped without any notice, so callers on a worker
        // thread clear nothing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(GApp.getInstance()).clearMemory();
        }
    }

    /**
     * 删除目录里的内容，目录本身保留
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A subdirectory's children are removed first because File.delete fails on a
                // non-empty directory.
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        // Each unit is 1024 of the previous one. For example, 1536 bytes gives "1.5KB" and 1048576
        // gives "1.0MB"; below 1024 the double prints directly, as in "512.0Byte".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Rounded HALF_UP to one decimal, so 1075 bytes, which is 1.0498 KB, prints as
            // "1.0KB".
            return new BigDecimal(kiloByte).setScale(1, RoundingMode.HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(1, RoundingMode.HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(1, RoundingMode.HALF_UP).toPlainString() + "GB";
    }
}
