package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Location of the passive SDK from the framework's LocationManager (GPS and network providers).
 * Updates run only between a start and a stop; the newest fix, or else the newest last known fix
 * of the providers, is the current location. The several start and stop names are the ones the
 * SDK's callers use.
 */
public class SdkLocationTracker implements LocationListener {

    public static SdkLocationTracker instance;
    public final Context context;
    public final LocationManager locationManager;
    public volatile Location lastLocation;
    public boolean updating = false;

    public SdkLocationTracker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized SdkLocationTracker getInstance(Context context) {
        if (instance == null) {
            instance = new SdkLocationTracker(context);
        }
        return instance;
    }

    /** Starts listening to the enabled providers; does nothing without location permission. */
    @SuppressLint("MissingPermission")
    public synchronized void startLocationUpdates() {
        if (updating || locationManager == null || !PassiveSdkManager.getInstance(context).hasLocationPermission()) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 10000L, 0f, this, Looper.getMainLooper());
                    updating = true;
                }
            } catch (Exception e) {
                SdkLogger.error("SdkLocationTracker", "requestLocationUpdates(" + provider + "): " + e);
            }
        }
        refreshLocation();
    }

    public void startLocationUpdates(Context context) {
        startLocationUpdates();
    }

    public void start() {
        startLocationUpdates();
    }

    public void startUpdates() {
        startLocationUpdates();
    }

    public void requestLocationUpdate() {
        startLocationUpdates();
    }

    public synchronized void stopLocationUpdates() {
        if (locationManager != null && updating) {
            locationManager.removeUpdates(this);
        }
        updating = false;
    }

    public void stop() {
        stopLocationUpdates();
    }

    public void stopUpdates() {
        stopLocationUpdates();
    }

    public void stopTracking() {
        stopLocationUpdates();
    }

    /** Takes the newest last known fix of the providers when it is newer than the held one. */
    @SuppressLint("MissingPermission")
    public void refreshLocation() {
        if (locationManager == null || !PassiveSdkManager.getInstance(context).hasLocationPermission()) {
            return;
        }
        for (String provider : locationManager.getAllProviders()) {
            try {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (lastLocation == null || known.getTime() > lastLocation.getTime())) {
                    lastLocation = known;
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void updateLocation(Context context) {
        refreshLocation();
    }

    public Location getLastLocation() {
        refreshLocation();
        return lastLocation;
    }

    public Location getLocation() {
        return getLastLocation();
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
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
