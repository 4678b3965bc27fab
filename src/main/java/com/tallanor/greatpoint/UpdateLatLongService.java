/*
 * Background service that listens for location fixes and uploads each one with the stored Token.
 * onStartCommand registers one shared listener with each of the GPS and network providers that
 * exist on the device. Every fix from either provider triggers its own post through updateCoord,
 * and onDestroy unregisters the listener.
 */
package com.tallanor.greatpoint;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.utils.SharedUtil;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能：定位并上传技师的经纬度
 */
public class UpdateLatLongService extends Service {
    private LocationManager locationManager;

    /**
     * Provider status changes are ignored; only a new fix leads to an upload.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateCoord(location.getLatitude(), location.getLongitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on every start call; registering the same listener with a provider again
        // replaces its earlier request, so repeated starts don't stack listeners.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getAllProviders();
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // With a minimum of 5000 ms and 0 metres, a fix can arrive about every five seconds
            // even when the device has not moved.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, locationListener);
        }
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, locationListener);
        }
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again, possibly with a null intent, which this code never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    //上传经纬度
    private void updateCoord(double lat, double lng) {
        // The server's reply is only logged, so a failed upload is not retried.
        RequestParams params = new RequestParams(HttpUrl.UPDATECOORD);
        params.addBodyParameter("Token", SharedUtil.getString(this, "Token"));
        params.addBodyParameter("lat", "" + lat);
        params.addBodyParameter("lng", "" + lng);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("Tag", "上传经纬度:" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("Tag", "上传经纬度失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
