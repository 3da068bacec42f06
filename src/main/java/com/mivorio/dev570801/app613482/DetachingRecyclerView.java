/*
 * Drops its adapter whenever the list is detached from its window; otherwise it behaves as a plain
 * RecyclerView.
 */
package com.mivorio.dev570801.app613482;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null with true unhooks the current adapter and removes and recycles the existing
        // item views, so the list holds no adapter once off screen.
        swapAdapter(null, true);
    }
}
