/*
 * Shows a swipeable pager of photos bundled as app assets and lets the user toggle captions, share
 * the current photo, or set it as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment per
 * entry of the photo file string array and keeps weak references to live pages, so a caption
 * toggle can reach pages other than the visible one. Wallpaper requests go through
 * checkStoragePermission and then applyAsWallpaper, which either streams the asset straight to
 * WallpaperManager or copies it to the public Pictures folder through saveImageToPictures,
 * resolves a MediaStore uri and opens an ATTACH_DATA chooser. The captionsVisible flag is shared
 * by the page callbacks, the menu handler and saved state under the "CaptionState" key. The
 * wallpaperPending flag links the direct-set path to the receiver that is registered in onCreate
 * and unregistered in onDestroy.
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

public class Gallery94533_Content extends AndromoActivity implements
    ViewPager.OnPageChangeListener {
  /**
   * Static, so one helper serves every instance of this activity; it is read only by
   * isParentReachable.
   */
  private static AndromoActivity.ParentHelper parentHelper = new AndromoActivity.ParentHelper();

  PhotoViewPager pager;
  PhotoPagerAdapter adapter;
  int selectedIndex = -1;

  /**
   * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
   */
  private boolean readIndexExtra = true;

  /**
   * Evaluated once per instance at construction; it gates the wallpaper menu items, the context
   * menu entry and all of applyAsWallpaper.
   */
  private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
  private boolean shareEnabled = true;
  private boolean captionsEnabled = true;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  /**
   * Set to true just before a direct WallpaperManager.setStream call and reset to false when that
   * call fails, so the receiver only reacts to changes this activity started.
   */
  private boolean wallpaperPending = false;

  /**
   * Starts from captionsEnabled; onCreate and onRestoreInstanceState overwrite it with the saved
   * value.
   */
  private boolean captionsVisible = captionsEnabled;

  private ImageLoader imageLoader = null;

  /**
   * Registered for ACTION_WALLPAPER_CHANGED; it shows the success toast once per pending request
   * and then clears the flag, so wallpaper changes made elsewhere stay silent.
   */
  private class WallpaperChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully,
          Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  private Uri saveImageToPictures(final int photoIndex,
                                  final boolean isWallpaper) {
    Uri pic = null;
    Uri sourcePhoto = null;

    File destination = null;

    String photopath = getPhotoPath(photoIndex);
    String filename = "";
    String ext = ".jpg";

    if (!"".equals(photopath)) {
      // Convert the asset path to a source Uri
      sourcePhoto = Uri.parse(photopath);
      if (sourcePhoto != null) {
        // Format the Pictures\Aerobic Exercise Dance Exercis destination and filename
        filename = sourcePhoto.getLastPathSegment();
        // The extension runs from the last dot onward, so "a.b.jpg" gives ".jpg" and a name with
        // no dot gives an empty extension.
        ext = (filename == null || filename.lastIndexOf(".") < 0) ? "" : filename.substring(filename.lastIndexOf("."));
        if (isWallpaper) {
          if (filename != null && !"".equals(filename)) {
            ext = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf("."));
            filename = "wallpaper";
          } else {
            filename = "wallpaper";
            ext = ".jpg";
          }
        } else {
          if (filename == null || "".equals(filename)) {
            filename = "image";
            ext = ".jpg";
          }
        }
        // Set the proper public folder destination to save the image
          File picPath;
        // getExternalStoragePublicDirectory needs API 8 (FROYO); on older builds the same Pictures
        // path is assembled by hand from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            picPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
              java.io.File.separator +
                "Aerobic Exercise Dance Exercis");
        } else {
            picPath = new File(Environment.getExternalStorageDirectory() +
              java.io.File.separator +
              Environment.DIRECTORY_PICTURES +
              java.io.File.separator +
              "Aerobic Exercise Dance Exercis");
        }
        // Creates the folder and any missing parents on the first save.
        if (!picPath.exists()) {
          picPath.mkdirs();
        }
        String directory = picPath.getAbsolutePath();
        if (directory == null) {
          return pic;
        }
        // Find a unique filename for the destination
        directory = uniqueFileUri(directory, filename, ext);
        if (directory != null) {
          // Set proper locations and streams
          pic = Uri.parse(directory);
          if (pic != null) {
            destination = new File(pic.getPath());
          }
        }
        try {
          if (destination != null) {
            // AssetManager.openFd throws an IOException for an asset stored compressed in the
            // package, and that exception lands in the catch below.
            copyAsset(this.getResources().getAssets().openFd(photopath), destination);
            // Refresh library so the image will be available in the MediaStore and Gallery
            final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scan broadcast carries the new file's Uri so MediaStore indexes the copy, which
            // applyAsWallpaper then looks up by its path.
            mediaScanIntent.setData(pic);
            sendBroadcast(mediaScanIntent);
          }
        } catch (final IOException e) {
          e.printStackTrace();
          // Remove any partial copy so the caller finds no file to offer
          destination.delete();
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    }
    return pic;
  }

  private static String uniqueFileUri(String directory, String filename, String ext) {
    File w = new File(directory, filename + ext);

    int index = 0;
    while (w.exists()) {
      index++;
      w = new File(directory, filename + index + ext);
    }
    return "file://" + directory + File.separator + w.getName();
  }

  /**
   * Set to 2 before each request; onRequestPermissionsResult compares against the literal 2, so
   * the two values must stay equal.
   */
  private int permissionRequestCode;

  /**
   * The entry point for every wallpaper action. When WRITE_EXTERNAL_STORAGE is already granted, it
   * applies the current page at once. Otherwise it requests the permission, first showing a
   * rationale dialog when the system asks for one, and a grant continues in
   * onRequestPermissionsResult.
   */
  private void checkStoragePermission() {
    // Assign current request code to WRITE_EXTERNAL_STORAGE code.
    permissionRequestCode = 2;

      // Check if the Storage permission has been granted
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {
          // Permission is missing and must be requested.
          // Should we show an explanation?
          if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                  Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              // Show an explanation to the user *asynchronously* -- don't block
              // this thread waiting for the user's response! After the user
              // sees the explanation, try again to request the permission.
              DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                  // Both dialog buttons share this listener; only the positive button re-requests
                  // the permission, and cancel just dismisses the dialog.
                  public void onClick(DialogInterface dialog, int which) {
                      switch (which) {
                          case DialogInterface.BUTTON_POSITIVE:
                              // re-request
                              ActivityCompat.requestPermissions(Gallery94533_Content.this,
                                      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                      permissionRequestCode);
                              break;
                      }
                  }
              };
              String fileSavePermissionRequest = getString(R.string.file_save_permission_request);
              new android.support.v7.app.AlertDialog.Builder(this)
                      .setMessage(fileSavePermissionRequest)
                      .setPositiveButton(android.R.string.ok, listener)
                      .setNegativeButton(android.R.string.cancel, listener)
                      .create().show();
          } else {
              // No explanation needed, we can request the permission.
              ActivityCompat.requestPermissions(this,
                      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                      permissionRequestCode);
          }
      } else {
          // Permission has already been granted
          applyAsWallpaper(pager.getCurrentItem());
      }
  }

  /**
   * Handles only request code 2 and forwards every other code to the superclass. A denial or an
   * empty result array leaves the wallpaper untouched and shows no message.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode,
          String permissions[], int[] grantResults) {
      // Make sure it's our original WRITE_EXTERNAL_STORAGE request
      if (requestCode == 2) {
          if (grantResults.length > 0 &&
                  grantResults[0] == PackageManager.PERMISSION_GRANTED) {
              // Uses whichever page is current when the result arrives, which may differ from the
              // page shown when the request started.
              applyAsWallpaper(pager.getCurrentItem());
          }
      } else {
          super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
  }

  /**
   * An index outside 0..getCount()-1 is ignored, so callers may pass position + 1 past the last
   * page. The fragment comes from the adapter's instantiateItem, which returns the page fragment
   * it already holds or builds one through getItem, and in both cases records it in fragmentRefs.
   */
  private void setCaptionVisible(final int index, final boolean isVisible,
      final boolean isUserInitiated) {
    PhotoViewerFragment curItem;

    if (index >= 0 && index < adapter.getCount()) {
      curItem = (PhotoViewerFragment) adapter.instantiateItem(
          pager, index);
      if (curItem != null) {
        curItem.setCaptionVisible(isVisible, isUserInitiated);
      }
    }
  }

  /**
   * Streams the asset to dest in 8 KB chunks until read returns -1. Errors are logged and
   * rethrown, which lets saveImageToPictures delete the partial file and show its failure toast.
   */
  private static void copyAsset(final AssetFileDescriptor fd, final File dest)
      throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new BufferedInputStream(fd.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(dest));
      final byte[] buf = new byte[8192];
      int len;
      while ((len = in.read(buf)) != -1) {
        out.write(buf, 0, len);
      }
    } catch (final IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      // A failure while closing is reported and rethrown
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (final IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  private Intent createShareIntent(final int index) {
    Intent shareIntent = null;
    Uri imageUri = null;
    String photopath = "";

    if (shareEnabled) {
      if (shareEnabled) {
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        photopath = getPhotoPath(index);
        if (!"".equals(photopath)) {
          imageUri = Uri.parse("content://"
              + "com.talsalia.Aerobic.Exercise.Dance.Exercise.provider.FileAssetProvider"
              + "/" + photopath);
          shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        } else {
          shareIntent = null;
        }
      }

      if (shareIntent != null) {
        shareIntent = Intent.createChooser(shareIntent,
                getString(R.string.share_using));
      }
    }

    return shareIntent;
  }

  /**
   * Maps a page index to its asset path inside the gallery folder. An index out of range or an
   * empty array entry yields "", which every caller tests before using the path.
   */
  private String getPhotoPath(final int index) {
    final String folder =
      "Gallery94533/gallery_629911_385992_94533";
    String photopath = "";
    String[] photofiles = this.getResources().getStringArray(
      R.array.Gallery94533_photo_files);
    if (index >= 0 && index < photofiles.length) {
      if (!"".equals(photofiles[index])) {
        photopath = folder + "/" + photofiles[index];
      }
    }
    return photopath;
  }

  /**
   * Takes one of two routes. Before GINGERBREAD, when the chooser is unsupported, the asset is
   * streamed directly into WallpaperManager. In every other case the asset is copied to Pictures,
   * turned into a MediaStore content uri and handed to an ATTACH_DATA chooser.
   */
  private void applyAsWallpaper(final int index) {
    if (wallpaperEnabled) {
      String photopath = "";
      Uri imageUri = null;

      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
          && !WallpaperHelper.isChooserSupported()) {
        photopath = getPhotoPath(index);
        if (!"".equals(photopath)) {
          try {
            wallpaperPending = true;
            // Try-with-resources closes the asset stream once setStream returns. wallpaperPending
            // was set first so that the WALLPAPER_CHANGED broadcast triggered by setStream
            // produces the success toast.
            try (InputStream is = this.getResources().getAssets().open (photopath)) {
              WallpaperManager.getInstance(this).setStream(is);
            }
            getActivityTitleForAnalytics();
            return;
          } catch (final IOException e ) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                Toast.LENGTH_LONG).show();
            return;
          }
        }
      } else {
        if (wallpaperEnabled) {
          // Save image to Device and set wallpaper via ATTACH_DATA intent
          File destination = null;

          // get the path of the asset
          photopath = getPhotoPath(index);
          if (!"".equals(photopath)) {
            // wallpaperEnabled is true on this path, so the copy is named wallpaper plus the
            // source extension.
            imageUri = saveImageToPictures(index, wallpaperEnabled);
            destination = new File(imageUri.getPath());
            // Take the destination path String and reformat it for database search
            String filePath = destination.getAbsolutePath();
            // Look for the new destination image in the MediaStore and Gallery
            Cursor cursor = getContentResolver().query(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              new String[]{
                MediaStore.Images.Media._ID},
              MediaStore.Images.Media.DATA + "=? ",
              new String[]{filePath}, null);
            // Use the returned cursor to reformat the media uri to the proper context
            if (cursor != null && cursor.moveToFirst()) {
                // A matching row gives the content uri EXTERNAL_CONTENT_URI with the id appended;
                // for example, id 57 yields .../images/media/57.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (destination.exists()) {
                //Refresh library and add asset to the MediaStore
                ContentValues values = new ContentValues();
                // Covers the case where the scanner has not indexed the new file yet: inserting a
                // row with its DATA path gives a content uri immediately.
                values.put(MediaStore.Images.Media.DATA, filePath);
                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                // No MediaStore row and no file on disk means the copy failed, so no chooser is
                // shown.
                imageUri = null;
            }
            // The cursor is closed on every branch once the uri has been resolved.
            if (cursor != null) {
                cursor.close();
            }
            // Now imageUri should have the asset official refreshed Uri value
            if (imageUri != null) {
              // The grant flags let the chosen app open the content uri, and the "mimeType" extra
              // duplicates the type for apps that read it from extras.
              Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setDataAndType(imageUri, "image/*");
              intent.putExtra("mimeType", "image/*");
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
              Intent chooser = Intent.createChooser(intent,
                      getString(R.string.set_as_chooser_title));
              // Try creating a new task on top of the current parent task
              chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              getActivityTitleForAnalytics();
              try {
                // Throws ActivityNotFoundException when no app handles ATTACH_DATA, which leads to
                // the fallback below.
                startActivity(chooser);
              } catch (ActivityNotFoundException e) {
                // Fallback when no app handles ATTACH_DATA: open the system wallpaper picker if possible, otherwise
                // set the wallpaper straight from the asset.
                if (WallpaperHelper.hasFallback()) {
                  WallpaperHelper.showFallback(this);
                } else {
                  try {
                    if (!"".equals(photopath)) {
                      try {
                        wallpaperPending = true;
                        try (InputStream is = this.getResources().getAssets().open (photopath)) {
                          WallpaperManager.getInstance(this).setStream(is);
                        }
                        getActivityTitleForAnalytics();
                        return;
                      } catch (final IOException ex ) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                        return;
                      }
                    }
                  } catch (NullPointerException ex) {
                    // ignore exception
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  @Override
  public void onPageScrollStateChanged(final int state) {
    // not used
  }

  /**
   * While dragging, the page at position and the one after it are both on screen, so both get the
   * current caption state; at the last page, position + 1 is out of range and ignored.
   */
  @Override
  public void onPageScrolled(final int position,
      final float positionOffset, final int positionOffsetPixels) {
    setCaptionVisible(position, captionsVisible, false);
    setCaptionVisible(position + 1, captionsVisible, false);
  }

  @Override
  public void onPageSelected(final int position) {
    // Clear the pager's pending action before updating the caption
    pager.activeItem = null;

    setCaptionVisible(position, captionsVisible, false);
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery94533_activity_title);
  }
  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  /**
   * Swaps the two unpinned detail styles for their pinned counterparts and returns any other style
   * id unchanged.
   */
  @Override
  protected int getDetailOverridesResId() {
    int res = super.getDetailOverridesResId();

    if (res == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      res = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (res == R.style.DetailOverrides_UnpinnedNoImage) {
      res = R.style.DetailOverrides_PinnedNoImage;
    }

    return res;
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
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected boolean isParentReachable() {
    return parentHelper.isParentReachable(this, "material");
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
   * Dispatches on the group ids that onCreateContextMenu assigns: 1 for wallpaper and 3 for share.
   * Handled groups return true even when their feature is disabled.
   */
  @Override
  public boolean onContextItemSelected(final MenuItem item) {
    // Determine which photo is selected
    int curPhotoIndex;
    Intent shareIntent = null;

    curPhotoIndex = pager.getCurrentItem();
    if (curPhotoIndex != -1) {
      // Perform the correct context item action
      switch (item.getGroupId()) {
        case 1:
          // set as wallpaper
          if (wallpaperEnabled) {
              checkStoragePermission();
          }
          return true;
        case 2:
          // save
          return true;
        case 3:
          // share
          // get the current photo uri to use in the share activity
          if (shareEnabled) {
            shareIntent = createShareIntent(curPhotoIndex);
            if (shareIntent != null) {
              startActivity(shareIntent);
            }
          }
          return true;
        default:
          // an unexpected option item was selected
          return super.onContextItemSelected(item);
      }
    }
    // no photo is selected
    return super.onContextItemSelected(item);
  }

  /**
   * The caption state is restored before the adapter is created, so the first fragments built by
   * getItem already use it. The adapter is set before setCurrentItem so the requested index refers
   * to real pages.
   */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setToolbarTitle(R.string.Gallery94533_activity_title);

    // Restore caption visibility state using saveInstanceState
    if (savedInstanceState != null) {
      // Defaults to true when the bundle holds no "CaptionState" key.
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    } else {
      captionsVisible = captionsEnabled;
    }

    imageLoader = ImageLoader.getInstance(this);

    // Initialize and register the wallpaper hinting channel
    final IntentFilter wallpaperInputFilter = new IntentFilter(
        Intent.ACTION_WALLPAPER_CHANGED);
    // Registered before any wallpaper action can run and paired with unregisterReceiver in
    // onDestroy.
    registerReceiver(wallpaperReceiver, wallpaperInputFilter);

    adapter = new PhotoPagerAdapter(getSupportFragmentManager());

    pager = findViewById(R.id.pager);
    // Set padding and margin for pager to show a bit of adjacent screen
    pager.setPageMargin((int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
            .getDisplayMetrics()));

    // Page margin is 16dp converted to pixels; at density 2.0 that is 32 px.
    pager.setAdapter(adapter);
    pager.setOnPageChangeListener(this);
    if (readIndexExtra) {
      // Get the intent extras to see which page view to display
      final Bundle extras = getIntent().getExtras();
      int index = -1;
      if (extras != null) {
        index = extras.getInt("index_position", -1);
      }
      if (index != -1) {
        // false jumps straight to the page without a scroll animation.
        pager.setCurrentItem(index, false);
      }
    }

    // The footer banner is loaded here and again in onDelayedAdLoad.
    final LinearLayout footerAdLayout = findViewById(R.id.contentAdLayout);
    AdHelper.loadAd(this, footerAdLayout,
      AdIds.BannerIds.CONTENT);
  }

  /**
   * The group ids used here (1 and 3) must match the switch in onContextItemSelected.
   */
  @Override
  public void onCreateContextMenu(final ContextMenu menu, final View v,
      final ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);

    // Create the context menu items for the appropriate group
    if (wallpaperEnabled) {
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  /**
   * Removes inflated items for disabled features, then adds a share action at runtime using
   * R.id.share, which onOptionsItemSelected handles.
   */
  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    // Inflate the photo viewer options menu from XML
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

    // Determine which options menu selections are available
    if (menu != null) {
      if (!captionsEnabled) {
        // delete the menu related to captions
        menu.removeItem(R.id.captions);
      }
      if (!wallpaperEnabled) {
        // delete menus related to set-as-wallpaper
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }

    if (shareEnabled) {
      // add a share button to the action bar
      MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (item != null) {
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (item != null) {
          item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          item.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    final LinearLayout footerAdLayout = findViewById(R.id.contentAdLayout);
    AdHelper.loadAd(this, footerAdLayout,
      AdIds.BannerIds.CONTENT);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
    // throws IllegalArgumentException.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // Handle the pressed menu option
    int curPhotoIndex;

    int id =item.getItemId();

    if (id ==R.id.captions) {
      // XOR with true flips the flag.
      captionsVisible ^=true;

      // Show or hide the captions on all pages
      curPhotoIndex = pager.getCurrentItem();
      // Only the visible page receives isUserInitiated = true; the loop below updates the other
      // pages with false.
      setCaptionVisible(curPhotoIndex, captionsVisible, true);
      for (int index = 0; index < adapter.getCount(); index++) {
        Fragment fragment = null;
        // Cleared or collected references yield null and are skipped. Pages created later read
        // captionsVisible in getItem, so they pick up the new state.
        final WeakReference<Fragment> ref = adapter.fragmentRefs.get(index);
        if (ref != null) {
          fragment = ref.get();
        }
        final PhotoViewerFragment curItem = (PhotoViewerFragment) fragment;
        if ((index != curPhotoIndex) && (curItem != null)) {
          curItem.setCaptionVisible(captionsVisible, false);
        }
      }

      return true;
    } else if (id ==R.id.set_as_wallpaper) {
      checkStoragePermission();
      return true;
    } else if (id ==R.id.share) {
      // Generate a share intent to share this photo
      Intent shareIntent = createShareIntent(pager.getCurrentItem());
      if (shareIntent != null) {
        startActivity(shareIntent);
      }
      return true;
    } else {
      // Could not perform an action on this menu item
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onRestoreInstanceState(final Bundle inState) {
    // Restore the caption visibility state using the inState bundle
    if (inState != null) {
      // Reads the same key that onSaveInstanceState writes, before the superclass restores the
      // pager.
      captionsVisible = inState.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(inState);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);

    // Save the caption visibility state to the outState bundle
    if (outState != null) {
      // Saves the caption state under "CaptionState", the key read back in onCreate and
      // onRestoreInstanceState.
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
  protected void setContentView() {
    setContentView(R.layout.photo_main);
  }

  /**
   * Holds weak references to page fragments so the map never keeps a destroyed fragment alive;
   * entries are replaced in instantiateItem and cleared in destroyItem.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

    @Override
    public void destroyItem(final ViewGroup container, final int position,
        final Object object) {
      // The map entry stays in place but its reference is cleared, so lookups for this position
      // yield null until the page is instantiated again.
      super.destroyItem(container, position, object);
      final WeakReference<Fragment> ref = fragmentRefs.get(position);
      if (ref != null) {
        ref.clear();
      }
    }

    public PhotoPagerAdapter(final FragmentManager fm) {
      super(fm);
    }

    /* *******************************************************************
     * The getCount() method provides the number of panels we have.
     * *******************************************************************
     */
    @Override
    public int getCount() {
      // Figure out how many frames there should be in this gallery.
      return Gallery94533_Content.this.getResources().getStringArray(
          R.array.Gallery94533_photo_files).length;
    }

    /**
     * Reads the files, titles and captions arrays in parallel at position. titles and captions
     * must be at least as long as files, because position ranges over getCount(), which counts
     * files.
     */
    @Override
    public Fragment getItem(int position) {
      PhotoViewerFragment fragment = null;
      Resources res = null;
      String[] files = null;
      String[] titles = null;
      String[] captions = null;

      String folder =
            "Gallery94533/gallery_629911_385992_94533";
      res = Gallery94533_Content.this.getResources();
      if (res != null) {
        // Set fragment options based on the page position
        files = res.getStringArray(R.array.Gallery94533_photo_files);
        titles = res.getStringArray(R.array.Gallery94533_photo_titles);
        captions = res.getStringArray(R.array.Gallery94533_photo_captions);
        if (files != null && titles != null && captions != null) {
          fragment = PhotoViewerFragment.newInstance(
              folder + "/" + files[position],
              titles[position],
              captions[position],
              captionsVisible, imageLoader);
        }
      }
      return fragment;
    }

    @Override
    public Object instantiateItem(final ViewGroup container,
        final int position) {
      // Any earlier reference for this position is cleared and replaced, so the map always points
      // at the fragment the pager currently uses.
      final Object item = super.instantiateItem(container, position);

      if (item != null) {
        final PhotoViewerFragment fragment = (PhotoViewerFragment) item;
        final WeakReference<Fragment> ref = fragmentRefs.get(position);
        if (ref != null) {
          ref.clear();
        }
        fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
      }

      return item;
    }
  }
}
