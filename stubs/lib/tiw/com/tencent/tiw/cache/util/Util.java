// Stand-in for the TIW SDK: holds the application context for the cache.
package com.tencent.tiw.cache.util;

import android.content.Context;

public final class Util {
    private static Context context;

    private Util() {
    }

    public static void init(Context context) {
        Util.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
