package com.cyveria.hud;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here, and drives it with the fixes of a track:
 * mvn -B -q test -Dtest=HudStart -Dfixes=stubs/track.csv
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 30)
public class HudStart {

    @Test
    public void run() throws Exception {
        // Robolectric has created HudApplication; the user allows the location permission
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the host starts the services that the app asked for
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            Robolectric.buildService(GPSService.class, started).create().startCommand(0, 1);
        }

        long lastSeconds = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("fixes", "stubs/track.csv")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split(",");
            long seconds = Long.parseLong(fields[0].trim());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds - lastSeconds));
            lastSeconds = seconds;

            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(fields[1].trim()));
            location.setLongitude(Double.parseDouble(fields[2].trim()));
            location.setSpeed(Float.parseFloat(fields[3].trim()));
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(location);
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("t=" + seconds + "s | " + text(activity, R.id.speedTextView) + " "
                    + text(activity, R.id.unitTextView) + " | " + text(activity, R.id.distanceTextView) + " | "
                    + text(activity, R.id.timeTextView) + " | " + text(activity, R.id.averageSpeedTextView) + " | "
                    + text(activity, R.id.maxSpeedTextView));
        }
    }

    private static CharSequence text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
