package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in a signature, and
 * SDK 35 lacks it: without it WallpaperManager can't load in the tests.
 */
public final class WallpaperDescription {
}
