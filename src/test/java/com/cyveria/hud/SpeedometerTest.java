package com.cyveria.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.ht.commons.BSRemoteConfig;
import com.ht.commons.BSUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 30)
public class SpeedometerTest {

    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DataModel.resetAll(app);
        DataModel.setHudMode(app, DataModel.HudMode.Normal);
        DataModel.setSpeedUnit(app, DataModel.SpeedUnit.MPH);
        locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildService(GPSService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        return activity;
    }

    /** A fix some seconds after the last one, on the meridian at the given latitude. */
    private void fix(long afterSeconds, double latitude, float speed) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(afterSeconds));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setSpeed(speed);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fixesAddToTheTripTotals() {
        Robolectric.buildService(GPSService.class).create();
        fix(0, 0, 5);
        fix(10, 0.0009, 10); // about 100 m in 10 s
        assertEquals(100, DataModel.getTotalTripDistance(app), 2);
        assertEquals(10000, DataModel.getTotalTripTime(app), 100);
        assertEquals(10, DataModel.getMaxSpeed(app), 0.01);
        assertEquals(0, DataModel.getAverageSpeed(app), 0);

        fix(10, 0.0027, 8); // about 300 m in 20 s
        assertEquals(300, DataModel.getTotalTripDistance(app), 2);
        assertEquals(20000, DataModel.getTotalTripTime(app), 100);
        assertEquals(10, DataModel.getMaxSpeed(app), 0.01);
        assertEquals(DataModel.getTotalTripDistance(app) / 20, DataModel.getAverageSpeed(app), 0.01);
    }

    @Test
    public void screenShowsEachFixInTheChosenUnitAndMenusChangeIt() {
        MainActivity activity = launch();
        fix(0, 0, 10);
        assertEquals("22", text(activity, R.id.speedTextView));
        assertEquals("MPH", text(activity, R.id.unitTextView));

        activity.findViewById(R.id.unitMenu).performClick();
        assertEquals("36", text(activity, R.id.speedTextView));
        assertEquals("KPH", text(activity, R.id.unitTextView));
        activity.findViewById(R.id.unitMenu).performClick();
        assertEquals("19", text(activity, R.id.speedTextView));
        activity.findViewById(R.id.unitMenu).performClick();
        assertEquals("MPH", text(activity, R.id.unitTextView));

        activity.findViewById(R.id.hudMenu).performClick();
        assertEquals(-1, activity.findViewById(R.id.speedLayout).getScaleX(), 0);
        activity.findViewById(R.id.hudMenu).performClick();
        assertEquals(1, activity.findViewById(R.id.speedLayout).getScaleX(), 0);
    }

    @Test
    public void disabledProviderHandsOnNoLocation() {
        MainActivity activity = launch();
        fix(0, 0, 10);
        fix(10, 0.0009, 12);
        float distance = DataModel.getTotalTripDistance(app);

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", text(activity, R.id.speedTextView));
        assertEquals(distance, DataModel.getTotalTripDistance(app), 0);
    }

    @Test
    public void pickedColourIsSavedAndPaintedUntilReset() {
        MainActivity activity = launch();
        int[] colors = DataModel.getAvailableColors();
        activity.findViewById(R.id.colorMenu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.color1).findViewById(R.id.frameImageView).isShown());

        dialog.findViewById(R.id.color3).findViewById(R.id.colorImageView).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(colors[2], DataModel.getSelectedColor(app));
        assertEquals(colors[2], ((TextView) activity.findViewById(R.id.speedTextView)).getCurrentTextColor());

        activity.findViewById(R.id.resetMenu).performClick();
        assertEquals(colors[0], ((TextView) activity.findViewById(R.id.speedTextView)).getCurrentTextColor());
    }

    private Button openPremium(MainActivity activity, int pingPercentage) {
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) BSRemoteConfig.getInstance().getMap("Data");
        data.put("PingP", pingPercentage);
        activity.findViewById(R.id.premiumMenu).performClick();
        return (Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy);
    }

    private boolean isPremium() {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(BSUtils.PREMIUM, false);
    }

    @Test
    public void premiumForARatingOpensStorePageAndSetsPremium() {
        MainActivity activity = launch();
        Button button = openPremium(activity, 100);
        assertEquals(BSRemoteConfig.getInstance().getString("Data", "PingT"), button.getText().toString());

        button.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.cyveria.hud", store.getDataString());
        assertTrue(isPremium());
    }

    @Test
    public void purchaseSetsPremiumOnlyWhenPaid() {
        MainActivity activity = launch();
        openPremium(activity, 0).performClick();
        assertFalse(isPremium());

        activity.mIapHelper.mBillingService = new BillingService() {
            @Override
            public boolean purchase(Activity buyer, String productId) {
                return true;
            }
        };
        openPremium(activity, 0).performClick();
        assertTrue(isPremium());
    }
}
