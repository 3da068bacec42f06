package com.mivorio.dev570801.app613482;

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
	public final void a(GlideBuilder builder) {
		// Decode images with full 32-bit ARGB color.
		builder.decodeFormat = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
