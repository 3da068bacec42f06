/*
 * Asks the package manager for this app's MAIN/LAUNCHER activities, then for each one drives it
 * through Robolectric setup, calls GalleryTest.finishGlideLoads, draws the decor view into a
 * bitmap and saves it as PNG under the activity's simple class name.
 */
package com.mivorio.dev570801.app613482;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as a launcher would: each MAIN/LAUNCHER activity, its title
 * printed and its window written to target/NAME.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// setPackage keeps the query to this app's own activities.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		for (ResolveInfo entry : context.getPackageManager().queryIntentActivities(launcher, 0)) {
			Intent intent = new Intent(launcher).setClassName(context, entry.activityInfo.name);
			// setup runs the lifecycle through resume and makes the window visible, so the decor
			// view has been laid out and has a size.
			Activity activity = Robolectric.buildActivity(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
			GalleryTest.finishGlideLoads(RuntimeEnvironment.getApplication());
			View window = activity.getWindow().getDecorView();
			// createBitmap throws if the window's width or height is zero.
			Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(shot));
			String name = activity.getClass().getSimpleName();
			// The path is relative to the working directory, and the target directory must already
			// exist.
			try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
				// PNG is lossless, so the quality value of 100 has no effect.
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(name + ": " + activity.getTitle() + " (target/" + name + ".png)");
		}
	}
}
