/*
 * Runs as a started background service that listens for GPS fixes and turns consecutive fixes into
 * trip statistics. On creation it checks for a provider matching the criteria, passes the last
 * known location through updateView, and registers location and GPS status listeners, which
 * onDestroy removes. updateView adds the distance and elapsed time between the previous and
 * current fix to the DataModel totals, then derives the average and maximum speeds. It also
 * forwards each location, or null, as a Message to the static sHandler.
 */
package com.cyveria.hud;

import android.app.Service;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.ht.commons.BSLog;

import java.util.Iterator;

public class GPSService extends Service {

    private LocationManager mLocationManager;
    /**
     * The previous fix and its elapsedRealtime timestamp. Together they mark the start of the next
     * segment added to the trip totals.
     */
    private Location mLastLocation = null;
    private long mLastTimestamp = 0;

    String TAG = "GPSService";

    /**
     * Any bind attempt throws, so the service can be used only through startService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onCreate() {
        BSLog.e(TAG, "TestService -> onCreate, Thread ID: " + Thread.currentThread().getId());
        super.onCreate();
        initLocationManager();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BSLog.e(TAG, "TestService -> onStartCommand, startId: " + startId + ", Thread ID: " + Thread.currentThread().getId());
        // START_STICKY asks the system to recreate the service after it is killed, so tracking
        // resumes without the caller starting it again.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        BSLog.i(TAG, "TestService -> onDestroy, Thread ID: " + Thread.currentThread().getId());
        super.onDestroy();

        // Both listeners were registered together in initLocationManager. Removing them stops
        // callbacks into a destroyed service.
        mLocationManager.removeGpsStatusListener(mGPSStatuslistener);
        mLocationManager.removeUpdates(mLocationListener);

    }

    /**
     * 初始化GPS
     */
    private void initLocationManager() {
        try {
            mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Acts only as a check that some enabled provider matches the criteria. Updates below
            // are requested from GPS_PROVIDER whichever provider was returned.
            String providerName = mLocationManager.getBestProvider(getCriteria(), true);
            if (null != providerName) {

                Location location = mLocationManager.getLastKnownLocation(providerName);
                // Seeds mLastLocation so the first live fix already produces a segment. A null
                // last-known location just leaves the chain empty.
                updateView(location);
                mLocationManager.addGpsStatusListener(mGPSStatuslistener);
                // Requests updates with a 1000 ms minimum interval and a 1 m minimum distance.
                // Stationary time still counts, because the next fix adds the whole gap since the
                // previous one.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, mLocationListener);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回查询条件
     */
    private Criteria getCriteria() {
        Criteria criteria = new Criteria();
        // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否要求速度
        criteria.setSpeedRequired(false);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        // 设置是否需要方位信息
        criteria.setBearingRequired(false);
        // 设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * 位置监听
     */
    private LocationListener mLocationListener = new LocationListener() {

        /**
         * 位置信息变化时触发
         */
        public void onLocationChanged(Location location) {
            updateView(location);
            BSLog.i(TAG, "时间：" + location.getTime());
            BSLog.i(TAG, "经度：" + location.getLongitude());
            BSLog.i(TAG, "纬度：" + location.getLatitude());
            BSLog.i(TAG, "海拔：" + location.getAltitude());
        }

        /**
         * GPS状态变化时触发
         */
        public void onStatusChanged(String provider, int status, Bundle extras) {
            switch (status) {
                //当前GPS状态为可见状态
                case LocationProvider.AVAILABLE:
                    BSLog.i(TAG, "当前GPS状态为可见状态");
                    break;
                //当前GPS状态为服务区外状态
                case LocationProvider.OUT_OF_SERVICE:
                    BSLog.i(TAG, "当前GPS状态为服务区外状态");
                    break;
                //当前GPS状态为暂停服务状态
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    BSLog.i(TAG, "当前GPS状态为暂停服务状态");
                    break;
            }
        }

        /**
         * GPS开启时触发
         */
        public void onProviderEnabled(String provider) {

            Location location = null;
            try {
                // SecurityException is caught so that a missing permission does not crash this
                // callback.
                location = mLocationManager.getLastKnownLocation(provider);
                updateView(location);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        /**
         * GPS禁用时触发
         */
        public void onProviderDisabled(String provider) {
            // Passing null breaks the chain of fixes, so distance and time covered while the
            // provider is off are never added.
            updateView(null);
        }
    };

    /**
     * 实时更新GPS状态
     */
    GpsStatus.Listener mGPSStatuslistener = new GpsStatus.Listener() {
        public void onGpsStatusChanged(int event) {
            switch (event) {
                //第一次定位
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    BSLog.i(TAG, "第一次定位");
                    break;
                //卫星状态改变
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    BSLog.i(TAG, "卫星状态改变");
                    //获取当前状态
                    GpsStatus gpsStatus = null;
                    // The satellite count is only logged. Any exception, including a missing
                    // permission, is printed and the log line is skipped.
                    try {
                        gpsStatus = mLocationManager.getGpsStatus(null);
                        //获取卫星颗数的默认最大值
                        int maxSatellites = gpsStatus.getMaxSatellites();
                        //创建一个迭代器保存所有卫星
                        Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                        int count = 0;
                        while (iters.hasNext() && count <= maxSatellites) {
                            iters.next();
                            count++;
                        }
                        BSLog.i("搜索到：" + count + "颗卫星");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                //定位启动
                case GpsStatus.GPS_EVENT_STARTED:
                    BSLog.i(TAG, "定位启动");
                    break;
                //定位结束
                case GpsStatus.GPS_EVENT_STOPPED:
                    BSLog.i(TAG, "定位结束");
                    break;
            }
        }
    };

    /**
     * 更新GPS信息
     */
    private void updateView(Location location) {
        // elapsedRealtime is monotonic and includes deep sleep, so wall-clock changes cannot
        // shorten or reverse a segment.
        long currentTimestamp = SystemClock.elapsedRealtime();
        // A segment needs both ends. When either fix is null, only the stored endpoint is updated.
        if (mLastLocation != null && location != null) {
            // Totals are read through DataModel at every fix, so a reset done with
            // DataModel.resetAll takes effect from the next segment.
            float totalTripDistnace = DataModel.getTotalTripDistance(this) + mLastLocation.distanceTo(location);
            long totalTripTime = DataModel.getTotalTripTime(this) + (currentTimestamp - mLastTimestamp);

            DataModel.setTotalTripDistance(this, totalTripDistnace);
            DataModel.setTotalTripTime(this, totalTripTime);

            // Below 200 m of total distance the average is set to 0. Above that, time is divided
            // in whole seconds: for example, 500 m over 100500 ms gives 500 / 100 = 5 m/s.
            if (totalTripDistnace < 200) {
                DataModel.setAverageSpeed(this, 0);
            } else {
                DataModel.setAverageSpeed(this, totalTripDistnace / (totalTripTime / 1000));
            }

            // getSpeed is in m/s, the raw unit DataModel stores. A fix without a speed reports 0
            // and so cannot raise the maximum.
            if (location.getSpeed() > DataModel.getMaxSpeed(this)) {
                DataModel.setMaxSpeed(this, location.getSpeed());
            }

        }
        mLastLocation = location;
        mLastTimestamp = currentTimestamp;

        // Receivers get the Location in obj. It is null when the provider was disabled or had no
        // last known fix.
        Message message = new Message();
        message.obj = location;
        if (sHandler != null) {
            sHandler.sendMessage(message);
        }
    }


    /**
     * Messages are dropped while this is null. The Handler's looper decides which thread receives
     * them.
     */
    public static Handler sHandler = null;
}
