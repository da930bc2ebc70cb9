package com.cyveria.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataModelTest {

    private Application app;
    private final int[] colors = DataModel.getAvailableColors();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backToDefaults();
    }

    private void backToDefaults() {
        DataModel.resetAll(app);
        DataModel.setHudMode(app, DataModel.HudMode.Normal);
        DataModel.setSpeedUnit(app, DataModel.SpeedUnit.MPH);
        DataModel.setSpeedWarningStatus(app, false);
        DataModel.setSpeedWarning(app, 0);
        DataModel.setLockOrientationStatus(app, false);
    }

    private void setTripAndColour() {
        DataModel.setTotalTripDistance(app, 1500);
        DataModel.setTotalTripTime(app, 60000);
        DataModel.setAverageSpeed(app, 25);
        DataModel.setMaxSpeed(app, 30);
        DataModel.setSelectedColor(app, colors[3]);
    }

    @Test
    public void everyValueIsReadBackAfterARestart() {
        setTripAndColour();
        DataModel.setHudMode(app, DataModel.HudMode.Hud);
        DataModel.setSpeedUnit(app, DataModel.SpeedUnit.KTS);
        DataModel.setSpeedWarningStatus(app, true);
        DataModel.setSpeedWarning(app, 33);
        DataModel.setLockOrientationStatus(app, true);

        // a restart: what is in memory is back at its defaults, the preferences stay
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        Map<String, ?> saved = new HashMap<>(preferences.getAll());
        backToDefaults();
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : saved.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Float) editor.putFloat(entry.getKey(), (Float) value);
            if (value instanceof Long) editor.putLong(entry.getKey(), (Long) value);
            if (value instanceof Integer) editor.putInt(entry.getKey(), (Integer) value);
            if (value instanceof Boolean) editor.putBoolean(entry.getKey(), (Boolean) value);
        }
        editor.commit();

        assertEquals(1500, DataModel.getTotalTripDistance(app), 0);
        assertEquals(60000, DataModel.getTotalTripTime(app));
        assertEquals(25, DataModel.getAverageSpeed(app), 0);
        assertEquals(30, DataModel.getMaxSpeed(app), 0);
        assertEquals(DataModel.HudMode.Hud, DataModel.getHudMode(app));
        assertEquals(DataModel.SpeedUnit.KTS, DataModel.getSpeedUnit(app));
        assertTrue(DataModel.getSpeedWarningStatus(app));
        assertEquals(33, DataModel.getSpeedWarning(app), 0);
        assertTrue(DataModel.getLockOrientationStatus(app));
        assertEquals(colors[3], DataModel.getSelectedColor(app));
    }

    @Test
    public void resetAllClearsTheTripAndTheColour() {
        setTripAndColour();
        DataModel.setSpeedUnit(app, DataModel.SpeedUnit.KPH);

        DataModel.resetAll(app);
        assertEquals(0, DataModel.getTotalTripDistance(app), 0);
        assertEquals(0, DataModel.getTotalTripTime(app));
        assertEquals(0, DataModel.getAverageSpeed(app), 0);
        assertEquals(0, DataModel.getMaxSpeed(app), 0);
        assertEquals(colors[0], DataModel.getSelectedColor(app));
        assertEquals(DataModel.SpeedUnit.KPH, DataModel.getSpeedUnit(app));
    }

    @Test
    public void distanceConversions() {
        assertEquals(0.6214, DataModel.convertDistanceFromRawToUnit(1000, DataModel.SpeedUnit.MPH), 0.0001);
        assertEquals(1, DataModel.convertDistanceFromRawToUnit(1000, DataModel.SpeedUnit.KPH), 0.0001);
        assertEquals(0.54, DataModel.convertDistanceFromRawToUnit(1000, DataModel.SpeedUnit.KTS), 0.0001);
    }
}
