package com.facebook;

import android.content.Context;

/**
 * Stand-in for the social service's SDK (a sign-in and social service, not served here); there
 * is nothing to initialise.
 */
public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
