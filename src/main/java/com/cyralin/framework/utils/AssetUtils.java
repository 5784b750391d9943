/*
 * Copies an asset file or folder tree into storage by recursion: a path whose listing is empty is
 * copied as a file, otherwise its folder is made and each entry is copied in turn.
 */
package com.cyralin.framework.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Asset helpers.
 */
public class AssetUtils {

    /**
     * Copies the asset file or folder assetPath, with everything in it, to destDir + assetPath.
     * False when a copy fails.
     */
    public static boolean copyAssets(Context context, String assetPath, String destDir) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(assetPath);
            // list gives an empty array for a file, so an empty listing is taken as a file; e.g.
            // "data/a.txt" is written to destDir/data/a.txt.
            if (names == null || names.length == 0) {
                InputStream in = assets.open(assetPath);
                OutputStream out = new FileOutputStream(new File(destDir, assetPath));
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                return true;
            }
            // Made before the children so the files inside have a folder to go into.
            new File(destDir, assetPath).mkdirs();
            for (String name : names) {
                // The first failed child stops the copy and returns false; entries already copied
                // stay.
                if (!copyAssets(context, assetPath + "/" + name, destDir)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
