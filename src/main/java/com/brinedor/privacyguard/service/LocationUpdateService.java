package com.brinedor.privacyguard.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * Follows the phone's position while it runs: the latest latitude and longitude from the
 * LocationManager go to the "anti_theft_position_info" preferences, where SmsReceiver reads them
 * for the reply to the locate command.
 */
public class LocationUpdateService extends Service implements LocationListener {

    private static final String TAG = "LocationUpdateService";

    private LocationManager locationManager;

    public static void startService(Context context) {
        context.startService(new Intent(context, LocationUpdateService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, LocationUpdateService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            try {
                locationManager.requestLocationUpdates(provider, 0, 0, this);
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            } catch (SecurityException e) {
                Log.e(TAG, "no location permission for " + provider, e);
            }
        }
        // Until a fresh fix comes, the newest known position stands in.
        if (best != null) {
            onLocationChanged(best);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        getSharedPreferences("anti_theft_position_info", Context.MODE_PRIVATE).edit()
                .putString("latitude", String.valueOf(location.getLatitude()))
                .putString("longitude", String.valueOf(location.getLongitude()))
                .commit();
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

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
