/*
 * Tests the Gallery90697 grid and the file provider behind it under Robolectric, and holds static
 * helpers that PhotoViewerTest reuses. idleUntil pumps the main looper while Glide loads on
 * background threads. contextItem builds a view's long-press menu and picks an item by group;
 * share is group 3 and set as wallpaper is group 1. The assert helpers read the started intents
 * and the wallpaper copy on external storage. After each test the Glide engine's job map is
 * drained, so no load carries over into the next test.
 */
package com.mivorio.dev570801.app613482;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	static final String PHOTOS = "Gallery90697/gallery_613482_570801_90697/";
	static final String PROVIDER = "content://com.mivorio.dev570801.app613482.provider.FileAssetProvider/";
	static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	final Application app = RuntimeEnvironment.getApplication();

	/** Idles the main looper until Glide has delivered, or fails. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds with a 10 ms sleep each, about five seconds. The sleep gives Glide's
		// background threads time to post their results.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The condition is checked once more after the loop, so a timeout fails the test instead
		// of falling through.
		assertTrue(done.getAsBoolean());
	}

	/** The item of the given group in the context menu that a long press on the view opens. */
	static MenuItem contextItem(Activity activity, View view, int group) {
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		// The view fills the menu through its context-menu listener, which registerForContextMenu
		// sets to the activity, so the menu holds the activity's own items.
		view.createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getGroupId() == group) return menu.getItem(i);
		}
		throw new AssertionError("no context item in group " + group);
	}

	static byte[] asset(String name) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + name)) {
			return in.readAllBytes();
		}
	}

	/** Checks the chooser started last: a share of that photo through the provider. */
	static void assertSharedPhoto(Activity activity, String name) throws Exception {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real intent in EXTRA_INTENT. The SEND must carry the provider URI
		// built from the asset path.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.parse(PROVIDER + PHOTOS + name), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** Grants storage after the request and checks the copy and the ATTACH_DATA chooser. */
	static void assertWallpaperSetAfterGrant(Activity activity, String copyName, String photo) throws Exception {
		assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		// Robolectric records the permission request as a started activity. After it is popped the
		// queue must be empty, so nothing else started before the grant.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		// The result is delivered by hand, with request code 2 and a granted result, so the screen
		// goes on to the copy.
		activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
		assertWallpaperOffered(activity, copyName, photo);
	}

	static void assertWallpaperOffered(Activity activity, String copyName, String photo) throws Exception {
		// The copy lies in a Friendship Wallpaper folder under Pictures, and its bytes must equal
		// the asset's.
		File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Friendship Wallpaper/" + copyName);
		assertArrayEquals(asset(photo), Files.readAllBytes(copy.toPath()));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
	}

	/**
	 * Lets Glide deliver what it still loads: Robolectric drops the looper's messages after a
	 * test, and Glide's engine would keep waiting on them in the next.
	 */
	@After
	public void finishGlideLoads() throws InterruptedException {
		finishGlideLoads(app);
	}

	static void finishGlideLoads(Application app) throws InterruptedException {
		// Glide keeps its engine, and the engine its jobs map, in private fields read here by
		// reflection. An empty map means every load has delivered.
		Object engine = ReflectionHelpers.getField(Glide.get(app), "engine");
		idleUntil(() -> ((Map<?, ?>) ReflectionHelpers.getField(engine, "jobs")).isEmpty());
	}

	private View cell(Gallery90697 gallery, int position) {
		// getChildAt counts laid-out children, so index and adapter position agree only while the
		// whole grid is on screen, as with these three photos.
		return ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position);
	}

	private Gallery90697 start() {
		return Robolectric.buildActivity(Gallery90697.class).setup().get();
	}

	@Test
	public void gridShowsEveryPhotoAndLoadsItsThumbnail() throws Exception {
		Gallery90697 gallery = start();
		assertEquals(3, ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildCount());
		ImageView thumbnail = cell(gallery, 2).findViewById(R.id.thumbnail);
		idleUntil(() -> thumbnail.getDrawable() != null);
		Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
		// GlideConfiguration asks for ARGB_8888, and the third photo is the blue one.
		assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
		// More blue than red at pixel (1,1) is enough to tell that the right photo loaded.
		assertTrue(Color.blue(bitmap.getPixel(1, 1)) > Color.red(bitmap.getPixel(1, 1)));
		// A cleared tag shows that the callback accepted the drawable for this cell.
		assertNull(thumbnail.getTag());
		// Up stays off on the grid, as MivorioActivity decides from isParentReachable and whether
		// the grid is the first of its parent class names.
		assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
	}

	@Test
	public void tapOpensTheViewerAtThatPhoto() {
		Gallery90697 gallery = start();
		cell(gallery, 1).performClick();
		Intent viewer = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery90697_Content.class.getName(), viewer.getComponent().getClassName());
		// The tapped cell's position travels as index_position; -1 would mean the extra is
		// missing.
		assertEquals(1, viewer.getIntExtra("index_position", -1));
	}

	@Test
	public void shareSendsTheProviderUriThatReadsThePhoto() throws Exception {
		Gallery90697 gallery = start();
		assertTrue(gallery.onContextItemSelected(contextItem(gallery, cell(gallery, 1), 3)));
		assertSharedPhoto(gallery, "meadow.jpg");

		ContentResolver resolver = app.getContentResolver();
		Uri uri = Uri.parse(PROVIDER + PHOTOS + "meadow.jpg");
		try (InputStream in = resolver.openInputStream(uri)) {
			// The stream is read through the resolver, so the provider itself must serve the
			// asset's exact bytes.
			assertArrayEquals(asset("meadow.jpg"), in.readAllBytes());
		}
		try (Cursor row = resolver.query(uri, null, null, null, null)) {
			assertTrue(row.moveToFirst());
			assertEquals("meadow.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(asset("meadow.jpg").length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
			assertEquals("image/jpeg", resolver.getType(uri));
		}
	}

	@Test
	public void providerReportsAnUnknownAssetAsNotFound() {
		Uri uri = Uri.parse(PROVIDER + PHOTOS + "missing.jpg");
		FileNotFoundException e = assertThrows(FileNotFoundException.class,
				() -> app.getContentResolver().openInputStream(uri));
		assertEquals(app.getString(R.string.unable_to_open_file, uri), e.getMessage());
		try (Cursor row = app.getContentResolver().query(uri, null, null, null, null)) {
			// For a missing asset the row lacks a SIZE column, and getColumnIndex gives -1 for an
			// absent column.
			assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
		}
	}

	@Test
	public void setAsWallpaperAsksForStorageThenCopiesThePhotoAndOffersIt() throws Exception {
		Gallery90697 gallery = start();
		gallery.onContextItemSelected(contextItem(gallery, cell(gallery, 0), 1));
		assertWallpaperSetAfterGrant(gallery, "wallpaper.jpg", "sunrise.jpg");

		// No new grant is needed the second time, and the second copy is written to wallpaper1.jpg
		// beside the first.
		gallery.onContextItemSelected(contextItem(gallery, cell(gallery, 2), 1));
		assertWallpaperOffered(gallery, "wallpaper1.jpg", "ocean.jpg");
	}

	@Test
	public void rationaleDialogAsksForStorageOnlyFromItsPositiveButton() {
		// With a rationale due, the screen shows a dialog first instead of requesting at once.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
		Gallery90697 gallery = start();
		gallery.onContextItemSelected(contextItem(gallery, cell(gallery, 0), 1));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.file_save_permission_request), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button leads to no request.
		assertNull(shadowOf(gallery).getLastRequestedPermission());
		gallery.onContextItemSelected(contextItem(gallery, cell(gallery, 0), 1));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the positive button leads to the storage request.
		assertArrayEquals(STORAGE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void wallpaperChangedToastShowsOnlyAfterThisScreenSetOne() {
		shadowOf(app).grantPermissions(STORAGE);
		// No app takes the chooser and there is no picker, so the screen sets the wallpaper itself.
		shadowOf(app).checkActivities(true);
		Gallery90697 gallery = start();
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// A wallpaper change that this screen did not cause shows no toast.
		assertNull(ShadowToast.getLatestToast());

		gallery.onContextItemSelected(contextItem(gallery, cell(gallery, 0), 1));
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// After the screen set the wallpaper itself, the next change broadcast brings the success
		// toast.
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}
}
