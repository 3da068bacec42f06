package com.mivorio.dev570801.app613482;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class IntentUtils {
	private IntentUtils() {
	}

	/**
	 * Starts the app's activity that a mivorio://Name/page link names, handing the path on as the
	 * NAVIGATION_PAGE extra. False when the app has no such activity.
	 */
	public static boolean openInternalLink(Activity activity, Uri uri) {
		String packageName = activity.getPackageName();
		ComponentName screen = new ComponentName(packageName, packageName + "." + uri.getHost());
		try {
			activity.getPackageManager().getActivityInfo(screen, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		Intent intent = new Intent().setComponent(screen);
		intent.putExtra(packageName + ".NAVIGATION_PAGE", uri.getPath());
		activity.startActivity(intent);
		return true;
	}

	public static Intent createSmsIntent(Uri uri, String scheme) {
		return new Intent(Intent.ACTION_SENDTO, uri);
	}

	/** Views the address in another app; throws ActivityNotFoundException when none takes it. */
	public static void openUrlExternally(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
