package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import android.app.Application;
import android.content.Context;

/**
 * The application object. It keeps the application context for code that has none of its own,
 * such as FileAssetProvider's error messages and the device checks made when a screen class loads.
 */
public class AndromoApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
