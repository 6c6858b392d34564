package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device allows the app to do.
 */
public final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /**
     * True when the device has no wallpaper, or when the user may not change it.
     */
    public static boolean isWallpaperUnsupported() {
        WallpaperManager manager = WallpaperManager.getInstance(AndromoApplication.getAppContext());
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported())
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed());
    }
}
