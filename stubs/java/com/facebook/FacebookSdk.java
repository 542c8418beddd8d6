package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook sign-in SDK's entry point (the SDK itself is not served here): it
 * holds the application context the app initialises it with, as the app's code calls it.
 */
public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
