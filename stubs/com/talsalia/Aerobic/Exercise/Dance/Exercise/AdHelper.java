package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * STAND-IN: no ad service runs here. The screens ask for a banner in their ad slot; this stand-in
 * loads none and leaves the slot empty.
 */
public final class AdHelper {

    private AdHelper() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, String adUnitId) {
    }
}
