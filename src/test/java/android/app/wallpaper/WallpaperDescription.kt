package android.app.wallpaper

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its method signatures,
 * and SDK 35 lacks it: without a class of this name, WallpaperManager cannot load in the tests.
 * Nothing calls it.
 */
class WallpaperDescription
