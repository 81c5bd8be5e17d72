package com.DalreTo.apps;

import android.os.Build;

public final class PlatformCheck {
    // Amazon's devices do not let apps set the wallpaper.
    public static boolean isRestrictedPlatform() {
        // Matches the manufacturer name in any letter case.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
