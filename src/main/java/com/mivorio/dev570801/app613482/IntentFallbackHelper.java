package com.mivorio.dev570801.app613482;

import android.app.Activity;
import android.content.Intent;

/** Ways to set a wallpaper when no app takes the ATTACH_DATA chooser. */
public final class IntentFallbackHelper {
	private IntentFallbackHelper() {
	}

	/** True when an app takes ACTION_ATTACH_DATA for an image. */
	public static boolean isAttachDataSupported() {
		Intent attach = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
		return !MivorioApplication.getAppContext().getPackageManager().queryIntentActivities(attach, 0).isEmpty();
	}

	/** True when the system's wallpaper picker can be opened. */
	public static boolean hasFallback() {
		return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
	}

	/** Opens the system's wallpaper picker. */
	public static void runFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
