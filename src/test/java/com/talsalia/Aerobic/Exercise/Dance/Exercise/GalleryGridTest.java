/*
 * Runs once per gallery against the grid screen, which is the gallery class with no suffix. It
 * checks the cell count and spacing, and that each thumbnail shows in ARGB_8888 with the asset's
 * width and center pixel. It also checks that a tap starts the detail screen with the tapped
 * position, that Up starts MainActivity and finishes the grid, that destroying the screen leaves
 * the grid without an adapter, and that a late load leaves a recycled cell alone. Native graphics
 * mode gives the bitmaps real pixels to compare.
 */
package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collection;

@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryGridTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
    public static Collection<Object[]> galleries() {
        return Galleries.all();
    }

    private final int gallery;

    public GalleryGridTest(int gallery) {
        this.gallery = gallery;
    }

    private Activity openGrid() throws Exception {
        // setupActivity takes the screen through create, start and resume, so the grid is laid out
        // and its first cells are bound.
        return Robolectric.setupActivity(Galleries.screen(gallery, ""));
    }

    private static ImageView thumbnail(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a cell that is not laid out, so every
        // position used here must be on screen.
        return (ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    @Test
    public void showsEachThumbnailOfTheGalleryInArgb8888() throws Exception {
        final RecyclerView grid = (RecyclerView) openGrid().findViewById(R.id.recycler);
        final String[] thumbnails = Galleries.array(gallery, "photo_index_files");
        assertEquals(thumbnails.length, grid.getAdapter().getItemCount());
        // The test expects 4 dp between cells. Each neighbour carries half the spacing on its
        // side, so the gap from cell 0's right edge to cell 1's left edge is the full amount in
        // pixels, for example 8 px at density 2. Cells 0 and 1 must share a row.
        float density = grid.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(4 * density), grid.findViewHolderForAdapterPosition(1).itemView.getLeft()
                - grid.findViewHolderForAdapterPosition(0).itemView.getRight());
        // Waits until every cell has a drawable, since thumbnails missing from the cache arrive
        // later through Glide's callback.
        Galleries.idleUntil(() -> {
            for (int i = 0; i < thumbnails.length; i++) {
                if (thumbnail(grid, i).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        for (int i = 0; i < thumbnails.length; i++) {
            Bitmap shown = ((BitmapDrawable) thumbnail(grid, i).getDrawable()).getBitmap();
            Bitmap asset = Galleries.decodeAsset(Galleries.assetPath(gallery, thumbnails[i]));
            // The shown bitmap must be ARGB_8888 and match the asset's width and center pixel.
            assertEquals(Bitmap.Config.ARGB_8888, shown.getConfig());
            assertEquals(asset.getWidth(), shown.getWidth());
            // Compares one pixel at the center, for example (50, 37) for a 100 by 75 image, by
            // integer division.
            assertEquals(asset.getPixel(asset.getWidth() / 2, asset.getHeight() / 2),
                    shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
    }

    @Test
    public void tapOpensTheDetailScreenAtThatPhoto() throws Exception {
        Activity grid = openGrid();
        ((RecyclerView) grid.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // getNextStartedActivity reads the intent the grid started without running the new screen.
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(Galleries.screen(gallery, "_Content").getName(), started.getComponent().getClassName());
        // The tapped position travels as the index_position extra; -1 here would mean the extra is
        // missing.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void upReturnsToTheLauncher() throws Exception {
        Activity grid = openGrid();
        ActionBar actionBar = ((AppCompatActivity) grid).getSupportActionBar();
        assertEquals(grid.getString(grid.getResources().getIdentifier("Gallery" + gallery + "_activity_title",
                "string", Galleries.PACKAGE)), actionBar.getTitle());
        // DISPLAY_HOME_AS_UP is set only when AndromoActivity.onCreate finds the parent reachable.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Goes through AndromoActivity.onOptionsItemSelected, which starts the first parent class
        // with CLEAR_TOP and then finishes this screen.
        shadowOf(grid).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        assertTrue(grid.isFinishing());
    }

    @Test
    public void gridDropsItsAdapterWhenItLeavesTheWindow() throws Exception {
        ActivityController<? extends AndromoActivity> controller =
                Robolectric.buildActivity(Galleries.screen(gallery, "")).setup();
        RecyclerView grid = (RecyclerView) controller.get().findViewById(R.id.recycler);
        // Destroys the grid screen after setup; the grid must then have no adapter.
        controller.pause().stop().destroy();
        assertNull(grid.getAdapter());
    }

    @Test
    public void lateImageDoesNotReplaceTheImageOfARecycledCell() {
        ImageView cell = new ImageView(RuntimeEnvironment.getApplication());
        // The cell now waits for newer.jpg, as it would after being rebound to another photo.
        cell.setTag("newer.jpg");
        new ImageLoadCallback(cell, "older.jpg").onImageLoaded(new BitmapDrawable(
                RuntimeEnvironment.getApplication().getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // The callback for older.jpg finds a different tag, so it neither sets its image nor
        // clears the tag.
        assertNull(cell.getDrawable());
        assertEquals("newer.jpg", cell.getTag());
    }
}
