package com.mivorio.dev570801.app613482;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

/**
 * Configures how Glide decodes images.
 */
public class GlideConfiguration implements GlideModule {
	
	/**
	 * ARGB_8888 takes four bytes per pixel, so a 1000x1000 image needs about 4 MB.
	 */
	@Override
	public final void applyOptions(Context context, GlideBuilder builder) {
		// Decode images with full 32-bit ARGB color.
		builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

	@Override
	public final void registerComponents(Context context, Glide glide) {
		// Nothing to register.
	}
}
