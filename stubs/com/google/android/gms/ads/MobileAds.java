// Stand-in for the ads SDK: there is no ad service here, so it only logs the app id it is started with.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialized for " + appId);
    }
}
