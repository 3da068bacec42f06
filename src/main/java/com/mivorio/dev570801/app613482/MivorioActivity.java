package com.mivorio.dev570801.app613482;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the app's screens: applies the detail theme overlay, sets the layout, makes the
 * layout's Toolbar the action bar and leads Up to the first parent class that exists.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Tells whether an activity's theme is of a given style: the theme's resource name holds the
	 * style's word, case aside.
	 */
	public static class NavigationHelper {
		public boolean isParentReachable(Activity activity, String style) {
			String themeName = activity.getResources().getResourceEntryName(ThemeHelper.getThemeId(activity));
			return themeName.toLowerCase(Locale.ROOT).contains(style.toLowerCase(Locale.ROOT));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (isDetailActivity()) {
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		setContentView();
		if (isToolbarEnabled()) {
			setSupportActionBar(findViewById(R.id.toolbar));
			boolean isRoot = getClass().getName().equals(getParentClassNamesArray()[0]);
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable() && !isRoot);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			for (String className : getParentClassNamesArray()) {
				try {
					Intent parent = new Intent(this, Class.forName(className));
					parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(parent);
					finish();
					return true;
				} catch (ClassNotFoundException e) {
					// the next name is tried
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	protected void setToolbarTitle(int titleResId) {
		setTitle(titleResId);
	}

	protected int getDetailOverridesResId() {
		// No background image is configured.
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	/** Called by the ad service when a delayed ad may load. */
	public void onDelayedAdLoad() {
	}

	protected abstract void setContentView();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isDetailActivity();

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();
}
