package com.mivorio.dev570801.app613482;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class ThemeHelper {
	private ThemeHelper() {
	}

	/** The activity's theme resource id: its own theme, else the application's. */
	public static int getThemeId(Activity activity) {
		try {
			return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
		} catch (PackageManager.NameNotFoundException e) {
			return activity.getApplicationInfo().theme;
		}
	}
}
