package com.mivorio.dev570801.app613482;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The photo viewer's pager. */
public class PhotoViewPager extends ViewPager {
	/** A selection still to be shown; cleared once a page is selected. */
	Integer pendingSelection;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
