package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvcommonutil.location.QuickDriveLocationService;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.SiteDetailWrapper;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveHistoryHolder;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveParams;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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

    /** Adds the action bar to the screen's header: the back heading and the screen title. */
    public void bindHeader(final Context context, LinearLayout headerViews, LinearLayout actionBar, String networkType) {
        this.networkType = networkType;
        if (actionBar != null && headerViews != null) actionBar.addView(headerViews);
        headingView = headerViews.findViewById(R.id.tv_screen_heading);
        titleText = headerViews.findViewById(R.id.tv_screen_heading_name);
        titleText.setText("Quick Drive");
        headingView.setOnClickListener(v -> ((Activity) context).onBackPressed());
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

    // ---- drive test (signal test screen, result, saved drives) ----

    /** Drive samples of the CSV file, one column per name, in this order. */
    public static final String[] CSV_COLUMNS = {"timeStamp", "latitude", "longitude", "networkType", "mcc", "mnc",
            "tac", "lac", "cellId", "pci", "psc", "rsrp", "rsrq", "rssi", "sinr", "rscp", "ecNo", "rxLevel", "rxQuality", "speed"};
    public ElapsedTimer dataUsageMonitor;
    public AsyncTask<Void, Void, Void> locationTask;
    public HistoryAdapter locationTracker;
    public List<QuickDriveHistoryHolder> historyHolders = new ArrayList<>();
    public List<SiteDetailWrapper> sites = new ArrayList<>();
    public SiteDetailWrapper siteDetail;
    public TextView titleText;
    public boolean isResultShown;
    public Integer pci;
    public SignalParameters signalParameters;
    private int sampleCount;
    private Location lastSampleLocation;
    private BroadcastReceiver networkReceiver;
    private Runnable signalTick;

    /**
     * The signal test screen (SignalTestFragment's single instance), looked up by name: that screen
     * reads QuickDriveActivity, which joins the build only together with HomeActivity, while this
     * shared controller is built before them.
     */
    private static Fragment testScreen() {
        try {
            return (Fragment) Class.forName("unnamed.SignalTestFragment").getMethod("getInstance").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts a message (SignalTestFragment's codes) to the signal test screen's handler. */
    private static void sendToTestScreen(int what) {
        Fragment screen = testScreen();
        try {
            ((Handler) screen.getClass().getField("handler").get(screen)).sendEmptyMessage(what);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Shows the signal test (the drive) in the quick-drive screen. */
    public void showNetworkTestFragment(Context context, FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().replace(R.id.fragment_quick_drivetest, testScreen()).commitAllowingStateLoss();
    }

    private static int colorFor(String type, Number value) {
        switch (type == null ? "" : type.toLowerCase(Locale.US)) {
            case "rsrq": return AppUtils.rsrqColor(value);
            case "sinr": return AppUtils.sinrColor(value);
            case "rssi": return AppUtils.rssiColor(value);
            case "rscp": return AppUtils.rscpColor(value);
            case "ecno": return AppUtils.ecnoColor(value);
            case "rxlevel": return AppUtils.rxLevelColor(value);
            case "rxquality": return AppUtils.tierColorLow(value, 3, 5);
            default: return AppUtils.rsrpColor(value);
        }
    }

    /** The label of the selected reading takes the reading's level colour, the others the default. */
    private static void colorLabel(String type, Number value, TextView label, boolean selected) {
        if (label != null) label.setTextColor(selected ? colorFor(type, value) : ColorPalette.defaultTextColor);
    }

    public void colorRsrpText(Integer value, TextView label, boolean selected) {
        colorLabel("rsrp", value, label, selected);
    }

    public void colorRsrqText(Integer value, TextView label, boolean selected) {
        colorLabel("rsrq", value, label, selected);
    }

    public void colorRssiText(Integer value, TextView label, boolean selected) {
        colorLabel("rssi", value, label, selected);
    }

    public void colorSinrText(Double value, TextView label, boolean selected) {
        colorLabel("sinr", value, label, selected);
    }

    public void colorRscpText(Integer value, TextView label, boolean selected) {
        colorLabel("rscp", value, label, selected);
    }

    public void colorEcnoText(Integer value, TextView label, boolean selected) {
        colorLabel("ecno", value, label, selected);
    }

    public void colorRxLevelText(Integer value, TextView label, boolean selected) {
        colorLabel("rxlevel", value, label, selected);
    }

    public void colorRxQualityText(Integer value, TextView label, boolean selected) {
        colorLabel("rxquality", value, label, selected);
    }

    /** Recolours the drive's markers by the selected reading (values kept per marker). */
    public void updateMarkersForType(String type, Map<String, List<Integer>> markerValues) {
        List<Integer> values = markerValues == null ? null : markerValues.get(type);
        for (int i = 0, j = 0; values != null && i < markers.size() && j < values.size(); i++) {
            if ("speed".equals(markers.get(i).getTag())) continue;
            markers.get(i).setIcon(BitmapDescriptorFactory.fromResource(markerFor(colorFor(type, values.get(j++)))));
        }
    }

    /** Network changes refresh the test screen; losing the network stops a running drive. */
    public void registerNetworkReceiver(Context context) {
        if (networkReceiver != null) return;
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                boolean lost = "NONE".equalsIgnoreCase(NetworkUtils.getInstance(c).getNetworkType()[0]);
                sendToTestScreen(testRunning && lost ? 2 : 1);
            }
        };
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Takes the first fix of the drive (or the start location) as the current position. */
    public void finishInitialLocation() {
        Location location = QuickDriveLocationService.getLastLocation();
        if (location == null) location = startLocation;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            locationFound = true;
            if (startLocation == null) startLocation = location;
        }
    }

    public void moveCameraToCurrentLocation(Context context) {
        if (map != null && latitude != null && longitude != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
            updateFanMarkerPosition();
        }
    }

    /** Puts the position (fan) marker back at the current position. */
    public void updateFanMarkerPosition() {
        if (map == null || latitude == null || longitude == null) return;
        if (fanMarker != null) fanMarker.remove();
        fanMarker = map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.fan)));
    }

    /** Reads the network type and the serving cell (cell id, NR cell id, PCI). */
    public void updateNetworkState(Context context) {
        networkType = NetworkUtils.getInstance(context).getNetworkType()[0];
        NetworkParamHolder holder = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkType, networkChecked);
        if (holder != null) {
            bandInfo = holder.getCellId();
            nrCellIdValue = holder.getNci();
            pci = holder.getPci();
        }
    }

    /** Reads the serving cell and stores the known sites, after which the serving site is looked up. */
    public void loadDeviceParams(Context context) {
        updateNetworkState(context);
        if (locationTask != null && locationTask.getStatus() == AsyncTask.Status.PENDING) locationTask.execute();
    }

    /** The serving site: the stored site of the serving cell's PCI, if known. */
    public void updateCellInfo(Context context) {
        siteDetail = QuickDriveDatabase.getInstance(context).getSiteByPci(pci);
    }

    public void refreshSignalDisplay(Context context) {
        SignalMonitor.getInstance(context).restartListening();
        updateSignalStrength(context);
    }

    /** Hands the current signal reading to the quick-drive screen, which redraws its tiles. */
    public void updateSignalStrength(Context context) {
        if (context instanceof ActivityCallback) ((ActivityCallback) context).onSignalChanged(SignalMonitor.getInstance(context).getSignalParameters());
    }

    public void updateLteParams(Context context, SignalParameters params) {
        signalParameters = params;
        rssi = params.getRssi();
        rsrq = params.getRsrq();
    }

    public void update3gParams(Context context, SignalParameters params) {
        signalParameters = params;
    }

    public void updateGsmParams(Context context, SignalParameters params) {
        signalParameters = params;
    }

    /** A marker at the current position coloured by the measured speed. */
    public void updateSpeedMarker(Double speed) {
        if (map == null || latitude == null || longitude == null || speed == null) return;
        Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromResource(markerFor(AppUtils.speedColor(networkType, speed, downloadRunning)))));
        marker.setTag("speed");
        markers.add(marker);
    }

    /** Starts the drive: a fresh set of samples, its start time and its elapsed timer. */
    public void initNetworkState(Context context) {
        updateNetworkState(context);
        if (testRunning) return;
        startTestWithLocation(context, networkType, 0);
        totalDistanceMeters = 0;
        sampleCount = 0;
        lastSampleLocation = null;
        markerValues = new HashMap<>();
        QuickDriveDatabase.getInstance(context).deleteAllSignalParameters();
        if (dataUsageMonitor != null) dataUsageMonitor.start();
    }

    /**
     * Ticks every second: while a drive runs each tick records a sample and refreshes the test
     * views, otherwise it refreshes the signal reading. Message 1 stops the ticks.
     */
    public void startSignalTimer(final Context context) {
        if (stopWatchHandler == null) {
            stopWatchHandler = new Handler(Looper.getMainLooper(), message -> {
                if (message.what == 1) stopWatchHandler.removeCallbacksAndMessages(null);
                return true;
            });
        }
        if (signalTick != null) stopWatchHandler.removeCallbacks(signalTick);
        signalTick = new Runnable() {
            @Override
            public void run() {
                if (testRunning) recordSample(context);
                sendToTestScreen(testRunning ? 1 : 7);
                stopWatchHandler.postDelayed(this, 1000);
            }
        };
        stopWatchHandler.postDelayed(signalTick, 1000);
    }

    /** Saves one drive sample (position, serving cell, reading) and marks it on the map. */
    private void recordSample(Context context) {
        Location location = QuickDriveLocationService.getLastLocation();
        if (location == null) return;
        if (lastSampleLocation != null) totalDistanceMeters += lastSampleLocation.distanceTo(location);
        lastSampleLocation = location;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        QuickDriveParams sample = new QuickDriveParams();
        sample.setIdentifier(String.valueOf(testStartTime));
        sample.setCount(++sampleCount);
        sample.setTimeStamp(System.currentTimeMillis());
        sample.setLatitude(latitude);
        sample.setLongitude(longitude);
        sample.setSpeed(location.getSpeed() * 3.6f);
        sample.setNetworkType(networkType);
        sample.setTestType("CoverageTest");
        sample.setTestSubType("QuickDrive");
        NetworkParamHolder holder = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkType, networkChecked);
        if (holder != null) {
            sample.setMcc(holder.getMcc());
            sample.setMnc(holder.getMnc());
            sample.setTac(holder.getTac());
            sample.setLac(holder.getLac());
            sample.setCi(holder.getCellId());
            sample.setPci(holder.getPci());
            sample.setPsc(holder.getPsc());
        }
        SignalParameters reading = signalParameters != null ? signalParameters : SignalMonitor.getInstance(context).getSignalParameters();
        if (reading != null) {
            sample.setRsrp(reading.getRsrp());
            sample.setRsrq(reading.getRsrq());
            sample.setRssi(reading.getRssi());
            sample.setSinr(reading.getSinr());
            sample.setRscp(reading.getRscp());
            sample.setEcNo(reading.getEcno());
            sample.setRxLevel(reading.getRxLevel());
            sample.setRxQuality(reading.getRxQuality());
        }
        QuickDriveDatabase.getInstance(context).insertSignalParameter(sample);
        if (markerValues == null) markerValues = new HashMap<>();
        Integer[] values = {sample.getRsrp(), sample.getRsrq(), sample.getRssi(), sample.getSinr() == null ? null : (int) Math.round(sample.getSinr()),
                sample.getRscp(), sample.getEcNo(), sample.getRxLevel(), sample.getRxQuality()};
        String[] types = {"rsrp", "rsrq", "rssi", "sinr", "rscp", "ecno", "rxlevel", "rxquality"};
        for (int i = 0; i < types.length; i++) {
            if (!markerValues.containsKey(types[i])) markerValues.put(types[i], new ArrayList<>());
            markerValues.get(types[i]).add(values[i]);
        }
        if (map != null) {
            String type = selectedParam == null ? "rsrp" : selectedParam.toLowerCase(Locale.US);
            Integer value = markerValues.containsKey(type) ? values[java.util.Arrays.asList(types).indexOf(type)] : sample.getRsrp();
            markers.add(map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                    .icon(BitmapDescriptorFactory.fromResource(markerFor(colorFor(type, value))))));
            updateFanMarkerPosition();
        }
    }

    /** Shows the drive's elapsed time, distance (km) and speed (km/h) on the test screen. */
    public void refreshTestViews() {
        View screen = testScreen().getView();
        if (screen == null) return;
        if (dataUsageMonitor != null) {
            long hours = dataUsageMonitor.getHours();
            ((TextView) screen.findViewById(R.id.tvTimerQuickDrive)).setText(String.format(Locale.US, "%02d:%02d", hours, dataUsageMonitor.getMinutes()));
        }
        ((TextView) screen.findViewById(R.id.tvDistanceQuickDrive)).setText(String.format(Locale.US, "%.2f", totalDistanceMeters / 1000));
        if (lastSampleLocation != null) {
            ((TextView) screen.findViewById(R.id.tvSpeedQuickDrive)).setText(String.format(Locale.US, "%.1f", lastSampleLocation.getSpeed() * 3.6f));
        }
    }

    public void onDestroyView(Context context, Fragment fragment) {
        if (networkReceiver != null) {
            try {
                context.unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException e) {
                AppLogger.e("QuickDriveController", "onDestroyView() " + e.getMessage());
            }
            networkReceiver = null;
        }
        if (!testRunning && stopWatchHandler != null) stopWatchHandler.removeCallbacksAndMessages(null);
    }

    /** The drive samples as CSV: a header of CSV_COLUMNS, then one row per sample ("" for no value). */
    public String toCsv(List<QuickDriveParams> params) {
        StringBuilder csv = new StringBuilder(TextUtils.join(",", CSV_COLUMNS)).append('\n');
        for (QuickDriveParams p : params) {
            Object[] row = {p.getTimeStamp(), p.getLatitude(), p.getLongitude(), p.getNetworkType(), p.getMcc(), p.getMnc(), p.getTac(),
                    p.getLac(), p.getCi(), p.getPci(), p.getPsc(), p.getRsrp(), p.getRsrq(), p.getRssi(), p.getSinr(), p.getRscp(),
                    p.getEcNo(), p.getRxLevel(), p.getRxQuality(), p.getSpeed()};
            for (int i = 0; i < row.length; i++) csv.append(i == 0 ? "" : ",").append(row[i] == null ? "" : row[i]);
            csv.append('\n');
        }
        return csv.toString();
    }

    /** Reads a drive CSV (as written by toCsv) back into its samples; null for no content. */
    public QuickDriveResult parseResult(String content) {
        if (content == null || content.trim().isEmpty()) return null;
        String[] lines = content.trim().split("\n");
        List<String> header = java.util.Arrays.asList(lines[0].trim().split(","));
        List<QuickDriveParams> params = new ArrayList<>();
        for (int n = 1; n < lines.length; n++) {
            String[] cells = lines[n].split(",", -1);
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < header.size() && i < cells.length; i++) {
                if (!cells[i].trim().isEmpty()) row.put(header.get(i), cells[i].trim());
            }
            QuickDriveParams p = new QuickDriveParams();
            if (row.containsKey("timeStamp")) p.setTimeStamp(Long.valueOf(row.get("timeStamp")));
            if (row.containsKey("latitude")) p.setLatitude(Double.valueOf(row.get("latitude")));
            if (row.containsKey("longitude")) p.setLongitude(Double.valueOf(row.get("longitude")));
            p.setNetworkType(row.get("networkType"));
            p.setMcc(intOf(row, "mcc"));
            p.setMnc(intOf(row, "mnc"));
            p.setTac(intOf(row, "tac"));
            p.setLac(intOf(row, "lac"));
            p.setCi(intOf(row, "cellId"));
            p.setPci(intOf(row, "pci"));
            p.setPsc(intOf(row, "psc"));
            p.setRsrp(intOf(row, "rsrp"));
            p.setRsrq(intOf(row, "rsrq"));
            p.setRssi(intOf(row, "rssi"));
            if (row.containsKey("sinr")) p.setSinr(Double.valueOf(row.get("sinr")));
            p.setRscp(intOf(row, "rscp"));
            p.setEcNo(intOf(row, "ecNo"));
            p.setRxLevel(intOf(row, "rxLevel"));
            p.setRxQuality(intOf(row, "rxQuality"));
            if (row.containsKey("speed")) p.setSpeed(Float.parseFloat(row.get("speed")));
            params.add(p);
        }
        QuickDriveResult result = new QuickDriveResult();
        result.setListQuickDriveParam(params);
        if (!params.isEmpty()) result.setNetworkType(params.get(0).getNetworkType());
        return result;
    }

    private static Integer intOf(Map<String, String> row, String column) {
        return row.containsKey(column) ? Integer.valueOf(row.get(column)) : null;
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
