/*
 * Stand-in for the ad service's banner view, written for this project's build: a plain View that
 * layouts inflate. It serves no ad and reaches no network, so a load stays pending and the
 * listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }
}
