package com.mivorio.dev570801.app613482;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

public final class UriUtils {
	private static final int MAX_DISPLAY_LENGTH = 40;

	private UriUtils() {
	}

	/** A link to one of the app's own screens, such as mivorio://Gallery90697. */
	public static boolean isInternalLink(Uri uri) {
		return "mivorio".equals(uri.getScheme());
	}

	/** A link that the WebView loads itself: http, https, and file for the app's asset pages. */
	public static boolean isWebUrl(Uri uri) {
		String scheme = uri.getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme);
	}

	/** The address as a person reads it, with its escapes decoded. */
	public static String getDisplayUrl(Uri uri) {
		return Uri.decode(uri.toString());
	}

	/** Cuts a long address short with an ellipsis. */
	public static String shortenForDisplay(String url) {
		if (url.length() <= MAX_DISPLAY_LENGTH) {
			return url;
		}
		return url.substring(0, MAX_DISPLAY_LENGTH - 1) + "\u2026";
	}

	/** A tel: URI of the number without separators. */
	public static Uri toDialUri(Uri uri) {
		return Uri.fromParts("tel", PhoneNumberUtils.stripSeparators(uri.getSchemeSpecificPart()), null);
	}
}
