// Test support only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in a
// method, and SDK 35 lacks it, so WallpaperManager can't load under Robolectric without it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
