package utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public final class StorageUtils {

    /**
     * Whether the app may write external storage.
     */
    public static boolean hasExternalStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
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
