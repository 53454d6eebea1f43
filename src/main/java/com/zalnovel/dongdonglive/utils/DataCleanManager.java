/*
 * Measures and empties the app's internal cache folder and, when there is one, its external cache
 * folder. Both public methods walk the folders listed by cacheDirs. getTotalCacheSize adds up file
 * lengths recursively through sizeOf and formats the total. clearAllCache removes the contents
 * depth-first through deleteContents.
 */
package com.zalnovel.dongdonglive.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of the app's caches (internal and external cache folders).
 */
public class DataCleanManager {
    /**
     * Units go up by factors of 1024, starting from kilobytes; TB is the ceiling, so larger totals
     * stay in TB.
     */
    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    /** The caches' size as text: "0K" under one kilobyte, else e.g. "12.3KB" or "1.25MB". */
    public static String getTotalCacheSize(Context context) {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += sizeOf(dir);
        }
        // The byte total becomes kilobytes before any unit is chosen. For example, 1,572,864 bytes
        // gives 1536.0 KB.
        double value = size / 1024.0;
        if (value < 1) {
            return "0K";
        }
        int unit = 0;
        // Divides while the value has reached 1024. The 1536.0 KB example becomes 1.5 with unit 1,
        // which is MB.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // The value is rounded half-up to two decimals and its trailing zeros are dropped. So 1.50
        // prints as "1.5MB", and 12.345 prints as "12.35KB".
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + UNITS[unit];
    }

    /** Deletes what the caches hold; the folders themselves stay. */
    public static void clearAllCache(Context context) {
        for (File dir : cacheDirs(context)) {
            deleteContents(dir);
        }
    }

    private static File[] cacheDirs(Context context) {
        File external = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not available. In that case
        // only the internal folder is measured or cleared.
        return external == null ? new File[]{context.getCacheDir()} : new File[]{context.getCacheDir(), external};
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        // A plain file, or a folder that cannot be listed, gives null here and counts by its own
        // length. An empty folder gives an empty array and counts as 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            // The child's own contents are removed first, because File.delete does not remove a
            // folder that still holds entries.
            child.delete();
        }
    }
}
