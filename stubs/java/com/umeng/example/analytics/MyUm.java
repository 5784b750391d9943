// A stand-in for the analytics SDK's helper com.umeng.example.analytics.MyUm, written from its caller
// (EntryActivity). The SDK reports to an outside service that is not rebuilt here: nothing is sent.
package com.umeng.example.analytics;

import android.content.Context;

/** Stand-in for the analytics SDK's start-up call. */
public class MyUm {

    /** Called when the app starts; the outside SDK would report the start. */
    public static void ac(Context context) {
    }
}
