package com.mivorio.dev570801.app613482;

import android.app.Application;
import android.content.Context;

/** Keeps the application context for code that has no context of its own. */
public class MivorioApplication extends Application {
	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}

	public static Context getAppContext() {
		return appContext;
	}
}
