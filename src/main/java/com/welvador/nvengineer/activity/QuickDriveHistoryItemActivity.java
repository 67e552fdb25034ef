/*
 * Shows one saved quick-drive test from history: a map of its route with a colored marker per
 * point, and a panel of signal, quality, rate, jitter, speed, distance and time values. onCreate
 * binds the views, loads the history record whose id comes in the launching intent, reads the
 * summary figures from intent extras and fills the panel. Once the map is ready, LoadRouteTask
 * reads and parses the record's CSV file off the main thread, and drawRoute places the markers.
 * The share button inflates a second snapshot layout, fills it with the same values, captures a
 * map bitmap, shows the layout in a full-screen popup, saves it as an image and passes it to a
 * share call. The historyHolder record and the nullable measurement fields feed both the on-screen
 * and the snapshot paths, so the holder must be loaded before either path runs.
 */
package com.welvador.nvengineer.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveHistoryHolder;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveParams;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveResult;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.FeatureFlags;
import unnamed.LocationProvider;
import unnamed.PermissionRequester;
import unnamed.QuickDriveController;
import unnamed.QuickDriveDatabase;
import unnamed.ReportHelper;
import unnamed.ToastHelper;

/**
 * Acts as its own click listener for the share and my-location buttons, as the map-click listener
 * that hides or shows the panels, and as the map-ready callback that starts route loading.
 */
public class QuickDriveHistoryItemActivity extends AppCompatActivity implements View.OnClickListener, GoogleMap.OnMapClickListener, OnMapReadyCallback {
    public FrameLayout mainFrameLayout;
    public ImageButton shareButton;
    public ImageButton myLocationButton;
    public Context context;

    public LayoutInflater inflater;
    public View snapshotView;
    public ProgressDialog loadingDialog;

    public SupportMapFragment mapFragment;
    public GoogleMap googleMap;
    /**
     * Layouts of the on-screen result panel. showHistoryTitle switches baseSignalLayout,
     * jitterBaseLayout and innerRsValuesLayout by test type, and onMapClick hides or shows
     * resultBaseLayout and bottomButtonsLayout together.
     */
    public LinearLayout resultBaseLayout, baseSignalLayout, outerRsValuesLayout, dlUlLayout, dataJlpLayout, jitterBaseLayout, innerRsValuesLayout, bottomButtonsLayout;
    /**
     * The outer signal and quality views are filled for DataTest records, and the inner ones for
     * any other non-null test type, so only one of the two sets gets text for a given record.
     */
    public TextView outerSignalHeading, outerSignalValue, outerSignalUnit;
    public TextView innerSignalHeading, innerSignalValue, innerSignalUnit;
    public TextView outerQualityHeading, outerQualityValue, outerQualityUnit;
    public TextView innerQualityHeading, innerQualityValue, innerQualityUnit;
    public TextView avgDownloadValue, avgDownloadUnit;
    public TextView avgUploadValue, avgUploadUnit;
    public TextView jitterValue, latencyValue, packetLossValue;

    public TextView avgSpeedValue, totalDistanceValue, testTimeValue;
    public TextView timeView, timeAgoView, historyAddressView;

    //arrows
    public ImageView downloadImage, uploadImage;
    /**
     * Set only when the my-location button moves the camera; the camera listener compares against
     * it to choose the blue or grey button icon, and while it is null the icon is left alone.
     */
    public LatLng currentLatLng;

    /**
     * The history record behind this page. loadHolder starts it as an empty holder and replaces it
     * with the database row when one is found, so later code can call its getters without a null
     * check on the holder itself.
     */
    public QuickDriveHistoryHolder historyHolder;

    /**
     * Each ShareResultTask builds a new popup and dismisses it in its onPostExecute; onDestroy
     * also dismisses it if it is still on screen.
     */
    public PopupWindow sharePopup;     //For sharing test result

    /**
     * Tracks whether the result panel and bottom buttons are visible; onMapClick flips it on every
     * map tap.
     */
    public boolean controlsVisible = true;

    /**
     * Root of the snapshot layout. snapshotCallback uses its laid-out width and height as the size
     * for the scaled map bitmap, when those are non-zero.
     */
    public FrameLayout snapshotFrameLayout;
    public ImageView snapshotMapImage;

    /**
     * Mirror of the on-screen panel views, bound from the inflated snapshot layout so the shared
     * image repeats the same figures without touching the live screen.
     */
    public LinearLayout snapshotResultBaseLayout, snapshotBaseSignalLayout, snapshotOuterRsValuesLayout, snapshotDlUlLayout, snapshotDataJlpLayout, snapshotJitterBaseLayout, snapshotInnerRsValuesLayout;
    public TextView snapshotOuterSignalHeading, snapshotOuterSignalValue, snapshotOuterSignalUnit;
    public TextView snapshotInnerSignalHeading, snapshotInnerSignalValue, snapshotInnerSignalUnit;
    public TextView snapshotOuterQualityHeading, snapshotOuterQualityValue, snapshotOuterQualityUnit;
    public TextView snapshotInnerQualityHeading, snapshotInnerQualityValue, snapshotInnerQualityUnit;
    public TextView snapshotAvgDownloadValue, snapshotAvgDownloadUnit;
    public TextView snapshotAvgUploadValue, snapshotAvgUploadUnit;
    public TextView snapshotJitterValue, snapshotLatencyValue, snapshotPacketLossValue;

    public TextView snapshotAvgSpeedValue, snapshotTotalDistanceValue, snapshotTestTimeValue;
    public TextView snapshotTimeView, snapshotTimeAgoView, snapshotHistoryAddressView;

    //arrows
    public ImageView snapshotDownloadImage, snapshotUploadImage;
    /**
     * Null means readIntentExtras did not read this value because the network type selected
     * another technology; the show methods skip the value views while it is null.
     */
    public Integer lteRsrp = null;
    /**
     * The two rates are read only for DataTest records. A value of -1.0 is the default for a
     * missing extra, and showAvgRates shows "-" for it.
     */
    public Double lteSinr = null, avgDownloadRate = null, avgUploadRate = null;
    public Integer wcdmaRscp = null, wcdmaEcno = null, gsmRxLevel = null, gsmRxQuality = null;
    /**
     * Read only for DataTest records, with -1.0 as the missing-extra default that showJitterValues
     * turns into "-".
     */
    public Double jitter = null, latency = null, packetLoss = null;

    //Variables  for snapShot
    public boolean snapshotBusy = false;
    /**
     * Spinner shown from the share click until the map bitmap arrives; snapshotCallback dismisses
     * it before it starts sharing.
     */
    public ProgressDialog snapshotDialog = null;


    /**
     * bindViews must run before initData, because showHistoryTitle and populateHistoryDetails
     * write into the bound views. bindViews also asks for the map, and the map-ready callback
     * later starts route loading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_quick_drive_history_item_page);
        this.context = this;
        bindViews();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses the share popup and the loading dialog if either is still showing, so no
        // window stays attached to the finished activity. Any exception from these calls is
        // printed and ignored.
        try {
            snapshotCallback = null;
            snapshotBusy = false;

            if (this.sharePopup != null && this.sharePopup.isShowing())
                sharePopup.dismiss();

            if (this.loadingDialog != null && this.loadingDialog.isShowing())
                this.loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Route loading waits for this callback because LoadRouteTask's onPreExecute configures
     * googleMap and drawRoute adds markers to it; before this point the field is null.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        loadRouteData();
    }

    /**
     * Places one marker per entry that has both coordinates. The first counted entry gets a green
     * start pin, the last a red stop pin, and the ones between get a rate-colored, signal-based or
     * gray marker depending on the record's network type.
     */
    public final void drawRoute(List<QuickDriveParams> listQuickDriveParams, ArrayList<LatLng> points) {
        // Counts non-null entries, including those without coordinates, and is compared with the
        // full list size to find the first and last entries. An entry at position 0 that lacks
        // coordinates still uses up count 0, so in that case no start pin is drawn.
        int count = 0;

        if (points != null && points.size() > 0) {
            // Opens at zoom 13 on the first point. The points list skips null entries and entries
            // without coordinates, so this is the first entry with coordinates.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 13));
        }

        for (QuickDriveParams params : listQuickDriveParams) {
            if (params != null) {

                Double latitudeValue = params.getLatitude();
                Double longitudeValue = params.getLongitude();

                Double value = null;

                if (latitudeValue != null && longitudeValue != null) {
                    // The rate choice follows the network type text: equalsIgnoreCase matches
                    // "download" in any case, while contains is case-sensitive, so "LTE_DOWNLOAD"
                    // matches but "lte_download" does not. When neither DOWNLOAD nor UPLOAD
                    // matches, value stays null.
                    if (historyHolder.getNetworkType() != null && (historyHolder.getNetworkType().equalsIgnoreCase("DOWNLOAD") || historyHolder.getNetworkType().contains("DOWNLOAD"))) {
                        value = params.getDlAvg();
                    } else if (historyHolder.getNetworkType() != null && (historyHolder.getNetworkType().equalsIgnoreCase("UPLOAD") || historyHolder.getNetworkType().contains("UPLOAD"))) {
                        value = params.getUlAvg();
                    }
                    // True only when the list has a single entry. Both pins go on the same spot,
                    // the start pin with a slightly offset anchor (.55 instead of .5).
                    if (count == 0 && count == listQuickDriveParams.size() - 1) {
                        //Start Marker
                        googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(latitudeValue, longitudeValue))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_green_start))
                                .anchor(.55f, .55f));

                        // End Marker
                        googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(latitudeValue, longitudeValue))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red_stop))
                                .anchor(.5f, .5f));
                    } else if (count == 0) {
                        //Start Marker
                        googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(latitudeValue, longitudeValue))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_green_start))
                                .anchor(.5f, .5f));
                    } else if (count == listQuickDriveParams.size() - 1) {
                        // End Marker
                        googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(latitudeValue, longitudeValue))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red_stop))
                                .anchor(.5f, .5f));
                    } else {
                        //Normal Marker
                        if (historyHolder.getNetworkType() != null && (historyHolder.getNetworkType().equalsIgnoreCase("DOWNLOAD") || historyHolder.getNetworkType().contains("DOWNLOAD") || historyHolder.getNetworkType().equalsIgnoreCase("UPLOAD") || historyHolder.getNetworkType().contains("UPLOAD"))) {
                            // Out-of-coverage points are gray on rate maps, whatever their rate
                            // value.
                            if (params.isOutOfCoverage()) {
                                googleMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(latitudeValue, longitudeValue))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_gray))
                                        .anchor(.5f, .5f));
                            } else if (value != null) {
                                // For example, a download run on LTE with a point averaging 5.0
                                // gets a yellow marker, since 5.0 falls in the 2.0 to 10.0 band
                                // used by addColoredMarker.
                                addColoredMarker(value, new LatLng(latitudeValue, longitudeValue));
                            } else {
                                // A rate-type run whose point has no rate value for the matching
                                // direction also falls back to gray.
                                googleMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(latitudeValue, longitudeValue))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_gray))
                                        .anchor(.5f, .5f));
                            }
                        } else {
                            // Any network type that is neither download nor upload is treated as a
                            // coverage run, where marker color comes from the signal value of the
                            // point.
                            if (params.isOutOfCoverage()) {
                                googleMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(latitudeValue, longitudeValue))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_gray))
                                        .anchor(.5f, .5f));
                            } else {
                                // getMarkerIcon picks the RSRP, RSCP or RxLevel icon scale from
                                // the record's network type.
                                int markerIcon = getMarkerIcon(params);
                                googleMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(latitudeValue, longitudeValue))
                                        .icon(BitmapDescriptorFactory.fromResource(markerIcon))
                                        .anchor(.5f, .5f));
                            }

                        }
                    }
                }
                // Advanced here and not at the loop end for null entries, so null entries are
                // skipped by the first and last checks.
                count++;
                Log.d("Latitude:", params.getLatitude() + " Longitude:" + params.getLongitude());
            }
        }
    }

    /*
    Async Task to get needed result points
     */
    public class LoadRouteTask extends AsyncTask<Void, Void, Void> {
        /**
         * Copied from historyHolder when the task is built, so a later change to the holder does
         * not affect a task that is already running.
         */
        public final String fileDirectory;
        public final String fileName;
        /**
         * Stays null when the file is missing, when the directory or name is null, or when parsing
         * gives no list; onPostExecute then draws nothing.
         */
        public List<QuickDriveParams> routeParams;
        public final ArrayList<LatLng> points;
        public QuickDriveResult routeResult;

        /**
         * The activity passed in by loadRouteData, used for the files directory, the CSV reader,
         * the controller and the loading dialog.
         */
        public Context appContext = null;

        /**
         * historyHolder must already be set when this runs; initData sets it during onCreate,
         * before the map-ready callback starts any task.
         */
        public LoadRouteTask(Context context) {
            this.fileDirectory = historyHolder.getFilePath();
            this.fileName = historyHolder.getFileName();
            this.appContext = context;
            this.points = new ArrayList<>();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            setupMap();
            loadingDialog = new ProgressDialog(appContext);
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage("Preparing result...");
            loadingDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            // The file is expected under the app's private files directory as directory/name, the
            // same pair the record stores.
            String filePath = appContext.getFilesDir() + File.separator + fileDirectory + "/" + fileName;
            File file = new File(filePath);
            // An absent file ends the work with routeParams and points still empty, which leaves
            // the map without markers.
            if (!file.exists()) {
                return null;
            }

            Log.d("Jamie", "directory:" + this.fileDirectory + " and fileName:" + this.fileName);

            if (this.fileDirectory != null && this.fileName != null) {
                // The CSV text is read through AppUtils with the same directory and name, then
                // handed to the controller to turn into a result with its list of points.
                String content = AppUtils.readCsvFile(fileDirectory, fileName, appContext);
                routeResult = QuickDriveController.getInstance(appContext).parseResult(content);
            }

            // Only a non-null list is kept, so drawRoute never receives null.
            if (routeResult != null && routeResult.getListQuickDriveParam() != null) {
                routeParams = routeResult.getListQuickDriveParam();
            }

            // points keeps every entry with coordinates, but it is used only to place the camera.
            // Markers come from routeParams.
            if (routeParams != null && routeParams.size() > 0) {
                for (QuickDriveParams param : routeParams) {
                    if (param != null && param.getLatitude() != null && param.getLongitude() != null) {
                        points.add(new LatLng(param.getLatitude(), param.getLongitude()));
                        Log.d("Latitude:", param.getLatitude() + " Longitude:" + param.getLongitude());
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            Log.d("result", "Inside onPostExecute of RemoveDuplicateTask");

            // same location as checked in doInBackground
            if (this.fileName == null || new File(appContext.getFilesDir() + File.separator + this.fileDirectory, this.fileName).exists()) {
                // routeParams is null whenever parsing did not run or gave no list, so a missing
                // or unreadable file simply leaves the map empty.
                if (this.routeParams != null) {
                    drawRoute(this.routeParams, this.points);
                }
            }

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Maps the point's signal value to a marker drawable through the controller. LTE, 5G and NR
     * use RSRP, "3G" uses RSCP, and any other type, including a null one, uses RxLevel. The
     * comparisons are case-insensitive and null-safe because the literal is the receiver.
     */
    public final int getMarkerIcon(QuickDriveParams params) {
        int value = 0;
        if ("LTE".equalsIgnoreCase(historyHolder.getNetworkType())
                || "5G".equalsIgnoreCase(historyHolder.getNetworkType())
                || "NR".equalsIgnoreCase(historyHolder.getNetworkType())) {
            value = QuickDriveController.getInstance(context).rsrpMarkerIcon(params.getRsrp());
        } else if ("3G".equalsIgnoreCase(historyHolder.getNetworkType())) {
            value = QuickDriveController.getInstance(context).rscpMarkerIcon(params.getRscp());
        } else {
            value = QuickDriveController.getInstance(context).rxLevelMarkerIcon(params.getRxLevel());
        }
        return value;
    }

    /**
     * Looks up every on-screen view once and registers the share and my-location click handlers.
     * The map fragment must exist in the layout, or the cast result is null and the getMapAsync
     * call fails.
     */
    public final void bindViews() {

        mainFrameLayout = (FrameLayout) findViewById(R.id.main_fl_quick_drive);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment_second_quick);
        // The map arrives later through onMapReady, so googleMap stays null until then and every
        // use of it must wait for or check that callback.
        mapFragment.getMapAsync(this);


        resultBaseLayout = (LinearLayout) findViewById(R.id.llResultBase);
        baseSignalLayout = (LinearLayout) findViewById(R.id.llBaseSignal);
        outerRsValuesLayout = (LinearLayout) findViewById(R.id.llOuterRSValues);
        dlUlLayout = (LinearLayout) findViewById(R.id.llDlUl);
        dataJlpLayout = (LinearLayout) findViewById(R.id.llDataJLP);
        jitterBaseLayout = (LinearLayout) findViewById(R.id.llJitterBase);
        innerRsValuesLayout = (LinearLayout) findViewById(R.id.llInnerRSValues);
        bottomButtonsLayout = (LinearLayout) findViewById(R.id.layout_bottom_btn_by_wo);

        outerSignalHeading = (TextView) findViewById(R.id.tvo_signal_heading);
        outerSignalValue = (TextView) findViewById(R.id.tvo_signal_value);
        outerSignalUnit = (TextView) findViewById(R.id.tvo_signal_unit);
        innerSignalHeading = (TextView) findViewById(R.id.tvi_signal_heading);
        innerSignalValue = (TextView) findViewById(R.id.tvi_signal_value);
        innerSignalUnit = (TextView) findViewById(R.id.tvi_signal_unit);

        outerQualityHeading = (TextView) findViewById(R.id.tvo_quality_heading);
        outerQualityValue = (TextView) findViewById(R.id.tvo_quality_value);
        outerQualityUnit = (TextView) findViewById(R.id.tvo_quality_unit);
        innerQualityHeading = (TextView) findViewById(R.id.tvi_quality_heading);
        innerQualityValue = (TextView) findViewById(R.id.tvi_quality_value);
        innerQualityUnit = (TextView) findViewById(R.id.tvi_quality_unit);

        avgDownloadValue = (TextView) findViewById(R.id.tv_avg_download);
        avgDownloadUnit = (TextView) findViewById(R.id.tv_avg_download_unit);
        avgUploadValue = (TextView) findViewById(R.id.tv_avg_upload);
        avgUploadUnit = (TextView) findViewById(R.id.tv_avg_upload_unit);

        jitterValue = (TextView) findViewById(R.id.tv_jitter);
        latencyValue = (TextView) findViewById(R.id.tv_latency);
        packetLossValue = (TextView) findViewById(R.id.tv_packet_loss);

        avgSpeedValue = (TextView) findViewById(R.id.tv_avg_speed_value);
        totalDistanceValue = (TextView) findViewById(R.id.tv_total_distance_value);
        testTimeValue = (TextView) findViewById(R.id.tv_test_time_value);

        timeView = (TextView) findViewById(R.id.tv_time);
        timeAgoView = (TextView) findViewById(R.id.tv_time_ago);
        historyAddressView = (TextView) findViewById(R.id.tv_history_address);

        downloadImage = (ImageView) findViewById(R.id.img_download);
        uploadImage = (ImageView) findViewById(R.id.img_upload);

        shareButton = findViewById(R.id.imgBtnShare);
        // Both buttons share this activity as their listener; onClick tells them apart by view id.
        shareButton.setOnClickListener(this);

        myLocationButton = findViewById(R.id.imgMyLocation);
        myLocationButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgMyLocation:
                // Without the app-level location flag, the tap only requests permission. The user
                // has to tap again after granting to move the camera.
                if (!FeatureFlags.getInstance().hasLocationPermission()) {
                    requestLocationPermission();
                    return;
                }
                // Uses the last known fix without asking for a new one, so nothing happens when no
                // fix is cached or when device location mode is off.
                Location location = LocationProvider.getInstance(context).getLastLocation();
                if (location != null) {
                    if (AppUtils.isLocationModeOn(context)) {
                        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        // Zoom 18 is a street-level close-up, much closer than the zoom 13
                        // overview drawRoute opens with.
                        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(currentLatLng, 18);
                        if (googleMap != null)
                            googleMap.animateCamera(center);
                        // Marks the button as centered; the camera listener turns it grey again
                        // once the map moves away from this point.
                        myLocationButton.setImageResource(R.drawable.current_location_blue);
                    }
                }
                break;

            case R.id.imgBtnShare:
                try {
                    // The inflater is kept in a field because snapshotCallback passes it on to
                    // shareResult.
                    inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    // The snapshot layout is inflated once with no parent and reused on later
                    // shares; initSnapshotLayout rebinds and refills it each time, so it reflects
                    // the current values.
                    if (snapshotView == null)
                        snapshotView = inflater.inflate(R.layout.layout_quick_drive_history_item_page_snapshot, null);

                    initSnapshotLayout(snapshotView);
                    //setup progress dialog....
                    snapshotDialog = new ProgressDialog(context);
                    snapshotDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    snapshotDialog.setMessage("Snapshot Creating.....");
                    snapshotDialog.setIndeterminate(true);
                    snapshotDialog.setCancelable(false);
                    snapshotDialog.show();

                    // The map may only be used on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The map delivers the bitmap asynchronously to snapshotCallback,
                                // where the rest of sharing happens. Any exception here is
                                // printed, and the spinner then stays up.
                                googleMap.snapshot(snapshotCallback);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.d("exception", "" + e.getMessage());
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Sets the map view's margin and the map's UI options and listeners, and clears any existing
     * markers. It is called from LoadRouteTask's onPreExecute, before drawRoute adds new markers.
     */
    public final void setupMap() {
        if (mapFragment != null) {
            // The map view's layout params must be MarginLayoutParams for this cast to work, which
            // holds when its parent is a FrameLayout.
            FrameLayout.MarginLayoutParams rlp = (FrameLayout.MarginLayoutParams) mapFragment.getView().getLayoutParams();
            int deviceHeight = AppUtils.getScreenHeight(context);
            int bottomHeight2 = deviceHeight / 2;
            // bottomHeight2 equals deviceHeight / 2, so the result is -(half - half), which is 0;
            // for example a height of 1920 gives -(960 - 960) = 0, so the top margin is set to 0.
            int negativeMargin = -(deviceHeight / 2 - bottomHeight2);
            rlp.topMargin = negativeMargin;
            mapFragment.getView().setLayoutParams(rlp);
        }

        // This returns before the map is cleared or configured, and drawRoute would then have no
        // map to add markers to.
        if (this.googleMap == null) {
            ToastHelper.show(context, "Unable to initialize Google map");
            return;
        }

        //Initializing Map with custom values
        googleMap.clear();
        if (FeatureFlags.getInstance().hasLocationPermission()) {
            // setMyLocationEnabled throws a SecurityException without a granted location
            // permission, so the method returns here when neither fine nor coarse is granted. The
            // UI settings and listeners below are then skipped as well.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            googleMap.setMyLocationEnabled(true);
        }
        // The built-in zoom, toolbar and my-location buttons are turned off because the layout
        // provides its own my-location button.
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Map taps toggle the result panel through onMapClick.
        googleMap.setOnMapClickListener(this);
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Both positions are rounded to five decimals with US symbols, so the comparison
                // does not depend on the device locale's decimal separator. For example,
                // 12.3456789 becomes "12.34568".
                DecimalFormat decimalFormat = new DecimalFormat("#.#####", DecimalFormatSymbols.getInstance(Locale.US));
                String newMapLat = decimalFormat.format(cameraPosition.target.latitude);
                String newMapLng = decimalFormat.format(cameraPosition.target.longitude);
                // The icon is blue while the camera target, rounded this way, matches the last
                // my-location point, and grey otherwise; before the first my-location tap it is
                // not changed.
                if (currentLatLng != null) {
                    String mapCurrentLat = decimalFormat.format(currentLatLng.latitude);
                    String mapCurrentLng = decimalFormat.format(currentLatLng.longitude);
                    if (newMapLat.equals(mapCurrentLat) && newMapLng.equals(mapCurrentLng)) {
                        myLocationButton.setImageResource(R.drawable.current_location_blue);
                    } else {
                        myLocationButton.setImageResource(R.drawable.current_location_grey);
                    }
                }
            }
        });
    }

    /**
     * Only coarse location is requested here, while the grant handler accepts either fine or
     * coarse being granted.
     */
    public void requestLocationPermission() {
        // Both branches make the same request. Code 102 is handled in onRequestPermissionsResult.
        if (PermissionRequester.shouldShowRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 102);
        } else {
            PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 102);
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // location permission
            case 102:
                // grantResults is empty when the request was interrupted, so the length check
                // keeps that case on the denial branches.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The permission is checked again because setMyLocationEnabled needs a granted
                    // location permission at call time.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Before onMapReady there is no map; its setupMap enables the layer then.
                    if (googleMap == null) {
                        return;
                    }
                    googleMap.setMyLocationEnabled(true);
                    // Reloads the route, which also runs setupMap again; setupMap clears the map
                    // before the markers are redrawn.
                    loadRouteData();
                } else if (permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                    // shouldShowRequestPermissionRationale returns false after the user has chosen
                    // not to be asked again, so the Snackbar offers the settings page as the only
                    // way to grant the permission.
                    Snackbar snackbar = Snackbar.make(myLocationButton, "Need to allow Location permission", Snackbar.LENGTH_LONG).setAction("Goto Settings", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The "package:" URI opens this app's own details page in system
                            // settings.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                            intent.addCategory("android.intent.category.DEFAULT");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    snackbar.show();
                    Toast.makeText(context, "Location Permission Denied", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "Location Permission Denied", Toast.LENGTH_LONG).show();
                }
                break;
            // storage permission
            case 101:
                // Storage results only report back to the user; nothing is retried, and the user
                // has to share again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "Now you can share history!", Toast.LENGTH_LONG).show();
                } else if (permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                    Snackbar snackbar = Snackbar.make(myLocationButton, "Need to allow Storage permission", Snackbar.LENGTH_LONG).setAction("Goto Settings", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                            intent.addCategory("android.intent.category.DEFAULT");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    snackbar.show();
                    Toast.makeText(context, "Permission Denied", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "Permission Denied", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /*
    Loading  test data from local source
     */
    public final void initData() {
        // The order matters: the holder is loaded first, because readIntentExtras,
        // showHistoryTitle and populateHistoryDetails all branch on its test and network types.
        Intent quickDriveResultIntent = getIntent();

        loadHolder(quickDriveResultIntent);

        readIntentExtras(quickDriveResultIntent);

        showHistoryTitle();
        populateHistoryDetails();
    }

    public final void loadHolder(Intent intent) {
        // An empty holder is the fallback when the intent has no id or the database has no
        // matching row; its getters then return null, and the title and panels stay as the layout
        // defines them.
        historyHolder = new QuickDriveHistoryHolder();
        intent.getExtras();
        // -1 is the default when the extra is absent, and the check below treats it as "no id".
        Integer quickDriveHistoryId = intent.getIntExtra("quickDriveHistoryId", -1);

        if (quickDriveHistoryId != null && quickDriveHistoryId != -1) {
            // The row is fetched twice, once to test for null and once to keep it.
            if (QuickDriveDatabase.getInstance(context).getHistoryById(quickDriveHistoryId) != null) {
                historyHolder = QuickDriveDatabase.getInstance(context).getHistoryById(quickDriveHistoryId);
            }
        }

    }

    /**
     * Reads the summary figures passed with the intent. Which keys are read depends on the loaded
     * record's test and network types, so a maintainer adding a technology must add a branch here
     * and matching show methods.
     */
    public final void readIntentExtras(Intent historyIntent) {
        if (historyIntent != null) {
            // Only DataTest records carry rates, jitter, latency and packet loss. For other test
            // types these fields stay null and are never shown.
            if (historyHolder.getTestType() != null && historyHolder.getTestType().equalsIgnoreCase("DataTest")) {
                avgDownloadRate = historyIntent.getDoubleExtra("quickDriveAvgDlRate", -1.0);
                avgUploadRate = historyIntent.getDoubleExtra("quickDriveAvgUlRate", -1.0);

                jitter = historyIntent.getDoubleExtra("quickDriveJitter", -1.0);
                // The key is "quickDriveLatancy" as spelled, and it must match the sender's key
                // exactly, or the default -1.0 is read.
                latency = historyIntent.getDoubleExtra("quickDriveLatancy", -1.0);
                packetLoss = historyIntent.getDoubleExtra("quickDrivePacketLoss", -1.0);
            }

            // Network types other than LTE, NR, 5G, 3G and 2G, such as "4G", read no signal
            // values, and all the signal fields stay null.
            if (historyHolder.getNetworkType() != null) {
                // validate network type
                if (historyHolder.getNetworkType().equalsIgnoreCase("LTE") ||
                        historyHolder.getNetworkType().equalsIgnoreCase("NR") ||
                        historyHolder.getNetworkType().equalsIgnoreCase("5G")) {
                    // Missing signal extras default to 0, which is then shown as a real value.
                    lteRsrp = historyIntent.getIntExtra("quickDriveSignal", 0);
                    // Quality is read as a double for LTE, NR and 5G but as an int for 3G and 2G.
                    // The sender must store it with the matching type, since a Bundle returns the
                    // default when the stored type differs.
                    lteSinr = historyIntent.getDoubleExtra("quickDriveQuality", 0.0);
                } else if (historyHolder.getNetworkType().equalsIgnoreCase("3G")) {
                    wcdmaRscp = historyIntent.getIntExtra("quickDriveSignal", 0);
                    wcdmaEcno = historyIntent.getIntExtra("quickDriveQuality", 0);
                } else if (historyHolder.getNetworkType().equalsIgnoreCase("2G")) {
                    gsmRxLevel = historyIntent.getIntExtra("quickDriveSignal", 0);
                    gsmRxQuality = historyIntent.getIntExtra("quickDriveQuality", 0);
                }
            }
        }
    }

    /**
     * Shows the data panels and hides the inner signal row for DataTest records, and the reverse
     * for any other non-null test type. With a null test type the title is not set and the layout
     * keeps its XML visibility.
     */
    public final void showHistoryTitle() {
        if (historyHolder != null) {
            if (historyHolder.getTestType() != null && historyHolder.getTestType().equalsIgnoreCase("DataTest")) {
                setActionBarTitle("Data Test History");
                baseSignalLayout.setVisibility(View.VISIBLE);
                jitterBaseLayout.setVisibility(View.VISIBLE);
                innerRsValuesLayout.setVisibility(View.GONE);
            } else if (historyHolder.getTestType() != null) {
                setActionBarTitle("Coverage Test History");
                baseSignalLayout.setVisibility(View.GONE);
                jitterBaseLayout.setVisibility(View.GONE);
                innerRsValuesLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the on-screen panel. Each value is written only when the record holds it, so absent
     * values keep whatever text the layout started with.
     */
    public final void populateHistoryDetails() {
        if (historyHolder != null) {
            //Tech Type
            if (historyHolder.getNetworkType() != null) {
                if (historyHolder.getNetworkType().equalsIgnoreCase("LTE") || historyHolder.getNetworkType().equalsIgnoreCase("NR") || historyHolder.getNetworkType().equalsIgnoreCase("5G")) {
                    showLteValues();
                } else if (historyHolder.getNetworkType().equalsIgnoreCase("3G")) {
                    showWcdmaValues();
                } else if (historyHolder.getNetworkType().equalsIgnoreCase("2G")) {
                    showGsmValues();
                }
            }
            //avg rates
            if (historyHolder.getTestType() != null && historyHolder.getTestType().equalsIgnoreCase("DataTest")) {
                showAvgRates();
                showJitterValues();
            }

            //avgspeed
            if (historyHolder.getAvgSpeed() != null) {
                // Two decimals with US formatting, so 42.567 shows as "42.57" on every locale.
                avgSpeedValue.setText(String.format(Locale.US, "%.2f", historyHolder.getAvgSpeed()));
            }

            //totalDistance
            if (historyHolder.getTotalDistance() != null) {
                // The stored distance is divided by 1000, so it is treated as meters and shown in
                // kilometers; for example, 12345.0 shows as "12.35".
                Double totalDistance = historyHolder.getTotalDistance() / 1000.0;
                totalDistanceValue.setText(String.format(Locale.US, "%.2f", totalDistance));

            }

            //totalTime
            if (historyHolder.getTotalTime() != null) {
                testTimeValue.setText("" + historyHolder.getTotalTime());
            }

            //Time
            if (historyHolder.getStartedOn() != null) {
                // The on-screen time is formatted by ReportHelper, while the snapshot uses its own
                // fixed pattern.
                timeView.setText("" + ReportHelper.getInstance(context).formatTime(historyHolder.getStartedOn()));
            }

            //TimeAgo
            if (historyHolder.getStartedOn() != null) {
                timeAgoView.setText("" + AppUtils.getTimesAgo(historyHolder.getStartedOn()));
            }

            //Address
            if (historyHolder.getTestAddress() != null) {
                historyAddressView.setText("" + historyHolder.getTestAddress().trim());
            }
        }
    }

    /**
     * Writes RSRP and SINR to the outer views for DataTest records and to the inner views
     * otherwise. Each value view gets setText after its color helper, so the formatted number is
     * the text it ends with, while headings and units are written even when the value is null.
     */
    public final void showLteValues() {
        if (historyHolder.getTestType() != null && historyHolder.getTestType().equalsIgnoreCase("DataTest")) {
            outerSignalHeading.setText("rsrp".toUpperCase());
            if (lteRsrp != null) {
                AppUtils.updateRsrpViews(lteRsrp, outerSignalValue, outerSignalUnit);
                // One decimal with US formatting, so an RSRP of -95 shows as "-95.0".
                outerSignalValue.setText(String.format(Locale.US, "%.1f", lteRsrp.floatValue()));
            }
            outerSignalUnit.setText("dBm");

            outerQualityHeading.setText("sinr".toUpperCase());

            if (lteSinr != null) {
                AppUtils.setSinrTextColor(lteSinr, outerQualityValue, outerQualityUnit);
                outerQualityValue.setText(String.format(Locale.US, "%.1f", lteSinr));
            }
            outerQualityUnit.setText("dB");
        } else if (historyHolder.getTestType() != null) {
            innerSignalHeading.setText("rsrp".toUpperCase());

            if (lteRsrp != null) {
                AppUtils.updateRsrpViews(lteRsrp, innerSignalValue, innerSignalUnit);
                innerSignalValue.setText(String.format(Locale.US, "%.1f", lteRsrp.floatValue()));
            }
            innerSignalUnit.setText("dBm");

            innerQualityHeading.setText("sinr".toUpperCase());

            if (lteSinr != null) {
                AppUtils.setSinrTextColor(lteSinr, innerQualityValue, innerQualityUnit);
                innerQualityValue.setText(String.format(Locale.US, "%.1f", lteSinr));
            }
            innerQualityUnit.setText("dB");

        }
    }

    /**
     * Same layout as showLteValues for RSCP and Ec/No, but both values are whole numbers shown
     * without decimals.
     */
    public final void showWcdmaValues() {
        if (historyHolder.getTestType() != null && historyHolder.getTestType().equalsIgnoreCase("DataTest")) {
            outerSignalHeading.setText("RSCP".toUpperCase());
            if (wcdmaRscp != null) {
                AppUtils.updateRssiViews(wcdmaRscp, outerSignalValue, outerSignalUnit);
                outerSignalValue.setText("" + wcdmaRscp);
            }
            outerSignalUnit.setText("dBm");

            outerQualityHeading.setText("ECNO".toUpperCase());
            if (wcdmaEcno != null) {
                AppUtils.updateSinrViews(wcdmaEcno, outerQualityValue, outerQualityUnit);
                outerQualityValue.setText("" + wcdmaEcno);
            }
            outerQualityUnit.setText("dB");
        } else if (historyHolder.getTestType() != null) {
            innerSignalHeading.setText("RSCP".toUpperCase());

            if (wcdmaRscp != null) {
                AppUtils.updateRssiViews(wcdmaRscp, innerSignalValue, innerSignalUnit);
                innerSignalValue.setText("" + wcdmaRscp);
            }
            innerSignalUnit.setText("dBm");

            innerQualityHeading.setText("ECNO".toUpperCase());
            if (wcdmaEcno != null) {
                AppUtils.updateSinrViews(wcdmaEcno, innerQualityValue, innerQualityUnit);
                innerQualityValue.setText("" + wcdmaEcno);
            }
            innerQualityUnit.setText("dB");
        }
    }

    /**
     * Same pattern as the other technologies for Rx Level and Rx Quality, with both shown as whole
     * numbers.
     */
    public final void showGsmValues() {
        if (historyHolder.getTestType() != null && historyHolder.getTestType().equalsIgnoreCase("DataTest")) {
            outerSignalHeading.setText("Rx Level".toUpperCase());
            if (gsmRxLevel != null) {
                AppUtils.setRssiTextColor(gsmRxLevel, outerSignalValue, outerSignalUnit);
                outerSignalValue.setText("" + gsmRxLevel);
            }
            outerSignalUnit.setText("dBm");

            outerQualityHeading.setText("Rx Quality".toUpperCase());
            if (gsmRxQuality != null) {
                AppUtils.setRssiTextColorIfValid(gsmRxQuality, outerQualityValue, outerQualityUnit);
                outerQualityValue.setText("" + gsmRxQuality);
            }
            outerQualityUnit.setText("dB");
        } else if (historyHolder.getTestType() != null) {
            innerSignalHeading.setText("Rx Level".toUpperCase());

            if (gsmRxLevel != null) {
                AppUtils.setRssiTextColor(gsmRxLevel, innerSignalValue, innerSignalUnit);
                innerSignalValue.setText("" + gsmRxLevel);
            }
            innerSignalUnit.setText("dBm");

            // In the coverage branch the Rx Quality heading is set only when a quality value
            // exists, unlike the DataTest branch, which sets it unconditionally.
            if (gsmRxQuality != null) {
                AppUtils.setRssiTextColorIfValid(gsmRxQuality, innerQualityValue, innerQualityUnit);
                innerQualityHeading.setText("Rx Quality".toUpperCase());
                innerQualityValue.setText("" + gsmRxQuality);
            }
            innerQualityUnit.setText("dB");
        }
    }

    /**
     * A null rate or the -1.0 missing-extra default shows "-" and skips the indicator. Otherwise
     * the helper styles the value and arrow for the network type, and the text is set afterwards
     * so the two-decimal form is what remains.
     */
    public final void showAvgRates() {
        if (avgDownloadRate != null && avgDownloadRate != -1.0) {
            AppUtils.setDownloadIndicator(historyHolder.getNetworkType(), avgDownloadValue, avgDownloadUnit, avgDownloadRate, downloadImage, true);
            // For example, 23.456 shows as "23.46".
            avgDownloadValue.setText(String.format(Locale.US, "%.2f", avgDownloadRate));
        } else {
            avgDownloadValue.setText("-");
        }

        if (avgUploadRate != null && avgUploadRate != -1.0) {
            AppUtils.setUploadIndicator(historyHolder.getNetworkType(), avgUploadValue, avgUploadUnit, avgUploadRate, uploadImage, false);
            avgUploadValue.setText(String.format(Locale.US, "%.2f", avgUploadRate));
        } else {
            avgUploadValue.setText("-");
        }
    }

    /**
     * intValue truncates toward zero, so a jitter of 12.9 shows "12" and a latency of 0.7 shows
     * "0". Null or -1.0 shows "-".
     */
    public final void showJitterValues() {
        if (jitter != null && jitter != -1.0) {
            jitterValue.setText("" + jitter.intValue());
        } else {
            jitterValue.setText("-");
        }

        if (latency != null && latency != -1.0) {
            latencyValue.setText("" + latency.intValue());
        } else {
            latencyValue.setText("-");
        }

        if (packetLoss != null && packetLoss != -1.0) {
            packetLossValue.setText("" + packetLoss.intValue());
        } else {
            packetLossValue.setText("-");
        }
    }

    /**
     * The action bar layout is looked up on each call; the title only appears once AppUtils has
     * set it up with this text.
     */
    public final void setActionBarTitle(String title) {
        LinearLayout actionBar = (LinearLayout) findViewById(R.id.layout_action_bar);
        AppUtils.setupActionBar(context, actionBar, title);
    }

    /**
     * Colors a rate marker by fixed thresholds that depend on the network type, so every band
     * boundary belongs to the lower band. A null value adds no marker at all.
     */
    public final void addColoredMarker(Double value, LatLng origin) {
        int barColor = 0;
        if (value != null) {
            if ("LTE".equalsIgnoreCase(historyHolder.getNetworkType()) || "NR".equalsIgnoreCase(historyHolder.getNetworkType()) || "5G".equalsIgnoreCase(historyHolder.getNetworkType())) {
                // LTE, NR and 5G use 2.0 and 10.0: for example 2.0 is red, 2.5 yellow, 10.0 yellow
                // and 10.1 green.
                barColor = (value <= 2.0) ? R.drawable.marker_red : (value > 2.0 && value <= 10.0) ? R.drawable.marker_yellow : (value > 10.0) ? R.drawable.marker_green : barColor;
            } else {
                // Every other network type uses 0.6 and 3.0, so the same 5.0 that is yellow on LTE
                // is green here.
                barColor = (value <= 0.6) ? R.drawable.marker_red : (value > 0.6 && value <= 3.0) ? R.drawable.marker_yellow : (value > 3.0) ? R.drawable.marker_green : barColor;
            }
            googleMap.addMarker(new MarkerOptions()
                    .position(origin)
                    .icon(BitmapDescriptorFactory.fromResource(barColor))
                    .anchor(.5f, .5f));
        }
    }

    /**
     * Each tap on the map flips the result panel and the bottom buttons together, giving an
     * uncovered view of the route.
     */
    @Override
    public void onMapClick(LatLng point) {
        Log.d("mapclick", "onMapClick() ");

        // The flag flips even when resultBaseLayout is null, so it tracks taps rather than the
        // real view state in that case.
        if (controlsVisible) {
            if (resultBaseLayout != null) {
                bottomButtonsLayout.setVisibility(View.GONE);
                resultBaseLayout.setVisibility(View.GONE);
            }
            controlsVisible = false;
        } else {
            if (resultBaseLayout != null) {
                resultBaseLayout.setVisibility(View.VISIBLE);
                bottomButtonsLayout.setVisibility(View.VISIBLE);
            }
            controlsVisible = true;
        }
    }

    /**
     * Receives the map bitmap requested by the share click, places a scaled copy in the snapshot
     * image, dismisses the spinner and hands over to shareResult. Any exception is printed, which
     * leaves the share chain stopped at this point.
     */
    public GoogleMap.SnapshotReadyCallback snapshotCallback = new GoogleMap.SnapshotReadyCallback() {
        @Override
        public void onSnapshotReady(Bitmap bitmap) {

            Log.d("QuickDriveHistoryItem", "In onSnapshotReady");

            try {
                Log.d("QuickDriveHistoryItem", "onSnapshotReady");

                int width;
                int height;

                // The snapshot layout is inflated without a parent, so before it has ever been
                // shown it reports zero size; the screen-based fallback below then applies.
                if (snapshotFrameLayout.getWidth() > 0 && snapshotFrameLayout.getHeight() > 0) {
                    Log.d("QuickDriveHistoryItem", "onSnapshotReady > inIf");
                    width = snapshotFrameLayout.getWidth();
                    height = snapshotFrameLayout.getHeight();
                } else {
                    Log.d("QuickDriveHistoryItem", "onSnapshotReady > inElse");
                    width = AppUtils.getScreenWidth(context);
                    // The fallback is the full screen width and half the screen height, for
                    // example 1080 by 1170 on a 1080 by 2340 screen.
                    height = AppUtils.getScreenHeight(context) / 2;
                }

                // scaling image
                Bitmap scaledBitMap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                // The image view's existing layout params are set back unchanged.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) snapshotMapImage.getLayoutParams();
                snapshotMapImage.setLayoutParams(params);
                snapshotMapImage.setImageBitmap(scaledBitMap);

                // The spinner is dismissed before the popup appears, so the two are never on
                // screen together.
                if (snapshotDialog != null && snapshotDialog.isShowing())
                    snapshotDialog.dismiss();

                // True asks ShareResultTask to open the share call after saving the image, not
                // only to save it.
                shareResult(context, inflater, snapshotView, true);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                snapshotBusy = true;

            }
        }
    };

    /**
     * Sharing runs only when FeatureFlags allows it; otherwise the bitmap is placed but no popup,
     * image or share call follows.
     */
    public void shareResult(Context context, LayoutInflater inflater, View snapshotView, Boolean shared) {
        try {
            Log.d("QuickDriveHistoryItem", "In sharingResult");
            if (FeatureFlags.getInstance().canShareResult()) {
                new ShareResultTask(inflater, snapshotView, context, shared).execute();
            }
        } catch (Exception e) {
            Log.d("exception", "" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Shows the filled snapshot layout in a full-screen popup, saves that layout as an image on
     * the main thread in onPostExecute, optionally shares it, then closes the popup.
     * doInBackground does no work, so the task only orders these main-thread steps around one hop
     * through the background thread.
     */
    public class ShareResultTask extends AsyncTask<Void, Void, Void> {

        public LayoutInflater inflater;
        public Context context;
        /**
         * Path returned by AppUtils.saveScreenshot for the saved image; it is passed on to the
         * share call.
         */
        public String sharedPath;

        public Context appContext = null;
        public boolean shouldShare;

        public LinearLayout snapshotTopLayout;
        public View snapshotView;

        /**
         * appContext and context both hold the same context passed in here.
         */
        public ShareResultTask(LayoutInflater inflater, View snapshotView, Context context, boolean shouldShare) {
            Log.d("QuickDriveHistoryItem", "In HistoryShareTestResultTask");
            this.appContext = context;
            this.snapshotView = snapshotView;
            this.inflater = inflater;
            this.context = context;
            this.shouldShare = shouldShare;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                snapshotTopLayout = (LinearLayout) snapshotView.findViewById(R.id.ss_main_quick_drive_top);
                // -1 for width and height is ViewGroup.LayoutParams.MATCH_PARENT, so the popup
                // fills the screen, and true makes it focusable.
                sharePopup = new PopupWindow(snapshotView, -1, -1, true);
                sharePopup.setBackgroundDrawable(new BitmapDrawable());
                sharePopup.showAtLocation(snapshotView, Gravity.CENTER, 0, 0);
                sharePopup.setOutsideTouchable(false);
                sharePopup.setContentView(snapshotView);
            } catch (Exception e) {
                AppLogger.log("issue", "openShareDialog():" + e.getMessage());
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            AppUtils.getInstance(context);
            sharedPath = AppUtils.saveScreenshot(snapshotTopLayout, context);
            Log.d("issue", "Screen path:" + sharedPath);
            // The share title follows the same DataTest or other split as the screen title.
            if (shouldShare) {
                if (historyHolder.getTestType() != null && historyHolder.getTestType().equalsIgnoreCase("DataTest")) {
                    AppUtils.getInstance(appContext).shareTextAndImage(sharedPath, appContext, "Data Test Result");
                } else if (historyHolder.getTestType() != null) {
                    AppUtils.getInstance(appContext).shareTextAndImage(sharedPath, appContext, "Coverage Test Result");
                }
            }
            // The popup is closed after the share call is started, so it does not stay over the
            // screen when the user returns.
            try {
                if (sharePopup != null && sharePopup.isShowing())
                    sharePopup.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order matters: views are bound first, because the visibility and value methods write
     * into them.
     */
    public final void initSnapshotLayout(View snapshotView) {
        Log.d("QuickDriveHistoryItem", "In inItSnapShotLayout");
        bindSnapshotViews(snapshotView);
        updateSnapshotVisibility();
        populateSnapshotDetails();
    }

    /**
     * The ss_ ids mirror the on-screen ids, so every snapshot view must exist in the snapshot
     * layout, or the later setText calls on it fail.
     */
    public final void bindSnapshotViews(View sharePopUpView) {
        snapshotFrameLayout = (FrameLayout) sharePopUpView.findViewById(R.id.ss_main_fl_quick_drive);
        snapshotMapImage = (ImageView) sharePopUpView.findViewById(R.id.ss_imageMap);

        snapshotResultBaseLayout = (LinearLayout) sharePopUpView.findViewById(R.id.ss_llResultBase);
        snapshotBaseSignalLayout = (LinearLayout) sharePopUpView.findViewById(R.id.ss_llBaseSignal);
        snapshotOuterRsValuesLayout = (LinearLayout) sharePopUpView.findViewById(R.id.ss_llOuterRSValues);
        snapshotDlUlLayout = (LinearLayout) sharePopUpView.findViewById(R.id.ss_llDlUl);
        snapshotDataJlpLayout = (LinearLayout) sharePopUpView.findViewById(R.id.ss_llDataJLP);
        snapshotJitterBaseLayout = (LinearLayout) sharePopUpView.findViewById(R.id.ss_llJitterBase);
        snapshotInnerRsValuesLayout = (LinearLayout) sharePopUpView.findViewById(R.id.ss_llInnerRSValues);

        snapshotOuterSignalHeading = (TextView) sharePopUpView.findViewById(R.id.ss_tvo_signal_heading);
        snapshotOuterSignalValue = (TextView) sharePopUpView.findViewById(R.id.ss_tvo_signal_value);
        snapshotOuterSignalUnit = (TextView) sharePopUpView.findViewById(R.id.ss_tvo_signal_unit);
        snapshotInnerSignalHeading = (TextView) sharePopUpView.findViewById(R.id.ss_tvi_signal_heading);
        snapshotInnerSignalValue = (TextView) sharePopUpView.findViewById(R.id.ss_tvi_signal_value);
        snapshotInnerSignalUnit = (TextView) sharePopUpView.findViewById(R.id.ss_tvi_signal_unit);

        snapshotOuterQualityHeading = (TextView) sharePopUpView.findViewById(R.id.ss_tvo_quality_heading);
        snapshotOuterQualityValue = (TextView) sharePopUpView.findViewById(R.id.ss_tvo_quality_value);
        snapshotOuterQualityUnit = (TextView) sharePopUpView.findViewById(R.id.ss_tvo_quality_unit);
        snapshotInnerQualityHeading = (TextView) sharePopUpView.findViewById(R.id.ss_tvi_quality_heading);
        snapshotInnerQualityValue = (TextView) sharePopUpView.findViewById(R.id.ss_tvi_quality_value);
        snapshotInnerQualityUnit = (TextView) sharePopUpView.findViewById(R.id.ss_tvi_quality_unit);

        snapshotAvgDownloadValue = (TextView) sharePopUpView.findViewById(R.id.ss_tv_avg_download);
        snapshotAvgDownloadUnit = (TextView) sharePopUpView.findViewById(R.id.ss_tv_avg_download_unit);
        snapshotAvgUploadValue = (TextView) sharePopUpView.findViewById(R.id.ss_tv_avg_upload);
        snapshotAvgUploadUnit = (TextView) sharePopUpView.findViewById(R.id.ss_tv_avg_upload_unit);

        snapshotJitterValue = (TextView) sharePopUpView.findViewById(R.id.ss_tv_jitter);
        snapshotLatencyValue = (TextView) sharePopUpView.findViewById(R.id.ss_tv_latency);
        snapshotPacketLossValue = (TextView) sharePopUpView.findViewById(R.id.ss_tv_packet_loss);

        snapshotAvgSpeedValue = (TextView) sharePopUpView.findViewById(R.id.ss_tv_avg_speed_value);
        snapshotTotalDistanceValue = (TextView) sharePopUpView.findViewById(R.id.ss_tv_total_distance_value);
        snapshotTestTimeValue = (TextView) sharePopUpView.findViewById(R.id.ss_tv_test_time_value);

        snapshotTimeView = (TextView) sharePopUpView.findViewById(R.id.ss_tv_time);
        snapshotTimeAgoView = (TextView) sharePopUpView.findViewById(R.id.ss_tv_time_ago);
        snapshotHistoryAddressView = (TextView) sharePopUpView.findViewById(R.id.ss_tv_history_address);

        snapshotDownloadImage = (ImageView) sharePopUpView.findViewById(R.id.ss_img_download);
        snapshotUploadImage = (ImageView) sharePopUpView.findViewById(R.id.ss_img_upload);
    }

    /**
     * Applies the same DataTest or coverage visibility split as showHistoryTitle, so the saved
     * image shows the same rows as the screen.
     */
    public final void updateSnapshotVisibility() {
        if (historyHolder != null) {
            if (historyHolder.getTestType() != null && historyHolder.getTestType().equalsIgnoreCase("DataTest")) {
                snapshotBaseSignalLayout.setVisibility(View.VISIBLE);
                snapshotJitterBaseLayout.setVisibility(View.VISIBLE);
                snapshotInnerRsValuesLayout.setVisibility(View.GONE);
            } else if (historyHolder.getTestType() != null) {
                snapshotBaseSignalLayout.setVisibility(View.GONE);
                snapshotJitterBaseLayout.setVisibility(View.GONE);
                snapshotInnerRsValuesLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the snapshot with the same values as populateHistoryDetails. The only difference is
     * the start time, which uses a fixed pattern here.
     */
    public final void populateSnapshotDetails() {
        if (historyHolder != null) {
            //Tech Type
            if (historyHolder.getNetworkType() != null) {
                if (historyHolder.getNetworkType().equalsIgnoreCase("LTE") || historyHolder.getNetworkType().equalsIgnoreCase("NR") || historyHolder.getNetworkType().equalsIgnoreCase("5G")) {
                    showSnapshotLteValues();
                } else if (historyHolder.getNetworkType().equalsIgnoreCase("3G")) {
                    showSnapshotWcdmaValues();
                } else if (historyHolder.getNetworkType().equalsIgnoreCase("2G")) {
                    showSnapshotGsmValues();
                }
            }

            //avg rates
            if (historyHolder.getTestType() != null && historyHolder.getTestType().equalsIgnoreCase("DataTest")) {
                showSnapshotAvgRates();
                showSnapshotJitterValues();
            }

            //avgspeed
            if (historyHolder.getAvgSpeed() != null) {
                snapshotAvgSpeedValue.setText(String.format(Locale.US, "%.2f", historyHolder.getAvgSpeed()));
            }

            //totalDistance
            if (historyHolder.getTotalDistance() != null) {
                Double totalDistance = historyHolder.getTotalDistance() / 1000.0;
                snapshotTotalDistanceValue.setText(String.format(Locale.US, "%.2f", totalDistance));
            }

            //totalTime
            if (historyHolder.getTotalTime() != null) {
                snapshotTestTimeValue.setText("" + historyHolder.getTotalTime());
            }

            //Time
            if (historyHolder.getStartedOn() != null) {
                // The pattern gives a short month name, day, year and a 12-hour time with AM/PM.
                // Because no locale is passed, month names and the AM/PM marker follow the
                // device's default locale.
                SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
                String formattedTime = format.format(historyHolder.getStartedOn());
                snapshotTimeView.setText("" + formattedTime);
            }

            //TimeAgo
            if (historyHolder.getStartedOn() != null) {
                snapshotTimeAgoView.setText("" + AppUtils.getTimesAgo(historyHolder.getStartedOn()));
            }

            //Address
            if (historyHolder.getTestAddress() != null) {
                snapshotHistoryAddressView.setText("" + historyHolder.getTestAddress().trim());
            }
        }
    }

    /**
     * Snapshot copy of showLteValues, with the same outer-or-inner split and one-decimal
     * formatting.
     */
    public final void showSnapshotLteValues() {
        if (historyHolder.getTestType() != null && historyHolder.getTestType().equalsIgnoreCase("DataTest")) {
            snapshotOuterSignalHeading.setText("rsrp".toUpperCase());
            if (lteRsrp != null) {
                AppUtils.updateRsrpViews(lteRsrp, snapshotOuterSignalValue, snapshotOuterSignalUnit);
                snapshotOuterSignalValue.setText(String.format(Locale.US, "%.1f", lteRsrp.floatValue()));
            }
            snapshotOuterSignalUnit.setText("dBm");

            snapshotOuterQualityHeading.setText("sinr".toUpperCase());

            if (lteSinr != null) {
                AppUtils.setSinrTextColor(lteSinr, snapshotOuterQualityValue, snapshotOuterQualityUnit);
                snapshotOuterQualityValue.setText(String.format(Locale.US, "%.1f", lteSinr));
            }
            snapshotOuterQualityUnit.setText("dB");
        } else if (historyHolder.getTestType() != null) {
            snapshotInnerSignalHeading.setText("rsrp".toUpperCase());

            if (lteRsrp != null) {
                AppUtils.updateRsrpViews(lteRsrp, snapshotInnerSignalValue, snapshotInnerSignalUnit);
                snapshotInnerSignalValue.setText(String.format(Locale.US, "%.1f", lteRsrp.floatValue()));
            }
            snapshotInnerSignalUnit.setText("dBm");

            snapshotInnerQualityHeading.setText("sinr".toUpperCase());

            if (lteSinr != null) {
                AppUtils.setSinrTextColor(lteSinr, snapshotInnerQualityValue, snapshotInnerQualityUnit);
                snapshotInnerQualityValue.setText(String.format(Locale.US, "%.1f", lteSinr));
            }
            snapshotInnerQualityUnit.setText("dB");

        }
    }

    /**
     * Snapshot copy of showWcdmaValues, showing whole-number RSCP and Ec/No values.
     */
    public final void showSnapshotWcdmaValues() {
        if (historyHolder.getTestType() != null && historyHolder.getTestType().equalsIgnoreCase("DataTest")) {
            snapshotOuterSignalHeading.setText("RSCP".toUpperCase());
            if (wcdmaRscp != null) {
                AppUtils.updateRssiViews(wcdmaRscp, snapshotOuterSignalValue, snapshotOuterSignalUnit);
                snapshotOuterSignalValue.setText("" + wcdmaRscp);
            }
            snapshotOuterSignalUnit.setText("dBm");

            snapshotOuterQualityHeading.setText("ECNO".toUpperCase());
            if (wcdmaEcno != null) {
                AppUtils.updateSinrViews(wcdmaEcno, snapshotOuterQualityValue, snapshotOuterQualityUnit);
                snapshotOuterQualityValue.setText("" + wcdmaEcno);
            }
            snapshotOuterQualityUnit.setText("dB");
        } else if (historyHolder.getTestType() != null) {
            snapshotInnerSignalHeading.setText("RSCP".toUpperCase());

            if (wcdmaRscp != null) {
                AppUtils.updateRssiViews(wcdmaRscp, snapshotInnerSignalValue, snapshotInnerSignalUnit);
                snapshotInnerSignalValue.setText("" + wcdmaRscp);
            }
            snapshotInnerSignalUnit.setText("dBm");

            snapshotInnerQualityHeading.setText("ECNO".toUpperCase());
            if (wcdmaEcno != null) {
                AppUtils.updateSinrViews(wcdmaEcno, snapshotInnerQualityValue, snapshotInnerQualityUnit);
                snapshotInnerQualityValue.setText("" + wcdmaEcno);
            }
            snapshotInnerQualityUnit.setText("dB");
        }
    }

    /**
     * Snapshot copy of showGsmValues, with the same conditional quality heading in the coverage
     * branch.
     */
    public final void showSnapshotGsmValues() {
        if (historyHolder.getTestType() != null && historyHolder.getTestType().equalsIgnoreCase("DataTest")) {
            snapshotOuterSignalHeading.setText("Rx Level".toUpperCase());
            if (gsmRxLevel != null) {
                AppUtils.setRssiTextColor(gsmRxLevel, snapshotOuterSignalValue, snapshotOuterSignalUnit);
                snapshotOuterSignalValue.setText("" + gsmRxLevel);
            }
            snapshotOuterSignalUnit.setText("dBm");

            snapshotOuterQualityHeading.setText("Rx Quality".toUpperCase());
            if (gsmRxQuality != null) {
                AppUtils.setRssiTextColorIfValid(gsmRxQuality, snapshotOuterQualityValue, snapshotOuterQualityUnit);
                snapshotOuterQualityValue.setText("" + gsmRxQuality);
            }
            snapshotOuterQualityUnit.setText("dB");
        } else if (historyHolder.getTestType() != null) {
            snapshotInnerSignalHeading.setText("Rx Level".toUpperCase());

            if (gsmRxLevel != null) {
                AppUtils.setRssiTextColor(gsmRxLevel, snapshotInnerSignalValue, snapshotInnerSignalUnit);
                snapshotInnerSignalValue.setText("" + gsmRxLevel);
            }
            snapshotInnerSignalUnit.setText("dBm");

            // As on screen, the coverage-branch Rx Quality heading is written only when a quality
            // value exists.
            if (gsmRxQuality != null) {
                AppUtils.setRssiTextColorIfValid(gsmRxQuality, snapshotInnerQualityValue, snapshotInnerQualityUnit);
                snapshotInnerQualityHeading.setText("Rx Quality".toUpperCase());
                snapshotInnerQualityValue.setText("" + gsmRxQuality);
            }
            snapshotInnerQualityUnit.setText("dB");
        }
    }

    /**
     * Snapshot copy of showAvgRates, using the same -1.0 sentinel and two-decimal formatting.
     */
    public final void showSnapshotAvgRates() {
        if (avgDownloadRate != null && avgDownloadRate != -1.0) {
            AppUtils.setDownloadIndicator(historyHolder.getNetworkType(), snapshotAvgDownloadValue, snapshotAvgDownloadUnit, avgDownloadRate, snapshotDownloadImage, true);
            snapshotAvgDownloadValue.setText(String.format(Locale.US, "%.2f", avgDownloadRate));
        } else {
            snapshotAvgDownloadValue.setText("-");
        }

        if (avgUploadRate != null && avgUploadRate != -1.0) {
            AppUtils.setUploadIndicator(historyHolder.getNetworkType(), snapshotAvgUploadValue, snapshotAvgUploadUnit, avgUploadRate, snapshotUploadImage, false);
            snapshotAvgUploadValue.setText(String.format(Locale.US, "%.2f", avgUploadRate));
        } else {
            snapshotAvgUploadValue.setText("-");
        }
    }

    /**
     * Snapshot copy of showJitterValues, so the values are truncated the same way, for example
     * 12.9 becomes "12".
     */
    public final void showSnapshotJitterValues() {
        if (jitter != null && jitter != -1.0) {
            snapshotJitterValue.setText("" + jitter.intValue());
        } else {
            snapshotJitterValue.setText("-");
        }

        if (latency != null && latency != -1.0) {
            snapshotLatencyValue.setText("" + latency.intValue());
        } else {
            snapshotLatencyValue.setText("-");
        }

        if (packetLoss != null && packetLoss != -1.0) {
            snapshotPacketLossValue.setText("" + packetLoss.intValue());
        } else {
            snapshotPacketLossValue.setText("-");
        }
    }

    /*
    Loading all the points needed to draw the route
     */
    public final void loadRouteData() {
        // Each call starts a new task with the activity as context; it runs when the map becomes
        // ready and again after location permission is granted.
        new LoadRouteTask(context).execute();
    }

}
