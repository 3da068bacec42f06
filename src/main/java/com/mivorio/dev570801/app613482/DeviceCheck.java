package com.mivorio.dev570801.app613482;

import android.app.WallpaperManager;
import android.os.Build;

public final class DeviceCheck {
	private DeviceCheck() {
	}

	/** True when the device has no wallpaper or its policy forbids setting one. */
	public static boolean isWallpaperUnsupported() {
		WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
		if (Build.VERSION.SDK_INT >= 23 && !manager.isWallpaperSupported()) {
			return true;
		}
		return Build.VERSION.SDK_INT >= 24 && !manager.isSetWallpaperAllowed();
	}
}
