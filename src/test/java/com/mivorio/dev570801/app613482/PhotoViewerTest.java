/*
 * Tests the Gallery90697_Content photo viewer under Robolectric, reusing GalleryTest's static
 * helpers for context menus, share and wallpaper checks and waiting on Glide. open starts the
 * viewer at an index_position. page runs queued main-thread work so the pager has built the shown
 * page, then reaches its view through the adapter's fragment references. After each test Glide's
 * pending loads are drained, as in GalleryTest.
 */
package com.mivorio.dev570801.app613482;

import static com.mivorio.dev570801.app613482.GalleryTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
	final Application app = RuntimeEnvironment.getApplication();

	@After
	public void finishGlideLoads() throws InterruptedException {
		GalleryTest.finishGlideLoads(app);
	}

	private ActivityController<Gallery90697_Content> open(int index) {
		Intent intent = new Intent(app, Gallery90697_Content.class).putExtra("index_position", index);
		return Robolectric.buildActivity(Gallery90697_Content.class, intent).setup();
	}

	/** The shown page's view. */
	private View page(Gallery90697_Content viewer) {
		shadowOf(Looper.getMainLooper()).idle();
		// get() turns the reference held for the current position into its fragment.
		return viewer.pagerAdapter.fragmentRefs.get(viewer.viewPager.getCurrentItem()).get().getView();
	}

	/** Chooses an item of the toolbar's options menu. */
	private void choose(Gallery90697_Content viewer, int itemId) {
		// performIdentifierAction returns false when no enabled item has that id, so a missing
		// item fails here.
		assertTrue(((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0));
	}

	@Test
	public void opensAtTheGivenPhotoAndPagesThroughEveryOne() throws Exception {
		Gallery90697_Content viewer = open(2).get();
		assertEquals(2, viewer.viewPager.getCurrentItem());
		Resources res = viewer.getResources();
		String[] titles = res.getStringArray(R.array.Gallery90697_photo_titles);
		String[] captions = res.getStringArray(R.array.Gallery90697_photo_captions);
		for (int i = 0; i < titles.length; i++) {
			// false turns off smooth scrolling, so the page switches at once.
			viewer.viewPager.setCurrentItem(i, false);
			View page = page(viewer);
			assertEquals(titles[i], ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
			assertEquals(captions[i], ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
			ImageView photo = page.findViewById(R.id.photo);
			// Each page must also receive its photo once Glide delivers it.
			idleUntil(() -> photo.getDrawable() != null);
		}
	}

	@Test
	public void captionsItemHidesCaptionsHereAndOnTheNextPageAndAcrossRecreation() {
		ActivityController<Gallery90697_Content> controller = open(0);
		// Hiding captions on one page carries over to the page turned to next, where the title is
		// checked too.
		choose(controller.get(), R.id.captions);
		assertEquals(View.GONE, page(controller.get()).findViewById(R.id.photo_caption).getVisibility());
		controller.get().viewPager.setCurrentItem(1, false);
		assertEquals(View.GONE, page(controller.get()).findViewById(R.id.photo_title).getVisibility());

		// recreate rebuilds the activity and its fragments. The captions stay hidden after it, and
		// choosing the item again shows them.
		controller.recreate();
		assertEquals(View.GONE, page(controller.get()).findViewById(R.id.photo_caption).getVisibility());
		choose(controller.get(), R.id.captions);
		assertEquals(View.VISIBLE, page(controller.get()).findViewById(R.id.photo_caption).getVisibility());
	}

	@Test
	public void shareFromMenuAndLongPressSendsTheShownPhoto() throws Exception {
		Gallery90697_Content viewer = open(2).get();
		choose(viewer, R.id.share);
		assertSharedPhoto(viewer, "ocean.jpg");
		viewer.viewPager.setCurrentItem(0, false);
		// Group 3 of the photo's long-press menu is share, and it must send the shown photo,
		// sunrise.jpg at position 0.
		assertTrue(viewer.onContextItemSelected(contextItem(viewer, page(viewer).findViewById(R.id.photo), 3)));
		assertSharedPhoto(viewer, "sunrise.jpg");
	}

	@Test
	public void setAsWallpaperFromMenuAndLongPressCopiesTheShownPhoto() throws Exception {
		Gallery90697_Content viewer = open(1).get();
		choose(viewer, R.id.set_as_wallpaper);
		// Index 1 is meadow.jpg, and after the grant the first copy is wallpaper.jpg.
		assertWallpaperSetAfterGrant(viewer, "wallpaper.jpg", "meadow.jpg");
		viewer.viewPager.setCurrentItem(2, false);
		viewer.onContextItemSelected(contextItem(viewer, page(viewer).findViewById(R.id.photo), 1));
		// The second time no grant is needed, and the copy of ocean.jpg goes to wallpaper1.jpg.
		assertWallpaperOffered(viewer, "wallpaper1.jpg", "ocean.jpg");
	}

	@Test
	public void upOpensTheGallery() {
		Gallery90697_Content viewer = open(0).get();
		ActionBar bar = viewer.getSupportActionBar();
		// Unlike the grid, the viewer shows Up.
		assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		shadowOf(viewer).clickMenuItem(android.R.id.home);
		Intent gallery = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Gallery90697.class.getName(), gallery.getComponent().getClassName());
		// Up starts the gallery with CLEAR_TOP and finishes the viewer.
		assertTrue((gallery.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(viewer.isFinishing());
	}
}
