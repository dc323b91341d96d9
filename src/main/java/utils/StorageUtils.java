package utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

public final class StorageUtils {

    public static ApplicationInfo getApplicationInfo(Context context) {
        return context.getApplicationInfo();
    }

    /**
     * A file's length, or for a folder the sum of all files below it.
     */
    public static long getSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }
}
