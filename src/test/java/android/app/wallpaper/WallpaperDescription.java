package android.app.wallpaper;

/**
 * Test-only placeholder. Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in
 * its method signatures; the SDK 35 runtime lacks it, so WallpaperManager cannot load without it
 * (robolectric/robolectric#11520). Nothing uses it.
 */
public final class WallpaperDescription {
}
