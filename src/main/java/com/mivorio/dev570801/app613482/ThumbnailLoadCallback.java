package com.mivorio.dev570801.app613482;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Hands a loaded drawable to its view, but only while the view's tag still is the path that was
 * asked for; a view reused for another path keeps its own.
 */
public class ThumbnailLoadCallback {
	private final ImageView view;
	private final String path;

	public ThumbnailLoadCallback(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	public void onDrawableLoaded(BitmapDrawable drawable) {
		if (path.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			view.setTag(null);
		}
	}
}
