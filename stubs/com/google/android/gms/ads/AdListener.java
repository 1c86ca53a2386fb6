/*
 * Stand-in for the ad service's listener, written for this project's build: every callback does
 * nothing until the app overrides it.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
