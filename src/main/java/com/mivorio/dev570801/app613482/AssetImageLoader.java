package com.mivorio.dev570801.app613482;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * One per app: loads the gallery's asset images through Glide and keeps each one in memory once
 * loaded.
 */
public final class AssetImageLoader {
	private static AssetImageLoader instance;

	private final Context context;
	private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();

	private AssetImageLoader(Context context) {
		this.context = context;
	}

	public static synchronized AssetImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new AssetImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the drawable at once when it is in memory. Otherwise returns null, and the callback
	 * gets the drawable on the main thread once Glide has loaded it in the background.
	 */
	public BitmapDrawable loadDrawable(final String assetPath, final ThumbnailLoadCallback callback) {
		BitmapDrawable drawable = drawables.get(assetPath);
		if (drawable != null) {
			return drawable;
		}
		Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
						BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
						drawables.put(assetPath, loaded);
						callback.onDrawableLoaded(loaded);
					}
				});
		return null;
	}
}
