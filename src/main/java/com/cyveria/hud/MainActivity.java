/*
 * Shows a speedometer screen that is fed by location fixes GPSService posts through a static
 * main-thread Handler. Each fix is stored and the speed plus the trip totals from DataModel are
 * redrawn. The layout is rebuilt from scratch on creation, configuration changes, HUD toggles and
 * resets, which rebinds views and listeners before redrawing. The service starts once
 * fine-location permission is held, either at once or after the permission prompt, and is stopped
 * when the activity is destroyed.
 */
package com.cyveria.hud;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

public class MainActivity extends Activity implements View.OnClickListener {

    private static final int REQUEST_LOCATION = 1;

    IapHelper mIapHelper;

    private Location mLocation = null;
    private View mSpeedLayout;
    private TextView mSpeedTextView;
    private TextView mUnitTextView;
    private TextView mDistanceTextView;
    private TextView mTimeTextView;
    private TextView mAverageSpeedTextView;
    private TextView mMaxSpeedTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIapHelper = new IapHelper(this);

        // This handler runs on the main looper, and onCreate runs on that thread too. So a posted
        // fix is only handled after onCreate returns, by which time the views are bound.
        GPSService.sHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The latest fix replaces the earlier one and is kept so that later layout
                // rebuilds can redraw it.
                mLocation = (Location) msg.obj;
                showLocation();
            }
        };
        // This must run before any showLocation call, because it is what binds the TextView
        // fields.
        refreshOrientationUI();

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, GPSService.class));
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is empty when the prompt is cancelled. In that case, or on denial, the
        // service never starts and the speed keeps showing 0.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, GPSService.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(new Intent(this, GPSService.class));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshOrientationUI();
    }

    /**
     * setContentView replaces the whole view tree, so every field and click listener below must be
     * bound again. Otherwise the fields would keep pointing at detached views.
     */
    void refreshOrientationUI() {
        setContentView(R.layout.activity_main);

        mSpeedLayout = findViewById(R.id.speedLayout);
        mSpeedTextView = findViewById(R.id.speedTextView);
        mUnitTextView = findViewById(R.id.unitTextView);
        mDistanceTextView = findViewById(R.id.distanceTextView);
        mTimeTextView = findViewById(R.id.timeTextView);
        mAverageSpeedTextView = findViewById(R.id.averageSpeedTextView);
        mMaxSpeedTextView = findViewById(R.id.maxSpeedTextView);

        int[] menuIds = {R.id.colorMenu, R.id.hudMenu, R.id.unitMenu, R.id.resetMenu, R.id.premiumMenu, R.id.rateMenu};
        for (int id : menuIds) {
            findViewById(id).setOnClickListener(this);
        }

        int color = DataModel.getSelectedColor(this);
        mSpeedTextView.setTextColor(color);
        mUnitTextView.setTextColor(color);
        // in HUD mode the windscreen reflects the screen, so the speed is drawn mirrored
        mSpeedLayout.setScaleX(DataModel.getHudMode(this) == DataModel.HudMode.Hud ? -1 : 1);

        showLocation();
    }

    private void showLocation() {
        DataModel.SpeedUnit unit = DataModel.getSpeedUnit(this);
        // Before the first fix arrives, the speed reads 0 rather than failing on a null location.
        float speed = mLocation == null ? 0 : mLocation.getSpeed();
        // The stored trip time is in milliseconds and is cut down to whole seconds here.
        long seconds = DataModel.getTotalTripTime(this) / 1000;

        mSpeedTextView.setText(String.valueOf(Math.round(DataModel.convertSpeedFromRawToUnit(speed, unit))));
        mUnitTextView.setText(unit.name());
        mDistanceTextView.setText(getString(R.string.distance_format,
                DataModel.convertDistanceFromRawToUnit(DataModel.getTotalTripDistance(this), unit)));
        // For example, 3725 seconds gives 3725/3600 = 1 hour, 3725/60%60 = 2 minutes and 3725%60 =
        // 5 seconds.
        mTimeTextView.setText(getString(R.string.time_format, seconds / 3600, seconds / 60 % 60, seconds % 60));
        mAverageSpeedTextView.setText(getString(R.string.average_speed_format,
                DataModel.convertSpeedFromRawToUnit(DataModel.getAverageSpeed(this), unit)));
        mMaxSpeedTextView.setText(getString(R.string.max_speed_format,
                DataModel.convertSpeedFromRawToUnit(DataModel.getMaxSpeed(this), unit)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.colorMenu:
                new SelectColorDialog(this).show();
                break;
            case R.id.hudMenu:
                // The mode flips between Hud and Normal. The rebuild that follows then applies or
                // removes the mirrored scale.
                DataModel.setHudMode(this, DataModel.getHudMode(this) == DataModel.HudMode.Hud
                        ? DataModel.HudMode.Normal : DataModel.HudMode.Hud);
                refreshOrientationUI();
                break;
            case R.id.unitMenu:
                DataModel.SpeedUnit[] units = DataModel.SpeedUnit.values();
                // Units cycle in declaration order and wrap around at the end. For example, with
                // three units, ordinal 2 becomes (2+1)%3 = 0.
                DataModel.setSpeedUnit(this, units[(DataModel.getSpeedUnit(this).ordinal() + 1) % units.length]);
                // Only the text depends on the unit, so a redraw is enough and no rebuild is
                // needed.
                showLocation();
                break;
            case R.id.resetMenu:
                DataModel.resetAll(this);
                // A full rebuild rereads the color, the HUD mode and the totals after resetAll.
                refreshOrientationUI();
                break;
            case R.id.premiumMenu:
                new PremiumDialog(this).show();
                break;
            case R.id.rateMenu:
                startActivity(new Intent(this, RateGuideActivity.class));
                break;
        }
    }
}
