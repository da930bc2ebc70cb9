package com.cyveria.hud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.ht.commons.BSRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsWithBundledConfigAndShowsTheSpeedometer() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof HudApplication);
        assertFalse(BSRemoteConfig.getInstance().optString("", "Data", "AdmobAppID").isEmpty());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("0", ((TextView) activity.findViewById(R.id.speedTextView)).getText().toString());
        assertEquals("Premium", ((TextView) activity.findViewById(R.id.premiumMenu)).getText().toString());
    }

    @Test
    public void asksForLocationAndStartsGpsOnceAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        assertNull(shadowOf(app).getNextStartedService());

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(GPSService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
