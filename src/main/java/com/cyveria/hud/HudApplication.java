/*
 * Application entry point that, once per process start, sets up crash reporting, debug logging,
 * remote config, Flurry analytics and Mobile Ads in a fixed order. Remote config is set up before
 * ads because the AdMob app ID is read from it.
 */
package com.cyveria.hud;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.ht.commons.BSApplication;
import com.ht.commons.BSLog;
import com.ht.commons.BSRemoteConfig;

import io.fabric.sdk.android.Fabric;

public class HudApplication extends BSApplication {


    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        // Logging is initialised right after crash reporting so that the message on the next line
        // goes through the configured logger.
        BSLog.init(false, getPackageName());
        BSLog.d("Application has initialized");
        BSRemoteConfig.getInstance().init(this,
                "conf.bs",
                "http://config.example/app/app-1.4.bs");
        String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .build(this, FLURRY_API_KEY);

        // The first argument to optString serves as the fallback when the "Data"/"AdmobAppID"
        // entry is absent.
        MobileAds.initialize(this, BSRemoteConfig.getInstance().optString("",
                "Data", "AdmobAppID"));

    }
}
