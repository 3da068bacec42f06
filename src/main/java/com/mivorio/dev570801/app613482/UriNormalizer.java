package com.mivorio.dev570801.app613482;

import android.net.Uri;

public final class UriNormalizer {
	private UriNormalizer() {
	}

	/** The URI with its scheme in lower case; the int that callers pass is not used here. */
	public static Uri normalize(Uri uri, int unused) {
		return uri.normalizeScheme();
	}

	/** The URI with its scheme in lower case. */
	public static Uri correct(Uri uri) {
		return uri.normalizeScheme();
	}
}
