package com.welvador.nvengineer.odcp;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.eyalbira.loadingdots.LoadingDots;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.welvador.nvengineer.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.AppLogger3;
import unnamed.AppPreferences;
import unnamed.NetworkUtils;
import unnamed.PermissionUtil;
import unnamed.RemoteTestService;
import unnamed.SignalMonitor;
import unnamed.ToastHelper;

/**
 * Map screen that shows the device position, a tower marker with its distance, and the room-type
 * result layout. It also handles the location-settings dialog, runtime permissions and the
 * building fetches on the draggable pin.
 */
public class ODCPActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient
        .ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener, Handler.Callback,
        AdapterView.OnItemSelectedListener, AccessTokenCallBack {
  /**
   * Static, so it is shared by every instance of this screen. While true, a drag end only stores
   * its position in lastLatLngToGetBuildings instead of starting another fetch.
   */
  public static boolean fetchingBuildings;
  private static String TAG = ODCPActivity.class.getSimpleName();
  public ViewGroup.LayoutParams layoutParams;
  public LinearLayout dinningRoomLayout;
  public ImageView boosterUserExpImage;
  public LinearLayout commonRow;
  public LinearLayout balconyLayout;
  public TextView carrierText;
  public int screenHeight;
  public int pci;
  public TextView boosterUserExpValueText;
  public int earfcn;
  public TextView nrRsrqText;
  public int arfcn;
  public JSONObject jsonResponse;
  public ImageButton permissionButton;
  public ArrayList<String> options;
  public ImageView centerImage;
  public Context context;
  public CheckBox buildingCheckA;
  public Polyline polyline;
  public CheckBox buildingCheckB;
  public RelativeLayout addressLayout;
  public LinearLayout backLayout;
  public NestedScrollView scrollView;
  public LoadingDots dots1;
  public TextView distanceText;
  public LoadingDots dots2;
  public LoadingDots dots3;
  public TextView bearingText;
  public LoadingDots dots1UserExp;
  public TextView boosterUserExpText;
  public LoadingDots dots2Booster;
  public ImageView alertCloseButton;
  public LoadingDots dots3Booster;
  public int cellCount;
  public ProgressDialog progressDialog;
  public Long cell5gId;
  public Handler handler;
  public String statusMessage;
  public ImageView boosterImage;
  public BottomSheetDialog bottomSheetDialog;
  public String operatorName;
  public ImageView cellImage;
  public TextView roomTypeText;
  public TextView resultSelectedTypeText;
  public PendingResult<LocationSettingsResult> locationSettingsResult;
  public TextView detailText2;
  public TextInputEditText buildingEdit;
  public TextInputEditText inputField2;
  public TextInputEditText buildingInput;
  public GoogleApiClient googleApiClient;
  public MarkerOptions markerOptionsNearest;
  public Location lastLocation;
  public MarkerOptions towerMarkerOptions;
  public LocationRequest locationRequest;
  public LinearLayout extraLayout;
  public TextView coordinatesText;
  public TextView accuracyText;
  public TextView boosterValueText;
  public TextView cellValueText;
  public LinearLayout livingRoomLayout;
  public TextView directionValueText;
  public LinearLayout bedRoomLayout;
  public TextView cellValueBoosterText;
  public LinearLayout bedRoom2Layout;
  public TextView directionValueBoosterText;
  public LinearLayout bedRoom3Layout;
  public SupportMapFragment mapFragment;
  public LinearLayout bedRoom4Layout;
  public DisplayMetrics displayMetrics;
  public LinearLayout bedRoom5Layout;
  public LatLng towerLatLng = null;
  public LatLng userLatLng = null;
  public LatLng computedLatLng = null;
  public Marker marker = null;
  public Marker towerMarker = null;
  public Marker distanceMarker = null;
  public Double averageRsrp850 = null;
  public Double averageRsrp5g = null;
  public String bearingValue = null;
  public boolean isMapExpanded = false;
  public String airfiberSource = "null";
  public String[] bhkOptions = {"1 RK", "1 BHK", "2 BHK", "3 BHK", "4 BHK", "5 BHK"};
  public String selectedResultType = "null";
  private RemoteTestService IRservice;
  private boolean isDualSimPhone;
  private GoogleMap mMap;
  private AccessTokenCallBack listener;
  private LatLng lastLatLngToGetBuildings;
  private LatLng prevLatLng;
  private DataHandler mDataHandler;
  private Long cellIDn28;
  private Long cellIDn78;
  private int THRESOLD_RSRP_2300 = -105;
  private int THRESOLD_RSRP_n78 = -100;
  private int THRESOLD_RSRP_n28 = -100;
  private int THRESOLD_RSRP_1800 = -99;
  private int THRESOLD_RSRP_850 = -90;
  private int cellID2300 = 0;
  private int cellID1800 = 0;
  private int cellID850 = 0;

  /**
   * mMap.clear() wipes every marker and shape, including the fetched buildings. The pin is rebuilt
   * at the old marker's position and the buildings are drawn again. Needs mMap to be ready.
   */
  public void recreateDraggableMarker() {
    if (marker == null)
      return;
    mMap.clear();
    marker = MapUtils.createMarker(mMap,
        new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), "",
        R.drawable.map_pin_marker);
    marker.setDraggable(true);
    drawFetchedBuildings();
  }

  /**
   * Puts the result panel back into its loading state ("..." in white) and removes the previous
   * tower marker and polyline.
   */
  public void resetResultViews() {
    addressLayout.setVisibility(View.VISIBLE);
    scrollView.setVisibility(View.VISIBLE);
    buildingCheckA.setVisibility(View.GONE);
    boosterValueText.setVisibility(View.GONE);
    cellValueText.setVisibility(View.GONE);
    directionValueText.setVisibility(View.GONE);
    carrierText.setVisibility(View.GONE);
    boosterValueText.setTextColor(getResources().getColor(R.color.white));
    boosterValueText.setText("...");
    boosterValueText.setVisibility(View.VISIBLE);
    directionValueText.setVisibility(View.VISIBLE);
    cellValueText.setVisibility(View.VISIBLE);
    carrierText.setVisibility(View.VISIBLE);
    cellValueText.setText("...");
    cellValueText.setTextColor(Color.WHITE);
    buildingCheckB.setVisibility(View.GONE);
    boosterUserExpValueText.setVisibility(View.GONE);
    boosterUserExpValueText.setTextColor(getResources().getColor(R.color.white));
    boosterUserExpValueText.setText("...");
    boosterUserExpValueText.setVisibility(View.VISIBLE);
    cellValueBoosterText.setVisibility(View.GONE);
    directionValueBoosterText.setVisibility(View.GONE);
    nrRsrqText.setVisibility(View.GONE);
    directionValueBoosterText.setVisibility(View.VISIBLE);
    cellValueBoosterText.setVisibility(View.VISIBLE);
    nrRsrqText.setVisibility(View.VISIBLE);
    cellValueBoosterText.setText("...");
    cellValueBoosterText.setTextColor(Color.WHITE);
    if (polyline != null)
      polyline.remove();
    if (towerMarker != null)
      towerMarker.remove();
  }

  /**
   * Rounds through text, e.g. 12.3456 -> "12.35" -> 12.35, and 5.0 -> "5" -> 5.0. DecimalFormat
   * rounds half-even by default.
   */
  public double roundToTwoDecimals(double value) {
    DecimalFormat decimalFormat = new DecimalFormat("#.##");
    return Double.valueOf(decimalFormat.format(value));
  }

  /**
   * Runs only while googleApiClient is null, so later calls neither reconnect nor re-check
   * settings.
   */
  public void connectAndCheckSettings() {
    if (googleApiClient == null) {
      googleApiClient = new GoogleApiClient.Builder(getApplicationContext()).addApi(
          LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
          .build();
      googleApiClient.connect();
      // This local request only describes what the settings check must allow. The updates
      // themselves use the field built in onConnected.
      LocationRequest locationRequest = LocationRequest.create();
      locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
      locationRequest.setInterval(30 * 1000);
      locationRequest.setFastestInterval(5 * 1000);
      LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(
          locationRequest);
      // Asks for the resolution dialog without a "never" option.
      builder.setAlwaysShow(true);
      locationSettingsResult =
          LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
      locationSettingsResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
        @Override public void onResult(LocationSettingsResult result) {
          final com.google.android.gms.common.api.Status status = result.getStatus();
          final LocationSettingsStates state = result.getLocationSettingsStates();
          switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
              break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
              try {
                // Show the dialog by calling startResolutionForResult(), and check the result
                // in onActivityResult().
                status.startResolutionForResult(ODCPActivity.this, 199);
              } catch (IntentSender.SendIntentException e) {
                // Ignore the error.
              }
              break;
            // Location settings cannot be changed from here, so the screen closes.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
              Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT)
                  .show();
              finish();
              break;
          }
        }
      });
    }
  }

  /**
   * what: 1 = download, 2 = upload, 3 = final result, 4 = network type, 5 = failure. Only 3 and 5
   * end the test, so only they unbind the remote service. Returning false lets the Handler's own
   * handleMessage run as well.
   */
  @Override public boolean handleMessage(Message msg) {

    Log.v("Handler Data ", " background speed testmessage " + msg + " Data" + msg.getData());
    switch (msg.what) {
      case 1:
        AppLogger3.e(TAG, "Download Result: " + msg.getData().get("speedTestResult"));
        break;
      case 2:
        AppLogger3.e(TAG, "Upload Result: " + msg.getData().get("speedTestResult"));
        break;
      case 3:
        unbindRemoteService();
        AppLogger3.e(TAG, "Final Result: " + msg.getData().get("speedTestResult"));
        break;
      case 5:
        unbindRemoteService();
        AppLogger3.e(TAG, "Failure Result: " + msg.getData().get("speedTestResult"));
        break;
      case 4:
        AppLogger3.e(TAG, "Network Type:" + msg.getData().get("speedTestResult"));
        break;
    }

    return false;
  }

  /**
   * Always removes the old tower marker. A new one is added only when options is non-empty, which
   * requires towerMarkerOptions to be set. The black icon marks the collapsed state; onMarkerClick
   * uses the blue one.
   */
  public void refreshTowerMarker() {
    if (towerMarker != null)
      towerMarker.remove();
    if (options != null && options.size() > 0) {
      towerMarkerOptions.icon(
          BitmapDescriptorFactory.fromResource(R.drawable.ic_tower_loc_black));
      towerMarker = mMap.addMarker(towerMarkerOptions);
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    AppLogger3.log("onActivityResult()", Integer.toString(resultCode));

    switch (requestCode) {
      case 199:
        switch (resultCode) {
          // Reply to the settings dialog started with code 199. Declining closes the screen
          // because it cannot work without location.
          case Activity.RESULT_OK:
            // All required changes were successfully made
            Toast.makeText(getApplicationContext(), "Location enabled by user!", Toast.LENGTH_LONG)
                .show();
            break;
          case Activity.RESULT_CANCELED:
            Toast.makeText(getApplicationContext(), "Location needs to be enabled",
                Toast.LENGTH_LONG).show();
            finish();
            break;
          default:
            break;
        }
        break;
    }
  }

  @Override public void onBackPressed() {
    // The first back press collapses the expanded map; only a later one leaves the screen.
    if (isMapExpanded) {
      toggleMapView();
    } else {
      super.onBackPressed();
    }
  }

  @Override public void onConnected(Bundle bundle) {
    // Updates come every 5 s (at most every 1 s), only after moving at least 100 m, and are
    // batched for at most 1 s.
    locationRequest = new LocationRequest();
    locationRequest.setInterval(5000); // 5 secs
    locationRequest.setFastestInterval(1000);
    locationRequest.setSmallestDisplacement(100);
    locationRequest.setMaxWaitTime(1000);
    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    AppLogger3.log("Accuracy>>", String.valueOf(LocationRequest.PRIORITY_HIGH_ACCURACY));
    if (googleApiClient != null) {
      // Updates are requested only when fine or coarse location is granted. Otherwise none arrive
      // and onLocationChanged never runs.
      if (PermissionUtil.checkSelfPermission(this, ACCESS_FINE_LOCATION)
          == PackageManager.PERMISSION_GRANTED || PermissionUtil.checkSelfPermission(this,
          ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest,
            this);
      }
    } else {
      connectAndCheckSettings();
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_odcp);
    context = this;
    listener = this;
    configFirebase();
    initRetroCallback();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      requestLocationPermission();
    }
    if (!isNetworkConnected()) {
      Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT)
          .show();
    }
    Intent intent = getIntent();
    operatorName = intent.getStringExtra("data");
    airfiberSource = intent.getStringExtra("isFromAirfiber");
    // A failure here is swallowed and isDualSimPhone stays false.
    try {
      isDualSimPhone = AppPreferences.getInstance(this.context).isPhoneDualSim();
    } catch (Exception e) {
    }

    // Views must exist before the branch below changes their visibility.
    initializeViews();
    // The "data" extra is required. If it is absent, operatorName is null and equals throws.
    // "from5g" hides the address, result and extra panels.
    if (operatorName.equals("from5g")) {
      sendLocationReport();
      scrollView.setVisibility(View.GONE);
      addressLayout.setVisibility(View.GONE);
      extraLayout.setVisibility(View.GONE);
    } else {
      scrollView.setVisibility(View.VISIBLE);
      addressLayout.setVisibility(View.VISIBLE);
      extraLayout.setVisibility(View.VISIBLE);
    }
    initMap();
    connectAndCheckSettings();
    mDataHandler = DataHandler.getInstance();
    displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    // Kept for onMapClick, which grows the map to the full screen height.
    screenHeight = displayMetrics.heightPixels;
    SignalMonitor.getInstance(context).restartListening();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Showing dialogs are dismissed so their windows do not outlive the activity.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
      bottomSheetDialog.dismiss();
    }
    unbindRemoteService();
  }

  @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    // i indexes bhkOptions, so the spinner's items must be in the same order as this array.
    selectedResultType = bhkOptions[i];
    switch (selectedResultType) {
      case "1 RK":
        bedRoom2Layout.setVisibility(View.GONE);
        bedRoom3Layout.setVisibility(View.GONE);
        bedRoom4Layout.setVisibility(View.GONE);
        bedRoom5Layout.setVisibility(View.GONE);
        livingRoomLayout.setVisibility(View.GONE);
        dinningRoomLayout.setVisibility(View.GONE);
        balconyLayout.setVisibility(View.GONE);
        bedRoomLayout.setVisibility(View.VISIBLE);
        commonRow.setVisibility(View.VISIBLE);
        roomTypeText.setText("1 RK");
        break;
      case "1 BHK":
        bedRoom2Layout.setVisibility(View.GONE);
        bedRoom3Layout.setVisibility(View.GONE);
        bedRoom4Layout.setVisibility(View.GONE);
        bedRoom5Layout.setVisibility(View.GONE);
        livingRoomLayout.setVisibility(View.VISIBLE);
        dinningRoomLayout.setVisibility(View.VISIBLE);
        balconyLayout.setVisibility(View.VISIBLE);
        commonRow.setVisibility(View.VISIBLE);
        roomTypeText.setText("1 BHK");
        break;
      case "2 BHK":
        bedRoomLayout.setVisibility(View.VISIBLE);
        bedRoom2Layout.setVisibility(View.VISIBLE);
        bedRoom3Layout.setVisibility(View.GONE);
        bedRoom4Layout.setVisibility(View.GONE);
        bedRoom5Layout.setVisibility(View.GONE);
        livingRoomLayout.setVisibility(View.VISIBLE);
        dinningRoomLayout.setVisibility(View.VISIBLE);
        balconyLayout.setVisibility(View.VISIBLE);
        commonRow.setVisibility(View.VISIBLE);
        roomTypeText.setText("2 BHK");
        break;
      case "3 BHK":
        bedRoomLayout.setVisibility(View.VISIBLE);
        bedRoom2Layout.setVisibility(View.VISIBLE);
        bedRoom3Layout.setVisibility(View.VISIBLE);
        bedRoom4Layout.setVisibility(View.GONE);
        bedRoom5Layout.setVisibility(View.GONE);
        livingRoomLayout.setVisibility(View.VISIBLE);
        dinningRoomLayout.setVisibility(View.VISIBLE);
        balconyLayout.setVisibility(View.VISIBLE);
        commonRow.setVisibility(View.VISIBLE);
        roomTypeText.setText("3 BHK");
        break;
      case "4 BHK":
        bedRoomLayout.setVisibility(View.VISIBLE);
        bedRoom2Layout.setVisibility(View.VISIBLE);
        bedRoom3Layout.setVisibility(View.VISIBLE);
        bedRoom4Layout.setVisibility(View.VISIBLE);
        bedRoom5Layout.setVisibility(View.GONE);
        livingRoomLayout.setVisibility(View.VISIBLE);
        dinningRoomLayout.setVisibility(View.VISIBLE);
        balconyLayout.setVisibility(View.VISIBLE);
        commonRow.setVisibility(View.VISIBLE);
        roomTypeText.setText("4 BHK");
        break;
      case "5 BHK":
        bedRoomLayout.setVisibility(View.VISIBLE);
        bedRoom2Layout.setVisibility(View.VISIBLE);
        bedRoom3Layout.setVisibility(View.VISIBLE);
        bedRoom4Layout.setVisibility(View.VISIBLE);
        bedRoom5Layout.setVisibility(View.VISIBLE);
        livingRoomLayout.setVisibility(View.VISIBLE);
        dinningRoomLayout.setVisibility(View.VISIBLE);
        balconyLayout.setVisibility(View.VISIBLE);
        commonRow.setVisibility(View.VISIBLE);
        roomTypeText.setText("5 BHK");
        break;
    }
  }

  @Override public void onLocationChanged(Location location) {
    lastLocation = location;
    if (marker != null)
      marker.remove();
    // averageRsrp850 and averageRsrp5g receive the latitude and longitude here.
    averageRsrp850 = location.getLatitude();
    averageRsrp5g = location.getLongitude();
    userLatLng = new LatLng(averageRsrp850, averageRsrp5g);
    markerOptionsNearest = new MarkerOptions();
    markerOptionsNearest.position(userLatLng);
    markerOptionsNearest.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));

    if (userLatLng != null)
      marker = mMap.addMarker(markerOptionsNearest);
    AppLogger3.log("LatLong>", (location.getLatitude() + ", " + location.getLongitude()));
    DecimalFormat df3 = new DecimalFormat("###.0000");
    // Four decimals, e.g. 12.971599 -> "12.9716".
    coordinatesText.setText(df3.format(location.getLatitude()) + ", " + df3.format(location.getLongitude()));
    mMap.moveCamera(CameraUpdateFactory.newLatLng(userLatLng));
    mMap.animateCamera(CameraUpdateFactory.zoomTo(11));
    accuracyText.setText(location.getAccuracy() + " m");

    // Updates are removed after the first fix, so each request yields a single position, marker
    // and address lookup.
    if (googleApiClient != null) {
      LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }
    GetAddressTask addressTask = new GetAddressTask(this);
    addressTask.execute("" + location.getLatitude(), "" + location.getLongitude());
  }

  @Override public void onMapClick(final LatLng latLng) {
    isMapExpanded = true;
    // Expands the map to the screen height saved in onCreate.
    layoutParams = mapFragment.getView().getLayoutParams();
    layoutParams.height = screenHeight;
    mapFragment.getView().setLayoutParams(layoutParams);
    onMapClicked(latLng);
  }

  @Override public void onMapReady(GoogleMap googleMap) {
    mMap = googleMap;
    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    if (Build.VERSION.SDK_INT >= 23) {
      if (PermissionUtil.checkSelfPermission(this, ACCESS_FINE_LOCATION)
          == PackageManager.PERMISSION_GRANTED && PermissionUtil.checkSelfPermission(this,
          ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        // The built-in my-location layer stays off; onLocationChanged draws its own azure marker
        // instead.
        if (mMap != null)
          mMap.setMyLocationEnabled(false);
      }
    } else {
      if (mMap != null)
        mMap.setMyLocationEnabled(false);
    }
    mMap.setOnMarkerClickListener(this);
    // This anonymous listener replaces the activity as the click listener: it expands the map and
    // hides the results.
    mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
      @Override public void onMapClick(final LatLng latLng) {
        isMapExpanded = true;
        layoutParams = mapFragment.getView().getLayoutParams();
        layoutParams.height = screenHeight;
        mapFragment.getView().setLayoutParams(layoutParams);
        hideResults();
      }
    });
  }

  @Override public boolean onMarkerClick(Marker marker) {
    // Clicks on fetched building markers are consumed here. Returning true suppresses the default
    // camera move and info window.
    if (clickedOnDownloadedBuildings(marker)) {
      return true;
    }
    if (isMapExpanded) {
      if (towerMarker != null)
        towerMarker.remove();
      // Needs userLatLng and towerLatLng to be set when the map is expanded.
      computedLatLng = computeDestination(userLatLng.latitude, userLatLng.longitude, towerLatLng.latitude,
          towerLatLng.longitude);
      // Label text, e.g. a distance of 3.4567 -> "3.46 km". Anchor u = 1.5 puts the icon's right
      // edge half its width left of the point, and v = 1.0 puts its bottom edge on the point.
      distanceMarker =
          mMap.addMarker(new MarkerOptions().position(computedLatLng).icon(
              createTextMarkerIcon(roundToTwoDecimals(haversineDistance(towerLatLng, userLatLng)) + " km"))
              .anchor(1.5f, 1.0f));

      towerMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tower_loc_blue));
      towerMarker = mMap.addMarker(towerMarkerOptions);

      if (bearingValue != null)
        show_server_alert_dialog();

    }
    // Returning false keeps the map's default marker behaviour.
    return false;
  }

  @Override public void onMarkerDragEnd(Marker marker) {
    // Without internet it returns before moving the pin, so the loaded buildings stay.
    if (!NetworkUtils.getInstance(context).isInternetAvailable()) {
      ToastHelper.show(context, "Internet not available");
      return;
    }
    LatLng latLng = marker.getPosition();
    if (this.marker != null) {
      this.marker.setPosition(latLng);
      clearAllBuildings();
      mDataHandler.setMarkerLatLngForAdhoc(latLng);
    }
    if (fetchingBuildings) {
      // a fetch is already running: remember the position and tell the user
      lastLatLngToGetBuildings = latLng;
      ToastHelper.show(context, ToastHelper.BUSY_MESSAGE);
    } else {
      lastLatLngToGetBuildings = null;
      // A fetch starts only if the pin moved since prevLatLng or no nearest buildings are loaded.
      if (this.marker != null && (prevLatLng == null || !prevLatLng.equals(latLng) || mDataHandler.getNearestBuildingList().size() <= 0) && this.marker.getPosition().equals(latLng)) {
        fetchBuildings(this.marker.getPosition().latitude, this.marker.getPosition().longitude);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      // storage
      case 1:

        // An empty grantResults (an interrupted request) falls through to the else branch and runs
        // the test.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
          finish();
        } else {
          AppLogger3.e("Permission", "Here because storage allowed");

          permissionButton.setVisibility(View.GONE);
          centerImage.setVisibility(View.VISIBLE);
          resetResultViews();
          if (!isNetworkConnected()) {
            Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT)
                .show();
          } else {
            performTest();
          }
        }
        break;
      case 3:

        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
          finish();
        }
        break;

      // location
      case 99:
        // Here an empty grantResults goes to the denial branch and closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          if (PermissionUtil.checkSelfPermission(this, ACCESS_FINE_LOCATION)
              == PackageManager.PERMISSION_GRANTED || PermissionUtil.checkSelfPermission(this,
              ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            if (mMap != null)
              mMap.setMyLocationEnabled(true);
          }
        } else {
          Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
          finish();
        }
        break;
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Runs on every resume, including right after the permission dialog closes.
    initMap();
    requestLocationPermission();
  }
}
