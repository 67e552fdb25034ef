/*
 * Android fragment for a drive-test screen: a map, live signal and cell values, download and
 * upload speed readouts, and a list of saved history images. onCreateView inflates the layout
 * once, binds views in initViews and requests the map asynchronously; onMapReady configures the
 * map and then startIfPermitted sets listeners, registers with SignalMonitor and starts the
 * controller's timers and receivers. Most state lives in the QuickDriveController held in
 * testState, which this fragment both reads (running flags, speeds, network type) and drives
 * through its update methods. Messages sent to handler refresh, reset, switch the
 * selected-direction icon or stop the test on the main thread.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvcommonutil.location.QuickDriveLocationService;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.QuickDriveActivity;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveHistoryHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SignalTestFragment extends Fragment implements View.OnClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, SignalListener, OnMapReadyCallback {
    /**
     * Set only by getInstance; fragments the framework creates through the public constructor are
     * not stored here.
     */
    public static SignalTestFragment instance = null;
    public final String TAG = SignalTestFragment.class.getSimpleName();
    public Context activityContext;
    /**
     * Assigned in onCreateView; most methods dereference it without a null check (handler message
     * 8 is the exception), so they need onCreateView to have run first.
     */
    public QuickDriveController testState;
    public ViewGroup rootView;
    public SupportMapFragment mapFragment;

    //UI Components
    public TextView serverLocationHeaderView, serverLocationView, enbValueView, cellIdValueView, downloadResultView, uploadResultView;
    public TextView downloadHeadingView, uploadHeadingView;
    public TextView timerView, speedView, distanceView;
    public TextView downloadUnitView, uploadUnitView;

    public LinearLayout serverLocationLayout, mapLayout, startStopLayout;
    public LinearLayout speedParamsLayout;
    public LinearLayout backDownloadLayout, backUploadLayout;

    public HorizontalScrollView speedScrollView;
    public ListView historyList;
    public ImageView crossButton;
    public ImageView historyBackButton, downloadSelectedIcon, uploadSelectedIcon;

    public ImageButton stopButton;

    /**
     * Dispatches on msg.what: 1 refreshes network state and views, 2 stops with source "network"
     * and then notifies the controller, 3 refreshes network state and zeroes the readouts, 4 and 5
     * show the download or upload selection icon and hide the other, 6 stops only if a test is
     * running, 7 refreshes signal strength, 8 refreshes cell info when state and context exist;
     * any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    testState.updateNetworkState(activityContext);
                    testState.refreshTestViews();
                    break;

                case 2:
                    stopTest("network", activityContext);
                    testState.onTestStopped(activityContext, "network");
                    break;

                case 3:
                    testState.updateNetworkState(activityContext);
                    resetValues();
                    break;

                case 4:
                    downloadSelectedIcon.setVisibility(View.VISIBLE);
                    uploadSelectedIcon.setVisibility(View.GONE);
                    break;

                case 5:
                    downloadSelectedIcon.setVisibility(View.GONE);
                    uploadSelectedIcon.setVisibility(View.VISIBLE);
                    break;

                case 6:
                    stopTestIfRunning();
                    break;

                case 7:
                    testState.updateSignalStrength(activityContext);
                    break;

                case 8:
                    if (testState != null && activityContext != null) {
                        testState.updateCellInfo(activityContext);
                    }
                    break;

                default:
                    break;
            }

        }
    };

    public SignalTestFragment() {
    }

    /**
     * Lazily creates the shared fragment on the first call and returns that same object
     * afterwards.
     */
    public static SignalTestFragment getInstance() {
        if (instance == null) {
            instance = new SignalTestFragment();
        }
        return instance;
    }

    /**
     * Walks depth-first, setting view and every descendant; a null view is skipped, and any
     * exception is printed and swallowed, so views already visited keep their new state.
     */
    public final void setViewEnabledRecursive(View view, boolean enabled) {
        try {
            if (view != null) view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    setViewEnabledRecursive(child, enabled);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final SupportMapFragment getMapFragment() {
        FragmentManager fmgr = null;
        // On API 19 and below the map is looked up in the fragment's own manager, otherwise in its
        // child manager; the result is null if no fragment has R.id.mapFragment.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            fmgr = getFragmentManager();
        } else {
            fmgr = getChildFragmentManager();
        }
        return (SupportMapFragment) fmgr.findFragmentById(R.id.mapFragment);
    }

    /**
     * Needs testState and rootView set, as onCreateView does before calling it. The start location
     * is seeded from the last known location only once, but the timer, task, marker and polyline
     * lists and history adapter are replaced on every call.
     */
    public final void initViews() {

        if (testState.startLocation == null) {
            testState.startLocation = QuickDriveLocationService.getLastLocation();
            Log.d(TAG, "quickDriveUtil._location:" + testState.startLocation);
        }
        testState.dataUsageMonitor = new ElapsedTimer();
        testState.locationTask = new InsertSitesTask(activityContext);
        testState.polylines = new ArrayList<>();
        testState.markers = new ArrayList<>();
        testState.locationTracker = new HistoryAdapter(activityContext);
        testState.selectedParam = AppUtils.getInstance(activityContext).getSelectedParam();

        serverLocationLayout = (LinearLayout) rootView.findViewById(R.id.layout_user_server_location);
        serverLocationHeaderView = (TextView) rootView.findViewById(R.id.user_server_location_header);
        serverLocationView = (TextView) rootView.findViewById(R.id.user_server_location);

        enbValueView = (TextView) rootView.findViewById(R.id.tv_eNB_value);

        cellIdValueView = (TextView) rootView.findViewById(R.id.tv_cellID_value);
        crossButton = (ImageView) rootView.findViewById(R.id.cross_button);

        speedScrollView = (HorizontalScrollView) rootView.findViewById(R.id.llSpeedScrollQuickDrive);

        historyList = (ListView) rootView.findViewById(R.id.lvQuickDriveHistory);

        mapLayout = (LinearLayout) rootView.findViewById(R.id.layout_mapFragment);

        startStopLayout = (LinearLayout) rootView.findViewById(R.id.llStartStopQuickDrive);
        speedParamsLayout = (LinearLayout) rootView.findViewById(R.id.llSpeedParamsBottomQuickDrive);
        backDownloadLayout = (LinearLayout) rootView.findViewById(R.id.llBackDownloadQuickDrive);
        backUploadLayout = (LinearLayout) rootView.findViewById(R.id.llBackUploadQuickDrive);

        speedView = (TextView) rootView.findViewById(R.id.tvSpeedQuickDrive);
        distanceView = (TextView) rootView.findViewById(R.id.tvDistanceQuickDrive);
        timerView = (TextView) rootView.findViewById(R.id.tvTimerQuickDrive);
        downloadHeadingView = (TextView) rootView.findViewById(R.id.tvDlHeadingQuickDrive);
        downloadResultView = (TextView) rootView.findViewById(R.id.tvTestDownloadQuickDrive);
        downloadUnitView = (TextView) rootView.findViewById(R.id.tvDownloadUnitQuickDrive);
        uploadHeadingView = (TextView) rootView.findViewById(R.id.tvUlHeadingQuickDrive);
        uploadResultView = (TextView) rootView.findViewById(R.id.tvTestUploadQuickDrive);
        uploadUnitView = (TextView) rootView.findViewById(R.id.tvUploadUnitQuickDrive);
        historyBackButton = (ImageView) rootView.findViewById(R.id.imgQuickDriveHistoryBack);
        downloadSelectedIcon = (ImageView) rootView.findViewById(R.id.imgQuickDriveDownloadSelected);
        uploadSelectedIcon = (ImageView) rootView.findViewById(R.id.imgQuickDriveUploadSelected);
        stopButton = (ImageButton) rootView.findViewById(R.id.imgBtnStopNewQuickDrive);
        // This line and the next reach outside the fragment: the controller's headingView must
        // already exist, and the host must be a QuickDriveActivity or the cast throws
        // ClassCastException.
        testState.headingView.setClickable(true);
        ((QuickDriveActivity) activityContext).signalBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Success continues in onMapReady; if the map fragment is missing only a toast is shown, and
     * startIfPermitted never runs because onMapReady is its only caller.
     */
    public final void initMap() {
        mapFragment = getMapFragment();
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        } else {
            ToastHelper.show(activityContext, "Unable to initialize Google mapFragment");
        }

    }

    /**
     * operatorSettingsLoaded serves as the panel-shown flag: when true the speed panel slides out
     * and the flag clears, when false it slides in and the flag sets. The flag flips even if the
     * layouts are null. Map touches are disabled while the slide starts and re-enabled 100 ms
     * later. Always returns false.
     */
    public synchronized boolean toggleSpeedPanel() {

        try {
            if (testState.operatorSettingsLoaded) {
                if (startStopLayout != null && speedScrollView != null) {
                    if (mapFragment != null && mapFragment.getView() != null) {
                        setViewEnabledRecursive(mapFragment.getView(), false);
                    }
                    MapCameraAnimator.getInstance(activityContext).slideOut(speedScrollView, 400);

                    // new Handler() binds to the calling thread's looper, so the re-enable runs on
                    // that thread.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mapFragment != null && mapFragment.getView() != null) {
                                setViewEnabledRecursive(mapFragment.getView(), true);
                            }
                        }
                    }, 100);

                }
                testState.operatorSettingsLoaded = false;
            } else {
                if (startStopLayout != null && speedScrollView != null) {

                    if (mapFragment != null && mapFragment.getView() != null) {
                        setViewEnabledRecursive(mapFragment.getView(), false);
                    }
                    MapCameraAnimator.getInstance(activityContext).slideIn(speedScrollView, 400);

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mapFragment != null && mapFragment.getView() != null) {
                                setViewEnabledRecursive(mapFragment.getView(), true);
                            }
                        }
                    }, 100);

                }
                testState.operatorSettingsLoaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Runs its body only when at least one of mobile data, location or Wi-Fi is reported on. It is
     * called from onMapReady after testState.map is set, so setupClickListeners can attach the map
     * click listener. The fragment then registers for signal updates before the controller's wake
     * lock, receiver, location, camera, parameter and timer steps run in the order shown.
     */
    public final void startIfPermitted() {

        if (ConnectivityHelper.getInstance().isMobileConnected() || ConnectivityHelper.getInstance().isLocationEnabled() || ConnectivityHelper.getInstance().isWifiConnected()) {
            setupClickListeners();
            setupHistoryList();

            //Register in SignalMonitor
            SignalMonitor.getInstance(activityContext).addListener(this);
            testState.acquireWakeLock(activityContext);
            testState.registerNetworkReceiver(activityContext);
            testState.finishInitialLocation();

            testState.moveCameraToCurrentLocation(activityContext);
            testState.loadDeviceParams(activityContext);
            testState.updateNetworkState(activityContext);
            testState.refreshSignalDisplay(activityContext);
            testState.startSignalTimer(activityContext);
            testState.initNetworkState(activityContext);
        }
    }

    /**
     * Uses source "user" and only when the controller reports a running test; exceptions are
     * printed and swallowed.
     */
    public final void stopTestIfRunning() {

        try {
            if (testState.testRunning) {
                stopTest("user", activityContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The clicked position indexes historyHolders directly, so that list must stay in the same
     * order as the adapter rows.
     */
    public final void setupHistoryList() {
        historyList.setAdapter(testState.locationTracker);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("issue", "Inside onItemClick:" + position);
                // With no holders the click does nothing; with a holder whose path is null or
                // whose file is missing, a toast is shown instead of the dialog.
                if (testState.historyHolders != null && testState.historyHolders.size() > 0) {
                    QuickDriveHistoryHolder quickDriveHistoryHolder = testState.historyHolders.get(position);
                    Log.d("issue", "Inside onItemClick Data:" + quickDriveHistoryHolder);
                    if (quickDriveHistoryHolder != null && quickDriveHistoryHolder.getHistoryFilePath() != null) {
                        Log.d("issue", "Drive History Path:" + quickDriveHistoryHolder.getHistoryFilePath());
                        File file = new File(quickDriveHistoryHolder.getHistoryFilePath());
                        if (file.exists()) {
                            showHistoryItemDialog(quickDriveHistoryHolder.getHistoryFilePath());
                        } else {
                            ToastHelper.show(activityContext, "File does not exist");
                        }
                    } else {
                        ToastHelper.show(activityContext, "File does not exist");
                    }
                }
            }
        });

        historyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes long presses with no action.
                return true;
            }
        });
    }

    public final void setupClickListeners() {
        historyBackButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        crossButton.setOnClickListener(this);

        // Attached only if the map is already stored; on the onMapReady path it always is.
        if (testState.map != null) {
            testState.map.setOnMapClickListener(this);
        }

    }


    /**
     * The active direction's heading and result get color and the other heading gets
     * ColorPalette.inactiveColor; the inactive direction's result view keeps its current color.
     */
    public void setTextColors(int color, boolean isDownloadRed) {
        if (isDownloadRed) {
            downloadResultView.setTextColor(color);
            downloadHeadingView.setTextColor(color);
            uploadHeadingView.setTextColor(ColorPalette.inactiveColor);
        } else {
            downloadHeadingView.setTextColor(ColorPalette.inactiveColor);
            uploadResultView.setTextColor(color);
            uploadHeadingView.setTextColor(color);

        }
    }

    /**
     * Shows "0.00" for a direction that is running and "-" for one that is not; Locale.US keeps
     * the decimal separator a dot on every device locale.
     */
    public final void resetValues() {
        Double dlSpeedZero = Double.valueOf(0);
        Double ulSpeedZero = Double.valueOf(0);

        if (testState.downloadRunning) {
            downloadResultView.setText(String.format(Locale.US, "%.2f", dlSpeedZero));
        } else {
            downloadResultView.setText("-");
        }

        if (testState.uploadRunning) {
            uploadResultView.setText(String.format(Locale.US, "%.2f", ulSpeedZero));
        } else {
            uploadResultView.setText("-");
        }
        // The location marker is redrawn only when both coordinates are known.
        if (testState.latitude != null && testState.longitude != null) {
            testState.updateLocationMarker(new LatLng(testState.latitude, testState.longitude));
        }
        Log.d("rssirsrq", "Inside setZero rssi  & rsrq :" + testState.rssi + " : " + testState.rsrq);
    }


    /**
     * Shows the decoded image in a title-less dialog; BitmapFactory.decodeFile returns null for an
     * unreadable file, which leaves the image view empty.
     */
    public final void showHistoryItemDialog(String imageUrl) {
        Dialog builder = new Dialog(activityContext);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.layout_show_history_item_detail);
        ImageView historyImage = (ImageView) builder.findViewById(R.id.ivHistoryItem);
        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
        historyImage.setImageBitmap(bitmap);
        builder.show();

    }

    /**
     * Only the title "siteMarker" (any case) sets the header and sapid text. A sapid longer than
     * 25 characters is cut to its first 25 and followed by a black italic "..."; e.g. a
     * 30-character id shows characters 0 to 24 plus the ellipsis. Other titles leave the header
     * and value text as they were, but the panel is still made visible.
     */
    public void showSiteInfo(String markerTitle) {
        String serverUrl;
        int lengthToCut = 25;
        int colorToSet = getActivity().getResources().getColor(R.color.Black);
        Spannable span = new SpannableString("...");
        span.setSpan(new ForegroundColorSpan(colorToSet), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.ITALIC), 0, span.length(), 0);


        serverLocationLayout.setVisibility(View.VISIBLE);

        if (markerTitle.equalsIgnoreCase("siteMarker")) {
            serverLocationHeaderView.setText("Site Information");
            serverUrl = testState.siteDetail.getSapid();
            if (serverUrl.length() > lengthToCut) {
                serverUrl = testState.siteDetail.getSapid().substring(0, lengthToCut);
                Spannable spannable = new SpannableString(serverUrl);
                spannable.setSpan(new ForegroundColorSpan(colorToSet), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                serverLocationView.setText(spannable);
                serverLocationView.append(span);
            } else {
                serverLocationView.setText(serverUrl);
            }
        }
        // The eNB and cell id rows are filled for every title: from nrCellIdValue through the long
        // helper when the controller's type is NR, otherwise from bandInfo through the int helper,
        // both passing the activity's own networkType.
        if (testState.networkType != null && testState.networkType.equalsIgnoreCase("NR")) {
            enbValueView.setText("" + AppUtils.getCellIdComponentLong(testState.nrCellIdValue, "EnodeB", ((QuickDriveActivity) activityContext).networkType));
            cellIdValueView.setText("" + AppUtils.getCellIdComponentLong(testState.nrCellIdValue, "CGI", ((QuickDriveActivity) activityContext).networkType));
        } else {
            enbValueView.setText("" + AppUtils.getCellIdComponentInt(testState.bandInfo, "EnodeB", ((QuickDriveActivity) activityContext).networkType));
            cellIdValueView.setText("" + AppUtils.getCellIdComponentInt(testState.bandInfo, "CGI", ((QuickDriveActivity) activityContext).networkType));
        }
    }

    /**
     * The view is inflated only while rootView is null and then reused on later calls. initViews
     * and initMap run on every call and need rootView, so inflation must have succeeded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activityContext = getActivity();
        testState = QuickDriveController.getInstance(activityContext);
        testState.unusedLabel = null;
        if (rootView == null) {
            try {
                rootView = (ViewGroup) inflater.inflate(R.layout.layout_fragment_qual_icd_quick_drivetest, container, false);
            } catch (InflateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initViews();
        initMap();
        return rootView;
    }

    /**
     * Order matters: the stopwatch handler gets message 1 and the stop button is made unclickable
     * before the controller state is reset, histories are cleared and network tests are stopped,
     * and StopTestTask runs last with the same source. Errors are printed and swallowed.
     */
    public synchronized void stopTest(String stopSource, Context context) {

        try {
            AppLogger.log(TAG, "stopTest() ");
            if (this.testState.stopWatchHandler != null) {
                this.testState.stopWatchHandler.sendEmptyMessage(1);
            }
            if (this.stopButton != null) stopButton.setClickable(false);
            AppLogger.log(TAG, "StopTestTask:onPreExecute()");
            testState.resetState();
            testState.clearHistories();
            testState.stopNetworkTests(context);

            // The button is hidden for every source except "running" and the user-interruption
            // text, compared ignoring case; the sources passed in this class, "user" and
            // "network", both hide it.
            if (!"running".equalsIgnoreCase(stopSource) && !"Test stopped due to user interruption.".equalsIgnoreCase(stopSource)) {
                if (stopButton != null) {
                    stopButton.setVisibility(View.GONE);
                }

            }
            // Whenever distanceView has text, signalLabel ends up as Double.toString of the
            // controller's total distance, e.g. 1523.5 gives "1523.5".
            if (distanceView != null && distanceView.getText() != null) {
                testState.signalLabel = distanceView.getText().toString();
                if (testState.signalLabel != null) {
                    testState.signalLabel = Double.toString(testState.totalDistanceMeters);
                }
            }

            new StopTestTask(stopSource, context).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unregistering first stops further signal callbacks into this fragment before the
     * controller's onDestroyView receives it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SignalMonitor.getInstance(activityContext).removeListener(this);
        testState.onDestroyView(activityContext, this);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        toggleSpeedPanel();
    }

    /**
     * The map is stored before the null check, so a null map also clears testState.map. With
     * location on but neither fine nor coarse permission granted, it returns before the marker
     * listener, UI settings and startIfPermitted, so nothing starts; with location off only the
     * my-location layer is skipped.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        testState.map = googleMap;

        if (googleMap == null) {
            ToastHelper.show(activityContext, "Unable to initialize Google map");
            return;
        }

        if (ConnectivityHelper.getInstance().isLocationEnabled()) {
            if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activityContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            testState.map.setMyLocationEnabled(true);
        }

        testState.map.setOnMarkerClickListener(this);

        testState.map.getUiSettings().setZoomControlsEnabled(false);
        testState.map.getUiSettings().setMyLocationButtonEnabled(false);
        testState.map.getUiSettings().setCompassEnabled(true);
        testState.map.getUiSettings().setMapToolbarEnabled(false);

        startIfPermitted();
    }

    /**
     * The cross button hides the site panel and repositions the fan marker; the stop button stops
     * only while a test is running; any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        int buttonId = view.getId();
        if (buttonId != R.id.cross_button) {
            try {
                if (buttonId == R.id.imgBtnStopNewQuickDrive && testState.testRunning) {
                    stopTest("user", activityContext);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            serverLocationLayout.setVisibility(View.GONE);
            testState.updateFanMarkerPosition();
        }
    }

    /**
     * A null update asks SignalMonitor for parameters, ignores what it returns and stops.
     * Otherwise it dispatches on the controller's network type, ignoring case: LTE, NR and 5G
     * share the LTE path, 3G and 2G have their own, and any other type is dropped. networkType
     * must not be null here.
     */
    @Override
    public void onSignalParametersUpdated(SignalParameters signalParameters) {
        if (signalParameters == null) {
            SignalMonitor.getInstance(activityContext).getSignalParameters();
            return;
        }
        if (testState.networkType.equalsIgnoreCase("LTE") ||
                testState.networkType.equalsIgnoreCase("NR") ||
                testState.networkType.equalsIgnoreCase("5G")) {
            testState.updateLteParams(activityContext, signalParameters);
        } else if (testState.networkType.equalsIgnoreCase("3G")) {
            testState.update3gParams(activityContext, signalParameters);
        } else if (testState.networkType.equalsIgnoreCase("2G")) {
            testState.updateGsmParams(activityContext, signalParameters);
        }

    }

    /**
     * Only a click on the current fanMarker, matched by id ignoring case, acts: it is removed and
     * replaced by a blue fan marker at the site's coordinates, then the site panel is shown.
     * fanMarker is reassigned because the new marker has a new id. Returning false keeps the map's
     * default marker handling.
     */
    @Override
    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
        AppLogger.log("testLocationMarkerId_onMarkerClick", testState.markerId);

        Marker userLocationMarker = testState.fanMarker;
        if (userLocationMarker != null && marker.getId().equalsIgnoreCase(userLocationMarker.getId())) {
            AppLogger.log(TAG, "UserServerLocation in onMarkerClick on userLocationClick ");
            AppLogger.log("marker_id:", marker.getId());
            AppLogger.log("mar_id:", userLocationMarker.getId());
            userLocationMarker.remove();
            testState.fanMarker = testState.map.addMarker(new MarkerOptions().position(new LatLng(testState.siteDetail.getLatitude(), testState.siteDetail.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.fan_blue_new)));
            showSiteInfo("siteMarker");
        }
        return false;
    }

    /**
     * Timers reset only when no test is running, so an active test keeps its timers across a
     * pause; setRetainInstance(true) keeps this fragment object across configuration changes.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppLogger.log(TAG, "onPause QuickDriveFragment");
        if (!testState.testRunning) testState.resetTimers();
        setRetainInstance(true);
    }


    /**
     * Restarts the signal timer that onPause may have reset, under the same connectivity condition
     * as startIfPermitted and only when no test is running.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ConnectivityHelper.getInstance().isMobileConnected() || ConnectivityHelper.getInstance().isLocationEnabled() || ConnectivityHelper.getInstance().isWifiConnected()) {
            if (!testState.testRunning) testState.startSignalTimer(activityContext);
        }
    }

    /**
     * While a download runs, both unit labels become visible, the result shows downloadSpeed with
     * two decimals (12.346 shows "12.35"), and the speed marker moves; otherwise the result shows
     * "-".
     */
    public void updateDownloadResult() {

        if (testState.downloadRunning) {
            if (!"-".equalsIgnoreCase(downloadResultView.getText().toString())) {
                uploadUnitView.setVisibility(View.VISIBLE);
            } else {
                uploadUnitView.setVisibility(View.VISIBLE);
            }
            downloadUnitView.setVisibility(View.VISIBLE);
            downloadResultView.setText(String.format(Locale.US, "%.2f", testState.downloadSpeed));
            testState.updateSpeedMarker(testState.downloadSpeed);
        } else {
            downloadResultView.setText("-");
        }
    }

    /**
     * Same pattern as updateDownloadResult, using the upload flag, view and uploadSpeed.
     */
    public void updateUploadResult() {
        if (testState.uploadRunning) {
            if (!"-".equalsIgnoreCase(uploadResultView.getText().toString())) {
                downloadUnitView.setVisibility(View.VISIBLE);
            } else {
                downloadUnitView.setVisibility(View.VISIBLE);
            }
            uploadUnitView.setVisibility(View.VISIBLE);
            uploadResultView.setText(String.format(Locale.US, "%.2f", testState.uploadSpeed));
            testState.updateSpeedMarker(testState.uploadSpeed);
        } else {
            uploadResultView.setText("-");
        }
    }

    // Static accessors used from the inner listener and handler classes
    public static ImageView getDownloadSelectedIconStatic(SignalTestFragment signalTestFragment) {
        return signalTestFragment.downloadSelectedIcon;
    }

    public static ImageView getUploadSelectedIconStatic(SignalTestFragment signalTestFragment) {
        return signalTestFragment.uploadSelectedIcon;
    }

    public static void resetValuesStatic(SignalTestFragment signalTestFragment) {
        signalTestFragment.resetValues();
    }

    public static Context getActivityContext(SignalTestFragment signalTestFragment) {
        return signalTestFragment.activityContext;
    }

    public static QuickDriveController getTestState(SignalTestFragment signalTestFragment) {
        return signalTestFragment.testState;
    }

    public static void setViewEnabledStatic(SignalTestFragment signalTestFragment, View view, boolean enabled) {
        signalTestFragment.setViewEnabledRecursive(view, enabled);
    }

    /**
     * Goes through stopTestIfRunning, so it does nothing when no test is running.
     */
    public static void stopTestStatic(SignalTestFragment signalTestFragment) {
        signalTestFragment.stopTestIfRunning();
    }

    public static void showHistoryItemDialogStatic(SignalTestFragment signalTestFragment, String fileName) {
        signalTestFragment.showHistoryItemDialog(fileName);
    }
}
