package com.DalreTo.apps;

import android.content.Context;
import android.content.Intent;

// Stock Android takes a wallpaper stream directly and offers no handler beside the chooser.
public final class WallpaperSupport {
    /**
     * Fixed to false here, so callers never need the chooser for this.
     */
    public static boolean requiresChooser() {
        return false;
    }

    public static boolean hasFallbackHandler() {
        return false;
    }

    public static void openFallback(Context context) {
        // Opens the system wallpaper picker; startActivity throws if nothing handles this action.
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
