package com.mivorio.dev570801.app613482;

/** Told when a photo in the grid is tapped. */
public interface ItemClickListener {
	void openPhotoDetail(int position);
}
