/*
 * Shows the photos listed in the gallery's string-array resources, stored as app assets, in a
 * swipeable pager with one PhotoViewerFragment per photo, and offers share and set-as-wallpaper
 * actions for the current page. One captionsVisible flag is shared by the whole screen: the menu
 * toggles it, the saved state keeps it, page changes push it to the visible fragments, and newly
 * built fragments read it. Sharing wraps an ACTION_SEND intent in a chooser, with a content Uri
 * built from the asset path. Setting a wallpaper first checks or requests storage write
 * permission. It then copies the asset into a folder under Pictures, finds or inserts its
 * MediaStore row and offers it through an ATTACH_DATA chooser, or otherwise feeds the asset
 * straight to WallpaperManager. A receiver for wallpaper-changed broadcasts is registered in
 * onCreate and unregistered in onDestroy, and it shows a success toast only after that direct
 * path.
 */
package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery94536_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
    /**
     * A single helper shared by every instance of this activity; it is used only to answer
     * isParentReachable with the "material" key.
     */
    private static ParentHelper helper = new ParentHelper();
    
    PhotoViewPager photoPager;
    PhotoPagerAdapter pagerAdapter;
    int currentIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
     */
    private boolean useIntentIndex = true;
    /**
     * Computed once when the activity is constructed; it gates the context menu item, the options
     * menu item and applyWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    /**
     * Also decides whether the captions toggle stays in the options menu; when false,
     * onCreateOptionsMenu removes it.
     */
    private boolean captionsDefault = true;
    /**
     * Final so that the same instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true only just before a direct WallpaperManager.setStream call and cleared by the
     * next wallpaper-changed broadcast or by a failed stream, so the success toast is not shown
     * for changes made through the chooser or by other apps.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsDefault; onCreate and onRestoreInstanceState overwrite it with the saved
     * "CaptionState" value when there is one.
     */
    private boolean captionsVisible = captionsDefault;
    private ImageLoader imageLoader = null;
    /**
     * Set to 2 by setWallpaperWithPermission and passed as the request code from the rationale
     * dialog, so the result lands in case 2 of onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Runs once a page becomes current, so a fragment built while the flag had another value
     * catches up with captionsVisible.
     */
    @Override
    public final void onPageSelected(int position) {

        // Clear the pager's reference before updating the newly selected page.
        photoPager.activeItem = null;

        // Show the caption for this index without animation.
        setFragmentCaptions(position, captionsVisible, false);

    }

    /**
     * Both position and position + 1 get the flag, since two pages can be partly on screen. A
     * position + 1 past the last page is ignored by setFragmentCaptions.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Set captions for the current page and the one after it.
        setFragmentCaptions(position, captionsVisible, false);
        // These calls repeat on every scroll frame with the same values while a swipe is in
        // progress.
        setFragmentCaptions(position + 1, captionsVisible, false);

    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        // The screen title also serves as the analytics title.
        return getString(R.string.Gallery94536_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        // A fixed type label for analytics, the same for every photo.
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId()
    {
        // Swaps each unpinned detail style for its pinned counterpart and returns any other style
        // unchanged; for example, DetailOverrides_UnpinnedNoImage becomes
        // DetailOverrides_PinnedNoImage.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // The parent class names come from a resource array rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        return helper.isParentReachable(this, "material");
    }
    
    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3
        // shares. Group 2 is consumed with no action, and any other group falls through to super.
        int vpIndex = photoPager.getCurrentItem();
        if (vpIndex != -1) {

            // Provide similar options as the menu items
            switch (item.getGroupId()) {

                case 1:
                    // Only show this option if it's supported
                    if (wallpaperEnabled) {
                        // The wallpaper is taken from the pager's current item, which
                        // setWallpaperWithPermission reads itself, not from vpIndex.
                        setWallpaperWithPermission();
                    }
                    return true;

                case 2: {
                    return true;
                }

                case 3:
                    // Only show this option if it's supported
                    if (shareEnabled) {
                        // createShareIntent gives null when sharing is off or the index has no
                        // file; the event is still consumed without starting anything.
                        Intent shareIntent = createShareIntent(vpIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery94536_activity_title);

        // Use a default which will show captions at first, but will be
        // overridden by an earlier state.
        captionsVisible = captionsDefault;
        if (savedInstanceState != null) {
            // "CaptionState" is the key written by onSaveInstanceState; true is used when the key
            // is absent.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        // Obtain the image loader.
        imageLoader = ImageLoader.getInstance(this);

        // Registered here and unregistered in onDestroy; each registration must be matched by
        // exactly one unregistration.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        // The adapter is built only after captionsVisible and imageLoader are set, because getItem
        // passes both to every fragment it creates.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        photoPager = findViewById(R.id.pager);

        // Converts 16 dp to pixels; at a density of 2.0 this is 32 px, and the cast drops any
        // fraction.
        final int pageMargin = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        photoPager.setPageMargin(pageMargin);
        // The adapter must be attached before setCurrentItem below, because ViewPager ignores a
        // current-item request when it has no adapter.
        photoPager.setAdapter(pagerAdapter);

        // Register change listener.
        photoPager.setOnPageChangeListener(this);

        // Initialize view pager index.
        if (useIntentIndex) {
            // A value of -1 means no index was passed. ViewPager clamps an out-of-range value to
            // the first or last page.
            int intentIndex = -1;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                intentIndex = bundle.getInt("index_position", -1);
            }

            if (intentIndex != -1) {
                // Passing false jumps straight to the page without a scroll animation.
                photoPager.setCurrentItem(intentIndex, false);
            }
        }

        // Configure the banner ad view(s).
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // The banner is loaded here and again in onDelayedAdLoad.
        AdHelper.loadAd(Gallery94536_Content.this, adLayout, AdIds.BannerIds.CONTENT);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        // The items below all use Menu.NONE as their id, so onContextItemSelected tells them apart
        // by group id: 1 for wallpaper and 3 for share.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Only show these options if they are supported
        if (wallpaperEnabled) {
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // The menu is inflated in full, and then the unsupported items are removed.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Disable certain items if they are not supported
        if (menu != null) {

            // The captions toggle is removed only when captions are off by default.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Added in code with the id R.id.share, so onOptionsItemSelected handles it like the
            // inflated items, and it is always shown as an action with a share icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onDelayedAdLoad()
    {

        super.onDelayedAdLoad();

        // Configure the banner ad view(s).
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(Gallery94536_Content.this, adLayout, AdIds.BannerIds.CONTENT);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.set_as_wallpaper:
                // This takes the same permission path as the context menu's wallpaper item.
                setWallpaperWithPermission();
                return true;

            case R.id.share:
                // The share intent is built for whichever page is current when the item is tapped.
                Intent shareIntent = createShareIntent(photoPager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;

            case R.id.captions:

                // Store state change
                captionsVisible = !captionsVisible;

                // The current fragment uses animation since it is going from one state to another.
                int currentItem = photoPager.getCurrentItem();
                // Only the current page animates its caption change.
                setFragmentCaptions(currentItem, captionsVisible, true);

                // Set other fragment captions with no animation.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {

                    // For page indices that are NOT the current item, toggle captions if
                    // they are found in the fragment.
                    Fragment existing = null;
                    // The map has no entry for a position that was never instantiated, and the
                    // reference is cleared after destroyItem, so in both cases existing stays
                    // null. Unlike setFragmentCaptions, this loop never creates fragments; pages
                    // built later pick up captionsVisible through getItem.
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        existing = ref.get();
                    }
                    // Casting null yields null, so the check below skips pages with no live
                    // fragment.
                    PhotoViewerFragment fragment = (PhotoViewerFragment)existing;
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }

                return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull  int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before element 0 is read.
                if ( (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) ) {

                    // Retry since the permission was granted asynchronously.
                    applyWallpaper(photoPager.getCurrentItem());

                }

                // A denied request does nothing further; the code is consumed here.
                return;
            }

            // Any other request code goes to the base class.
            default: super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Uses the same key and default as onCreate, so both restore paths agree.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saves the toggle so that onCreate and onRestoreInstanceState can bring it back.
            outState.putBoolean("CaptionState", captionsVisible);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // The layout must contain R.id.pager and R.id.contentAdLayout, which onCreate and
        // onDelayedAdLoad look up.
        setContentView(R.layout.photo_main);
    }

    /**
     * Copies the photo asset into the app's folder under Pictures and
     * returns the Uri of the new file, or null.
     */
    private Uri exportPhotoToPictures(int index, boolean isWallpaper) {

        // An empty path means the index is out of range or its file entry is blank, and the method
        // then returns null.
        String assetPath = getPhotoPath(index);

        String fileName;
        String fileExt;

        if (!"".equals(assetPath)) {

            // The asset path is relative, so its last segment is the file name; for example,
            // ".../dance.jpg" gives "dance.jpg".
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {

                fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "dance.jpg" gives ".jpg", and a name without a
                // dot gives "".
                fileExt = (fileName == null || fileName.lastIndexOf(".") < 0) ? "" : fileName.substring(fileName.lastIndexOf("."));

                // For a wallpaper the name becomes "wallpaper" with the original
                // extension kept. For example, "beach.png" gives "wallpaper.png", or
                // "wallpaper1.png" if that file already exists.
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileExt = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        // When the asset Uri has no last segment, the wallpaper copy becomes
                        // "wallpaper.jpg".
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }

                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExt = ".jpg";
                }

                File targetFolder;
                // Both branches point at the same app folder under the shared Pictures directory;
                // only the way the root is found differs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

                    targetFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                            File.separator + "Aerobic Exercise Dance Exercis");
                } else {
                    targetFolder = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" +
                            File.separator + "Aerobic Exercise Dance Exercis");
                }

                if (!targetFolder.exists()) {
                    // The return value of mkdirs is not checked; if the folder cannot be made,
                    // opening the output file throws, and the catch below handles that.
                    targetFolder.mkdirs();
                }

                String targetFolderPath = targetFolder.getAbsolutePath();
                String targetFileUrl = null;
                if (targetFolderPath != null) {

                    targetFileUrl = uniqueFileUrl(targetFolderPath, fileName, fileExt);
                }

                Uri targetFileUri = null;
                File targetFile = null;
                if (targetFileUrl != null) {
                    targetFileUri = Uri.parse(targetFileUrl);
                    if (targetFileUri != null) {
                        // The file Uri is parsed back to a plain path so that a File can be opened
                        // for writing.
                        targetFile = new File(targetFileUri.getPath());
                    }
                }

                if (targetFile != null) {

                    // Copy the asset into the target file.
                    try {

                        // openFd works only on assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which lands in the catch below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(afd, targetFile);

                        // Asks the media scanner to index the new file so that other apps and the
                        // MediaStore query in applyWallpaper can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetFileUri));
                        return targetFileUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes any partial copy before reporting the failure.
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }

                // Reached after a failed copy too; the Uri then names a file that was removed.
                // applyWallpaper checks that the file exists before inserting a MediaStore row.
                return targetFileUri;
            }
        }

        return null;
    }

    /**
     * Copies every byte from the descriptor's stream into target, replacing its contents, and
     * closes both streams whether the copy succeeds or fails.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File target) throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {

            // An 8 KB chunk; the size affects only speed, not the result.
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(afd.createInputStream());
            out =
                    new BufferedOutputStream(new FileOutputStream(target));

            int count = 0;
            // read returns -1 only at the end of the stream, and each pass writes exactly the
            // count read; for example, 20000 bytes are written as 8192, 8192 and 3616.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so that exportPhotoToPictures can delete the partial file and show the
            // failure toast.
            throw e;
        } finally {

            try {

                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    // Closing the buffered output also flushes its last bytes to the file.
                    out.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }
    }

    /**
     * Returns a file Url in the folder for a file that does not exist yet,
     * adding a number to the name when needed.
     */
    private static String uniqueFileUrl(String folderPath, String fileName, String fileExt) {
        // The unnumbered name is tried first, and then counters starting at 1 are added before the
        // extension.
        File f = new File(folderPath, fileName + fileExt);
        int count = 0;
        while (f.exists()) {
            count++;
            f = new File(folderPath, fileName + count + fileExt);
        }

        return "file://" + folderPath + File.separator + fileName + (count > 0 ? count : "") + fileExt;
    }

    /**
     * Returns a chooser that wraps an ACTION_SEND intent, or null when sharing is off or the index
     * has no photo file.
     */
    private Intent createShareIntent(int vpIndex) {

        // Intent to be used...
        Intent shareIntent;

        if (shareEnabled) {

            // Create the share intent
            shareIntent = new Intent(Intent.ACTION_SEND);
            // The MIME type is fixed, whatever the asset's extension.
            shareIntent.setType("image/jpeg");

            // Add the file content, ie: the Uri
            String assetPath = getPhotoPath(vpIndex);
            if (!"".equals(assetPath)) {
                // The asset path is appended to the provider Uri, so the receiving app reads the
                // photo through that provider rather than from a file.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.talsalia.Aerobic.Exercise.Dance.Exercise.provider.FileAssetProvider/" + assetPath));
            } else {
                shareIntent = null;
            }

        } else {
            shareIntent = null;
        }

        if (shareIntent != null) {
            // The chooser shows the share_using title instead of remembering a default app.
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }

        return null;

    }

    /**
     * Returns "" for an index outside the photo array or for a blank entry; every caller tests for
     * "" before using the path.
     */
    private String getPhotoPath(int vpIndex) {

        String photoPath = "";

        String photoFileArray[] = getResources().getStringArray(R.array.Gallery94536_photo_files);
        if (vpIndex >= 0 && vpIndex < photoFileArray.length) {
            if (!"".equals(photoFileArray[vpIndex])) {
                // The folder prefix must match the one used by PhotoPagerAdapter.getItem, so that
                // sharing and wallpaper use the same asset as the displayed page.
                photoPath = "Gallery94536/gallery_629911_385992_94536/" + photoFileArray[vpIndex];
            }
        }

        return photoPath;
    }

    private void setFragmentCaptions(int position, boolean visible, boolean animate) {

        // The bounds check lets onPageScrolled pass position + 1 on the last page safely.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // instantiateItem returns the fragment already held for this position or builds one
            // through getItem, and records it in fragmentRefs.
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(photoPager, position);
            if (fragment != null) {

                // Update the caption state of the fragment at this position.
                fragment.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * Sets the photo at the given index as wallpaper.
     */
    private void applyWallpaper(int vpIndex) {

        if (wallpaperEnabled) {

            // On GINGERBREAD and later, or when the helper reports chooser support, the photo goes
            // through a copied file and a chooser; otherwise the asset is streamed straight to
            // WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {

                if (wallpaperEnabled) {

                    String assetPath = getPhotoPath(vpIndex);
                    if (!"".equals(assetPath)) {

                        // isWallpaper is true here because wallpaperEnabled was checked above, so
                        // the copy is named "wallpaper" plus a counter when needed.
                        Uri assetLocalUri = exportPhotoToPictures(vpIndex, wallpaperEnabled);
                        File assetLocalFile = new File(assetLocalUri.getPath());

                        // Get the media content Uri
                        Uri finalWallpaperUri = null;
                        String filePath = assetLocalFile.getAbsolutePath();
                        // Looks up the copy's MediaStore row by its file path, and reuses it if
                        // the scanner has already indexed the file.
                        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{ filePath }, null);
                        if (c != null && c.moveToFirst()) {
                            int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            finalWallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (assetLocalFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                            finalWallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed on both the found and the not-found paths.
                        if (c != null) {
                            c.close();
                        }

                        // With no MediaStore Uri, no chooser is shown and nothing else happens.
                        if (finalWallpaperUri != null) {

                            // Show the system chooser if available
                            Intent wallpaperActivityIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperActivityIntent.setDataAndType(finalWallpaperUri, "image/*");
                            wallpaperActivityIntent.putExtra("mimeType", "image/*");
                            // The grant flags let the chosen app open the MediaStore Uri.
                            wallpaperActivityIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(wallpaperActivityIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {

                                startActivity(chooser);

                            } catch (ActivityNotFoundException ex) {

                                // ActivityNotFoundException means no app handles ATTACH_DATA, so
                                // the helper's fallback is tried first, then the direct stream.
                                if (WallpaperHelper.hasFallback()) {

                                    // Use a different technique
                                    WallpaperHelper.showFallback(this);

                                } else {

                                    try {

                                        if (!"".equals(assetPath)) {

                                            try {
                                                // Set before setStream so that the wallpaper-changed
                                                // broadcast it triggers shows the success toast; an
                                                // IOException resets it.
                                                wallpaperPending = true;
                                                try (InputStream in = getResources().getAssets().open(assetPath)) {
                                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                    wallpaperManager.setStream(in);
                                                }

                                                getActivityTitleForAnalytics();

                                            } catch (IOException ex2) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }

                                        }

                                    } catch (NullPointerException ex2) {

                                    }

                                }

                            }

                        }

                    }

                }

            } else {

                // Used when no chooser is available: the asset is streamed straight into
                // WallpaperManager.
                String assetPath = getPhotoPath(vpIndex);
                if (!"".equals(assetPath)) {

                    try {

                        // As above, the flag marks the broadcast that follows this setStream call
                        // as this screen's own.
                        wallpaperPending = true;
                        try (InputStream in = getResources().getAssets().open(assetPath)) {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(in);
                        }

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {

                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();

                    }
                }
            }

        }
    }

    /**
     * Acts on the pager's current item at the moment it is called, both here and when the
     * permission result arrives later.
     */
    private void setWallpaperWithPermission() {

        // 2 matches case 2 in onRequestPermissionsResult, which retries applyWallpaper when the
        // permission is granted.
        permissionRequestCode = 2;

        // Sets the wallpaper directly if the permission has already been granted. Otherwise, explains
        // the need for it when appropriate and then requests it; the result arrives in a callback.

        // Try permission to store media.
        String requiredPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, requiredPermission) != PackageManager.PERMISSION_GRANTED) {

            // True after an earlier denial, when Android expects an explanation to be shown before
            // asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, requiredPermission)) {

                // Provide additional information to the user.
                String explanation = getString(R.string.file_save_permission_request);

                // Only the positive button requests the permission; cancel just closes the dialog.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(
                                        Gallery94536_Content.this, //Context
                                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        permissionRequestCode);
                                return;

                        }
                    }
                };

                // The same listener serves both buttons, and onClick tells them apart by which.
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(explanation).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();

            } else {

                // Request the permission. This shows a dialog box in which the user can grant the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        2);
            }

        } else {

            // Operate normally - store the file.
            applyWallpaper(photoPager.getCurrentItem());
        }

    }

    /**
     * Inner, non-static receiver, so it reads and clears the activity's wallpaperPending; being
     * registered without a handler, it runs on the main thread like the code that sets the flag.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Any wallpaper change while the flag is false, for example one made through the
            // chooser, passes silently.
            if (wallpaperPending == true) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Builds one PhotoViewerFragment per entry of the photo file array. fragmentRefs keeps weak
     * references to live fragments so the captions toggle can reach them without keeping destroyed
     * ones alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {

        /**
         * Keyed by page position; each value is the fragment most recently returned by
         * instantiateItem for that position.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The entry stays in the map with a cleared reference, so later lookups yield null
            // instead of a destroyed fragment.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final int getCount() {
            // Read from resources on every call; the title and caption arrays must be at least
            // this long, because getItem indexes all three arrays with the same position.
            return getResources().getStringArray(R.array.Gallery94536_photo_files).length;
        }

        @Override
        public final Fragment getItem(int i)
        {
            // Build the fragment for the photo at this position.
            Resources resources = getResources();
            if (resources != null) {

                String assetPath = "";
                String photoFileArray[] = resources.getStringArray(R.array.Gallery94536_photo_files);
                String photoTitleArray[] = resources.getStringArray(R.array.Gallery94536_photo_titles);
                String photoCaptionArray[] = resources.getStringArray(R.array.Gallery94536_photo_captions);

                if (photoFileArray != null && photoTitleArray != null && photoCaptionArray != null) {

                    // The same prefix as getPhotoPath, so the displayed image and the shared or
                    // wallpaper file come from the same asset.
                    assetPath = "Gallery94536/gallery_629911_385992_94536/" + photoFileArray[i];

                    // The fragment starts with the current captionsVisible, so pages built after a
                    // toggle need no later update.
                    return PhotoViewerFragment.newInstance(assetPath, photoTitleArray[i], photoCaptionArray[i], captionsVisible, imageLoader);
                }

            }

            // Reached only when resources or one of the arrays is null.
            return null;
        } // end public Fragment getItem

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns a fragment it already holds for this position or creates one
            // through getItem.
            Object ret = super.instantiateItem(container, position);
            if (ret != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)ret;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                // The previous reference is cleared first and then replaced, so the map always
                // points at the fragment the pager is using now.
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return ret;
        }

    }

}
