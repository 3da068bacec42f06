/*
 * Shows a grid of thumbnails for photos bundled in the app's assets and lets the user open one,
 * set it as the wallpaper, or share it. onCreate sizes square columns from the display and
 * attaches a PhotoAdapter, whose ThumbnailHolder sends taps to openPhotoDetail and long presses to
 * a context menu whose group id picks the action and whose item id carries the adapter position.
 * Setting a wallpaper needs write access to external storage, so the position waits in
 * pendingItemId until permission is granted. setAsWallpaper then copies the asset into the public
 * Pictures folder, registers it with MediaStore and offers an attach-data chooser, with
 * WallpaperManager as a fallback. The wallpaperPending flag, shared with the broadcast receiver,
 * limits the success toast to wallpaper changes that this activity started through
 * WallpaperManager.
 */
package com.mivorio.dev570801.app613482;

import android.annotation.TargetApi;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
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

import com.mivorio.dev570801.app613482.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery90697 extends MivorioActivity implements ItemClickListener {
	
	/**
	 * Read by ThumbnailHolder to decide whether a long press opens a context menu and which
	 * entries it lists; wallpaperEnabled is fixed once, when the class loads, from the device
	 * check.
	 */
	private static boolean shareEnabled = true;
	private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
	private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

	
	/**
	 * -1 means the theme has not been resolved yet; onCreate fills it in only in that case.
	 */
	int themeId = -1;
	
	private int lastIndex = -1;
		
	/**
	 * Set just before WallpaperManager.setStream and cleared on failure or by the receiver once it
	 * has shown its toast, so a wallpaper change from elsewhere shows no toast.
	 */
	private boolean wallpaperPending = false;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the field is final so both calls use
	 * the same instance.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		/* (non-Javadoc)
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	private @Nullable Uri saveToPictures(int index, boolean isWallpaper) {
		String assetFullPath = photoAssetPath(index);
		
		if (assetFullPath == "") return null;
		
		Uri assetPath = Uri.parse(assetFullPath);
		
		if (assetPath == null) return null;

    	String fn = assetPath.getLastPathSegment();
    	String ext;
    	String defaultName;
    	
    	// The extension keeps its leading dot: "beach.png" gives ".png".
    	ext = fn.substring(fn.lastIndexOf("."));

    	if (isWallpaper) {
    		if (fn == null || "".equals(fn)) {
    			ext = ".jpg";
    			defaultName = "wallpaper";
    		} else {
	    		ext = fn.substring(fn.lastIndexOf("."));
	    		defaultName = "wallpaper";
    		}
    	} else {
    		if (fn == null || "".equals(fn)) {
    			ext = ".jpg";
    			defaultName = "image";
    		} else {
    			defaultName = fn;
    		}
    	}

    	File outputPath;
    	// API 8 and later ask the system for the public Pictures directory; older builds construct
    	// the same path by hand under the external storage root.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
    		outputPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Friendship Wallpaper");
    	} else {
    		outputPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Friendship Wallpaper");
    	}
		if (!outputPath.exists()) {
			// mkdirs also creates any missing parent directories; its boolean result is not
			// checked.
			outputPath.mkdirs();
		}
		
		String targetPath = outputPath.getAbsolutePath();
		Uri outputFile = null;
		
		if (targetPath != null) {
			targetPath = uniqueFileUri(targetPath, defaultName, ext);
		}
		
		if (targetPath != null) {
			outputFile = Uri.parse(targetPath);
		}
		File targetFile = null;
		if (outputFile != null) {
			targetFile = new File(outputFile.getPath());
		}
    	
        if (targetFile != null) {
			try {
				// openFd works only on assets stored uncompressed; otherwise it throws an
				// IOException, which is logged here, and the partial copy is deleted.
				copyAssetToFile(getResources().getAssets().openFd(assetFullPath), targetFile);
	    		// The scan makes the new file visible to gallery apps and may create the
	    		// MediaStore row that setAsWallpaper looks up by path.
	    		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputFile));
			} catch (IOException e) {
				e.printStackTrace();
				targetFile.delete();
			}
        }
        
        return outputFile;
    }
	
    private static String uniqueFileUri(String intendedPath, String basename, String extension) {
    	String creationFile = basename+extension;
    	File trialFile = new File(intendedPath, creationFile);
    	int fileNum = 0;
    	while (trialFile.exists()) {
    		fileNum++;
    		creationFile = basename+fileNum+extension;
    		trialFile = new File(intendedPath, creationFile);
    	}
		return "file://" + intendedPath + File.separator + creationFile;
	}

	/**
	 * Streams the asset into the destination file in 8 KB chunks through buffered streams. Read or
	 * write errors are printed and rethrown; the finally block closes the input and then the
	 * output, and a failure while closing is also printed and rethrown.
	 */
	private static void copyAssetToFile(AssetFileDescriptor asset, File destinationFile) throws IOException {
    	InputStream input = null;
    	OutputStream output = null;
    	
		try {
	        byte[] buf = new byte[8192];
			input = new BufferedInputStream(asset.createInputStream());
	    	output = new BufferedOutputStream(new FileOutputStream(destinationFile));

	        int count;
	        // read returns -1 at the end of the stream; only count bytes are written because the
	        // last chunk is usually shorter than the buffer.
	        while ((count = input.read(buf)) != -1) {
	           output.write(buf, 0, count);
	        }
	        
		} catch (IOException f) {
			f.printStackTrace();
			throw f;
		} finally {
        try {
			if (input != null) {
				input.close();
			}
			if (output != null) {
				output.close();
			}
		} catch (IOException f) {
			f.printStackTrace();
			throw f;
		}	
	}
	}

	/**
	 * Builds the asset path by prefixing the gallery's asset folder to the file name stored at
	 * this index, and returns "" when the entry is empty. The index must lie within the array.
	 */
	private String photoAssetPath(int photoIndex) {
		String photoAssetPath = "";
		String[] files = getResources().getStringArray(R.array.Gallery90697_photo_files);
		
		if (files[photoIndex] != "") {
			photoAssetPath = "Gallery90697/gallery_613482_570801_90697/"+files[photoIndex];
		}
		
    	return photoAssetPath;
	}

	/**
	 * Does nothing when wallpaperEnabled is false. Before Gingerbread, on devices without
	 * attach-data support, it streams the asset straight into WallpaperManager. Otherwise it saves
	 * a copy, finds or creates the copy's MediaStore row, and offers an ACTION_ATTACH_DATA chooser
	 * so another app can apply the image.
	 */
	@SuppressWarnings("null")
	private void setAsWallpaper(int photoIndex) {
		if (wallpaperEnabled == true){
	    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && IntentFallbackHelper.isAttachDataSupported() == false) {
	    		String photoAssetPath = photoAssetPath(photoIndex);
	    		if (photoAssetPath != "") {
	    			try {
		    			wallpaperPending = true;
						// setStream reads the whole stream before returning, so the stream is
						// closed right after it.
						InputStream in = getResources().getAssets().open(photoAssetPath);
						WallpaperManager.getInstance(this).setStream(in);
						in.close();
						getActivityTitleForAnalytics();
					} catch (IOException io) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
	    		}
		    } else {
	    		String photoAssetPath = photoAssetPath(photoIndex);
		    		if (photoAssetPath != "") {
			    		// wallpaperEnabled is always true at this point, so the copy is named
			    		// "wallpaper".
			    		Uri wallpaperPath = saveToPictures(photoIndex, wallpaperEnabled);
			    		File targetFile = new File(wallpaperPath.getPath());
			    		String filePath = targetFile.getAbsolutePath();
			    		ContentResolver cr = getContentResolver();
        				// The scanner may already have indexed the file; if so, its _ID gives the
        				// content Uri, and otherwise a row is inserted that holds only the DATA
        				// path.
        				Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.Media._ID},
        						MediaStore.Images.Media.DATA + "=? ",new String[]{filePath},
        					null);
    		            Uri newUri = null;
    		            if (cursor != null && cursor.moveToFirst()) {
    		                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
    		                // For example, _ID 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
    		                newUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    		            } else if (targetFile.exists()) {
    		                ContentValues values = new ContentValues();
    		                values.put(MediaStore.Images.Media.DATA, filePath);
    		                newUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    		            }
    		            if (cursor != null) {
    		                cursor.close();
    		            }
		    			if (newUri != null){
		    				Intent addIntent = new Intent(Intent.ACTION_ATTACH_DATA);
		    				addIntent.setDataAndType(newUri, "image/*");
		    				addIntent.putExtra("mimeType", "image/*");
		    				// The grant flags let whichever app the user picks open the content
		    				// Uri.
		    				addIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    					addIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	    					Intent addInterceptIntent = Intent.createChooser(addIntent, getString(R.string.set_as_chooser_title));
		    				addInterceptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		    				getActivityTitleForAnalytics();

	    					// If nothing can handle the chooser, the helper's fallback runs if it
	    					// has one; otherwise the asset is streamed into WallpaperManager, as
	    					// on old devices.
	    					try {
        						startActivity(addInterceptIntent);
							} catch (ActivityNotFoundException e) {
								if (IntentFallbackHelper.hasFallback()) {
									IntentFallbackHelper.runFallback(this);
								} else {
									try {
										if (photoAssetPath != "") {
							    			try {
								    			wallpaperPending = true;
			    								InputStream in = getResources().getAssets().open(photoAssetPath);
			    								WallpaperManager.getInstance(this).setStream(in);
			    								in.close();
			    								getActivityTitleForAnalytics();
			    							} catch (IOException io) {
			    								wallpaperPending = false;
			    								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			    							}
										}
	    							} catch (NullPointerException ne) {
	    							}
								}
							}
		    			} else {
		    				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		    			}
					}
		    	}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Supplies one square thumbnail cell for each entry of the photo index array. Context-menu
	 * actions resolve positions through a different array (photo_files) in photoAssetPath, so the
	 * two arrays must list photos in the same order.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

				private AssetImageLoader imageLoader = null;
				int photoListResId = R.array.Gallery90697_photo_index_files;
		        private final LayoutInflater inflater;
				Resources r;
		        String[] photoFiles;
		        private int thumbnailSize;
		        private ItemClickListener itemListener;
		        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener itemListener) {
		                inflater = LayoutInflater.from(context);
		                imageLoader = AssetImageLoader.getInstance(context);
		                r = context.getResources();
		                photoFiles = r.getStringArray(photoListResId);
		                this.thumbnailSize = thumbnailSize;
		                this.itemListener = itemListener;
		        }
		
		        @Override
		        public int getItemCount() {
		                return photoFiles.length;
		        }
		
		        @Override
		        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		        	// The cast holds because onCreateViewHolder only ever creates ThumbnailHolder
		        	// instances.
		        	ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
		        	if (holder != null) {
		        		if (holder.thumbnail != null) {
			        		String defaultImagePath = "Gallery90697/gallery_613482_570801_90697/"+photoFiles[position];
							ThumbnailLoadCallback callback = new ThumbnailLoadCallback(holder.thumbnail, defaultImagePath);
					        // The view is tagged with the requested path while its image may still
					        // be loading; the tag is cleared once a drawable has been set
					        // immediately.
					        holder.thumbnail.setTag(defaultImagePath);

							// A non-null result is applied at once; when the result is null, the
							// image is left to the callback.
							BitmapDrawable assetImage = imageLoader.loadDrawable(defaultImagePath, callback);
			        		if (assetImage != null) {
				        		holder.thumbnail.setImageDrawable(assetImage);
				        		holder.thumbnail.setTag(null);
			        		}
		        		}
		        	}
		        }
		
		        @Override
		        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
		                return new ThumbnailHolder(view, thumbnailSize, itemListener);
		        }
		
			/**
			 * Forwards taps to the listener and builds the long-press menu for one grid cell.
			 */
			public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener, View.OnCreateContextMenuListener {
				private ItemClickListener clickListener;
				ImageView thumbnail = null;
		
				public ThumbnailHolder(View view, int thumbnailSize, ItemClickListener listener) {
					super(view);
					clickListener = listener;
					view.setOnClickListener(this);
					// The context menu listener is attached only when at least one action is
					// enabled, so otherwise a long press shows nothing.
					if (Gallery90697.wallpaperEnabled == true || Gallery90697.shareEnabled == true) {
						view.setOnCreateContextMenuListener(this);
					}
					thumbnail = view.findViewById(R.id.thumbnail);
					if (thumbnail != null) {
						// Width and height are both the column width computed in onCreate, which
						// keeps every cell square.
						thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
								thumbnailSize, thumbnailSize));
					}
				}
		
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						// getAdapterPosition can be RecyclerView.NO_POSITION while the layout is
						// changing; that value is passed through unchanged.
						int clickIndex = getAdapterPosition();
						clickListener.openPhotoDetail(clickIndex);
					}
				}

				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenu.ContextMenuInfo menuInfo) {
					// The position is stored as the menu item id, and group 1 (wallpaper) or group
					// 3 (share) marks the action; onContextItemSelected reads both back.
					int currentIndex = getAdapterPosition();
					menu.setHeaderTitle(R.string.photo_context_menu_title);
					if (Gallery90697.wallpaperEnabled == true) {
						menu.add(1, currentIndex, Menu.NONE,
								R.string.photo_context_menu_wallpaper);
					}
					if ( Gallery90697.shareEnabled == true) {
						menu.add(3, currentIndex, Menu.NONE,
								R.string.photo_context_menu_share);
					}
				}
			}
		}

	/**
	 * Loads the detail activity class by its name and starts it with the position under
	 * "index_position" and CLEAR_TOP. If the class cannot be found, nothing happens.
	 */
	@Override
	public void openPhotoDetail(int position) {
		Intent detailsPage;
		try {
			Class drillDown = Class.forName("com.mivorio.dev570801.app613482.Gallery90697_Content");
			detailsPage = new Intent(this, drillDown);
			detailsPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			detailsPage.putExtra("index_position", position);
				ActivityNavigator.startActivity(this, detailsPage);
		} catch (ClassNotFoundException e) {
		}
	}
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}
	
	
	private int columnWidth = 0;
	private int columnCount = 0;
	
	private int layoutType = 1;
    
    

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver,  wallpaperFilter);
		
		if (themeId == -1) {
			themeId = ThemeHelper.getThemeId(this);
		}
		
		setToolbarTitle(R.string.Gallery90697_activity_title);
				
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			
	        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

	        // For a 1080x1920 display: min(360, 640) = 360, and 1080/360 = 3.0, so there are 3
	        // columns of 360. For 1080x900: min(360, 300) = 300, 1080/300 = 3.6 truncates to 3 and
	        // is rounded up to 4, giving columns of 1080/4 = 270.
	        columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
	        columnCount = (int)((double)display.getWidth() / columnWidth);
	        // Rounding up lets the columns cover the full width; the width is then recomputed so
	        // that columnCount times columnWidth never exceeds the display width.
	        if (columnCount < ((double)display.getWidth() / columnWidth)) columnCount++;
	        columnWidth = display.getWidth() / (columnCount);

	        recyclerView.setHasFixedSize(true);

	        // layoutType is fixed at 1, so the grid is built; 0 or any other value would give a
	        // single-column list.
	        switch (layoutType) {
	                case 0:
	                        layoutManager = new LinearLayoutManager(this);
	                        break;
	                case 1:
	                        layoutManager = new GridLayoutManager(this, columnCount);
	                        break;
	                default:
	                        layoutManager = new LinearLayoutManager(this);
	        }

					
			recyclerView.setLayoutManager(layoutManager);

	        photoAdapter = new PhotoAdapter(this, columnWidth, this);

			if (layoutType == 1) {
				// The spacing decoration is added only to the grid layout.
				GridSpacingDecoration decoration = new GridSpacingDecoration(this, 4.0F);
				recyclerView.addItemDecoration(decoration);
			}

	        recyclerView.setAdapter(photoAdapter);
		}

		// The banner is loaded here and loaded again in onDelayedAdLoad.
		LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
		AdBannerLoader.load(this, adLayout, AdPlacement.CONTENT);
		
	}

	protected RecyclerView recyclerView;
	PhotoAdapter photoAdapter;

	@Override
	public void onDestroy () {
		super.onDestroy();	
		unregisterReceiver(wallpaperReceiver);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	
	int pendingPermissionRequest;
	private static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
	
	/**
	 * Holds the chosen position while an asynchronous permission request is in progress, so that
	 * onRequestPermissionsResult can use it.
	 */
	private  int pendingItemId;
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int contextIndex = item.getItemId();
		// NO_POSITION arrives when the long press happened during a layout change; such items go
		// to the superclass.
		if (contextIndex == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}
		switch (item.getGroupId()) {
		case 1:
			if (wallpaperEnabled == true) {
	    		// Request code 2 must match case 2 in onRequestPermissionsResult; the dialog
	    		// passes this field, while the direct request passes the literal 2.
	    		pendingPermissionRequest = 2;
	    		pendingItemId = contextIndex;
				
		    	if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ) {
		    		
					setAsWallpaper(pendingItemId);
		    	} else {

				    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				            WRITE_EXTERNAL_STORAGE)) {
				    	// Show an expanation to the user *asynchronously* -- don't block
				    	// this thread waiting for the user's response! After the user
				    	// sees the explanation, try again to request the permission.
				    	String explanation = getString(R.string.file_save_permission_request);
				    	
						// Both dialog buttons share this listener, but only the positive button
						// requests the permission; cancel just closes the dialog.
						final DialogInterface.OnClickListener requestProceed = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which){
								case DialogInterface.BUTTON_POSITIVE:
							    		ActivityCompat.requestPermissions(Gallery90697.this, 
							    				new String[] {WRITE_EXTERNAL_STORAGE}, 
							    				pendingPermissionRequest);
									break;
								}
							}
				    		
				    	};
				    	new android.support.v7.app.AlertDialog.Builder(this)
				    	    .setMessage(explanation)
				    	    .setPositiveButton(android.R.string.ok, requestProceed)
				    	    .setNegativeButton(android.R.string.cancel, requestProceed)
				    	    .create().show();
				    	


				    } else {
			    		ActivityCompat.requestPermissions(Gallery90697.this, 
			    				new String[] {WRITE_EXTERNAL_STORAGE}, 
			    				2);
	
				        // No explanation needed, we can request the permission.

				    }

				}
			}
			return true;
		case 3:
			if (shareEnabled == true) {
				Intent shareInterceptIntent = null;
				// The stream points at a content provider Uri built from the asset path, and the
				// MIME type is image/jpeg whatever the asset's extension.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String photoAssetPath = photoAssetPath(contextIndex);
				if (photoAssetPath != "") {
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev570801.app613482.provider.FileAssetProvider/"+photoAssetPath));
					shareInterceptIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
				}
		    	if (shareInterceptIntent != null){
			        startActivity(shareInterceptIntent);
				}
			}
			return true;
		// Group 2 is consumed here without any action.
		case 2:
			return true;
		}
		return super.onContextItemSelected(item);
	}
	@Override

	protected void onResume() {
		super.onResume();
		
	}
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
		AdBannerLoader.load(this, adLayout, AdPlacement.CONTENT);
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
	protected boolean getHandleCustomWindowColor(){
		return false;
	}

	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode){
		// Only request code 2 is handled here; a cancelled request arrives with empty result
		// arrays, and the wallpaper is then not set.
		case 2:
	         // If request is cancelled, the result arrays are empty.
	         if (grantResults.length > 0 
	             && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				setAsWallpaper(pendingItemId);

	         } 

	         
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery90697_activity_title);
	}
	
	@Override
	protected boolean isParentReachable() {
		// The shared static helper decides whether the parent screen can be reached, passing the
		// "material" style name.
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}


	@Override
	public @Size(min = 1) String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

}
