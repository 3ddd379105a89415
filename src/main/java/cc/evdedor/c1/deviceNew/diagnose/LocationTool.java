/*
 * Wraps LocationManager's GPS provider. startLocation checks permission and whether GPS is on,
 * seeds the position from the last known fix and registers this object for updates, which
 * overwrite the position. getState turns the position into text, and stopLocation unregisters.
 * requestPermission asks for fine location, for the NO_PERMISSION case.
 */
package cc.evdedor.c1.deviceNew.diagnose;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Locale;

/**
 * Follows the phone's GPS during a check-up, so the report can say whether it found a position.
 */
public class LocationTool implements LocationListener {
    public enum StartLocationResult {
        STARTED, GPS_DISABLED, NO_PERMISSION
    }

    private final LocationManager locationManager;
    private Location location;
    private boolean started;

    public LocationTool(Activity activity) {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The lint check is suppressed because permission is checked first. Permission is tested
     * before the provider, so a phone lacking both gets NO_PERMISSION.
     */
    @SuppressLint("MissingPermission")
    public StartLocationResult startLocation(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return StartLocationResult.NO_PERMISSION;
        }
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return StartLocationResult.GPS_DISABLED;
        }
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // Updates every 1000 ms at any distance moved, delivered on the main looper.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
        // Lets stopLocation skip removeUpdates when nothing was registered.
        started = true;
        return StartLocationResult.STARTED;
    }

    public void requestPermission(Fragment fragment, int requestCode) {
        // The answer arrives in the fragment's onRequestPermissionsResult with this requestCode.
        fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
    }

    public void stopLocation() {
        if (started) locationManager.removeUpdates(this);
        started = false;
    }

    public String getState() {
        if (location == null) return "no GPS position";
        // Locale.US keeps '.' as the decimal mark; e.g. 10.123456,-20.5 prints as GPS position
        // 10.12346,-20.50000.
        return String.format(Locale.US, "GPS position %.5f,%.5f", location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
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
