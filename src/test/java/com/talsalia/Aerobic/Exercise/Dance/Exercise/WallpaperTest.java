/*
 * Runs once for each gallery and covers the set-as-wallpaper action from the grid and detail
 * screens. Before each test a fresh LegacyMediaStore is registered under MediaStore's authority,
 * and the folder where exported files are expected is fixed. assertOffersToSetAs builds the
 * expected chooser data URI from the row index that store recorded for the exported path. With
 * storage permission the photo is copied and offered to set as. Without it the app requests the
 * permission, or first shows a rationale dialog, and continues only on a grant. When no app
 * handles the request, a registered system picker is opened, and otherwise one toast follows a
 * WALLPAPER_CHANGED broadcast. When wallpaper setting is disallowed, neither menu offers it.
 */
package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collection;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * This array is also compared element by element with what the app requests, so it must match
     * the app's request exactly.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
    public static Collection<Object[]> galleries() {
        return Galleries.all();
    }

    private final int gallery;
    private final Application application = RuntimeEnvironment.getApplication();
    private File folder;
    private LegacyMediaStore mediaStore;

    public WallpaperTest(int gallery) {
        this.gallery = gallery;
    }

    @Before
    public void setUp() {
        // Exported files are read from this folder, so its name must match the one the app writes
        // under.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Aerobic Exercise Dance Exercis");
        // setupContentProvider registers the store under MediaStore.AUTHORITY, so the app's
        // MediaStore inserts land in this instance, whose paths list supplies the row numbers.
        mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    private Activity openGrid() throws Exception {
        return Robolectric.setupActivity(Galleries.screen(gallery, ""));
    }

    private static View cell(Activity grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the given position must be bound or this throws a NullPointerException.
        return ((RecyclerView) grid.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    private byte[] photoBytes(int i) throws Exception {
        return Galleries.assetBytes(Galleries.assetPath(gallery, Galleries.array(gallery, "photo_files")[i]));
    }

    /** Checks the started chooser offers the MediaStore row of the exported file to "set as". */
    private void assertOffersToSetAs(Activity screen, File exported) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(screen.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The expected row id is the exported path's index in mediaStore.paths; for example, the
        // first path recorded gives EXTERNAL_CONTENT_URI + "/0". If the file was never recorded,
        // indexOf returns -1, the URI ends in "/-1" and the check fails.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + mediaStore.paths.indexOf(exported.getAbsolutePath()),
                attach.getData().toString());
    }

    @Test
    public void withPermissionThePhotoIsExportedUnderAFreeNameAndOfferedToSetAs() throws Exception {
        shadowOf(application).grantPermissions(STORAGE);
        Activity grid = openGrid();
        Galleries.chooseFromContextMenu(cell(grid, 1), R.string.photo_context_menu_wallpaper);
        assertArrayEquals(photoBytes(1), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        assertOffersToSetAs(grid, new File(folder, "wallpaper.jpg"));
        // The same photo is exported again, and because wallpaper.jpg now exists the copy must go
        // to wallpaper1.jpg with identical bytes, offered under its own row.
        Galleries.chooseFromContextMenu(cell(grid, 1), R.string.photo_context_menu_wallpaper);
        assertArrayEquals(photoBytes(1), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
        assertOffersToSetAs(grid, new File(folder, "wallpaper1.jpg"));
    }

    @Test
    public void withoutPermissionItIsRequestedAndOnlyAGrantContinues() throws Exception {
        AndromoActivity detail = PhotoDetailTest.openDetail(gallery, 2).get();
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        // Request code 2 is the code the results below must carry to reach the wallpaper flow.
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions);
        // This discards the activity started by the permission request, so the next assertNull
        // sees only what the denial starts.
        shadowOf(detail).getNextStartedActivity(); // the system's permission dialog
        detail.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The grant is recorded on the application before the callback, so a permission check made
        // while handling the result agrees with the GRANTED result array.
        shadowOf(application).grantPermissions(STORAGE);
        detail.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(photoBytes(2), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        assertOffersToSetAs(detail, new File(folder, "wallpaper.jpg"));
    }

    @Test
    public void rationaleDialogRequestsThePermissionOnlyFromItsPositiveButton() throws Exception {
        // With a rationale required, the first choice must show an explanation dialog instead of
        // requesting the permission.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        Activity grid = openGrid();
        Galleries.chooseFromContextMenu(cell(grid, 0), R.string.photo_context_menu_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(grid.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs work the button click posted before the request state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(grid).getLastRequestedPermission());
        Galleries.chooseFromContextMenu(cell(grid, 0), R.string.photo_context_menu_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsAppNorPickerTheWallpaperIsSetDirectlyAndToastedOnce() throws Exception {
        shadowOf(application).grantPermissions(STORAGE);
        // checkActivities(true) makes the shadow refuse intents that no registered activity
        // resolves, leaving no app to take the set-as request.
        shadowOf(application).checkActivities(true);
        Activity grid = openGrid();
        Galleries.chooseFromContextMenu(cell(grid, 0), R.string.photo_context_menu_wallpaper);
        // No toast may appear before the system reports the wallpaper change.
        assertEquals(0, ShadowToast.shownToastCount());
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(grid.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A second WALLPAPER_CHANGED broadcast must not toast again, so the count stays at 1.
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void withNoSetAsAppTheSystemPickerOpensWhenThereIsOne() throws Exception {
        shadowOf(application).grantPermissions(STORAGE);
        shadowOf(application).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.picker";
        picker.activityInfo.name = "com.example.picker.Picker";
        // Registering this ResolveInfo makes ACTION_SET_WALLPAPER resolve, so the app opens that
        // picker as its fallback.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        AndromoActivity detail = PhotoDetailTest.openDetail(gallery, 0).get();
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(detail).getNextStartedActivity().getAction());
    }

    @Test
    public void whenWallpaperIsNotAllowedANewDetailScreenOffersNoWallpaperItem() throws Exception {
        shadowOf(WallpaperManager.getInstance(application)).setIsSetWallpaperAllowed(false);
        AndromoActivity detail = PhotoDetailTest.openDetail(gallery, 0).get();
        // A fresh RoboMenu passed to onCreateOptionsMenu exposes exactly the items the screen adds
        // once wallpaper setting is disallowed.
        RoboMenu options = new RoboMenu(detail);
        detail.onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.set_as_wallpaper));
        assertNotNull(options.findItem(R.id.captions));
        ListView items = Galleries.openContextMenu(PhotoDetailTest.page(detail, 0).findViewById(R.id.photo));
        // With wallpaper disallowed, the photo's long-press menu keeps only the share entry.
        assertEquals(1, items.getCount());
        assertEquals(detail.getString(R.string.photo_context_menu_share), items.getItemAtPosition(0).toString());
    }
}
