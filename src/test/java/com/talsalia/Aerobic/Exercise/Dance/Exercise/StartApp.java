/*
 * Launches MainActivity under Robolectric with native graphics and prints the text of every
 * visible TextView in its window. It then draws the whole decor view into a bitmap and saves it as
 * a lossless PNG.
 */
package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start command (see README): launches the launcher screen under Robolectric, prints the
 * texts it shows and writes a picture of its window to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        View window = Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView();
        printTexts(window);
        // createBitmap rejects a zero width or height, so this depends on setupActivity having
        // laid the window out.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The relative path resolves against the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to target/launcher.png");
    }

    private static void printTexts(View view) {
        // isShown is false for a view that is hidden itself or sits under a hidden ancestor, so
        // such texts are skipped; a TextView is never a ViewGroup, so a hidden one ends the walk
        // there.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
