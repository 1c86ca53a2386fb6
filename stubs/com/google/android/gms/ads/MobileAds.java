/*
 * Stand-in for the ad service's start-up call, written for this project's build. It starts
 * nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
