/*
 * Displays one saved speed-test record, passed in as a serialized TestHistory extra, on a results
 * screen with a sliding panel over a map. onCreate picks a layout from the test type and screen,
 * binds the views, and then fills several areas from the record: the throughput gauges, the
 * latency and browse-time figures, the per-point progress bars, and a signal panel chosen by the
 * record's network type. The user and server coordinates are resolved before the map exists and
 * are drawn as markers and a line once the map has loaded. For certain operator names, a
 * background thread then parses the record's stored site list and posts site markers back to the
 * main thread. Marker taps and panel buttons swap marker icons and open a location info card, and
 * the permission callback handles location and storage results.
 */
package com.welvador.nvengineer.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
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
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.SiteDetailWrapper;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.nvengineer.customgauge.CustomGauge;
import com.welvador.nvengineer.slidingPanel.SlidingUpPanelLayout;
import com.welvador.nvengineer.slidingPanel.SlidingUpPanelLayout.PanelSlideListener;
import com.welvador.nvengineer.slidingPanel.SlidingUpPanelLayout.PanelState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.HardwareInfo;
import unnamed.FeatureFlags;
import unnamed.LocationProvider;
import unnamed.PermissionRequester;

/**
 * Implements the button, marker-click, map-click and map-ready callbacks itself, so every listener
 * registered here points back to this instance and onClick tells the views apart by their id.
 */
public class HistoryViewTestResult extends AppCompatActivity implements OnClickListener,
    OnMarkerClickListener, OnMapClickListener, OnMapReadyCallback {

  /**
   * Tag for both Log and AppLogger output, taken from the simple class name.
   */
  public final String TAG = HistoryViewTestResult.class.getSimpleName();
  // To track the scrsn sze dynamcally.
  public boolean smallScreen, dpi240, dpi320, dpi480, dpi640;
  /**
   * Read from the R.bool.isTablet resource in onCreate; a tablet never gets the xxxhdpi full-test
   * layout.
   */
  public boolean tablet;

  // Result layout views.
  public TextView downloadValue, uploadValue;
  public TextView minDownloadText, maxDownloadText, minUploadText, maxUploadValue;
  public TextView downloadLabel, uploadLabel, pciHeader, lacHeaderText;
  public ProgressBar currentDownloadBar, currentUploadBar;
  /**
   * Both gauges receive the average rate capped at 100 and are coloured by the network-type
   * thresholds in updateResultViews.
   */
  public CustomGauge downloadGauge, uploadGauge;
  public ImageView mapServerIcon;
  public TextView minLatencyText;
  public TextView latencyText;
  public TextView maxLatencyText;
  public TextView jitterValue;
  public TextView packetLossValue;
  public TextView googleBrowseTime;
  public TextView facebookBrowseTime;
  public TextView youtubeBrowseTime;
  public TextView downloadUnit;
  public TextView uploadUnit;
  public TextView operatorNameText;
  public TextView testTimeText;
  public TextView modelText;
  public TextView addressText;
  public TextView latText, lonText;
  public TextView serverAddressText;
  public TextView mapServerText;
  public TextView userLocationHeader, userLocationDistance;
  public TextView userLocationText, latLongText;
  /**
   * For a recognised network type, updateSignalLayouts makes exactly one of these two visible: the
   * mobile view for the 2G, 3G, LTE and NR types, and the Wi-Fi view for Wifi.
   */
  public HorizontalScrollView mobileScrollView, wifiScrollView;

  // Advance Mode Layout
  public LinearLayout advanceModeOnLayout, advanceModeOffLayout;
  public LinearLayout qualityLayout;
  public LinearLayout signalLayout;

  /**
   * Per-technology signal layouts; updateSignalLayouts shows the one that matches the network type
   * and hides the other three.
   */
  public LinearLayout wifiCirclesLayout;
  public LinearLayout circles2gLayout;
  public LinearLayout circles3gLayout;
  public LinearLayout circlesLteLayout;
  public LinearLayout wifiSnrBgLayout;
  public LinearLayout rscpBgLayout;
  public LinearLayout ecnoBgLayout;
  public LinearLayout rxLevel2gLayout;
  public LinearLayout rxQuality2gLayout;
  public LinearLayout lteRssiBgLayout;
  public LinearLayout lteSinrBgLayout;
  public LinearLayout lteRsrpBgLayout;
  public LinearLayout lteRsrqBgLayout;
  public LinearLayout wifiRssiBgLayout;
  public TextView bandInfoText;

  public ImageView crossButton;
  public TextView netType;
  public TextView pciHeaderText;
  public TextView signalText;
  public TextView qualityText;
  public TextView operatorText;
  public TextView gpsStatusText;
  public TextView pciText;

  /**
   * Label switched between "eNB" for LTE and "gNB" for NR, beside enbText, which holds the value
   * derived from the cell id.
   */
  public TextView tvGnbEnb;
  public TextView mccText;
  public TextView mncText;
  /**
   * cgiNwText shows the raw cell id number, while cgiText is the row label, switched between "CGI"
   * and "NCI".
   */
  public TextView cgiNwText, cgiText;
  public TextView lacText;
  public TextView cellIdText;
  public TextView enbText;
  public TextView channelText;

  public TextView ssidText;
  public TextView bssidText;
  public TextView connectionStatusText;
  public TextView internalIpText;
  public TextView frequencyText;
  public TextView wifiBandText;
  public TextView wifiSignalBandText;

  public TextView lteRssiText;
  public TextView lteRsrpText;
  public TextView lteSinrText;
  public TextView lteRsrqText;
  public TextView rscpText;
  public TextView ecnoText;
  public TextView rxLevelText;
  public TextView rxQualityText;
  public TextView wifiRssiText;
  public TextView linkSpeedText;
  public TextView snrText;

  // Panel specfic
  public ImageButton myLocationButton;
  public LinearLayout latencyLayout;
  public LinearLayout downloadBgLayout;
  public LinearLayout uploadBgLayout;
  public LinearLayout gaugeLeftLayout, gaugeRightLayout;
  public LinearLayout currentResultLayout;

  /**
   * Starts expanded with a 33 dp peek height; slideArrowButton toggles it, and the arrow's
   * rotation follows the state through the listener in setupSlidingPanel.
   */
  public SlidingUpPanelLayout slidingPanel;
  public ImageButton slideArrowButton;

  public LinearLayout lteRssiLayout;
  public LinearLayout lteSinrLayout;
  public LinearLayout lteRsrpLayout;
  public LinearLayout lteRsrqLayout;
  public LinearLayout mainQualityLayout;
  public LinearLayout mainSignalLayout;
  public LinearLayout mainChannelLayout;
  public LinearLayout mainWifiBandLayout;
  public LinearLayout enbLayout;
  public LinearLayout cgiLayout;
  public LinearLayout bandInfoLayout;
  public TextView networkLabel;

  public LinearLayout historyViewLayout;

  public InputMethodManager inputMethodManager;

  /**
   * Null until onMapReady runs, and getMapAsync only delivers that after onCreate returns, so code
   * outside the map callbacks must check it before use.
   */
  public GoogleMap googleMap;
  public SupportMapFragment mapFragment;
  public LatLng myLocationLatLng;
  /**
   * Each is built in initMap only when both the latitude and the longitude of that point are
   * present. While either is null, no markers, line or server distance are produced.
   */
  public LatLng serverLatLng = null, userLatLng = null;
  /**
   * The record on screen, read from the "HistoryBean" intent extra; almost every method reads it
   * and none replaces it.
   */
  public TestHistory testHistory = null;
  /**
   * networkName is set from the operator in updateResultViews and later decides whether site
   * details load. radioType is set at the top of updateSignalSection, before the populate methods
   * pass it to AppUtils.
   */
  public String networkName, siteName, radioType;
  /**
   * Receives only the user and server markers in drawMarkers; the map-server click handlers fit
   * the camera to this list.
   */
  public List<Marker> markers = new ArrayList<Marker>();
  public Marker userMarker = null;
  /**
   * serverMarker is replaced rather than recoloured on each highlight: the old marker is removed
   * and a new one is added with a different icon, so its id changes each time.
   */
  public Marker serverMarker = null;
  public Marker serverDistanceMarker = null;
  public Typeface narrowTypeface;
  /**
   * siteLatLng is the connected site's position; siteMidpoint and serverMidpoint are where the
   * distance labels for the site line and the server line are placed.
   */
  public LatLng siteLatLng = null, siteMidpoint = null, serverMidpoint = null;
  public Marker otherSiteMarker = null;
  public Marker connectedSiteMarker = null;
  /**
   * Filled per site by SiteDetailTask. siteEnbId and siteCellIdDisplay are kept only for the site
   * whose cell id matches the user's, and they appear in the site info card.
   */
  public Integer siteEnbId, siteCellId, siteCellIdDisplay, siteCellIdAlt;
  /**
   * Coordinates of the site processed last in the SiteDetailTask loop, kept between iterations so
   * each site can be compared with the one before it.
   */
  public Double siteLat, siteLon;
  public Polyline routePolyline;
  public Marker siteDistanceMarker = null;
  /**
   * Distances in kilometres from AppUtils.getDistanceInKm, printed on the map labels and in the
   * server info card.
   */
  public Double siteDistance = null, serverDistance = null;

  /**
   * The selected state of these five buttons draws the rating; setStarRating selects the first n
   * of them.
   */
  public ImageButton starButton1;
  public ImageButton starButton2;
  public ImageButton starButton3;
  public ImageButton starButton4;
  public ImageButton starButton5;
  public ImageButton shareButton;

  // Site Info
  public Integer userCellId = null;
  /**
   * userCellId above and userPci are copied from the record by readCellIds. userCellId is the
   * value SiteDetailTask matches against each site's cell id to find the connected site.
   */
  public Integer userPci = null;
  /**
   * Assigned on the SiteDetailTask thread with the parsed site list.
   */
  public List<SiteDetailWrapper> siteDetails;
  public LinearLayout userLocationLayout;
  /**
   * The activity itself, stored at the start of onCreate before any other setup, so that helpers
   * and listeners can use it.
   */
  public Context context;
  public TextView androidIdText;
  public TextView bandNameText;
  public LinearLayout actionBarLayout;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    tablet = context.getResources().getBoolean(R.bool.isTablet);
    Intent intent = getIntent();
    // Every later step reads this record, so the activity expects the extra to be set when it is
    // started.
    testHistory = (TestHistory) intent.getSerializableExtra("HistoryBean");

    // Quick Test and NotificationTest records, compared ignoring case, use the quick-test layout;
    // any other test type gets a full-test layout.
    if (testHistory.getActiveTestType() != null &&
        ("Quick Test".equalsIgnoreCase(testHistory.getActiveTestType()) ||
            "NotificationTest".equalsIgnoreCase(testHistory.getActiveTestType()))) {
      setContentView(R.layout.layout_history_quick_test_result);
    } else {
      // The xxxhdpi variant is chosen only when the screen is exactly 1440 px wide, the device is
      // not a tablet, and HomeActivity has not already flagged the device as xxxhdpi.
      if (!HomeActivity.isDeviceXXXHdpi && !tablet &&
          (AppUtils.getScreenWidth(context) == 1440)) {
        setContentView(R.layout.layout_history_xxxhdpi_full_test_result);
      } else {
        setContentView(R.layout.layout_history_full_test_result);
      }
    }
    // Order matters here. Views are bound first, readCellIds and initMap then fill userCellId,
    // userLatLng and serverLatLng, and updateResultViews relies on serverLatLng to decide whether
    // the map-server icon is clickable.
    initNetworkViews();
    initViews();
    readCellIds();
    initMap();
    updateResultViews();

    // Bars are zeroed before the stored points are applied, so bars without a point stay empty. A
    // malformed point list throws out of updateProgressBars and is caught here. Any bars not yet
    // reached stay at zero, including every upload bar when the download list is the one that
    // fails.
    resetProgressBars();
    showAdvancedMode(HomeActivity.isAdvanceMode);
    try {
      updateProgressBars();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    // The server label position and distance must exist before onMapLoaded calls drawMarkers.
    // Because the map callbacks arrive after onCreate, computing them here is early enough.
    if (userLatLng != null && serverLatLng != null) {
      serverMidpoint =
          AppUtils.getInstance(context).destinationPoint(testHistory.getLatitude(),
              testHistory.getLongitude(), testHistory.getServerlatitude(),
              testHistory.getServerlongitude());
      serverDistance =
          AppUtils.getInstance(context).getDistanceInKm(userLatLng, serverLatLng);
    }

    // Runs last; it sets radioType and fills the signal panel for that type.
    updateSignalSection();
  }

  //Show and hide Layout in Result and Advanced Panel according to Technology.
  public final void updateSignalLayouts(String radioTypes) {
    if (radioTypes != null) {
      if (radioTypes.equalsIgnoreCase("2G")) {
        mobileScrollView.setVisibility(View.VISIBLE);
        wifiScrollView.setVisibility(View.GONE);
        circles2gLayout.setVisibility(View.VISIBLE);
        circles3gLayout.setVisibility(View.GONE);
        circlesLteLayout.setVisibility(View.GONE);
        wifiCirclesLayout.setVisibility(View.GONE);
      } else if (radioTypes.equalsIgnoreCase("3G")) {
        mobileScrollView.setVisibility(View.VISIBLE);
        wifiScrollView.setVisibility(View.GONE);
        circles2gLayout.setVisibility(View.GONE);
        circles3gLayout.setVisibility(View.VISIBLE);
        circlesLteLayout.setVisibility(View.GONE);
        wifiCirclesLayout.setVisibility(View.GONE);
      } else if (radioTypes.equalsIgnoreCase("LTE") ||
          radioTypes.equalsIgnoreCase("NR") ||
          radioTypes.equalsIgnoreCase("NR NSA")) {
        mobileScrollView.setVisibility(View.VISIBLE);
        wifiScrollView.setVisibility(View.GONE);
        circles2gLayout.setVisibility(View.GONE);
        circles3gLayout.setVisibility(View.GONE);
        circlesLteLayout.setVisibility(View.VISIBLE);
        wifiCirclesLayout.setVisibility(View.GONE);
      } else if (radioTypes.equalsIgnoreCase("Wifi")) {
        wifiScrollView.setVisibility(View.VISIBLE);
        mobileScrollView.setVisibility(View.GONE);
        circles2gLayout.setVisibility(View.GONE);
        circles3gLayout.setVisibility(View.GONE);
        circlesLteLayout.setVisibility(View.GONE);
        wifiCirclesLayout.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * The SSID field shows the client operator name when the record has one and falls back to the
   * stored SSID otherwise. Each value is written only when present, so a missing one keeps
   * whatever text the layout had.
   */
  public final void populateWifiInfo() {
    String ssid;
    if (testHistory.getClientOperatorName() != null) {
      ssid = testHistory.getClientOperatorName();
    } else {
      ssid = testHistory.getSsid();
    }
    String bssid = testHistory.getBssid();
    String band = testHistory.getBand();
    String ip = testHistory.getInternalIp();
    Integer frequency = testHistory.getFrequency();
    networkLabel.setText("Network");

    Integer channel = testHistory.getChannel();
    if (channel != null) {
      channelText.setText(String.valueOf(channel));
    }
    if (ssid != null) {
      ssidText.setText(ssid);
    }
    if (bssid != null) {
      bssidText.setText(bssid);
    }
    if (ip != null) {
      internalIpText.setText(ip);
    }
    if (frequency != null) {
      frequencyText.setText(frequency + " MHz");
    }
    if (band != null) {
      wifiSignalBandText.setText(band);
    }
    // The connection status is always written as "Connected", whatever the record holds.
    connectionStatusText.setText("Connected");
  }

  /**
   * 2G has no PCI, eNB or CGI rows. The PCI row is hidden through pciText's parent, which the cast
   * requires to be a LinearLayout, and a missing LAC or cell id shows "-".
   */
  public final void populate2GNetwork() {
    Integer lac = testHistory.getLac();
    Integer cellId = testHistory.getCellId();
    LinearLayout pciHierarchy = (LinearLayout) pciText.getParent();
    pciHierarchy.setVisibility(View.GONE);
    lacHeaderText.setText("LAC");
    enbLayout.setVisibility(View.GONE);
    cgiLayout.setVisibility(View.GONE);

    if (lac != null) {
      lacText.setText(String.valueOf(lac));
    } else {
      lacText.setText("-");
    }

    if (cellId != null) {
      cellIdText.setText(String.valueOf(cellId));
    } else {
      cellIdText.setText("-");
    }

    // The band row is hidden for 2G and is left for the LTE and NR methods to manage.
    bandInfoLayout.setVisibility(View.GONE);
  }

  /**
   * The PCI row is reused to show the PSC, with its header relabelled. LAC, cell id and PSC each
   * show "-" when the record lacks them.
   */
  public final void populate3GNetwork() {
    LinearLayout pciHierarchy = (LinearLayout) pciText.getParent();
    pciHierarchy.setVisibility(View.VISIBLE);
    pciHeader.setText("PSC");
    lacHeaderText.setText("LAC");
    enbLayout.setVisibility(View.GONE);
    cgiLayout.setVisibility(View.GONE);
    Integer lac = testHistory.getLac();
    Integer cellId = testHistory.getCellId();
    Integer psc = testHistory.getPsc();
    if (lac != null) {
      lacText.setText(String.valueOf(lac));
    } else {
      lacText.setText("-");
    }
    if (cellId != null) {
      cellIdText.setText(String.valueOf(cellId));
    } else {
      cellIdText.setText("-");
    }
    if (psc != null) {
      pciText.setText(String.valueOf(psc));
    } else {
      pciText.setText("-");
    }
    bandInfoLayout.setVisibility(View.GONE);
  }

  /**
   * The TAC goes into the LAC row, whose header is relabelled "TAC". Integer.MAX_VALUE is treated
   * like null, as unavailable, and shows "-".
   */
  public final void populateLteNetwork() {
    LinearLayout pciHierarchy = (LinearLayout) pciText.getParent();
    pciHierarchy.setVisibility(View.VISIBLE);
    pciHeader.setText("PCI");
    lacHeaderText.setText("TAC");
    enbLayout.setVisibility(View.VISIBLE);
    cgiLayout.setVisibility(View.VISIBLE);
    bandNameText.setText("Frequency");
    cgiText.setText("CGI");
    tvGnbEnb.setText("eNB");
    Integer lac = testHistory.getTac();
    Integer cellId = testHistory.getCellId();
    String channel = testHistory.getBand();
    Integer pci = testHistory.getPci();
    String operator = testHistory.getClientOperatorName();

    if (lac != null && !(Integer.MAX_VALUE == lac)) {
      lacText.setText(String.valueOf(lac));
    } else {
      lacText.setText("-");
    }
    // The raw cell id goes to cgiNwText. AppUtils.getCellIdComponentInt splits it into the eNB
    // part and the part shown in the cell id row, both keyed by radioType, which
    // updateSignalSection has already set.
    if (cellId != null && !(Integer.MAX_VALUE == cellId)) {
      cgiNwText.setText(String.valueOf(cellId));
      String enb = AppUtils.getCellIdComponentInt(cellId, "EnodeB", radioType);
      enbText.setText(enb);
      String cgi = AppUtils.getCellIdComponentInt(cellId, "CGI", radioType);
      cellIdText.setText(cgi);
    } else {
      cellIdText.setText("-");
      enbText.setText("-");
      cgiNwText.setText("-");
    }
    if (pci != null && !(Integer.MAX_VALUE == pci)) {
      pciText.setText(String.valueOf(pci));
    } else {
      pciText.setText("-");
    }
    // The band row is shown only when the lower-cased operator name contains the fixed substring
    // tested here. The band then comes from AppUtils.getBandFromCgi on the cell id: "invalid_band"
    // shows as "-", and a null band leaves the text unchanged. With no operator name, the row is
    // not touched at all.
    if (operator != null) {
      if (operator.toLowerCase().contains("jio")) {
        bandInfoLayout.setVisibility(View.VISIBLE);
        if (cellId != null) {
          String band = AppUtils.getInstance(context).getBandFromCgi(cellId);
          if (band != null) {
            if (band.equalsIgnoreCase("invalid_band")) {
              bandInfoText.setText("-");
            } else {
              bandInfoText.setText(band);
            }
          }
        }
      } else {
        bandInfoLayout.setVisibility(View.GONE);
        bandInfoText.setText("-");
      }
    }
  }

  /**
   * Uses the same rows as LTE, relabelled "Band", "NCI" and "gNB". It reads the 64-bit 5G cell id
   * with Long.MAX_VALUE as its unavailable value, while TAC and PCI still use Integer.MAX_VALUE.
   */
  public final void populateNrNetwork() {
    LinearLayout pciHierarchy = (LinearLayout) pciText.getParent();

    pciHierarchy.setVisibility(View.VISIBLE);
    pciHeader.setText("PCI");
    lacHeaderText.setText("TAC");
    enbLayout.setVisibility(View.VISIBLE);
    cgiLayout.setVisibility(View.VISIBLE);
    bandNameText.setText("Band");
    cgiText.setText("NCI");
    tvGnbEnb.setText("gNB");
    Integer tac = testHistory.getTac();
    Long cgi = testHistory.getCellId5G();
    String chnl = testHistory.getBand();
    Integer pci = testHistory.getPci();
    String operator = testHistory.getClientOperatorName();

    if (tac != null && !(Integer.MAX_VALUE == tac)) {
      lacText.setText(String.valueOf(tac));
    } else {
      lacText.setText("-");
    }
    // The long cell id is split by AppUtils.getCellIdComponentLong in the same way the LTE path
    // splits the int id, with radioType choosing how.
    if (cgi != null && !(Long.MAX_VALUE == cgi)) {
      cgiNwText.setText(String.valueOf(cgi));
      String enb = AppUtils.getCellIdComponentLong(cgi, "EnodeB", radioType);
      enbText.setText(enb);
      String cgi1 = AppUtils.getCellIdComponentLong(cgi, "CGI", radioType);
      cellIdText.setText(cgi1);
    } else {
      cellIdText.setText("-");
      enbText.setText("-");
      cgiNwText.setText("-");
    }
    if (pci != null && !(Integer.MAX_VALUE == pci)) {
      pciText.setText(String.valueOf(pci));
    } else {
      pciText.setText("-");
    }
    // Unlike LTE, the band row appears for any operator name and shows the record's stored band
    // string. A null band or a null operator hides the row and resets its text to "-".
    if (operator != null) {
      bandInfoLayout.setVisibility(View.VISIBLE);
      String band = testHistory.getBand();
      if (band != null) {
        if (band.equalsIgnoreCase("invalid_band")) {
          bandInfoText.setText("-");
        } else {
          bandInfoText.setText(band);
        }
      } else {
        bandInfoLayout.setVisibility(View.GONE);
        bandInfoText.setText("-");
      }
    } else {
      bandInfoLayout.setVisibility(View.GONE);
      bandInfoText.setText("-");
    }
  }

  /**
   * Dispatches on the record's network type, ignoring case. Each branch picks the signal layouts,
   * fills the network rows, and then shows the primary signal value and that type's quality
   * metrics. A null or unrecognised type leaves the panel as the layout defines it.
   */
  public final void updateSignalSection() {
    radioType = testHistory.getType();
    if (radioType != null) {
      updateSignalLayouts(radioType);
      if (radioType.equalsIgnoreCase("2G")) {
        mainChannelLayout.setVisibility(View.GONE);
        populate2GNetwork();
        showSignalValue(rxLevel2gLayout,
            rxLevelText, testHistory.getAvgRxLevel(), radioType);
        showRxQuality(testHistory.getAvgRxquality());
        updateOperatorInfo();
      } else if (radioType.equalsIgnoreCase("3G")) {
        mainChannelLayout.setVisibility(View.GONE);
        populate3GNetwork();
        showSignalValue(rscpBgLayout,
            rscpText,
            testHistory.getAvgRscp(), radioType);
        showEcno(testHistory.getAvgEcNo());
        updateOperatorInfo();
      } else if (radioType.equalsIgnoreCase("LTE")) {
        mainChannelLayout.setVisibility(View.GONE);
        populateLteNetwork();
        showSignalValue(lteRsrpBgLayout, lteRsrpText,
            testHistory.getAvgRsrp(), radioType);
        showRssi(testHistory.getAvgRssi());
        showSinr(testHistory.getAvgSinr());
        showRsrq(testHistory.getAvgRsrq());
        updateOperatorInfo();
      } else if (radioType.equalsIgnoreCase("WiFi")) {
        // Wi-Fi shows the channel and Wi-Fi band rows, hides the quality row, and skips
        // updateOperatorInfo, so the MCC and MNC rows keep their layout text.
        mainChannelLayout.setVisibility(View.VISIBLE);
        mainQualityLayout.setVisibility(View.GONE);
        mainWifiBandLayout.setVisibility(View.VISIBLE);
        populateWifiInfo();
        showSignalValue(wifiRssiBgLayout,
            wifiRssiText,
            testHistory.getWifiAvgRssi(), radioType);
        if (testHistory.getAvgLinkspeed() != null) {
          // The link speed is truncated, not rounded, by intValue; for example 72.9 shows "72".
          linkSpeedText.setText(String.valueOf(testHistory.getAvgLinkspeed().intValue()));
        }
        showWifiSnr(testHistory.getAvgSnr());
      } else if (radioType.equalsIgnoreCase("NR") ||
          radioType.equalsIgnoreCase("NR NSA")) {
        mainChannelLayout.setVisibility(View.GONE);
        populateNrNetwork();
        showSignalValue(lteRsrpBgLayout, lteRsrpText,
            testHistory.getAvgRsrp(), radioType);
        showRssi(testHistory.getAvgRssi());
        showSinr(testHistory.getAvgSinr());
        showRsrq(testHistory.getAvgRsrq());
        updateOperatorInfo();
      }
    }
  }

  /**
   * Selects the first n of the five star buttons for n from 1 to 5; any other value leaves them as
   * they were. The comparisons unbox the Integer, so callers pass a non-null rating, as
   * updateResultViews does.
   */
  public final void setStarRating(Integer starRatings) {
    if (starRatings == 1) {
      starButton1.setSelected(true);
      starButton2.setSelected(false);
      starButton3.setSelected(false);
      starButton4.setSelected(false);
      starButton5.setSelected(false);
    } else if (starRatings == 2) {
      starButton1.setSelected(true);
      starButton2.setSelected(true);
      starButton3.setSelected(false);
      starButton4.setSelected(false);
      starButton5.setSelected(false);
    } else if (starRatings == 3) {
      starButton1.setSelected(true);
      starButton2.setSelected(true);
      starButton3.setSelected(true);
      starButton4.setSelected(false);
      starButton5.setSelected(false);
    } else if (starRatings == 4) {
      starButton1.setSelected(true);
      starButton2.setSelected(true);
      starButton3.setSelected(true);
      starButton4.setSelected(true);
      starButton5.setSelected(false);
    } else if (starRatings == 5) {
      starButton1.setSelected(true);
      starButton2.setSelected(true);
      starButton3.setSelected(true);
      starButton4.setSelected(true);
      starButton5.setSelected(true);
    }
  }

  /**
   * For mobile types, the operator is the client operator name even when that is null. For Wi-Fi
   * or a null type, it falls back from the operator name to the SSID.
   */
  public final void updateOperatorInfo() {
    String operator = null;
    String gpsStatus = testHistory.getGpsStatus();
    if (testHistory.getType() != null &&
        !testHistory.getType().equalsIgnoreCase("WiFi")) {
      operator = testHistory.getClientOperatorName();
    } else if (testHistory.getClientOperatorName() != null) {
      operator = testHistory.getClientOperatorName();
    } else if (testHistory.getSsid() != null) {
      operator = testHistory.getSsid();
    }
    String networkType = testHistory.getType();
    Integer mcc = testHistory.getMcc();
    Integer mnc = testHistory.getMnc();
    // A GPS status of "on" in any case shows "On", any other non-null value shows "Off", and null
    // leaves the text unchanged.
    if (gpsStatus != null) {
      if (gpsStatus.equalsIgnoreCase("on")) {
        gpsStatusText.setText("On");
      } else {
        gpsStatusText.setText("Off");
      }
    }
    // Operator, MCC and MNC are written only when both the type and the operator are known, with a
    // missing MCC or MNC shown as "-".
    if (networkType != null && operator != null) {
      operatorNameText.setText(operator);
      if (mcc != null) {
        mccText.setText(String.valueOf(mcc));
      } else {
        mccText.setText("-");
      }
      if (mnc != null) {
        mncText.setText(String.valueOf(mnc));
      } else {
        mncText.setText("-");
      }
      operatorText.setText(operator);
    }
  }

  /**
   * The SNR is shown, and its background graded, only when the record says SNR was captured;
   * otherwise "-" appears even if a number is stored.
   */
  public final void showWifiSnr(Integer snr) {
    if (snr != null && testHistory.isWiFiSnrCapturedHistory()) {
      AppUtils.setLevelBackground(snr, wifiSnrBgLayout);
      snrText.setText("" + snr);
    } else {
      snrText.setText("-");
    }
  }

  /**
   * A null value leaves the text and background as the layout defines them. Otherwise the ecno
   * background is graded with AppUtils.setSnrBackground.
   */
  public final void showEcno(Integer ecno) {
    if (ecno != null) {
      String ecnoVal = Integer.toString(ecno);
      if (ecnoVal != null) {
        ecnoText.setText(ecnoVal);
        AppUtils.setSnrBackground(ecno, ecnoBgLayout);
      }
    }
  }

  /**
   * Values whose decimal string is longer than five characters are shortened through
   * formatScientific: -123456 becomes "-1E5", while -75 prints as is. A null value hides the RSSI
   * row.
   */
  public final void showRssi(Integer rsrq) {
    if (rsrq != null) {
      if (Integer.toString(rsrq).length() > 5) {
        String sci = formatScientific(Double.valueOf(Double.parseDouble(Integer.toString(rsrq))));
        lteRssiText.setText(sci);
      } else {
        lteRssiText.setText(String.valueOf(rsrq));
      }
      AppUtils.setRssiBackground(rsrq, lteRssiBgLayout);
    } else {
      lteRssiLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Shows the value and grades the background with AppUtils.setRsrqBackground; a null value hides
   * the RSRQ row.
   */
  public final void showRsrq(Integer rssi) {
    if (rssi != null) {
      String rsrq = Integer.toString(rssi);
      if (rsrq != null) {
        lteRsrqText.setText(rsrq);
        AppUtils.setRsrqBackground(rssi, lteRsrqBgLayout);
      }
    } else {
      lteRsrqLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Graded with AppUtils.setRangeBackground. A null value leaves the 2G quality row as the layout
   * defines it.
   */
  public final void showRxQuality(Integer rssi) {
    if (rssi != null) {
      String rsrq = Integer.toString(rssi);
      if (rsrq != null) {
        rxQualityText.setText(rsrq);
        AppUtils.setRangeBackground(rssi, rxQuality2gLayout);
      }
    }
  }

  /**
   * The value is first rounded to two decimals through a Locale.US string, so a comma decimal
   * separator can never reach parseDouble; for example 7.456 becomes 7.46. A null value hides the
   * SINR row.
   */
  public final void showSinr(Double sinr) {
    String sinrVal = null;
    if (sinr != null) {
      try {
        sinr = Double.parseDouble(String.format(Locale.US, "%.2f", sinr));
      } catch (Exception exception) {
        exception.printStackTrace();
      }
      Log.d("SINR", "HistoryViewTestResult :" + sinr);

      if (sinr != null) {
        sinrVal = sinr + "";
        // A negative value whose integer part has three characters, sign included (-10 to -99),
        // goes through formatScientific, which for strings this short only rounds to a whole
        // number: -12.34 shows "-12". Other values print with up to two decimals, such as -5.25 or
        // 18.0.
        String[] arr = sinrVal.split("\\.");
        if ((sinr < 0) && (arr[0].length() == 3)) {
          String sci = formatScientific(sinr);
          lteSinrText.setText(sci);
        } else {
          lteSinrText.setText(sinr + "");
        }
        AppUtils.setSinrBackground(sinr, lteSinrBgLayout);
      }
    } else {
      lteSinrLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Writes the value into the given text view and picks the background scale by type: the rx-level
   * scale for 2G, the dBm scale for 3G, the signal scale for LTE and NR, and the RSRP scale for
   * Wi-Fi. The caller passes the layout and text view that belong to the technology being shown.
   */
  public final void showSignalValue(LinearLayout signalBgLayout,
                                    TextView signalValueText,
                                    Integer signalValue, String signaltype) {
    if (signalValue != null) {
      String signalString = Integer.toString(signalValue);
      if (signalString != null) {
        signalValueText.setText(signalString);
      }
      if (signaltype != null) {
        if (signaltype.equalsIgnoreCase("2G")) {
          AppUtils.setRxLevelBackground(signalValue, signalBgLayout);
        } else if (signaltype.equalsIgnoreCase("3G")) {
          AppUtils.setDbmBackground(signalValue, signalBgLayout);
        } else if (signaltype.equalsIgnoreCase("LTE") ||
            signaltype.equalsIgnoreCase("NR") ||
            signaltype.equalsIgnoreCase("NR NSA")) {
          AppUtils.setSignalBackground(signalValue, signalBgLayout);
        } else if (signaltype.equalsIgnoreCase("Wifi")) {
          if (signalString != null) {
            signalValueText.setText(signalString);
            AppUtils.setRsrpBackground(signalValue, signalBgLayout);
          }
        }
      }
    } else {
      lteRsrpLayout.setVisibility(View.GONE);
    }
  }

  public final void showAdvancedMode(boolean isAdvanceMode) {
    advanceModeOnLayout.setVisibility(View.VISIBLE);
    advanceModeOffLayout.setVisibility(View.GONE);
  }

  /**
   * Records screen-size and density flags, binds the result views, and wires the share, map-server
   * and my-location buttons. The density flags are exact matches, so a density between the listed
   * values sets none of them.
   */
  public final void initViews() {
    int screenLayout =
        context.getResources().getConfiguration().screenLayout &
            Configuration.SCREENLAYOUT_SIZE_MASK;
    // screenLayout is masked with SCREENLAYOUT_SIZE_MASK first, so only the size class is
    // compared; smallScreen is true only for the NORMAL class.
    smallScreen = (screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL);
    dpi240 = (context.getResources().getDisplayMetrics().densityDpi == 240);

    dpi320 = (context.getResources().getDisplayMetrics().densityDpi == 320);
    dpi480 = (context.getResources().getDisplayMetrics().densityDpi == 480);
    dpi640 = (context.getResources().getDisplayMetrics().densityDpi == 640);
    currentResultLayout = (LinearLayout) findViewById(R.id.layout_current_result);
    uploadGauge = findViewById(R.id.CustomGauge01);
    downloadGauge = findViewById(R.id.gauge_right);
    minUploadText = (TextView) findViewById(R.id.tv_result_min_ul);
    maxUploadValue = (TextView) findViewById(R.id.tv_result_max_ul);
    uploadValue = (TextView) findViewById(R.id.tv_result_upload_value);
    minDownloadText = (TextView) findViewById(R.id.tv_result_min_dl);
    maxDownloadText = (TextView) findViewById(R.id.tv_result_max_dl);
    downloadValue = (TextView) findViewById(R.id.tv_result_download_value);
    downloadUnit = (TextView) findViewById(R.id.tv_result_download_unit);
    uploadUnit = (TextView) findViewById(R.id.tv_result_upload_unit);
    latencyLayout = (LinearLayout) findViewById(R.id.layout_latency_test);
    downloadBgLayout = (LinearLayout) findViewById(R.id.layout_dl_bg);
    uploadBgLayout = (LinearLayout) findViewById(R.id.layout_ul_bg);
    gaugeLeftLayout = (LinearLayout) findViewById(R.id.layout_gauge_center_left);
    gaugeRightLayout = (LinearLayout) findViewById(R.id.layout_gauge_center_right);
    minLatencyText = (TextView) findViewById(R.id.tv_result_min_latency);
    latencyText = (TextView) findViewById(R.id.tv_latency);
    maxLatencyText = (TextView) findViewById(R.id.tv_result_max_latency);
    // Views present only in the full test layout
    if (testHistory.getActiveTestType().equalsIgnoreCase("Full Test")) {
      jitterValue = (TextView) findViewById(R.id.tv_jitter);
      packetLossValue = (TextView) findViewById(R.id.tv_packet_loss);
      googleBrowseTime = (TextView) findViewById(R.id.tv_browse_time_google);
      facebookBrowseTime = (TextView) findViewById(R.id.tv_browse_time_facebook);
      youtubeBrowseTime = (TextView) findViewById(R.id.tv_browse_time_youtube);
    }
    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    operatorNameText = (TextView) findViewById(R.id.tv_operator);
    modelText = (TextView) findViewById(R.id.tv_model);
    testTimeText = (TextView) findViewById(R.id.tv_test_time);
    addressText = (TextView) findViewById(R.id.tv_address_result);
    latText = (TextView) findViewById(R.id.tv_result_lat);
    lonText = (TextView) findViewById(R.id.tv_result_lon);
    serverAddressText = (TextView) findViewById(R.id.tv_server_address_result);

    downloadLabel = (TextView) findViewById(R.id.tv_result_download_label);
    uploadLabel = (TextView) findViewById(R.id.tv_result_upload_label);
    starButton1 = (ImageButton) findViewById(R.id.img_rating_start_1);
    starButton2 = (ImageButton) findViewById(R.id.img_rating_start_2);
    starButton3 = (ImageButton) findViewById(R.id.img_rating_start_3);
    starButton4 = (ImageButton) findViewById(R.id.img_rating_start_4);
    starButton5 = (ImageButton) findViewById(R.id.img_rating_start_5);
    shareButton = (ImageButton) findViewById(R.id.btn_share);
    // Share, map-server icon and map-server text all go to this class's onClick, which dispatches
    // by view id.
    shareButton.setOnClickListener(this);
    mapServerIcon = (ImageView) findViewById(R.id.map_server);
    mapServerText = (TextView) findViewById(R.id.map_server_text);
    historyViewLayout = (LinearLayout) findViewById(R.id.layout_history_view);

    mapServerIcon.setOnClickListener(this);
    mapServerText.setOnClickListener(this);

    userLocationHeader = (TextView) findViewById(R.id.user_server_location_header);
    userLocationDistance = (TextView) findViewById(R.id.user_server_location_header_distance);
    userLocationText = (TextView) findViewById(R.id.user_server_location);
    latLongText = (TextView) findViewById(R.id.latlong_or_ip_string);
    userLocationLayout = (LinearLayout) findViewById(R.id.layout_user_server_location);

    myLocationButton = (ImageButton) findViewById(R.id.imgMyLocation);
    androidIdText = (TextView) findViewById(R.id.tv_android_id);
    bandNameText = (TextView) findViewById(R.id.tvBandName);
    cgiText = (TextView) findViewById(R.id.tvcgi);

    // With the location feature flag off, a tap only asks for location permission. Otherwise, when
    // location services are on, the map is centred on the last known location at zoom 18 and the
    // button switches to its blue icon. With no last location, nothing happens.
    myLocationButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!FeatureFlags.getInstance().isLocationFeatureOn()) {
          requestLocationPermission();
          return;
        }
        if (AppUtils.isLocationEnabled(context)) {
          Location my_location =
              LocationProvider.getInstance(context).getLastLocation();
          Log.d("location", "location :" + my_location);
          if (my_location != null) {
            double latitude = my_location.getLatitude();
            double longitude = my_location.getLongitude();
            myLocationLatLng = new LatLng(latitude, longitude);
            // Any exception while building the camera update abandons the tap, so the camera does
            // not move and the icon does not change.
            CameraUpdate cu = null;
            try {
              cu = CameraUpdateFactory.newLatLngZoom(myLocationLatLng, 18);
            } catch (Exception exception) {
              exception.printStackTrace();
              return;
            }
            if (googleMap != null && cu != null) {
              googleMap.animateCamera(cu);
            }
            myLocationButton.setImageResource(R.drawable.current_location_blue);
          }
        }
      }
    });
  }

  /**
   * Binds the network and signal panel views. initActionBar runs first, and slideArrowButton is
   * found before setupSlidingPanel because that method rotates it.
   */
  public final void initNetworkViews() {
    initActionBar();
    slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
    slideArrowButton = (ImageButton) findViewById(R.id.btn_slide_arrow);
    setupSlidingPanel(slidingPanel);
    slideArrowButton.setOnClickListener(this);
    advanceModeOffLayout = (LinearLayout) findViewById(R.id.layout_advance_mode_off);
    advanceModeOnLayout = (LinearLayout) findViewById(R.id.layout_advance_mode_on);
    mainQualityLayout = (LinearLayout) findViewById(R.id.layout_main_quality);
    mainSignalLayout = (LinearLayout) findViewById(R.id.layout_main_signal);
    mainChannelLayout = (LinearLayout) findViewById(R.id.layout_main_channel);
    mainWifiBandLayout = (LinearLayout) findViewById(R.id.layout_main_wifi_band);
    signalLayout = (LinearLayout) findViewById(R.id.layout_signal);
    qualityLayout = (LinearLayout) findViewById(R.id.layout_quality);
    // The band, CGI and eNB rows are shown or hidden per technology by the populate methods.
    bandInfoLayout = (LinearLayout) findViewById(R.id.lnr_band_info);
    cgiLayout = (LinearLayout) findViewById(R.id.lv_nw_cgi);
    enbLayout = (LinearLayout) findViewById(R.id.lv_nw_enb);

    netType = (TextView) findViewById(R.id.tv_network_type);
    signalText = (TextView) findViewById(R.id.tv_signal);
    qualityText = (TextView) findViewById(R.id.tv_quality);
    operatorText = (TextView) findViewById(R.id.tv_nw_operator);
    mccText = (TextView) findViewById(R.id.tv_nw_mcc);
    gpsStatusText = (TextView) findViewById(R.id.tv_nw_gps_status);
    mncText = (TextView) findViewById(R.id.tv_nw_mnc);
    cgiNwText = (TextView) findViewById(R.id.tv_nw_cgi);
    tvGnbEnb = (TextView) findViewById(R.id.tvGnbEnb);
    pciText = (TextView) findViewById(R.id.tv_pci);
    lacText = (TextView) findViewById(R.id.tv_nw_lac);
    cellIdText = (TextView) findViewById(R.id.tv_nw_cell_id);
    enbText = (TextView) findViewById(R.id.tv_nw_enb);
    bandInfoText = (TextView) findViewById(R.id.tv_band_info);
    channelText = (TextView) findViewById(R.id.tv_channel);
    pciHeaderText = (TextView) findViewById(R.id.tv_nw_pci_header);

    ssidText = (TextView) findViewById(R.id.tv_wifi_nw_ssid);
    bssidText = (TextView) findViewById(R.id.tv_wifi_bssid);
    connectionStatusText = (TextView) findViewById(R.id.tv_nw_connection_status);
    internalIpText = (TextView) findViewById(R.id.tv_nw_internal_ip);
    frequencyText = (TextView) findViewById(R.id.tv_wifi_nw_frequency);
    connectionStatusText = (TextView) findViewById(R.id.tv_nw_connection_status);
    wifiBandText = (TextView) findViewById(R.id.tv_wifi_band);
    wifiSignalBandText = (TextView) findViewById(R.id.tv_signal_wifi_band);

    // Exactly one of these is made visible per recognised type by updateSignalLayouts.
    mobileScrollView = (HorizontalScrollView) findViewById(R.id.layout_nw_mobile);
    wifiScrollView = (HorizontalScrollView) findViewById(R.id.layout_nw_wifi);
    pciHeader = (TextView) findViewById(R.id.tv_nw_pci_header);
    lacHeaderText = (TextView) findViewById(R.id.tv_nw_lac_header);
    // advncd view
    networkLabel = (TextView) findViewById(R.id.tv_network);
    lteRssiText = (TextView) findViewById(R.id.tv_signal_lte_rssi);
    lteRsrpText = (TextView) findViewById(R.id.tv_signal_lte_rsrp);
    lteSinrText = (TextView) findViewById(R.id.tv_signal_lte_sinr);
    lteRsrqText = (TextView) findViewById(R.id.tv_signal_lte_rsrq);
    rscpText = (TextView) findViewById(R.id.tv_signal_3g_rscp);
    ecnoText = (TextView) findViewById(R.id.tv_signal_3g_ecno);
    rxLevelText = (TextView) findViewById(R.id.tv_signal_2g_rxlevel);
    rxQualityText = (TextView) findViewById(R.id.tv_signal_2g_rxquality);
    wifiRssiText = (TextView) findViewById(R.id.tv_signal_wifi_rssi);
    linkSpeedText = (TextView) findViewById(R.id.tv_signal_wifi_linkspeed);
    snrText = (TextView) findViewById(R.id.tv_signal_wifi_snr);

    // circles made visible or gone according to tech type
    wifiCirclesLayout = (LinearLayout) findViewById(R.id.layout_wifi_circles);
    circles2gLayout = (LinearLayout) findViewById(R.id.layout_2g_circles);
    circles3gLayout = (LinearLayout) findViewById(R.id.layout_3g_circles);
    circlesLteLayout = (LinearLayout) findViewById(R.id.layout_lte_circles);
    // Background layouts that AppUtils colours according to the level of the matching signal
    // value.
    lteRssiBgLayout = (LinearLayout) findViewById(R.id.bg_signal_lte_rssi);
    lteRsrpBgLayout = (LinearLayout) findViewById(R.id.bg_signal_lte_rsrp);
    lteSinrBgLayout = (LinearLayout) findViewById(R.id.bg_signal_lte_sinr);
    lteRsrqBgLayout = (LinearLayout) findViewById(R.id.bg_signal_lte_rsrq);
    wifiRssiBgLayout = (LinearLayout) findViewById(R.id.bg_signal_wifi_rssi);
    wifiSnrBgLayout = (LinearLayout) findViewById(R.id.bg_signal_wifi_snr);
    rscpBgLayout = (LinearLayout) findViewById(R.id.bg_signal_3g_rscp);
    ecnoBgLayout = (LinearLayout) findViewById(R.id.bg_signal_3g_ecno);
    rxLevel2gLayout = (LinearLayout) findViewById(R.id.bg_signal_2g_rxlevel);
    rxQuality2gLayout = (LinearLayout) findViewById(R.id.bg_signal_2g_rxquality);
    crossButton = (ImageView) findViewById(R.id.cross_button);

    // These rows are hidden by the show methods when the record has no value for that metric.
    lteRssiLayout = (LinearLayout) findViewById(R.id.layout_signal_lte_rssi);
    lteSinrLayout = (LinearLayout) findViewById(R.id.layout_signal_lte_sinr);
    lteRsrpLayout = (LinearLayout) findViewById(R.id.layout_signal_lte_rsrp);
    lteRsrqLayout = (LinearLayout) findViewById(R.id.layout_signal_lte_rsrq);

    // The cross button closes the location info card; onClick also restores the marker icons.
    crossButton.setOnClickListener(this);
  }

  /**
   * Converts the record's coordinates into LatLng values and then asks the map fragment for its
   * map; setup continues in onMapReady.
   */
  public final void initMap() {
    Log.d(TAG, "Serverlat: " + testHistory.getServerlatitude() + " Serverlong "
        + testHistory.getServerlongitude());
    Log.d(TAG, "userlat: " + testHistory.getLatitude() + " userlong " + testHistory.getLongitude());
    if (testHistory.getServerlatitude() != null && testHistory.getServerlongitude() != null) {
      serverLatLng = new LatLng(testHistory.getServerlatitude(), testHistory.getServerlongitude());
    }
    if (testHistory.getLatitude() != null && testHistory.getLongitude() != null) {
      userLatLng = new LatLng(testHistory.getLatitude(), testHistory.getLongitude());
    }

    mapFragment = findMapFragment();
    if (mapFragment != null) {
      ViewGroup.MarginLayoutParams mlp =
          (ViewGroup.MarginLayoutParams) mapFragment.getView()
              .getLayoutParams();
      mlp.topMargin =
          -(AppUtils.getScreenHeight(context) / 2 - AppUtils.getScreenHeight(context) / 2);
      mapFragment.getView().setLayoutParams(mlp);
    }

    // Without a map fragment, the user sees a toast and no markers, lines or sites are ever drawn.
    if (mapFragment != null) {
      mapFragment.getMapAsync(this);
    } else {
      Toast.makeText(context, "Unable to initialize Google mapFragment", Toast.LENGTH_LONG)
          .show();
    }
  }

  /**
   * Copies the record's figures into locals and then writes each view only when its value is
   * present and not NaN. The main download, upload and latency figures fall back to "-", and their
   * colours follow per-network-type thresholds.
   */
  public final void updateResultViews() {
    String operator = null;
    Integer userStarRatings = null;
    String modelName = null;
    String deviceManuf = null;
    Double latitude = null;
    Double longitude = null;
    String addressLine = null;
    String testDateTime;
    Double minDownload = null;
    Double maxDownload = null;
    Double minUpload = null;
    Double maxUpload = null;
    Double avgDownload = null;
    Double avgUpload = null;
    Double avgLatency = null;
    Double minLatency = null;
    Double maxLatency = null;
    Double jitterValue = null;
    Double packetLossValue = null;
    Double googleBrowseTime = null;
    Double facebookBrowseTime = null;
    Double youtubeBrowseTime = null;
    String networkType = null;
    if (testHistory != null) {
      minDownload = testHistory.getMinDlRate();
      maxDownload = testHistory.getMaxDlRate();
      avgDownload = testHistory.getAvgDlRate();
      minUpload = testHistory.getMinUlRate();
      maxUpload = testHistory.getMaxUlRate();
      avgUpload = testHistory.getAvgUlRate();
      avgLatency = testHistory.getAvgLatency();
      minLatency = testHistory.getMinLatency();
      maxLatency = testHistory.getMaxLatency();
      jitterValue = testHistory.getJitter();
      packetLossValue = testHistory.getPcktLoss();
      googleBrowseTime = testHistory.getUrl1BrowseTime();
      facebookBrowseTime = testHistory.getUrl2BrowseTime();
      youtubeBrowseTime = testHistory.getUrl3BrowseTime();

      // Same operator choice as updateOperatorInfo: for mobile types the operator name, otherwise
      // the operator name with a fallback to the SSID.
      if (testHistory.getType() != null
          && !testHistory.getType().equalsIgnoreCase("WiFi")) {
        operator = testHistory.getClientOperatorName();
      } else if (testHistory.getClientOperatorName() != null) {
        operator = testHistory.getClientOperatorName();
      } else if (testHistory.getSsid() != null) {
        operator = testHistory.getSsid();
      }
      networkType = testHistory.getType();
      modelName = testHistory.getModel();
      userStarRatings = testHistory.getStarRating();
      deviceManuf = testHistory.getMake();
      latitude = testHistory.getLatitude();
      longitude = testHistory.getLongitude();
      addressLine = testHistory.getNearestServerCity();
      // The start time is turned into display text by AppUtils.getFormattedDate.
      testDateTime = AppUtils.getFormattedDate(testHistory.getStartedOn());

    } else {
      testDateTime = null;
    }

    if (userStarRatings != null) {
      setStarRating(userStarRatings);
    } else {
      Log.d("NHI", "starRating is NULL");
    }

    // The operator is also kept in networkName, which onMapLoaded reads to decide whether to load
    // site details.
    if (operator != null) {
      operatorText.setText(operator + " ");
      this.networkName = operator;
    }

    if (networkType != null) {
      netType.setText(networkType);
    }

    if (modelName != null && deviceManuf != null) {
      modelText.setText(HardwareInfo.getInstance(context).getDeviceName());
    }
    if (testDateTime != null) {
      testTimeText.setText(testDateTime);
    }
    if (testHistory.getAndroidId() != null) {
      androidIdText.setText(testHistory.getAndroidId());
    } else {
      androidIdText.setText("-");
    }

    // With an address, the map-server icon becomes blue and clickable only when serverLatLng
    // exists. Without an address, the label is replaced by a GPS-off message and the icon stays
    // grey and unclickable.
    if (testHistory.getAddress() != null) {
      addressText.setText(testHistory.getAddress());
      if (serverLatLng != null) {
        mapServerIcon.setClickable(true);
        mapServerText.setTextColor(getResources().getColor(R.color.blue));
        mapServerIcon.setImageResource(R.drawable.icon_map_blue);
      } else {
        mapServerIcon.setClickable(false);
        mapServerIcon.setImageResource(R.drawable.icon_map);
        mapServerText.setTextColor(getResources().getColor(R.color.text_color_white_gray));
      }
      // The lat/long rows set here are set again further down from the same record fields, so that
      // later block decides their final text and visibility.
      if (testHistory.getLatitude() != null && testHistory.getLongitude() != null) {
        latText.setText("Lat : " + String.format(Locale.US, "%.6f", testHistory.getLatitude()));
        lonText.setText("Long : " + String.format(Locale.US, "%.6f", testHistory.getLongitude()));
        latText.setVisibility(View.VISIBLE);
        lonText.setVisibility(View.VISIBLE);
      } else {
        latText.setVisibility(View.GONE);
        lonText.setVisibility(View.GONE);
      }
    } else {
      mapServerIcon.setClickable(false);
      mapServerIcon.setImageResource(R.drawable.icon_map);
      mapServerText.setTextColor(getResources().getColor(R.color.text_color_white_gray));
      mapServerText.setText("GPS Off, Location unavailable");
    }

    // Minimum and maximum rates print with two decimals under Locale.US, so the decimal mark is
    // always a dot.
    if (minDownload != null && !minDownload.isNaN()) {
      minDownloadText.setText(String.format(Locale.US, "%.2f", minDownload));
    }
    if (maxDownload != null && !maxDownload.isNaN()) {
      maxDownloadText.setText(String.format(Locale.US, "%.2f", maxDownload));
    }
    if (minUpload != null && !minUpload.isNaN()) {
      minUploadText.setText(String.format(Locale.US, "%.2f", minUpload));
    }
    if (maxUpload != null && !maxUpload.isNaN()) {
      maxUploadValue.setText(String.format(Locale.US, "%.2f", maxUpload));
    }

    if (latitude != null && longitude != null) {
      latText.setVisibility(View.VISIBLE);
      lonText.setVisibility(View.VISIBLE);
      latText.setText("Lat : " + String.format(Locale.US, "%.6f", latitude));
      lonText.setText("Long : " + String.format(Locale.US, "%.6f", longitude));
    } else {
      latText.setVisibility(View.GONE);
      lonText.setVisibility(View.GONE);
    }
    // The server label is the nearest server city after a fixed prefix, and it is left untouched
    // when the record has no city.
    if (addressLine != null) {
      serverAddressText.setText("Example Telecom Co, " + addressLine);
    }
    // The average shows with two decimals and the unit becomes visible. Three colours are applied
    // in rising order. LTE and the default branch switch at 2 and 8, while 3G and 2G switch at 0.6
    // and 3. For example, an LTE average of 5.3 shows "5.30" in the middle colour.
    if (avgDownload != null && !avgDownload.isNaN() && networkType != null) {
      downloadUnit.setVisibility(View.VISIBLE);
      downloadValue.setText(String.format(Locale.US, "%.2f", avgDownload));

      if (networkType.equalsIgnoreCase("LTE")) {
        if (avgDownload <= 2) {
          downloadValue.setTextColor(Color.parseColor("#FF2C2B"));
          downloadUnit.setTextColor(Color.parseColor("#FF2C2B"));
          downloadGauge.setPrimaryColor(Color.parseColor("#FF2C2B"));
          downloadGauge.setSecondaryColor(Color.parseColor("#FF2C2B"));
        } else if (avgDownload > 2 && avgDownload <= 8) {
          downloadValue.setTextColor(Color.parseColor("#FFBD00"));
          downloadUnit.setTextColor(Color.parseColor("#FFBD00"));
          downloadGauge.setPrimaryColor(Color.parseColor("#FFBD00"));
          downloadGauge.setSecondaryColor(Color.parseColor("#FFBD00"));
        } else {
          downloadValue.setTextColor(Color.parseColor("#8CCC0D"));
          downloadUnit.setTextColor(Color.parseColor("#8CCC0D"));
          downloadGauge.setPrimaryColor(Color.parseColor("#8CCC0D"));
          downloadGauge.setSecondaryColor(Color.parseColor("#8CCC0D"));
        }
      } else if (networkType.equalsIgnoreCase("5G") ||
          networkType.equalsIgnoreCase("NR")) {
        // For 5G and NR, the text and colour use the maximum, falling back to the average when no
        // maximum exists. With an average of 40 and a maximum of 120, the text shows "120.00" in
        // the top colour while the gauge below still gets 40. "NR NSA" does not match here and
        // uses the default thresholds.
        if (maxDownload == null) {
          maxDownload = avgDownload;
        }
        downloadValue.setText(String.format(Locale.US, "%.2f", maxDownload));
        if (maxDownload <= 2) {
          downloadValue.setTextColor(Color.parseColor("#FF2C2B"));
          downloadUnit.setTextColor(Color.parseColor("#FF2C2B"));
          downloadGauge.setPrimaryColor(Color.parseColor("#FF2C2B"));
          downloadGauge.setSecondaryColor(Color.parseColor("#FF2C2B"));
        } else if (maxDownload > 2 && maxDownload <= 8) {
          downloadValue.setTextColor(Color.parseColor("#FFBD00"));
          downloadUnit.setTextColor(Color.parseColor("#FFBD00"));
          downloadGauge.setPrimaryColor(Color.parseColor("#FFBD00"));
          downloadGauge.setSecondaryColor(Color.parseColor("#FFBD00"));
        } else {
          downloadValue.setTextColor(Color.parseColor("#8CCC0D"));
          downloadUnit.setTextColor(Color.parseColor("#8CCC0D"));
          downloadGauge.setPrimaryColor(Color.parseColor("#8CCC0D"));
          downloadGauge.setSecondaryColor(Color.parseColor("#8CCC0D"));
        }
      } else if (networkType.equalsIgnoreCase("3G") ||
          networkType.equalsIgnoreCase("2G")) {
        if (avgDownload <= 0.6) {
          downloadValue.setTextColor(Color.parseColor("#FF2C2B"));
          downloadUnit.setTextColor(Color.parseColor("#FF2C2B"));
          downloadGauge.setPrimaryColor(Color.parseColor("#FF2C2B"));
          downloadGauge.setSecondaryColor(Color.parseColor("#FF2C2B"));
        } else if (avgDownload > 0.6 && avgDownload <= 3) {
          downloadValue.setTextColor(Color.parseColor("#FFBD00"));
          downloadUnit.setTextColor(Color.parseColor("#FFBD00"));
          downloadGauge.setPrimaryColor(Color.parseColor("#FFBD00"));
          downloadGauge.setSecondaryColor(Color.parseColor("#FFBD00"));
        } else {
          downloadValue.setTextColor(Color.parseColor("#8CCC0D"));
          downloadUnit.setTextColor(Color.parseColor("#8CCC0D"));
          downloadGauge.setPrimaryColor(Color.parseColor("#8CCC0D"));
          downloadGauge.setSecondaryColor(Color.parseColor("#8CCC0D"));
        }
      } else {
        if (avgDownload <= 2) {
          downloadValue.setTextColor(Color.parseColor("#FF2C2B"));
          downloadUnit.setTextColor(Color.parseColor("#FF2C2B"));
          downloadGauge.setPrimaryColor(Color.parseColor("#FF2C2B"));
          downloadGauge.setSecondaryColor(Color.parseColor("#FF2C2B"));
        } else if (avgDownload > 2 && avgDownload <= 8) {
          downloadValue.setTextColor(Color.parseColor("#FFBD00"));
          downloadUnit.setTextColor(Color.parseColor("#FFBD00"));
          downloadGauge.setPrimaryColor(Color.parseColor("#FFBD00"));
          downloadGauge.setSecondaryColor(Color.parseColor("#FFBD00"));
        } else {
          downloadValue.setTextColor(Color.parseColor("#8CCC0D"));
          downloadUnit.setTextColor(Color.parseColor("#8CCC0D"));
          downloadGauge.setPrimaryColor(Color.parseColor("#8CCC0D"));
          downloadGauge.setSecondaryColor(Color.parseColor("#8CCC0D"));
        }
      }
      // The gauge is capped at 100, so 250 shows as 100 while 42.5 is passed through unchanged.
      if (avgDownload >= 100) {
        downloadGauge.setValue(100);
      } else {
        downloadGauge.setValue(avgDownload);
      }
    } else {
      downloadValue.setText(("-"));
    }

    // Upload follows the same pattern with its own thresholds: LTE and 5G/NR switch at 0.256 and
    // 1, 3G and 2G at 0.6 and 3, and other types at 2 and 8. For example, an LTE average of 0.5
    // gets the middle colour.
    if (avgUpload != null && !avgUpload.isNaN() && networkType != null) {
      uploadValue.setText(String.format(Locale.US, "%.2f", avgUpload));

      uploadUnit.setVisibility(View.VISIBLE);
      if (networkType.equalsIgnoreCase("LTE")) {
        if (avgUpload <= 0.256) {
          uploadValue.setTextColor(Color.parseColor("#FF2C2B"));
          uploadUnit.setTextColor(Color.parseColor("#FF2C2B"));
          uploadGauge.setPrimaryColor(Color.parseColor("#FF2C2B"));
          uploadGauge.setSecondaryColor(Color.parseColor("#FF2C2B"));
        } else if (avgUpload > 0.256 && avgUpload <= 1) {
          uploadValue.setTextColor(Color.parseColor("#FFBD00"));
          uploadUnit.setTextColor(Color.parseColor("#FFBD00"));
          uploadGauge.setPrimaryColor(Color.parseColor("#FFBD00"));
          uploadGauge.setSecondaryColor(Color.parseColor("#FFBD00"));
        } else {
          uploadValue.setTextColor(Color.parseColor("#8CCC0D"));
          uploadUnit.setTextColor(Color.parseColor("#8CCC0D"));
          uploadGauge.setPrimaryColor(Color.parseColor("#8CCC0D"));
          uploadGauge.setSecondaryColor(Color.parseColor("#8CCC0D"));
        }
      } else if (networkType.equalsIgnoreCase("5G") ||
          networkType.equalsIgnoreCase("NR")) {
        // As with download, 5G and NR display and colour the maximum, or the average when no
        // maximum exists, while the gauge still receives the average.
        if (maxUpload == null) {
          maxUpload = avgUpload;
        }
        uploadValue.setText(String.format(Locale.US, "%.2f", maxUpload));
        if (maxUpload <= 0.256) {
          uploadValue.setTextColor(Color.parseColor("#FF2C2B"));
          uploadUnit.setTextColor(Color.parseColor("#FF2C2B"));
          uploadGauge.setPrimaryColor(Color.parseColor("#FF2C2B"));
          uploadGauge.setSecondaryColor(Color.parseColor("#FF2C2B"));
        } else if (maxUpload > 0.256 && maxUpload <= 1) {
          uploadValue.setTextColor(Color.parseColor("#FFBD00"));
          uploadUnit.setTextColor(Color.parseColor("#FFBD00"));
          uploadGauge.setPrimaryColor(Color.parseColor("#FFBD00"));
          uploadGauge.setSecondaryColor(Color.parseColor("#FFBD00"));
        } else {
          uploadValue.setTextColor(Color.parseColor("#8CCC0D"));
          uploadUnit.setTextColor(Color.parseColor("#8CCC0D"));
          uploadGauge.setPrimaryColor(Color.parseColor("#8CCC0D"));
          uploadGauge.setSecondaryColor(Color.parseColor("#8CCC0D"));
        }
      } else if (networkType.equalsIgnoreCase("3G") ||
          networkType.equalsIgnoreCase("2G")) {
        if (avgUpload <= 0.6) {
          uploadValue.setTextColor(Color.parseColor("#FF2C2B"));
          uploadUnit.setTextColor(Color.parseColor("#FF2C2B"));
          uploadGauge.setPrimaryColor(Color.parseColor("#FF2C2B"));
          uploadGauge.setSecondaryColor(Color.parseColor("#FF2C2B"));
        } else if (avgUpload > 0.6 && avgUpload <= 3) {
          uploadValue.setTextColor(Color.parseColor("#FFBD00"));
          uploadUnit.setTextColor(Color.parseColor("#FFBD00"));
          uploadGauge.setPrimaryColor(Color.parseColor("#FFBD00"));
          uploadGauge.setSecondaryColor(Color.parseColor("#FFBD00"));
        } else {
          uploadValue.setTextColor(Color.parseColor("#8CCC0D"));
          uploadUnit.setTextColor(Color.parseColor("#8CCC0D"));
          uploadGauge.setPrimaryColor(Color.parseColor("#8CCC0D"));
          uploadGauge.setSecondaryColor(Color.parseColor("#8CCC0D"));
        }
      } else {
        if (avgUpload <= 2) {
          uploadValue.setTextColor(Color.parseColor("#FF2C2B"));
          uploadUnit.setTextColor(Color.parseColor("#FF2C2B"));
          uploadGauge.setPrimaryColor(Color.parseColor("#FF2C2B"));
          uploadGauge.setSecondaryColor(Color.parseColor("#FF2C2B"));
        } else if (avgUpload > 2 && avgUpload <= 8) {
          uploadValue.setTextColor(Color.parseColor("#FFBD00"));
          uploadUnit.setTextColor(Color.parseColor("#FFBD00"));
          uploadGauge.setPrimaryColor(Color.parseColor("#FFBD00"));
          uploadGauge.setSecondaryColor(Color.parseColor("#FFBD00"));
        } else {
          uploadValue.setTextColor(Color.parseColor("#8CCC0D"));
          uploadUnit.setTextColor(Color.parseColor("#8CCC0D"));
          uploadGauge.setPrimaryColor(Color.parseColor("#8CCC0D"));
          uploadGauge.setSecondaryColor(Color.parseColor("#8CCC0D"));
        }
      }
      // Same cap of 100 on the upload gauge.
      if (avgUpload >= 100) {
        uploadGauge.setValue(100);
      } else {
        uploadGauge.setValue(avgUpload);
      }
    } else {
      uploadValue.setText("-");
    }

    // Latency values print as whole numbers, so 23.6 shows "24".
    if (minLatency != null && !minLatency.isNaN()) {
      minLatencyText.setText(String.format(Locale.US, "%.0f", minLatency));
    }
    if (maxLatency != null && !maxLatency.isNaN()) {
      maxLatencyText.setText(String.format(Locale.US, "%.0f", maxLatency));
    }
    // The main latency figure is the minimum latency rounded to a whole number. A value of zero
    // counts as no result and shows "-".
    if (minLatency != null && !minLatency.isNaN() && minLatency != 0.0) {
      latencyText.setText(String.format(Locale.US, "%.0f", minLatency) + "");
    } else {
      latencyText.setText("-");
    }
    // Packet loss and jitter are shown only when the minimum latency is valid and non-zero, so a
    // zero minimum blanks them as well. Browse times of zero show "-"; other values go through
    // AppUtils.formatOneDecimal.
    if (testHistory.getActiveTestType().equalsIgnoreCase("Full Test")) {
      if (packetLossValue != null && !packetLossValue.isNaN() && minLatency != null &&
          !minLatency.isNaN() && minLatency != 0.0) {
        this.packetLossValue.setText(
            String.format(Locale.US, "%.2f", packetLossValue));
      } else {
        this.packetLossValue.setText("-");
      }
      if (jitterValue != null && !jitterValue.isNaN() && minLatency != null &&
          !minLatency.isNaN() && minLatency != 0.0) {
        this.jitterValue.setText(String.format(Locale.US, "%.0f", jitterValue));
      } else {
        this.jitterValue.setText("-");
      }
      if (googleBrowseTime != null && !googleBrowseTime.isNaN() &&
          googleBrowseTime != 0.0) {
        this.googleBrowseTime.setText(AppUtils.formatOneDecimal(googleBrowseTime));
      } else {
        this.googleBrowseTime.setText("-");
      }
      if (facebookBrowseTime != null && !facebookBrowseTime.isNaN() &&
          facebookBrowseTime != 0.0) {
        this.facebookBrowseTime.setText(AppUtils.formatOneDecimal(facebookBrowseTime));
      } else {
        this.facebookBrowseTime.setText("-");
      }
      if (youtubeBrowseTime != null && !youtubeBrowseTime.isNaN() &&
          youtubeBrowseTime != 0.0) {
        this.youtubeBrowseTime.setText(AppUtils.formatOneDecimal(youtubeBrowseTime));
      } else {
        this.youtubeBrowseTime.setText("-");
      }
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_share:
        // Sharing hands the record, the context and an inflater to AppUtils.populateResultView
        // with the flag set to TRUE.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        AppUtils.getInstance(context).populateResultView(testHistory, context, inflater,
            Boolean.TRUE);
        break;
      case R.id.btn_slide_arrow:
        // A collapsed panel expands; a panel in any other state collapses.
        if (slidingPanel.getPanelState().equals(PanelState.COLLAPSED)) {
          slidingPanel.setPanelState(PanelState.EXPANDED);
        } else {
          slidingPanel.setPanelState(PanelState.COLLAPSED);
        }
        break;
      case R.id.cross_button:
        // Closing the card also undoes any highlighting by re-adding the server and connected-site
        // markers with their default icons. Each re-add produces a new Marker object with a new
        // id.
        userLocationLayout.setVisibility(View.GONE);
        if (serverMarker != null) {
          serverMarker.remove();
          serverMarker = googleMap.addMarker(new MarkerOptions().position(
              serverLatLng)
              .icon(BitmapDescriptorFactory.fromResource(R.drawable.server_black)).anchor(
                  0.55f, 0.55f));
        }
        if (connectedSiteMarker != null) {
          connectedSiteMarker.remove();
          connectedSiteMarker = googleMap.addMarker(
              new MarkerOptions().position(siteLatLng)
                  .icon(BitmapDescriptorFactory.fromResource(R.drawable.fan)).anchor(
                      0.55f, 0.55f));
        }

        break;
      // With a server location, the panel collapses when an address exists, and the camera fits
      // the user and server markers once drawMarkers has added them. Without a server location,
      // the icon simply stops taking clicks.
      case R.id.map_server:

        if (serverLatLng != null) {
          if (testHistory.getAddress() != null) {
            slidingPanel.setPanelState(PanelState.COLLAPSED);
          }
          if ((markers != null) && (markers.size() != 0)) {
            fitCameraToMarkers(markers);
          }
        } else {
          mapServerIcon.setClickable(false);
        }
        break;
      // Same behaviour as the map-server icon, but this branch disables the text label instead.
      case R.id.map_server_text:
        if (serverLatLng != null) {
          if (testHistory.getAddress() != null) {
            slidingPanel.setPanelState(PanelState.COLLAPSED);
          }
          if ((markers != null) && (markers.size() != 0)) {
            fitCameraToMarkers(markers);
          }
        } else {
          mapServerText.setClickable(false);
        }

        break;
    }
  }

  /**
   * Loads the narrow typeface from assets and sets the title. Notification tests get a fixed
   * title; any other type gets its name followed by " History", such as "Full Test History".
   */
  public final void initActionBar() {
    actionBarLayout = (LinearLayout) findViewById(R.id.layout_action_bar_history);
    narrowTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/arial_narrow.ttf");
    if (testHistory.getActiveTestType().equalsIgnoreCase("NotificationTest")) {
      AppUtils.setupActionBar(context, actionBarLayout, "Notification Test History");
    } else {
      AppUtils.setupActionBar(context, actionBarLayout,
          testHistory.getActiveTestType() + " History");
    }
  }

  /**
   * Sets a 33 dp peek height through AppUtils.dpToPx and opens the panel expanded with the arrow
   * turned 180 degrees. The listener then sets the arrow to 180 degrees when expanded and 360 when
   * collapsed, and leaves it alone in other states.
   */
  public final void setupSlidingPanel(SlidingUpPanelLayout slidingPanel) {
    slidingPanel.setPanelHeight(AppUtils.dpToPx(33, context));
    slidingPanel.setPanelState(PanelState.EXPANDED);
    slideArrowButton.setRotation(180f);
    slidingPanel.addPanelSlideListener(new PanelSlideListener() {
      @Override
      public void onPanelSlide(View panel, float slideOffset) {
        Log.i(TAG, "onPanelSlide, offset " + slideOffset);
      }

      @Override
      public void onPanelStateChanged(View panel, PanelState previousState,
                                      PanelState newState) {
        Log.i(TAG, "onPanelStateChanged " + newState);
        if (newState.equals(PanelState.EXPANDED)) {
          slideArrowButton.setRotation(180f);
        } else if (newState.equals(PanelState.COLLAPSED)) {
          slideArrowButton.setRotation(360f);
        }
      }
    });
  }

  /**
   * Clears the map, registers this class for marker and map clicks, and enables the my-location
   * layer only when the location feature flag is on. The built-in zoom, toolbar and my-location
   * controls are turned off; the activity's own imgMyLocation button handles centring. Marker
   * drawing waits for onMapLoaded.
   */
  @Override
  public void onMapReady(GoogleMap googleMap) {
    this.googleMap = googleMap;

    if (this.googleMap == null) {
      Toast.makeText(context, "Unable to initialize Google map", Toast.LENGTH_LONG).show();
      return;
    }
    this.googleMap.clear();
    this.googleMap.setOnMarkerClickListener(this);
    this.googleMap.setOnMapClickListener(this);
    if (FeatureFlags.getInstance().isLocationFeatureOn()) {
      this.googleMap.setMyLocationEnabled(true);
    }

    this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    this.googleMap.getUiSettings().setZoomControlsEnabled(false);
    this.googleMap.getUiSettings().setCompassEnabled(true);
    this.googleMap.getUiSettings().setMapToolbarEnabled(false);
    this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
    this.googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
      @Override
      public void onMyLocationChange(Location arg0) {
      }
    });
    // Once tiles have loaded, the user and server markers are drawn and the location button is
    // repositioned by AppUtils. Site details load only when networkName contains the fixed
    // substring tested here.
    this.googleMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {

      @Override
      public void onMapLoaded() {
        drawMarkers();
        AppUtils.getInstance(context).adjustMapLocationButton(mapFragment, context);
        if (networkName != null && networkName.toLowerCase().contains("jio")) {
          new SiteDetailTask().start();
        }
      }
    });
    this.googleMap.setOnCameraChangeListener(new OnCameraChangeListener() {
      @Override
      public void onCameraChange(CameraPosition arg0) {
      }
    });
  }

  /**
   * Draws only when both the user and server points are known. It adds a start pin, a server icon,
   * a distance label at serverMidpoint and a 5 px black geodesic line, then fits the camera. The
   * distance is rounded to whole kilometres, so 7.4 shows "7 km". Anchor 0.55 places the icons
   * near their centre, and anchor (1,1) puts the label's bottom-right corner on the midpoint.
   */
  public final void drawMarkers() {
    if (userLatLng != null && serverLatLng != null) {
      userMarker = googleMap.addMarker(new MarkerOptions()
          .position(userLatLng)
          .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_green_start))
          .anchor(0.55f, 0.55f));

      serverMarker = googleMap.addMarker(new MarkerOptions()
          .position(serverLatLng)
          .icon(BitmapDescriptorFactory.fromResource(R.drawable.server_black)).anchor(
              0.55f, 0.55f));

      serverDistanceMarker = googleMap.addMarker(new MarkerOptions()
          .position(serverMidpoint)
          .icon(AppUtils
              .getInstance(context)
              .createMarkerIcon(String.format(Locale.US, "%.0f", serverDistance) + " km",
                  getResources().getColor(R.color.Black)))
          .anchor(1.0f, 1.0f));

      googleMap.addPolyline(new PolylineOptions().add(userLatLng, serverLatLng).width(5)
          .color(Color.BLACK).geodesic(true));

      markers.add(userMarker);
      markers.add(serverMarker);
      fitCameraToMarkers(markers);
    }
  }

  /**
   * Builds bounds around every marker position. LatLngBounds.Builder.build throws when nothing was
   * included, so callers must pass a non-empty list: the click handlers check the size, and
   * drawMarkers always adds two markers.
   */
  public void fitCameraToMarkers(List<Marker> markers1) {
    // Sets a fixed padding
    int padding = 10;
    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    for (Marker marker : markers1) {
      builder.include(marker.getPosition());
    }
    LatLngBounds bounds = builder.build();
    // Passing an explicit 600 by 600 px area with 10 px padding lets newLatLngBounds work without
    // waiting for the map view's own size.
    int width = 600;
    int height = 600;
    CameraUpdate cu = null;
    cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
    // Moves the camera with animation
    googleMap.animateCamera(cu);
  }

  @Override
  public void onMapClick(LatLng arg0) {

  }

  /**
   * Markers are matched by id because the marker objects are replaced whenever they are
   * highlighted. A user tap resets the server icon and opens the test-location card, a server tap
   * highlights the server, and a connected-site tap highlights the site. Returning false lets the
   * map's default marker behaviour run as well.
   */
  @Override
  public boolean onMarkerClick(Marker marker) {
    AppLogger.info(TAG, "UserServerLocation in onMarkerClick");
    AppLogger.info(TAG, "marker getId " + marker.getId());
    AppLogger.info(TAG, "serverLocationClick getId " + (serverMarker != null ? serverMarker.getId() : null));
    if (userMarker != null && marker.getId().equalsIgnoreCase(userMarker.getId())) {
      AppLogger.info(TAG, "UserServerLocation in onMarkerClick on userLocationClick ");
      // serverMarker exists whenever userMarker does, because drawMarkers creates the two
      // together.
      serverMarker.remove();
      serverMarker = googleMap.addMarker(new MarkerOptions().position(
          serverLatLng)
          .icon(BitmapDescriptorFactory.fromResource(R.drawable.server_black)).anchor(
              0.55f, 0.55f));
      showServerMarkerInfo("userMarker");
    } else if (serverMarker != null && marker.getId().equalsIgnoreCase(serverMarker.getId())) {
      AppLogger.info(TAG, "UserServerLocation in onMarkerClick on serverLocationClick ");
      serverMarker.remove();
      serverMarker = googleMap.addMarker(new MarkerOptions().position(
          serverLatLng)
          .icon(BitmapDescriptorFactory.fromResource(R.drawable.server_blue)).anchor(
              0.55f, 0.55f));
      showServerMarkerInfo("serverMarker");
    } else if (connectedSiteMarker != null && marker.getId().equalsIgnoreCase(
        connectedSiteMarker.getId())) {
      AppLogger.info(TAG, "Connected site clicked");
      connectedSiteMarker.remove();
      connectedSiteMarker = googleMap.addMarker(new MarkerOptions().position(siteLatLng)
          .icon(BitmapDescriptorFactory.fromResource(R.drawable.fan_blue_new)).anchor(
              0.55f, 0.55f));
      showServerMarkerInfo("siteMarker");
    }
    return false;
  }

  /**
   * Fills the card in one of three ways, keyed by the given string: "userMarker", "siteMarker", or
   * anything else for the server. The user card shows HomeActivity.lastCellInfo and the record's
   * coordinates to six decimals. The site card shows the site name, eNB and cell id. The server
   * card shows the city after a fixed prefix and the distance rounded to whole kilometres, so 12.6
   * gives "(13 km)".
   */
  public void showServerMarkerInfo(String markerLocation) {
    userLocationLayout.setVisibility(View.VISIBLE);
    if (markerLocation.equalsIgnoreCase("userMarker")) {
      userLocationText.setText(HomeActivity.lastCellInfo + "");
      userLocationDistance.setText("");
      userLocationHeader.setText("Test Location");
      latLongText.setVisibility(View.VISIBLE);
      latLongText.setText(
          "Lat : " + String.format(Locale.US, "%.6f", testHistory.getLatitude()) + ", Long : "
              + String.format(Locale.US, "%.6f", testHistory.getLongitude()));
    } else if (markerLocation.equalsIgnoreCase("siteMarker")) {
      userLocationText.setText(siteName + "");
      userLocationHeader.setText("Site Information");
      userLocationDistance.setText("");
      latLongText.setVisibility(View.VISIBLE);
      latLongText.setText("eNB : " + siteEnbId + "   Cell id : " + siteCellIdDisplay);
    } else {
      userLocationText.setText("Example Telecom Co, " + testHistory.getNearestServerCity());
      userLocationDistance.setText(
          "(" + String.format(Locale.US, "%.0f", serverDistance) + " km)");
      userLocationHeader.setText("Server Location");
      latLongText.setVisibility(View.GONE);
      latLongText.setText("");
    }
  }

  /**
   * A background thread that parses the site list stored as JSON in the record; no request is made
   * here. It then posts the drawing to the main thread through a Handler on the main looper,
   * because map and view calls have to run there. Nothing happens while the user position is
   * unknown.
   */
  public class SiteDetailTask extends Thread {
    public String response;

    @Override
    public void run() {
      try {
        if (userLatLng != null) {
          Location my_location = LocationProvider.getInstance(context).getLastLocation();
          response = testHistory.getSites();
          AppLogger.debug(TAG, "siteResponse :" + response);
          Log.d("SiteDetail", "response :" + response);
          if (response != null) {
            // The TypeToken keeps the generic element type for Gson. A malformed string throws,
            // and the catch below logs it.
            Gson gson = new Gson();
            final List<SiteDetailWrapper> siteDetailHolder = gson.fromJson(response,
                new TypeToken<List<SiteDetailWrapper>>() {
                }.getType());
            siteDetails = siteDetailHolder;
            Log.d("SiteDetail", "siteDetailHolder" + siteDetailHolder.size());
            final List<SiteDetailWrapper> siteHolder = siteDetailHolder;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
              @Override
              public void run() {
                AppLogger.info(TAG, "setViewPagerOnUI thread");
                if (siteHolder != null) {
                  // The try around this thread does not cover this runnable, which runs later on
                  // the main thread.
                  for (int index = 0; index < siteHolder.size(); index++) {
                    Double localSiteLat = siteLat;
                    Double localSiteLon = siteLon;
                    siteLat = siteHolder.get(index).getLatitude();
                    siteLon = siteHolder.get(index).getLongitude();
                    siteCellId = siteHolder.get(index).getCellid();
                    siteCellIdAlt = siteHolder.get(index).getPci();
                    // A site at exactly the same coordinates as the previous entry, with a cell id
                    // different from the user's, is only logged, so several such entries at one
                    // spot yield a single marker. For example, with the user on cell 9, site A
                    // (cell 5) and site B (cell 6) at the same point give a marker for A and a log
                    // line for B.
                    if (localSiteLat != null && localSiteLon != null
                        && localSiteLat.doubleValue() == siteLat.doubleValue()
                        && localSiteLon.doubleValue() == siteLon.doubleValue()
                        && userCellId != null && siteCellId != null
                        && userCellId.intValue() != siteCellId.intValue()) {
                      Log.d("site",
                          " serverCellid " + siteCellId + " lat " + siteLat
                              + "long " + siteLon);
                    } else {
                      // The site whose cell id equals the user's is treated as the connected site;
                      // every other site becomes a plain other-site marker.
                      if (userCellId != null && siteCellId != null
                          && userCellId.intValue() == siteCellId.intValue()) {
                        if (siteLat != null && siteLon != null) {
                          // The eNB value comes from AppUtils.stripLowByte on the cell id, while
                          // the info card shows the full cell id unchanged.
                          siteEnbId =
                              AppUtils.getInstance(context).stripLowByte(siteCellId);
                          siteCellIdDisplay = siteCellId;
                          siteName = siteHolder.get(index).getSapid();
                          siteLatLng = new LatLng(siteHolder.get(index).getLatitude(),
                              siteHolder.get(index).getLongitude());

                          if (testHistory.getLatitude() != null && testHistory.getLongitude() != null
                              && siteLat != null && siteLon != null) {
                            // Sets siteMidpoint and siteDistance, which the distance label below
                            // needs. siteLatLng has to be assigned first because
                            // computeSiteMidpoint checks it.
                            computeSiteMidpoint(testHistory.getLatitude(),
                                testHistory.getLongitude(), siteLat, siteLon);
                          }
                          // A dark green geodesic line joins the test location and the connected
                          // site.
                          routePolyline = googleMap.addPolyline(
                              new PolylineOptions().add(
                                  new LatLng(testHistory.getLatitude(),
                                      testHistory.getLongitude()),
                                  new LatLng(siteLat, siteLon))
                                  .width(5)
                                  .color(getResources().getColor(
                                      R.color.DarkGreen))
                                  .geodesic(true));
                          // Only the other-site marker held in the field, which is the one added
                          // most recently, is removed before the connected marker is drawn.
                          if (otherSiteMarker != null) {
                            otherSiteMarker.remove();
                          }

                          connectedSiteMarker = googleMap.addMarker(
                              new MarkerOptions()
                                  .position(
                                      new LatLng(siteHolder.get(index)
                                          .getLatitude(),
                                          siteHolder.get(index).getLongitude()))
                                  .icon(BitmapDescriptorFactory.fromResource(R.drawable.fan)));
                          // The site distance prints with two decimals, so 1.234 shows "1.23 km".
                          siteDistanceMarker = googleMap.addMarker(new MarkerOptions()
                              .position(siteMidpoint)
                              .icon(AppUtils
                                  .getInstance(context)
                                  .createMarkerIcon(
                                      String.format(Locale.US, "%.2f",
                                          siteDistance)
                                          + " km",
                                      getResources().getColor(R.color.Black)))
                              .anchor(1.0f, 1.0f));
                        }
                      } else {
                        // The field is overwritten for each site, so it always refers to the
                        // latest other-site marker only.
                        otherSiteMarker = googleMap.addMarker(new MarkerOptions()
                            .position(
                                new LatLng(siteHolder.get(index).getLatitude(),
                                    siteHolder.get(index).getLongitude()))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.fan)));
                      }
                    }
                  }
                }
              }
            };
            mainHandler.post(myRunnable);
          }
        }
      } catch (Exception exception) {
        Log.d(TAG, "Error  (Site Detail :)" + exception.getMessage());
        exception.printStackTrace();
      }
    }
  }

  /**
   * Sets the label position and distance only when both userLatLng and siteLatLng are set;
   * otherwise siteMidpoint and siteDistance keep their previous values.
   */
  public final void computeSiteMidpoint(Double lat, Double lon, Double latTo,
                                        Double lonTo) {
    if (userLatLng != null && siteLatLng != null) {
      siteMidpoint =
          AppUtils.getInstance(context).destinationPoint(lat, lon, latTo, lonTo);
      siteDistance = AppUtils.getInstance(context).getDistanceInKm(new LatLng(lat, lon),
          new LatLng(latTo, lonTo));
      Log.d("site", " siteMidLatLng " + siteMidpoint + " distanceBwUserAndSite "
          + siteDistance);
    }
  }

  /**
   * Request code 102 is the location request from requestLocationPermission; a grant turns on the
   * my-location layer if the map is ready. Code 101 handles the storage permission result.
   */
  @Override
  @TargetApi(Build.VERSION_CODES.M)
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 102: {
        if (grantResults.length > 0 &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          if (googleMap != null) {
            googleMap.setMyLocationEnabled(true);
          }
        } else {
          // An empty permissions array, which Android returns for an interrupted request, counts
          // as showPermission and gives no snackbar. Otherwise the settings snackbar appears only
          // when the system will not show a rationale. For location, the denied toast appears in
          // every case.
          boolean showPermission = permissions.length == 0 || shouldShowRequestPermissionRationale(permissions[0]);
          if (!showPermission) {
            Snackbar snackbar =
                Snackbar.make(actionBarLayout, "Need to allow Location permission", Snackbar.LENGTH_LONG)
                    .setAction("Goto Settings",
                        new OnClickListener() {
                          @Override
                          public void onClick(View viewToClick) {
                            // Opens this package's app details screen in system settings, where
                            // the permission can be granted by hand.
                            Intent appPrefsIntent = new Intent(
                                "android.settings.APPLICATION_DETAILS_SETTINGS",
                                Uri.parse("package:" + getPackageName()));
                            appPrefsIntent.addCategory("android.intent.category.DEFAULT");
                            appPrefsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(appPrefsIntent);
                          }
                        }
                    );
            snackbar.show();
          }
          Toast.makeText(context, "Location Permission Denied", Toast.LENGTH_LONG).show();
        }
      }
      break;
      // A grant confirms that sharing is now possible. A denial shows either the settings snackbar
      // or a plain toast, never both.
      case 101: {
        if (grantResults.length > 0 &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          Toast.makeText(context, "Now you can share history!", Toast.LENGTH_LONG).show();
        } else {
          boolean showPermission = permissions.length == 0 || shouldShowRequestPermissionRationale(permissions[0]);
          if (!showPermission) {
            Snackbar snackbar =
                Snackbar.make(actionBarLayout, "Need to allow Storage permission", Snackbar.LENGTH_LONG)
                    .setAction("Goto Settings",
                        new OnClickListener() {
                          @Override
                          public void onClick(View viewToClick) {
                            Intent appPrefsIntent = new Intent(
                                "android.settings.APPLICATION_DETAILS_SETTINGS",
                                Uri.parse("package:" + getPackageName()));
                            appPrefsIntent.addCategory("android.intent.category.DEFAULT");
                            appPrefsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(appPrefsIntent);
                          }
                        }
                    );
            snackbar.show();
          } else {
            Toast.makeText(context, "Permission Denied", Toast.LENGTH_LONG).show();
          }
        }
      }
      break;
    }
  }

  /**
   * Rounds to a whole number. If the rounded string, sign included, is longer than five
   * characters, one rounded leading digit is kept and "E" plus the digit count minus one is
   * appended. So 1234567 gives "1E6", -123456 gives "-1E5", and 9876543 gives "10E6" because the
   * leading part 9.87 rounds up. Shorter values are only rounded, so 12.7 gives "13".
   */
  public final String formatScientific(Double sinr) {
    String val = String.format(Locale.US, "%.0f", sinr);
    if (val.length() > 5) {
      Integer point = val.replace("-", "").length();
      Integer e = point - 1;
      Double exp = Math.pow(10, Double.valueOf(e));
      Double my = Double.valueOf(val);
      Double tmp = my / exp;
      val = String.format(Locale.US, "%.0f", tmp);
      return val + "E" + e;
    }
    val = String.format(Locale.US, "%.0f", sinr);
    return val;
  }

  /**
   * Looks up R.id.google_map in the support fragment manager and returns null when the layout has
   * no such fragment; initMap then shows a toast.
   */
  public final SupportMapFragment findMapFragment() {
    SupportMapFragment myMapFragment;
    Log.d("map", "using getFragmentManager");
    myMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.google_map);

    return myMapFragment;
  }

  /**
   * Copies the cell id and PCI only when present. A null userCellId means no site can ever match
   * as the connected one.
   */
  public final void readCellIds() {
    if (testHistory.getCellId() != null) {
      userCellId = testHistory.getCellId();
      Log.d("site", " cellid" + userCellId);
    }
    if (testHistory.getPci() != null) {
      userPci = testHistory.getPci();
    }
  }

  /**
   * Requests both location permissions with code 102, listing coarse first if either is already
   * granted and fine first otherwise. onRequestPermissionsResult reads only the first grant
   * result, so this order decides which permission's outcome it acts on.
   */
  public void requestLocationPermission() {
    if ((PermissionRequester.isGranted(this,
        Manifest.permission.ACCESS_COARSE_LOCATION)) ||
        (PermissionRequester.isGranted(this,
            Manifest.permission.ACCESS_FINE_LOCATION))) {
      PermissionRequester.requestPermissions(this,
          new String[] { Manifest.permission.ACCESS_COARSE_LOCATION ,
              Manifest.permission.ACCESS_FINE_LOCATION },
          102);
    } else {
      PermissionRequester.requestPermissions(this,
          new String[] { Manifest.permission.ACCESS_FINE_LOCATION ,
              Manifest.permission.ACCESS_COARSE_LOCATION },
          102);
    }
  }

  /**
   * Each list string loses one character at each end before splitting on commas, so
   * "[3.5,0.4,120]" yields three points, and point i fills bar i+1. Double.parseDouble tolerates
   * spaces around numbers. An empty list "[]" leaves one empty string, which throws a
   * NumberFormatException that these catches do not handle, so it reaches onCreate.
   */
  public final void updateProgressBars() {
    String dlPoints = testHistory.getDlPoints();
    if (dlPoints != null) {
      String points = testHistory.getDlPoints();
      points = points.substring(1, (points.length() - 1));
      String[] dlArr = points.split(",");
      Integer index = 0;
      for (int i = 0; i < dlArr.length; i++) {
        Double dlVal = Double.parseDouble(dlArr[i]);
        // A rate strictly between 0 and 1 is raised to 1, so it lands in the lowest bucket instead
        // of the fall-through branch, which would truncate it to 0.
        if (dlVal > 0 && dlVal < 1) {
          dlVal = Double.valueOf(1);
        }

        try {
          // The bar for point n is the R.id field "download_progress_bar" + n, looked up
          // by reflection. A point with no such field is logged and skipped, and the index still
          // advances.
          int fieldId = (int) R.id.class.getField("download_progress_bar" + (index + 1)).get(null);
          currentDownloadBar = (ProgressBar) findViewById(fieldId);
          // Rates map to bucket heights: (0,2] to 10, (2,5] to 15, (5,10] to 30, (10,20] to 50,
          // (20,30] to 65, (30,50] to 75, (50,75] to 85, and (75,100] to 100. Anything else (zero,
          // negative or above 100) passes its truncated value, so 120 becomes 120, which
          // ProgressBar limits to its own range.
          if (dlVal > 0 && dlVal <= 2) {
            currentDownloadBar.setProgress(10);
          } else if (dlVal > 2 && dlVal <= 5) {
            currentDownloadBar.setProgress(15);
          } else if (dlVal > 5 && dlVal <= 10) {
            currentDownloadBar.setProgress(30);
          } else if (dlVal > 10 && dlVal <= 20) {
            currentDownloadBar.setProgress(50);
          } else if (dlVal > 20 && dlVal <= 30) {
            currentDownloadBar.setProgress(65);
          } else if (dlVal > 30 && dlVal <= 50) {
            currentDownloadBar.setProgress(75);
          } else if (dlVal > 50 && dlVal <= 75) {
            currentDownloadBar.setProgress(85);
          } else if ((dlVal > 75 && dlVal <= 100)) {
            currentDownloadBar.setProgress(100);
          } else {
            currentDownloadBar.setProgress(dlVal.intValue());
          }
        } catch (IllegalAccessException | IllegalArgumentException
        | NoSuchFieldException exception) {
          exception.printStackTrace();
        }
        index++;
      }
    }
    // Upload points go through the same parsing, bump to 1 and bucket heights as download, filling
    // the upload_progress_bar fields by index.
    if (testHistory.getUlPoints() != null) {
      String ulPoints = testHistory.getUlPoints();
      ulPoints = ulPoints.substring(1, (ulPoints.length() - 1));
      String[] ulArr = ulPoints.split(",");
      Integer index = 0;
      for (int i = 0; i < ulArr.length; i++) {
        Double ulVal = Double.parseDouble(ulArr[i]);
        try {
          if (ulVal > 0 && ulVal < 1) {
            ulVal = Double.valueOf(1);
          }
          int fieldId = (int) R.id.class.getField("upload_progress_bar" + (index + 1)).get(null);
          currentUploadBar = (ProgressBar) findViewById(fieldId);
          if (ulVal > 0 && ulVal <= 2) {
            currentUploadBar.setProgress(10);
          } else if (ulVal > 2 && ulVal <= 5) {
            currentUploadBar.setProgress(15);
          } else if (ulVal > 5 && ulVal <= 10) {
            currentUploadBar.setProgress(30);
          } else if (ulVal > 10 && ulVal <= 20) {
            currentUploadBar.setProgress(50);
          } else if (ulVal > 20 && ulVal <= 30) {
            currentUploadBar.setProgress(65);
          } else if (ulVal > 30 && ulVal <= 50) {
            currentUploadBar.setProgress(75);
          } else if (ulVal > 50 && ulVal <= 75) {
            currentUploadBar.setProgress(85);
          } else if ((ulVal > 75 && ulVal <= 100)) {
            currentUploadBar.setProgress(100);
          } else {
            currentUploadBar.setProgress(ulVal.intValue());
          }
        } catch (IllegalAccessException | IllegalArgumentException
        | NoSuchFieldException exception) {
          exception.printStackTrace();
        }
        index++;
      }
    }
  }

  /**
   * Zeroes download and upload bars 1 to 16, found by reflection on R.id field names. If the
   * download field for an index is missing, the exception also skips that index's upload bar.
   */
  public final void resetProgressBars() {
    for (int index = 1; index <= 16; index++) {
      try {
        currentDownloadBar = (ProgressBar) findViewById((int) R.id.class.getField("download_progress_bar" + index).get(null));
        currentUploadBar = (ProgressBar) findViewById((int) R.id.class.getField("upload_progress_bar" + index).get(null));
        currentDownloadBar.setProgress(0);
        currentUploadBar.setProgress(0);
      } catch (IllegalAccessException | IllegalArgumentException
      | NoSuchFieldException exception) {
        exception.printStackTrace();
      }
    }
  }
}
