package com.mivorio.dev570801.app613482.ads;

/** Where on a screen an ad is placed. */
public enum AdPlacement {
	CONTENT
}
