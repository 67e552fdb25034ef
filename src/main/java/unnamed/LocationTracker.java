package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Requests high-accuracy fused location updates once the API client connects and caches the last
 * known fix as text coordinates.
 */
public class LocationTracker implements LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * getInstance is not synchronized; the first caller's context is kept and later contexts are
     * ignored.
     */
    public static LocationTracker instance;
    /**
     * Static, so it is shared across instances; only requestLocation sets it.
     */
    public static Location lastLocation;
    public Context context;
    public LocationRequest mLocationRequest;
    public static String LOG_TAG = "nz1";
    public GoogleApiClient apiClient;
    public String latitude;
    public String longitude;

    /**
     * mLocationRequest is always null at this point, so every new instance builds its request.
     */
    public LocationTracker(Context context) {
        this.context = context;
        if (mLocationRequest == null)
            createLocationRequest();
    }

    public static LocationTracker getInstance(Context context) {
        if (instance == null) {
            instance = new LocationTracker(context);
        }
        return instance;
    }

    @Override
    public void onConnected(Bundle bundle) {
        SdkLogger.d(LOG_TAG, "on Connected");
        requestLocation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Updates are ignored here, so latitude and longitude change only when requestLocation runs.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Each call builds and connects a fresh client and replaces the field; updates start from
     * onConnected, not here.
     */
    public synchronized void connect() {
        SdkLogger.d(LOG_TAG, "create Api");
        apiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
    }

    public void createLocationRequest() {
        SdkLogger.d(LOG_TAG, "Creating Request");
        mLocationRequest = new LocationRequest();
        // Preferred interval 10 s; fixes may arrive as often as every 5 s.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Returns silently without location and phone permission. Any exception, including one from a
     * null client before connect runs, is swallowed. latitude and longitude keep their previous
     * values when there is no last fix.
     */
    public final void requestLocation() {
        if (!PassiveSdkManager.getInstance(context).hasLocationAndPhonePermission())
            return;
        try {
            if (apiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, mLocationRequest, this);
                SdkLogger.d(LOG_TAG, "Location update started ..............: ");
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                SdkLogger.d(LOG_TAG, "mFusedLastLocation" + lastLocation);
                if (lastLocation != null) {
                    latitude = String.valueOf(lastLocation.getLatitude());
                    longitude = String.valueOf(lastLocation.getLongitude());
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Needs connect to have run; unlike requestLocation, exceptions here reach the caller.
     */
    public void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        SdkLogger.d(LOG_TAG, "Location update stopped .......................");
    }
}
