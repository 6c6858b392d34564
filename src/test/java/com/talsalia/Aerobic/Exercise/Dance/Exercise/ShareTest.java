/*
 * Runs once for each gallery that Galleries.all() supplies and checks photo sharing. Sharing from
 * the grid's long-press menu, the detail screen's action bar or the detail photo's long-press menu
 * must start a chooser. That chooser wraps an ACTION_SEND for a JPEG whose stream URI is the
 * provider prefix plus the asset path. Reading that URI back through the content resolver must
 * give the asset's exact bytes. A separate test queries the provider directly for type, display
 * name and size, and checks how it answers an unknown path.
 */
package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.util.Collection;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class ShareTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
    public static Collection<Object[]> galleries() {
        return Galleries.all();
    }

    private final int gallery;

    public ShareTest(int gallery) {
        this.gallery = gallery;
    }

    /** Checks the started chooser shares photo i through the provider, and reads it back. */
    private void assertSharesPhoto(Activity screen, int i) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each share action must be
        // followed by exactly one call here, and a second call checks a second, separate start.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(screen.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The expected path comes from the i-th entry of this gallery's "photo_files" array, so i
        // must be within that array.
        String path = Galleries.assetPath(gallery, Galleries.array(gallery, "photo_files")[i]);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Galleries.PROVIDER + path, uri.toString());
        // Comparing bytes read through the resolver proves the provider serves the asset itself,
        // not only a correctly shaped URI.
        assertArrayEquals(Galleries.assetBytes(path), Galleries.readAll(screen.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void gridLongPressSharesThatPhoto() throws Exception {
        Activity grid = Robolectric.setupActivity(Galleries.screen(gallery, ""));
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this needs at least two bound cells or it throws a NullPointerException.
        Galleries.chooseFromContextMenu(((RecyclerView) grid.findViewById(R.id.recycler))
                .findViewHolderForAdapterPosition(1).itemView, R.string.photo_context_menu_share);
        assertSharesPhoto(grid, 1);
    }

    @Test
    public void detailSharesThePhotoShownFromTheActionBarAndTheLongPressMenu() throws Exception {
        AndromoActivity detail = PhotoDetailTest.openDetail(gallery, 2).get();
        shadowOf(detail).clickMenuItem(R.id.share);
        assertSharesPhoto(detail, 2);
        // The second share comes from page 2's photo view after the action-bar share, and it must
        // produce another chooser for the same photo.
        Galleries.chooseFromContextMenu(PhotoDetailTest.page(detail, 2).findViewById(R.id.photo),
                R.string.photo_context_menu_share);
        assertSharesPhoto(detail, 2);
    }

    @Test
    public void providerReportsTheAssetAndRefusesAnUnknownPath() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String file = Galleries.array(gallery, "photo_files")[0];
        Uri uri = Uri.parse(Galleries.PROVIDER + Galleries.assetPath(gallery, file));
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(file, cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(Galleries.assetBytes(Galleries.assetPath(gallery, file)).length,
                    cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        Uri unknown = Uri.parse(Galleries.PROVIDER + Galleries.assetPath(gallery, "missing.jpg"));
        // A missing asset still yields a row, since moveToFirst is true, but that row has no SIZE
        // column, so getColumnIndex gives -1.
        try (Cursor cursor = resolver.query(unknown, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            resolver.openInputStream(unknown);
            fail("an unknown asset was opened");
        } catch (FileNotFoundException e) {
            // The exception message is the unable_to_open_file string formatted with the unknown
            // URI.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, unknown),
                    e.getMessage());
        }
    }
}
