package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import android.app.Activity;
import android.content.Intent;

/**
 * How a photo is handed on to become the wallpaper.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * The ACTION_ATTACH_DATA chooser is there on every API level this app runs on.
     */
    public static boolean isChooserSupported() {
        return true;
    }

    /**
     * True when the system has a wallpaper picker to fall back on.
     */
    public static boolean hasFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(AndromoApplication.getAppContext().getPackageManager()) != null;
    }

    /**
     * Opens the system wallpaper picker.
     */
    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
