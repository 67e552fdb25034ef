/*
 * Fills a result screen after a drive test ends and handles its map and buttons. onCreate takes
 * the shared controller and result manager; onCreateView inflates or reuses the layout, binds
 * views, starts the map load and runs a history task whose callback calls refreshResults to fill
 * the views. That callback and onMapReady come back on their own, and nothing here sets which
 * comes first. Clicks on the map, the arrow and the location button update the sliding panel, the
 * camera and the icon. The map's camera listener reads myLatLng, which only the location button
 * sets.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HistoryCombineActivity;
import com.welvador.nvengineer.activity.QuickDriveActivity;
import com.welvador.nvengineer.slidingPanel.SlidingUpPanelLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Result screen for a finished quick drive, showing a summary, latency figures, a map of the drive
 * and a sliding panel. Shared state lives in the SpeedTestResultManager and QuickDriveController
 * singletons, so this fragment mostly copies values between them and its views.
 */
public class QuickDriveResultFragment extends Fragment implements GoogleMap.OnMapClickListener, View.OnClickListener, OnMapReadyCallback {
    public final String logTag = QuickDriveResultFragment.class.getSimpleName();
    public QuickDriveActivity quickDriveActivity = null;
    public Context context;
    public ImageButton myLocationButton;
    /**
     * myLatLng is set only when the location button moves the camera. The camera listener compares
     * against it to choose the location icon. startLatLng and endLatLng decide which markers take
     * the default click behaviour.
     */
    public LatLng myLatLng, startLatLng, endLatLng;
    public GoogleMap googleMap;
    public ContextThemeWrapper loadingDialog;
    /**
     * Tracks whether a map tap last grew the panel area. onMapClick flips it and passes the new
     * value to adjustPanelHeight.
     */
    public boolean mapInteracted;
    public SupportMapFragment mapFragment;
    /**
     * rootLayout is kept across view recreation, so onCreateView inflates only once per fragment
     * instance. refreshResults skips its chart and signal binding while it is null.
     */
    public LinearLayout rootLayout, goodBadAvgContainer, speedParamsContainer, resultBaseContainer, throughputContainer, pingTestContainer, latencyJitterContainer, arrowContainer;

    public TextView timerText, distanceText, speedText, operatorText, timeText, modelText, networkText, signalHeadingText, qualityHeadingText;
    public View divider1, divider2;
    public TextView  selectedNetworkInfoText ;
    public TextView latencyText, jitterText, packetLossText;
    public SpeedTestResultManager resultManager;
    public QuickDriveController controller;
    public SlidingUpPanelLayout slidingPanel;

    public QuickDriveResultFragment() {
    }

    /**
     * On KitKat and below the map fragment is looked up in the hosting activity's support manager,
     * which needs context to be an AppCompatActivity. Later releases look it up in this fragment's
     * child manager. The result is null when no fragment with that id is found.
     */
    public final SupportMapFragment findMapFragment() {
        FragmentManager fm;
        Log.d(logTag, "sdk: " + Build.VERSION.SDK_INT);
        Log.d(logTag, "release: " + Build.VERSION.RELEASE);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Log.d(logTag, "using getFragmentManager");
            fm = ((androidx.appcompat.app.AppCompatActivity) context).getSupportFragmentManager();
        } else {
            Log.d(logTag, "using getChildFragmentManager");
            fm = getChildFragmentManager();
        }
        SupportMapFragment mFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_fragment_second);
        return mFragment;
    }

    /**
     * Besides finding views, this resets controller.testRunning to false and copies the file name
     * and network type into the shared result manager. This happens on every view creation. The
     * footer layout and arrow button are stored on the result manager rather than here, so its
     * methods can reach them.
     */
    public final void bindViews(LinearLayout layout) {
        controller.testRunning = false;
        resultManager.fileName = quickDriveActivity.fileName;
        resultManager.networkType = controller.networkType;
        AppLogger.log(logTag, "File name in result page : " + resultManager.fileName + " context : " + quickDriveActivity);
        divider1 = layout.findViewById(R.id.view3);
        divider2 = layout.findViewById(R.id.view4);
        slidingPanel = layout.findViewById(R.id.sliding_layout);
        resultManager.footerLayout = layout.findViewById(R.id.locationFL);

        goodBadAvgContainer = layout.findViewById(R.id.layout_good_bad_avg);
        speedParamsContainer = (LinearLayout) layout.findViewById(R.id.ll_speed_params);
        throughputContainer = (LinearLayout) layout.findViewById(R.id.llThroughputContainer);
        resultBaseContainer = (LinearLayout) layout.findViewById(R.id.llResultBase);
        pingTestContainer = (LinearLayout) layout.findViewById(R.id.ll_ping_test);
        latencyJitterContainer = (LinearLayout) layout.findViewById(R.id.layout_quick_drive_latency_jitter_pckloss_test);
        arrowContainer = (LinearLayout) layout.findViewById(R.id.ll_quick_drive_arrow);


        distanceText = (TextView) layout.findViewById(R.id.tvDistanceQuickDriveTest);
        speedText = (TextView) layout.findViewById(R.id.tvSpeedQuickDriveTest);


        signalHeadingText = (TextView) layout.findViewById(R.id.tvSignalHeading);
        qualityHeadingText = (TextView) layout.findViewById(R.id.tvQualityHeading);

        timeText = (TextView) layout.findViewById(R.id.tvQuickDriveTime);

        latencyText = (TextView) layout.findViewById(R.id.tv_quick_drive_latency);
        jitterText = (TextView) layout.findViewById(R.id.tv_quick_drive_jitter);
        packetLossText = (TextView) layout.findViewById(R.id.tv_quick_drive_packet_loss);

        networkText = (TextView) layout.findViewById(R.id.tv_quick_drive_nw);
        operatorText = (TextView) layout.findViewById(R.id.tv_quick_drive_operator);
        modelText = (TextView) layout.findViewById(R.id.tv_quick_drive_model);

        timerText = (TextView) layout.findViewById(R.id.tvTimerQuickDriveTest);
        selectedNetworkInfoText = (TextView) layout.findViewById(R.id.tv_selected_network_info);

        shareButton = (ImageButton) layout.findViewById(R.id.imgBtnShare);
        restartButton = (ImageButton) layout.findViewById(R.id.btn_quickdrive_restart);
        myLocationButton = (ImageButton) layout.findViewById(R.id.imgMyLocation);
        resultManager.arrowButton = (ImageButton) layout.findViewById(R.id.btn_quick_drive_arrow);
        endTaskButton = (ImageView) layout.findViewById(R.id.btn_wo_end_task);
        // The arrow row is forced visible whatever the layout declares, because it is the panel's
        // toggle target.
        arrowContainer.setVisibility(View.VISIBLE);

        goodBadAvgContainer.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        myLocationButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        endTaskButton.setOnClickListener(this);
        arrowContainer.setOnClickListener(this);
        resultManager.arrowButton.setOnClickListener(this);

    }

    /**
     * The map loads asynchronously. onMapReady receives it later, so googleMap stays null until
     * then. A missing map fragment shows a toast and skips getMapAsync.
     */
    public final void initMap() {
        mapFragment = findMapFragment();
        if (mapFragment != null) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mapFragment.getView().getLayoutParams();
            mlp.topMargin = -((AppUtils.getScreenHeight(context) / 2) - (AppUtils.getScreenHeight(context) / 2));
            mapFragment.getView().setLayoutParams(mlp);
        }

        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        } else {
            ToastHelper.showToast(context, "Unable to initialize Google mapFragment");
        }
    }

    /**
     * Route markers are drawn whenever drive parameters exist. Signal labels, charts and the
     * test-type layout are updated only when a network type is known. The summary, latency and
     * history lines are filled in either case.
     */
    public final void refreshResults() {
        if (resultManager.driveParams != null) {
            resultManager.addRouteMarkers(resultManager.driveParams, googleMap);
        }
        if (resultManager.networkType != null) {
            updateSignalLabels(resultManager.networkType);
            if (rootLayout != null) {
                resultManager.drawDoughnutCharts(context, rootLayout, resultManager.networkType);
                resultManager.bindSignalValues(resultManager.networkType, resultManager.collectSignalTextViews(rootLayout));
                resultManager.bindSpeedResults(resultManager.testType, resultManager.networkType, rootLayout);
            }
            updateTestTypeUi(resultManager.testType);
        }

        updateSummary(resultManager.totalTime, resultManager.totalDistance, resultManager.averageSpeed);
        updateLatencyJitterLoss();
        updateHistoryInfo();
        // After the views are filled, a zero in either speed clears both to null. For example, an
        // upload of 0.0 with a download of 12.5 leaves both null.
        if (resultManager.uploadSpeed == 0.0 || resultManager.downloadSpeed == 0.0) {
            resultManager.uploadSpeed = null;
            resultManager.downloadSpeed = null;
        }

    }

    /**
     * Time and distance fall back to "-" when null. The speed text is set exactly as given.
     */
    public final void updateSummary(String time, String distance, String speed) {
        //Checking for time
        if (time != null) {
            timerText.setText(time);
        } else {
            timerText.setText("-");
        }

        // Checking for distance
        distanceText.setVisibility(View.VISIBLE);
        speedText.setVisibility(View.VISIBLE);

        if (distance != null) {
            // The distance string is parsed as metres and shown in kilometres with two decimals,
            // so "1500" becomes "1.50". Text that is not a number throws NumberFormatException,
            // and nothing here catches it.
            double dist = Double.parseDouble(distance);
            dist = dist / 1000;
            distanceText.setText(String.format(Locale.US, "%.2f", dist));
            Log.d("total", "Distance set on UI");
        } else {
            distanceText.setText("-");
        }
        speedText.setText(speed);

    }

    /**
     * A coverage test shows the latency/jitter block and the speed parameters and hides throughput
     * and dividers. Any other type, including null, is treated as a data test. The data branch
     * leaves the latency block and dividers as they were, so they keep their layout or earlier
     * state.
     */
    public final void updateTestTypeUi(String type) {
        resultBaseContainer.setVisibility(View.VISIBLE);
        if ("CoverageTest".equalsIgnoreCase(type)) {
            controller.titleText.setText("Coverage Test Result");
            throughputContainer.setVisibility(View.GONE);
            latencyJitterContainer.setVisibility(View.VISIBLE);
            pingTestContainer.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            resultManager.arrowButton.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.GONE);
            speedParamsContainer.setVisibility(View.VISIBLE);
        } else {
            controller.titleText.setText("Data Test Result");
            throughputContainer.setVisibility(View.VISIBLE);
            resultManager.arrowButton.setVisibility(View.VISIBLE);
            pingTestContainer.setVisibility(View.GONE);
            speedParamsContainer.setVisibility(View.GONE);
        }
    }

    public final void updateLatencyJitterLoss() {
        // Setting Latency,Jitter,Packet loss value on Result Window

        this.latencyText.setText(((int) resultManager.latencyAverage) + "");
        this.jitterText.setText(((int) resultManager.jitterAverage) + "");
        this.packetLossText.setText(((int) resultManager.packetLossAverage) + "");
    }

    /**
     * Each field is written only when present, so a missing value leaves the view's previous or
     * layout text.
     */
    public final void updateHistoryInfo() {
        if (resultManager.historyHolder != null) {

            if (resultManager.historyHolder.getNetworkType() != null) {
                this.networkText.setText(resultManager.historyHolder.getNetworkType());
            }
            // Setting Operator text on Result Window
            if (resultManager.historyHolder.getOperatorName() != null) {
                this.operatorText.setText(resultManager.historyHolder.getOperatorName());
            }

            //setting Time text on Result Window
            if (resultManager.historyHolder.getStartedOn() != null) {
                this.timeText.setText(ReportHelper.getInstance(context).formatTime(resultManager.historyHolder.getStartedOn()));
            }

            if (resultManager.historyHolder.getDeviceModel() != null) {
                // The manufacturer comes from the device running the app, not from the stored
                // record, and is joined to the stored model and upper-cased. For example, "abc"
                // and "m1" give "ABC M1".
                String model = DeviceInfo.getInstance(context).getManufacturer() + " " + resultManager.historyHolder.getDeviceModel();
                modelText.setText(model.toUpperCase());
            }
        }

    }

    public final void updateSignalLabels(String nwMode) {
        // LTE, NR and 5G share the RSRP/SINR labels. 3G uses RSCP and Ec/No, and 2G uses Rx Level
        // and Rx Quality, all compared ignoring case. Any other value, including null, leaves the
        // labels unchanged.
        if ("LTE".equalsIgnoreCase(nwMode) || "NR".equalsIgnoreCase(nwMode) || "5G".equalsIgnoreCase(nwMode)) {
            signalHeadingText.setText("RSRP");
            qualityHeadingText.setText("SINR");
            selectedNetworkInfoText.setText("RSRP");
        } else if ("3G".equalsIgnoreCase(nwMode)) {
            signalHeadingText.setText("RSCP");
            qualityHeadingText.setText("Ec/No");
            selectedNetworkInfoText.setText("RSCP");
        } else if ("2G".equalsIgnoreCase(nwMode)) {
            signalHeadingText.setText("Rx Level");
            qualityHeadingText.setText("Rx Quality");
            selectedNetworkInfoText.setText("Rx Level");
        }
    }

    @Override
    public void onClick(View v) {
        Intent i = null;
        switch (v.getId()) {
            case R.id.ll_quick_drive_arrow:
            case R.id.btn_quick_drive_arrow:
                // The row and the button toggle only between collapsed and expanded. A panel in
                // any other state is left as it is.
                if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                } else if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                break;
            case R.id.layout_good_bad_avg:
                controller.showLegendDialog(context, resultManager.networkType, selectedNetworkInfoText);
                break;
            case R.id.btn_wo_end_task:
                // The history screen is opened with a flag naming this flow as the source. This
                // activity is not finished here.
                i = new Intent(context, HistoryCombineActivity.class);
                i.putExtra("flag", "QuickDriveActivity");
                startActivity(i);
                break;
            case R.id.btn_quickdrive_restart:
                // Restarting is left to the result manager, which is given the map fragment found
                // by initMap and so may be null.
                resultManager.startTestWithMap(context, mapFragment);
                break;
            case R.id.imgBtnShare:

                // Sharing needs a loaded history record. Any exception from the snapshot is caught
                // and shown as a toast, so a failed share does not end the screen.
                if (resultManager.historyHolder != null) {
                    try {
                        resultManager.takeMapSnapshot(context, googleMap);
                    } catch (Exception e) {
                        ToastHelper.showToast(context, "Something is wrong Please try again");
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.imgMyLocation:
                LocationProvider gps = LocationProvider.getInstance(context);
                Location currentLoc = gps.getLastLocation();

                // The camera moves only when a last known location exists and location services
                // are on, at zoom level 18. The blue icon is set even if the map has not loaded
                // yet, since only the camera move checks googleMap.
                if (currentLoc != null && AppUtils.isLocationEnabled(context)) {
                    myLatLng = new LatLng(currentLoc.getLatitude(), currentLoc.getLongitude());

                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(myLatLng,
                            18);

                    if (googleMap != null) {
                        googleMap.animateCamera(cu);
                    }

                    myLocationButton.setImageResource(R.drawable.current_location_blue);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        context = activity;
        // The cast requires the host to be a QuickDriveActivity. Any other host throws
        // ClassCastException here.
        quickDriveActivity = (QuickDriveActivity) activity;
        controller = QuickDriveController.getInstance(activity);
        resultManager = SpeedTestResultManager.getInstance(context);

        // Marks on the shared controller that the result screen is showing.
        controller.isResultShown = true;

        // Only a themed context is created here, with the Holo dialog style, not a dialog.
        loadingDialog = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootLayout == null) {
            rootLayout = (LinearLayout) inflater.inflate(R.layout.layout_quick_drive_test_result_new, container, false);
            resultManager.inflater = inflater;
        }

        // bindViews must run first, because setupSlidingPanel and updateSignalLabels use the views
        // it assigns.
        bindViews(rootLayout);
        resultManager.setupSlidingPanel(context, slidingPanel, mapInteracted);
        updateSignalLabels(resultManager.networkType);
        // Samples are cleared before the history task runs, so the task starts from empty lists.
        resultManager.clearSampleLists();

        initMap();
        // The file name is passed back through the setter after bindViews has copied it from the
        // activity.
        resultManager.setFileName(resultManager.fileName);

        // Refresh the result screen once the background task reports back
        ObservationHistoryTask observationHistoryGetter = new ObservationHistoryTask(context, new ResultCallback() {

            @Override
            public void onResult(String result) {
                refreshResults();
            }
        });
        observationHistoryGetter.execute();

        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        Log.d(logTag, "Inside DriveTestResult onDestroyView");
        super.onDestroyView();
        // A dialog still showing is dismissed so it does not outlive the view it was opened for.
        // The samples are then cleared again.
        if (resultManager.loadingDialog != null && resultManager.loadingDialog.isShowing()) {
            resultManager.loadingDialog.dismiss();
        }
        resultManager.clearSampleLists();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        Log.d("mapclick", "onMapClick() ");

        // With the panel not expanded, each tap flips mapInteracted and passes the new value. For
        // example, false becomes true and calls adjustPanelHeight with true. With the panel
        // expanded, a tap always passes true, sets the flag and collapses the panel.
        if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {

            if (mapInteracted) {

                resultManager.adjustPanelHeight(context, false, slidingPanel);


                mapInteracted = false;
            } else {

                resultManager.adjustPanelHeight(context, true, slidingPanel);

                mapInteracted = true;
            }

        } else {

            resultManager.adjustPanelHeight(context, true, slidingPanel);

            mapInteracted = true;


            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);


        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // The map is cleared first so a second callback does not stack markers from an earlier
        // load.
        if (googleMap == null) {
            ToastHelper.showToast(context, "Unable to initialize Google map");
        } else {
            googleMap.clear();

            if (FeatureFlags.getInstance().isMyLocationEnabled()) {
                // The early return happens when the feature flag is on and neither location
                // permission is granted. It skips the map type, UI settings and all listeners set
                // below, not just the location layer.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                googleMap.setMyLocationEnabled(true);
            }

            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);

            // Only the start and end markers let the default marker click behaviour through
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (startLatLng == null || endLatLng == null) {
                        return true;
                    } else if (startLatLng.toString().equalsIgnoreCase(marker.getPosition().toString()) ||
                            endLatLng.toString().equalsIgnoreCase(marker.getPosition().toString())) {
                        return false;
                    } else {
                        return true;
                    }
                }
            });

            googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

                @Override
                public void onMyLocationChange(Location myLocation) {
                    // Location updates need no handling here
                }
            });

            googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition position) {

                    // Both positions are rounded to five decimals with US symbols, so the
                    // separator is always a dot. For example, 12.3456789 gives "12.34568". The
                    // icon turns blue only when both latitude and longitude strings match. Nothing
                    // changes while myLatLng is null.
                    DecimalFormat decimalFormat = new DecimalFormat("#.#####", DecimalFormatSymbols.getInstance(Locale.US));
                    String curLat = decimalFormat.format(position.target.latitude);
                    String curLng = decimalFormat.format(position.target.longitude);

                    if (myLatLng != null) {
                        String pervLat = decimalFormat.format(myLatLng.latitude);
                        String pervLng = decimalFormat.format(myLatLng.longitude);


                        if (curLat.equals(pervLat) && curLng.equals(pervLng)) {
                            myLocationButton.setImageResource(R.drawable.current_location_blue);
                        } else {
                            myLocationButton.setImageResource(R.drawable.current_location_grey);
                        }
                    }
                }
            });

            // The click listener is set last, after the rest of the map setup, and it reads
            // slidingPanel, which bindViews has already assigned.
            googleMap.setOnMapClickListener(this);

        }
    }

    /**
     * These views are assigned in bindViews along with the other fields and receive this fragment
     * as their click listener.
     */
    public ImageView shareButton, endTaskButton, restartButton;

}
