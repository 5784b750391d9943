// A stand-in for the outside SDK's cn.ct.SdkLauncher, written from its caller (EntryActivity).
// The SDK's service is outside and not rebuilt here: its three start-up steps do nothing.
package cn.ct;

import android.content.Context;

/** Stand-in for an outside SDK's launcher. */
public class SdkLauncher {

    public static void prepare(Context context) {
    }

    public static void register(Context context) {
    }

    public static void start(Context context) {
    }
}
