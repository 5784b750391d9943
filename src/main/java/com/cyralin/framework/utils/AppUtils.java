package com.cyralin.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about this app.
 */
public class AppUtils {

    /** The versionCode of this app, or 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
