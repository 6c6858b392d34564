/*
 * Shows a grid of bundled photo assets, opens a detail screen on tap, and offers a long-press menu
 * to set a photo as wallpaper or share it. onCreate sizes the grid columns from the display and
 * hands the width to PhotoAdapter, whose view holders send taps back through PhotoClickListener
 * and build the context menu with the adapter position as item id and the action as group id.
 * onContextItemSelected checks the storage write permission before setAsWallpaper, and a
 * permission answer resumes in onRequestPermissionsResult using pendingPosition. Setting a
 * wallpaper either streams the asset straight to WallpaperManager or copies it to the public
 * Pictures folder and offers an ATTACH_DATA chooser. wallpaperPending links a direct set to the
 * WALLPAPER_CHANGED receiver, which shows a success toast.
 */
package com.talsalia.Aerobic.Exercise.Dance.Exercise;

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

public class Gallery94535 extends AndromoActivity implements PhotoClickListener {
    /**
     * Set once in the static initializer and shared by every instance; the view holders read it to
     * decide whether to attach a context menu and add the wallpaper entry.
     */
    private static boolean canSetWallpaper;
    /**
     * Only its initializer assigns it in this class, so the share entry is offered whenever a
     * context menu is built.
     */
    private static boolean canShare = true;
    Gallery94535.PhotoAdapter adapter;
    /**
     * Both column values are computed together in onCreate; columnWidth also becomes the square
     * thumbnail size passed to the adapter.
     */
    private int columnCount = 0;
    private int columnWidth = 0;
    int themeId = -1;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Chooses the layout manager in onCreate: 1 gives a grid with spacing, 0 or any other value a
     * vertical list. Only the initializer sets it here.
     */
    private int layoutMode = 1;
    private int lastIndex = -1;
    /**
     * Holds the request code that the rationale dialog's listener reuses when it asks for the
     * permission again.
     */
    int pendingRequestCode;
    /**
     * The photo position waiting on the storage permission; onRequestPermissionsResult reads it
     * after the answer arrives.
     */
    private int pendingPosition;
    protected RecyclerView recyclerView;
    /**
     * Created in the constructor, registered in onCreate and unregistered in onDestroy, so it
     * lives exactly as long as the activity.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * True only while a direct WallpaperManager set is in progress; the receiver clears it after
     * showing the success toast.
     */
    private boolean wallpaperPending;
    private static AndromoActivity.ParentHelper parentHelper;

    public Gallery94535() {
        this.wallpaperPending = false;
        this.wallpaperReceiver = new Gallery94535.WallpaperChangedReceiver();
    }

    static {
        // Runs once when the class loads, so the wallpaper capability is fixed for the life of the
        // process.
        canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
        Gallery94535.parentHelper = new AndromoActivity.ParentHelper();
    }

    /**
     * Copies the asset at position into a subfolder of the public Pictures directory under a name
     * that does not collide, and returns that copy's file Uri. It returns null when the asset path
     * is empty. With isWallpaper the base name becomes "wallpaper" and the asset's extension is
     * kept, so "beach.png" is saved as "wallpaper.png", or as "wallpaper1.png" if that name is
     * taken. The Uri is returned even when the copy fails.
     */
    private Uri exportPhoto(final int position, final boolean isWallpaper) {
        File outputFile = null;
        Uri targetUri = null;
        String fileName = "";
        String fileExt = ".jpg";
        String assetPath = this.getPhotoPath(position);
        if(!"".equals(assetPath)) {
            Uri assetUri = Uri.parse(assetPath);
            if(assetUri != null) {
                fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot: "photo.jpeg" gives ".jpeg", while a name with no
                // dot gives "".
                fileExt = ((fileName == null) || (fileName.lastIndexOf(".") < 0)) ? "" : fileName.substring(fileName.lastIndexOf("."));
                if(isWallpaper) {
                    // An empty or missing last segment falls back to "wallpaper.jpg".
                    if((fileName == null) || ("".equals(fileName))) {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                    else {
                        fileExt = (fileName.lastIndexOf(".") < 0) ? "" : fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else if((fileName == null) || ("".equals(fileName))) {
                    fileName = "image";
                    fileExt = ".jpg";
                }

                File picturesDir;
                // Froyo and later ask the platform for the public Pictures directory; older builds
                // assemble the same location by hand under external storage.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Aerobic Exercise Dance Exercis");
                }
                else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Aerobic Exercise Dance Exercis");
                }

                // The result of mkdirs is not checked; if the folder still does not exist, opening
                // the output stream throws an IOException, which the catch below handles.
                if(!picturesDir.exists()) {
                    picturesDir.mkdirs();
                }

                String targetFile = picturesDir.getAbsolutePath();
                if(targetFile != null) {
                    targetFile = Gallery94535.buildUniqueFileUri(targetFile, fileName, fileExt);
                }

                if(targetFile != null) {
                    targetUri = Uri.parse(targetFile);
                    if(targetUri != null) {
                        outputFile = new File(targetUri.getPath());
                    }
                }

                if(outputFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed; other assets throw
                        // IOException here. That exception is caught, any partial file is removed
                        // and the failure shown, and targetUri is still returned.
                        Gallery94535.copyAsset(this.getResources().getAssets().openFd(assetPath), outputFile);
                        // Asks the media scanner to index the new file so that gallery apps and
                        // MediaStore can see it.
                        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", targetUri));
                    }
                    catch(IOException e) {
                        e.printStackTrace();
                        // Removes any partly written file before showing the failure.
                        outputFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return targetUri;
            }
        }

        return null;
    }

    /**
     * Tries base+ext, then base1+ext, base2+ext and so on until no file of that name exists in
     * whereTo. For example, if "image.jpg" and "image1.jpg" exist, the result ends in
     * "image2.jpg".
     */
    private static String buildUniqueFileUri(final String whereTo, final String fileName, final String fileExt) {
        String fileNameNew = fileName + fileExt;
        File file = new File(whereTo, fileNameNew);
        int counter = 0;
        while(file.exists()) {
            fileNameNew = fileName + (++counter) + fileExt;
            file = new File(whereTo, fileNameNew);
        }

        return "file://" + whereTo + File.separator + fileNameNew;
    }

    /**
     * Streams the asset into outputFile in 8 KB chunks until read returns -1. Any IOException is
     * printed and rethrown so the caller can clean up.
     */
    private static void copyAsset(final AssetFileDescriptor assetFile, final File outputFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buf = new byte[8192];
            input = new BufferedInputStream(assetFile.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(outputFile));
            while(true) {
                int len = input.read(buf);
                if(len != -1) {
                    output.write(buf, 0, len);
                    continue;
                }

                break;
            }
        }
        catch(IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            // Closing the buffered output flushes its last bytes, so a write failure can first
            // appear here; it is rethrown like the others.
            try {
                if(input != null) {
                    input.close();
                }

                if(output != null) {
                    output.close();
                }
            }
            catch(IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds the asset-relative path for position under the gallery folder. It returns "" when
     * the array entry is empty.
     */
    private String getPhotoPath(final int position) {
        String filePath = "";
        // position must fall inside this array; it indexes the same positions the adapter shows,
        // although the adapter reads Gallery94535_photo_index_files.
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery94535_photo_files);
        if(!filePath.equals(photoFiles[position])) {
            filePath = "Gallery94535" + "/" + "gallery_629911_385992_94535" + "/" + photoFiles[position];
        }

        return filePath;
    }

    /**
     * Uses one of two routes. Before Gingerbread, and only when the helper reports no chooser
     * support, it streams the asset straight to WallpaperManager. Otherwise it exports a copy,
     * finds or creates a MediaStore row for it and offers an ATTACH_DATA chooser. If no app
     * handles the chooser, it shows WallpaperHelper's fallback when there is one, and otherwise
     * sets the stream directly. It does nothing when canSetWallpaper is false or the asset path is
     * empty.
     */
    private void setAsWallpaper(final int position) {
        Uri exportedUri;
        Intent intent;
        if(Gallery94535.canSetWallpaper) {
            String assetPath;
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
                assetPath = this.getPhotoPath(position);
                if(!"".equals(assetPath)) {
                    try {
                        // The flag is raised before setStream so that the WALLPAPER_CHANGED
                        // broadcast this call triggers is recognised; it is lowered again if the
                        // set fails.
                        this.wallpaperPending = true;
                        // try-with-resources closes the asset stream whether setStream succeeds or
                        // throws.
                        try(InputStream assetStream = this.getResources().getAssets().open(assetPath)) {
                            WallpaperManager.getInstance(this).setStream(assetStream);
                        }
                        this.getActivityTitleForAnalytics();
                    }
                    catch(IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return;
            }

            if(Gallery94535.canSetWallpaper) {
                assetPath = this.getPhotoPath(position);
                if(!"".equals(assetPath)) {
                    // canSetWallpaper is known to be true here, so the copy is saved under the
                    // "wallpaper" base name.
                    exportedUri = this.exportPhoto(position, Gallery94535.canSetWallpaper);
                    File exportedFile = new File(exportedUri.getPath());
                    String path = exportedFile.getAbsolutePath();
                    // Looks for an existing MediaStore row whose _data column holds the exported
                    // file's absolute path.
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
                    Uri contentUri = null;
                    if(cursor != null && cursor.moveToFirst()) {
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                    }
                    else if(exportedFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", path);
                        contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if(cursor != null) {
                        cursor.close();
                    }

                    if(contentUri != null) {
                        // ATTACH_DATA with an image type reaches apps that offer "set as",
                        // including wallpaper pickers.
                        intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // These grants let the chosen app open the content Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chosen app run in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();
                        try {
                            this.startActivity(chooser);
                            return;
                        }
                        catch(ActivityNotFoundException e) {
                            if(WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                                return;
                            }

                            // Last resort when neither a chooser target nor a fallback exists: the
                            // wallpaper is set directly, as on the older route.
                            try {
                                if(!"".equals(assetPath)) {
                                    this.wallpaperPending = true;
                                    try(InputStream assetStream = this.getResources().getAssets().open(assetPath)) {
                                        WallpaperManager.getInstance(this).setStream(assetStream);
                                    }
                                    this.getActivityTitleForAnalytics();
                                    return;
                                }
                            }
                            catch(IOException e2) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                            catch(NullPointerException ignoredEx) {
                            }
                        }

                        return;
                    }
                }

                return;
            }

            return;
        }

        return;
    }

    @Override
    public final void openPhotoDetail(final int position) {
        try {
            Intent intent = new Intent(this, Class.forName("com.talsalia.Aerobic.Exercise.Dance.Exercise.Gallery94535_Content"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        }
        catch(ClassNotFoundException ignoredEx) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery94535_activity_title);
    }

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
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Uses the parent helper shared by all instances, passing the "material" style key.
        return Gallery94535.parentHelper.isParentReachable(this, "material");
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
     * The menu entries come from PhotoViewHolder.onCreateContextMenu: the item id is the adapter
     * position and the group id picks the action, 1 for wallpaper and 3 for share.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        // getAdapterPosition returns RecyclerView.NO_POSITION for an unbound holder.
        // Such items are left to the superclass.
        if(itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch(item.getGroupId()) {
            case 1: {
                if(!Gallery94535.canSetWallpaper) {
                    break;
                }

                // Stored before any permission prompt so that the result callback can resume with
                // the same photo.
                this.pendingRequestCode = 2;
                this.pendingPosition = itemId;
                if(ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    // When the platform wants a rationale, a dialog explains the request first;
                    // both buttons share one listener, which filters on the button pressed.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        String prompt = this.getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(final DialogInterface dialog, final int which) {
                                // Only the positive button re-requests the permission.
                                if(which != DialogInterface.BUTTON_POSITIVE) {
                                    return;
                                }

                                ActivityCompat.requestPermissions(Gallery94535.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery94535.this.pendingRequestCode);
                            }
                        };

                        new android.support.v7.app.AlertDialog.Builder(this).setMessage(prompt).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create().show();
                    }
                    else {
                        // Uses request code 2, the same code that onRequestPermissionsResult
                        // checks.
                        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                    }
                }
                else {
                    // The permission is already held, so the wallpaper is set at once.
                    this.setAsWallpaper(this.pendingPosition);
                }

                break;
            }
            case 2: {
                break;
            }
            case 3: {
                if(!Gallery94535.canShare) {
                    break;
                }

                Intent shareChooser;
                if(Gallery94535.canShare) {
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("image/jpeg");
                    // The item id is the adapter position, so it maps directly to the asset path.
                    String photoPath = this.getPhotoPath(itemId);
                    if(!"".equals(photoPath)) {
                        // Shares the asset through the app's content provider, with the
                        // asset-relative path appended to the provider's authority Uri, so no copy
                        // is written to storage.
                        shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.talsalia.Aerobic.Exercise.Dance.Exercise.provider.FileAssetProvider/" + photoPath));
                        shareChooser = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
                    }
                    else {
                        shareChooser = null;
                    }
                }
                else {
                    shareChooser = null;
                }

                if(shareChooser != null) {
                    this.startActivity(shareChooser);
                }

                break;
            }
            default: {
                return super.onContextItemSelected(item);
            }
        }

        // true marks the menu item as handled, so no other handler processes it.
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter wallpaperFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Registered before the layout is set up, paired with the unregister call in onDestroy.
        this.registerReceiver(this.wallpaperReceiver, wallpaperFilter);
        // -1 marks the theme id as not loaded yet.
        if(this.themeId == -1) {
            this.themeId = ConfigLoader.loadThemeId(this);
        }

        this.setToolbarTitle(R.string.Gallery94535_activity_title);
        this.recyclerView = this.findViewById(R.id.recycler);
        if(this.recyclerView != null) {
            // Fit at least three thumbnails across the shorter screen side and stretch them to fill the width
            Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Worked example on a 1000x1800 display: min(333, 600) gives 333, and 1000/333 gives 3
            // columns. Because 1000/333.0 is about 3.003, the count rounds up to 4, and the width
            // becomes 1000/4 = 250. On 1080x1920 the division is exact, so the result is 3 columns
            // of 360.
            this.columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.columnWidth;
            // Rounds the count up when the width does not divide evenly; the width is then
            // recomputed so that the columns fill the screen exactly.
            if(this.columnCount < (double)display.getWidth() / this.columnWidth) {
                ++this.columnCount;
            }

            this.columnWidth = display.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            switch(this.layoutMode) {
                case 0: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                }
                default: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new Gallery94535.PhotoAdapter(this, this.columnWidth, this);
            if(this.layoutMode == 1) {
                // The spacing decoration is only added in grid mode.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }

            this.recyclerView.setAdapter(this.adapter);
        }

        // Loads an ad into contentAdLayout; onDelayedAdLoad repeats the same call.
        AdHelper.loadAd(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdHelper.loadAd(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the receiver is registered once per instance.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] results) {
        // Only code 2 belongs to the wallpaper flow; any other code goes to the superclass.
        if(requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, results);
        }
        else if(results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            this.setAsWallpaper(this.pendingPosition);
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
    protected void setContentView() {
        // The layout must contain R.id.recycler; without it, onCreate skips building the grid.
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds each name from Gallery94535_photo_index_files to a square thumbnail of the size
     * computed in onCreate. The list is read once in the constructor, so the item count stays
     * fixed while the adapter lives.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageLoader imageLoader;
        int photoFilesArrayId;
        String[] photoFiles;
        Resources resources;
        private PhotoClickListener clickListener;
        private final LayoutInflater inflater;
        private int thumbnailSize;

        public PhotoAdapter(final Context context, final int thumbnailSize, final PhotoClickListener clickListener) {
            this.imageLoader = null;
            this.photoFilesArrayId = R.array.Gallery94535_photo_index_files;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder genericHolder, final int position) {
            PhotoViewHolder holder = ((PhotoViewHolder)genericHolder);
            if(holder != null && holder.thumbnail != null) {
                // Builds the same folder prefix as getPhotoPath, but from the index array.
                String thumbPath = "Gallery94535" + "/" + "gallery_629911_385992_94535" + "/" + this.photoFiles[position];
                ImageLoadCallback loadCallback = new ImageLoadCallback(holder.thumbnail, thumbPath);
                // The tag records the path the view is waiting for, and it is cleared when the
                // image is available at once.
                holder.thumbnail.setTag(thumbPath);
                // A non-null drawable is shown immediately; otherwise the view is left to
                // loadCallback.
                BitmapDrawable drawable = this.imageLoader.loadImage(thumbPath, loadCallback);
                if(drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Each holder receives the thumbnail size and the listener, so the size is fixed when
            // the view is created rather than when it is bound.
            return new Gallery94535.PhotoAdapter.PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false), this.thumbnailSize, this.clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener clickListener;
            ImageView thumbnail;

            public PhotoViewHolder(final View view, final int thumbSize, final PhotoClickListener clickListener) {
                super(view);
                this.thumbnail = null;
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // A context menu is only attached when at least one of its two actions is
                // available.
                if(Gallery94535.canSetWallpaper || Gallery94535.canShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = view.findViewById(R.id.thumbnail);
                if(this.thumbnail != null) {
                    // Forces a square thumbnail, thumbSize pixels on each side.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(final View view) {
                if(this.clickListener != null) {
                    // This can be NO_POSITION if the holder is not bound at the moment of the
                    // click.
                    int position = this.getAdapterPosition();
                    this.clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
                // The position goes into the menu as the item id, and the group ids 1 and 3 tell
                // onContextItemSelected which action was picked.
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(Gallery94535.canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if(Gallery94535.canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

    }

    /**
     * Listens for WALLPAPER_CHANGED and shows a success toast only for a set that this activity
     * started directly.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // The chooser route never raises the flag, so wallpaper changes made there or by other
            // apps show no toast.
            if(Gallery94535.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery94535.this.wallpaperPending = false;
            }
        }
    }

}
