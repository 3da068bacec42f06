package com.mivorio.dev570801.app613482;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev570801.app613482.ads.AdPlacement;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad and leaves the
 * screen's ad layout empty.
 */
public final class AdBannerLoader {
	private AdBannerLoader() {
	}

	public static void load(Activity activity, LinearLayout adLayout, AdPlacement placement) {
	}
}
