/*
 * Keeps app settings and trip statistics in static fields that serve as a process-wide cache over
 * the preferences from BSPreferenceHelper.getDefault, and converts raw speeds and distances into
 * the chosen display unit. Each setter writes the field and the preference together. Each getter
 * reloads from preferences only while its field still holds the default value. GPSService adds to
 * the trip totals through these setters, and resetAll clears the trip figures and the colour.
 */
package com.cyveria.hud;

import android.content.Context;

import com.ht.commons.BSPreferenceHelper;

public class DataModel {

    /**
     * Colours are ARGB ints with full alpha. Index 0 is the default colour and is the value
     * resetAll restores.
     */
    private static int sAvailableColors[] = {0xff1ef2ff, 0xff18ff00, 0xffff8a00, 0xffff0c0c, 0xffff00ba};

    /**
     * Returns the field itself, so a caller that writes into the array changes the colour list,
     * and the default colour, for every later reader.
     */
    public static int[] getAvailableColors() {
        return sAvailableColors;
    }

    /**
     * HudMode and SpeedUnit are stored in preferences by ordinal, so reordering or inserting
     * constants changes what saved values decode to.
     */
    enum HudMode {
        Normal, //正视
        Hud //hud模式
    }

    enum SpeedUnit {
        MPH, //miles/h
        KPH, //km/h
        KTS, //nautical miles/h
    }


    /**
     * Preference keys, one for each stored value below. Renaming a key leaves values saved under
     * the old name unread.
     */
    public static String TOTAL_TRIP_DISTANCE = "TOTAL_TRIP_DISTANCE";
    public static String TOTAL_TRIP_TIME = "TOTAL_TRIP_TIME";
    public static String AVERAGE_SPEED = "AVERAGE_SPEED";
    public static String MAX_SPEED = "MAX_SPEED";
    public static String HUD_MODE = "HUD_MODE";
    public static String SPEED_UNIT = "SPEED_UNIT";
    public static String SPEED_WARNING_STATUS = "SPEED_WARNING_STATUS";
    public static String SPEED_WARNING = "SPEED_WARNING";
    public static String LOCK_ORIENTATION_STATUS = "LOCK_ORIENTATION_STATUS";
    public static String SELECTED_COLOR = "SELECTED_COLOR";

    /**
     * Raw units are metres, milliseconds and metres per second. Values are changed into display
     * units only through the convert methods.
     */
    static private float sTotalTripDistance = 0;//m
    static private long sTotalTripTime = 0;//ms
    static private float sAverageSpeed = 0;//m/s
    static private float sMaxSpeed = 0;//m/s
    static private HudMode sHudMode = HudMode.Normal;
    static private SpeedUnit sSpeedUnit = SpeedUnit.MPH;
    static private boolean sSpeedWarningStatus = false;
    static private float sSpeedWarning = 0;
    static private boolean sLockOrientationStatus = false;
    /**
     * Starts equal to the marker that getSelectedColor treats as "not loaded yet".
     */
    static private int sSelectedColor = sAvailableColors[0];

    /**
     * Zero also means "not loaded", so while the stored distance is zero too, every call reads
     * preferences again. Once a non-zero value is cached, later calls return the field, which only
     * the setter changes.
     */
    public static float getTotalTripDistance(Context context) {
        if (sTotalTripDistance == 0) {
            sTotalTripDistance = BSPreferenceHelper.getDefault(context).getFloat(TOTAL_TRIP_DISTANCE, 0);
        }
        return sTotalTripDistance;
    }

    public static void setTotalTripDistance(Context context, float value) {
        DataModel.sTotalTripDistance = value;
        BSPreferenceHelper.getDefault(context).putFloat(TOTAL_TRIP_DISTANCE, sTotalTripDistance);
    }

    /**
     * Milliseconds. The same lazy rule applies: preferences are read only while the cached value
     * is zero.
     */
    public static long getTotalTripTime(Context context) {
        if (sTotalTripTime == 0) {
            sTotalTripTime = BSPreferenceHelper.getDefault(context).getLong(TOTAL_TRIP_TIME, 0);
        }
        return sTotalTripTime;
    }

    public static void setTotalTripTime(Context context, long value) {
        DataModel.sTotalTripTime = value;
        BSPreferenceHelper.getDefault(context).putLong(TOTAL_TRIP_TIME, sTotalTripTime);
    }

    public static float getAverageSpeed(Context context) {
        if (sAverageSpeed == 0) {
            sAverageSpeed = BSPreferenceHelper.getDefault(context).getFloat(AVERAGE_SPEED, 0);
        }
        return sAverageSpeed;
    }

    public static void setAverageSpeed(Context context, float value) {
        DataModel.sAverageSpeed = value;
        BSPreferenceHelper.getDefault(context).putFloat(AVERAGE_SPEED, DataModel.sAverageSpeed);
    }

    public static float getMaxSpeed(Context context) {
        if (sMaxSpeed == 0) {
            sMaxSpeed = BSPreferenceHelper.getDefault(context).getFloat(MAX_SPEED, 0);
        }
        return sMaxSpeed;
    }

    public static void setMaxSpeed(Context context, float value) {
        DataModel.sMaxSpeed = value;
        BSPreferenceHelper.getDefault(context).putFloat(MAX_SPEED, DataModel.sMaxSpeed);
    }

    /**
     * Preferences are skipped only when the cached mode differs from Normal. A stored ordinal
     * outside the enum's range would throw ArrayIndexOutOfBoundsException.
     */
    public static HudMode getHudMode(Context context) {
        if (sHudMode == HudMode.Normal) {
            sHudMode = HudMode.values()[BSPreferenceHelper.getDefault(context).getInt(HUD_MODE, HudMode.Normal.ordinal())];
        }
        return DataModel.sHudMode;
    }

    public static void setHudMode(Context context, HudMode value) {
        DataModel.sHudMode = value;
        BSPreferenceHelper.getDefault(context).putInt(HUD_MODE, DataModel.sHudMode.ordinal());
    }

    public static SpeedUnit getSpeedUnit(Context context) {
        if (sSpeedUnit == SpeedUnit.MPH) {
            DataModel.sSpeedUnit = SpeedUnit.values()[BSPreferenceHelper.getDefault(context).getInt(SPEED_UNIT, SpeedUnit.MPH.ordinal())];
        }
        return sSpeedUnit;
    }

    public static void setSpeedUnit(Context context, SpeedUnit value) {
        DataModel.sSpeedUnit = value;
        BSPreferenceHelper.getDefault(context).putInt(SPEED_UNIT, DataModel.sSpeedUnit.ordinal());
    }

    /**
     * A cached false always triggers a reread, so only a true status is served from memory.
     */
    public static boolean getSpeedWarningStatus(Context context) {
        if (!sSpeedWarningStatus) {
            DataModel.sSpeedWarningStatus = BSPreferenceHelper.getDefault(context).getBoolean(SPEED_WARNING_STATUS, false);
        }
        return sSpeedWarningStatus;
    }

    public static void setSpeedWarningStatus(Context context, boolean value) {
        DataModel.sSpeedWarningStatus = value;
        BSPreferenceHelper.getDefault(context).putBoolean(SPEED_WARNING_STATUS, DataModel.sSpeedWarningStatus);
    }

    /**
     * A warning speed of zero is indistinguishable from "not loaded", so it is reread on each
     * call.
     */
    public static float getSpeedWarning(Context context) {
        if (sSpeedWarning == 0) {
            DataModel.sSpeedWarning = BSPreferenceHelper.getDefault(context).getFloat(SPEED_WARNING, 0);
        }
        return sSpeedWarning;
    }

    public static void setSpeedWarning(Context context, float value) {
        DataModel.sSpeedWarning = value;
        BSPreferenceHelper.getDefault(context).putFloat(SPEED_WARNING, DataModel.sSpeedWarning);
    }

    public static boolean getLockOrientationStatus(Context context) {
        if (!sLockOrientationStatus) {
            sLockOrientationStatus = BSPreferenceHelper.getDefault(context).getBoolean(LOCK_ORIENTATION_STATUS, false);
        }
        return sLockOrientationStatus;
    }

    public static void setLockOrientationStatus(Context context, boolean value) {
        DataModel.sLockOrientationStatus = value;
        BSPreferenceHelper.getDefault(context).putBoolean(LOCK_ORIENTATION_STATUS, DataModel.sLockOrientationStatus);
    }

    /**
     * Uses the first available colour as the "not loaded" marker, which is also the stored
     * default.
     */
    public static int getSelectedColor(Context context) {
        if (sSelectedColor == sAvailableColors[0]) {
            sSelectedColor = BSPreferenceHelper.getDefault(context).getInt(SELECTED_COLOR, sAvailableColors[0]);
        }
        return sSelectedColor;
    }

    public static void setSelectedColor(Context context, int value) {
        DataModel.sSelectedColor = value;
        BSPreferenceHelper.getDefault(context).putInt(SELECTED_COLOR, DataModel.sSelectedColor);
    }

    /**
     * Clears only the trip statistics and the colour. HUD mode, speed unit, speed warning settings
     * and orientation lock keep their stored values.
     */
    public static void resetAll(Context context) {
        setTotalTripDistance(context, 0);
        setTotalTripTime(context, 0);
        setAverageSpeed(context, 0);
        setMaxSpeed(context, 0);
        setSelectedColor(context, sAvailableColors[0]);

    }

    /**
     * Multiplies metres per second by a unit factor. For example, 10 m/s gives 22.37 mph, 36 km/h
     * or about 19.44 knots. The initial ratio matches the MPH case.
     */
    public static float convertSpeedFromRawToUnit(float value, SpeedUnit speedUnit) {

        float ratio = 2.237f;
        switch (speedUnit) {

            case MPH:
                ratio = 2.237f;
                break;
            case KPH:
                ratio = 3.6f;
                break;
            case KTS:
                ratio = 1.9438447f;
                break;
        }
        return value * ratio;
    }

    /**
     * Inverse of convertSpeedFromRawToUnit: it divides by the same factor to turn a display-unit
     * value back into m/s. For example, 36 km/h gives 10 m/s.
     */
    public static float convertSpeedFromUnitToRaw(float value, SpeedUnit speedUnit) {
        float ratio = 2.237f;
        switch (speedUnit) {

            case MPH:
                ratio = 2.237f;
                break;
            case KPH:
                ratio = 3.6f;
                break;
            case KTS:
                ratio = 1.9438447f;
                break;
        }
        return value / ratio;
    }

    /**
     * The speed unit also chooses the distance unit: miles for MPH, kilometres for KPH and
     * nautical miles for KTS. For example, 1000 m gives about 0.62 mi, 1 km or 0.54 nmi.
     */
    public static float convertDistanceFromRawToUnit(float value, SpeedUnit speedUnit) {
        float ratio = 0.0006214f;
        switch (speedUnit) {

            case MPH:
                ratio = 0.0006214f;
                break;
            case KPH:
                ratio = 0.001f;
                break;
            case KTS:
                ratio = 0.00054f;
                break;
        }
        return value * ratio;
    }
}
