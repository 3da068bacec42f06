/*
 * Shows the gallery's photos, stored as app assets, in a swipeable pager and lets the user toggle
 * captions, share the current photo or set it as wallpaper. Three parallel string-array resources
 * (file names, titles, captions) drive the pager adapter, which builds one PhotoViewerFragment per
 * index and keeps weak references to live pages so that a caption toggle can reach them. Setting a
 * wallpaper first checks the storage permission, then either streams the asset straight to
 * WallpaperManager or copies it to a public Pictures folder, registers it with MediaStore and
 * offers an ACTION_ATTACH_DATA chooser. The caption state lives in one field that is saved across
 * instance state, and a receiver registered in onCreate and unregistered in onDestroy confirms
 * direct wallpaper changes.
 */
package com.mivorio.dev570801.app613482;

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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

import com.mivorio.dev570801.app613482.ads.AdPlacement;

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

public class Gallery90697_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	
	int selectedIndex = -1;
	/**
	 * When true, onCreate reads the "index_position" extra and opens the pager at that page.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Computed once per instance; when false, the wallpaper menu items are left out and
	 * setWallpaperForPosition returns at once.
	 */
	private boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	/**
	 * Caption state used when no saved state exists; when false, onCreateOptionsMenu also removes
	 * the captions item.
	 */
	private boolean captionsDefault = true;
	/**
	 * Set to 2 in setWallpaperWithPermission, and onRequestPermissionsResult handles only case 2,
	 * so both must change together.
	 */
	private int storagePermissionRequestCode;
	/**
	 * Set only around a direct WallpaperManager.setStream call, so the receiver shows its success
	 * toast for that change and not for wallpaper changes made elsewhere.
	 */
	private boolean wallpaperPending = false;
	
	/**
	 * The same instance must be passed to registerReceiver in onCreate and to unregisterReceiver
	 * in onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Holds its constructed value only until onCreate or onRestoreInstanceState overwrites it;
	 * every new page reads it in getItem.
	 */
	private boolean captionsVisible = captionsDefault;
	/**
	 * Assigned in onCreate and handed to each fragment built by getItem.
	 */
	private AssetImageLoader imageLoader = null;
	
	/**
	 * Static, so one helper is shared by every instance of this activity.
	 */
	private static NavigationHelper navigationHelper = new NavigationHelper();
	
	private final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag is cleared after the toast, so a later WALLPAPER_CHANGED broadcast produces
			// no toast unless another direct set starts.
			if (wallpaperPending == true) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}		
	}
	
	@Override
	public void onBackPressed(){ 
        //Do anything here to capture the back button press
        super.onBackPressed();
    }
	
	/**
	 * Pager adapter over the photo asset list; FragmentStatePagerAdapter drops off-screen
	 * fragments and keeps only their saved state.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Maps page position to its current fragment, held weakly so the map does not keep
		 * destroyed pages alive; the caption toggle in onOptionsItemSelected walks it.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		
	    public PhotoPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }

	    @Override
	    public int getCount() {
	    	// Reads the file array on each call, so the page count always follows the resource;
	    	// getItem indexes the titles and captions arrays by the same position, so they need at
	    	// least this many entries.
	    	Resources r = getResources();
	    	String[] photoFiles = r.getStringArray(R.array.Gallery90697_photo_files);
	    	return photoFiles.length;
	    }

	    @Override
	    public Fragment getItem(int position) {
	    	// The asset path is the fixed gallery folder plus the file name, so position 2 with
	    	// file "b.jpg" opens ".../gallery_613482_570801_90697/b.jpg" with titles[2] and
	    	// captions[2].
	    	Resources r = Gallery90697_Content.this.getResources();	    	
	    	if (r != null) {
		    	String[] photoFiles = r.getStringArray(R.array.Gallery90697_photo_files);
		    	String[] titles =  r.getStringArray(R.array.Gallery90697_photo_titles);
		    	String[] captions =  r.getStringArray(R.array.Gallery90697_photo_captions);
		    	if ((photoFiles != null) && (titles != null) && (captions != null)) {
		    		return PhotoViewerFragment.newInstance("Gallery90697/gallery_613482_570801_90697/" + photoFiles[position], titles[position], captions[position], captionsVisible, imageLoader);
	    		}
		    }
	    	// Reached only when the resources or one of the three arrays is null.
	    	return null;
	    }
	    
	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object)
	    {
	    	// The map entry stays, but its referent is cleared, so a later lookup for this
	    	// position gives a reference whose get() returns null.
	    	super.destroyItem(container, position, object);
	        WeakReference<Fragment> fragRef = fragmentRefs.get(position);
	        if (fragRef != null) {
	        	fragRef.clear();
	        }
	    }
	    
	    @Override
	    public Object instantiateItem(ViewGroup container, int position)
	    {
	    	// The superclass returns the fragment already attached at this position, or else calls
	    	// getItem to create one, so updateFragmentAt can create a page as a side effect.
	    	Object fragRaw = super.instantiateItem(container, position);
	    	if (fragRaw != null) {
		    	// The cast holds because getItem builds only PhotoViewerFragment instances.
		    	PhotoViewerFragment frag = (PhotoViewerFragment) fragRaw;
		    	WeakReference<Fragment> fragRef = fragmentRefs.get(position);
		    	if (fragRef != null) {
		    		fragRef.clear();
		    	}
		    	// Each call replaces the entry, so the map always points at the newest fragment
		    	// object for a position.
		    	fragmentRefs.put(position, new WeakReference<Fragment>(frag));
		    }
	        return fragRaw;
	    }
	}
	
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    /**
     * Sets the wallpaper for the current page at once if WRITE_EXTERNAL_STORAGE is already
     * granted; otherwise it requests the permission, showing a rationale dialog first when the
     * platform asks for one, and the wallpaper is set later in onRequestPermissionsResult if
     * access is granted.
     */
    private void setWallpaperWithPermission()
    {
        storagePermissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                String permissionRequestMessage = getString(R.string.file_save_permission_request);

                // Shared by both dialog buttons; only the positive button starts the request, and
                // any other choice closes the dialog without asking.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // user initiated
                                ActivityCompat.requestPermissions(Gallery90697_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storagePermissionRequestCode);
                                break;
                            default:
                                // cancellation of dialog
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(permissionRequestMessage).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Permission has already been granted
            setWallpaperForPosition(viewPager.getCurrentItem());
        }

    }
    
    /**
     * Pushes the caption state to one page; out-of-range positions such as -1, or the count when
     * called for position+1 on the last page, are ignored.
     */
    private void updateFragmentAt(int pagePosition, boolean state, boolean refresh)
    {
    	// check bounds
    	if ((pagePosition < 0) || pagePosition >= pagerAdapter.getCount()) {
    		return;
    	}
    	// try to access page
    	PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, pagePosition);
    	// Passes the flag and the refresh choice through to the fragment; only the captions menu
    	// action asks for a refresh.
    	if (f != null) {
    		f.setCaptionsVisible(state, refresh);
    	}    	
    }

    /** Copies the asset to the given file. */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File destination) throws IOException {
        // Streams the asset to the destination in 8 KB chunks until read returns -1; on an
        // IOException the exception is printed and rethrown, so exportPhotoUri can delete the
        // partial file.
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(descriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destination));
            byte[] buffer = new byte[8192];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The streams are closed in finally, so they are released after both a normal copy and
            // a failed one.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    private static String buildUniqueFileUri(String destPath, String wallpaperFileName, String wallpaperFileExtension)
    {
        // find a unique file name
        String uniqueFileName = wallpaperFileName + wallpaperFileExtension;
        File wallpaperFile = new File(destPath, uniqueFileName);
        int count = 0;

        // Only tests for existence and creates nothing; the file is written later by
        // copyAssetToFile.
        while (wallpaperFile.exists()) {
            count += 1;
            uniqueFileName = wallpaperFileName + Integer.toString(count) + wallpaperFileExtension;
            wallpaperFile = new File(destPath, uniqueFileName);
        }
        return "file://" + destPath + File.separator + uniqueFileName;
    }

    /** Copies the wallpaper to a public location and returns the URI for the image. The URI points
     * to a public location, not to the original wallpaper resource.
     */
    private Uri exportPhotoUri(int i, boolean isWallpaper)
    {
        // Copies the page's asset into a public Pictures subfolder and returns a file URI for the
        // copy, or null when the index has no photo.
        String photoPath = this.getPhotoPath(i);
        Uri wallpaperUri = null;
        String assetPath = null;
        File wallpaperFile = null;

        if (photoPath != "") {
            Uri pathUri = Uri.parse(photoPath);
            if (pathUri != null) {
                Resources resources = getResources();
                AssetManager assets = resources.getAssets();

                String wallpaperFileName = pathUri.getLastPathSegment();
                // The extension keeps its leading dot, so "beach.png" yields ".png".
                String wallpaperFileExtension = wallpaperFileName.substring(wallpaperFileName.lastIndexOf("."));
                String destPath = "";
                // A wallpaper copy is renamed while keeping its extension, so "beach.png" becomes
                // "wallpaper.png", then "wallpaper1.png" if that exists.
                if (isWallpaper == true) {
                    if ((wallpaperFileName != null) && (wallpaperFileName.equals("") != true)) {
                        wallpaperFileExtension = wallpaperFileName.substring(wallpaperFileName
                                .lastIndexOf("."));
                        wallpaperFileName = "wallpaper";
                    } else {
                        wallpaperFileName = "wallpaper";
                        wallpaperFileExtension = ".jpg";
                    }
                } else {
                    // Any other copy keeps its asset name; "image.jpg" is used only when the
                    // name is empty.
                    if ((wallpaperFileName != null) && (wallpaperFileName.equals("") != true)) {
                        wallpaperFileExtension = wallpaperFileName.substring(wallpaperFileName
                                .lastIndexOf("."));
                    } else {
                        wallpaperFileName = "image";
                        wallpaperFileExtension = ".jpg";
                    }
                }
                // create a directory on external storage if necessary
                File outputDir = null;
                // From API level 8 the public Pictures directory comes from
                // getExternalStoragePublicDirectory; older devices build the same path under the
                // external storage root by hand.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator
                            + "Friendship Wallpaper");
                } else {
                    outputDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator
                            + "Friendship Wallpaper");
                }
                // Creates the folder, including missing parents, the first time a photo is
                // exported.
                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }
                destPath = outputDir.getAbsolutePath();

                // find a unique file name
                if (destPath != null) {
                    assetPath = photoPath;
                    destPath = buildUniqueFileUri(destPath, wallpaperFileName, wallpaperFileExtension);
                }

                if (destPath != null) {
                    wallpaperUri = Uri.parse(destPath);
                    if (wallpaperUri != null)  {
                        // Parsing the file URI and taking its path gives back the absolute
                        // filesystem path of the new file.
                        wallpaperFile = new File(wallpaperUri.getPath());
                    }
                }

                try {
                    // read the asset data into the new directory
                    if (wallpaperFile != null) {
                        // On IOException the URI is still returned, but the partial copy is
                        // deleted; callers must check that the file exists.
                        final AssetFileDescriptor assetDescriptor = assets.openFd(assetPath);
                        copyAssetToFile(assetDescriptor, wallpaperFile);
                        // Asks the media scanner to index the new file, so gallery apps and
                        // MediaStore can see the copy.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removes the partial copy, so callers can test whether the copy succeeded by
                    // checking that the file exists.
                    wallpaperFile.delete();
                }
            }
        }
        return wallpaperUri;
    }

    /**
     * Returns a chooser for an ACTION_SEND intent, or null when sharing is disabled or the
     * position has no photo; the stream URI points at the app's asset provider with the asset path
     * appended, not at an exported copy.
     */
    private Intent createShareIntent(int photoPosition)
    {
        Intent shareIntent = null;
        if (shareEnabled == true) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            // set the image type so e.g., bluetooth can decide how to handle the share
            shareIntent.setType("image/jpeg");
            String photoPath = getPhotoPath(photoPosition);
            if (photoPath != "")  {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev570801.app613482.provider.FileAssetProvider/" + photoPath));
            } else {
                shareIntent = null;
            }
        }
        if (shareIntent != null) {
            // Wrapping the intent in a chooser shows the share_using title and lets the user pick
            // a target each time.
            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return shareIntent;
    }

    @Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery90697_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/* (non-Javadoc)
	 * @see com.mivorio.dev570801.app613482.MivorioActivity#getParentClassNamesArray()
	 */
	@Override
	public String[] getParentClassNamesArray() {
		// The parent activity class names come from a string-array resource instead of code.
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	
	/**
	 * Maps each unpinned detail style to its pinned counterpart and returns any other style from
	 * the superclass unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int resId =  super.getDetailOverridesResId();
		
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		
		return resId;
	}

	/**
	 * Returns the asset path for index i, or an empty string when i is outside the file array or
	 * that entry is empty; callers compare against it to skip work.
	 */
	private String getPhotoPath(int i)
    {
    	Resources r = getResources();
    	String[] photoFiles = r.getStringArray(R.array.Gallery90697_photo_files);
    	String photoFile = "";
    	if ((i >= 0) && (i < photoFiles.length) && (photoFiles[i] != "")) {
    		photoFile = "Gallery90697/gallery_613482_570801_90697/" + photoFiles[i];
    	}
		return photoFile;
    }

    /**
     * Applies the photo at index i as wallpaper. Old devices that cannot use ACTION_ATTACH_DATA
     * get a direct WallpaperManager stream; all others get an exported copy registered in
     * MediaStore and a system chooser.
     */
    @SuppressWarnings("deprecation")
	private void setWallpaperForPosition(int i)
    {
    	if (wallpaperEnabled == false) {
    		return;
    	}
    	
		// The direct path is used only below API level 9 and only when attach-data is unsupported.
		if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) && (IntentFallbackHelper.isAttachDataSupported() == false)) {
			String photoPath = getPhotoPath(i);
	    	if (photoPath != "") {
	    		try{
	    			// Set before setStream, so the WALLPAPER_CHANGED broadcast that this call
	    			// causes finds the flag and shows the success toast.
	    			wallpaperPending = true;
	    			Resources r = getResources();
	    			AssetManager assets = r.getAssets();
	    			InputStream photoStream = assets.open(photoPath);
	    			WallpaperManager.getInstance(this).setStream(photoStream);
	    			photoStream.close();
	    			
	    			getActivityTitleForAnalytics();
	    			
	    		} catch (IOException e) {
	    			wallpaperPending = false;
	    			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	    		}
	    	}
		} else {
    		String photoPath = getPhotoPath(i);
        	if (photoPath != "") {
        		// wallpaperEnabled is always true here because of the early return, so the copy is
        		// named "wallpaper" plus the extension.
        		Uri wallpaperUri = exportPhotoUri(i, wallpaperEnabled);
        		File wallpaperFile = new File(wallpaperUri.getPath());
                String filePath = wallpaperFile.getAbsolutePath();
                // Looks up an existing MediaStore row whose DATA column equals the copy's absolute
                // path.
                Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.ImageColumns.DATA+"=? ",new String[]{filePath}, null);
                Uri wallpaperDataUri = null;
                // An existing row is reused by its _id; otherwise a new row is inserted only if
                // the copy was written. If neither applies, wallpaperDataUri stays null and the
                // failure toast is shown.
                if (cur!=null &&cur.moveToFirst()) {
                    int _id = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media._ID));
                    // For example, _id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
                    wallpaperDataUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(_id));
                }else if (wallpaperFile.exists()) {
                    ContentValues values=new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    wallpaperDataUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                // Closed after the lookup, so the cursor is released on both the found and the
                // not-found path.
                if (cur != null) {
                    cur.close();
                }
                if (wallpaperDataUri != null) {
                	// ACTION_ATTACH_DATA with an image type lets the user pick an app, such as a
                	// wallpaper setter, to use the MediaStore image.
                	Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(wallpaperDataUri, "image/*");
                	wallpaperIntent.putExtra("mimeType", "image/*");
                	// Grants the chosen app access to the content URI.
                	wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                	wallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                	Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                	chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					getActivityTitleForAnalytics();
					
                	try {
                		startActivity(chooserIntent);
                	} catch (ActivityNotFoundException e) {
                		// no activity can handle the chooser, so fall back
						if (IntentFallbackHelper.hasFallback() == true) {
							// When a fallback helper is configured it replaces the chooser
							// completely.
							IntentFallbackHelper.runFallback(this);
						} else {
							// The last resort repeats the direct WallpaperManager path used on old
							// devices.
							try{
								if (photoPath != "") {
					    			try{
					    				wallpaperPending = true;
					    				Resources r = getResources();
					    				AssetManager assets = r.getAssets();
					    				InputStream photoStream = assets.open(photoPath);
					    				WallpaperManager.getInstance(this).setStream(photoStream);
					    				photoStream.close();
					
					    				getActivityTitleForAnalytics();
					    				
					    			} catch (IOException eio) {
					    				wallpaperPending = false;
					    				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					    			}
					    		}
							} catch (NullPointerException ne) {
								// ignore
							}
						}
                	}
                } else {
                	// Shown when the photo could be neither found in nor added to MediaStore.
                	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
    	}
    }

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected boolean isParentReachable() {
		// The "material" key is passed to the shared static helper to decide whether up-navigation
		// to the parent is shown.
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Caption state is resolved before the adapter is created, because getItem reads
	 * captionsVisible for each new page; the receiver registered here is unregistered in
	 * onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setToolbarTitle(R.string.Gallery90697_activity_title);	
		
		if (savedInstanceState != null) {
			// Missing saved state defaults the captions to visible.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsDefault;
		}
		
		imageLoader = AssetImageLoader.getInstance(this);
	
	    // Register receiver
	    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	    // Listens for system wallpaper changes so the direct-set path can confirm success.
	    this.registerReceiver(wallpaperReceiver, filter);

		// create the pager adapter and set up the pager itself
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);
		final float pageMargin = 16;
		// Converts 16dp to pixels for the current density; at density 2.0 this gives 32 pixels
		// between pages.
		int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pageMargin, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMarginPx);
		viewPager.setAdapter(pagerAdapter);
		// The activity itself receives page events, which keep neighbouring pages' caption state
		// in step.
		viewPager.setOnPageChangeListener(this);
		
		// if separate images/screens, get and use the index passed from the parent "list" fragment
		if (useIntentIndex == true) { 
			Bundle extras = getIntent().getExtras();
			int intentPosition = -1;		        		        	

			if (extras != null) {
				// A missing extra leaves -1, and the pager then stays on its first page.
				intentPosition = extras.getInt("index_position",-1);	
			}

			if (intentPosition != -1)	{ // usual case of starting at a specific fragment
				// false jumps straight to the page without a scroll animation.
				viewPager.setCurrentItem(intentPosition, false);
			}
		}

		// Loads the content banner into the layout's ad container; onDelayedAdLoad repeats this.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdBannerLoader.load(this, adLayout, AdPlacement.CONTENT);
	}	
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main); 
	}	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		// Items are added only for features that are enabled, so the menu can end up with just its
		// header.
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled == true) {
			// Context items are told apart by group id (1 wallpaper, 3 share), since every item id
			// is Menu.NONE; see onContextItemSelected.
			menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		} 
		if (shareEnabled == true) {
			// Group 3 is the share action that onContextItemSelected handles.
			menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
		}
	}  
	 
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The action always targets the page on screen, not the view that opened the menu.
		int position = viewPager.getCurrentItem();
		int groupId = item.getGroupId();
		if (position == -1) {
			return super.onContextItemSelected(item); 
		}

		switch (groupId) {
		case 1:
			if (wallpaperEnabled == true) {
				setWallpaperWithPermission();
			}
			return true;

		// No item with group 2 is added in onCreateContextMenu; such an item is consumed without
		// any action.
		case 2:
			return true;
			
		case 3:
			if (shareEnabled == true) {
				Intent sendIntent = createShareIntent(position);
				if (sendIntent != null) {
					startActivity(sendIntent);
				}
			}
			return true;

		default:
			return super.onContextItemSelected(item); 
		}
	}
	
	/**
	 * Inflates the resource menu, removes the captions and wallpaper items when those features are
	 * off, and adds a share action that is always shown in the toolbar.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (captionsDefault != true) {
				menu.removeItem(R.id.captions);
			}
			if (wallpaperEnabled == false) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled == true) {
			// The share item is created in code with R.id.share, which onOptionsItemSelected
			// matches.
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		Intent shareIntent = null;
		
		switch (item.getItemId()) {
        case R.id.captions:
        	// Flips the shared flag first, so pages created later by getItem start with the new
        	// state.
        	captionsVisible = !captionsVisible;
			int currentPosition = viewPager.getCurrentItem();
			// Only the visible page is refreshed; the loop below updates other live pages without
			// refreshing them.
			updateFragmentAt(currentPosition, captionsVisible, true);
        	
			// Pages whose fragment has been destroyed have a null referent and are skipped; they
			// read captionsVisible when getItem rebuilds them.
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);
				PhotoViewerFragment frag = null;
				if (fragRef != null) {
					frag = (PhotoViewerFragment) fragRef.get();
				}
				if (i != currentPosition) {
					if (frag != null) {
						frag.setCaptionsVisible(captionsVisible, false);
					}
				}
			}
        	handled = true;
            break;
        case R.id.set_as_wallpaper:
        	setWallpaperWithPermission();
        	handled = true;
			break;
		case R.id.share:
			shareIntent = createShareIntent(viewPager.getCurrentItem());
			startActivity(shareIntent);
			handled = true;
			break;
		}
		// Unhandled items go to the superclass, which covers items such as home navigation.
		return handled ? true : super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Code 2 matches the request code used in setWallpaperWithPermission.
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// permission was granted, so set the wallpaper now
					int position = viewPager.getCurrentItem();
					setWallpaperForPosition(position);

				}
				// A denied or cancelled request ends here silently, with no wallpaper and no
				// message.
				return;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}    

	/**
	 * Keeps the page under the finger and the next one in step with the caption state while
	 * dragging; past the last page, updateFragmentAt ignores position+1.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// update the current and next page fragments, if any (this triggers it
		// to update itself)
		updateFragmentAt(position, captionsVisible, false);
		updateFragmentAt(position+1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position)
	{
		viewPager.pendingSelection =  null;

		// animations may be disabled at this point, so update synchronously with no animations
		updateFragmentAt(position, captionsVisible, false);
	}	
	
	@Override
	public final void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// The "CaptionState" key must match the key read in onCreate and
			// onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}	

	@Override
	protected void onRestoreInstanceState(Bundle saved) {
		if (saved != null) {
			// Read before the superclass call, with captions shown when the key is absent.
			captionsVisible = saved.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(saved);
	}	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
		this.unregisterReceiver(this.wallpaperReceiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();   // Always call the superclass method first
	}

	@Override
	protected void onResume() {
		super.onResume();  // Always call the superclass method first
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
    protected boolean isDetailActivity() {
		return true;
	}	

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Loads the same banner into the same container as onCreate when the ad load is delayed.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdBannerLoader.load(this, adLayout, AdPlacement.CONTENT);
	}	
}
