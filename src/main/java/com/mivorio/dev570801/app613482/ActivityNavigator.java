/*
 * Starts an activity from the given activity, passing the intent on as it is.
 */
package com.mivorio.dev570801.app613482;

import android.app.Activity;
import android.content.Intent;

public final class ActivityNavigator {
	private ActivityNavigator() {
	}

	public static void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
