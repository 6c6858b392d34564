package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens of the app from another screen.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
