/*
 * Drives Custompage739375 under Robolectric and checks where each kind of link in its WebView
 * goes. Each test builds the activity through start. It feeds URLs to the installed WebViewClient
 * through the WebView's shadow. It then reads the next started intent or the latest toast. Further
 * tests cover the refresh item, downloads, the back key and the geolocation prompt.
 */
package com.mivorio.dev570801.app613482;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CustomPageTest {
	final Application app = RuntimeEnvironment.getApplication();
	Custompage739375 page;

	private Custompage739375 start(Intent intent) {
		page = Robolectric.buildActivity(Custompage739375.class, intent).setup().get();
		return page;
	}

	private ShadowWebView web() {
		return shadowOf(page.webView);
	}

	/** Follows a link in the page, as a tap on it would; true when the WebView does not load it. */
	private boolean follow(String url) {
		// shouldOverrideUrlLoading returns false when the WebView loads the URL itself and true
		// when the client has dealt with it.
		return web().getWebViewClient().shouldOverrideUrlLoading(page.webView, url);
	}

	private Intent started() {
		// getNextStartedActivity removes the intent it returns, so each call sees only the next
		// start, or null when there was none.
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void opensAtItsContentPageOrAtTheNamedAssetPage() {
		start(null);
		assertEquals("file:///android_asset/Custompage739375/index.html", web().getLastLoadedUrl());
		assertEquals(app.getString(R.string.Custompage739375_activity_title), page.getTitle().toString());
		// The extra's path is resolved in the page's asset folder, so /help.html loads help.html
		// beside index.html.
		start(new Intent(app, Custompage739375.class).putExtra("com.mivorio.dev570801.app613482.NAVIGATION_PAGE", "/help.html"));
		assertEquals("file:///android_asset/Custompage739375/help.html", web().getLastLoadedUrl());
	}

	@Test
	public void webAndAssetLinksLoadInTheWebView() {
		start(null);
		assertFalse(follow("https://www.example.com/"));
		assertFalse(follow("file:///android_asset/Custompage739375/index.html"));
		assertNull(started());
	}

	@Test
	public void telLinkOpensTheDialerWithTheNumber() {
		start(null);
		assertTrue(follow("tel:+1-555-010-0199"));
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dashes are gone: +1-555-010-0199 arrives as +15550100199.
		assertEquals("+15550100199", dial.getData().getSchemeSpecificPart());
	}

	@Test
	public void mailtoLinkGoesToAMailAppOrSaysThereIsNone() {
		start(null);
		assertTrue(follow("mailto:friends@example.com"));
		Intent mail = started();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals(Uri.parse("mailto:friends@example.com"), mail.getData());

		// checkActivities(true) makes starts that no installed activity resolves fail. The second
		// mailto link therefore finds no mail app, and the page shows the toast instead.
		shadowOf(app).checkActivities(true);
		assertTrue(follow("mailto:friends@example.com"));
		assertEquals(app.getString(R.string.no_email_clients_configured), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void internalLinkOpensTheAppsScreenOrSaysItFailed() {
		start(null);
		// The link's host is taken as an activity class in the app's package. For an unknown host
		// nothing starts, and a toast names the link.
		assertTrue(follow("mivorio://Gallery90697"));
		assertEquals(Gallery90697.class.getName(), started().getComponent().getClassName());

		assertTrue(follow("mivorio://NoSuchScreen"));
		assertNull(started());
		assertEquals(app.getString(R.string.failed_to_open_url, "mivorio://NoSuchScreen"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linkOfAnotherSchemeGoesToAnotherApp() {
		start(null);
		// The scheme is written Sms, yet the started intent carries sms, so the scheme is
		// lowercased before the link is handed on.
		assertTrue(follow("Sms:+15550100199"));
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("sms:+15550100199"), view.getData());
	}

	@Test
	public void refreshReloadsAndSpinsWhileThePageLoads() {
		start(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((Toolbar) page.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.refresh, 0));
		assertEquals(1, web().getReloadInvocations());

		WebViewClient client = web().getWebViewClient();
		client.onPageStarted(page.webView, "file:///android_asset/Custompage739375/index.html", null);
		// The refresh item carries an action view while a page loads, and loses it once loading
		// finishes.
		assertNotNull(MenuItemCompat.getActionView(page.refreshItem));
		client.onPageFinished(page.webView, "file:///android_asset/Custompage739375/index.html");
		assertNull(MenuItemCompat.getActionView(page.refreshItem));
	}

	@Test
	public void downloadIsViewedWithItsMimeType() {
		start(null);
		// The arguments are URL, user agent, content disposition, MIME type and length. The
		// viewing intent must keep the MIME type.
		web().getDownloadListener().onDownloadStart("https://www.example.com/card.pdf", "agent", "", "application/pdf", 100);
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://www.example.com/card.pdf"), view.getData());
		assertEquals("application/pdf", view.getType());
	}

	@Test
	public void backGoesBackInThePageHistoryFirst() {
		start(null);
		web().setCanGoBack(true);
		// With history to go back to, the back key goes back one page and the activity keeps
		// running.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, web().getGoBackInvocations());
		assertFalse(page.isFinishing());
	}

	@Test
	public void pageLocationRequestIsDenied() {
		start(null);
		// answer[1] records that the callback ran, and answer[0] what it granted. answer[0] starts
		// true, so only an actual denial passes.
		boolean[] answer = {true, false};
		web().getWebChromeClient().onGeolocationPermissionsShowPrompt("https://www.example.com",
				(origin, allow, retain) -> { answer[0] = allow; answer[1] = true; });
		assertTrue(answer[1]);
		assertFalse(answer[0]);
	}
}
