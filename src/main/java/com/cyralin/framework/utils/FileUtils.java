package com.cyralin.framework.utils;

import java.io.File;

import android.os.Environment;

/**
 * File helpers.
 */
public class FileUtils {

    /** The external storage root; callers append their own folders. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static void createDirectory(String path) {
        new File(path).mkdirs();
    }

    /** Deletes a file, or a directory with everything in it. */
    public static void deleteDirectory(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        file.delete();
    }
}
