// Test stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its method
// signatures, which android-all 15 (API 35) lacks, so WallpaperManager cannot even be loaded under
// Robolectric without it. Nothing calls it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
