/*
 * Shows a finished speed-test result on a sliding panel over a map: test figures, colour-graded
 * gauges, per-interval bars, device and location details, and markers for the test location, the
 * server and nearby network sites. onCreateView runs a fixed sequence: inflate, bind views, read
 * cell info, start the map, copy shared state from HomeActivity, then fill texts and bars. Any
 * exception in that sequence swaps in the start page. Test data, speed maps, cell info and test
 * flags live in HomeActivity statics, so this fragment reads and clears state that other screens
 * also use. Once the map is ready, route markers are added when it loads, a background thread may
 * fetch site details and post markers to the main thread, and each camera move switches between
 * per-site markers and a single site marker by zoom level.
 */
package unnamed;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.AboutActivity;
import com.welvador.nvengineer.activity.HistoryCombineActivity;
import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.beans.SiteDetailWrapper;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.nvengineer.customgauge.CustomGauge;
import com.welvador.nvengineer.slidingPanel.SlidingUpPanelLayout;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ResultFragment extends Fragment implements View.OnClickListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener, OnMapReadyCallback {

    /**
     * Tag for Logging
     **/
    public static final String LOG_TAG = ResultFragment.class.getSimpleName();
    /**
     * getInstance creates this when none is held and returns the same object until it is destroyed.
     */
    public static ResultFragment instance;
    /**
     * True from setupResultHeader until restartTest or onDestroyView. scheduleAutoExit checks it before pressing
     * back.
     */
    public static boolean isResultActive = false;
    /**
     * Read by the home screen to show a saved result's values instead of the live ones, and the
     * result screen's dialog, which the home screen closes when it resets.
     */
    public static boolean isShowingHistory = false;
    public Dialog dialog;
    public boolean isHdpi;
    public boolean isXhdpi;
    public boolean isXxhdpi;
    public boolean isXxxhdpi;
    /**
     * The host activity, set in onCreate. It is used both as a Context and, through casts, as
     * HomeActivity or AppCompatActivity.
     */
    public Context appContext;
    public ViewGroup resultView;
    /**
     * The test history.
     */
    public TestHistory testHistory;
    /**
     * Per-interval download speeds. setupResultHeader points this at
     * HomeActivity.downloadSpeedMap, and updateDownloadBars turns each entry, in the map's
     * iteration order, into one bar's height.
     */
    public Map<Integer, Double> downloadSpeeds = null;
    public Map<Integer, Double> uploadSpeeds = null;
    public ProgressBar downloadBar;
    public ProgressBar uploadBar;
    /**
     * TextView holding Operator Name
     **/
    public TextView operatorText;
    /**
     * Set only by the my-location button, from the last known device position. The camera listener
     * compares the map centre with it to tint that button.
     */
    public LatLng currentLocation;
    public GoogleMap googleMap;
    public SupportMapFragment mapFragment;
    public LinearLayout slideUpLayout;
    public int testStage = 1;
    public int previousTestStage = 0;

    public boolean unusedFlagX = false;
    public boolean unusedFlagY = false;
    public boolean unusedFlagZ = false;
    public boolean unusedFlagA = false;
    public boolean unusedFlagB = false;

    public CustomGauge uploadGauge;
    public CustomGauge downloadGauge;

    /**
     * TextView holding Network Type
     **/
    public TextView networkTypeText;
    /**
     * TextView holding Model Name
     **/
    public TextView modelText;
    /**
     * Text View Holding Test Time
     **/
    public TextView testTimeText;
    /**
     * Parsed site list from SiteFetchThread. It is written on that background thread, read by the
     * marker code on the main thread, and stays null until a fetch succeeds.
     */
    public List<SiteDetailWrapper> siteDetails;
    public TextView addressText;
    public TextView latText;
    public TextView lonText;
    public TextView serverAddressText;
    public TextView serverMapText;
    public TextView downloadLabelText;
    public TextView uploadLabelText;
    public ImageButton ratingStar1;
    public ImageButton ratingStar2;
    public ImageButton ratingStar3;
    public ImageButton ratingStar4;
    public ImageButton ratingStar5;
    public ImageView serverMapImage;
    public LinearLayout showMapLayout;


    /**
     * TextView holding Minimum Download speed
     **/
    public TextView minDownloadText;
    /**
     * TextView holding Maximum Download speed
     **/
    public TextView maxDownloadText;
    /**
     * TextView holding the average Download speed
     **/
    public TextView downloadValueText;
    /**
     * TextView holding Minimum Upload speed
     **/
    public TextView minUploadText;
    /**
     * TextView holding Maximum Upload speed
     **/
    public TextView maxUploadText;
    /**
     * TextView holding the average Upload speed
     **/
    public TextView uploadValueText;
    /**
     * TextView holding the Download speed unit
     */
    public TextView downloadUnitText;
    public TextView uploadUnitText;
    public LinearLayout latencyLayout;
    public LinearLayout downloadBgLayout;
    public LinearLayout uploadBgLayout;
    public LinearLayout gaugeLeftLayout;
    public LinearLayout gaugeRightLayout;
    public LinearLayout baseButtonsLayout;
    public LinearLayout extraInfoLayout;
    public ScrollView scrollView;
    /**
     * Kept from onCreateView so the share view built in onClick can inflate its layout.
     */
    public LayoutInflater layoutInflater;
    public TextView minLatencyText;
    public TextView latencyText;
    public TextView maxLatencyText;
    public TextView downloadMinText;
    public TextView downloadMaxText;
    public TextView uploadMinText;
    public TextView uploadMaxText;
    public LinearLayout mainResultLayout;
    public TextView uploadMinHeaderText;
    public TextView uploadMaxHeaderText;
    public TextView downloadMinHeaderText;
    public TextView downloadMaxHeaderText;
    public TextView androidIdText;
    //Packet Loss & Jitter.
    public TextView jitterText;
    public TextView packetLossText;
    public TextView googleBrowseText;
    public TextView facebookBrowseText;
    public TextView youtubeBrowseText;
    public LinearLayout currentResultLayout;
    public ImageButton historyButton;
    public ImageButton restartButton;
    public ImageButton shareButton;
    public InputMethodManager inputMethodManager;
    public ImageButton editAddressButton;
    public ImageButton cancelEditButton;
    public LinearLayout editAddressLayout;
    public LinearLayout updateAddressLayout;
    public EditText addressEdit;
    public SlidingUpPanelLayout slidingPanel;
    public boolean isNormalScreen;
    /**
     * True after a map tap shrinks the panel and hides the base buttons. The slide arrow and the
     * collapsed-state listener read it to restore or keep that layout.
     */
    public boolean isPanelHidden = false;
    public ImageButton slideArrowButton;
    public ImageButton myLocationButton;
    public boolean isRestarting;
    public boolean isTablet = false;
    /**
     * updateLocations fills the server and user points and derives midpointLatLng and
     * serverDistance from them. computeSiteMidpoint fills siteMidLatLng and siteDistance.
     */
    public LatLng serverLatLng = null;
    public LatLng userLatLng = null;
    public LatLng midpointLatLng = null;
    public LatLng siteMidLatLng = null;
    /**
     * connectedSiteMarker marks the site whose cell matches the serving cell, or the last per-site
     * marker added while download sites are off. onMarkerClick and the close button swap its icon.
     */
    public Marker connectedSiteMarker = null;
    public Marker distanceMarker = null;
    public Marker siteMarker = null;
    public LatLng siteLatLng = null;
    public Float serverLat = null;
    public Float serverLng = null;
    public Double userLat = null;
    public Double userLng = null;
    public Marker userMarker = null;
    public Marker serverMarker = null;
    public Marker midpointMarker = null;
    public Double serverDistance = null;
    public Double siteDistance = null;
    public LinearLayout userServerLayout;
    public ImageView crossButton;
    public Marker previousSiteMarker = null;
    /**
     * The markers zoomToMarkers frames. addRouteMarkers appends the user and server markers each
     * time it runs.
     */
    public List<Marker> cameraMarkers = new ArrayList<Marker>();
    public boolean isFirstLoad = true;
    /**
     * Serving cell id and PCI of the tested connection, copied by loadCellInfo. SiteFetchThread
     * compares servingCellId with each site's cell id to find the connected site.
     */
    public Integer servingCellId = null;
    public Integer sapId = null;
    /**
     * Per-site markers added while zoomed in when download sites are off; duplicateSiteMarkers
     * holds the same markers when only upload sites are off. The zoom-out branch removes both
     * lists by site index.
     */
    public List<Marker> siteMarkers = new ArrayList<Marker>();
    public List<Marker> duplicateSiteMarkers = new ArrayList<Marker>();
    public Location lastKnownLocation = null;
    public Location previousLocation = null;
    public Location pendingLocation = null;
    public Polyline serverPolyline;
    public String operatorName;
    /**
     * These two flags stop the zoom handler from rebuilding markers on every camera change. Each
     * is set when its branch builds markers and cleared when the other branch runs.
     */
    public boolean siteMarkersShown = false;
    public boolean clusteredView = false;
    /**
     * Both start true. SiteFetchThread sets each to false after it adds one site marker, and while
     * either is false the zoom-in code adds one marker per site.
     */
    public boolean showDownloadSites = true;
    public boolean showUploadSites = true;
    /**
     * Holds the single zoomed-out site marker. The zoom-out rebuild removes every entry; elsewhere only index 0 is removed.
     */
    public List<Marker> clusterMarkers = new ArrayList<Marker>();
    /**
     * Details of the site being processed. SiteFetchThread overwrites siteLatitude, siteLongitude,
     * siteCellId and siteId for every site in turn, but sets siteName, cellId and enbId only for
     * the site whose cell matches the serving cell.
     */
    public String siteName;
    public Integer siteCellId;
    /**
     * Loaded from the "Settings" preferences file when the map finishes loading, to read the
     * campaign login flag.
     */
    public SharedPreferences settingsPrefs;
    public Integer cellId;
    public Integer enbId;
    public Integer siteId;
    public Double siteLatitude;
    public Double siteLongitude;
    public TextView userServerHeaderText;
    /**
     * TextView holding the distance to the selected location
     **/
    public TextView userServerDistanceText;
    public TextView userServerLocationText;
    public TextView latLongOrIpText;

    /**
     * Cancel action of the address editor. It brings back the edit layout, hides the update layout
     * and closes the soft keyboard without saving the typed text.
     */
    private void hideAddressEditor(View view) {
        editAddressLayout.setVisibility(View.VISIBLE);
        updateAddressLayout.setVisibility(View.GONE);
        inputMethodManager.hideSoftInputFromWindow(addressEdit.getWindowToken(), 0);
    }

    /**
     * On the IME Done action, the typed text becomes the user comment of HomeActivity's test
     * record and is written to the database row of the last test. Returning false leaves the event
     * unconsumed, so the editor's default Done handling still runs.
     */
    private boolean onAddressEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            HomeActivity.testHistory.setUserComment(addressEdit.getText().toString());
            saveAdditionalInfo(HomeActivity.testHistory.getUserComment());
        }
        return false;
    }

    /**
     * Runs on every global layout pass and treats the soft keyboard as open when the hidden part
     * of the window is more than 15% of the root height. Example: with a root of 2000 px and a
     * visible-frame bottom of 1200, 800 > 300, so the slide-up layout is hidden; with a bottom of
     * 1950 the gap is 50, so it is shown again.
     */
    private void onKeyboardLayoutChanged() {
        Rect r = new Rect();
        mainResultLayout.getWindowVisibleDisplayFrame(r);
        int screenHeight = mainResultLayout.getRootView().getHeight();
        int keypadHeight = screenHeight - r.bottom;

        if (keypadHeight > screenHeight * 0.15) {
            slideUpLayout.setVisibility(View.GONE);
        } else {
            slideUpLayout.setVisibility(View.VISIBLE);
        }
    }

    public HomeActivity homeActivity;

    /**
     * Creates the fragment lazily and returns the same object on later calls. Its fields, flags
     * and marker lists therefore carry over into a new view until onDestroy clears instance.
     */
    public static ResultFragment getInstance() {

        if (instance == null) {
            instance = new ResultFragment();
        }
        return instance;

    }


    /**
     * Closes the keyboard for the address editor if it has been bound. Any exception is swallowed,
     * so this does nothing harmful before bindViews or after the view is gone.
     */
    public void hideAddressKeyboard() {
        try {
            if (addressEdit != null) {
                hideKeyboard(addressEdit);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Asks the input method service, obtained from appContext, to hide the keyboard attached to
     * the given view's window. A null context or view ends in a NullPointerException that is
     * caught and only printed.
     */
    public final void hideKeyboard(View editText) {
        try {
            InputMethodManager imm = (InputMethodManager) appContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sets the starting panel height with the buttons shown, then keeps the arrow icon and base
     * buttons in step with the panel state. A collapsed panel keeps the buttons hidden while
     * isPanelHidden is true; an expanded panel always shows them.
     */
    public final void setupSlidingPanel(final SlidingUpPanelLayout panel) {

        adjustPanelHeight(false, panel);

        panel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float slideOffset) {
                Log.i(LOG_TAG, "onPanelSlide, offset " + slideOffset);

            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.i(LOG_TAG, "onPanelStateChanged " + newState);
                if (newState.equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {
                    // A rotation of 360 degrees looks the same as 0, the arrow's resting
                    // direction; 180 flips it for the expanded state.
                    slideArrowButton.setRotation(360);
                    if (isPanelHidden) {
                        baseButtonsLayout.setVisibility(View.GONE);
                    } else {
                        baseButtonsLayout.setVisibility(View.VISIBLE);
                    }

                }

                if (newState.equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    slideArrowButton.setRotation(180);
                    baseButtonsLayout.setVisibility(View.VISIBLE);
                }

                // HIDDEN is turned straight back into COLLAPSED, so a swipe cannot leave the panel
                // out of reach.
                if (newState.equals(SlidingUpPanelLayout.PanelState.HIDDEN)) {
                    panel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        });
    }

    /**
     * Finds every view the fragment writes to and wires the listeners, so it must run before
     * populateResults, updateProgressBars and updateServerIconState. The jitter, packet-loss and
     * browse-time texts are bound only for a Full Test. populateResults touches them under the
     * same HomeActivity.testType check, so that value must not change between the two calls.
     */
    public final void bindViews(ViewGroup resultView) {
        mainResultLayout = (LinearLayout) resultView
                .findViewById(R.id.layout_main_result_fragment);
        slidingPanel = (SlidingUpPanelLayout) resultView.
                findViewById(R.id.sliding_layout);

        // The screen size class and density flags are computed once per view. Each density flag is
        // true only for an exact match, so a device whose density falls between buckets sets none
        // of them.
        isNormalScreen = (appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL;
        isHdpi = (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH);

        isXhdpi = (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XHIGH);
        isXxhdpi = (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XXHIGH);
        isXxxhdpi = (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XXXHIGH);
        currentResultLayout = (LinearLayout) resultView
                .findViewById(R.id.layout_current_result);

        uploadGauge = (CustomGauge) resultView.findViewById(R.id.CustomGauge01);
        downloadGauge = (CustomGauge) resultView.findViewById(R.id.gauge_right);

        minUploadText = (TextView) resultView.findViewById(R.id.tv_result_min_ul);
        maxUploadText = (TextView) resultView.findViewById(R.id.tv_result_max_ul);
        uploadValueText = (TextView) resultView.findViewById(R.id.tv_result_upload_value);

        minDownloadText = (TextView) resultView.findViewById(R.id.tv_result_min_dl);
        maxDownloadText = (TextView) resultView.findViewById(R.id.tv_result_max_dl);
        downloadValueText = (TextView) resultView.findViewById(R.id.tv_result_download_value);

        downloadUnitText = (TextView) resultView.findViewById(R.id.tv_result_download_unit);
        uploadUnitText = (TextView) resultView.findViewById(R.id.tv_result_upload_unit);
        latencyLayout = (LinearLayout) resultView.findViewById(R.id.layout_latency_test);
        downloadBgLayout = (LinearLayout) resultView.findViewById(R.id.layout_dl_bg);
        uploadBgLayout = (LinearLayout) resultView.findViewById(R.id.layout_ul_bg);
        gaugeLeftLayout = (LinearLayout) resultView.findViewById(R.id.layout_gauge_center_left);
        gaugeRightLayout = (LinearLayout) resultView.findViewById(R.id.layout_gauge_center_right);
        baseButtonsLayout = (LinearLayout) resultView.findViewById(R.id.layout_base_buttons);
        extraInfoLayout = (LinearLayout) resultView.findViewById(R.id.layout_extra_info_result);
        scrollView = (ScrollView) resultView.findViewById(R.id.scroll_view);
        slideArrowButton = (ImageButton) resultView.findViewById(R.id.btn_slide_arrow);
        myLocationButton = (ImageButton) resultView.findViewById(R.id.imgMyLocation);
        slideUpLayout = (LinearLayout) resultView.findViewById(R.id.layout_slideup);

        minLatencyText = (TextView) resultView.findViewById(R.id.tv_result_min_latency);
        latencyText = (TextView) resultView.findViewById(R.id.tv_latency);
        maxLatencyText = (TextView) resultView.findViewById(R.id.tv_result_max_latency);

        downloadMinText = (TextView) resultView.findViewById(R.id.tv_download_min);
        downloadMaxText = (TextView) resultView.findViewById(R.id.tv_download_max);
        uploadMinText = (TextView) resultView.findViewById(R.id.tv_upload_min);
        uploadMaxText = (TextView) resultView.findViewById(R.id.tv_upload_max);

        uploadMinHeaderText = (TextView) resultView.findViewById(R.id.tv_upload_min_header);
        uploadMaxHeaderText = (TextView) resultView.findViewById(R.id.tv_upload_max_header);
        downloadMinHeaderText = (TextView) resultView.findViewById(R.id.tv_download_min_header);
        downloadMaxHeaderText = (TextView) resultView.findViewById(R.id.tv_download_max_header);
        androidIdText = (TextView) resultView.findViewById(R.id.tv_android_id);

        if (HomeActivity.testType.equalsIgnoreCase("Full Test")) {
            jitterText = (TextView) resultView.findViewById(R.id.tv_jitter);
            packetLossText = (TextView) resultView.findViewById(R.id.tv_packet_loss);
            googleBrowseText = (TextView) resultView.findViewById(R.id.tv_browse_time_google);
            facebookBrowseText = (TextView) resultView.findViewById(R.id.tv_browse_time_facebook);
            youtubeBrowseText = (TextView) resultView.findViewById(R.id.tv_browse_time_youtube);
        }
        // The my-location button centres the map on the device. On Android 7.0 and later it first
        // asks for location permission, and it acts only when a last location exists and location
        // mode is on.
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    WptNotifier.getInstance(getAppContext(ResultFragment.this)).requestLocationPermission();
                }
                Location location = LocationProvider.getInstance(getAppContext(ResultFragment.this)).getLastLocation();
                if (location != null && AppUtils.isLocationModeOn(getAppContext(ResultFragment.this))) {

                    setCurrentLocation(ResultFragment.this, new LatLng(location.getLatitude(), location.getLongitude()));
                    if (getGoogleMap(ResultFragment.this) != null) {
                        // The camera moves to zoom 18 on currentLocation, so the camera listener
                        // turns the icon blue. Site markers are re-added 500 ms later through a
                        // handler, after the animation has started.
                        CameraUpdate cameraUpdate = CameraUpdateFactory
                                .newLatLngZoom(getCurrentLocation(ResultFragment.this), 18);
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                triggerAddSiteMarkers(ResultFragment.this);
                            }
                        }, 500);

                        getGoogleMap(ResultFragment.this).animateCamera(cameraUpdate);
                    }
                    myLocationButton.setImageResource((R.drawable.current_location_blue));
                }
            }
        });

        historyButton = (ImageButton) resultView
                .findViewById(R.id.btn_history);
        // While a test is stopping or its result is pending, the history button shows a done icon
        // and openHistory sends the result and finishes. The share button shows a cross and only
        // finishes the activity.
        if(HomeActivity.isTestStopping || HomeActivity.isResultPending) {
            historyButton.setImageResource(R.drawable.fb_done);
        }

        restartButton = (ImageButton) resultView
                .findViewById(R.id.btn_restart);

        shareButton = (ImageButton) resultView
                .findViewById(R.id.btn_share);
        if(HomeActivity.isTestStopping || HomeActivity.isResultPending) {
            shareButton.setImageResource(R.drawable.fb_cross);
        }

        editAddressButton = (ImageButton) resultView
                .findViewById(R.id.img_edit_address);
        cancelEditButton = (ImageButton) resultView
                .findViewById(R.id.img_edit_address_cancel);

        editAddressLayout = (LinearLayout) resultView
                .findViewById(R.id.layout_edit_address);
        updateAddressLayout = (LinearLayout) resultView
                .findViewById(R.id.layout_edit_update_address);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        operatorText = (TextView) resultView.findViewById(R.id.tv_operator);
        networkTypeText = (TextView) resultView.findViewById(R.id.tv_nw_type);
        modelText = (TextView) resultView.findViewById(R.id.tv_model);
        testTimeText = (TextView) resultView.findViewById(R.id.tv_test_time);
        addressText = (TextView) resultView.findViewById(R.id.tv_address_result);
        latText = (TextView) resultView.findViewById(R.id.tv_result_lat);
        lonText = (TextView) resultView.findViewById(R.id.tv_result_lon);
        serverAddressText = (TextView) resultView.findViewById(R.id.tv_server_address_result);
        addressEdit = (EditText) resultView.findViewById(R.id.et_address_result);
        // The editor starts empty on each bind, with an italic hint rendered from HTML. A
        // previously saved comment is not reloaded here.
        addressEdit.setText("");
        addressEdit.setHint(Html.fromHtml("<large><i>Enter Additional Information...</i></large>"));

        downloadLabelText = (TextView) resultView.findViewById(R.id.tv_result_download_label);
        // ul label
        uploadLabelText = (TextView) resultView.findViewById(R.id.tv_result_upload_label);
        ratingStar1 = (ImageButton) resultView.findViewById(R.id.img_rating_start_1);
        ratingStar2 = (ImageButton) resultView.findViewById(R.id.img_rating_start_2);
        ratingStar3 = (ImageButton) resultView.findViewById(R.id.img_rating_start_3);
        ratingStar4 = (ImageButton) resultView.findViewById(R.id.img_rating_start_4);
        ratingStar5 = (ImageButton) resultView.findViewById(R.id.img_rating_start_5);
        serverMapImage = (ImageView) resultView.findViewById(R.id.map_server);
        serverMapText = (TextView) resultView.findViewById(R.id.map_server_text);

        showMapLayout = (LinearLayout) resultView.findViewById(R.id.show_map_screen);

        userServerLayout = (LinearLayout) resultView.findViewById(R.id.layout_user_server_location);
        crossButton = (ImageView) resultView.findViewById(R.id.cross_button);
        userServerHeaderText = (TextView) resultView.findViewById(R.id.user_server_location_header);
        userServerDistanceText = (TextView) resultView.findViewById(R.id.user_server_location_header_distance);
        userServerLocationText = (TextView) resultView.findViewById(R.id.user_server_location);
        latLongOrIpText = (TextView) resultView.findViewById(R.id.latlong_or_ip_string);

        crossButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        serverMapImage.setOnClickListener(this);
        serverMapText.setOnClickListener(this);
        slideArrowButton.setOnClickListener(this);
        // The editor cancel, editor Done, keyboard detection and panel setup are wired last, after
        // every view they touch has been found.
        cancelEditButton.setOnClickListener(view -> hideAddressEditor(view));
        addressEdit.setOnEditorActionListener((view, actionId, event) -> onAddressEditorAction(view, actionId, event));
        mainResultLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> onKeyboardLayoutChanged());
        setupSlidingPanel(slidingPanel);
        // In chat-bot mode the history, restart and share buttons are hidden, and scheduleAutoExit
        // closes the screen by itself after a delay.
        if(!AppPreferences.getInstance(appContext).isChatBot()) {
            historyButton.setVisibility(View.VISIBLE);
            restartButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        } else {
            historyButton.setVisibility(View.GONE);
            restartButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }

    }

    /**
     * Finds the map fragment inside the layout, sets its top margin and requests the map
     * asynchronously; onMapReady continues the setup. Without a map fragment a toast is shown and
     * no other map setup runs.
     */
    public final void initMap() {
        this.mapFragment = findMapFragment();
        if (mapFragment != null) {

            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) mapFragment.getView()
                    .getLayoutParams();
            int topMarginValue = 0;
            // Half the screen height minus the same half is 0 for any height, so the margin
            // written below is always 0.
            topMarginValue = -((AppUtils.getScreenHeight(appContext) / 2) - (AppUtils.getScreenHeight(appContext) / 2));
            mp.topMargin = topMarginValue;
            mapFragment.getView().setLayoutParams(mp);

        }
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        } else {
            Toast.makeText(appContext, "Unable to initialize Google mapFragment", Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * Leaves the result for a new test. The comment text is stored on testHistory before the
     * editor is cleared. The shared speed maps are emptied even when the restart is then refused
     * for lack of a network.
     */
    public final void restartTest() {
        hideKeyboard(addressEdit);
        testHistory.setUserComment(addressEdit.getText().toString());

        addressEdit.setText("");
        DebugLog.writeLog(LOG_TAG, "sync on restart and testdata is: " + testHistory.toString(), appContext);
        if (!HomeActivity.isStartingTest) {
            if (testHistory != null && testHistory.getType() != null
                    && !testHistory.getType().equalsIgnoreCase("NONE")) {
                DebugLog.writeLog(LOG_TAG, "sync on restart and testdata is: " + testHistory.toString(), appContext);
            }
        } else {
            HomeActivity.isStartingTest = false;
        }
        clearSpeedMaps();

        if (AppUtils.isNetworkConnected(getActivity())) {
            homeActivity.firstSsid = null;
            isResultActive = false;
            isRestarting = true;
            HomeActivity.headerLogo.setClickable(false);

            // On API 19 and below, findMapFragment looks up the map in the activity's fragment
            // manager. The same manager is used here to remove the map before the speed-test
            // fragment replaces this one.
            FragmentManager fm = ((AppCompatActivity) appContext).getSupportFragmentManager();
            if (Build.VERSION.SDK_INT <= 19) {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                SupportMapFragment fragment = (SupportMapFragment) fm
                        .findFragmentById(R.id.map_fragment_server);
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                    fragmentTransaction.commit();
                }
            }
            AppUtils.replaceFragmentWithBackStack(fm, SpeedTestFragment.getInstance());
        } else {
            Toast.makeText(appContext,
                    "Network Not Available",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On every camera move, the site markers are re-evaluated for the new zoom, and the
     * my-location icon is tinted by whether the camera centre equals currentLocation to five
     * decimals. Example: 12.3456789 and 12.3456812 both format as 12.34568, so they count as
     * equal. US symbols keep the decimal point the same in every locale.
     */
    public final void setupCameraListener() {
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(final CameraPosition cameraPosition) {
                DecimalFormat locationFormatter = new DecimalFormat("#.#####", DecimalFormatSymbols.getInstance(Locale.US));
                String target_lat = locationFormatter.format(cameraPosition.target.latitude);
                String target_long = locationFormatter.format(cameraPosition.target.longitude);

                triggerZoomUpdate(ResultFragment.this);
                if (getCurrentLocation(ResultFragment.this) != null) {
                    String current_lat = locationFormatter.format(getCurrentLocation(ResultFragment.this).latitude);
                    String current_long = locationFormatter.format(getCurrentLocation(ResultFragment.this).longitude);
                    if (target_lat.equals(current_lat) && target_long.equals(current_long)) {
                        myLocationButton.setImageResource((R.drawable.current_location_blue));
                    } else {
                        myLocationButton.setImageResource((R.drawable.current_location_grey));
                    }
                }

            }
        });
    }

    /**
     * When the map tiles finish loading, this draws the user-to-server route if the gating flags
     * allow it and moves the my-location button. It then reads the login flag and, for a logged-in
     * user on a matching operator, fetches nearby sites on a new thread.
     */
    public final void setupMapLoadedListener() {
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                // Route markers are drawn only when isLsmrEnabled is false and no test is stopping
                // or waiting for its result. The same three conditions gate the site fetch, marker
                // taps and the server icon.
                if (!AppUtils.getInstance(getAppContext(ResultFragment.this)).isLsmrEnabled() && !HomeActivity.isResultPending && !HomeActivity.isTestStopping) {
                    triggerAddRouteMarkers(ResultFragment.this);
                }
                AppUtils.getInstance(getAppContext(ResultFragment.this)).adjustMapLocationButton(getMapFragment(ResultFragment.this), getAppContext(ResultFragment.this));
                setSettingsPrefs(ResultFragment.this, getAppContext(ResultFragment.this).getSharedPreferences("Settings", Context.MODE_PRIVATE));
                boolean isLoggedIn = getSettingsPrefs(ResultFragment.this).getBoolean(
                        "campaign_login_status", false);
                AppLogger.info(getLogTag(), "isLoggedIn " + isLoggedIn);
                // Fetch the nearby sites in the background
                if (isLoggedIn) {
                    // The operator test is a case-insensitive substring match on the operator name
                    // saved by populateResults. Without that name, no sites are fetched.
                    if (getOperatorName(ResultFragment.this) != null && getOperatorName(ResultFragment.this).toLowerCase().contains("jio") && !AppUtils.getInstance(getAppContext(ResultFragment.this)).isLsmrEnabled() && !HomeActivity.isResultPending && !HomeActivity.isTestStopping) {

                        SiteFetchThread siteFetchThread = new SiteFetchThread();
                        siteFetchThread.start();

                    }
                }
            }

        });
    }

    /**
     * Copies every figure from testHistory into the views. Each value is shown only when present
     * and not NaN, so a missing field leaves the layout's text or a dash. Without a testHistory
     * every value stays null, and the speed and latency fields show dashes.
     */
    public void populateResults() {
        Double minDlRate = null;
        Double maxDlRate = null;
        Double avgDlRate = null;
        Double minUlRate = null;
        Double maxUlRate = null;
        Double avgUlRate = null;
        Double pcktLoss = null;

        Double minLatency = null;
        Double maxLatency = null;
        Double jitter = null;

        String clientOperatorName = null;
        String type = null;
        String model = null;
        String make = null;
        String timeLabel = null;
        Integer starRating = null;
        String nearestServerCity = null;
        Double lat = null;
        Double lng = null;
        Double url1BrowseTime = null;
        Double url2BrowseTime = null;
        Double url3BrowseTime = null;

        if (testHistory != null) {
            minDlRate = testHistory.getMinDlRate();
            maxDlRate = testHistory.getMaxDlRate();
            avgDlRate = testHistory.getAvgDlRate();
            minUlRate = testHistory.getMinUlRate();
            maxUlRate = testHistory.getMaxUlRate();
            avgUlRate = testHistory.getAvgUlRate();
            testHistory.getAvgLatency();
            minLatency = testHistory.getMinLatency();
            maxLatency = testHistory.getMaxLatency();
            jitter = testHistory.getJitter();
            pcktLoss = testHistory.getPcktLoss();

            url1BrowseTime = testHistory.getUrl1BrowseTime();
            url2BrowseTime = testHistory.getUrl2BrowseTime();
            url3BrowseTime = testHistory.getUrl3BrowseTime();

            clientOperatorName = testHistory.getClientOperatorName();
            type = testHistory.getType();
            model = testHistory.getModel();
            starRating = testHistory.getStarRating();
            make = testHistory.getMake();
            lat = testHistory.getLatitude();
            lng = testHistory.getLongitude();
            nearestServerCity = testHistory.getNearestServerCity();
            timeLabel = AppUtils.formatTimeLabel(
                    testHistory.getStartedOn());
        }
        // For NR and 5G types, the min and max texts are hidden before they are filled.
        setSpeedTextVisibility(type);
        if (starRating != null) {
            updateStarRating(starRating);
        } else {
            Log.d("NHI", "starRating is NULL");
        }

        if (clientOperatorName != null) {
            operatorText.setText(clientOperatorName + " ");
            operatorName = clientOperatorName;
            Log.d("site", "operatorName" + clientOperatorName);
        }

        if (type != null) {
            networkTypeText.setText(type);
        }
        // Both make and model must be present, but the text shown is HardwareInfo's device name.
        if (model != null && make != null) {
            modelText.setText(HardwareInfo.getInstance(appContext).getDeviceName());
        }

        if (timeLabel != null) {
            testTimeText.setText(timeLabel);
        }

        // The address line comes from HomeActivity.lastCellInfo, trimmed. When offline, it is
        // shown only if the test record has an address, and is cleared otherwise.
        if (NetworkUtils.getInstance(appContext).isNetworkConnected()) {
            if (HomeActivity.lastCellInfo != null) {
                addressText.setText((HomeActivity.lastCellInfo).trim());
            }
        } else {
            if (HomeActivity.testHistory.getAddress() != null) {
                if (HomeActivity.lastCellInfo != null) {
                    addressText.setText((HomeActivity.lastCellInfo).trim());
                }
            } else addressText.setText("");
        }

        // Speeds use two decimals with US symbols, so 12.3456 shows as 12.35 in every locale. Each
        // figure goes to both the large and the small label.
        if (minDlRate != null && !minDlRate.isNaN()) {

            minDownloadText.setText(String.format(Locale.US,
                    "%.2f", minDlRate));
            downloadMinText.setText(String.format(Locale.US,
                    "%.2f", minDlRate));
        }

        if (maxDlRate != null && !maxDlRate.isNaN()) {
            maxDownloadText.setText(String.format(Locale.US,
                    "%.2f", maxDlRate));
            downloadMaxText.setText(String.format(Locale.US,
                    "%.2f", maxDlRate));
        }
        if (minUlRate != null && !minUlRate.isNaN()) {

            minUploadText.setText(String.format(Locale.US,
                    "%.2f", minUlRate));
            uploadMinText.setText(String.format(Locale.US,
                    "%.2f", minUlRate));
        }
        if (maxUlRate != null && !maxUlRate.isNaN()) {
            maxUploadText.setText(String.format(Locale.US,
                    "%.2f", maxUlRate));
            uploadMaxText.setText(String.format(Locale.US,
                    "%.2f", maxUlRate));
        }

        // Coordinates use six decimals, and both lines stay hidden unless latitude and longitude
        // are both present.
        if (lat != null && lng != null) {
            latText.setVisibility(View.VISIBLE);
            lonText.setVisibility(View.VISIBLE);

            latText.setText("Lat : " + String.format(Locale.US,
                    "%.6f", lat));
            lonText.setText("Long : " + String.format(Locale.US, "%.6f",
                    lng));
        } else {
            latText.setVisibility(View.GONE);
            lonText.setVisibility(View.GONE);
        }
        // An empty city gives the provider label alone; a null city leaves the layout's text
        // unchanged.
        if (nearestServerCity != null) {
            if (!nearestServerCity.isEmpty()) {
                serverAddressText.setText("Example Telecom Ltd, " + nearestServerCity);
            } else {
                serverAddressText.setText("Example Telecom Ltd ");

            }
        }

        // The average download speed picks one of three colours for the text, the unit and the
        // gauge pointer, with bands set by network type, and the gauge takes the value capped at
        // 100. LTE and unlisted types use ≤2, ≤8 and above; 2G and 3G use ≤0.6, ≤3 and above.
        // Example on LTE: 5.4 takes the middle colour with the gauge at 5.4, and 140 takes the top
        // colour with the gauge at 100.
        if (avgDlRate != null && !avgDlRate.isNaN() && type != null) {
            downloadUnitText.setVisibility(View.VISIBLE);
            downloadValueText.setText(String.format(Locale.US,
                    "%.2f", avgDlRate));
            if (type.equalsIgnoreCase("LTE")) {
                if (avgDlRate <= 2.0) {
                    downloadValueText.setTextColor(Color
                            .parseColor("#FF2C2B"));
                    downloadUnitText.setTextColor(Color
                            .parseColor("#FF2C2B"));

                    downloadGauge.setPointStartColor(Color.parseColor("#FF2C2B"));
                    downloadGauge.setPointEndColor(Color.parseColor("#FF2C2B"));

                } else if (avgDlRate > 2.0 && avgDlRate <= 8.0) {

                    downloadValueText.setTextColor(Color
                            .parseColor("#FFBD00"));
                    downloadUnitText.setTextColor(Color
                            .parseColor("#FFBD00"));
                    downloadGauge.setPointStartColor(Color.parseColor("#FFBD00"));
                    downloadGauge.setPointEndColor(Color.parseColor("#FFBD00"));
                } else {

                    downloadValueText.setTextColor(Color
                            .parseColor("#8CCC0D"));
                    downloadUnitText.setTextColor(Color
                            .parseColor("#8CCC0D"));
                    downloadGauge.setPointStartColor(Color.parseColor("#8CCC0D"));
                    downloadGauge.setPointEndColor(Color.parseColor("#8CCC0D"));
                }
                if (avgDlRate >= 100) {
                    downloadGauge.setValue(100.0);
                } else
                    downloadGauge.setValue(avgDlRate);
            } else if (type.equalsIgnoreCase("2G")
                    || type.equalsIgnoreCase("3G")) {
                if (avgDlRate <= 0.6) {
                    downloadValueText.setTextColor(Color
                            .parseColor("#FF2C2B"));
                    downloadUnitText.setTextColor(Color
                            .parseColor("#FF2C2B"));
                    downloadGauge.setPointStartColor(Color.parseColor("#FF2C2B"));
                    downloadGauge.setPointEndColor(Color.parseColor("#FF2C2B"));
                } else if (avgDlRate > 0.6 && avgDlRate <= 3.0) {
                    downloadValueText.setTextColor(Color
                            .parseColor("#FFBD00"));
                    downloadUnitText.setTextColor(Color
                            .parseColor("#FFBD00"));
                    downloadGauge.setPointStartColor(Color.parseColor("#FFBD00"));
                    downloadGauge.setPointEndColor(Color.parseColor("#FFBD00"));
                } else {
                    downloadValueText.setTextColor(Color
                            .parseColor("#8CCC0D")); // green
                    downloadUnitText.setTextColor(Color
                            .parseColor("#8CCC0D"));
                    downloadGauge.setPointStartColor(Color.parseColor("#8CCC0D"));
                    downloadGauge.setPointEndColor(Color.parseColor("#8CCC0D"));
                }
                if (avgDlRate >= 100) {
                    downloadGauge.setValue(100.0);
                } else
                    downloadGauge.setValue(avgDlRate);
            } else if ("NR".equalsIgnoreCase(type)) {
                // For NR the maximum rate replaces the average: the text is rewritten with it, and
                // it also sets the band (≤2, ≤8, above) and the gauge. Example: an average of 40
                // and a maximum of 310 show 310.00 in the top colour with the gauge at 100.
                if (maxDlRate <= 2.0) {
                    downloadValueText.setTextColor(Color
                            .parseColor("#FF2C2B"));
                    downloadUnitText.setTextColor(Color
                            .parseColor("#FF2C2B"));

                    downloadGauge.setPointStartColor(Color.parseColor("#FF2C2B"));
                    downloadGauge.setPointEndColor(Color.parseColor("#FF2C2B"));

                } else if (maxDlRate > 2.0 && maxDlRate <= 8.0) {

                    downloadValueText.setTextColor(Color
                            .parseColor("#FFBD00"));
                    downloadUnitText.setTextColor(Color
                            .parseColor("#FFBD00"));
                    downloadGauge.setPointStartColor(Color.parseColor("#FFBD00"));
                    downloadGauge.setPointEndColor(Color.parseColor("#FFBD00"));
                } else {

                    downloadValueText.setTextColor(Color
                            .parseColor("#8CCC0D"));
                    downloadUnitText.setTextColor(Color
                            .parseColor("#8CCC0D"));
                    downloadGauge.setPointStartColor(Color.parseColor("#8CCC0D"));
                    downloadGauge.setPointEndColor(Color.parseColor("#8CCC0D"));
                }
                downloadValueText.setText(String.format(Locale.US,
                        "%.2f", maxDlRate));
                if (maxDlRate >= 100) {
                    downloadGauge.setValue(100.0);
                } else {
                    downloadGauge.setValue(maxDlRate);
                }

            } else {
                if (avgDlRate <= 2.0) {
                    downloadValueText.setTextColor(Color
                            .parseColor("#FF2C2B"));
                    downloadUnitText.setTextColor(Color
                            .parseColor("#FF2C2B"));

                    downloadGauge.setPointStartColor(Color.parseColor("#FF2C2B"));
                    downloadGauge.setPointEndColor(Color.parseColor("#FF2C2B"));

                } else if (avgDlRate > 2.0 && avgDlRate <= 8.0) {

                    downloadValueText.setTextColor(Color
                            .parseColor("#FFBD00"));
                    downloadUnitText.setTextColor(Color
                            .parseColor("#FFBD00"));
                    downloadGauge.setPointStartColor(Color.parseColor("#FFBD00"));
                    downloadGauge.setPointEndColor(Color.parseColor("#FFBD00"));
                } else {

                    downloadValueText.setTextColor(Color
                            .parseColor("#8CCC0D"));
                    downloadUnitText.setTextColor(Color
                            .parseColor("#8CCC0D"));
                    downloadGauge.setPointStartColor(Color.parseColor("#8CCC0D"));
                    downloadGauge.setPointEndColor(Color.parseColor("#8CCC0D"));
                }
                if (avgDlRate >= 100) {
                    downloadGauge.setValue(100.0);
                } else {
                    downloadGauge.setValue(avgDlRate);
                }
            }

        } else {
            downloadValueText.setText("-");
        }
        // Upload follows the same pattern with its own bands: LTE ≤0.256 and ≤1; 2G and 3G ≤0.6
        // and ≤3; NR and unlisted types ≤2 and ≤8. Example on LTE: 0.5 falls in the middle band
        // and 1.2 in the top one.
        if (avgUlRate != null && !avgUlRate.isNaN() && type != null) {
            uploadValueText.setText(String.format(Locale.US,
                    "%.2f", avgUlRate));
            uploadUnitText.setVisibility(View.VISIBLE);
            if (type.equalsIgnoreCase("LTE")) {
                if (avgUlRate <= 0.256) {
                    uploadValueText.setTextColor(Color
                            .parseColor("#FF2C2B"));
                    uploadUnitText.setTextColor(Color
                            .parseColor("#FF2C2B"));
                    uploadGauge.setPointStartColor(Color.parseColor("#FF2C2B"));
                    uploadGauge.setPointEndColor(Color.parseColor("#FF2C2B"));

                } else if (avgUlRate > 0.256 && avgUlRate <= 1.0) {
                    uploadValueText.setTextColor(Color
                            .parseColor("#FFBD00"));
                    uploadUnitText.setTextColor(Color
                            .parseColor("#FFBD00"));
                    uploadGauge.setPointStartColor(Color.parseColor("#FFBD00"));
                    uploadGauge.setPointEndColor(Color.parseColor("#FFBD00"));
                } else {
                    uploadValueText.setTextColor(Color
                            .parseColor("#8CCC0D")); // green
                    uploadUnitText.setTextColor(Color
                            .parseColor("#8CCC0D"));
                    uploadGauge.setPointStartColor(Color.parseColor("#8CCC0D"));
                    uploadGauge.setPointEndColor(Color.parseColor("#8CCC0D"));
                }
                if (avgUlRate >= 100) {
                    uploadGauge.setValue(100.0);
                } else
                    uploadGauge.setValue(avgUlRate);
            } else if (type.equalsIgnoreCase("2G")
                    || type.equalsIgnoreCase("3G")) {
                if (avgUlRate <= 0.6) {
                    uploadValueText.setTextColor(Color
                            .parseColor("#FF2C2B"));
                    uploadUnitText.setTextColor(Color
                            .parseColor("#FF2C2B"));

                    uploadGauge.setPointStartColor(Color.parseColor("#FF2C2B"));
                    uploadGauge.setPointEndColor(Color.parseColor("#FF2C2B"));

                } else if (avgUlRate > 0.6 && avgUlRate <= 3.0) {

                    uploadValueText.setTextColor(Color
                            .parseColor("#FFBD00"));
                    uploadUnitText.setTextColor(Color
                            .parseColor("#FFBD00"));
                    uploadGauge.setPointStartColor(Color.parseColor("#FFBD00"));
                    uploadGauge.setPointEndColor(Color.parseColor("#FFBD00"));
                } else {

                    uploadValueText.setTextColor(Color
                            .parseColor("#8CCC0D"));
                    uploadUnitText.setTextColor(Color
                            .parseColor("#8CCC0D"));
                    uploadGauge.setPointStartColor(Color.parseColor("#8CCC0D"));
                    uploadGauge.setPointEndColor(Color.parseColor("#8CCC0D"));
                }
                if (avgUlRate >= 100) {
                    uploadGauge.setValue(100.0);
                } else
                    uploadGauge.setValue(avgUlRate);
            } else if ("NR".equalsIgnoreCase(type)) {
                // As for download, NR shows and grades the maximum upload rate instead of the
                // average.
                uploadValueText.setText(String.format(Locale.US,
                        "%.2f", maxUlRate));
                if (maxUlRate <= 2.0) {
                    uploadValueText.setTextColor(Color
                            .parseColor("#FF2C2B"));
                    uploadUnitText.setTextColor(Color
                            .parseColor("#FF2C2B"));

                    uploadGauge.setPointStartColor(Color.parseColor("#FF2C2B"));
                    uploadGauge.setPointEndColor(Color.parseColor("#FF2C2B"));

                } else if (maxUlRate > 2.0 && maxUlRate <= 8.0) {

                    uploadValueText.setTextColor(Color
                            .parseColor("#FFBD00"));
                    uploadUnitText.setTextColor(Color
                            .parseColor("#FFBD00"));
                    uploadGauge.setPointStartColor(Color.parseColor("#FFBD00"));
                    uploadGauge.setPointEndColor(Color.parseColor("#FFBD00"));
                } else {

                    uploadValueText.setTextColor(Color
                            .parseColor("#8CCC0D"));
                    uploadUnitText.setTextColor(Color
                            .parseColor("#8CCC0D"));
                    uploadGauge.setPointStartColor(Color.parseColor("#8CCC0D"));
                    uploadGauge.setPointEndColor(Color.parseColor("#8CCC0D"));
                }
                if (maxUlRate >= 100) {
                    uploadGauge.setValue(100.0);
                } else
                    uploadGauge.setValue(maxUlRate);

            } else {
                if (avgUlRate <= 2.0) {
                    uploadValueText.setTextColor(Color
                            .parseColor("#FF2C2B"));
                    uploadUnitText.setTextColor(Color
                            .parseColor("#FF2C2B"));

                    uploadGauge.setPointStartColor(Color.parseColor("#FF2C2B"));
                    uploadGauge.setPointEndColor(Color.parseColor("#FF2C2B"));

                } else if (avgUlRate > 2.0 && avgUlRate <= 8.0) {

                    uploadValueText.setTextColor(Color
                            .parseColor("#FFBD00"));
                    uploadUnitText.setTextColor(Color
                            .parseColor("#FFBD00"));
                    uploadGauge.setPointStartColor(Color.parseColor("#FFBD00"));
                    uploadGauge.setPointEndColor(Color.parseColor("#FFBD00"));
                } else {

                    uploadValueText.setTextColor(Color
                            .parseColor("#8CCC0D"));
                    uploadUnitText.setTextColor(Color
                            .parseColor("#8CCC0D"));
                    uploadGauge.setPointStartColor(Color.parseColor("#8CCC0D"));
                    uploadGauge.setPointEndColor(Color.parseColor("#8CCC0D"));
                }
                if (avgUlRate >= 100) {
                    uploadGauge.setValue(100.0);
                } else
                    uploadGauge.setValue(avgUlRate);
            }

        } else {
            uploadValueText.setText("-");
        }
        // Latencies are shown as whole numbers, so 23.6 shows as 24. The headline value is the
        // minimum latency, and 0 counts as no measurement and shows a dash.
        if (minLatency != null && !minLatency.isNaN()) {
            minLatencyText.setText(String.format(Locale.US, "%.0f",
                    minLatency));
        }
        if (maxLatency != null && !maxLatency.isNaN()) {

            maxLatencyText.setText(String.format(Locale.US, "%.0f",
                    maxLatency));
        }
        if (minLatency != null && !minLatency.isNaN() && minLatency != 0) {
            latencyText.setText("" + String.format(Locale.US, "%.0f",
                    minLatency));
        } else {
            latencyText.setText("-");
        }
        // Runs only for a Full Test, matching the views bound in bindViews. Packet loss and jitter
        // are shown only when a non-zero minimum latency exists, so a test whose latency failed
        // shows dashes for them too. A browse time of 0 also shows a dash.
        if (HomeActivity.testType.equalsIgnoreCase("Full Test")) {

            if (pcktLoss != null && !pcktLoss.isNaN() && minLatency != null && !minLatency.isNaN() && minLatency != 0) {
                packetLossText.setText("" + String.format(Locale.US, "%.2f", pcktLoss));
            } else {
                packetLossText.setText("-");
            }
            if (jitter != null && !jitter.isNaN() && minLatency != null && minLatency != 0 && !minLatency.isNaN()) {
                jitterText.setText("" + String.format(Locale.US, "%.0f", jitter));
            } else {
                jitterText.setText("-");
            }
            if (url1BrowseTime != null && !url1BrowseTime.isNaN() && url1BrowseTime != 0) {
                googleBrowseText.setText(AppUtils.formatOneDecimal(url1BrowseTime));
            } else {
                googleBrowseText.setText("-");
            }
            if (url2BrowseTime != null && !url2BrowseTime.isNaN() && url2BrowseTime != 0) {
                facebookBrowseText.setText(AppUtils.formatOneDecimal(url2BrowseTime));
            } else {
                facebookBrowseText.setText("-");
            }
            if (url3BrowseTime != null && !url3BrowseTime.isNaN() && url3BrowseTime != 0) {
                youtubeBrowseText.setText(AppUtils.formatOneDecimal(url3BrowseTime));
            } else {
                youtubeBrowseText.setText("-");
            }
        }
        if (testHistory != null && testHistory.getAndroidId() != null) {
            androidIdText.setText(testHistory.getAndroidId());
        } else {
            androidIdText.setText("-");
        }
    }

    /**
     * Empties up to 16 download and 16 upload bars. Their view ids are read by reflection from
     * R.id fields named "download_progress_barN" and "upload_progress_barN", with N from
     * 1 to 16. A missing field is logged and the loop continues. downloadBar and uploadBar are
     * left pointing at the last bars found.
     */
    public final void resetProgressBars() {
        int size = 16;
        /*
         * this is to reset download and upload progress bars to empty
         */
        for (int i = 1; i <= size; i++) {

            try {
                // Both bars for index i are looked up before either is reset, so a missing upload
                // field also skips the reset of that download bar.
                downloadBar = (ProgressBar) resultView
                        .findViewById((Integer) R.id.class
                                .getField(
                                        "download_progress_bar"
                                                + i).get(null));
                uploadBar = (ProgressBar) resultView
                        .findViewById((Integer) R.id.class
                                .getField(
                                        "upload_progress_bar"
                                                + i).get(null));

                // A reflection failure is caught below, but other exceptions reach
                // setupResultHeader's caller. In onCreateView, such an exception replaces the
                // screen with the start page.
                downloadBar.setProgress(0);
                uploadBar.setProgress(0);

            } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Empties the maps HomeActivity holds. downloadSpeeds and uploadSpeeds point to the same
     * objects after setupResultHeader, so they are emptied as well.
     */
    public void clearSpeedMaps() {
        if (HomeActivity.downloadSpeedMap != null) {
            HomeActivity.downloadSpeedMap.clear();

        }
        if (HomeActivity.uploadSpeedMap != null) {
            HomeActivity.uploadSpeedMap.clear();

        }
    }

    /**
     * Sends a broadcast that carries the JSON result under "result_from_netvelocity" to the
     * package named in the stored request of the other app.
     */
    public final void sendResultBroadcast(String result) {

        Intent intent = new Intent();
        intent.putExtra("result_from_netvelocity",
                result);
        intent.setAction("com.welvador.netvelocity.activity.SpeedTestMainActivity");
        // setPackage limits delivery to receivers in the one package named by the stored combine
        // request.
        intent.setPackage(AppUtils.getInstance(appContext).loadCombineRequest().getIntentDetails().getPackageName());
        appContext.sendBroadcast(intent);

    }


    /**
     * The server icon is active, blue and clickable, only when the test has an address, both
     * server and user coordinates resolve, and the three gating flags allow map work. Every other
     * case greys it out, and a missing address also replaces its label with a GPS message.
     */
    public final void updateServerIconState() {
        if (testHistory.getAddress() != null) {
            if (updateLocations()) {
                if (!AppUtils.getInstance(appContext).isLsmrEnabled() && !HomeActivity.isResultPending && !HomeActivity.isTestStopping) {
                    serverMapImage.setClickable(true);
                    serverMapImage.setImageResource(R.drawable.server_blue_new);
                    serverMapText.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    serverMapImage.setClickable(false);
                    serverMapImage.setImageResource(R.drawable.server_gray_new);
                    serverMapText.setTextColor(getResources().getColor(R.color.text_color_white_gray));
                }
            } else {
                serverMapImage.setClickable(false);
                serverMapImage.setImageResource(R.drawable.server_gray_new);
                serverMapText.setTextColor(getResources().getColor(R.color.text_color_white_gray));
            }
        } else {
            serverMapImage.setClickable(false);
            serverMapImage.setImageResource(R.drawable.server_gray_new);
            serverMapText.setTextColor(getResources().getColor(R.color.text_color_white_gray));
            serverMapText.setText("GPS Off, Location unavailable");
        }
    }

    /**
     * Maps each download entry, in the map's iteration order, to bars 1, 2, 3 and so on by
     * position. Speeds between 0 and 1 are raised to 1 so a slow but non-zero interval still gets
     * the lowest bar, and each band sets a fixed height. Example: 0.4 gives 10, 12.7 gives 50 and
     * 80 gives 100. A value of 0 or less, or above 100, falls to the last branch and uses the
     * integer value.
     */
    public final void updateDownloadBars() {
        int downloadpos = 0;
        double valueinDownload = 0;
        for (Map.Entry<Integer, Double> entry : downloadSpeeds.entrySet()) {

            valueinDownload = entry.getValue();
            if (valueinDownload > 0 && valueinDownload < 1) {
                valueinDownload = 1;
            }
            // A position without a matching R.id field is logged and skipped, but the position
            // counter still advances, so later entries keep their slots.
            try {
                downloadBar = (ProgressBar) resultView
                        .findViewById((Integer) R.id.class
                                .getField(
                                        "download_progress_bar"
                                                + (downloadpos + 1))
                                .get(null));

                if (valueinDownload > 0 && valueinDownload <= 2.0) {
                    downloadBar.setProgress(10);
                } else if (valueinDownload > 2.0
                        && valueinDownload <= 5.0) {
                    downloadBar.setProgress(15);
                } else if (valueinDownload > 5
                        && valueinDownload <= 10.0) {
                    downloadBar.setProgress(30);
                } else if (valueinDownload > 10.0
                        && valueinDownload <= 20.0) {
                    downloadBar.setProgress(50);
                } else if (valueinDownload > 20.0
                        && valueinDownload <= 30.0) {
                    downloadBar.setProgress(65);
                } else if (valueinDownload > 30.0
                        && valueinDownload <= 50.0) {
                    downloadBar.setProgress(75);
                } else if (valueinDownload > 50.0
                        && valueinDownload <= 75.0) {
                    downloadBar.setProgress(85);
                } else if (valueinDownload > 75.0
                        && valueinDownload <= 100.0) {
                    downloadBar.setProgress(100);
                } else {

                    downloadBar.setProgress((int) valueinDownload);
                }

            } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException e) {

                e.printStackTrace();
            }
            downloadpos++;

        }
    }

    /**
     * Same mapping as updateDownloadBars, applied to the upload entries and the upload bar ids.
     */
    public final void updateUploadBars() {

        int uploadpos = 0;
        double valueinUpload = 0;
        for (Map.Entry<Integer, Double> entry : uploadSpeeds.entrySet()) {
            valueinUpload = entry.getValue();
            if (valueinUpload > 0 && valueinUpload < 1) {
                valueinUpload = 1;
            }

            try {
                uploadBar = (ProgressBar) resultView
                        .findViewById((Integer) R.id.class
                                .getField(
                                        "upload_progress_bar"
                                                + (uploadpos + 1))
                                .get(null));

                if (valueinUpload > 0 && valueinUpload <= 2) {
                    uploadBar.setProgress(10);

                } else if (valueinUpload > 2.0
                        && valueinUpload <= 5.0) {
                    uploadBar.setProgress(15);

                } else if (valueinUpload > 5.0
                        && valueinUpload <= 10.0) {
                    uploadBar.setProgress(30);

                } else if (valueinUpload > 10.0
                        && valueinUpload <= 20.0) {
                    uploadBar.setProgress(50);

                } else if (valueinUpload > 20.0
                        && valueinUpload <= 30.0) {
                    uploadBar.setProgress(65);

                } else if (valueinUpload > 30.0
                        && valueinUpload <= 50.0) {
                    uploadBar.setProgress(75);

                } else if (valueinUpload > 50.0
                        && valueinUpload <= 75.0) {
                    uploadBar.setProgress(85);

                } else if (valueinUpload > 75.0
                        && valueinUpload <= 100.0) {
                    uploadBar.setProgress(100);

                } else {
                    uploadBar.setProgress((int) valueinUpload);

                }

            } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException e) {

                e.printStackTrace();
            }
            uploadpos++;
        }
    }

    /**
     * Selects the first n stars for n from 1 to 5; any other value leaves all five as they were.
     * Example: 3 selects stars 1 to 3 and clears 4 and 5.
     */
    public final void updateStarRating(Integer starRating) {
        if (starRating == 1) {
            ratingStar1.setSelected(true);
            ratingStar2.setSelected(false);
            ratingStar3.setSelected(false);
            ratingStar4.setSelected(false);
            ratingStar5.setSelected(false);
        } else if (starRating == 2) {
            ratingStar1.setSelected(true);
            ratingStar2.setSelected(true);
            ratingStar3.setSelected(false);
            ratingStar4.setSelected(false);
            ratingStar5.setSelected(false);
        } else if (starRating == 3) {
            ratingStar1.setSelected(true);
            ratingStar2.setSelected(true);
            ratingStar3.setSelected(true);
            ratingStar4.setSelected(false);
            ratingStar5.setSelected(false);
        } else if (starRating == 4) {
            ratingStar1.setSelected(true);
            ratingStar2.setSelected(true);
            ratingStar3.setSelected(true);
            ratingStar4.setSelected(true);
            ratingStar5.setSelected(false);
        } else if (starRating == 5) {
            ratingStar1.setSelected(true);
            ratingStar2.setSelected(true);
            ratingStar3.setSelected(true);
            ratingStar4.setSelected(true);
            ratingStar5.setSelected(true);
        }
    }

    /**
     * Quick tests get the quick layout. Full tests use the dedicated layout only on a non-tablet
     * whose screen width is exactly 1440 and which HomeActivity does not flag as xxxhdpi; every
     * other device gets the default layout.
     */
    public final void inflateResultLayout(LayoutInflater inflater, ViewGroup container) {
        if (HomeActivity.testType.equalsIgnoreCase("Quick Test")) {
            resultView = (ViewGroup) inflater.inflate(
                    R.layout.layout_quick_test_result_new, container, false);
        } else {
            if (!HomeActivity.isDeviceXXXHdpi && !isTablet
                    && AppUtils.getScreenWidth(appContext) == 1440) {
                resultView = (ViewGroup) inflater.inflate(
                        R.layout.layout_result_xxxhdpi_new, container, false);
            } else {
                resultView = (ViewGroup) inflater.inflate(
                        R.layout.layout_result_new, container, false);
            }
        }
    }

    /**
     * For NR or 5G, the twelve min and max labels become INVISIBLE, keeping their space so the
     * layout does not shift. Any other type, null included, shows them.
     */
    public void setSpeedTextVisibility(String nwType){
        if ("NR".equalsIgnoreCase(nwType) || "5G".equalsIgnoreCase(nwType)){
            downloadMinText.setVisibility(View.INVISIBLE);
            downloadMaxText.setVisibility(View.INVISIBLE);
            uploadMaxText.setVisibility(View.INVISIBLE);
            uploadMinText.setVisibility(View.INVISIBLE);
            minUploadText.setVisibility(View.INVISIBLE);
            maxUploadText.setVisibility(View.INVISIBLE);
            minDownloadText.setVisibility(View.INVISIBLE);
            maxDownloadText.setVisibility(View.INVISIBLE);
            downloadMaxHeaderText.setVisibility(View.INVISIBLE);
            downloadMinHeaderText.setVisibility(View.INVISIBLE);
            uploadMaxHeaderText.setVisibility(View.INVISIBLE);
            uploadMinHeaderText.setVisibility(View.INVISIBLE);
        }else {
            downloadMinText.setVisibility(View.VISIBLE);
            downloadMaxText.setVisibility(View.VISIBLE);
            uploadMaxText.setVisibility(View.VISIBLE);
            uploadMinText.setVisibility(View.VISIBLE);
            minUploadText.setVisibility(View.VISIBLE);
            maxUploadText.setVisibility(View.VISIBLE);
            minDownloadText.setVisibility(View.VISIBLE);
            maxDownloadText.setVisibility(View.VISIBLE);
            downloadMaxHeaderText.setVisibility(View.VISIBLE);
            downloadMinHeaderText.setVisibility(View.VISIBLE);
            uploadMaxHeaderText.setVisibility(View.VISIBLE);
            uploadMinHeaderText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the info card for a tapped marker. "userMarker" shows the address and user
     * coordinates, and "siteMarker" shows the site name, eNB id and cell id. Any other string
     * shows the server city and the rounded distance, so 12.6 km becomes "(13 km)".
     */
    public void updateMarkerInfo(String markerType) {
        userServerLayout.setVisibility(View.VISIBLE);
        if (markerType.equalsIgnoreCase("userMarker")) {
            userServerLocationText.setText("" + HomeActivity.lastCellInfo);
            userServerDistanceText.setText("");
            userServerHeaderText.setText("Test Location");
            latLongOrIpText.setVisibility(View.VISIBLE);
            latLongOrIpText.setText("Lat : " + (String.format(Locale.US, "%.6f", userLat)) + ", Long : " + (String.format(Locale.US, "%.6f", userLng)));
        } else if (markerType.equalsIgnoreCase("siteMarker")) {
            userServerLocationText.setText("" + siteName);
            userServerHeaderText.setText("Site Information");
            userServerDistanceText.setText("");
            latLongOrIpText.setVisibility(View.VISIBLE);
            latLongOrIpText.setText("eNB : " + enbId + "   Cell id : " + cellId);
        } else {
            userServerLocationText.setText("Example Telecom Ltd, " + testHistory.getNearestServerCity());
            userServerDistanceText.setText("(" + (String.format(Locale.US, "%.0f", serverDistance))
                    + " km)");
            userServerHeaderText.setText("Server Location");
            latLongOrIpText.setVisibility(View.GONE);
            latLongOrIpText.setText("");
        }

    }
    /**
     * Chat-bot mode only. After 7 seconds the host activity's back action runs, unless the result
     * screen has been left in the meantime, because restartTest and onDestroyView clear
     * isResultActive.
     */
    public final void scheduleAutoExit() {
        if (AppPreferences.getInstance(appContext).isChatBot()) {
           Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isResultActive) {
                       ((HomeActivity) appContext).onBackPressed();
                    }
                }
            }, 7000);
        }
    }

    /**
     * Writes the comment to the database row identified by the speed-test fragment's last test id,
     * not by testHistory's own id.
     */
    public final void saveAdditionalInfo(String enteredComment) {
        long testId = SpeedTestFragment.getInstance().lastTestId;
         DbController.getInstance(appContext).updateHistoryComment(testId, enteredComment);
    }

    /**
     * Needs both the user and server points from updateLocations. It adds user and server pins, a
     * distance label at the point from destinationPoint when the distance is known and the
     * fragment is attached, and a black geodesic line between the pins, then frames both pins.
     * Exceptions and Errors from the map calls are printed and swallowed.
     */
    public final void addRouteMarkers() {
        try {
            if (userLatLng != null && serverLatLng != null) {
                userMarker = googleMap
                        .addMarker(new MarkerOptions()
                                .position(userLatLng)
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.pin_green_start))
                                .anchor(0.55f, 0.55f));

                serverMarker = googleMap.addMarker(new MarkerOptions()
                        .position(serverLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.server_black))
                        .anchor(0.55f, 0.55f));

                if (midpointLatLng != null && serverDistance != null && getActivity() != null) {
                    midpointMarker = googleMap.addMarker(new MarkerOptions()
                            .position(midpointLatLng)
                            .icon(AppUtils.getInstance(appContext).createMarkerIcon(
                                    String.format(Locale.US, "%.0f", serverDistance) + " km",
                                    getActivity().getResources().getColor(R.color.Black)
                            ))
                            .anchor(1, 1));
                }

                //polyline between user and server marker
                googleMap.addPolyline(new PolylineOptions()
                        .add(userLatLng, serverLatLng).width(5).color(Color.BLACK).geodesic(true));


                // The markers are appended, not replaced, so each run adds both markers to
                // cameraMarkers again.
                cameraMarkers.add(userMarker);
                cameraMarkers.add(serverMarker);
                zoomToMarkers(cameraMarkers);
            }

        } catch (Exception exception) {

            exception.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * Frames every marker in the list; the click handlers check that the list is non-empty before
     * calling, because the bounds builder needs at least one point. The camera update is sized for
     * a 600 by 600 pixel area with a 10 px inset, not for the map view's own size.
     */
    public void zoomToMarkers(List<Marker> dataList) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : dataList) {
            builder.include(marker.getPosition());
        }

        LatLngBounds bounds = builder.build();
        int padding = 10; // offset from edges of the map in pixels
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 600, 600, padding);
        googleMap.animateCamera(cu);
    }

    /**
     * A change of false restores the full panel with the base buttons; true hides the buttons and
     * uses the 20 dp minimal height. The full height adds the history drawable's pixel height to
     * the converted dp value, and the minimal height does not. The my-location button gets the
     * same bottom margin, so it sits just above the panel.
     */
    public final void adjustPanelHeight(boolean change, SlidingUpPanelLayout panel) {

        if (!change) {
            baseButtonsLayout.setVisibility(View.VISIBLE);

        } else {
            baseButtonsLayout.setVisibility(View.GONE);
        }


        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image bounds are decoded, so outHeight is read without allocating the bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(appContext.getResources(), R.drawable.history, options);
        int imageHeight = options.outHeight;

        BitmapFactory.Options options1 = new BitmapFactory.Options();
        options1.inJustDecodeBounds = true;


        int heightBase = options1.outHeight;

        // Quick tests take their dp value from getPanelBaseHeight and full tests from
        // getPanelHeight. Example on a phone at full size: 205 dp for a Quick Test and 185 dp for
        // a Full Test.
        if (HomeActivity.testType.equals("Quick Test")) {
            if (!change) {
                int finalHeight = AppUtils.dpToPx(getPanelBaseHeight(change),
                        appContext) + heightBase + imageHeight;
                panel.setPanelHeight(finalHeight);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(0, 0,
                        0, finalHeight);
                myLocationButton.setLayoutParams(layoutParams);

            } else {
                int finalHeight = AppUtils.dpToPx(getPanelBaseHeight(change),
                        appContext) + heightBase;
                panel.setPanelHeight(finalHeight);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(0, 0,
                        0, finalHeight);
                myLocationButton.setLayoutParams(layoutParams);


            }
        } else {
            if (!change) {
                int finalHeight = AppUtils.dpToPx(getPanelHeight(change),
                        appContext) + heightBase + imageHeight;
                panel.setPanelHeight(finalHeight);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(0, 0,
                        0, finalHeight);
                myLocationButton.setLayoutParams(layoutParams);

            } else {
                int finalHeight = AppUtils.dpToPx(getPanelHeight(change),
                        appContext) + heightBase;
                panel.setPanelHeight(finalHeight);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(0, 0,
                        0, finalHeight);
                myLocationButton.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Stops HomeActivity's signal timer when the app reports that it is not in the foreground. A
     * null answer counts as unknown and changes nothing.
     */
    public final void redirectToHomeIfNeeded() {
        try {
            Boolean isAppRunning = AppUtils.getInstance(appContext).isAppInForeground();

            if (isAppRunning != null && !isAppRunning) {
                ((HomeActivity) appContext).stopSignalTimer();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Each map is skipped when null, and its bars keep the zero progress that resetProgressBars
     * gave them.
     */
    public void updateProgressBars() {
        if (downloadSpeeds != null) {
            updateDownloadBars();
        }

        if (uploadSpeeds != null) {
            updateUploadBars();
        }
    }

    /**
     * Hides the activity's dotted-line strip and sends HomeActivity's messageHandler a code chosen
     * by network type: 1 for LTE or NR, 4 for 3G, 5 for 2G and 3 for WiFi. Any other type sends
     * nothing.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((LinearLayout) getActivity().findViewById(R.id.ll_img_dot_line)).setVisibility(View.GONE);
        if ("LTE".equalsIgnoreCase(HomeActivity.networkType) || "NR".equalsIgnoreCase(HomeActivity.networkType)) {
            ((HomeActivity) getActivity()).messageHandler.sendEmptyMessage(1);
        } else if ("3G".equalsIgnoreCase(HomeActivity.networkType)) {
            ((HomeActivity) getActivity()).messageHandler.sendEmptyMessage(4);
        } else if ("2G".equalsIgnoreCase(HomeActivity.networkType)) {
            ((HomeActivity) getActivity()).messageHandler.sendEmptyMessage(5);
        } else if ("WiFi".equalsIgnoreCase(HomeActivity.networkType)) {
            ((HomeActivity) getActivity()).messageHandler.sendEmptyMessage(3);
        }
    }

    /**
     * A single listener for the bottom buttons, the info-card close button, the server map
     * shortcuts and the slide arrow, dispatched by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_history: {

                openHistory();
            }
            break;

            case R.id.btn_share: {
                hideKeyboard(addressEdit);
                // During a stopping or pending test, the share button, shown as a cross, only
                // finishes the activity. Otherwise the share view is built from testHistory when
                // one exists.
                if(HomeActivity.isTestStopping || HomeActivity.isResultPending) {
                    getActivity().finish();
                } else {
                    if (testHistory != null) {
                        AppUtils.getInstance(appContext).populateResultView(testHistory,
                                appContext,
                                layoutInflater, Boolean.FALSE);
                    }
                }
            }
            break;

            case R.id.btn_restart: {
                restartTest();
            }
            break;

            case R.id.btn_slide_arrow: {
                // The arrow cycles the panel by state. EXPANDED collapses, and COLLAPSED with the
                // buttons visible expands. COLLAPSED after a map tap has hidden the buttons falls
                // to the last branch, which restores the full height. Any other state except
                // DRAGGING takes the first branch, and DRAGGING does nothing.
                if (!slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.DRAGGING) && !slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED) && !slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {
                    adjustPanelHeight(false, slidingPanel);
                    isPanelHidden = false;
                } else if (slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else if (slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.COLLAPSED) && baseButtonsLayout.getVisibility() == View.VISIBLE) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                } else if (!slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.DRAGGING) && !slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    adjustPanelHeight(false, slidingPanel);
                    isPanelHidden = false;
                }

            }
            break;

            // Closing the info card resets the highlighted server and site icons by removing and
            // re-adding those markers with their normal icons. The server marker is reset only when
            // addRouteMarkers has set it.
            case R.id.cross_button: {
                userServerLayout.setVisibility(View.GONE);
                //Reset the server marker icon
                if (serverMarker != null) {
                    serverMarker.remove();
                    serverMarker = googleMap.addMarker(new MarkerOptions()
                            .position(serverLatLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.server_black))
                            .anchor(0.55f, 0.55f));
                }


                //Reset the connected site marker icon
                if (connectedSiteMarker != null) {
                    connectedSiteMarker.remove();
                    connectedSiteMarker = googleMap.addMarker(new MarkerOptions()
                            .position(siteLatLng)
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.fan))
                            .anchor(0.55f, 0.55f));
                }
            }


            break;

            case R.id.map_server: {

                // The server icon re-reads the locations and acts only when both points exist. It
                // hides the keyboard, collapses an expanded panel after 300 ms, and reframes the
                // route markers if any were added.
                if (updateLocations()) {
                    hideAddressKeyboard();

                    Handler uiHandler = new Handler();
                    Runnable uiRunnable;
                    uiRunnable = new Runnable() {
                        public void run() {
                            if (getSlidingPanel(ResultFragment.this).getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                                getSlidingPanel(ResultFragment.this).setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                            }
                        }
                    };
                    uiHandler.postDelayed(uiRunnable, 300);

                    if (cameraMarkers != null && cameraMarkers.size() != 0) {
                        zoomToMarkers(cameraMarkers);

                    }

                }

            }
            break;
            case R.id.map_server_text: {
                // Same action for the server label next to the icon.
                if (updateLocations()) {
                    hideAddressKeyboard();

                    Handler uiHandler = new Handler();
                    Runnable uiRunnable;
                    uiRunnable = new Runnable() {
                        public void run() {
                            if (getSlidingPanel(ResultFragment.this).getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                                getSlidingPanel(ResultFragment.this).setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                            }
                        }
                    };
                    uiHandler.postDelayed(uiRunnable, 300);

                    if (cameraMarkers != null && cameraMarkers.size() != 0) {
                        zoomToMarkers(cameraMarkers);

                    }

                }

            }
            break;

            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity becomes appContext and is cast to HomeActivity, so this fragment can
        // only be attached to that activity.
        this.appContext = getActivity();
        this.homeActivity = (HomeActivity) appContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the screen in a fixed order, because later steps read views from bindViews and
        // fields from setupResultHeader. An exception anywhere in the sequence replaces this
        // fragment with the start page, while the method still returns whatever view was inflated,
        // possibly null.
        AppLogger.info(LOG_TAG, "onCreateView(ResultFragment)");
        this.layoutInflater = inflater;
        isTablet = getResources().getBoolean(R.bool.isTablet);
        try {
            inflateResultLayout(layoutInflater, container);
            bindViews(resultView);
            loadCellInfo();
            initMap();
            setupResultHeader();
            AppLogger.info("test ", "LOCtion check : " + updateLocations());
            updateServerIconState();
            // Bar failures are caught separately, so a bad speed map does not send the user to the
            // start page.
            try {
                updateProgressBars();
            } catch (Exception e) {

                e.printStackTrace();
            }
            redirectToHomeIfNeeded();
            populateResults();
            scheduleAutoExit();
        } catch (Exception exception) {
            AppUtils.replaceFragmentWithBackStack(getFragmentManager(), StartPageFragment.getInstance());
            exception.printStackTrace();
        }

        return resultView;
    }

    @Override
    public void onMapClick(LatLng arg0) {
        // Tapping the map shrinks the panel and hides the base buttons, unless the panel is being
        // dragged, is expanded or is already shrunk.
        if (!slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.DRAGGING) && !slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED) && !isPanelHidden) {
            adjustPanelHeight(true, slidingPanel);
            isPanelHidden = true;
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Takes over the map: it routes marker and map taps to this fragment and hides the
        // built-in zoom, toolbar and location buttons. When the feature flag is on and neither
        // location permission is granted, it returns early, so the load and camera listeners are
        // never set and no route or site markers appear.
        googleMap = map;
        if (googleMap == null) {
            Toast.makeText(appContext, "Unable to initialize Google map",
                    Toast.LENGTH_LONG).show();
            return;
        }

        // clear removes every marker and line already on the map.
        googleMap.clear();
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnMapClickListener(this);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        if (FeatureFlags.getInstance().isEnabled()) {

            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                googleMap.setMyLocationEnabled(true);

            } else {
                return;
            }
        }
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // The location-change listener is empty, so device movement does not update any field
        // here.
        googleMap
                .setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {

                    }
                });

        setupMapLoadedListener();
        setupCameraListener();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Highlights the tapped marker and fills the info card, but only when the gating flags
        // allow map work. Returning false leaves the map's default marker handling in place.
        if (!AppUtils.getInstance(appContext).isLsmrEnabled() && !HomeActivity.isResultPending && !HomeActivity.isTestStopping) {

            AppLogger.info(LOG_TAG, "UserServerLocation in onMarkerClick");

            // addRouteMarkers assigns userMarker only together with serverMarker, so the server
            // marker exists when the user pin is tapped. The server marker is re-added with its
            // normal icon to clear any earlier highlight.
            if (userMarker != null && marker.getId().equalsIgnoreCase(userMarker.getId())) {
                AppLogger.info(LOG_TAG, "UserServerLocation in onMarkerClick on userLocationClick ");
                //Reset the server marker icon
                serverMarker.remove();
                serverMarker = googleMap.addMarker(new MarkerOptions()
                        .position(serverLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.server_black))
                        .anchor(0.55f, 0.55f));

                updateMarkerInfo("userMarker");


            } else if (serverMarker != null && marker.getId().equalsIgnoreCase(serverMarker.getId())) {
                // A marker is highlighted by removing it and adding a new marker with a blue icon
                // at the same point. The new marker replaces the field, so later id comparisons
                // use it.
                AppLogger.info(LOG_TAG, "UserServerLocation in onMarkerClick on serverLocationClick ");
                //Make server marker appear blue
                serverMarker.remove();
                serverMarker = googleMap.addMarker(new MarkerOptions()
                        .position(serverLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.server_blue))
                        .anchor(0.55f, 0.55f));


                updateMarkerInfo("serverMarker");


            } else if (connectedSiteMarker != null && marker.getId().equalsIgnoreCase(connectedSiteMarker.getId())) {
                AppLogger.info(LOG_TAG, "Connected site clicked");

                //Make site marker appear blue
                connectedSiteMarker.remove();
                connectedSiteMarker = googleMap.addMarker(new MarkerOptions()
                        .position(siteLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.fan_blue_new))
                        .anchor(0.55f, 0.55f));
                updateMarkerInfo("siteMarker");

            }
        }

        return false; // Whether we have consumed the event or not
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 103 belongs to the share permission, as the toast text shows. Only the
        // first result decides which toast appears.
        switch (requestCode) {
            case 103: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(appContext,
                            "Now you can share result!",
                            Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(appContext,
                            "Permission Denied",
                            Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        Log.d(LOG_TAG, "onResume()");
        super.onResume();
        // On each resume, HomeActivity's uiHandler gets messages 1 and 4 and the soft keyboard is
        // kept hidden. Any failure, such as a detached activity, is ignored.
        try {
            if (homeActivity != null) {
                if (homeActivity.uiHandler != null) {
                    homeActivity.uiHandler.sendEmptyMessage(1);
                }
                homeActivity.uiHandler.sendEmptyMessage(4);
            }
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            );
        } catch (Exception exception) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(LOG_TAG, "onStop()");
    }

    @Override
    public void onDestroyView() {
        // Clearing isResultActive here stops a pending auto-exit from pressing back after the view
        // is gone.
        isResultActive = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears the singleton only if it still points to this object, so a newer instance is not
        // dropped.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public final void addSiteMarkers() {

        // Runs 500 ms after the my-location button, and only once a single site marker exists. It
        // removes the first cluster marker and adds one marker per site: into siteMarkers when
        // download sites are off, or into duplicateSiteMarkers when only upload sites are off. If
        // both flags are still true, or both connectedSiteMarker and previousSiteMarker are set,
        // no site markers are added.
        if (siteMarker != null) {
            clusterMarkers.get(0).remove();

            clusteredView = false;
            siteMarkers.clear();
            duplicateSiteMarkers.clear();
            if (siteDetails != null) {
                if (connectedSiteMarker == null || previousSiteMarker == null) {
                    for (int i = 0; i < siteDetails.size(); i++) {
                        // siteMarker is set to null on each pass, so after the loop the zoom
                        // handler treats the single marker as gone.
                        siteMarker = null;
                        if (!showDownloadSites) {
                            connectedSiteMarker = googleMap.addMarker(new MarkerOptions()
                                    .position(
                                            new LatLng(siteDetails.get(i).getLatitude(),
                                                    siteDetails.get(i).getLongitude())

                                    )
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.fan)));
                            siteMarkers.add(connectedSiteMarker);
                        } else if (!showUploadSites) {
                            previousSiteMarker = googleMap.addMarker(new MarkerOptions()
                                    .position((new LatLng(siteDetails.get(i).getLatitude(), siteDetails.get(i).getLongitude())))
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.fan)));
                            duplicateSiteMarkers.add(previousSiteMarker);
                        }
                    }
                }
            }
        }
    }

    // Zoomed in: one marker per site; zoomed out: a single marker for all sites
    public final void updateSiteMarkersForZoom() {
        // At exactly zoom 13, the first branch wins whenever siteMarkersShown is false. Example:
        // zoom 15 with siteMarkersShown false and a single marker present removes that marker and
        // adds per-site markers. Zoom 10 with clusteredView false removes the per-site markers and
        // keeps one marker at the first site.
        if (googleMap != null && googleMap.getCameraPosition().zoom >= 13 && !siteMarkersShown) {
            if (siteMarker != null) {
                siteMarkers.clear();
                duplicateSiteMarkers.clear();
                clusteredView = false;
                if (siteDetails != null) {
                    if (clusterMarkers != null && clusterMarkers.size() > 0) {
                        siteMarker = null;
                        clusterMarkers.get(0).remove();
                        clusterMarkers.clear();
                    }
                    for (int i = 0; i < siteDetails.size(); i++) {
                        if (!showDownloadSites) {
                            // siteMarkersShown is set only when a marker is actually added. With
                            // both show flags still true, this branch runs but adds nothing, and
                            // it runs again on the next camera move.
                            siteMarkersShown = true;
                            connectedSiteMarker = googleMap.addMarker(new MarkerOptions()
                                    .position(
                                            new LatLng(siteDetails.get(i).getLatitude(),
                                                    siteDetails.get(i).getLongitude()))
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.fan)));

                            siteMarkers.add(connectedSiteMarker);
                        } else if (!showUploadSites) {
                            siteMarkersShown = true;
                            previousSiteMarker = googleMap.addMarker(new MarkerOptions()
                                    .position((new LatLng(siteDetails.get(i).getLatitude(), siteDetails.get(i).getLongitude())))
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.fan)));
                            duplicateSiteMarkers.add(previousSiteMarker);
                        }
                    }
                }
            }
        } else if (googleMap != null && googleMap.getCameraPosition().zoom <= 13 && !clusteredView) {
            if (siteDetails != null && siteDetails.size() > 0) {
                clusteredView = true;
                for (Marker clusterMarker : clusterMarkers) {
                    clusterMarker.remove();
                }
                clusterMarkers.clear();
                // The single zoomed-out marker stands at the first site's position and becomes
                // both siteMarker and the only cluster marker.
                siteMarker = googleMap.addMarker(new MarkerOptions()
                        .position(
                                new LatLng(siteDetails.get(0).getLatitude(),
                                        siteDetails.get(0).getLongitude()))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.fan)));
                clusterMarkers.add(siteMarker);
                siteMarkersShown = false;
                for (int i = 0; i < siteDetails.size(); i++) {

                    // Per-site markers are removed by walking the site list by index, from
                    // siteMarkers when it has entries and from duplicateSiteMarkers otherwise.
                    if (siteMarkers != null && siteMarkers.size() > 0) {
                        siteMarkers.get(i).remove();
                    } else if (duplicateSiteMarkers != null && duplicateSiteMarkers.size() > 0) {
                        duplicateSiteMarkers.get(i).remove();
                    }
                }
            }
        }
    }

    /**
     * Copies the serving cell id and PCI from HomeActivity's test record, for the site matching in
     * SiteFetchThread.
     */
    public final void loadCellInfo() {
        if (HomeActivity.testHistory != null && HomeActivity.testHistory.getCellId() != null) {
            servingCellId = HomeActivity.testHistory.getCellId();
            Log.d("site", " cellid" + servingCellId);
        }
        if (HomeActivity.testHistory.getPci() != null) {
            sapId = HomeActivity.testHistory.getPci();
        }
    }


    /**
     * Fetches nearby sites off the main thread and draws them through the main looper, because
     * GoogleMap calls must run on the main thread. It runs only after updateLocations has set
     * userLatLng, but it queries with the last device location, not the test location. The raw
     * JSON is kept on testHistory and saved to the database before any marker is drawn.
     */
    public class SiteFetchThread extends Thread {
        public String siteResponse;

        @Override
        public void run() {
            try {
                if (userLatLng != null) {
                    Location location = LocationProvider.getInstance(getAppContext(ResultFragment.this)).getLastLocation();
                    ServerClient client = new ServerClient(getAppContext(ResultFragment.this));
                    siteResponse = client.getSiteDetail(location.getLatitude(), location.getLongitude());
                    AppLogger.debug(LOG_TAG, "siteResponse :" + siteResponse);

                    Log.d("SiteDetail", "current location : latitude :" + userLat + " longtude :" + userLng);
                    Log.d("SiteDetail", "response :" + siteResponse);
                    if (siteResponse != null) {
                        // TypeToken keeps the generic list type, so Gson builds SiteDetailWrapper
                        // objects rather than plain maps.
                        Type listType = new TypeToken<List<SiteDetailWrapper>>() {
                        }.getType();
                        final List<SiteDetailWrapper> sitedetailholder = new Gson()
                                .fromJson(siteResponse, listType);
                        siteDetails = sitedetailholder;
                        getTestHistory(ResultFragment.this).setSites(siteResponse);
                        // The site JSON is written to this test's database row, so a saved result
                        // keeps its sites.
                        DbController.getInstance(getAppContext(ResultFragment.this)).updateHistorySites((long) getTestHistory(ResultFragment.this).getId().intValue(), getTestHistory(ResultFragment.this));
                        Log.d("sites", "siresresponse" + getTestHistory(ResultFragment.this).getSites());
                        Log.d("SiteDetail", "siteDetailHolder" + sitedetailholder.size());
                        final List<SiteDetailWrapper> sites = sitedetailholder;
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AppLogger.info(LOG_TAG, "setViewPagerOnUI thread");
                                if (sites != null) {
                                    // Each site in turn overwrites the site fields and then takes
                                    // one of three paths. A site at the same point as the one
                                    // before, but on another cell, is only logged. The site whose
                                    // cell equals the serving cell gets the route line, the
                                    // distance label and, once, a site marker. Any other site adds
                                    // one marker while upload sites are still shown. Example with
                                    // serving cell 101, site A on cell 100, then site B on cell
                                    // 101 at another point: A gets a marker and turns upload sites
                                    // off, and B becomes the connected site.
                                    for (int i = 0; i < sites.size(); i++) {
                                        Double previousSiteLat = getSiteLatitude(ResultFragment.this);
                                        Double previousSiteLong = getSiteLongitude(ResultFragment.this);
                                        setSiteLatitude(ResultFragment.this, sitedetailholder.get(i).getLatitude());
                                        setSiteLongitude(ResultFragment.this, sitedetailholder.get(i).getLongitude());
                                        setSiteCellId(ResultFragment.this, sitedetailholder.get(i).getCellid());
                                        setSiteId(ResultFragment.this, sitedetailholder.get(i).getPci());

                                        AppLogger.info(LOG_TAG, "siteLat & Long" + getSiteLatitude(ResultFragment.this) + "Long" + getSiteLongitude(ResultFragment.this));

                                        //Compare site markers wrt current test
                                        if (previousSiteLat != null && previousSiteLong != null &&
                                                previousSiteLat.doubleValue() == getSiteLatitude(ResultFragment.this).doubleValue() && previousSiteLong.doubleValue() == getSiteLongitude(ResultFragment.this).doubleValue()
                                                && getServingCellId(ResultFragment.this) != null && getSiteCellId(ResultFragment.this) != null
                                                && getServingCellId(ResultFragment.this).intValue() != getSiteCellId(ResultFragment.this).intValue()) {
                                            Log.d("site", " serverCellid " + getSiteCellId(ResultFragment.this) + " lat " + getSiteLatitude(ResultFragment.this) + "long " + getSiteLongitude(ResultFragment.this));
                                        } else if (getServingCellId(ResultFragment.this) != null && getSiteCellId(ResultFragment.this) != null
                                                && getServingCellId(ResultFragment.this).intValue() == getSiteCellId(ResultFragment.this).intValue()) {
                                            if (getSiteLatitude(ResultFragment.this) != null && getSiteLongitude(ResultFragment.this) != null) {
                                                // The eNB id is stripLowByte applied to the site's
                                                // cell id; the cell id itself is kept for the info
                                                // card.
                                                setEnbId(ResultFragment.this, AppUtils.getInstance(getAppContext(ResultFragment.this)).stripLowByte(getSiteCellId(ResultFragment.this)));
                                                setCellId(ResultFragment.this, getSiteCellId(ResultFragment.this));
                                                setSiteName(ResultFragment.this, sitedetailholder.get(i).getSapid());
                                                siteLatLng = new LatLng(sitedetailholder.get(i).getLatitude(), sitedetailholder.get(i).getLongitude());
                                                Log.d("site", "siteLat " + getSiteLatitude(ResultFragment.this) + " siteLong :" + getSiteLongitude(ResultFragment.this) + " latitude " + userLat + " longitude " + userLng + "Sapid" + getSiteName(ResultFragment.this) + " server cell id " + getSiteCellId(ResultFragment.this));

                                                triggerComputeSiteMidpoint(ResultFragment.this);
                                                // The green line runs from the test location to the
                                                // connected site, and its handle is kept in
                                                // serverPolyline.
                                                setServerPolyline(ResultFragment.this, googleMap.addPolyline(new PolylineOptions()
                                                        .add(new LatLng(userLat, userLng), new LatLng(getSiteLatitude(ResultFragment.this), getSiteLongitude(ResultFragment.this)))
                                                        .width(5).color(getActivity().getResources().getColor(R.color.DarkGreen))
                                                        .geodesic(true)));

                                                if (previousSiteMarker != null) {
                                                    previousSiteMarker.remove();
                                                }

                                                // Clearing the list drops only the references;
                                                // markers already on the map stay there.
                                                getClusterMarkers(ResultFragment.this).clear();

                                                if (isDownloadSitesShown(ResultFragment.this)) {
                                                    setDownloadSitesShown(ResultFragment.this, false);


                                                    siteMarker = getGoogleMap(ResultFragment.this)
                                                            .addMarker(new MarkerOptions().position(
                                                                    new LatLng(sitedetailholder.get(i).getLatitude(),
                                                                            sitedetailholder.get(i).getLongitude()))
                                                                    .icon(BitmapDescriptorFactory
                                                                            .fromResource(R.drawable.fan)));


                                                    getClusterMarkers(ResultFragment.this).add(siteMarker);
                                                    AppLogger.info(LOG_TAG, "value of duplicateSiteMapLatchMarkerList" + i + "Lat Lang"
                                                            + sitedetailholder.get(i).getLatitude() + " Long "
                                                            + sitedetailholder.get(i).getLongitude());
                                                }


                                                //Creating a marker
                                                distanceMarker = getGoogleMap(ResultFragment.this).addMarker(new MarkerOptions()
                                                        .position(siteMidLatLng)
                                                        .icon(AppUtils.getInstance(getAppContext(ResultFragment.this)).createMarkerIcon(
                                                                String.format(Locale.US, "%.2f", siteDistance) + " km",
                                                                getActivity().getResources().getColor(R.color.Black)
                                                        ))
                                                        .anchor(1, 1));

                                            }
                                        } else if (isUploadSitesShown(ResultFragment.this)) {
                                            // This upload branch also adds a marker only once,
                                            // because the flag is turned off as soon as the marker
                                            // is added.
                                            setUploadSitesShown(ResultFragment.this, false);


                                            siteMarker = getGoogleMap(ResultFragment.this)
                                                    .addMarker(new MarkerOptions().position(
                                                            new LatLng(sitedetailholder.get(i).getLatitude(),
                                                                    sitedetailholder.get(i).getLongitude()))
                                                            .icon(BitmapDescriptorFactory
                                                                    .fromResource(R.drawable.fan)));


                                            getClusterMarkers(ResultFragment.this).add(siteMarker);
                                            AppLogger.info(LOG_TAG, "value of" + i + "Lat Lang" + sitedetailholder.get(i).getLatitude() + " Long " + sitedetailholder.get(i).getLongitude());
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                Log.d(LOG_TAG, "Error  (Site Detail :)" + e.getMessage());
                e.printStackTrace();
            }
        }

    }

    /**
     * Sets the label point and the distance for the connected site. The label point uses the
     * siteLatitude and siteLongitude fields, while the distance uses siteLatLng. SiteFetchThread
     * sets both from the same site just before calling this.
     */
    public final void computeSiteMidpoint() {
        if (userLatLng != null && siteLatLng != null) {
            siteMidLatLng = AppUtils.getInstance(appContext).destinationPoint(userLatLng.latitude, userLatLng.longitude, siteLatitude, siteLongitude);
            siteDistance = AppUtils.getInstance(appContext).getDistanceInKm(userLatLng, siteLatLng);

            Log.d("site", " siteMidLatLng " + siteMidLatLng + " distanceBwUserAndSite " + siteDistance);
        }

    }


    /**
     * Panel height in dp for full tests: 155 + 10 + 10 + 10 = 185 on a phone, 303 on a tablet, or
     * 20 when minimalize is true. adjustPanelHeight converts the value to pixels.
     */
    public final int getPanelHeight(boolean minimalize) {
        int panelHeight;
        if (isTablet) {
            panelHeight = 275 + 10;
            panelHeight = panelHeight + 10 + 8;
        } else {
            panelHeight = 155 + 10;
            panelHeight = panelHeight + 10 + 10;

        }

        if (minimalize) {
            panelHeight = 10 + 10;
        }
        return panelHeight;
    }

    /**
     * Refreshes the server and user coordinates, then the route midpoint and distance, and reports
     * whether both points are known. The LatLng fields are replaced only when new coordinates are
     * present, so a null reading keeps the earlier point.
     */
    public final Boolean updateLocations() {
        serverLat = AppUtils.getInstance(appContext).getLatitude();
        serverLng = AppUtils.getInstance(appContext).getLongitude();

        if (serverLat != null && serverLng != null) {
            serverLatLng = new LatLng(serverLat, serverLng);
        }

        if (HomeActivity.testHistory.getLatitude() != null && HomeActivity.testHistory.getLongitude() != null) {
            userLat = HomeActivity.testHistory.getLatitude();
            userLng = HomeActivity.testHistory.getLongitude();
            userLatLng = new LatLng(userLat, userLng);
        }

        if (userLatLng != null && serverLatLng != null) {

            // destinationPoint gives the point used for the distance label, and getDistanceInKm
            // gives the distance shown there and on the info card.
            midpointLatLng = AppUtils.getInstance(appContext).destinationPoint(userLatLng.latitude, userLatLng.longitude, serverLatLng.latitude, serverLatLng.longitude);
            serverDistance = AppUtils.getInstance(appContext).getDistanceInKm(userLatLng, serverLatLng);

            return true;
        } else {
            return false;
        }

    }

    /**
     * Picks the fragment manager that holds the map: the activity's manager on API 19 and below,
     * and this fragment's child manager on newer versions. restartTest removes the map following
     * the same rule.
     */
    public final SupportMapFragment findMapFragment() {
        int sdkVersion = android.os.Build.VERSION.SDK_INT;

        Log.d(LOG_TAG, "sdk: " + sdkVersion);
        Log.d(LOG_TAG, "release: " + android.os.Build.VERSION.RELEASE);

        if (sdkVersion <= 19) {
            Log.d(LOG_TAG, "using getFragmentManager");
            FragmentManager fm = ((AppCompatActivity) appContext).getSupportFragmentManager();
            return (SupportMapFragment) fm
                    .findFragmentById(R.id.map_fragment_server);
        } else {
            Log.d(LOG_TAG, "using getChildFragmentManager");
            FragmentManager fm = getChildFragmentManager();
            return (SupportMapFragment) fm
                    .findFragmentById(R.id.map_fragment_server);

        }
    }

    /**
     * Panel height in dp for quick tests: 165 + 10, then + 10 + 20, giving 205 on a phone; 313 on
     * a tablet; 20 when minimalize is true.
     */
    public final int getPanelBaseHeight(boolean minimalize) {
        int panelHeight = 0;
        if (isTablet) {
            panelHeight = 285 + 10;
            panelHeight = panelHeight + 10 + 8;
        } else {
            panelHeight = 165 + 10;
            panelHeight = panelHeight + 10 + 20;

        }

        if (minimalize) {
            panelHeight = 10 + 10;
        }
        return panelHeight;
    }

    /**
     * Has two roles. While a test is stopping or its result is pending, it completes the record
     * with eNB and sector ids and an end time, sends it as JSON to the package of the stored
     * request, and finishes the activity. Otherwise it opens the history screen.
     */
    public final void openHistory() {
        if(HomeActivity.isTestStopping || HomeActivity.isResultPending) {
            try {
                Map<String, Integer> map = ((HomeActivity) appContext).paramIndexMap;
                if (map != null && map.size() > 0) {
                    // The index pair gives the eNB id and then the sector id. An empty map or any
                    // exception stores -9 for both, and a result with fewer than two entries
                    // leaves them unchanged.
                    Integer[] result = AppUtils.getInstance(appContext).parseIndexPair(map);
                    if (result != null && result.length > 1) {
                        testHistory.setENodeBId(result[0]);
                        testHistory.setSectorId(result[1]);
                    }
                } else {
                    testHistory.setENodeBId(-9);
                    testHistory.setSectorId(-9);
                }
            } catch (Exception e) {
                testHistory.setENodeBId(-9);
                testHistory.setSectorId(-9);
            }
            testHistory.setEndedOn(new Date().getTime());
            Gson gson = new Gson();
            String historyJson = gson.toJson(testHistory);
            sendResultBroadcast(historyJson);
            getActivity().finish();
        } else {
            Intent intent = new Intent(appContext, HistoryCombineActivity.class);
            intent.putExtra("flag", "SpeedtestFragment");
            startActivity(intent);
        }
    }

    /**
     * Must run before updateServerIconState, updateProgressBars and populateResults, which all
     * read the fields assigned here. uploadSpeeds takes HomeActivity.uploadSpeedMap and
     * downloadSpeeds takes HomeActivity.downloadSpeedMap. Both are the same map objects, not copies.
     */
    public final void setupResultHeader() {
        // The header title follows the test type. The header logo, made unclickable by
        // restartTest, opens the About screen again.
        if (HomeActivity.testType.equalsIgnoreCase("Quick Test")) {
            homeActivity.elapsedText.setText("Quick Test Result");
        } else {
            homeActivity.elapsedText.setText("Full Test Result");
        }
        HomeActivity.headerLogo.setClickable(true);
        HomeActivity.headerLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getAppContext(ResultFragment.this), AboutActivity.class);
                startActivity(intent);
            }
        });

        uploadSpeeds = HomeActivity.uploadSpeedMap;
        downloadSpeeds = HomeActivity.downloadSpeedMap;
        isResultActive = true;
        testHistory = HomeActivity.testHistory;
        // Bars are zeroed here, so any bar without an entry in the speed maps stays empty after
        // updateProgressBars.
        resetProgressBars();
    }

    /**
     * The static accessors below read or write the given fragment's fields directly; listeners and
     * SiteFetchThread call them with ResultFragment.this.
     */
    public static Integer getServingCellId(ResultFragment resultFragment) {
        return resultFragment.servingCellId;
    }

    /**
     * Returns the list itself, so callers add to and clear the fragment's own cluster markers.
     */
    public static List getClusterMarkers(ResultFragment resultFragment) {
        return resultFragment.clusterMarkers;
    }

    public static LatLng getCurrentLocation(ResultFragment resultFragment) {
        return resultFragment.currentLocation;
    }

    public static LinearLayout getBaseButtonsLayout(ResultFragment resultFragment) {
        return resultFragment.baseButtonsLayout;
    }

    public static Context getAppContext(ResultFragment resultFragment) {
        return resultFragment.appContext;
    }

    public static SlidingUpPanelLayout getSlidingPanel(ResultFragment resultFragment) {
        return resultFragment.slidingPanel;
    }

    public static GoogleMap getGoogleMap(ResultFragment resultFragment) {
        return resultFragment.googleMap;
    }

    public static boolean isPanelHiddenFor(ResultFragment resultFragment) {
        return resultFragment.isPanelHidden;
    }

    public static SupportMapFragment getMapFragment(ResultFragment resultFragment) {
        return resultFragment.mapFragment;
    }

    public static String getOperatorName(ResultFragment resultFragment) {
        return resultFragment.operatorName;
    }

    public static String getSiteName(ResultFragment resultFragment) {
        return resultFragment.siteName;
    }

    public static Integer getSiteCellId(ResultFragment resultFragment) {
        return resultFragment.siteCellId;
    }

    public static SharedPreferences getSettingsPrefs(ResultFragment resultFragment) {
        return resultFragment.settingsPrefs;
    }

    public static boolean isDownloadSitesShown(ResultFragment resultFragment) {
        return resultFragment.showDownloadSites;
    }

    public static boolean isUploadSitesShown(ResultFragment resultFragment) {
        return resultFragment.showUploadSites;
    }

    public static Double getSiteLatitude(ResultFragment resultFragment) {
        return resultFragment.siteLatitude;
    }

    public static Double getSiteLongitude(ResultFragment resultFragment) {
        return resultFragment.siteLongitude;
    }

    public static TestHistory getTestHistory(ResultFragment resultFragment) {
        return resultFragment.testHistory;
    }

    public static void setCellId(ResultFragment resultFragment, Integer cellId) {
        resultFragment.cellId = cellId;
    }

    public static void setEnbId(ResultFragment resultFragment, Integer enbId) {
        resultFragment.enbId = enbId;
    }

    public static void setSiteId(ResultFragment resultFragment, Integer siteId) {
        resultFragment.siteId = siteId;
    }

    public static void setCurrentLocation(ResultFragment resultFragment, LatLng latLng) {
        resultFragment.currentLocation = latLng;
    }

    public static void setServerPolyline(ResultFragment resultFragment, Polyline polyline) {
        resultFragment.serverPolyline = polyline;
    }

    public static void setSiteName(ResultFragment resultFragment, String siteName) {
        resultFragment.siteName = siteName;
    }

    public static void setSiteCellId(ResultFragment resultFragment, Integer siteCellId) {
        resultFragment.siteCellId = siteCellId;
    }

    public static void setSettingsPrefs(ResultFragment resultFragment, SharedPreferences sharedPreferences) {
        resultFragment.settingsPrefs = sharedPreferences;
    }

    public static void setDownloadSitesShown(ResultFragment resultFragment, boolean shown) {
        resultFragment.showDownloadSites = shown;
    }

    public static void setUploadSitesShown(ResultFragment resultFragment, boolean shown) {
        resultFragment.showUploadSites = shown;
    }

    public static void setSiteLatitude(ResultFragment resultFragment, Double latitude) {
        resultFragment.siteLatitude = latitude;
    }

    public static void setSiteLongitude(ResultFragment resultFragment, Double longitude) {
        resultFragment.siteLongitude = longitude;
    }

    /**
     * Static forwarders to the instance methods, called from anonymous listeners and
     * SiteFetchThread.
     */
    public static void triggerAddRouteMarkers(ResultFragment resultFragment) {
        resultFragment.addRouteMarkers();
    }

    public static void triggerAddSiteMarkers(ResultFragment resultFragment) {
        resultFragment.addSiteMarkers();
    }

    public static void triggerZoomUpdate(ResultFragment resultFragment) {
        resultFragment.updateSiteMarkersForZoom();
    }

    public static void triggerComputeSiteMidpoint(ResultFragment resultFragment) {
        resultFragment.computeSiteMidpoint();
    }

    public static String getLogTag() {
        return LOG_TAG;
    }
}
