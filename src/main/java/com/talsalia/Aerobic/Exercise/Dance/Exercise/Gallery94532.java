/*
 * Shows a set of photo assets as a RecyclerView grid of square thumbnails, opening a detail screen
 * on tap and offering set-as-wallpaper and share from a long-press menu. A wallpaper choice stores
 * the photo's position in pendingPosition, which outlives the storage-permission request so
 * onRequestPermissionsResult can finish the job. Setting a wallpaper either writes the asset
 * straight to WallpaperManager, or copies it to the public pictures folder, maps it to a
 * MediaStore URI and hands that to an ATTACH_DATA chooser. The wallpaperPending flag ties direct
 * writes to the WALLPAPER_CHANGED receiver, which is registered in onCreate and removed in
 * onDestroy.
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

public class Gallery94532
  extends AndromoActivity
  implements PhotoClickListener
{
  /**
   * Static, so every instance and PhotoViewHolder read the same value; it decides whether the
   * context menu gets a share item.
   */
  private static boolean shareEnabled = true;
  /**
   * Evaluated once when the class loads; gates the wallpaper menu item, its context-menu case and
   * setAsWallpaper.
   */
  private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
  private static ParentHelper navHelper = new ParentHelper();
  
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  /**
   * Set to 2 before a permission request so the rationale dialog's listener asks with the same
   * code that onRequestPermissionsResult accepts.
   */
  int permissionRequestCode;
  /**
   * Holds the chosen adapter position while the permission request or rationale dialog is pending.
   */
  private int pendingPosition;
  int themeId = -1;
  private int selectedIndex = -1;
  /**
   * True only between a direct WallpaperManager write and the next WALLPAPER_CHANGED broadcast, so
   * the success toast follows this screen's own writes.
   */
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
  /**
   * Both are derived from the display size in onCreate; itemWidth is the side of each square
   * thumbnail.
   */
  private int itemWidth = 0;
  private int spanCount = 0;
  PhotoAdapter photoAdapter;
  // 0 = list, 1 = grid
  private int layoutType = 1;
  
  // Copies the photo asset into the public pictures folder and returns its file URI.
  private Uri exportPhoto(int position, boolean asWallpaper)
  {
    // An empty entry in the photo array yields "", and the method then returns null.
    String path = getPhotoPath(position);
    Uri location = null;
    
    if (!"".equals(path))
    {
      location = Uri.parse(path);
      if (location != null)
      {
        String fileName = location.getLastPathSegment();
        // The extension keeps its dot, so "beach.png" gives ".png"; a name without a dot gives "".
        String ext = (fileName == null) || (fileName.lastIndexOf(".") < 0) ? "" : fileName.substring(fileName.lastIndexOf("."));
        
        if (asWallpaper)
        {
          // For wallpapers the base name is always replaced by "wallpaper" and the extension kept,
          // so "beach.png" is saved as wallpaper.png, or wallpaper1.png if that exists.
          if ((fileName == null) || ("".equals(fileName)))
          {
            fileName = "wallpaper";
            ext = ".jpg";
          }
          else
          {
            ext = (fileName.lastIndexOf(".") < 0) ? "" : fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
          }
        }
        else if ((fileName == null) || ("".equals(fileName)))
        {
          fileName = "image";
          ext = ".jpg";
        }
        
        String imgUri = null;

        // FROYO and later use the public pictures API; older builds build the same Pictures path
        // under the external storage root.
        File picsDir = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) ?
                new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), File.separator +
                        "Aerobic Exercise Dance Exercis") :
                new File(Environment.getExternalStorageDirectory()
                        + File.separator + "Pictures" + File.separator +
                        "Aerobic Exercise Dance Exercis");
        // Created on the first export; later exports reuse the folder.
        if (!picsDir.exists())
          picsDir.mkdirs();
        String absPath = picsDir.getAbsolutePath();
        if (absPath != null)
          imgUri = uniqueFilePath(absPath, fileName, ext);
        Uri imageLoc = null;
        File file = null;
        if (imgUri != null)
        {
          imageLoc = Uri.parse(imgUri);
          if (imageLoc != null)
            file = new File(imageLoc.getPath());
        }
      
        if (file != null)
          try
          {
            // openFd opens the same asset path; an asset stored compressed throws here and lands
            // in the catch below.
            copyAsset(getResources().getAssets().openFd(path), file);
            // The media scan lets MediaStore and gallery apps index the new file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageLoc));
          }
          catch (IOException e)
          {
            e.printStackTrace();
            // A failed copy leaves no partial file, so the caller's check that the file exists
            // skips it.
            file.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        // The file URI is returned even after a failed copy; it is null only when no destination
        // name could be formed.
        location = imageLoc;
      }
    }
    return location;
  }
  
  // Returns a file:// URI in the directory for a name that is not taken yet.
  private static String uniqueFilePath(String dir, String baseName, String ext)
  {
    int i = 0;
    String str = baseName + ext;
    File file = new File(dir, str);
    // Tries the plain name, then appends 1, 2, … before the extension; with photo.jpg and
    // photo1.jpg present, "photo" and ".jpg" give photo2.jpg.
    for (;;)
    {
      if (!file.exists())
      {
        return "file://" + dir + File.separator + str;
      }
      i++;
      str = baseName + String.valueOf(i) + ext;
      file = new File(dir, str);
    }
  }

  /**
   * Copies the asset's bytes into dest in 8 KB chunks; the stream from createInputStream covers
   * only this asset's range of the package file.
   */
  private static void copyAsset(AssetFileDescriptor afd,
                                           File dest)
          throws IOException
  {
    InputStream in = null;
    OutputStream out = null;
    try
    {
      in = new BufferedInputStream(afd.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(dest));
      int b;
      byte[] buffer = new byte[8192];
      // read returns -1 at end of data, and only the b bytes actually read are written.
      while ((b = in.read(buffer)) != -1)
        out.write(buffer, 0, b);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      // Closing out flushes its buffer to the file; any failure is rethrown so exportPhoto's catch
      // deletes the file.
      try
      {
        if (in != null)
          in.close();
        if (out != null)
          out.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
        throw e;
      }
    }
  }
  
  /**
   * Uses the full-size photo_files array, while PhotoAdapter lists photo_index_files, so the same
   * position must index both; an empty entry stays "" and callers treat that as no photo.
   */
  private String getPhotoPath(int position)
  {
    String str = getResources().getStringArray(R.array.Gallery94532_photo_files)[position];
    if (!"".equals(str))
      str = "Gallery94532/gallery_629911_385992_94532/" + str;
    return str;
  }
  
  /**
   * Picks one of three ways to set the wallpaper: a direct stream write on old systems, a system
   * "set as" chooser, or a direct write when no app answers the chooser.
   */
  private void setAsWallpaper(int position)
  {
    if (!wallpaperEnabled)
      return;
    // Before GINGERBREAD, and without chooser support, the asset is written straight to
    // WallpaperManager.
    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.isChooserSupported()))
    {
      String path = getPhotoPath(position);
      if (!"".equals(path))
        try
        {
          // Set before setStream so the WALLPAPER_CHANGED broadcast that follows the write finds
          // it true.
          wallpaperPending = true;
          try (InputStream inputStream = getResources().getAssets().open(path))
          {
            WallpaperManager.getInstance(this).setStream(inputStream);
          }
          getActivityTitleForAnalytics();
        }
        catch (IOException e)
        {
          // Cleared on failure so an unrelated later wallpaper change shows no success toast.
          wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      return;
    }
    if (wallpaperEnabled)
    {
      String path = getPhotoPath(position);
      if (!"".equals(path))
      {
        // The chooser's receiving apps need a real file, so the asset is exported to the pictures
        // folder first.
        Uri uri = exportPhoto(position, wallpaperEnabled);
        File file = new File(uri.getPath());
        String path2 = file.getAbsolutePath();
        // Looks for an existing MediaStore row whose _data column equals the exported file's
        // absolute path.
        Cursor cursor = getContentResolver().query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            
            new String[] { "_id" }, "_data=? ",
          
            new String[] { path2 }, null);
        Uri contentUri = null;
        if ((cursor != null) && (cursor.moveToFirst()))
        {
          int index = cursor.getInt(cursor.getColumnIndex("_id"));
          contentUri = Uri.withAppendedPath(
                  android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                  String.valueOf(index));
        }
        else if (file.exists())
        {
          ContentValues values = new ContentValues();
          values.put("_data", path2);
          contentUri = getContentResolver().insert(
                  android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                  values);
        }
        if (cursor != null)
          cursor.close();
        if (contentUri != null)
        {
          // ATTACH_DATA with an image type lets the user choose an app that uses the picture; the
          // grant flags let that app open the content URI.
          Intent intent = new Intent("android.intent.action.ATTACH_DATA");
          intent.setDataAndType(contentUri, "image/*");
          intent.putExtra("mimeType", "image/*");
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
          chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();
          try
          {
            startActivity(chooser);
            return;
          }
          catch (ActivityNotFoundException ex)
          {
            // Reached when no activity handles the chooser; a fallback screen is preferred when
            // WallpaperHelper offers one.
            if (WallpaperHelper.hasFallback())
            {
              WallpaperHelper.showFallback(this);
              return;
            }
            try
            {
              if (!"".equals(path))
                try
                {
                  // Otherwise the asset is written directly, marking the write as pending like the
                  // pre-GINGERBREAD path.
                  wallpaperPending = true;
                  try (InputStream inputStream = getResources().getAssets().open(path))
                  {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(inputStream);
                  }
                  getActivityTitleForAnalytics();
                  return;
                }
                catch (IOException e)
                {
                  wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  return;
                }
            }
            catch (NullPointerException e) {}
            return;
          }
        }
      }
    }
  }
  
  /**
   * Opens the detail activity, loaded by class name, with the tapped position in "index_position";
   * CLEAR_TOP brings an existing instance forward instead of stacking a new one, and a missing
   * class does nothing.
   */
  @Override
  public final void openPhotoDetail(int position)
  {
    try
    {
      Class<?> cls = Class.forName("com.talsalia.Aerobic.Exercise.Dance.Exercise.Gallery94532_Content");
      Intent intent = new Intent(this, cls);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
      ActivityLauncher.launch(this, intent);
    }
    catch (ClassNotFoundException e) {}
  }
  
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery94532_activity_title);
  }
  
  protected String getActivityTypeForAnalytics()
  {
    return "Photo Index";
  }
  
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }
  
  /**
   * Parent screen class names come from a resource array for the base class's up navigation.
   */
  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }
  
  protected boolean isDetailActivity()
  {
    return false;
  }
  
  /**
   * Delegates to the shared helper with the "material" key.
   */
  protected boolean isParentReachable()
  {
    return navHelper.isParentReachable(this, "material");
  }
  
  protected boolean isToolbarEnabled()
  {
    return true;
  }
  
  public void onBackPressed()
  {
    super.onBackPressed();
  }
  
  /**
   * onCreateContextMenu puts the adapter position in the item id and the action in the group id: 1
   * sets the wallpaper, 3 shares.
   */
  public boolean onContextItemSelected(MenuItem item)
  {
    int position = item.getItemId();
    // NO_POSITION means the holder was no longer bound when the menu opened.
    if (position == RecyclerView.NO_POSITION)
      return super.onContextItemSelected(item);
    switch (item.getGroupId())
    {
    default: 
      return super.onContextItemSelected(item);
    case 1: 
      if (!wallpaperEnabled)
        break;
      permissionRequestCode = 2;
      pendingPosition = position;
      if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
      {
        // After an earlier denial a rationale dialog appears first; only its OK button sends the
        // request, and the answer arrives in onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
        {
          String permissionRationale = getString(R.string.file_save_permission_request);
          DialogInterface.OnClickListener rationaleListener = new DialogInterface.OnClickListener()
          {
            public final void onClick(DialogInterface dialog, int which)
            {
              if (which != DialogInterface.BUTTON_POSITIVE)
                return;
              ActivityCompat.requestPermissions(Gallery94532.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, permissionRequestCode);
            }
          };
          new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionRationale).setPositiveButton(android.R.string.ok, rationaleListener).setNegativeButton(android.R.string.cancel, rationaleListener).create().show();
          return true;
        }
        ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
        return true;
      }
      // With the permission already held the wallpaper is set at once.
      setAsWallpaper(pendingPosition);
      break;
    case 2: 
      break;
    case 3: 
      if (shareEnabled) {
        Intent shareIntent = null;
        if (shareEnabled)
        {
          Intent intent = new Intent("android.intent.action.SEND");
          intent.setType("image/jpeg");
          String photoPath = getPhotoPath(position);
          if (!"".equals(photoPath))
          {
            // The share stream is a content URI through the app's FileAssetProvider with the asset
            // path appended, so no copy to storage is made.
            intent.putExtra("android.intent.extra.STREAM", Uri.parse(
                        "content://com.talsalia.Aerobic.Exercise.Dance.Exercise.provider.FileAssetProvider/" +
                                photoPath));
            shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
          }
        }
        if (shareIntent != null)
        {
          startActivity(shareIntent);
          return true;
        }
      }
      
      break;
    }
    // Groups 1 to 3 count as handled even when nothing was started, such as when wallpapers are
    // disabled.
    return true;
  }
  
  @SuppressWarnings("deprecation")
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Registered first so it exists for the whole life of the activity; onDestroy unregisters it.
    IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
    registerReceiver(wallpaperReceiver, filter);
    // -1 means the theme has not been loaded yet.
    if (themeId == -1)
    {
      themeId = ConfigLoader.loadThemeId(this);
    }
    
    setToolbarTitle(R.string.Gallery94532_activity_title);
    
    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null)
    {
      // Thumbnails are about a third of the shorter side; e.g. 1000×1600 gives min(333, 533) =
      // 333, 1000/333 = 3 columns, but 1000/333.0 ≈ 3.003, so spanCount becomes 4 and itemWidth
      // 1000/4 = 250, filling the width exactly.
      Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      spanCount = (display.getWidth() / itemWidth);
      if (spanCount < (double) display.getWidth() / itemWidth) {
        spanCount += 1;
      }
      itemWidth = (display.getWidth() / spanCount);
      recyclerView.setHasFixedSize(true);
      // layoutType is 1 here, so the grid is used; any other value gives a single-column list.
      switch (layoutType)
      {
      case 0: 
      default: 
        layoutManager = new LinearLayoutManager(this);
        break;
      case 1: 
        layoutManager = new GridLayoutManager(this, spanCount);
        break;
      }
      recyclerView.setLayoutManager(layoutManager);
      photoAdapter = new PhotoAdapter(this, itemWidth, this);
      if (layoutType == 1) {
        // Spacing is added only in the grid layout.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }
      recyclerView.setAdapter(photoAdapter);
    }
    AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
  }
  
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }
  
  /**
   * Retries loading the ad into the same container when the base class signals a delayed load.
   */
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();
    AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(wallpaperReceiver);
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    return super.onOptionsItemSelected(item);
  }
  
  protected void onPause()
  {
    super.onPause();
  }
  
  /**
   * Only code 2 is handled here; an empty grantResults, as when the request is interrupted, leaves
   * the wallpaper unset.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    if (requestCode != 2)
    {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    }
    if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
      setAsWallpaper(pendingPosition);
    }
  }
  
  protected void onResume()
  {
    super.onResume();
  }
  
  protected void onStart()
  {
    super.onStart();
  }
  
  protected void onStop()
  {
    super.onStop();
  }
  
  /**
   * Called by the base class to inflate this screen's layout.
   */
  protected void setContentView()
  {
    setContentView(R.layout.photo_index_main);
  }
  
  /**
   * Binds one square thumbnail per entry of the index photo array and gives each holder the click
   * listener that opens the detail screen.
   */
  public static final class PhotoAdapter
    extends RecyclerView.Adapter
  {
    private final LayoutInflater inflater;
    private ImageLoader imageLoader = null;
    int photoArrayResId = R.array.Gallery94532_photo_index_files;
    Resources resources;
    String[] photoFiles;
    private int itemWidth;
    private PhotoClickListener listener;
    
    public PhotoAdapter(Context context, int width, PhotoClickListener clicklistener)
    {
      inflater = LayoutInflater.from(context);
      imageLoader = ImageLoader.getInstance(context);
      resources = context.getResources();
      // The item count is fixed by the array read here.
      photoFiles = resources.getStringArray(photoArrayResId);
      itemWidth = width;
      listener = clicklistener;
    }
    
    public final int getItemCount()
    {
      return photoFiles.length;
    }
    
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
    {
      final Gallery94532.PhotoAdapter.PhotoViewHolder holder = (Gallery94532.PhotoAdapter.PhotoViewHolder)viewHolder;
      if ((holder != null) && (holder.thumbnail != null))
      {
        String path = "Gallery94532/gallery_629911_385992_94532/" + photoFiles[position];
        ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, path);

        // The view is tagged with the requested path while a load may be pending; a drawable
        // returned at once is shown immediately and the tag cleared.
        holder.thumbnail.setTag(path);
        BitmapDrawable bitmap = imageLoader.loadImage(path, callback);
        if (bitmap != null)
        {
          holder.thumbnail.setImageDrawable(bitmap);
          holder.thumbnail.setTag(null);
        }
      }
    }
    
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i)
    {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
      // Each holder gets the computed itemWidth so every cell is square.
      return new PhotoAdapter.PhotoViewHolder(view, itemWidth, listener);
    }
    public static final class PhotoViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener
    {
      private PhotoClickListener listener;
      ImageView thumbnail = null;

      public PhotoViewHolder(View view, int itemWidth, PhotoClickListener clicklistener)
      {
        super(view);
        listener = clicklistener;
        view.setOnClickListener(this);
        // A context menu is attached only when at least one of its actions is enabled.
        if ((Gallery94532.wallpaperEnabled) || (shareEnabled)) {
          view.setOnCreateContextMenuListener(this);
        }
        thumbnail = view.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
        }
      }

      public final void onClick(View view)
      {
        if (listener != null)
        {
          // getAdapterPosition can be NO_POSITION during layout changes and is passed on as is.
          int index = getAdapterPosition();
          listener.openPhotoDetail(index);
        }
      }

      public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuinfo)
      {
        // The position becomes the menu item id and the group id picks the action, both read back
        // in onContextItemSelected.
        int i = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (Gallery94532.wallpaperEnabled) {
          menu.add(1, i, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, i, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }
  
  /**
   * Inner class, so it reads and clears the activity's wallpaperPending; any WALLPAPER_CHANGED
   * broadcast reaches it, but only one that follows a direct write shows the toast.
   */
  private final class WallpaperSetReceiver
    extends BroadcastReceiver
  {
    private WallpaperSetReceiver() {}
    
    public final void onReceive(Context context, Intent intent)
    {
      if (!wallpaperPending) {
        return;
      }
      Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
      wallpaperPending = false;
    }
  }
}
