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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A {@link AndromoActivity} subclass that displays a grid of photos.
 */
public class Gallery94533 extends AndromoActivity
        implements PhotoClickListener
 {

    // Theme id, resolved on the first creation of the activity
    int themeId = -1;
    /**
     * set this variable to false if you do *NOT* want to have a menu option to set as wallpaper
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

    /**
     * set this variable to false if you do *NOT* want to have a menu option to share the image
     */
    private static boolean shareEnabled = true;


    /**
     * Helper used to decide whether the parent activity can be navigated to.
     */
    private static AndromoActivity.ParentHelper navigationHelper = new AndromoActivity.ParentHelper();
    // The adapter that will provide the data for the grid
    GalleryAdapter adapter;

    /**
     * The Broadcast Receiver that will tell us when the wallpaper is changed.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Track the image that is pending to be set as wallpaper (if any).
     */
    private boolean wallpaperPending = false;
    /**
     * Keep track of the item selected in the context menu in case we have to ask for
     * WRITE_EXTERNAL_STORAGE permissions for the final selection of an action.
     */
    private int pendingItemId;
    /**
     * The request code used when asking for the storage permission.
     */
    int permissionRequestCode;
    /**
     * Width and height of each thumbnail, calculated from the display size.
     */
    private int thumbnailSize = 0;
    /**
     * Number of columns in the grid, calculated from the display size.
     */
    private int columnCount = 0;

    /**
     * layoutType determins what type of layout will be used to display the contents.
     * {@code 0} layout will be a single column list (or a 1xN grid)
     * {@code 1} layout will a an MxN grid
     */
    private int layoutType = 1;
    /**
     * selectedIndex will track the index within the photo array that was selected
     */
    private int selectedIndex = -1;
    /**
     * The RecyclerView advanced grid view
     */
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * export the current photo into the file system such as sdcard so that we can do further operations
     * on it.
     *
     * @param index the index of the desired photo within the resource array
     * @param isWallpaper whether the exported file is named as a wallpaper
     */
    private Uri exportPhotoToStorage(int index, boolean isWallpaper) {
        // An empty path, meaning the resource array entry is empty, means nothing is exported and
        // null is returned.
        String photoToExport = this.getPhotoPath(index);
        Uri ret = null;

        if (!"".equals(photoToExport)) {

            Uri original = Uri.parse(photoToExport);
            if (original != null) {
                File exportFile = null;
                String originalFileName = original.getLastPathSegment();
                String fileExt = (null == originalFileName || originalFileName.lastIndexOf(".") < 0) ? "" : originalFileName.substring(originalFileName.lastIndexOf("."));
                String baseFileName = originalFileName;

                // Wallpaper exports are always named "wallpaper" plus the original extension.
                // Together with uniqueFileUri, each export gets a new numbered file rather than
                // overwriting an earlier one.
                if (isWallpaper) {
                    if (null == originalFileName || "".equals(originalFileName)) {
                        baseFileName = "wallpaper";
                        fileExt = ".jpg";
                    } else {
                        fileExt = originalFileName.lastIndexOf(".") < 0 ? "" : originalFileName.substring(originalFileName.lastIndexOf("."));
                        baseFileName = "wallpaper";
                    }
                } else {
                    if (null == originalFileName || "".equals(originalFileName)) {
                        baseFileName = "image";
                        fileExt = ".jpg";
                    }
                }

                File f;
                // getExternalStoragePublicDirectory exists only from API level 8. Older platforms
                // build the Pictures path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Aerobic Exercise Dance Exercis");
                } else {
                    f = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Aerobic Exercise Dance Exercis");
                }
                if (!f.exists()) {
                    f.mkdirs();
                }

                String fileDirPath = f.getAbsolutePath();
                if (null != fileDirPath) {
                    // The name is checked against existing files here, just before the copy, so
                    // that an earlier export in the same folder is not overwritten.
                    String fileUri = uniqueFileUri(fileDirPath, baseFileName, fileExt);

                    if (null != fileUri) {
                        ret = Uri.parse(fileUri);
                        if (ret != null) {
                            exportFile = new File(ret.getPath());
                        }
                    }
                }

                if (null != exportFile) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoToExport);
                        copyAssetToFile(afd, exportFile);

                        // Ask the media scanner to pick up the file we just added
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, ret));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Remove any partial copy, so the caller finds no file to offer
                        exportFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }


        return ret;
    }

    private static String uniqueFileUri(String baseDir, String baseFileName, String baseFileExt) {

        int index = 0;
        String testFileName = baseFileName + baseFileExt;

        File testFile = new File(baseDir, testFileName);
        while (testFile.exists()) {
            index += 1;
            testFileName = baseFileName + index + baseFileExt;
            testFile = new File(baseDir, testFileName);
        }

        return "file://" + baseDir + File.separator + testFileName;
    }

    private static void copyAssetToFile(AssetFileDescriptor source, File destFile)
            throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];

            // The 8192-byte buffer copies the asset in chunks, so the whole image is never held in
            // memory at once.
            inputStream = new BufferedInputStream(source.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));

            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch (final IOException e) {
            e.printStackTrace();
            // The error is logged and rethrown, so the caller skips the media scan when the copy
            // fails.
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Get the path and name for the photo to be displayed.
     *
     * @param index the index of the photo within the resource array
     * @return the asset path of the photo, or an empty string
     */
    private String getPhotoPath(int index) {
        String fileName = "";
        // This reads the photo_files array, while the grid shows entries from photo_index_files.
        // Both arrays must list the photos in the same order and with the same length, or an index
        // from the grid will export, share or open a different file.
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery94533_photo_files);
        if (!"".equals(photoFiles[index])) {
            // This prefix must stay identical to the one in GalleryAdapter.onBindViewHolder, so
            // that the grid thumbnail and the exported or shared file are the same asset.
            fileName = "Gallery94533/gallery_629911_385992_94533/" + photoFiles[index];
        }

        return fileName;
    }

    /**
     * Set the selected photo as the wallpaper for this view.
     * <p/>
     * This method will directly deal with the system APIs to perform the operation.
     *
     * @param index the item from the index array as selected by the user
     */
    private void setAsWallpaper(int index) {
        // Guards the direct callers as well, such as a permission result arriving after the menu
        // was shown.
        if (!wallpaperEnabled) {
            return;
        }

        String fileName = null;

        // Export the photo and offer a "set as" chooser, unless this is an old platform without chooser support
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
            if (wallpaperEnabled) {
                fileName = this.getPhotoPath(index);
                if (!"".equals(fileName)) {
                    // The exported copy is needed because the MediaStore and the "set as" chooser
                    // work with files in storage, not with assets inside the APK.
                    Uri fileUri = this.exportPhotoToStorage(index, wallpaperEnabled);
                    File file = new File(fileUri.getPath());

                    // Look up the file in the MediaStore, or add it there
                    String filePath = file.getAbsolutePath();
                    // The lookup by DATA path reuses the content URI of a file that is already
                    // indexed. Only when it is not found is a new MediaStore row inserted, which
                    // avoids duplicate rows for the same file.
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                    Uri uri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The chooser target receives a content URI, so it needs these grants to
                        // open the image.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent intentChooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        intentChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        this.getActivityTitleForAnalytics();

                        try {
                            startActivity(intentChooser);
                        } catch (ActivityNotFoundException ex) {
                            // When no activity handles the chooser, a platform-specific fallback
                            // runs if there is one. Otherwise the wallpaper is set straight from
                            // the asset stream.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                // No chooser available: set the wallpaper directly from the asset
                                try {
                                    if (!"".equals(fileName)) {
                                        try {
                                            // mark the process as pending, so that we can notify the user when the wallpaper is really set.
                                            wallpaperPending = true;

                                            try (InputStream is = this.getResources().getAssets()
                                                    .open(fileName)) {
                                                WallpaperManager wallMgr = WallpaperManager.getInstance(this);
                                                wallMgr.setStream(is);
                                            }
                                            this.getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            // Clear the flag so that no success notification is shown
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // ignored
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Set the wallpaper directly from the asset
            if (wallpaperEnabled) {
                fileName = this.getPhotoPath(index);
                if (!"".equals(fileName)) {
                    try {
                        // mark the process as pending, so that we can notify the user when the wallpaper is really set.
                        wallpaperPending = true;

                        try (InputStream is = this.getResources().getAssets()
                                .open(fileName)) {
                            WallpaperManager wallMgr = WallpaperManager.getInstance(this);
                            wallMgr.setStream(is);
                        }
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Clear the flag so that no success notification is shown
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * A broadcast receiver for any changes that are made to the wallpaper.
     * <p/>
     * This allows us to provide notification to the user when we know their wallpaper has been changed.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Only a change this activity started produces a toast. Wallpaper changes made by
            // other apps arrive here too and are ignored.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }


    /**
     * Handle the user selection for this view in the openPhotoDetail controller.
     * @param index the position of the selected photo
     */
    @Override
    public final void openPhotoDetail(int index) {
        // The detail activity is looked up by name. If the class cannot be found, the tap does
        // nothing.
        String className = "com.talsalia.Aerobic.Exercise.Dance.Exercise.Gallery94533_Content";

        try {
            Class c = Class.forName(className);

            Intent intent = new Intent(Gallery94533.this, c);
            // With CLEAR_TOP, an existing instance of the content activity is brought forward
            // instead of a second one being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // flag to bring to foreground if already running
            // The content activity receives the tapped grid position under the "index_position"
            // key.
            intent.putExtra("index_position", index);

            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException cne) {
        }
    }

    /**
     * Return the title to be used in analytics.
     *
     * @return the non-null title of the activity
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery94533_activity_title);
    }

    /**
     * Return the activity type that should be logged for this view.
     *
     * @return the analytics type of this activity
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Check if the underlying activity class is supposed to be a detail activity.
     * From a UI perspective, we know activities as either detail activities or top-level (non-detail) activities.
     * Detail views will be launched based on navigation from a top-level activity.
     *
     * @return false because we are a top-level activity.
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Check if the parent is reachable or not.
     *
     * @return true if the parent is reachable
     */
    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Check to see if the options menu that was just created should be shown now.
     *
     * @param menu the newly created menu
     * @return true if the menu should be shown
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called only one time at the first creation of the activity.
     * <p/>
     * Unless you're using {@code super}, most of the class variable initializations should be handled in here.
     *
     * @param savedInstanceState the instance state for the saved model.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the Broadcast Receiver so that we can get notification of when the wallpaper is actually set.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration is paired with unregisterReceiver in onDestroy. Both must stay in
        // these two callbacks so that each one runs exactly once per instance.
        registerReceiver(wallpaperReceiver, filter);

        // -1 marks the theme as not yet resolved, so the config lookup happens at most once per
        // instance.
        if (themeId == -1) {
            themeId = ConfigLoader.loadThemeId(this);
        }

        setToolbarTitle(R.string.Gallery94533_activity_title);

        // find the view using the appropriate ID
        this.recyclerView = this.findViewById(R.id.recycler);

        /*
         * Set up the grid adapter and make sure that it's configured to provide grid items.
         */
        if (null != this.recyclerView) {
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The shorter screen side always gets three columns. For 1080x1920, w = min(360, 640)
            // = 360, which gives 3 columns of 360 pixels.
            int w = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / w;
            // Integer division truncates, so any leftover width adds a column and cells stay no
            // wider than w. For 1920x1080, w = 360 and 1920 / 360 = 5, but 5.33 > 5, so there are
            // 6 columns of 1920 / 6 = 320 pixels.
            if (columnCount < (double) display.getWidth() / w) {
                columnCount += 1;
            }

            // update the thumbnail size for using in the Adapter
            this.thumbnailSize = display.getWidth() / columnCount;

            {
                this.recyclerView.setHasFixedSize(true);
                switch (layoutType) {
                    case 0:
                        this.layoutManager = new LinearLayoutManager(this);
                        break;
                    case 1:
                        this.layoutManager = new GridLayoutManager(this, columnCount);
                        break;
                    default:
                        this.layoutManager = new LinearLayoutManager(this);
                        break;
                }
                this.recyclerView.setLayoutManager(layoutManager);

                adapter = new GalleryAdapter(this, this.thumbnailSize, this);


                // Only the grid layout gets spacing between cells. The single-column list is left
                // without decoration.
                if (layoutType == 1) {
                    this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
                }
                this.recyclerView.setAdapter(adapter);
            }
        }
        // Load the content ad into its container
        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adLayout);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // This reloads the content ad into the same container that onCreate filled, once the
        // delayed load fires.
        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 2 is the request code used in onContextItemSelected for the storage permission. Any
        // other code belongs to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Continue with the pending wallpaper operation once the storage permission is granted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // pendingItemId is the adapter position saved when the wallpaper item was chosen. It
            // lets the action resume after the permission dialog.
            this.setAsWallpaper(pendingItemId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    public boolean onContextItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();

        // getAdapterPosition returns RecyclerView.NO_POSITION for a holder that is not bound.
        // Menu items built with that id are passed to the default handling.
        if (itemId == RecyclerView.NO_POSITION) {
            // clicking the overall Context menu doesn't work, so let the
            // system default implementation take care of it.
            return super.onContextItemSelected(item);
        }

        // The group ids must match those used in PhotoViewHolder.onCreateContextMenu: 1 for
        // wallpaper and 3 for share. The item id carries the photo position.
        switch (item.getGroupId()) {

            case 1: // wallpaper
                if (wallpaperEnabled) {
                    // Remember the request code and the item in case the permission has to be requested first
                    permissionRequestCode = 2;
                    pendingItemId = itemId;

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an expanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            String message = getString(R.string.file_save_permission_request);

                            //Create the ok button listener
                            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog constants are mapped to 1/2/3. Only the positive
                                    // button (1) goes on to request the permission, and every
                                    // other button leaves the action dropped.
                                    int buttonId = -1;
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE: // AlertDialog.BUTTON_POSITIVE
                                            buttonId = 1;
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE: // AlertDialog.BUTTON_NEGATIVE
                                            buttonId = 2;
                                            break;
                                        case DialogInterface.BUTTON_NEUTRAL: // AlertDialog.BUTTON_NEUTRAL
                                            buttonId = 3;
                                            break;
                                        default:
                                            break;
                                    }

                                    switch (buttonId) {
                                        case 1:
                                            // positive button logic
                                            break;

                                        default:
                                            // any other button does nothing
                                            return;
                                    }

                                    //Prompt the user once explanation has been shown
                                    ActivityCompat.requestPermissions(Gallery94533.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, okListener)
                                    .setNegativeButton(android.R.string.cancel, okListener)
                                    .create().show();

                        } else {

                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // The permission is already granted
                        this.setAsWallpaper(pendingItemId);
                    }
                }
                break;
            case 2:
                break;
            case 3: // share
                if (shareEnabled) {
                    Intent share = null;
                    if (shareEnabled) {
                        share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/jpeg");
                        // itemId is the photo position, because the context menu item was added
                        // with the adapter position as its id.
                        final String fileName = this.getPhotoPath(itemId);

                        if (!"".equals(fileName)) {
                            // The stream is a content URI under the app's FileAssetProvider
                            // authority, followed by the asset path. The receiving app therefore
                            // reads the asset without it being copied to storage.
                            share.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.talsalia.Aerobic.Exercise.Dance.Exercise.provider.FileAssetProvider/"
                                            + fileName));

                            share = Intent.createChooser(share,
                                    getString(R.string.share_using));
                        } else {
                            share = null;
                        }
                    }

                    if (null != share)
                        this.startActivity(share);
                }

                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * The view adapter for the grid view.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {

        int photoArrayRes = R.array.Gallery94533_photo_index_files;
        String[] photoFiles = null;

        /**
         * the image loader for the view, which ensures nothing blocks the UI thread from rendering the view.
         */
        private ImageLoader imageCache = null;

        /**
         * The Resources member variable so that image retrieval can happen.
         */
        Resources resources = null;
        private final LayoutInflater inflater;

        /**
         * The listener that is told about clicks on a photo.
         */
        private PhotoClickListener photoClickListener;

        /**
         * Initialize the Adapter to be used with this view.
         *
         * @param ctx       the context to be used for rendering
         * @param cellWidth the cell size to be rendered
         * @param photoClickListener the listener for clicks on a photo
         */
        public GalleryAdapter(Context ctx, int cellWidth, PhotoClickListener photoClickListener) {
            super();
            this.inflater = LayoutInflater.from(ctx);
            this.imageCache = ImageLoader.getInstance(ctx);
            this.resources = ctx.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoArrayRes);
            this.thumbnailSize = cellWidth;
            this.photoClickListener = photoClickListener;
        }


        @Override
        public final int getItemCount() {
            // The grid size comes from the photo_index_files array, and every position it hands
            // out indexes photo_files too.
            return this.photoFiles.length;
        }

        private int thumbnailSize;

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (null != viewHolder && null != viewHolder.thumbnail) {
                String fileName = "Gallery94533/gallery_629911_385992_94533/" + this.photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, fileName);
                // The tag records which file this view is waiting on. It is cleared right away
                // when a cached image can be shown synchronously.
                viewHolder.thumbnail.setTag(fileName);
                BitmapDrawable cachedImage = this.imageCache.loadImage(fileName, callback);

                if (null != cachedImage) {
                    viewHolder.thumbnail.setImageDrawable(cachedImage);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // create a new view
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);

            return new PhotoViewHolder(v, this.thumbnailSize, this.photoClickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            /**
             * The listener that wants to deal with the click event from the user
             */
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View v, int cellSize, PhotoClickListener photoClickListener) {
                super(v);

                this.clickListener = photoClickListener;
                v.setOnClickListener(this);

                // The context menu listener is attached only when at least one action is enabled,
                // so a long press never opens an empty menu.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = v.findViewById(R.id.thumbnail);
                if (null != this.thumbnail) {
                    // The cell side is applied as both width and height, so every thumbnail is
                    // square regardless of the image's own aspect ratio.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(cellSize, cellSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (null != this.clickListener) {
                    // This can be -1 when the holder is not bound to a position at the moment of
                    // the click.
                    int index = this.getAdapterPosition();
                    this.clickListener.openPhotoDetail(index);
                }
            }

            /**
             * Create the context menu for the photo grid item.
             *
             * @param menu     the menu to be populated
             * @param v        the view that is invoking the menu
             * @param menuInfo additional information for the menu
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // get some information about the operation
                int index = getAdapterPosition();

                // there is a title for the menu
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // wallpaper
                if (wallpaperEnabled) {
                    // Group 1 with the adapter position as the item id is what
                    // onContextItemSelected expects for the wallpaper action.
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }

                // share
                if (shareEnabled) {
                    // Group 3 with the adapter position as the item id is what
                    // onContextItemSelected expects for the share action.
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

}
