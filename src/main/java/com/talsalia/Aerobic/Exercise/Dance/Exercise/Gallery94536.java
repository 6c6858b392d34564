/*
 * Shows the bundled asset photos as square thumbnails in a grid and lets the user open one, share
 * it, or set it as the wallpaper from a long-press menu. ThumbnailAdapter reads the thumbnail file
 * list and binds images; its holders turn taps into openPhotoDetail calls and long-presses into
 * menu items whose id is the adapter position and whose group picks the action. A wallpaper
 * request first checks the storage write permission, keeping the position in pendingPosition so
 * the permission callback can finish it. It then either streams the asset straight to
 * WallpaperManager or copies it to the public Pictures folder, registers it with MediaStore and
 * offers it through a chooser. The wallpaperSetPending flag links a direct set to the receiver
 * registered in onCreate, which shows a success toast on the next wallpaper-changed broadcast.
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

/**
 * Implements PhotoClickListener so the adapter's holders can call openPhotoDetail on this
 * activity.
 */
public class Gallery94536 extends AndromoActivity implements PhotoClickListener
{
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Created in onCreate only when the layout has a recycler view.
	 */
	ThumbnailAdapter adapter;

	
	private Uri copyAssetToGallery(int position, boolean forWallpaper) {
		
		String fileName;
		
		String path = getPhotoPath(position);
		Uri exportedUri = null;
		if (!"".equals(path)) {
			Uri uri = Uri.parse(path);
			if (uri != null) {
				File file = null;

				fileName = uri.getLastPathSegment();
				// The extension keeps its dot: "beach.png" gives ".png", and a name with no dot
				// gives "".
				String ext = (fileName == null || fileName.lastIndexOf(".") < 0) ? "" : fileName.substring(fileName.lastIndexOf("."));

				String defaultName = "image";
				String defaultExt = ".jpg";

				// For a wallpaper the base name becomes "wallpaper" and the asset's extension is
				// kept, so "beach.png" is saved as wallpaper.png, or wallpaper1.png and so on if
				// that name is taken; an empty segment gives wallpaper.jpg.
				if (forWallpaper) {
					defaultName = "wallpaper";

					if (fileName != null && !"".equals(fileName)) {
						ext = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
						fileName = defaultName;
					} else {
						fileName = defaultName;
						ext = defaultExt;
					}
				} else if (fileName == null || "".equals(fileName)) {
					fileName = defaultName;
					ext = defaultExt;
				}

				// Create directory to copy our files
				File directory = null;
				// From Froyo the platform's public Pictures directory is used; earlier versions
				// build the same Pictures path by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					directory = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Aerobic Exercise Dance Exercis");
				} else {
					directory = new File(
							Environment.getExternalStorageDirectory()
									+ File.separator + "Pictures"
									+ File.separator
									+ "Aerobic Exercise Dance Exercis");
				}

				// Make sure it exists
				if (!directory.exists()) {
					// If the folder cannot be created, the error surfaces later as an IOException
					// from the copy, which is caught below.
					directory.mkdirs();
				}

				// Get a unique file name
				uri = null;
				String dirPath = directory.getAbsolutePath();
				if (dirPath != null)
					dirPath = uniqueFilePath(dirPath, fileName,
							ext);

				if (dirPath != null) {
					uri = Uri.parse(dirPath);
					if (uri != null)
						file = new File(uri.getPath());
				}

				if (file != null) {
					try {
						// openFd opens the asset by the same relative path that getPhotoPath
						// builds.
						copyStream(getResources().getAssets().openFd(path),
								file);
						// Make sure it is visible
						sendBroadcast(new Intent(
								"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
								uri));
					} catch (IOException e) {
						e.printStackTrace();
						// Leave no partial copy for the caller to offer
						file.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				exportedUri = uri;

			}
		}
		return exportedUri;
	}
	
	private static String uniqueFilePath(final String dir, String noExtFileName,
			final String ext) {

		String fullPath = noExtFileName + ext;
		int count = 0;

		// Find name that doesn't exist
		File file = new File(dir, fullPath);

		while (file.exists()) {
			fullPath = noExtFileName + (++count) + ext;
			file = new File(dir, fullPath);
		}

		return "file://" + dir + File.separator + fullPath;
	}

	
	/**
	 * Copy the given asset to the given destination file location.
	 * 
	 * @param afd
	 *            The asset file descriptor to read from.
	 * @param destination
	 *            The destination file location.
	 * @throws IOException
	 *             If copying fails for some reason.
	 */

	private static void copyStream(AssetFileDescriptor afd, File destination)
			throws IOException {

		// The copy moves the asset in 8192-byte chunks rather than reading it whole.
		final int ASSETS_BUFFER_SIZE = 8192;
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buf = new byte[ASSETS_BUFFER_SIZE];

			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destination));

			// read returns -1 at end of stream, and the last chunk is usually shorter than the
			// buffer, so only count bytes are written each time.
			for (int count; (count = in.read(buf)) != -1;) {
				out.write(buf, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Both streams are closed on success and on failure; closing the output also flushes
			// its buffer, so a close error may leave the file incomplete and is rethrown to the
			// caller.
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

	
	/**
	 * Reads the photo_files array on every call; position must be a valid index into it, and an
	 * empty entry yields "", which every caller treats as no photo.
	 */
	private String getPhotoPath(int position) {
		String[] FILES = getResources().getStringArray(R.array.Gallery94536_photo_files);
		if (!"".equals(FILES[position]))
			return "Gallery94536/gallery_629911_385992_94536/" + FILES[position];
		else
			return "";
	}

	/**
	 * Sets the photo at a list position as the wallpaper by one of two routes, and does nothing
	 * when wallpapers are disabled or the position has no path. Callers reach it only once the
	 * storage permission is held, since the chooser route writes a copy to external storage.
	 */
	private void setAsWallpaper(int position) {

		if (wallpaperEnabled) {
			// The direct route is taken only on devices before Gingerbread that also have no
			// chooser support.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
					&& !WallpaperHelper.isChooserSupported()) {
				// Set the wallpaper directly from the asset
				String path = getPhotoPath(position);
				if (!"".equals(path)) {
					try {
						// Open the file.
						wallpaperSetPending = true;
						try (InputStream ims = getResources().getAssets().open(path)) {
							// Set the stream as the wallpaper.
							WallpaperManager.getInstance(this).setStream(ims);
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						// Lowering the flag on failure keeps a later unrelated wallpaper change
						// from showing the success toast.
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				// Returning here keeps the direct route from also running the chooser route below.
				return;
			}
			if (wallpaperEnabled) {
				String path = getPhotoPath(position);
				if (!"".equals(path)) {

					// Copy the photo to the gallery and offer it to apps
					// that can use it as a wallpaper
					Uri uri = copyAssetToGallery(position, wallpaperEnabled);
					File file = new File(uri.getPath());
					String filePath = file.getAbsolutePath();
					// Looks for a MediaStore row whose DATA column equals the copied file's path.
					// The scan requested by copyAssetToGallery runs separately, so the row may not
					// exist yet, in which case the next branch inserts one.
					Cursor cursor = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.ImageColumns._ID },
							MediaStore.Images.ImageColumns.DATA + "=? ",
							new String[] { filePath }, null);
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor
								.getColumnIndex(MediaStore.MediaColumns._ID));
						// A found row is addressed by appending its numeric id to the external
						// images URI.
						uri = Uri.withAppendedPath(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								String.valueOf(id));
					} else if (file.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, filePath);
						uri = getContentResolver().insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								values);
					} else {
						uri = null;
					}
					if (cursor != null)
						cursor.close();
					// ATTACH_DATA through a chooser lets the user pick the app that applies the
					// image; the grant flags let that app read and write it through the content
					// URI.
					if (uri != null) {
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
								| Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent = Intent.createChooser(intent,
								getString(R.string.set_as_chooser_title));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						getActivityTitleForAnalytics();
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// When no app can take the intent, a helper fallback is shown if one
							// exists; otherwise the asset is streamed to WallpaperManager as in
							// the direct route.
							if (WallpaperHelper.hasFallback())
								WallpaperHelper.showFallback(this);
							else {
								// Fall back to setting the wallpaper directly
								try {
									if (!"".equals(path)) {
										try {
											// Open the file.
											wallpaperSetPending = true;
											try (InputStream ims = getResources()
													.getAssets().open(path)) {
												// Set the stream as the wallpaper.
												WallpaperManager.getInstance(this)
														.setStream(ims);
											}
											getActivityTitleForAnalytics();
										} catch (IOException e1) {
											wallpaperSetPending = false;
											Toast.makeText(
													this,
													R.string.failed_to_set_wallpaper,
													Toast.LENGTH_LONG).show();
											return;
										}
									}
								} catch (NullPointerException e2) {
									return;
								}
							}
						}
					}
				}
			}
		}
	}

	
	/**
	 * -1 marks a theme not loaded yet; onCreate loads it only then.
	 */
	int themeId = -1;
	private int selectedIndex = -1;
	/**
	 * True only between a direct wallpaper set and either the next wallpaper-changed broadcast or
	 * a failed attempt.
	 */
	private boolean wallpaperSetPending = false;

	// Handle wallpaper set confirmation
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	
	/**
	 * These are static because the static nested ThumbnailHolder reads them; wallpaperEnabled is
	 * fixed once, when the class loads.
	 */
	private static ParentHelper helper = new ParentHelper();
	private static boolean shareEnabled = true;
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	
	
	/**
	 * A non-static inner class, so it can read and clear the activity's flag; it toasts once per
	 * pending set and ignores wallpaper changes made by other means.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		// The same string resource is used as the toolbar title in onCreate.
		return getString(R.string.Gallery94536_activity_title);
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
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Delegates to the shared static helper with the "material" key.
		return helper.isParentReachable(this, "material");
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
	 * Set to 2 before a wallpaper request; the rationale dialog passes this field and the direct
	 * request passes a literal 2, and both match case 2 in onRequestPermissionsResult.
	 */
	int permissionRequestCode;

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// onCreateContextMenu stores the adapter position as the item id, so it is read back here
		// as the photo position.
		final int position = item.getItemId();
		if (position != RecyclerView.NO_POSITION) {
			// Group 2 is consumed without action; any other group goes to the superclass.
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					// Setting wallpaper step one - make sure we have permission to write to sdcard
					permissionRequestCode = 2;
					// Stored before any asynchronous step so the dialog and permission callback
					// paths finish on the same photo.
					pendingPosition = position;
					if (ContextCompat.checkSelfPermission(
                            this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {

						// Should we show an explanation?
						if (ActivityCompat
								.shouldShowRequestPermissionRationale(
										this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Show an explanation to the user *asynchronously* --
							// don't block
							// this thread waiting for the user's response! After the user
							// sees the explanation, try again to request the permission.
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										//Prompt the user once explanation has been shown
										ActivityCompat
												.requestPermissions(
														Gallery94536.this,
														new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
														permissionRequestCode);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										break;
									}
								}

							};

							new android.support.v7.app.AlertDialog.Builder(
									this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener)
									.create()
									.show();
						} else {
							
							// No explanation needed, we can request the permission.
							String[] PERMISSIONS_STORAGE = {
									Manifest.permission.WRITE_EXTERNAL_STORAGE
									};
							
							ActivityCompat.requestPermissions(this,
				                    PERMISSIONS_STORAGE,
				                    2);
							
							// The permission result callback sets the wallpaper
						}
					} else {
						// Permission has already been granted
						setAsWallpaper(pendingPosition);
					}
				}
				break;
			case 2:
				break;
			case 3:
				if (shareEnabled) {
					Intent shareIntent = null;
					if (shareEnabled) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");

						String path = getPhotoPath(position);
						if (!"".equals(path)) {
							// The URI is the asset provider's authority followed by the asset
							// path, so the receiving app reads the photo through this app's
							// provider; the type is always image/jpeg whatever the extension.
							Uri uri = Uri
									.parse("content://com.talsalia.Aerobic.Exercise.Dance.Exercise.provider.FileAssetProvider/"
											+ path);
							shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
							shareIntent = Intent.createChooser(shareIntent,
									getString(R.string.share_using));
						} else {
							shareIntent = null;
						}

					}
					// shareIntent is null when the position has no path, so nothing is started.
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
			return true;
		} else {
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Stays 0 until a wallpaper action sets it.
	 */
	private int pendingPosition;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Register for confirmation of wallpaper set
		IntentFilter wallpaperIntentFilter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);
		
		if (themeId == -1) {
			themeId = ConfigLoader.loadThemeId(this);
		}
		
		setToolbarTitle(R.string.Gallery94536_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			// Example: on a 1080x1920 screen the thumbnail starts at min(360, 640) = 360, giving
			// 1080/360 = 3 columns and a final size of 360.
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			// calculate the number of images to fill in the x and y directions
			// divide the height by 3 to ensure that 3 thumbnails can fit
			thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			columnCount = display.getWidth()/thumbnailSize;
			// ensure that the last thumbnail has an appropriate size (roughly a close square)
			if(columnCount < (double)display.getWidth()/thumbnailSize)
				columnCount++;
			// change the thumbnail size to accommodate the needed number of images
			thumbnailSize = display.getWidth()/columnCount;


			recyclerView.setHasFixedSize(true);
			// Any mode other than 1 falls through to the linear layout; the field starts at 1, so
			// the grid is used.
			switch(layoutMode)
			{
				default:
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);

			// The activity itself is passed as the click listener that holders call.
			adapter = new ThumbnailAdapter(this, thumbnailSize, this);


			if(layoutMode == 1)
			{
				float spacingDp = 4;
				// Spacing is added only in grid mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacingDp));
			}
			recyclerView.setAdapter(adapter);
		}

		// onDelayedAdLoad repeats this load into the same container.
		AdHelper.loadAd(this,
				findViewById(R.id.contentAdLayout));

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdHelper.loadAd(this,
				findViewById(R.id.contentAdLayout));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public final void openPhotoDetail(int itemId) {
		Class<?> cls = null;
		try {
			cls = Class
					.forName("com.talsalia.Aerobic.Exercise.Dance.Exercise.Gallery94536_Content");
		} catch (ClassNotFoundException e) {
		}
		if (cls != null) {
			Intent i = new Intent(this, cls);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("index_position", itemId);
			ActivityLauncher.launch(this, i);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
		String[] permissions, int[] grantResults) {
		// Code 2 covers both request paths; a denial or a cancelled request with empty arrays
		// leaves the wallpaper unset.
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingPosition);
				}
				return;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	
	
	@Override
	protected void setContentView() {
		// onCreate looks up recycler and contentAdLayout in this layout; if recycler is missing,
		// the list setup is skipped.
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Both are computed in onCreate from the display size before the adapter is built.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;

	/**
	 * 1 selects the grid layout with spacing; 0 or any other value gives a single-column list.
	 */
	private int layoutMode = 1;

	/**
	 * A static nested class, so it holds no reference to the activity and receives its click
	 * listener explicitly.
	 */
	public static final class ThumbnailAdapter extends
			RecyclerView.Adapter {
		Resources resources;
		private PhotoClickListener clickListener;
		String[] photoFiles;
	    private final LayoutInflater inflater;


		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private PhotoClickListener clickListener;

			public ThumbnailHolder(final View itemView, int thumbnailSize, PhotoClickListener photoClickListener) {
				super(itemView);

				clickListener = photoClickListener;

				itemView.setOnClickListener(this);

				// The context menu is attached only when at least one action is enabled, so an
				// empty menu is never offered.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);

				if (thumbnail != null) {
					// Gives every thumbnail the same square size computed by the activity.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view) {
				if(clickListener != null)
				{
					// The position is read at click time, so it follows any change to the item's
					// place in the list.
					final int index = getAdapterPosition();
					clickListener.openPhotoDetail(index);
				}

			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo)
			{
				final int index = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				// Group 1 sets the wallpaper, group 3 shares the photo
				if (wallpaperEnabled) {
					// The item id carries the adapter position for onContextItemSelected.
					menu.add(1, index, Menu.NONE,
							R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, index, Menu.NONE,
							R.string.photo_context_menu_share);
				}
			}
		}

		private ImageLoader imageLoader = null;
		/**
		 * This thumbnail list is a different array from the photo_files array read by
		 * getPhotoPath, and the same position indexes both.
		 */
		int filesArrayId = R.array.Gallery94536_photo_index_files;
		private int thumbSize;

		public ThumbnailAdapter(final Context context, int thumbnailSize,
				final PhotoClickListener clickListener) {
			this.inflater = LayoutInflater.from(context);

		 
			imageLoader = ImageLoader.getInstance(context);

			this.resources = context.getResources();

			// Read once, so the item count stays fixed for the adapter's lifetime.
			photoFiles = resources.getStringArray(filesArrayId);

			this.thumbSize = thumbnailSize;
			
			this.clickListener = clickListener;
		}


		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}


		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

			// The cast holds because onCreateViewHolder creates only ThumbnailHolder.
			ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
			if (holder != null && holder.thumbnail != null) {
				String path = "Gallery94536/gallery_629911_385992_94536/" + photoFiles[i];
				ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, path);
				// The tag records which path this view is loading. It is cleared when loadImage
				// returns a drawable immediately.
				holder.thumbnail.setTag(path);
				// A non-null result is a drawable ready now and is shown at once; otherwise the
				// view is left to the callback built with the same view and path.
				BitmapDrawable bitmap = imageLoader.loadImage(path, callback);
				if (bitmap != null) {
					holder.thumbnail.setImageDrawable(bitmap);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			// attachToRoot is false because RecyclerView attaches item views itself.
			View viewGrid = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.index_grid_entry, viewGroup, false);
			return new ThumbnailHolder(viewGrid, thumbSize, clickListener);
		}
	}
}
