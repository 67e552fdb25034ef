package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * The device's location for the screens and tests. Once location permission is granted it
 * listens to the GPS and network providers (every 5 s / 10 m) and keeps the newest fix; until a
 * fix arrives it answers with the providers' last known location (the newest of them). Each fix
 * is also handed to DataHolderFactory for the speed readings.
 */
public class LocationProvider implements LocationListener {
    private static LocationProvider instance;
    public Context context;
    private Location lastLocation;
    private boolean listening;

    private LocationProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LocationProvider getInstance(Context context) {
        if (instance == null) instance = new LocationProvider(context);
        instance.startUpdates();
        return instance;
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private synchronized void startUpdates() {
        if (listening || !hasPermission()) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, 5000L, 10f, this, Looper.getMainLooper());
                }
            }
            listening = true;
        } catch (SecurityException e) {
            AppLogger.e("LocationProvider", "startUpdates() " + e.getMessage());
        }
    }

    /** The newest of the providers' last known locations, or null. */
    public Location getLastKnownLocation() {
        if (!hasPermission()) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            AppLogger.e("LocationProvider", "getLastKnownLocation() " + e.getMessage());
        }
        return best;
    }

    /** The newest fix received, else the last known location. */
    public Location getLastLocation() {
        startUpdates();
        Location location = lastLocation;
        return location != null ? location : getLastKnownLocation();
    }

    public Location getLocation() {
        return getLastLocation();
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        DataHolderFactory.getInstance().onLocation(location);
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
