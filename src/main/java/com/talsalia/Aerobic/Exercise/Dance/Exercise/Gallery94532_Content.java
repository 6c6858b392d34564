/*
 * Shows the bundled photos listed in a string-array resource as a swipeable pager, with a title
 * and caption for each page. The user can hide or show captions, share the current photo, or set
 * it as wallpaper. PhotoPagerAdapter builds a PhotoViewerFragment for each page and keeps weak
 * references by position, so toggling captions can reach every live page; captionsVisible is the
 * shared caption state and is saved under "CaptionState". Setting wallpaper first goes through
 * ensureStoragePermission, which may finish asynchronously in onRequestPermissionsResult. It then
 * copies the asset to public Pictures storage, registers it in MediaStore, and opens a "set as"
 * chooser. If direct setStream is used instead, WallpaperSetReceiver confirms it; that receiver is
 * registered in onCreate and unregistered in onDestroy.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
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

/**
 * Detail-style activity and page-change listener for the gallery pager; it drives caption state
 * from scroll and selection events as well as from the options menu.
 */
public class Gallery94532_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    // Navigation helper
    private static AndromoActivity.ParentHelper navigationHelper = new AndromoActivity.ParentHelper();

    int savedPosition =-1;

    // Feature settings

    private boolean restoreIndex = true;
    /**
     * Read once when the activity is constructed; when false, the wallpaper entries are removed
     * from both menus and setAsWallpaper returns at once.
     */
    private boolean wallpaperSupported = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Together with captionsSupported, decides which share and caption menu items exist and
     * whether createShareIntent builds anything.
     */
    private boolean shareSupported = true;
    private boolean captionsSupported = true;

    // Permission
    private int permissionRequestCode;

    // Receiving confirmation when wallpaper image is set
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    // Flags and helper variables
    private boolean wallpaperSetPending = false;

    // Variables retaining state
    private boolean captionsVisible = captionsSupported;

    // Image loader
    private ImageLoader imageLoader = null;

    // Apply changes in photo caption state
    private void applyFragmentState(final int index, final boolean captionsEnabled, final boolean captionsAnimationEnabled) {
        // Needed because onPageScrolled also passes position + 1, which equals getCount() while
        // the last page is shown; without the guard the adapter would be asked for a page that
        // does not exist.
        if ((index < 0) || (index >= adapter.getCount())) {
            return;
        }

        // FragmentStatePagerAdapter returns the fragment it already holds for this position, or
        // creates one through getItem; the override below also records it in fragmentRefs.
        PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, index);

        if (fragment != null) {
            fragment.setCaptionVisible(captionsEnabled, captionsAnimationEnabled);
        }
    }

    // Returns share intent for a photo
    private Intent createShareIntent(final int index) {
        // With sharing off, callers receive null and start nothing.
        if (!shareSupported) {
            return null;
        }

        // Get photo path
        String photoAssetPath = getPhotoPath(index);

        Intent shareIntent = null;

        if (shareSupported) {
            shareIntent = new Intent(Intent.ACTION_SEND);

            // Every shared photo is declared as JPEG, whatever its file extension is.
            shareIntent.setType("image/jpeg");
            // Attach the image stream served by the asset provider
            if (!"".equals(photoAssetPath)) {
                // The stream is the asset provider's content URI with the asset path appended, so
                // the receiving app reads the bytes through that provider and never needs a file
                // on storage.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.talsalia.Aerobic.Exercise.Dance.Exercise.provider.FileAssetProvider/" + photoAssetPath));
            } else {
                // An empty path comes from an out-of-range index or a blank file-name entry; the
                // result is then null rather than an intent with no stream.
                shareIntent = null;
            }
        }

        // Return generated share intent

        if (shareIntent != null) {
            // Wrapping in a chooser makes the user pick the target app each time, with the
            // share_using string as the title.
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        } else {
            return null;
        }
    }

    // Pager adapter supplying the photo fragments
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps page position to a weak reference to its fragment; the references are weak so this
         * map does not keep destroyed pages alive. The captions toggle in onOptionsItemSelected
         * walks it to update every page that still exists.
         */
        Map<Integer, WeakReference<android.support.v4.app.Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragmentRefs = new HashMap<Integer, WeakReference<android.support.v4.app.Fragment>>();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object){
            // The map entry stays after this, but its reference is cleared, so get() returns null
            // and the caption loop skips that position.
            super.destroyItem(container, position, object);
            WeakReference<android.support.v4.app.Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        /**
         * The page count is the length of the file-name array and is read from resources on every
         * call.
         */
        @Override
        public final int getCount() {

            // Set number of pages
            return getResources().getStringArray(R.array.Gallery94532_photo_files).length;
        }

        /**
         * Called by the base adapter only when no fragment exists yet for the position; it returns
         * null only if resources cannot be obtained.
         */
        @Override
        public final android.support.v4.app.Fragment getItem(int position) {

            android.support.v4.app.Fragment fragment = null;

            Resources res = getResources();

            if (res != null) {

                // Arrays containing settings for each page
                final String[] fileNames = res.getStringArray(R.array.Gallery94532_photo_files);
                // Titles and captions are indexed by the same position as file names, so both
                // arrays need at least as many entries as the file array, or the lookup below
                // throws ArrayIndexOutOfBoundsException.
                final String[] titles = res.getStringArray(R.array.Gallery94532_photo_titles);
                final String[] captions = res.getStringArray(R.array.Gallery94532_photo_captions);

                // Check if all arrays were successfully accessed
                if ((fileNames != null) && (titles != null) && (captions != null)) {
                    // The path prefix is the same one getPhotoPath uses. The current
                    // captionsVisible is passed in, so a page created after a toggle starts in the
                    // toggled state without further calls.
                    fragment = PhotoViewerFragment.newInstance("Gallery94532/gallery_629911_385992_94532/" + fileNames[position], titles[position], captions[position], captionsVisible, imageLoader);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position){

            // May return a fragment restored from saved state rather than one from getItem; either
            // way it is the one shown at this position.
            PhotoViewerFragment fragment = (PhotoViewerFragment) super.instantiateItem(container, position);
            if (fragment != null) {
                WeakReference<android.support.v4.app.Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    // Any older reference for this position is cleared before it is replaced, so a
                    // stale fragment is no longer reachable through the map.
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<android.support.v4.app.Fragment>(fragment));
            }
            return fragment;
        }
    }

    // Photo gallery adapter
    PhotoPagerAdapter adapter;

    // Photo gallery view pager
    PhotoViewPager pager;

    // Copies photo file asset to image folder on device and returns Uri of the newly created file
    private Uri exportPhoto(int index, boolean prepareForWallpaper) {

        Uri uri = null;
        File imageFile = null;
        String fileAssetPath = getPhotoPath(index);

        if (!"".equals(fileAssetPath)) {
            Uri assetUri = Uri.parse(fileAssetPath);

            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // Takes the extension from the last dot, e.g. "beach.photo.jpg" gives ".jpg",
                // while "beach" gives "".
                String fileExtension = (fileName == null) || (fileName.lastIndexOf(".") < 0) ? "" : fileName.substring(fileName.lastIndexOf("."));

                // Use shorter file name when generating wallpapers
                if (prepareForWallpaper) {
                    // In wallpaper mode the base name is replaced but the extension is kept, e.g.
                    // "beach.png" becomes "wallpaper" + ".png"; with no file name the result is
                    // "wallpaper.jpg".
                    if ((fileName != null) && (!"".equals(fileName))) {
                        fileExtension = (fileName.lastIndexOf(".") < 0) ? "" : fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if ((fileName == null) || ("".equals(fileName))) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File outputFolder;
                // The copy goes into this fixed subfolder of the device's public Pictures
                // directory.
                String folderName = "Aerobic Exercise Dance Exercis";

                // On API 8 and later the platform's public Pictures directory is used; older
                // releases build the same location by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + folderName);
                } else {
                    outputFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + folderName);
                }

                // The folder is created on first export, together with any missing parent folders.
                if (!outputFolder.exists()) {
                    outputFolder.mkdirs();
                }

                String uriString = outputFolder.getAbsolutePath();

                if (uriString != null) {
                    // Picks a name that does not exist yet in the folder, so earlier exports are
                    // never overwritten.
                    uriString = buildUniqueFileUri(uriString, fileName, fileExtension);
                }

                if (uriString != null) {
                    uri = Uri.parse(uriString);
                    if (uri != null) {
                        imageFile = new File(uri.getPath());
                    }
                }

                if (imageFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package; a
                        // compressed asset makes it throw, which lands in the catch below.
                        AssetFileDescriptor inputFile = getResources().getAssets().openFd(fileAssetPath);
                        copyAssetToFile(inputFile, imageFile);

                        // The media scan broadcast lets gallery apps and MediaStore pick up the
                        // new file.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(uri);
                        this.sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial file is left behind, so the caller finds no file to offer.
                        imageFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return uri;
    }

    private static String buildUniqueFileUri(String folderName, String plainFileName, String fileExtension){
        String filePath = plainFileName + fileExtension;
        int index = 0;
        File outputFile = new File(folderName, filePath);

        while(true){
            if (outputFile.exists()) {
                index++;
                filePath = plainFileName + index + fileExtension;
                outputFile = new File(folderName, filePath);
            }else{
                break;
            }
        }

        return "file://" + folderName + File.separator + filePath;
    }

    // Callback from ActivityCompat.requestPermissions
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 2 is the request code ensureStoragePermission uses for both its direct request and
        // its rationale-dialog request.
        switch (requestCode) {

            case 2: {
                // If request is cancelled, the result arrays are empty.

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page that is current when the result arrives, which may differ from
                    // the page current when the request was made.
                    setAsWallpaper(pager.getCurrentItem());
                }

                break;
            }
            // Any other request code is handled by the base activity.
            default: {
                // Call common permission callback method
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
            }
        }
    }

    // Check if the app has permission to write to external storage and request it, if necessary
    private void ensureStoragePermission(){
        // Stored in a field so the dialog's click listener, which runs later, sends the same code
        // that onRequestPermissionsResult expects.
        permissionRequestCode = 2;

        // If the permission is already granted, the wallpaper is set right away; otherwise the
        // flow continues only from the permission callback.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // True when the user has declined before. A dialog explains the reason first, and only
            // its OK button goes on to request the permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String messageText = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener clickAction = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same listener serves both buttons; Cancel falls to the default case,
                        // which just closes the dialog, so no wallpaper is set.
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // Ask for permission to save files
                                ActivityCompat.requestPermissions(Gallery94532_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            default:
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(Gallery94532_Content.this)
                        .setMessage(messageText)
                        .setPositiveButton(android.R.string.ok, clickAction)
                        .setNegativeButton(android.R.string.cancel, clickAction)
                        .create()
                        .show();

                // Asynchronous process; wait for callback from ActivityCompat.requestPermissions

            } else {
                // Without a rationale the system prompt is shown directly; the outcome arrives in
                // onRequestPermissionsResult under code 2.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);

                // Asynchronous process; wait for callback from ActivityCompat.requestPermissions,
                // which will be sent immediately without user action
            }
        } else {
            // Set as wallpaper immediately

            setAsWallpaper(pager.getCurrentItem());
        }
    }

    // Returns asset path of the photo at the given index
    private String getPhotoPath(int index ){

        // Path
        String path ="";

        // Get galleryContents list
        String[] fileNames = getResources().getStringArray(R.array.Gallery94532_photo_files);

        // Check if index is within bounds
        if ((index >= 0) && (index < fileNames.length)) {
            // A blank entry in the file array gives an empty path, and every caller treats an
            // empty path as "nothing to do".
            if (!"".equals(fileNames[index])) {
                path = "Gallery94532/gallery_629911_385992_94532/" + fileNames[index];
            }
        }

        // Return path
        return path;
    }

    // Set photo as wallpaper
    private void setAsWallpaper(int index) {

        // Exits before any file or MediaStore work when the device does not support wallpaper.
        if (!wallpaperSupported){
            return;
        }

        // Get photo path
        String photoPath = getPhotoPath(index);

        // On API 9 and later, or when WallpaperHelper reports chooser support, the photo is
        // exported and offered through a "set as" chooser. Otherwise the asset stream is written
        // straight to WallpaperManager in the else branch.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.isChooserSupported())  {

            if (wallpaperSupported) {

                // Only continue if file path was successfully extracted from the configuration file
                if (!"".equals(photoPath)) {
                    // The copy is written under the "wallpaper" name, since wallpaperSupported is
                    // true at this point.
                    Uri imageUri = exportPhoto(index, wallpaperSupported);
                    File imageFile = new File(imageUri.getPath());

                    String fileAbsolutePath = imageFile.getAbsolutePath();

                    // Look up the photo's Uri in the media database;
                    // if it isn't there yet, add it to get the corresponding Uri

                    Uri mediaContentUri = null;

                    // Looks up an existing MediaStore row whose DATA column equals the copy's
                    // absolute path, fetching only its _ID.
                    Cursor mediaCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { fileAbsolutePath }, null);

                    if ((mediaCursor != null) && mediaCursor.moveToFirst()) {
                        // A found row gives a content URI with the id appended, e.g. id 42 becomes
                        // EXTERNAL_CONTENT_URI/42.
                        int id = mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        mediaContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id) );
                    } else {
                        // With no row found, one is inserted only if the copied file is really on
                        // disk; the insert returns the new content URI.
                        if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, fileAbsolutePath);
                            mediaContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    // The cursor is closed on both paths, after the lookup has been used.
                    if (mediaCursor != null) {
                        mediaCursor.close();
                    }

                    if (mediaContentUri != null) {
                        // ACTION_ATTACH_DATA is the system's "set as" action. The mimeType extra
                        // repeats the type for receivers that read it there, and the grant flags
                        // let the chosen app open the MediaStore URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(mediaContentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent openInIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // Starts the chooser as a new task, as the comment below says.
                        openInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        // The chooser is launched as an independent activity

                        try {
                            startActivity(openInIntent);
                        } catch (ActivityNotFoundException ex) {

                            // When no app can handle the chooser, WallpaperHelper's fallback
                            // dialog is used if it has one; otherwise the asset is written to
                            // WallpaperManager directly.
                            if (!WallpaperHelper.hasFallback()) {
                                // Launching activity failed; attempt to set as wallpaper instead
                                // Asynchronous process; wait for broadcast receiver

                                try {
                                    if (!"".equals(photoPath)) {
                                        try {
                                            // Set before setStream so that the
                                            // ACTION_WALLPAPER_CHANGED broadcast from this call
                                            // produces the success toast in WallpaperSetReceiver.
                                            wallpaperSetPending = true;

                                            // try-with-resources closes the asset stream whether
                                            // setStream succeeds or throws.
                                            try (InputStream inputFile = getResources().getAssets().open(photoPath)) {
                                                WallpaperManager.getInstance(this).setStream(inputFile);
                                            }

                                            getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            // Cleared on failure so a later wallpaper change made
                                            // elsewhere does not show a false success message.
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e) {
                                }
                            } else {
                                // Hand over to the wallpaper helper's dialog
                                WallpaperHelper.showFallback(this);
                            }
                        }
                    }

                }
            }
        } else {
            // Attempt to set as wallpaper immediately
            // Asynchronous process; wait for broadcast receiver

            if (!"".equals(photoPath)) {
                try {
                    // Same pending-flag handshake with WallpaperSetReceiver as in the fallback
                    // path above.
                    wallpaperSetPending = true;

                    // Streams the asset straight from the package, so this path needs no exported
                    // copy and no MediaStore entry.
                    try (InputStream inputFile = getResources().getAssets().open(photoPath)) {
                        WallpaperManager.getInstance(this).setStream(inputFile);
                    }

                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // Reset so that no success toast follows the failure toast.
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // Extension of BroadcastReceiver to confirm wallpaper being set
    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes that this activity did not start leave the flag false and are
            // ignored. Clearing the flag means only one toast is shown for each set.
            if ((wallpaperSetPending)) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    // Copies asset file to custom file
    private static void copyAssetToFile(AssetFileDescriptor inputFile, File outputFile) throws IOException {

        // Copies in 8 KB chunks. read returns -1 at end of stream, and each write copies only the
        // bytes actually read, so the last short chunk is not padded.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(inputFile.createInputStream());

            out = new BufferedOutputStream(new FileOutputStream(outputFile));

            byte[] chunk = new byte[8192];

            int length = 0;
            while ((length = in.read(chunk)) != -1) {
                out.write(chunk, 0, length);
            }
        } catch (IOException e) {
            // Rethrown so exportPhoto's catch can delete the partial copy and report the failure.
            e.printStackTrace();
            throw e;
        }  finally {
            // Closing the buffered output stream flushes its remaining buffered bytes to the file.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // No action to perform here
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Apply caption state
        applyFragmentState(position, captionsVisible, false);
        // Both the page at position and the page after it get the current caption state without
        // animation. On the last page the second call returns early.
        applyFragmentState(position+1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Resets the pager's activeItem before the newly selected page receives the caption state.
        pager.activeItem = null;

        // Apply caption state without animation
        applyFragmentState(position, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics( ){
        // Reports the gallery's title string to the base activity's analytics.
        return getString (R.string.Gallery94532_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics( ) {
        return "Photo";
    }

    /**
     * Swaps the unpinned detail themes for their pinned versions, e.g.
     * DetailOverrides_UnpinnedNoImage becomes DetailOverrides_PinnedNoImage; any other theme id is
     * returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {

        // Get current theme information
        final int currentTheme = super.getDetailOverridesResId();

        if (currentTheme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else {
            if (currentTheme == R.style.DetailOverrides_UnpinnedNoImage) {
                return R.style.DetailOverrides_PinnedNoImage;
            } else {
                return currentTheme;
            }
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Return parent activity information for system dialog
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {

        // Determine if parent activity is reachable from current context
        return navigationHelper.isParentReachable( this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // Call common onBackPressed() code
        super.onBackPressed();
    }

    // Callback for handling selections in context menu
    @SuppressWarnings("deprecation")
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Get selected id's group
        final int group = item.getGroupId();

        // Current index
        int index = pager.getCurrentItem();

        // Only proceed if a photo is currently active
        if (index != -1) {

            // Group ids match the ones added in onCreateContextMenu: 1 is wallpaper and 3 is
            // share. Group 2 is consumed without any action.
            switch (group) {
                case 1: {
                    if (wallpaperSupported) {
                        // Does not set the wallpaper itself; ensureStoragePermission sets it for
                        // the current page once permission is held.
                        ensureStoragePermission();
                    }

                    return true;
                }

                case 2: {
                    return true;
                }

                case 3: {
                    if (shareSupported) {
                        Intent shareIntent = createShareIntent(index);
                        if ((shareIntent != null)) {
                            // createShareIntent returns null for an empty photo path, in which
                            // case nothing is started.
                            startActivity(shareIntent);
                        }
                    }

                    return true;
                }
                default: {

                    // Pass item handling on to parent class
                    return super.onContextItemSelected(item);

                }
            }
        }

        // Call default event handler
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set toolbar title
        setToolbarTitle(R.string.Gallery94532_activity_title);

        // Set caption state
        if (savedInstanceState != null) {
            // If the bundle has no "CaptionState" key, captions default to visible.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = captionsSupported;
        }

        // The shared loader is handed to every fragment that getItem creates, so it must exist
        // before the adapter is attached below.
        imageLoader = ImageLoader.getInstance(this);

        // Start monitoring wallpaper changes
        IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperChangeFilter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Initialize photo gallery ViewPager
        pager = findViewById(R.id.pager);

        // Set margin between pages
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

        // Attach adapter to view
        pager.setAdapter(adapter);
        // Routes scroll and selection events to this activity's caption handlers.
        pager.setOnPageChangeListener(this);

        // Check if an initial index passed via intent should be applied
        if (restoreIndex) {

            // Get index
            // It will be -1 if no intent extras were set
            int index;

            Bundle intentExtras = getIntent().getExtras();
            if (intentExtras != null) {
                // The launching screen passes the photo to open under "index_position"; -1 means
                // none was given.
                index = intentExtras.getInt("index_position", -1);

            } else {
                index = -1;
            }

            if (index != -1) {

                // Jumps without animation. ViewPager clamps an index beyond the last page to the
                // last page.
                pager.setCurrentItem(index, false);
            }
        }

        // Load contentAd
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        // Loads the content banner into its layout; onDelayedAdLoad repeats the same call.
        AdHelper.loadAd(this, layout, AdIds.BannerIds.CONTENT);

        }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        // Set menu header
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Set up menu items
        if (wallpaperSupported) {
            // The item id is 0 for both entries, so onContextItemSelected tells them apart by
            // group id alone.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareSupported){
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate menu resource
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsSupported) {
                // Items that the current settings do not support are removed from the inflated
                // menu rather than hidden.
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Append share menu item only if sharing is enabled
        if (shareSupported) {
            // Uses R.id.share so that onOptionsItemSelected handles this item in its share case.
            MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareMenuItem != null) {

                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (shareMenuItem != null) {

                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Load contentAd
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, layout, AdIds.BannerIds.CONTENT);
    }

    @Override
    public void onDestroy() {
        // The base class's onDestroy runs first, and the receiver registered in onCreate is then
        // unregistered.
        super.onDestroy();

        // Stop wallpaper receiver
        unregisterReceiver(wallpaperReceiver);

    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.set_as_wallpaper: {
                // Goes through the permission check, which sets the wallpaper for the current page
                // now or after the user grants access.
                ensureStoragePermission();

                return true;
            }

            case R.id.share: {
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            }

            case R.id.captions: {

                // Toggle captions
                captionsVisible = !captionsVisible;

                // Only the current page animates its caption change; every other page switches
                // instantly.
                int primaryItemPosition = pager.getCurrentItem();

                // Apply caption state; animate current fragment
                applyFragmentState(primaryItemPosition, captionsVisible, true);


                // Apply caption state for the other fragments
                WeakReference<android.support.v4.app.Fragment> fragmentRef;
                PhotoViewerFragment fragment;

                // Pages that currently exist are updated through fragmentRefs. Pages created later
                // read captionsVisible in getItem, and destroyed pages have null references and
                // are skipped.
                for (int i = 0; i < adapter.getCount(); i++) {
                    fragmentRef = adapter.fragmentRefs.get(i);
                    fragment = null;
                    if (fragmentRef != null) {
                        fragment = (PhotoViewerFragment) fragmentRef.get();
                    }
                    if ((i == primaryItemPosition) || (fragment == null)) {
                        continue;
                    }

                    // prevent caption animation
                    fragment.setCaptionVisible(captionsVisible, false);
                }

                return true;
            }

            default: {

                // Default event handler
                return super.onOptionsItemSelected(item);

            }
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore caption state
        if (savedInstanceState != null) {
            // Applied before super restores the view hierarchy, so restored fragments see the
            // saved caption state.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        // Restore view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Saved under the same key that onCreate and onRestoreInstanceState read back.
            savedInstanceState.putBoolean("CaptionState", this.captionsVisible);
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

    // Set content view
    @Override
    protected void setContentView() {

        // Set content view
        setContentView(R.layout.photo_main);

    }
}
