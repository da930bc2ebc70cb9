package com.ht.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.flurry.android.FlurryAgent;

import java.util.Map;
import java.util.Random;

public class BSUtils {

    public static final String PREMIUM = "PREMIUM";

    private static final Random sRandom = new Random();

    public static String getPackageVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True with the given percentage of chance: 0 never, 100 always.
     */
    public static boolean isPossibile(int percentage) {
        return sRandom.nextInt(100) < percentage;
    }

    /**
     * Opens the app's page in the store.
     */
    public static void rate(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public static void setPremium() {
        BSPreferenceHelper.getDefault(BSApplication.getContext()).putBoolean(PREMIUM, true);
    }

    public static void logEvent(String event) {
        FlurryAgent.logEvent(event);
    }

    public static void logEvent(String event, Map<String, String> parameters) {
        FlurryAgent.logEvent(event, parameters);
    }
}
