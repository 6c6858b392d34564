/*
 * Helpers shared by the parameterized gallery tests. all() supplies the five gallery numbers, and
 * screen, array and assetPath turn one of them into a class, a string array or an asset path.
 * assetBytes, readAll and decodeAsset read an asset into a Bitmap to compare with what a screen
 * shows. idleUntil, openContextMenu and chooseFromContextMenu drive the main looper, so posted
 * work and dialogs have run before a test asserts.
 */
package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.Callable;

/** What the gallery tests share: the five galleries, their resources and assets, and waiting. */
final class Galleries {

    static final String PACKAGE = "com.talsalia.Aerobic.Exercise.Dance.Exercise";
    /**
     * Ends in a slash so that a path can be appended directly.
     */
    static final String PROVIDER = "content://" + PACKAGE + ".provider.FileAssetProvider/";

    private Galleries() {
    }

    static Collection<Object[]> all() {
        // Each row is the single constructor argument of a parameterized test, so every test runs
        // once per gallery.
        return Arrays.asList(new Object[][] {{94532}, {94533}, {94534}, {94535}, {94536}});
    }

    static Class<? extends AndromoActivity> screen(int gallery, String suffix) throws ClassNotFoundException {
        // suffix picks the screen: empty for the grid, "_Content" for the detail screen. For
        // example, 94533 with "_Content" gives Gallery94533_Content, and asSubclass fails if that
        // class is not an AndromoActivity.
        return Class.forName(PACKAGE + ".Gallery" + gallery + suffix).asSubclass(AndromoActivity.class);
    }

    static String[] array(int gallery, String name) {
        Context context = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 for a missing name, and getStringArray then throws, so a
        // misspelled name fails the test.
        return context.getResources().getStringArray(context.getResources()
                .getIdentifier("Gallery" + gallery + "_" + name, "array", PACKAGE));
    }

    static String assetPath(int gallery, String file) {
        // For example, gallery 94532 and file "a.jpg" give
        // "Gallery94532/gallery_629911_385992_94532/a.jpg".
        return "Gallery" + gallery + "/gallery_629911_385992_" + gallery + "/" + file;
    }

    static byte[] assetBytes(String path) throws IOException {
        return readAll(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    static byte[] readAll(InputStream in) throws IOException {
        // try-with-resources closes the stream the caller passed in, even when a read throws.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 only at the end of the stream. A short read of n bytes copies just
            // those n.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static Bitmap decodeAsset(String path) throws IOException {
        byte[] bytes = assetBytes(path);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Runs the main looper until the condition holds; Glide decodes on its own threads. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds with a 20 ms sleep each, about four seconds of waiting before the
        // AssertionError.
        for (int i = 0; i < 200; i++) {
            // Idling runs the callbacks that Glide has posted back to the main thread. The sleep
            // gives its worker threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Long-presses the view and returns the items of the context menu that opens. */
    static ListView openContextMenu(View view) {
        view.performLongClick();
        // Lets any work posted by the long click run before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The menu items are held by the first ListView found in the dialog's view tree.
        return findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Long-presses the view and picks the context menu item with that title. */
    static void chooseFromContextMenu(View view, int titleResId) {
        ListView items = openContextMenu(view);
        String title = RuntimeEnvironment.getApplication().getString(titleResId);
        for (int i = 0; i < items.getCount(); i++) {
            // String.valueOf compares each item by its text, so items that are not Strings still
            // match.
            if (title.equals(String.valueOf(items.getItemAtPosition(i)))) {
                shadowOf(items).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when no row matches, so a missing or renamed item fails the test.
        throw new AssertionError("no context menu item " + title);
    }

    /**
     * Searches depth-first, children in order, and returns null when the tree has no ListView.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
