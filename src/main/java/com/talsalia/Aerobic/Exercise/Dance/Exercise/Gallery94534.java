/*
 * Shows a grid of photos bundled in the app's assets and lets the user open one, set it as
 * wallpaper or share it. onCreate sizes square cells from the screen and hands them to
 * PhotoAdapter, whose holders send taps to openPhotoDetail and build a long-press menu that
 * onContextItemSelected handles. For wallpaper, onContextItemSelected stores the position in
 * selectedItemId, gets storage permission first (possibly through onRequestPermissionsResult),
 * then calls setAsWallpaper. That method either streams the asset straight to WallpaperManager or
 * copies it to public storage and offers a "set as" chooser. wallpaperSetPending links a direct
 * set to the receiver registered in onCreate and unregistered in onDestroy.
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

public class Gallery94534 extends AndromoActivity implements PhotoClickListener {
    /**
     * -1 means no theme loaded yet; onCreate loads it only in that case.
     */
    int themeId = -1;
    private int lastPosition = -1;
    /**
     * True only while a direct WallpaperManager set is in flight, so WallpaperChangeReceiver
     * reports success for those sets and not for chooser-based ones.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Static so the nested static ThumbnailHolder can read it when deciding which menu entries to
     * offer.
     */
    private static boolean wallpaperEnabled = true;
    private static boolean shareEnabled = true;
    private static AndromoActivity.ParentHelper activityHelper = new AndromoActivity.ParentHelper();
    /**
     * Adapter position saved before a permission request, so setAsWallpaper can use it once the
     * grant arrives in onRequestPermissionsResult.
     */
    private int selectedItemId;
    /**
     * Both set in onCreate; columnWidth becomes the side length of each square thumbnail.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * Set to 2 before the rationale dialog asks for permission, matching the case 2 handled in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode;
    PhotoAdapter photoAdapter;

    /**
     * 1 selects a GridLayoutManager with spacing decoration in onCreate; 0 or any other value
     * gives a single-column list without decoration.
     */
    private int layoutType = 1;

    // The RecyclerView for our main content
    protected RecyclerView recyclerView;

    // The LayoutManager for our RecyclerView
    protected RecyclerView.LayoutManager layoutManager;

    static {
        // Evaluated once when the class loads, so every instance and holder sees the same value.
        wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    }

    /**
     * Copies a bundled photo from assets into the public Pictures folder and asks the media
     * scanner to index it. Wallpaper copies are always named "wallpaper" plus the original
     * extension; other copies keep the asset's file name. Returns null when the position has no
     * asset or no target path was built; an IOException during the copy removes the partial file
     * and shows the failure, and the URI is still returned.
     */
    private Uri copyPhotoToStorage(int position, boolean isWallpaper) {
        // An empty path means this position has no photo, and the whole copy is skipped so null is
        // returned.
        String filePath = getPhotoAssetPath(position);
        Uri fileUri = null;
        if (!"".equals(filePath)) {
            Uri uri = Uri.parse(filePath);
            if (uri != null) {
                File file = null;
                // For an asset path such as "Gallery94534/.../sunset.png" the last segment is
                // "sunset.png", and the extension keeps its dot: ".png". A name with no dot gives
                // an empty extension.
                String fileName = uri.getLastPathSegment();
                String fileExtension = (fileName == null || fileName.lastIndexOf(".") < 0) ? "" : fileName.substring(fileName.lastIndexOf("."));

                if (isWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        // Wallpaper copies keep only the original extension, so "sunset.png" is
                        // saved as "wallpaper.png", or "wallpaper1.png" if that name is taken.
                        fileExtension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File directory = null;
                // From API level 8 the platform reports the public Pictures folder; older devices
                // build the same location by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Aerobic Exercise Dance Exercis");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Aerobic Exercise Dance Exercis");
                }
                if (!directory.exists()) {
                    // Creates any missing parent folders too; if this fails, the later copy fails
                    // and is handled by the IOException branch.
                    directory.mkdirs();
                }
                String directoryPath = directory.getAbsolutePath();
                String targetPath = null;
                if (directoryPath != null) {
                    targetPath = uniqueFilePath(directoryPath, fileName, fileExtension);
                }
                if (targetPath != null) {
                    fileUri = Uri.parse(targetPath);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                }

                if (file != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the package; a
                        // compressed asset raises an IOException and takes the failure branch.
                        AssetFileDescriptor descriptor = getResources().getAssets()
                                .openFd(filePath);
                        copyStream(descriptor, file);
                        // Asks the media scanner to index the new file so it appears in galleries
                        // and can be found in MediaStore.
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so the caller finds no file to offer.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return fileUri;
    }

    private static String uniqueFilePath(String directoryPath, String fileName, String fileExtension) {
        String baseFileName = fileName + fileExtension;
        int counter = 0;
        File file = new File(directoryPath, baseFileName);
        while (file.exists()) {
            counter++;
            baseFileName = fileName + counter + fileExtension;
            file = new File(directoryPath, baseFileName);
        }
        return("file://" + directoryPath + File.separator + baseFileName);
    }

    /**
     * Copies the asset's bytes to the file in 8 KB chunks until read returns -1, then closes both
     * streams. The descriptor's input stream covers only this asset's bytes, not the rest of the
     * package. Errors are printed and rethrown, so the caller decides how to clean up.
     */
    private static void copyStream(AssetFileDescriptor descriptor, File output)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(descriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));
            int bytesRead = 0;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Reads the resource array on every call. Positions index this array, while the adapter
     * indexes Gallery94534_photo_index_files, so both arrays must list photos in the same order.
     * An empty entry yields "", which callers treat as no photo. Example: entry "a.jpg" gives
     * "Gallery94534/gallery_629911_385992_94534/a.jpg".
     */
    private String getPhotoAssetPath(int position) {
        final String[] photoFiles = getResources().getStringArray(
                R.array.Gallery94534_photo_files);
        String filePath = "";

        if (!"".equals(photoFiles[position])) {
            filePath = "Gallery94534" + "/"
                    + "gallery_629911_385992_94534" + "/"
                    + photoFiles[position];
        }
        return filePath;
    }

    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {

            // Streams the asset directly to WallpaperManager only on versions below Gingerbread
            // where the chooser is unavailable. All other cases go through the shared-storage copy
            // and a chooser.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.isChooserSupported()) {
                String filePath = getPhotoAssetPath(position);
                if (!"".equals(filePath)) {
                    try {
                        // Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast
                        // triggered by the set finds it true; it is lowered again if the set
                        // fails.
                        wallpaperSetPending = true;
                        // try-with-resources closes the asset stream whether or not setStream
                        // succeeds.
                        try (InputStream imageInputStream = getResources().getAssets().open(filePath)) {
                            WallpaperManager.getInstance(Gallery94534.this)
                                    .setStream(imageInputStream);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperSetPending = false;
                        Toast.makeText(Gallery94534.this,
                                R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String filePath = getPhotoAssetPath(position);
                if (!"".equals(filePath)) {
                    // The copy gives the chooser a real file in shared storage that other apps can
                    // read.
                    Uri fileUri = copyPhotoToStorage(position, wallpaperEnabled);

                    File file = new File(fileUri.getPath());
                    String realFilePath = file.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the copied
                    // file's absolute path, so a content URI can be passed instead of a file URI.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.ImageColumns._ID },
                            MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[] { realFilePath }, null);
                    Uri imageUri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        // The row's _id is appended to the images collection URI, giving a URI of
                        // the form ".../images/media/<id>".
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // If the scanner has not indexed the file yet, a row is inserted directly
                        // with just its path. No row is created if the copy left no file.
                        if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, realFilePath);
                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    // Without an image URI nothing is launched and the user gets no message.
                    if (imageUri != null) {
                        Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        setAsIntent.setDataAndType(imageUri, "image/*");
                        setAsIntent.putExtra("mimeType", "image/*");
                        // The grant flags let the receiving app read the content URI. NEW_TASK
                        // starts the chooser in its own task.
                        setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException ex) {
                            // No "set as" handler: fall back to setting the wallpaper directly
                            if (WallpaperHelper.hasFallback()) {
                                // Offers the helper's own fallback when it has one. Otherwise the
                                // asset is streamed to WallpaperManager directly, flagged the same
                                // way as the pre-Gingerbread branch.
                                WallpaperHelper.showFallback(Gallery94534.this);
                            } else {
                                try {
                                    if (!"".equals(filePath)) {
                                        try {
                                            wallpaperSetPending = true;
                                            try (InputStream imageInputStream = getResources().getAssets().open(filePath)) {
                                                WallpaperManager.getInstance(Gallery94534.this).setStream(imageInputStream);
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioEx) {
                                            wallpaperSetPending = false;
                                            Toast.makeText(Gallery94534.this,
                                                    R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The adapter position travels in the item id and the action in the group id, matching
        // menu.add in ThumbnailHolder.onCreateContextMenu: group 1 is wallpaper, group 3 is share.
        // RecyclerView reports NO_POSITION when the row has no position, and that case goes to the
        // superclass.
        final int position = item.getItemId();
        boolean result = true;
        if (position != RecyclerView.NO_POSITION) {
            // Group 2 is never added by ThumbnailHolder; it is consumed here with no action and
            // the method returns true.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // The code is stored in a field because the dialog listener below runs
                        // later and reads it from there.
                        permissionRequestCode = 2;
                        selectedItemId = position;
                        int permissionCheck = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        // With permission already granted, the wallpaper is set at once. Otherwise
                        // the flow continues in onRequestPermissionsResult after the user answers.
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button requests permission; cancel
                                        // matches no case, so the dialog simply closes and nothing
                                        // is set.
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery94534.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener).create().show();
                            } else {
                                // Uses the literal 2, the same code stored in
                                // permissionRequestCode, so both paths reach the same case in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            setAsWallpaper(selectedItemId);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent chooserIntent = null;
                        if (shareEnabled) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // The shared stream is a content URI for the asset itself under the
                            // app's FileAssetProvider authority, so sharing needs no storage
                            // permission or file copy.
                            shareIntent.setType("image/jpeg");
                            String filePath = getPhotoAssetPath(position);
                            if (!"".equals(filePath)) {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri
                                        .parse("content://com.talsalia.Aerobic.Exercise.Dance.Exercise.provider.FileAssetProvider/"
                                                + filePath));
                                chooserIntent = Intent.createChooser(shareIntent,
                                        getString(R.string.share_using));
                            }
                        }
                        // No chooser is shown when the position has no asset path.
                        if (chooserIntent != null) {
                            startActivity(chooserIntent);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper with the fixed "material" argument.
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the ad into the same content ad container that onCreate fills.
        AdHelper.loadAd(Gallery94534.this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver lives for the whole activity
        // lifetime.
        registerReceiver(wallpaperReceiver, filter);
        if (themeId == -1) {
            themeId = ConfigLoader.loadThemeId(this);
        }
        setToolbarTitle(R.string.Gallery94534_activity_title);

        // Obtain a reference to the main content recycler view
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Each cell gets a third of the shorter screen side, and the span count is width
            // divided by that, rounded up. Width is then shared evenly among the spans. Example:
            // 1000x1800 gives min(333, 600) = 333. 1000/333 = 3, which is below 3.003, so
            // spanCount becomes 4 and columnWidth = 1000/4 = 250. At 1080x1920 the result is 3
            // columns of 360.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            spanCount = display.getWidth()/columnWidth;
            // The floating-point comparison detects a remainder from the integer division, turning
            // floor into ceiling, so columns never come out wider than the first estimate.
            if(spanCount < (double)display.getWidth()/columnWidth) {
                spanCount++;
            }
            columnWidth = display.getWidth()/spanCount;

            // The grid's size does not depend on its contents, so RecyclerView can skip relayout
            // when items change.
            recyclerView.setHasFixedSize(true);

            // Initialize the RecyclerView
            switch (layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(Gallery94534.this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(Gallery94534.this, spanCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(Gallery94534.this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);

            // columnWidth becomes each thumbnail's square size. The activity is passed both as
            // context and as the PhotoClickListener that receives taps.
            photoAdapter = new PhotoAdapter(Gallery94534.this, columnWidth, Gallery94534.this);
            switch (layoutType) {
                case 1: {
                    recyclerView.addItemDecoration(new GridSpacingDecoration(Gallery94534.this, 4f));
                    break;
                }
                default: {
                }
            }

            // Set the adapter
            recyclerView.setAdapter(photoAdapter);
        }

        AdHelper.loadAd(Gallery94534.this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // grantResults is empty when the request was interrupted, so that case, like a
                // denial, does nothing.
                if (grantResults.length > 0 && grantResults[0]
                            == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position stored in onContextItemSelected before the request was
                    // made.
                    setAsWallpaper(selectedItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void setContentView() {
        // onCreate and onDelayedAdLoad look up the recycler and contentAdLayout views by id;
        // onCreate skips all grid setup if the recycler is not found.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Also called without using its result inside setAsWallpaper, after a direct set and
        // before the chooser starts.
        return getString(R.string.Gallery94534_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public final void openPhotoDetail(int position) {
        // The detail activity is looked up by name at run time; if the class is missing, the tap
        // does nothing.
        Class<?> contentClass = null;
        try {
            contentClass = Class.forName("com.talsalia.Aerobic.Exercise.Dance.Exercise.Gallery94534_Content");
        } catch (ClassNotFoundException ex) {
        }
        if (contentClass != null) {
            Intent intent = new Intent(Gallery94534.this, contentClass);
            // CLEAR_TOP reuses an existing detail activity in the stack rather than stacking
            // another one. index_position tells it which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(Gallery94534.this, intent);
        }
    }

    /**
     * Static nested adapter that knows the activity only through the context and listener passed
     * in. The thumbnail file names are read once in the constructor, so getItemCount is that
     * array's length.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ThumbnailHolder> {
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        String[] photoFiles;
        private PhotoClickListener clickListener;
        Resources resources;
        int photoFilesArrayId = R.array.Gallery94534_photo_index_files;
        private int thumbnailSize;

        public PhotoAdapter(Context hostContext, int cellWidth,
                PhotoClickListener callback)
        {
            inflater = LayoutInflater.from(hostContext);
            imageLoader = ImageLoader.getInstance(hostContext);
            resources = hostContext.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbnailSize = cellWidth;
            this.clickListener = callback;
        }

        @Override
        public final PhotoAdapter.ThumbnailHolder onCreateViewHolder(ViewGroup parent,
                int viewType)
        {
            // attachToRoot must be false; RecyclerView attaches the row view itself.
            View photoView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoAdapter.ThumbnailHolder(photoView, thumbnailSize, this.clickListener);
        }

        @Override
        public final void onBindViewHolder(PhotoAdapter.ThumbnailHolder thumbnailHolder,
                int position) {
            if (thumbnailHolder != null) {
                if (thumbnailHolder.thumbnail != null) {
                    // Builds the asset path from the index-files array, which may differ from the
                    // full-size file array used for wallpaper and sharing.
                    String photoFile = "Gallery94534/gallery_629911_385992_94534/"
                            + photoFiles[position];
                    ImageLoadCallback callback = new ImageLoadCallback(
                            thumbnailHolder.thumbnail, photoFile);
                    // The tag records which asset this view is waiting for. A drawable returned at
                    // once is shown right away and the tag cleared, since no load is pending.
                    thumbnailHolder.thumbnail.setTag(photoFile);
                    BitmapDrawable drawable = imageLoader.loadImage(photoFile,
                            callback);

                    if (drawable != null) {
                        thumbnailHolder.thumbnail.setImageDrawable(drawable);
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * One per grid cell. It forwards taps to the listener and builds the long-press menu,
         * using the adapter position as the menu item id.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailHolder(View itemView, int thumbnailSize,
                    PhotoClickListener callback) {
                super(itemView);
                clickListener = callback;
                itemView.setOnClickListener(this);
                // The long-press menu is registered only when at least one action is enabled, so a
                // cell with no actions shows no empty menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to a square of the computed column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (this.clickListener != null) {
                    // Read at click time so the position stays correct after the adapter updates.
                    int pos = getAdapterPosition();
                    this.clickListener.openPhotoDetail(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view,
                    ContextMenu.ContextMenuInfo menuInfo)
            {
                int pos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // Both entries use order 0, so they appear in the order added: wallpaper, then
                    // share.
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Inner class that reads and clears the activity's wallpaperSetPending flag. Any wallpaper
     * change that arrives while the flag is set is reported as success, whatever caused it.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                            .show();
                wallpaperSetPending = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate; the receiver must be unregistered before
        // the activity goes away.
        unregisterReceiver(wallpaperReceiver);
    }
}
