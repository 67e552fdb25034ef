package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.welvador.nvengineer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * State and helpers of the quick-drive test shared by its screens (QuickDriveActivity, the signal
 * test fragment, the result manager, the zip upload): whether a test runs, the selected reading,
 * the current position and readings, the map with its markers and route, and the marker colours by
 * signal level (green good, yellow average, red poor, as AppUtils' thresholds). The drive state
 * (running, start time) is kept in the "QuickDrive" preferences so that a restart can restore it.
 */
public class QuickDriveController {
    private static QuickDriveController instance;
    public Context context;
    private final SharedPreferences prefs;

    public boolean testRunning;
    public boolean pendingStop;
    public boolean dialogShowing;
    public boolean locationFound;
    public boolean networkChecked;
    public boolean downloadRunning;
    public boolean uploadRunning;
    public boolean operatorSettingsLoaded;
    public String selectedParam;
    public String networkType;
    public String pendingTestType;
    public String signalLabel;
    public String unusedLabel;
    public String markerId;
    public Long testStartTime;
    public Double latitude;
    public Double longitude;
    public Double downloadSpeed = 0.0;
    public Double uploadSpeed = 0.0;
    public double totalDistanceMeters;
    public Integer bandInfo;
    public Long nrCellIdValue;
    public Integer rssi;
    public Integer rsrq;
    public Location startLocation;
    public Intent locationServiceIntent;
    public ProgressDialog fetchProgressDialog;
    public Handler stopWatchHandler;
    public LinearLayout controlLayout;
    public View headingView;
    public GoogleMap map;
    public Marker fanMarker;
    public List<Marker> markers = new ArrayList<>();
    public List<Polyline> polylines = new ArrayList<>();
    public Map<String, List<Integer>> markerValues;
    private PowerManager.WakeLock wakeLock;

    private QuickDriveController(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = this.context.getSharedPreferences("QuickDrive", Context.MODE_PRIVATE);
    }

    public static synchronized QuickDriveController getInstance(Context context) {
        if (instance == null) instance = new QuickDriveController(context);
        return instance;
    }

    // ---- marker icons by signal level ----

    private static int markerFor(int color) {
        if (color == unnamed.AppConstants.COLOR_GOOD) return R.drawable.marker_green;
        if (color == unnamed.AppConstants.COLOR_AVERAGE) return R.drawable.marker_yellow;
        if (color == unnamed.AppConstants.COLOR_POOR) return R.drawable.marker_red;
        return R.drawable.marker_gray;
    }

    public int rsrpMarkerIcon(Integer rsrp) {
        return markerFor(AppUtils.rsrpColor(rsrp));
    }

    public int rscpMarkerIcon(Integer rscp) {
        return markerFor(AppUtils.rscpColor(rscp));
    }

    public int rxLevelMarkerIcon(Integer rxLevel) {
        return markerFor(AppUtils.rxLevelColor(rxLevel));
    }

    // ---- reading views (value and coloured background) ----

    public void updateRsrpView(Integer rsrp, TextView text, LinearLayout background) {
        AppUtils.setRsrpView(rsrp, text, background);
    }

    public void updateRsrqView(Integer rsrq, TextView text, LinearLayout background) {
        AppUtils.setRsrqIndicator(rsrq, text, background);
    }

    public void updateRssiView(Integer rssi, TextView text, LinearLayout background) {
        AppUtils.setRssiIndicator(rssi, text, background);
    }

    public void updateSinrView(Double sinr, TextView text, LinearLayout background) {
        AppUtils.setSinrIndicator(sinr, text, background);
    }

    public void updateRscpView(Integer rscp, TextView text, LinearLayout background) {
        AppUtils.setRscpView(rscp, text, background);
    }

    public void updateEcnoView(Integer ecno, TextView text, LinearLayout background, boolean shown) {
        AppUtils.setSignalStrengthView(ecno, text, background, shown);
    }

    public void updateRxLevelView(Integer rxLevel, TextView text, LinearLayout background) {
        if (text != null) text.setText(rxLevel == null || rxLevel == AppUtils.NO_VALUE ? "-" : String.valueOf(rxLevel));
        if (background != null) background.setBackgroundColor(AppUtils.rxLevelColor(rxLevel));
    }

    public void updateRxQualityView(Integer rxQuality, TextView text, LinearLayout background, boolean shown) {
        AppUtils.setValueView(rxQuality, text, background, shown);
    }

    /** Puts the network type in the header's text views. */
    public void bindHeader(Context context, LinearLayout headerViews, LinearLayout actionBar, String networkType) {
        this.networkType = networkType;
        AppUtils.setupActionBar(context, actionBar, "Quick Drive");
        if (headerViews != null) {
            for (int i = 0; i < headerViews.getChildCount(); i++) {
                if (headerViews.getChildAt(i) instanceof TextView) {
                    ((TextView) headerViews.getChildAt(i)).setText(networkType);
                    break;
                }
            }
        }
    }

    /** Explains the marker colours of the selected reading. */
    public void showLegendDialog(Context context, String networkType, TextView selectedView) {
        String reading = "3G".equalsIgnoreCase(networkType) ? "RSCP" : "2G".equalsIgnoreCase(networkType) ? "RxLevel" : "RSRP";
        if (selectedView != null) selectedView.setText(reading);
        new AlertDialog.Builder(context).setTitle(reading)
                .setMessage("Green: good\nYellow: average\nRed: poor\nGray: no reading")
                .setPositiveButton("OK", (d, w) -> dialogShowing = false)
                .setOnDismissListener(d -> dialogShowing = false).show();
    }

    public void requestPermissions(Context context) {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE}, 101);
        }
    }

    /** Starts the quick-drive location service. */
    public void startLocationService(Context context) {
        locationServiceIntent = new Intent().setClassName(context, "com.welvador.nvcommonutil.location.QuickDriveLocationService");
        context.startService(locationServiceIntent);
    }

    public void showGpsDisabledDialog(Context context) {
        AppUtils.showSettingsDialog(context, "Please turn on location (GPS) to run the drive test.", "Gps");
    }

    // ---- test state ----

    /** Starts a drive test: marks it running and stores its start time. */
    public void startTestWithLocation(Context context, String networkType, int resolution) {
        this.networkType = networkType;
        testRunning = true;
        testStartTime = System.currentTimeMillis();
        prefs.edit().putBoolean("running", true).putLong("start_time", testStartTime).putInt("resolution", resolution).apply();
        if (startLocation == null) startLocation = LocationProvider.getInstance(context).getLastLocation();
    }

    public void onStopClicked(Context context, String networkType) {
        pendingStop = testRunning;
        onTestStopped(context, networkType);
    }

    public void onTestStopped(Context context, String networkType) {
        testRunning = false;
        downloadRunning = false;
        uploadRunning = false;
        prefs.edit().putBoolean("running", false).apply();
        releaseWakeLock();
    }

    public void stopNetworkTests(Context context) {
        downloadRunning = false;
        uploadRunning = false;
    }

    /** Restores the running flag and start time after a restart. */
    public void restoreDriveData() {
        testRunning = prefs.getBoolean("running", false);
        testStartTime = prefs.contains("start_time") ? prefs.getLong("start_time", 0) : null;
    }

    public void resetState() {
        testRunning = false;
        pendingStop = false;
        downloadRunning = false;
        uploadRunning = false;
        downloadSpeed = 0.0;
        uploadSpeed = 0.0;
        totalDistanceMeters = 0;
        startLocation = null;
        latitude = null;
        longitude = null;
    }

    public void resetTimers() {
        if (stopWatchHandler != null) stopWatchHandler.removeCallbacksAndMessages(null);
        testStartTime = null;
    }

    public void clearHistories() {
        for (Marker marker : markers) marker.remove();
        for (Polyline line : polylines) line.remove();
        markers.clear();
        polylines.clear();
    }

    public void clearResultPrefs() {
        prefs.edit().clear().apply();
    }

    public void deleteCsvFiles(String[] paths) {
        if (paths == null) return;
        for (String path : paths) {
            if (path != null) new File(path).delete();
        }
    }

    public void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "nvengineer:quickdrive");
        }
        if (!wakeLock.isHeld()) wakeLock.acquire(60 * 60 * 1000L);
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
    }

    /** Moves (or places) the position marker. */
    public void updateLocationMarker(LatLng position) {
        if (map == null || position == null) return;
        if (fanMarker == null) {
            fanMarker = map.addMarker(new MarkerOptions().position(position));
        } else {
            fanMarker.setPosition(position);
        }
    }
}
