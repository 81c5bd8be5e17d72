/*
 * Reads the installed app's version code from the package manager.
 */
package com.DalreTo.apps;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppConfig {
    // The loaded configuration is the app's version code.
    public static int load(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the result is 0 rather than an exception.
            return 0;
        }
    }
}
