package com.garlelio.freemobilerecharge.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

/**
 * Location fixes from the device's LocationManager, reported to the callback. Updates start on
 * construction. When location is switched off the callback gets a Status whose resolution opens
 * the location settings (request code 6); without a location service it gets a ConnectionResult
 * (request code 9000). The caller passes the results back through handleActivityResult.
 */
public class LocationHelper implements LocationListener {

    /**
     * onResolutionRequired gets exactly one of connectionResult or status. The type "connection"
     * or "settings" tells which one.
     */
    public interface LocationCallback {
        void onLocationChanged(Location location);

        void onResolutionRequired(ConnectionResult connectionResult, Status status, String type);
    }

    /**
     * The permission result goes to the activity's onRequestPermissionsResult, not to
     * handleActivityResult.
     */
    private static final int REQUEST_PERMISSION = 123;
    private static final int REQUEST_CHECK_SETTINGS = 6;
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * The interval is in milliseconds (10000 ms = 10 s) and the distance in metres, as passed to
     * requestLocationUpdates.
     */
    private static final long UPDATE_INTERVAL = 10000;
    private static final float UPDATE_DISTANCE = 10;

    private Context context;
    private LocationCallback callback;
    private LocationManager locationManager;

    public LocationHelper(Context context, LocationCallback callback) {
        this.context = context;
        this.callback = callback;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The callback may already receive the last known fix before the constructor returns.
        startLocationUpdates();
    }

    private void startLocationUpdates() {
        // Without the permission, it is requested only when context is an Activity, and this pass
        // starts nothing.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION);
            }
            return;
        }
        if (locationManager == null) {
            callback.onResolutionRequired(new ConnectionResult(ConnectionResult.SERVICE_MISSING, null), null, "connection");
            return;
        }
        String provider = null;
        // GPS is preferred. The network provider is used only when GPS is off.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        if (provider == null) {
            // Location is off: the resolution opens the location settings.
            PendingIntent settings = PendingIntent.getActivity(context, REQUEST_CHECK_SETTINGS,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            callback.onResolutionRequired(null, new Status(REQUEST_CHECK_SETTINGS, "Location is off", settings), "settings");
            return;
        }
        // The last known fix is reported at once so the caller need not wait for the first update.
        // It may be old.
        Location last = locationManager.getLastKnownLocation(provider);
        if (last != null) {
            callback.onLocationChanged(last);
        }
        // The main looper delivers updates on the main thread, whatever thread calls this.
        locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, UPDATE_DISTANCE, this, Looper.getMainLooper());
    }

    /**
     * The owner must call this to end updates. Callbacks keep arriving until then.
     */
    public void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Back from a resolution: the settings screen gives no result code, so updates are tried again
     * whatever it returns; a connection resolution is retried only when it succeeded.
     */
    public void handleActivityResult(int reqCode, int resultCode, Intent data) {
        if (reqCode == REQUEST_CHECK_SETTINGS
                || (reqCode == CONNECTION_FAILURE_RESOLUTION_REQUEST && resultCode == Activity.RESULT_OK)) {
            // Stopping first drops the registration on the old provider before a new one is
            // chosen.
            stopLocationUpdates();
            startLocationUpdates();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        callback.onLocationChanged(location);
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
}
