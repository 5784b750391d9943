package com.cyralin.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

/**
 * Helpers for the input method and its settings app.
 */
public class ImeUtils {

    private static final Paint paint = new Paint();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when s is non-empty and only ASCII letters. */
    public static boolean isLetters(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
                return false;
            }
        }
        return true;
    }

    /** True when s holds no break character (see StringUtils.isBreakChar). */
    public static boolean isPlainWord(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (StringUtils.isBreakChar(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Key labels of more than one character (space, enter, 123, ...) get no balloon. */
    public static boolean isNoBalloonLabel(String label) {
        return label.length() > 1;
    }

    /** The largest size up to maxSize at which text fits in width pixels. */
    public static float getFitTextSize(String text, int width, float maxSize) {
        float size = maxSize;
        synchronized (paint) {
            paint.setTextSize(size);
            while (size > 1 && paint.measureText(text) > width) {
                size -= 1;
                paint.setTextSize(size);
            }
        }
        return size;
    }

    public static void vibrate(Context context, int millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(millis);
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The id of this app's input method service, as the system lists it. */
    public static String getImeId(Context context) {
        return context.getPackageName() + "/.ime.GuangSuImeService";
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceCode(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + "," + Build.MODEL + "," + Build.VERSION.RELEASE;
    }

    /** 4-20 letters, digits or '_', starting with a letter. */
    public static boolean isAccountFormat(String s) {
        return s != null && s.matches("[A-Za-z][A-Za-z0-9_]{3,19}");
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isPhoneFormat(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** True when s holds anything but printable ASCII without spaces. */
    public static boolean hasInvalidChars(String s) {
        return !s.matches("[\\x21-\\x7e]*");
    }
}
