/*
 * Measures and empties the internal cache directory and, when external storage is mounted, the
 * external one too. sizeOf sums file lengths recursively for formatSize to show, and deleteContent
 * removes children depth-first, leaving both cache directories themselves in place.
 */
package com.alteren.blockchain.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache: the internal cache directory and, when external storage is mounted, the
 * external one.
 */
public class CacheUtils {

    /** The size of both caches, e.g. "0B", "12.50KB", "3.20MB". */
    public static String getCacheSize(Context context) throws Exception {
        long size = sizeOf(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null; sizeOf counts that as 0.
            size += sizeOf(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /** Deletes the content of both caches; true when everything could be deleted. */
    public static boolean clearCache(Context context) {
        boolean cleared = deleteContent(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // &= still runs the external clearing when the internal one already failed.
            cleared &= deleteContent(context.getExternalCacheDir());
        }
        return cleared;
    }

    /**
     * 1023 gives "1023B"; 1536 gives 1.5 KB, shown as "1.50KB". Locale.US keeps the decimal
     * separator a dot.
     */
    static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024.0);
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for an unreadable directory, which then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static boolean deleteContent(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        boolean deleted = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // A directory is emptied first because File.delete fails on a non-empty one.
                if (child.isDirectory()) {
                    deleted &= deleteContent(child);
                }
                deleted &= child.delete();
            }
        }
        // False if any single delete failed; the rest are still attempted.
        return deleted;
    }
}
