package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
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
 * Main photo viewer class
 */
public class Gallery94535_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    // Parent navigation helper
    private static AndromoActivity.ParentHelper appHelper = new AndromoActivity.ParentHelper();

    // view pager and pager adapter
    PhotoViewPager pager;
    Gallery94535_Content.PhotoPagerAdapter pagerAdapter;

    int selectedIndex = -1;
    private boolean openAtIntentIndex = true;
    /**
     * Evaluated once when the activity object is constructed; it controls both the options menu
     * and the context menu entries.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    private int storagePermissionRequest;
    private final BroadcastReceiver wallpaperReceiver = new Gallery94535_Content.WallpaperSetReceiver();
    private boolean wallpaperSetPending = false;
    private boolean captionsVisible = captionsEnabled;
    private ImageLoader imageLoader = null;

    /**
     * Export a photo to a external publicly accessible storage location
     * @param index     Photo index
     * @param forWallpaper   Whether photo will be used for wallpaper purposed
     * @return URI of exported photo path
     */
    private Uri exportPhotoToStorage(int index, boolean forWallpaper) {
        String assetPath;
        String fileName;
        File outputFile = null;

        // check to see if a path to the photo to wallpaper to, was provided
        assetPath = getPhotoPath(index);
        if (!"".equals(assetPath)) {
            // parse path into parts
            Uri fileUri = Uri.parse(assetPath);
            if (fileUri != null) {
                String extension;
                fileName = fileUri.getLastPathSegment();
                // The extension includes its dot, e.g. "photo.jpg" gives ".jpg", so it can be
                // appended to a name directly.
                extension = (fileName == null || fileName.lastIndexOf(".") < 0) ? "" : fileName.substring(fileName.lastIndexOf("."));

                // derive name of wallpaper image
                if (forWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        // For wallpaper the photo's extension is kept but the name is replaced,
                        // e.g. "beach.png" becomes "wallpaper" with ".png".
                        extension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                // build path to folder where exported image will be saved
                File outputDir;
                // getExternalStoragePublicDirectory exists only from API 8. Both branches resolve
                // to the same Pictures subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Aerobic Exercise Dance Exercis");
                } else {
                    outputDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "Aerobic Exercise Dance Exercis");
                }

                // attempt to create folder if it doesn't exist
                if (!outputDir.exists())
                    outputDir.mkdirs();

                // get absolute path of folder
                String filePath = outputDir.getAbsolutePath();

                // generate unused path
                if (filePath != null)
                    filePath = findUniqueFilePath(filePath, fileName, extension);

                if (filePath != null) {
                    // parse output URI
                    fileUri = Uri.parse(filePath);
                    if (fileUri != null)
                        outputFile = new File(fileUri.getPath());
                } else {
                    fileUri = null;
                }

                // export file
                if (outputFile != null) {
                    try {
                        AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(assetPath);
                        // openFd only works for assets stored uncompressed in the package; a
                        // compressed asset throws an IOException here. The exception removes any
                        // partial file and shows the failure, and the planned URI is still returned
                        // below. applyWallpaper checks that the file exists before inserting a
                        // media record for it.
                        copyAssetToFile(assetFileDescriptor, outputFile);
                        // Asks the media scanner to index the new file so it shows in the gallery
                        // and can be found by its DATA path in applyWallpaper.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        outputFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    /**
     * Returns the first free name in the folder, e.g. "wallpaper" and ".jpg" gives wallpaper.jpg,
     * then wallpaper1.jpg, wallpaper2.jpg and so on. It never returns null, so every wallpaper
     * export adds a new file instead of overwriting an older one.
     */
    private static String findUniqueFilePath(String folder, String fileName, String fileExtension) {
        // construct initial path
        String fileFullName = fileName + fileExtension;
        File outputFile = new File(folder, fileFullName);
        int counter = 0;

        // loop through above scan for files with same name and increment counter
        while (outputFile.exists()) {
            counter++;
            fileFullName = fileName + counter + fileExtension;
            outputFile = new File(folder, fileFullName);
        }

        return "file://" + folder + File.separator + fileFullName;
    }

    /**
     * Requests storage permission if needed, then sets the current photo as wallpaper
     */
    private void requestWallpaperPermission() {
        // Request code 2 must match the case in onRequestPermissionsResult. The field is kept
        // because the dialog listener reads it later.
        storagePermissionRequest = 2;

        // check if permissions were previously granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // check to see if system is showing permission request information
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                String alertText = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Only the positive button requests the permission; the other button just
                        // dismisses, so the wallpaper is not set.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(
                                        Gallery94535_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storagePermissionRequest);
                                break;
                        }
                    }
                };

                android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(alertText)
                        .setPositiveButton(android.R.string.ok, clickListener)
                        .setNegativeButton(android.R.string.cancel, clickListener)
                        .create();
                alertDialog.show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Permission is already held, so the wallpaper is applied straight away.
            applyWallpaper(pager.getCurrentItem());
        }
    }

    private void updateFragmentAt(int index, boolean displayCaptions, boolean animate) {
        // Range check makes callers passing position + 1 past the last page, or -1, a no-op.
        if (index >= 0 && index < pagerAdapter.getCount()) {
            // instantiateItem returns the fragment already held for this position if there is one,
            // and only creates a new one otherwise. Either way it records the fragment in the
            // adapter's weak map.
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (fragment != null)
                fragment.setCaptionVisible(displayCaptions, animate);
        }
    }

    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor,
                                        File outputFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int bytesRead = -1;

            // loop through InputStream copying data into OutputStream
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging, so exportPhotoToStorage sees the failure.
            throw e;
        } finally {
            // close InputStream and OutputStream if necessary
            try {
                if (in != null)
                    in.close();
                // Closing the buffered output stream flushes its last partial buffer to the file;
                // without it the copy would be cut short.
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Create an Intent to share the specified photo with other apps
     * @param photoPosition Position of photo in gallery, for which Intent should be generated
     * @return Returns share intent
     */
    private Intent createShareIntent(int photoPosition) {
        // Returns null when sharing is off or the photo has no path; the context menu caller
        // checks for null.
        Intent result = null;

        if (shareEnabled) {
            if (shareEnabled) {
                // generate intent with stream to photo
                result = new Intent(Intent.ACTION_SEND);
                result.setType("image/jpeg");
                String photoPath = getPhotoPath(photoPosition);
                if (!"".equals(photoPath)) {
                    // Shares through the app's own content provider with the asset path as the URI
                    // path, so no export to storage is needed for sharing. The type is always
                    // image/jpeg, whatever the file extension.
                    Uri fileUri = Uri.parse("content://com.talsalia.Aerobic.Exercise.Dance.Exercise.provider.FileAssetProvider/"
                            + photoPath);
                    result.putExtra(Intent.EXTRA_STREAM, fileUri);
                } else {
                    result = null;
                }
            }

            if (result != null)
                result = Intent.createChooser(result, getString(R.string.share_using));
        }

        return result;
    }

    /**
     * Returns a path relative to the assets root, or "" when the index is outside the photo array.
     */
    private String getPhotoPath(int index) {
        // get string array of photo files
        String[] photoFiles = getResources().getStringArray(R.array.Gallery94535_photo_files);

        // verify photo index
        if (index >= 0 && index < photoFiles.length) {
            String photoFileName = photoFiles[index];
            if (!"".equals(photoFileName)) {
                // generate photo file path
                return "Gallery94535/gallery_629911_385992_94535/" + photoFileName;
            }
        }

        return "";
    }

    /**
     * Attempt to set the current photo as wallpaper
     * @param index Photo position in gallery
     */
    private void applyWallpaper(int index) {
        // only show wallpaper option if enabled by the app
        if (wallpaperEnabled) {
            // Below API 9 and without a chooser, the asset is set directly and the export and
            // chooser path below is never run.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
                // set wallpaper directly on devices running older Android versions
                String photoPath = getPhotoPath(index);
                if (!"".equals(photoPath)) {
                    try {
                        // set flag indicating auto-wallpaper setting is pending
                        wallpaperSetPending = true;

                        // retrieve asset stream
                        try (InputStream image = getResources().getAssets().open(photoPath)) {
                            // set wallpaper through the wallpaper manager
                            WallpaperManager manager = WallpaperManager.getInstance(this);
                            manager.setStream(image);
                        }

                        // retrieve activity title for analytics tracking
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // Return here so the export and chooser path is not also run after a direct set.
                return;
            }

            if (wallpaperEnabled) {
                String photoPath = getPhotoPath(index);
                if (!"".equals(photoPath)) {
                    // copy photo from assets sub-folder to the external directory
                    Uri outputFileUri = exportPhotoToStorage(index, wallpaperEnabled);
                    File finalFile = new File(outputFileUri.getPath());
                    String filePath = finalFile.getAbsolutePath();
                    Uri finalFileUri = null;

                    // retrieve URI for exported wallpaper photo, if it exists
                    String[] projection = new String[] {
                            MediaStore.Images.ImageColumns._ID
                    };
                    String[] selectionArgs = new String[] {
                            filePath
                    };
                    // Matches on the absolute file path, the same value the media scanner stores
                    // in the DATA column for the exported file.
                    String selection = MediaStore.Images.ImageColumns.DATA + "=? ";

                    // determine if wallpaper photo uri exists in photo gallery
                    ContentResolver resolver = getContentResolver();
                    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection, selection, selectionArgs, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // get _ID column position within cursor row contents
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);

                        // get URI for media database record
                        int id = cursor.getInt(columnIndex);
                        finalFileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (finalFile.exists()) {
                        // wallpaper photo exists in storage, but doesn't exist in Photo media collection
                        // create values to insert record
                        ContentValues values = new ContentValues();

                        // add filepath for media insert record
                        values.put(MediaStore.Images.ImageColumns.DATA, filePath);

                        // insert record
                        finalFileUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    // check to see if URI to wallpaper photo was obtained, or generated
                    if (finalFileUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        final String mimeType = "image/*";
                        intent.setDataAndType(finalFileUri, mimeType);
                        intent.putExtra("mimeType", mimeType);
                        // The receiving app gets a content URI it has no permission of its own
                        // for; these flags grant it access for the lifetime of the launched
                        // activity.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // send tracking info for activity
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // No destination supports ACTION_ATTACH_DATA
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                try {
                                    if (!"".equals(photoPath)) {
                                        try {
                                            // set flag indicating auto-wallpaper setting is pending
                                            wallpaperSetPending = true;

                                            // retrieve asset stream
                                            try (InputStream image = getResources().getAssets().open(photoPath)) {
                                                // set wallpaper through the wallpaper manager
                                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                                manager.setStream(image);
                                            }

                                            // retrieve activity title for analytics tracking
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e3) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragmentAt(position, captionsVisible, false);
        // No bound check is needed for the last page; updateFragmentAt ignores indexes outside the
        // adapter's range.
        updateFragmentAt(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.activeItem = null;
        updateFragmentAt(position, captionsVisible, false);
    }

    /**
     * Returns title string to use for analytics
     * @return Title string to use
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery94535_activity_title);
    }

    /**
     * Returns activity type string to use for analytics
     * @return Activity type string to use
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Unpinned detail styles are swapped for their pinned variants; any other style is
        // returned unchanged.
        int result = super.getDetailOverridesResId();

        // Use the pinned variant of the unpinned detail overrides styles
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (result == R.style.DetailOverrides_UnpinnedNoImage)
            result = R.style.DetailOverrides_PinnedNoImage;

        return result;
    }

    /**
     * Indicates whether activity should handle custom status and navigation bar colors
     * @return True if activity handles custom status and navigation bar colors, false if not
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Returns array of names of parent classes
     * @return Array of names of parent classes
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Indicates whether activity is a detail activity or not
     * @return True if activity is a detail activity, false if not
     */
    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * Indicates whether the parent activity is reachable
     * @return True if the parent activity is reachable, false if not
     */
    @Override
    protected boolean isParentReachable() {
        // The parent is reachable only when the "material" setting is enabled.
        return appHelper.isParentReachable(this, "material");
    }

    /**
     * Accommodates toolbar in layout
     * @return True if toolbar should be added to layout
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // get ID of selected photo
        int currentPhoto = pager.getCurrentItem();
        boolean methodResult = false;

        if (currentPhoto != -1) {
            // determine menu item selected by user
            switch (item.getGroupId()) {
                case 1: // set photo as wallpaper
                    if (wallpaperEnabled) {
                        requestWallpaperPermission();
                    }
                    methodResult = true;
                    break;
                case 2:
                    methodResult = true;
                    break;
                case 3: // share photo
                    if (shareEnabled) {
                        // generate intent to display Android App Chooser dialog for sharing photo
                        Intent shareIntent = createShareIntent(currentPhoto);
                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }
                    methodResult = true;
                    break;
                default:
                    methodResult = super.onContextItemSelected(item);
                    break;
            }
        } else {
            methodResult = super.onContextItemSelected(item);
        }

        return methodResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // call superclass to perform required initialization
        super.onCreate(savedInstanceState);

        // set toolbar title
        setToolbarTitle(R.string.Gallery94535_activity_title);

        if (savedInstanceState != null) {
            // The "CaptionState" key must match onSaveInstanceState and onRestoreInstanceState. It
            // defaults to true when the key is absent.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }

        // Image loader
        imageLoader = ImageLoader.getInstance(this);

        // register BroadcastReceiver for wallpaper intent
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // configure pager adapter
        pagerAdapter = new Gallery94535_Content.PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts a 16 dp page gap to pixels, e.g. 32 px at density 2.0; the cast drops any
        // fraction.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (openAtIntentIndex) {
            // check to see if activity was started for a specific intent
            Bundle extras = getIntent().getExtras();
            int intentPosition = -1;
            if (extras != null) {
                // -1 means no index was passed, and the pager keeps its default page.
                intentPosition = extras.getInt("index_position", -1);
            }

            // go to intent-defined segment
            if (intentPosition != -1) {
                pager.setCurrentItem(intentPosition, false);
            }
        }

        // load ad into the content ad layout
        LinearLayout adViewLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adViewLayout, AdIds.BannerIds.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // add menu option to set photo as wallpaper
        if (wallpaperEnabled) {
            // Group ids 1 and 3 are what onContextItemSelected switches on.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        // add menu option to share photo
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // add menu options to modify settings
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        // add option to share photo
        if (shareEnabled) {
            // Added in code rather than from the menu resource. Its id R.id.share is handled in
            // onOptionsItemSelected.
            MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        // call superclass implementation
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // load ad into the content ad layout
        LinearLayout adViewLayout = findViewById(R.id.contentAdLayout);
        // Loads the same content banner as onCreate, once the delayed ad load fires.
        AdHelper.loadAd(this, adViewLayout, AdIds.BannerIds.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregister BroadcastReceiver
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle user selecting menu option
        boolean result = false;
        switch(item.getItemId()) {
            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                result = true;
                break;
            case R.id.captions:
                // Toggle first, then push the new state. The current page also animates the
                // change. Pages whose fragment is already collected or destroyed are skipped, and
                // they pick up captionsVisible through getItem when they are recreated.
                captionsVisible = !captionsVisible;
                int currentPhoto = pager.getCurrentItem();
                updateFragmentAt(currentPhoto, captionsVisible, true);

                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    PhotoViewerFragment fragment;
                    WeakReference<Fragment> weakFragment = pagerAdapter.fragments.get(i);
                    fragment = (weakFragment == null) ? null : (PhotoViewerFragment) weakFragment.get();
                    if (i != currentPhoto && fragment != null) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                result = true;
                break;
            case R.id.share:
                // display Android App Chooser dialog for sharing photo
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch(requestCode) {
            case 2:
                // wallpaper set permission request
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Runs after onCreate, so it overwrites the value read there with the same saved
            // state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        // call parent implementation
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // call superclass to save any view hierarchy
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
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
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Position to fragment, held weakly so the map never keeps a fragment alive after
         * FragmentStatePagerAdapter has released it. Entries are cleared in destroyItem and
         * replaced in instantiateItem.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakFragment = fragments.get(position);
            if (weakFragment != null) {
                weakFragment.clear();
            }
        }

        @Override
        public final int getCount() {
            Resources res = getResources();
            // The page count comes from the photo file array alone. getItem indexes the titles and
            // captions arrays by the same position, so they must be at least this long.
            return res.getStringArray(R.array.Gallery94535_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            String[] photos = null;
            String[] captions = null;
            String[] titles = null;
            Resources res = getResources();

            // retrieve string arrays containing photo asset names and captions
            if (res != null) {
                photos = res.getStringArray(R.array.Gallery94535_photo_files);
                titles = res.getStringArray(R.array.Gallery94535_photo_titles);
                captions = res.getStringArray(R.array.Gallery94535_photo_captions);
            }

            if (photos != null && captions != null && titles != null) {
                // Same asset folder prefix as getPhotoPath; both must change together.
                return PhotoViewerFragment.newInstance("Gallery94535/gallery_629911_385992_94535/" + photos[position], titles[position], captions[position], captionsVisible, imageLoader);
            }

            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                // Every item this adapter creates is a PhotoViewerFragment; any other type would
                // throw ClassCastException here.
                Fragment fragmentObject = (PhotoViewerFragment) object;
                WeakReference weakFragment = fragments.get(position);
                // Drops the stale reference for this position before the current fragment is
                // stored.
                if (weakFragment != null) {
                    weakFragment.clear();
                }
                fragments.put(position, new WeakReference(fragmentObject));
            }
            return object;
        }

    } // end PhotoPagerAdapter

    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only toasts when this activity started a direct WallpaperManager set.
            // ACTION_WALLPAPER_CHANGED broadcasts caused by other apps, or by the ATTACH_DATA
            // chooser path (which never sets the flag), show nothing.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // wallpaper has been set
                wallpaperSetPending = false;
            }
        }
    } // end WallpaperSetReceiver

} // end Gallery94535_Content
