package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import android.content.Context;

/**
 * Reads the app's configuration.
 */
public final class ConfigLoader {

    private ConfigLoader() {
    }

    /**
     * Returns the resource id of the theme the manifest gives the application.
     */
    public static int loadThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
