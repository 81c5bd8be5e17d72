// Stand-in for the ad service, which is not part of this program: it serves no ad and leaves the
// ad layout empty.
package com.DalreTo.apps;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {
    public static void loadContentAd(Activity activity, LinearLayout layout) {
    }
}
