/*
 * An activity that shows one page in a WebView, configures it for scripts, storage, cookies and
 * zoom, and decides for each navigation whether the WebView loads it or another app gets it.
 * UrlLoadingClient routes links by scheme and keeps lastUrl so an about:blank navigation can
 * replay the previous target. ChromeClient answers geolocation prompts through the runtime
 * permission flow, parking the callback in fields until onRequestPermissionsResult or the
 * rationale dialog answers it. Page start and finish toggle pageLoading and the refresh spinner,
 * and onCreateOptionsMenu replays the spinner when the menu is built after loading has already
 * begun.
 */
package com.mivorio.dev570801.app613482;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.mivorio.dev570801.app613482.ads.AdPlacement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage739375 extends MivorioActivity {
	/**
	 * Static, so one helper is shared by every instance of this activity; in this class only
	 * isParentReachable uses it.
	 */
	private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

	WebView webView;
	MenuItem refreshItem;
	/**
	 * -1 means the theme has not been resolved yet; onCreate fills it once and keeps any value
	 * already set.
	 */
	int themeId = -1;
	private int unusedState = -1;

	/**
	 * When true, non-web links are handed to other apps by the final branch of handleUrlOverride;
	 * when false, sms and smsto links use launchExternalIntent and about:blank replays lastUrl.
	 */
	private boolean openOtherSchemesExternally = true;
	/**
	 * Set by onPageStarted and cleared by onPageFinished, so a menu inflated mid-load can still
	 * show the spinner.
	 */
	private boolean pageLoading = false;
	/**
	 * While false, onCreate leaves the WebView's geolocation setting alone and every page prompt
	 * is denied at once.
	 */
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	/**
	 * Together with pendingGeoOrigin, holds a page's geolocation request while the permission
	 * dialog is open.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;

	/**
	 * Both permissions are requested together with request code 1, the only code
	 * onRequestPermissionsResult handles itself.
	 */
	private static String[] locationPermissions =  new String[] {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION
	};

	/**
	 * Calls a public no-argument WebView method by name through reflection; a null webView, a
	 * missing method or a failed call all end silently. onPause and onResume use it.
	 */
	private void invokeWebViewMethod(String methodName) {
		if(webView == null)
			return;
		try {
			final Method method = WebView.class.getMethod(methodName);
			method.invoke(webView);
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}

	private final class ChromeClient extends WebChromeClient {
		@Override
		public void onExceededDatabaseQuota(String url,
											String databaseIdentifier, long currentQuota,
											long estimatedSize, long totalQuota,
											WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the page's estimate whatever the current quota, e.g. an estimate of 5
			// MB yields a 10 MB quota.
			quotaUpdater.updateQuota(2 * estimatedSize);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(
				final String origin, final GeolocationPermissions.Callback callback) {
			if(geolocationEnabled) {
				// NOTE that we require both permissions for the user overall location and
				// pinpoint location.
				if (ContextCompat.checkSelfPermission(Custompage739375.this,
						Manifest.permission.ACCESS_FINE_LOCATION)
						== PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(Custompage739375.this,
								Manifest.permission.ACCESS_COARSE_LOCATION)
								== PackageManager.PERMISSION_GRANTED) {
					// allow is true and retain is false, so the grant covers this prompt only and
					// the page will be asked about again next time.
					callback.invoke(origin, true, false);
				} else {
					// Stored before any dialog or request so the answer can reach the page later
					// from another callback.
					Custompage739375.this.pendingGeoCallback = callback;
					Custompage739375.this.pendingGeoOrigin = origin;
					// The rationale dialog appears only when the system reports that either
					// permission deserves an explanation; otherwise permissions are requested
					// directly.
					if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage739375.this,
							Manifest.permission.ACCESS_FINE_LOCATION) ||
						ActivityCompat.shouldShowRequestPermissionRationale(
								Custompage739375.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						String message = getString(R.string.location_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Custompage739375.this,
												locationPermissions, 1);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										// Cancel denies the page at once; OK leaves the callback
										// pending until onRequestPermissionsResult answers it.
										Custompage739375.this.pendingGeoCallback.invoke(
												Custompage739375.this.pendingGeoOrigin, false, false);
										break;
								}
							}
						};
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Custompage739375.this)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, listener)
							.setNegativeButton(android.R.string.cancel, listener);
						// Dismissing the dialog without a button, e.g. with the back key, counts
						// as a denial just like Cancel.
						alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									Custompage739375.this.pendingGeoCallback.invoke(
											Custompage739375.this.pendingGeoOrigin, false, false);
								}
							});
						alertDialogBuilder.create().show();
					} else {
						ActivityCompat.requestPermissions(Custompage739375.this, locationPermissions, 1);
					}
				}
			} else {
				// With geolocation switched off, every prompt is refused without involving the
				// user.
				callback.invoke(origin, false, false);
			}
		}
	}

	/**
	 * Returning false lets the WebView load a URL; returning true means the app handled it.
	 * lastUrl records the most recent target for the about:blank replay.
	 */
	private final class UrlLoadingClient extends WebViewClient {
		String lastUrl = "";

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
				// The API 24 overload passes the request URI to the same routing as the string
				// overload.
				return handleUrlOverride(view, request.getUrl());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is swallowed: stored in lastUrl and never loaded.
			if(url == null || url.equals("")) {
				lastUrl = url;
				return true;
			}
			return handleUrlOverride(view, Uri.parse(url));
		}

		/**
		 * lastUrl is set before the attempt, so a failed launch is still remembered; any exception
		 * shows the fallback toast unless the id is 0. Callers ignore the result and report the
		 * link as handled either way.
		 */
		private boolean launchIntentWithFallback(String action, Uri uri, int fallbackStringId) {
			lastUrl = uri.toString();
			try {
				Intent intent = new Intent(action, uri);
				Custompage739375.this.startActivity(intent);
				return true;
			} catch (Exception e) {
				if(fallbackStringId != 0) {
					Toast.makeText(Custompage739375.this.getApplicationContext(),
							fallbackStringId, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}

		/**
		 * Like launchIntentWithFallback, but the intent comes from IntentUtils.createSmsIntent and
		 * a failure always shows the no-app toast.
		 */
		private boolean launchExternalIntent(Uri uri, String scheme) {
			lastUrl = uri.toString();
			try {
				Intent intent = IntentUtils.createSmsIntent(uri, scheme);
				Custompage739375.this.startActivity(intent);
				return true;
			} catch (Exception e) {
				Toast.makeText(Custompage739375.this.getApplicationContext(),
						R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			}
			return false;
		}

		private boolean handleUrlOverride(WebView view, Uri uri) {
			final String scheme = uri.getScheme();
			String url = uri.toString();

			// Internal links are never loaded by the WebView; a failed open only adds a toast
			// naming the display URL.
			if(UriUtils.isInternalLink(uri)) {
				if(!IntentUtils.openInternalLink(Custompage739375.this, uri)) {
					Toast.makeText(Custompage739375.this.getApplicationContext(),
							Custompage739375.this.getString(R.string.failed_to_open_url,
									UriUtils.getDisplayUrl(uri)),
							Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			} else if("tel".equals(scheme)) {
				// The tel URI becomes a dial URI and goes to ACTION_DIAL, which opens the dialer
				// without placing the call.
				uri = UriNormalizer.normalize(UriUtils.toDialUri(uri), 5432);
				launchIntentWithFallback(Intent.ACTION_DIAL, uri, R.string.dialer_not_available);
				return true;
			} else if(!openOtherSchemesExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				uri = UriNormalizer.normalize(uri, 5432);
				launchExternalIntent(uri, scheme);
				return true;
			} else if("mailto".equals(scheme)) {
				uri = UriNormalizer.normalize(uri, 5418);
				launchIntentWithFallback(Intent.ACTION_VIEW, uri, R.string.no_email_clients_configured);
				return true;
			} else if("geo".equals(scheme)) {
				uri = UriNormalizer.normalize(uri, 5418);
				launchIntentWithFallback(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_map_location);
				return true;
			} else if("market".equals(scheme)) {
				uri = UriNormalizer.normalize(uri, 5432);
				launchIntentWithFallback(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_market_link);
				return true;
			} else if("vnd.youtube".equals(scheme)) {
				uri = UriNormalizer.normalize(uri, 5383);
				launchIntentWithFallback(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_url);
				return true;
			} else if(openOtherSchemesExternally) {
				// Web links stay in the WebView; anything else is handed to another app.
				Uri correctedUri = null;
				String correctedUrl = null;
				try {
					// Web URLs stay inside the WebView, so false is returned and lastUrl follows
					// them.
					if(UriUtils.isWebUrl(uri)) {
						lastUrl = url;
						return false;
					}
					// If correction throws, the outer catch is reached with correctedUri still
					// null.
					correctedUri = UriNormalizer.correct(uri);
					correctedUrl = correctedUri.toString();
					try {
						IntentUtils.openUrlExternally(view.getContext(), correctedUrl);
					} catch(ActivityNotFoundException e) {
						Toast.makeText(Custompage739375.this.getApplicationContext(),
								R.string.no_app_found_to_open_url,
								Toast.LENGTH_SHORT).show();
					}
					lastUrl = correctedUrl;
					return true;
				} catch(Exception e) {
				}

				// We get here if opening the link failed.

				if(!UriUtils.isWebUrl(uri)) {
					// A non-null correctedUri means correction worked and a later step failed, so
					// the toast shows the corrected form.
					if(correctedUri != null) {
						Toast.makeText(Custompage739375.this.getApplicationContext(),
								Custompage739375.this.getString(R.string.failed_to_open_url,
										UriUtils.getDisplayUrl(correctedUri)),
								Toast.LENGTH_SHORT).show();
						lastUrl = correctedUrl;
						return true;
					}
					Toast.makeText(Custompage739375.this.getApplicationContext(),
							Custompage739375.this.getString(R.string.failed_to_open_url,
									UriUtils.getDisplayUrl(uri)),
							Toast.LENGTH_SHORT).show();
					lastUrl = url;
					return true;
				}

				// Reached only when the first isWebUrl call threw but this one reports a web URL;
				// the toast shows a shortened display URL.
				Toast.makeText(Custompage739375.this.getApplicationContext(),
						Custompage739375.this.getString(R.string.failed_to_open_url,
								UriUtils.shortenForDisplay(UriUtils.getDisplayUrl(uri))),
						Toast.LENGTH_SHORT).show();

				lastUrl = url;
				return true;
			} else {
				// Flag-off branch: this asset directory URL loads normally without updating
				// lastUrl.
				if("file:///android_asset/webkit/".equals(url)) {
					return false;
				} else if("about:blank".equalsIgnoreCase(url)) {
					// Reached only when openOtherSchemesExternally is false. A navigation to about:blank
					// reopens the last recorded URL instead of showing a blank page. If that URL
					// used one of the schemes handed to other apps, it is dispatched again through
					// this method rather than loaded in the WebView.
					uri = Uri.parse(lastUrl);
					boolean reopenLastUrl = false;
					if(uri != null) {
						String uriScheme = uri.getScheme();
						reopenLastUrl = "mivorio".equals(uriScheme) ||
								"tel".equals(uriScheme) ||
								"mailto".equals(uriScheme) ||
								"geo".equals(uriScheme) ||
								"market".equals(uriScheme) ||
								"vnd.youtube".equals(uriScheme) ||
								"sms".equals(uriScheme) ||
								"smsto".equals(uriScheme);
					}
					if(reopenLastUrl) {
						handleUrlOverride(view, uri);
						return true;
					}
					// Any other last URL, web pages included, is loaded again, and the about:blank
					// navigation itself is cancelled.
					view.loadUrl(lastUrl);
					return true;
				} else {
					// Every remaining URL loads in the WebView and becomes the new lastUrl.
					lastUrl = url;
					return false;
				}
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onReceivedError(final WebView view, final int errorCode, final String description,
				final String failingUrl) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Clears the spinner and flushes cookies through CookieSyncManager, which onCreate
			// must already have created.
			pageLoading = false;
			if(refreshItem != null) {
				MenuItemCompat.setActionView(refreshItem, null);
			}
			CookieSyncManager.getInstance().sync();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Together with onPageFinished, brackets each load; a reload from the menu also passes
			// through here.
			pageLoading = true;
			showRefreshSpinner();
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
	}

	/**
	 * Swaps the refresh icon for the progress layout; before the menu exists refreshItem is null
	 * and nothing happens.
	 */
	protected final void showRefreshSpinner() {
		if(refreshItem != null) {
			MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Custompage739375_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Custom Page";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		// The parent chain comes from a string-array resource rather than from code.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// The parent is reachable only within the "material" section.
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(themeId == -1) {
			themeId = ThemeHelper.getThemeId(this);
		}
		setToolbarTitle(R.string.Custompage739375_activity_title);

		// Creates the CookieSyncManager instance that onPageFinished, onPause and onResume later
		// fetch with getInstance.
		CookieSyncManager.createInstance(this);

		webView = findViewById(R.id.webView1);

		webView.setWebChromeClient(new ChromeClient());

		// Only the setting is switched on here; ChromeClient checks the same flag again before
		// granting anything.
		if(geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}

		webView.setWebViewClient(new UrlLoadingClient());

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);

		webView.getSettings().setDatabaseEnabled(true);
		// The database path is built from the package name under the app's data directory.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		// Mixed-content mode and third-party cookie control exist only from API 21, hence the
		// version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// zoomEnabled drives pinch zoom, overview mode and wide viewport together, while the
		// on-screen zoom buttons stay hidden in every case.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// A download is offered to other apps with ACTION_VIEW and the server's MIME type; if none
		// accepts it, the URL is opened externally instead.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					Custompage739375.this.startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					IntentUtils.openUrlExternally(webView.getContext(), url);
				}
			}
		});

		String file_url = "";

		Intent activityIntent = getIntent();
		if (activityIntent != null) 
			file_url = activityIntent.getStringExtra("com.mivorio.dev570801.app613482.NAVIGATION_PAGE");

		if (file_url != null && !file_url.equals("")) {
			//Load page from assets using passed navigation_page
			file_url = "file:///android_asset/" + "Custompage739375" + file_url;
			webView.loadUrl(file_url);

		} else if (savedInstanceState != null) {
			// Saved state is used only when no extra was passed, so an extra wins even when the
			// activity is recreated.
			webView.restoreState(savedInstanceState);
		} else {
			String url = getString(R.string.Custompage739375_webview_content);
			webView.loadUrl(url);
		}

		// onDelayedAdLoad repeats this same load for the content banner slot.
		AdBannerLoader.load(this,
				findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		// refreshItem is captured only here, so spinner calls before this point do nothing; the
		// pageLoading check makes up for a load that started earlier.
		refreshItem = menu.findItem(R.id.refresh);
		if(pageLoading) {
			showRefreshSpinner();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdBannerLoader.load(this,
				findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and falls to the default handling only when there
		// is nothing to go back to.
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.refresh:
				if(webView != null) {
					// Reloading fires onPageStarted, which shows the spinner again.
					webView.reload();
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the WebView through reflection and stops cookie syncing; onResume reverses both
		// steps.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
			int[] grantResults) {
		// Anything other than request code 1 with a pending prompt goes to the superclass
		// untouched.
		if (requestCode != 1 ||
				pendingGeoCallback == null || pendingGeoOrigin == null) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		boolean granted = false;
		// Granted only if every result is granted; an empty result array, as for an interrupted
		// request, counts as denied.
		if(grantResults.length > 0) {
			granted = true;
			for (int i = 0; i < grantResults.length; ++i) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					granted = false;
					break;
				}
			}
		}

		// The pending fields are cleared afterwards, so a later result with no new prompt falls
		// through to the superclass.
		pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
		pendingGeoCallback = null;
		pendingGeoOrigin = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with restoreState in onCreate so the page and its history survive recreation.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		// The layout must provide webView1 and contentAdLayout, which onCreate looks up.
		setContentView(R.layout.webview_main);
	}
}
