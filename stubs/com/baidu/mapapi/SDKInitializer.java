/** Stand-in for the Baidu map SDK's SDKInitializer (not served by any registry): remembers the application context the other stand-ins use. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The context stored by initialize (null before it was called). */
    public static Context getContext() {
        return context;
    }
}
