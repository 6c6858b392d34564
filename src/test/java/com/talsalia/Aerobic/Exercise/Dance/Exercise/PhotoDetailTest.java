/*
 * Runs once per gallery against the detail screen, built from an intent that may carry
 * index_position. It checks that the page at that index shows the right title, caption and
 * full-size photo. It checks that the captions menu item hides and shows the captions of each live
 * page, and that hidden captions stay hidden after the screen is recreated. It also checks that a
 * long press on the photo offers wallpaper and share, in that order.
 */
package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
public class PhotoDetailTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
    public static Collection<Object[]> galleries() {
        return Galleries.all();
    }

    private final int gallery;

    public PhotoDetailTest(int gallery) {
        this.gallery = gallery;
    }

    /**
     * A null index leaves the extra out, so the screen picks its own starting page; one test
     * expects that page to be 0.
     */
    static ActivityController<? extends AndromoActivity> openDetail(int gallery, Integer index) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Galleries.screen(gallery, "_Content"));
        if (index != null) {
            intent.putExtra("index_position", index);
        }
        // setup runs create through resume, so the pager has its adapter and first pages before
        // the test looks.
        return Robolectric.buildActivity(Galleries.screen(gallery, "_Content"), intent).setup();
    }

    static PhotoViewPager pager(AndromoActivity detail) {
        return (PhotoViewPager) detail.findViewById(R.id.pager);
    }

    /** The view of the live page at that position. */
    static View page(AndromoActivity detail, int position) {
        PhotoViewPager pager = pager(detail);
        // For a live position, instantiateItem returns the fragment the adapter already holds, so
        // getView is the page on screen. The position must be live for the view to be non-null.
        return ((PhotoViewerFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position)).getView();
    }

    @Test
    public void showsThePhotoAtTheIndexWithItsTitleAndCaption() throws Exception {
        final AndromoActivity detail = openDetail(gallery, 2).get();
        // The index extra decides the starting page.
        assertEquals(2, pager(detail).getCurrentItem());
        View page = page(detail, 2);
        assertEquals(Galleries.array(gallery, "photo_titles")[2],
                ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals(Galleries.array(gallery, "photo_captions")[2],
                ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        final ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // A photo that is not yet cached arrives through Glide, so the looper runs until the
        // drawable is set.
        Galleries.idleUntil(() -> photo.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        Bitmap asset = Galleries.decodeAsset(Galleries.assetPath(gallery, Galleries.array(gallery, "photo_files")[2]));
        // The same width, height and pixel at (10, 10) show the photo is shown at the asset's full
        // size.
        assertEquals(asset.getWidth(), shown.getWidth());
        assertEquals(asset.getHeight(), shown.getHeight());
        assertEquals(asset.getPixel(10, 10), shown.getPixel(10, 10));
    }

    @Test
    public void captionsToggleHidesAndShowsTheCaptionsOfEveryLivePage() throws Exception {
        AndromoActivity detail = openDetail(gallery, 1).get();
        // The first click hides the captions. Pages 0 to 2 are the ones checked around the current
        // page 1.
        shadowOf(detail).clickMenuItem(R.id.captions);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, page(detail, i).findViewById(R.id.caption_area).getVisibility());
        }
        // A second click shows them again, so the item toggles.
        shadowOf(detail).clickMenuItem(R.id.captions);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, page(detail, i).findViewById(R.id.caption_area).getVisibility());
        }
    }

    @Test
    public void hiddenCaptionsStayHiddenWhenTheScreenIsRecreated() throws Exception {
        ActivityController<? extends AndromoActivity> controller = openDetail(gallery, null);
        // With no index extra, the screen opens at page 0.
        assertEquals(0, pager(controller.get()).getCurrentItem());
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // recreate destroys and rebuilds the activity, so restored pages go through the branch of
        // PhotoViewerFragment.onCreate that refills the loader and the flag.
        controller.recreate();
        // Pages 0 and 1 are the ones checked around page 0.
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, page(controller.get(), i).findViewById(R.id.caption_area).getVisibility());
        }
    }

    @Test
    public void longPressOnThePhotoOffersWallpaperAndShare() throws Exception {
        AndromoActivity detail = openDetail(gallery, 0).get();
        // The long press goes to the photo view, which the page registered for the activity's
        // context menu.
        ListView items = Galleries.openContextMenu(page(detail, 0).findViewById(R.id.photo));
        // Exactly two items, with wallpaper first and share second.
        assertEquals(2, items.getCount());
        assertEquals(detail.getString(R.string.photo_context_menu_wallpaper), items.getItemAtPosition(0).toString());
        assertEquals(detail.getString(R.string.photo_context_menu_share), items.getItemAtPosition(1).toString());
    }
}
