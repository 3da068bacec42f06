/*
 * Builds one page of the photo viewer from its arguments bundle. newInstance stores the path,
 * title, caption and caption visibility there, and onCreateView reads them back to fill the two
 * text views and start the photo load. setCaptionsVisible writes the visibility back into the same
 * bundle, so a page built again later shows the last choice. The photo view is tagged with its
 * asset path before the load, and ThumbnailLoadCallback fills it only while that tag still
 * matches. A photo already in the loader's memory is set at once and the tag is cleared.
 */
package com.mivorio.dev570801.app613482;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the photo viewer: the photo, its title and its caption. */
public class PhotoViewerFragment extends Fragment {
	private static final String ARG_ASSET_PATH = "asset_path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

	private AssetImageLoader imageLoader;
	private TextView titleView;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionsVisible, AssetImageLoader imageLoader) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_ASSET_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
		fragment.setArguments(args);
		// The loader lives only in this field, not in the bundle, so a page that the system
		// rebuilds on its own comes up with it null.
		fragment.imageLoader = imageLoader;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View page = inflater.inflate(R.layout.photo_page, container, false);
		Bundle args = getArguments();
		String assetPath = args.getString(ARG_ASSET_PATH);
		titleView = page.findViewById(R.id.photo_title);
		captionView = page.findViewById(R.id.photo_caption);
		titleView.setText(args.getString(ARG_TITLE));
		captionView.setText(args.getString(ARG_CAPTION));
		showCaptions(args.getBoolean(ARG_CAPTIONS_VISIBLE));

		ImageView photo = page.findViewById(R.id.photo);
		if (imageLoader == null) {
			// A page that the system recreated was not handed its loader.
			imageLoader = AssetImageLoader.getInstance(getActivity());
		}
		// The tag must be set before loadDrawable, because a callback that fires later checks it.
		// After a hit from memory the tag is cleared here, as the callback would clear it.
		photo.setTag(assetPath);
		BitmapDrawable drawable = imageLoader.loadDrawable(assetPath, new ThumbnailLoadCallback(photo, assetPath));
		if (drawable != null) {
			photo.setImageDrawable(drawable);
			photo.setTag(null);
		}
		// A long press on the photo opens the activity's context menu.
		registerForContextMenu(photo);
		return page;
	}

	/** Shows or hides title and caption; refresh redraws the page now. */
	public void setCaptionsVisible(boolean visible, boolean refresh) {
		// The bundle is written first so that a view built later keeps the choice. With no view
		// yet, only that write happens.
		getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
		if (getView() != null) {
			showCaptions(visible);
			if (refresh) {
				getView().invalidate();
			}
		}
	}

	private void showCaptions(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		titleView.setVisibility(visibility);
		captionView.setVisibility(visibility);
	}
}
