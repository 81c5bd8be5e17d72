// Robolectric 4.18.1's WallpaperManager shadow names this class, which the SDK 35 android-all jar
// lacks; without it WallpaperManager cannot load in tests. Nothing here uses it.
package android.app.wallpaper;

/**
 * Needs no members; the shadow only has to resolve the class.
 */
public final class WallpaperDescription {
}
