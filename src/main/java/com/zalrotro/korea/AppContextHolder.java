package com.zalrotro.korea;

import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own; ZalrotroApplication sets
 * it in onCreate, before PrefsStore is first loaded.
 */
public class AppContextHolder {
    /**
     * Null until ZalrotroApplication.onCreate runs, so code reached before then gets null.
     */
    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }
}
