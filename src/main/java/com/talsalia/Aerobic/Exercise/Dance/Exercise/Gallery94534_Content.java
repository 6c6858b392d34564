package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import android.Manifest;
import android.app.Dialog;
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
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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

public class Gallery94534_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

	private static AndromoActivity.ParentHelper navHelper = new AndromoActivity.ParentHelper();
	
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	private int permissionRequestCode;
	int startIndex = -1;
	
	private boolean restoreIndex = true;
	/**
	 * Read once when the activity is built; it gates the options item, the context item and
	 * setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsDefault = true;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private boolean wallpaperPending = false;
	
	// used for synchronizing state between photo fragments
	private boolean captionsVisible = captionsDefault;

	// Image loader helper
	private ImageLoader imageLoader = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the title for the toolbar
		setToolbarTitle(R.string.Gallery94534_activity_title);
		
		// Recover caption visibility state
		if (savedInstanceState != null) {
			// The key and the default true match onSaveInstanceState and onRestoreInstanceState.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsDefault;
		}
		
		// Local image cache shared by the pages of this activity
		imageLoader = ImageLoader.getInstance(this);

		// Register to listen for when wallpaper has finished updating
		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy; the two calls must stay paired, because
		// unregistering a receiver that was never registered throws.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		// Setup the pager
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// 16 dp is converted to pixels for the current density, so at density 2.0 the margin is 32
		// px.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		// Set the display to start at the requested index
		if (restoreIndex) {
	        final Bundle extras = getIntent().getExtras();
	        int index;
	
	        if (extras != null) {
	            // -1 stands for no requested page and leaves the pager on its first page.
	            index = extras.getInt("index_position", -1);
	        } else {
	            index = -1;
	        }
			
	        if (index != -1) {
	        	pager.setCurrentItem(index, false);
	        }
		}
		
		// Load ads
		AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdIds.BannerIds.CONTENT);
	}

    public void onBackPressed() {
    	super.onBackPressed();
    	
    }
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Update captions on current fragment and on fragment to the left or right
		updateFragmentCaptions(position, captionsVisible, false);
		// During a drag the page to the right of position is also on screen, so it is updated too;
		// updateFragmentCaptions ignores position+1 past the last page.
		updateFragmentCaptions(position+1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		pager.activeItem = null;
		updateFragmentCaptions(position, captionsVisible, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		
		// remove the captions and wallpaper menu items, if necessary
		if (menu != null) {
			// The captions toggle is offered only when captions are shown by default.
			if (!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		
		if (shareEnabled) {
			// Add the share menu item in code with its icon
			final MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
		    if (shareMenuItem != null) {
		        shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			    if (shareMenuItem != null) {
			        shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			        shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
			    }
		    }
		}
	    
    	return super.onCreateOptionsMenu(menu);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
		case R.id.share:
			Intent shareIntent = createShareIntent(pager.getCurrentItem());
			if (shareIntent != null) {
				startActivity(shareIntent);
			}
			return true;
		
		case R.id.set_as_wallpaper:
			requestWallpaperPermission();
			return true;
			
		case R.id.captions:
			// The shared flag is flipped first so the animated current page, the cached pages and
			// any page created later all use the new value.
			captionsVisible = !captionsVisible;
			int currentPageIndex = pager.getCurrentItem();
			// Only the current page animates; the loop skips it and updates the others without
			// animation.
			updateFragmentCaptions(currentPageIndex, captionsVisible, true);
			for(int i = 0; i < pagerAdapter.getCount(); i++) {
				// only update fragments that are still held by the adapter
				Fragment cached = null;
				// Only fragments still reachable through the adapter's weak references are
				// updated; pages created later read captionsVisible in getItem.
				WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
				if (ref != null) {
					cached = ref.get();
				}
				PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
				if ((i != currentPageIndex) && (fragment != null)) fragment.setCaptionVisible(captionsVisible, false);
			}
			return true;
		
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
    	if (wallpaperEnabled) {
    		// Context items are told apart by group id (1 wallpaper, 3 share); all of them use
    		// item id 0.
    		menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    	}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The context menu always acts on the page currently shown.
		int position = pager.getCurrentItem();
		if (position != -1) {
			switch (item.getGroupId()) {
			case 1: {
	    			// set as wallpaper
	    		if (wallpaperEnabled) requestWallpaperPermission();
				return true;
			}
			case 2: {
				return true;
			}
	    	case 3: {
		    		// share
		    	if (shareEnabled) {
		    		Intent i = createShareIntent(position);
		    		if (i != null) startActivity(i);
		    	}
			return true;
	    	}
			}
		}
		return super.onContextItemSelected(item);
	}


	/**
	 * Adapter supplying the photo fragments to the pager
	 *
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		// weak references to the instantiated fragments, by position
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count comes from the files array only; the titles and captions arrays are
			// indexed by the same position and must be at least as long.
			Resources res  = getResources();
			return res.getStringArray(R.array.Gallery94534_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
				Resources res  = getResources();
			    if (res != null) {
					String[] files = res.getStringArray(R.array.Gallery94534_photo_files);
					String[] titles = res.getStringArray(R.array.Gallery94534_photo_titles);
					String[] captions = res.getStringArray(R.array.Gallery94534_photo_captions);
			    	if ((files != null) && (titles != null) && (captions != null)) {

						return PhotoViewerFragment.newInstance(
								"Gallery94534/gallery_629911_385992_94534/" + files[position], titles[position], captions[position],
								captionsVisible, imageLoader);
			    	}
			    }
			    return null;
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
		    // The base adapter returns the fragment it already holds for this position, or creates
		    // one through getItem.
		    Object obj = super.instantiateItem(container, position);
		    if (obj != null) {
		    	PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
		    	WeakReference<Fragment> ref = fragmentRefs.get(position);
		        if (ref != null) {
		        	// The previous weak reference for this position is cleared before it is
		        	// replaced, so a stale fragment is not reachable through the map.
		        	ref.clear();
		        }

		        fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
		    }
		    return obj;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

	        WeakReference<Fragment> ref = fragmentRefs.get(position);
	        if (ref != null) {
	        	// The map entry stays but its reference is cleared, so later lookups get null from
	        	// ref.get() and must skip that position.
	        	ref.clear();
	        }
		}
	}

	
	/**
	 * Saves the caption visibility flag
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	/**
	 * Overridden so that we can restore the caption visibility flag
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Uses the same key and default as onCreate.
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}


	
    /**
     * Sets a photo to be the wallpaper for the device.
     * 
     * @param photoIndex - The photo index to set as wallpaper.
     */
    private void setAsWallpaper(int photoIndex) {
    	
    	if (wallpaperEnabled) {

        	// The direct stream path runs only below GINGERBREAD when the wallpaper helper does not support
        	// the chooser; every other case uses the chooser.
        	if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.isChooserSupported())) {
        		// Legacy support - set wallpaper directly using original source file
        		String asset = getPhotoPath(photoIndex);
            	if (!"".equals(asset)) {
                	try {
                		// The pending flag is raised before setStream so the wallpaper-changed
                		// broadcast it triggers finds it set and shows the success toast; it is
                		// lowered again on IOException.
                		wallpaperPending = true;
                		try (InputStream fis = getResources().getAssets().open(asset)) {
                			WallpaperManager m = WallpaperManager.getInstance(this);
                			m.setStream(fis);
                		}
                		getActivityTitleForAnalytics();
                    	} catch(IOException ioe) {
                    		wallpaperPending = false; 
                    		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    	}
            	}
        	} else {

        		if (wallpaperEnabled) {
        	   		// Standard support - use Intents
        			String asset = getPhotoPath(photoIndex);
        			if (!"".equals(asset)) {
        				
        		    	// The asset is first copied to the public pictures folder, because the
        		    	// intent route needs a media store URI and other apps cannot open this
        		    	// app's packaged assets.
        		    	Uri photoUri = exportPhotoToPictures(photoIndex, wallpaperEnabled);
        	    		String realPath = new File(photoUri.getPath()).getAbsolutePath();

        		    	final Cursor cursor = this.getContentResolver().query(
        		                Media.EXTERNAL_CONTENT_URI, new String[] {
        		                        Media._ID
        		                }, "_data=? ", new String[] {
        		                    realPath
        		                }, null);
        		    	
        				Uri photoMediaUri = null;

        		    	final File exportedFile = new File(photoUri.getPath());

        		        // A row already in the media store for this file path is reused by its id,
        		        // so id 42 gives the URI EXTERNAL_CONTENT_URI with "/42" appended;
        		        // otherwise a new row is inserted, but only if the exported file is really
        		        // on disk.
        		        if (cursor != null && cursor.moveToFirst()) {
        		            final int columnIndex = cursor.getColumnIndex(Media._ID);
        		            final int mediaId = cursor.getInt(columnIndex);
        		            photoMediaUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(
        		                    mediaId));
        		            
        		        } else if (exportedFile.exists()) {
        		            final ContentValues values = new ContentValues();
        		            values.put(Media.DATA, realPath);
        		            photoMediaUri = this.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);                   
        		        } 
        		        
        		        if (cursor != null) {
        		        	cursor.close();
        		        }
        		        if (photoMediaUri != null) {
	        		        Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
	        		        i.setDataAndType(photoMediaUri, "image/*");
	        		        i.putExtra("mimeType", "image/*");
	        		        // The receiving app gets read and write access to the media URI
	        		        // through these flags.
	        		        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
	        		                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);	        		        
	        		        final Intent chooser = Intent.createChooser(i, getString(R.string.set_as_chooser_title));
	        		        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		        
	        	    		getActivityTitleForAnalytics();
	        	    		
	        	    		try {
	        	    			// ActivityNotFoundException means no app accepts
	        	    			// ACTION_ATTACH_DATA; the code then falls back to the alternative
	        	    			// helper or to writing the asset stream directly.
	        	    			startActivity(chooser);
	
	        	    		} catch (ActivityNotFoundException e) {
	        	    			
	        	    			if (WallpaperHelper.hasFallback()) {
	        	    				WallpaperHelper.showFallback(this);
	        	    			} else {
		        	    			try {
		        	    				// Try and set the wallpaper the old way - using the original file from assets
		        	    				if (!"".equals(asset)) {
			        	    				try {
			        	    					wallpaperPending = true;
			        	    					try (InputStream fis = getResources().getAssets().open(asset)) {
			        	    						WallpaperManager m = WallpaperManager.getInstance(this);
			        	    						m.setStream(fis);
			        	    					}
			        	    					getActivityTitleForAnalytics();
			        	    				} catch(IOException ioe) {
			        	    					wallpaperPending = false; 
			        	    					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			        	    				}
			        	    			}
		        	    			} catch (NullPointerException ne) {
		        	    				// ignored
		        	    			}
	        	    			}
	        	    		}
        		        }
        			}
        		}
        	}
    	}
    }
    
    
    
    /**
     * Checks whether we have permission to set the wallpaper - if we don't, we
     * request it.  Assumes that the user has selected the set wallpaper action
     * and so will now be taken to the actual wallpaper setting function
     * 
     */
    private void requestWallpaperPermission() {
    	// The request code 2 is also hard-coded in the direct request below and in
    	// onRequestPermissionsResult; all three must agree or the grant never leads to
    	// setAsWallpaper.
    	permissionRequestCode = 2;
    	
    	if (ContextCompat.checkSelfPermission(this,
    			Manifest.permission.WRITE_EXTERNAL_STORAGE)
    			!= PackageManager.PERMISSION_GRANTED) {

    		// Should we show an explanation?
    		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
    				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

    			// Show an explanation to the user; the permission is requested
    			// once the user accepts it.
    			String alertMessage = getString(R.string.file_save_permission_request);
    			
    			DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
    				public final void onClick(DialogInterface dialog, int which) {
    					// Only the positive button requests the permission; any other button just
    					// closes the dialog.
    					switch (which){
    					case DialogInterface.BUTTON_POSITIVE:
    						ActivityCompat.requestPermissions(Gallery94534_Content.this,
    								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
    								permissionRequestCode);
    						break;
    					}
    				}
    			};

    			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this)
    			.setMessage(alertMessage)
    			.setPositiveButton(android.R.string.ok, onClickListener)
    			.setNegativeButton(android.R.string.cancel, onClickListener);
    			
    			// show the alert
    			Dialog alert = alertBuilder.create();
    			alert.show();


    		} else {

    			// No explanation needed, we can request the permission.
    			ActivityCompat.requestPermissions(this,
    					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
    					2);
    		}
    	} else {

    		// permission has already been granted - go straight to setting the wallpaper
        	setAsWallpaper(pager.getCurrentItem());
    	}

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission granted - go ahead and set wallpaper now
                	setAsWallpaper(pager.getCurrentItem());
                    
                }
                return;
            }

            default: {
    			super.onRequestPermissionsResult(requestCode,
    					permissions, grantResults);
            }
        }
    }
    

    /**
     * Returns a share intent to share the specified photo index.
     * @param photoIndex - The photo to share
     * @return The share intent
     */
    private Intent createShareIntent(int photoIndex) {
    	Intent shareIntent = null;
    	
		// Returns null when sharing is off or the index has no photo path.
		if (shareEnabled) {
			if (shareEnabled) {
	    		shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				
		    	String asset = getPhotoPath(photoIndex);
            	if (!"".equals(asset)) {
		    		// The stream URI is the provider authority followed by the asset path, so the
		    		// asset is read from the package through the app's provider.
		    		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.talsalia.Aerobic.Exercise.Dance.Exercise.provider.FileAssetProvider/" + asset));
            	} else {
            		shareIntent = null;
            	}
			}
			
			if (shareIntent != null) return Intent.createChooser(shareIntent, getString(R.string.share_using));
		}

		return null;
    }
    
    
    /**
     * Gets the path to the photo, given the index in the photo array.
     * 
     * @param photoIndex - The index of the photo in the array of photos.
     * @return The path to the photo.
     */
    private String getPhotoPath(int photoIndex) {
    	Resources res = getResources();
    	String[] files = res.getStringArray(R.array.Gallery94534_photo_files);
		// An index outside the array returns an empty string, which every caller tests before
		// using the path.
		if ((photoIndex >= 0) && (photoIndex < files.length) && (!"".equals(files[photoIndex]))) {
			return "Gallery94534/gallery_629911_385992_94534/" + files[photoIndex];
		} else {
			return "";
		}
    }
    
    /**
     * Export the photo to external - so it can be used by other apps
     * 
     * @param photoIndex - The index of the photo in the array of photos.
     * @param isWallpaper - whether we are exporting to be used as wallpaper
     * 
     * @return The uri of the exported photo
     */
    private Uri exportPhotoToPictures(int photoIndex, boolean isWallpaper) {

		String photoPath = getPhotoPath(photoIndex);
		File dstFile = null;
		
		if (!"".equals(photoPath)) {
            Uri photoUri = Uri.parse(photoPath);
		    
    		if (photoUri != null) {
    			
    			// Capture original filename and extension
    			String photoFileName = photoUri.getLastPathSegment();
    			// The extension keeps its dot, so "beach.jpg" gives ".jpg"; a name without a dot
    			// has none.
    			String photoFileExtension = ((photoFileName == null) || (photoFileName.lastIndexOf(".") < 0)) ? "" : photoFileName.substring(photoFileName.lastIndexOf("."));
    			
    			if (isWallpaper) {
	    			if ((photoFileName != null) && (!"".equals(photoFileName))) {
				    	photoFileExtension = (photoFileName.lastIndexOf(".") < 0) ? "" : photoFileName.substring(photoFileName.lastIndexOf("."));
				    	// Wallpaper exports always get the base name "wallpaper" with the original
				    	// extension, so "beach.png" becomes "wallpaper.png" before a free name is
				    	// chosen.
				    	photoFileName = "wallpaper";
	    			} else {
				    	photoFileName = "wallpaper";
				    	photoFileExtension = ".jpg";
	    			}
    			} else if ((photoFileName == null) || ("".equals(photoFileName))) {
    				photoFileName = "image";
    				photoFileExtension = ".jpg";
    			}
    			
	    		File dstFolder;
	    		
	    		// Use the public pictures directory on API 8+ instead of the SD card root
		    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					dstFolder = new File(Environment.getExternalStoragePublicDirectory(
	                    Environment.DIRECTORY_PICTURES), File.separator + "Aerobic Exercise Dance Exercis");
		    	} else {
	            	dstFolder = new File(Environment.getExternalStorageDirectory() + File.separator +
	                    Environment.DIRECTORY_PICTURES  + File.separator + "Aerobic Exercise Dance Exercis");
		    	}

		    	if (!dstFolder.exists()) {
		    		dstFolder.mkdirs();
		    	}

	    		String templateUri = dstFolder.getAbsolutePath();
	    		
	    		// If we have a location get a free file name
	    		if (templateUri != null) {
	    			templateUri = uniqueFileUri(templateUri, photoFileName, photoFileExtension);
	    		}

	    		Uri fileUri;
	    		if (templateUri != null) {
	    			fileUri = Uri.parse(templateUri);
	    			if (fileUri != null) {
	    				dstFile = new File(fileUri.getPath());
	    			}
	    		} else {
	    			fileUri = null;
	    		}
	    		
	    		if (dstFile != null) {
		    		try {
						// openFd needs the asset to be stored uncompressed in the package;
						// otherwise it throws an IOException, which removes any partial file
						// and shows the failure; the URI is still returned.
						copyAssetToFile(getResources().getAssets().openFd(photoPath), dstFile);
						
		        		// Ask the media scanner to scan the file and add it to the
		        		// media database
						sendBroadcast(
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri)
								);
						
					} catch (IOException e) {
						e.printStackTrace();
						dstFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
	    		}
	    		return fileUri;
    		}
    	}
    	return null;
    }
    
    private static void copyAssetToFile(AssetFileDescriptor afd, File outputFile) throws IOException {
    	InputStream in = null;
    	OutputStream out = null;
    	try {
    		// The copy streams in 8 KB chunks, so large photos are never held in memory whole.
    		byte[] buffer = new byte[8 * 1024];

    		int len = 0;
    		in = new BufferedInputStream(afd.createInputStream());
    		out = new BufferedOutputStream(new FileOutputStream(outputFile));

    		while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
    		}
    	} catch (IOException ioe) {
			ioe.printStackTrace();
			// The exception is rethrown after logging so the caller's catch still sees the
			// failure.
			throw ioe;
    	} finally {
    		try {
	    		if (in != null) in.close();
	    		if (out != null) out.close();
    		} catch (IOException ioe) {
    			ioe.printStackTrace();
    			throw ioe;
    		}
    	}
    }
    
    private static String uniqueFileUri(String destFolder, String baseFilename, String extension) {
    	String filePathUri = baseFilename + extension;
        File dstFile = new File(destFolder, filePathUri);
        int counter = 0;
        while (dstFile.exists()) {
        	counter++;
        	filePathUri = baseFilename + counter + extension;
                dstFile = new File(destFolder, filePathUri);
        }

        return "file://" + destFolder + File.separator + filePathUri;
    }

    
    /**
     * Updates the captions of a fragment with specified index with the specified visibility state
     * 
     * @param fragmentIndex - The index of the fragment we want to update
     * @param visible - The visibility state of the captions
     * @param animate - Whether the change is animated
     */
    private void updateFragmentCaptions(int fragmentIndex, boolean visible, boolean animate) {
		// The range check lets callers pass neighbours such as -1 or count without a guard.
		if ((fragmentIndex >= 0) && 
			(fragmentIndex < pagerAdapter.getCount())) {
			// instantiateItem may create the fragment if the adapter does not hold it yet.
			PhotoViewerFragment currentFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, fragmentIndex);
			if (currentFragment != null) {
				currentFragment.setCaptionVisible(visible, animate);
			}
		}
    }


	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdHelper.loadAd(this, adLayout, AdIds.BannerIds.CONTENT);		
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery94534_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

    @Override
    protected boolean isDetailActivity() {
    	return true;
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
	protected int getDetailOverridesResId() {
		 int resid = super.getDetailOverridesResId();
		 // Unpinned detail styles are swapped for their pinned variants; any other style is
		 // returned unchanged.
		 if (resid == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			 return R.style.DetailOverrides_PinnedWithBackgroundImage;
		 }	 else if (resid == R.style.DetailOverrides_UnpinnedNoImage) {
			 return R.style.DetailOverrides_PinnedNoImage;
		 }
		 
		 return resid;
	}	

	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		return navHelper.isParentReachable(this, "material");
	}

	@Override
	protected void onStart() {
		super.onStart();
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
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(wallpaperReceiver); 
	}

	/**
	 * This class listens for wallpaper change events - if the wallpaper successfully
	 * sets, we will show a toast to indicate this, and unset the pending flag
	 * 
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only wallpaper changes started by this activity's direct stream path toast; changes
			// made by other apps or by the chooser route leave the flag false and are ignored.
			if (wallpaperPending) {
    			Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	
}
