package com.welvador.nvengineer.odcp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.request.CombineRequest;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

import unnamed.AppLogger3;
import unnamed.AppUtils;
import unnamed.DeviceInfo2;
import unnamed.FileLogger;
import unnamed.NetworkUtils;
import unnamed.PermissionChecker;
import unnamed.RecipeApiClient;
import unnamed.SignalMonitor;
import unnamed.WptNotifier;

/**
 * The activity is registered as the listener for map, location, Google API, handler, spinner and
 * token callbacks, so those events all land on this instance.
 */
public class ODCPActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener, Handler.Callback, AdapterView.OnItemSelectedListener, AccessTokenCallBack {

    private static String TAG = ODCPActivity.class.getSimpleName();
    public LinearLayout detailsLayout, chartLayout, alertLayout, bottomLayout;
    public RelativeLayout latLongLayout;
    public TextView nrRsrqText, cellValueText, cellValueBoosterText;
    public ImageView headerImage;
    public int cellCount;
    public List<CellInfo> cellInfoList;
    public Long cell5gId;

    public TextView boosterUserExpValueText, directionValueBoosterText;

    public TextInputEditText buildingEdit;
    public boolean isResidential = true;
    public boolean commercialSelected = false;
    public String[] bhkOptions = {"1 RK", "1 BHK", "2 BHK", "3 BHK", "4 BHK", "5 BHK"};
    public TextView boosterValueText, directionValueText, bearingText;
    public ImageView imgPicker, imgCamera, imgFeasibility, imgReport;
    public TextView carrierText, mapValueText, spaceValueText, roomTypeText, detailText;
    public MarkerOptions towerMarkerOptions;
    public LatLng towerLatLng = null, userLatLng = null, computedLatLng = null;
    public Marker towerMarker = null, distanceMarker = null;


    public Location lastLocation;
    public ViewGroup.LayoutParams layoutParams;

    public Polyline polyline;
    public int screenHeight;
    public CombineRequest combineRequest;
    public Double averageRsrp2300 = null, averageRsrp1800 = null;
    public boolean isMapExpanded = false;
    public String bearingValue = null;
    public Context context;
    public CheckBox buildingCheckA;
    public CheckBox buildingCheckB;
    public JSONObject jsonResponse;
    public Handler handler;
    public ProgressDialog progressDialog;
    public PendingResult<LocationSettingsResult> locationSettingsResult;
    public String passiveSpeedTestServiceName = "com.welvador.passivesdk.activeProbeManager.PassiveSpeedTestStarterService";
    public BottomSheetDialog bottomSheetDialog;
    public String selectedOption;
    /**
     * The literal string "null" is used as the "no value" marker, matching what the request
     * builders send.
     */
    public String airfiberSource = "null";
    public int arfcn, earfcn, pci;
    public SupportMapFragment mapFragment;
    private GoogleMap mMap;
    private Long cellIDn78;
    private int rsrp_value;
    private String city;
    private double rsrpAvg;
    private Long cellIDn28;
    /**
     * A value of 0 means no cell id was captured for that band. The request builders skip ecgi in
     * that case.
     */
    private int cellID2300 = 0, cellID1800 = 0, cellID850 = 0;
    private SignalParameters signalParameter;
    private String buildingName = "null";
    private RecipeApiClient.OdcpCallback onResultRetroCallBack = null;


    /**
     * Builds the 4G feasibility request from the current location, band and signal values.
     */

    @SuppressLint("NewApi")
    public ODCPERequestPOJO createRequestPojo(NetworkParamHolder nphAll, String networkType) {
        ODCPERequestPOJO odcperequestPOJO = new ODCPERequestPOJO();
        // Any exception in this outer block leaves every later field unset. The app version is
        // still set below in its own try, so the caller always gets a request object, never null.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // This only asks for permission and carries on. If neither location permission is
            // granted, getAllCellInfo below can throw SecurityException, which ends the block.
            if (PermissionChecker.checkSelfPermission(ODCPActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && PermissionChecker.checkSelfPermission(ODCPActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                WptNotifier.getInstance(ODCPActivity.this).requestLocationPermission();
            }
            try {


                // bandForServer starts as "", so no case matches until it is assigned and no ecgi
                // is sent. A band outside 2300, 1800 and 850 also leaves ecgi unset.
                switch (bandForServer) {

                    case "2300":

                        // A cell id of 0 means no cell was captured for this band, so ecgi is left
                        // unset rather than built from zero.
                        if (cellID2300 != 0) {
                            odcperequestPOJO.setEcgi(AppUtils.getInstance(context).buildEcgi(cellID2300, earfcn, pci));
                        }
                        break;
                    case "1800":

                        if (cellID1800 != 0) {
                            odcperequestPOJO.setEcgi(AppUtils.getInstance(context).buildEcgi(cellID1800, earfcn, pci));
                        }
                        break;
                    case "850":

                        if (cellID850 != 0) {
                            odcperequestPOJO.setEcgi(AppUtils.getInstance(context).buildEcgi(cellID850, earfcn, pci));
                        }
                        break;
                }
            } catch (Exception e) {
                FileLogger.logDebug(TAG, "Cell id error " + e.getMessage(), context);
            }

            odcperequestPOJO.setLatitude(lastLocation.getLatitude());

            odcperequestPOJO.setLongitude(lastLocation.getLongitude());

            // Epoch milliseconds are sent as a decimal string, for example "1700000000000".
            odcperequestPOJO.setTimestamp("" + System.currentTimeMillis());

            odcperequestPOJO.setSource("NV");

            odcperequestPOJO.setRequestType("C");

            String[] mccMnc = NetworkUtils.getInstance(ODCPActivity.this).getMccMncArray();

            // Index 0 requires getMccMncArray to return at least one element. An empty array
            // throws and ends the outer block.
            AppUtils.captureNeighbourInfo2(context, mccMnc[0], NetworkUtils.getInstance(ODCPActivity.this).getSimSubId());

            cellInfoList = telephonyManager.getAllCellInfo();

            odcperequestPOJO.setCellCount(cellCount + "");

            odcperequestPOJO.setSimSubId("" + NetworkUtils.getInstance(ODCPActivity.this).getSimSubId());

            signalParameter = SignalMonitor.getInstance(context).getSignalParameters();

            rsrp_value = signalParameter.getRsrp();
            Log.d(TAG,"rsrp>>>>"+rsrp_value);


            odcperequestPOJO.setCity(city);

            odcperequestPOJO.setImei(DeviceInfo2.getInstance(ODCPActivity.this).getImei() + "");

            odcperequestPOJO.setRsrp(roundToTwoDecimals(rsrpAvg) + "");

            odcperequestPOJO.setRsrq(signalParameter.getRsrq() + "");

            odcperequestPOJO.setRssi(signalParameter.getRssi() + "");

            odcperequestPOJO.setSinr(signalParameter.getSinr() + "");

            odcperequestPOJO.setEarfcn(pci + "");

            odcperequestPOJO.setEarfcn(earfcn + "");

            // The boolean becomes the text "true" or "false".
            odcperequestPOJO.setXcalInstalled(isPackageInstalled("com.innowireless.xcal.mobile4g") + "");

            odcperequestPOJO.setDeviceId(DeviceInfo2.getInstance(context).getAndroidId2());

            odcperequestPOJO.setBand(bandForServer);


        } catch (Exception exception) {
            AppLogger3.logError("Error>>", exception.getMessage());

        }

        try {
            // A null versionName is concatenated into the text "null". Only a missing package
            // falls back to "".
            odcperequestPOJO.setAppVersion("" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            odcperequestPOJO.setAppVersion("");
            e.printStackTrace();
        }

        return odcperequestPOJO;
    }


    /**
     * Builds the 5G feasibility request; building, premise type and unique id are only sent on NR networks.
     */

    @SuppressLint("NewApi")
    public ODCPERequestPOJO5g createRequestPojo5g(NetworkParamHolder nphAll, String bearing, String networkType) {
        ODCPERequestPOJO5g odcperequestPOJO = new ODCPERequestPOJO5g();
        // Any exception in this outer block jumps to the catch and leaves every later field unset.
        // Example: a null lastLocation, a null networkType or bearing, or a missing location
        // permission. The app version is still filled in below because it has its own try.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            if (PermissionChecker.checkSelfPermission(ODCPActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && PermissionChecker.checkSelfPermission(ODCPActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                WptNotifier.getInstance(ODCPActivity.this).requestLocationPermission();
            }
            try {
                switch (bandForServer) {

                    case "n78":

                        // cellIDn78 and cellIDn28 are boxed Longs. If one is null, the comparison
                        // throws on unboxing, the inner catch logs it, and ecgi stays unset.
                        if (cellIDn78 != 0) {
                            odcperequestPOJO.setEcgi(AppUtils.getInstance(context).buildNrEcgi(cellIDn78, earfcn, pci).toUpperCase());
                        }
                        break;

                    case "n28":

                        if (cellIDn28 != 0) {
                            odcperequestPOJO.setEcgi(AppUtils.getInstance(context).buildNrEcgi(cellIDn28, earfcn, pci).toUpperCase());
                        }
                        break;

                }
            } catch (Exception e) {
                FileLogger.logDebug(TAG, "Cell id error " + e.getMessage(), context);
            }

            odcperequestPOJO.setLatitude(lastLocation.getLatitude());

            odcperequestPOJO.setLongitude(lastLocation.getLongitude());

            odcperequestPOJO.setTimestamp("" + System.currentTimeMillis());

            odcperequestPOJO.setSource("NV");

            odcperequestPOJO.setRequestType("C");

            String[] mccMnc = NetworkUtils.getInstance(ODCPActivity.this).getMccMncArray();

            AppUtils.captureNeighbourInfo2(context, mccMnc[0], NetworkUtils.getInstance(ODCPActivity.this).getSimSubId());

            cellInfoList = telephonyManager.getAllCellInfo();

            odcperequestPOJO.setCellId(cell5gId + "");

            odcperequestPOJO.setPci(nphAll.getPci() + "");

            signalParameter = SignalMonitor.getInstance(context).getSignalParameters();

            rsrp_value = signalParameter.getRsrp();

            Log.d(TAG,"rsrp>>>>"+rsrp_value);

            odcperequestPOJO.setCity(city);

            odcperequestPOJO.setImei(DeviceInfo2.getInstance(ODCPActivity.this).getImei() + "");

            odcperequestPOJO.setRsrp(roundToTwoDecimals(rsrpAvg) + "");

            odcperequestPOJO.setRsrq(signalParameter.getRsrq() + "");

            odcperequestPOJO.setRssi(signalParameter.getRssi() + "");

            odcperequestPOJO.setSinr(signalParameter.getSinr() + "");

            odcperequestPOJO.setArfcn(nphAll.getArfcn() + "");

            // An earfcn of 0 is treated as not captured and is omitted, not sent as "0".
            if (earfcn != 0) {
                odcperequestPOJO.setEarfcn(earfcn + "");
            }
            String sinr = ODCPSharedPreference.getInstance(context).getSinr();
            String rsrp = ODCPSharedPreference.getInstance(context).getRsrp();

            FileLogger.logDebug(TAG, "send data to feasibility networkType: " + networkType, context);
            // networkType is matched case-insensitively against four NR labels. Any other value
            // sends the literal string "null" for building, unique id and premise type.
            if (networkType.equalsIgnoreCase("NR") ||
                    networkType.equalsIgnoreCase("Jio 5G") ||
                    networkType.equalsIgnoreCase("5G") ||
                    networkType.equalsIgnoreCase("NR NSA")) {

                odcperequestPOJO.setBuildingName(buildingName);

                // Residential wins when both flags are set. When neither is set, premise type is
                // left unset instead of "null".
                if (isResidential) {
                    odcperequestPOJO.setPremiseType("Residential");
                } else if (commercialSelected) {
                    odcperequestPOJO.setPremiseType("Commercial");
                }
                try {
                    combineRequest = AppUtils.getInstance(context).loadCombineRequest();
                    FileLogger.logDebug(TAG, " JPW air fiber combine request " + combineRequest, context);
                    // A null unique id throws here and lands in the inner catch, leaving the
                    // unique id unset. A blank-but-nonempty id passes this check and is sent
                    // trimmed.
                    if (combineRequest != null && !combineRequest.getUniqueId().isEmpty()) {
                        odcperequestPOJO.setUniqueId(combineRequest.getUniqueId().trim());
                    } else {
                        odcperequestPOJO.setUniqueId("null");
                    }
                } catch (Exception e) {
                    AppLogger3.logError(TAG, " alex combine request change " + e.getMessage());
                }
            } else {
                odcperequestPOJO.setBuildingName("null");
                odcperequestPOJO.setUniqueId("null");
                odcperequestPOJO.setPremiseType("null");
            }

            // An empty bearing is sent as the string "null". A null bearing throws and ends the
            // outer block.
            if (!bearing.isEmpty()) {
                odcperequestPOJO.setBearing(bearing);
            } else {
                odcperequestPOJO.setBearing("null");
            }
            odcperequestPOJO.setDeviceId(DeviceInfo2.getInstance(context).getAndroidId2());
            odcperequestPOJO.setXcalInstalled(isPackageInstalled("com.innowireless.xcal.mobile4g") + "");
            odcperequestPOJO.setBand(bandForServer);
            // Feasible when the average RSRP and the SINR meet the stored thresholds
            if ((Math.abs(roundToTwoDecimals(rsrpAvg)) <= Double.parseDouble(rsrp)) && (signalParameter.getSinr() >= Double.parseDouble(sinr))) {
                odcperequestPOJO.setFeasible("Yes");
            } else {
                odcperequestPOJO.setFeasible("No");
            }
        } catch (Exception exception) {
            AppLogger3.logError("Error>>", exception.getMessage());

        }

        try {
            odcperequestPOJO.setAppVersion("" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            odcperequestPOJO.setAppVersion("");
            e.printStackTrace();
        }

        return odcperequestPOJO;
    }


    /**
     * An empty string matches no band case, so requests built before a band is assigned carry no
     * ecgi.
     */
    private String bandForServer = "";


    /**
     * This must run before any request is sent with this callback. Until then, the callback field
     * is null.
     */
    public void initRetroCallback() {
        onResultRetroCallBack = new RecipeApiClient.OdcpCallback() {
            @Override
            public void onResponse5g(Response<ODCPEResponseWrapper5G> response, GeoBondUserDetails userDetails, String bandForServer) {

                // The dialog is dismissed before any checks, so it closes even when the response
                // or user details are missing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response != null) {
                    // With no user details or user id, nothing is shown or logged for this
                    // response.
                    if (userDetails != null && userDetails.getUserId() != null) {
                        FileLogger.logDebug(getLogTag(), "userDetails is: " + userDetails.toString(), context);
                        String json = null;

                        int statusCode = response.code();
                        json = response.body() != null ? response.body().toString() : null;
                        FileLogger.logDebug("getOdcpDetails", "response.body(): " + json, context);
                        FileLogger.logDebug("getOdcpDetails", " response.code(): " + response.code(), context);
                        switch (statusCode) {
                            case 200:
                            // A 204 normally has no body, so it usually takes the "no response"
                            // branch below.
                            case 204:
                                if (json != null) {
                                    try {
                                        setOdcpResponse5G(ODCPActivity.this, response.body());
                                        callServerResponse5g(ODCPActivity.this, getOdcpResponse5G(ODCPActivity.this), bandForServer);

                                    } catch (Exception e) {
                                        FileLogger.logDebug(getLogTag(), "Json Error: " + e.getMessage(), context);
                                    }
                                } else {
                                    FileLogger.logDebug(getLogTag(), "Couldn't get json from server. Response Code :- " + statusCode, context);
                                    Toast.makeText(getApplicationContext(), "Getting no response from the server.. ", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case 500:
                                FileLogger.logDebug(getLogTag(), "Couldn't error from the server. Response Code :- " + statusCode, context);
                                Toast.makeText(getApplicationContext(), "Server not responding at the moment, please try again after some time.", Toast.LENGTH_LONG).show();
                                break;
                            default:
                                Toast.makeText(getApplicationContext(), "Server not responding at the moment, please try again after some time.", Toast.LENGTH_LONG).show();
                                break;
                        }
                        // Past the switch, json is only used for the log line. Clearing it here
                        // changes the log, not the handling above.
                        if (json != null && json.contains("HTTP Status 500")) {
                            json = null;
                        }
                        FileLogger.logDebug(getLogTag(), "response is:  " + json, context);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Unable to connect to server, Please try Again.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResponse2(Response<ODCPEPojo> response, GeoBondUserDetails userDetails, String bandForServer) {

                callStopBlinking(ODCPActivity.this);


                // The RSRP-failure state is painted before the response is inspected. It stays in
                // place whatever the server returns.
                if (isSyncForRsrpFailure(ODCPActivity.this)) {
                    buildingCheckB.setVisibility(View.VISIBLE);
                    buildingCheckB.setButtonDrawable(R.drawable.chkbox_cancelled);

                    boosterUserExpValueText.setText("No (Avg RSRP :- " + roundToTwoDecimals(getRsrpAvg(ODCPActivity.this)) + ")");
                    boosterUserExpValueText.setTextColor(Color.RED);

                    directionValueBoosterText.setText("NA");

                    nrRsrqText.setText("NA");

                    cellValueBoosterText.setText("NA");

                    buildingCheckA.setVisibility(View.VISIBLE);
                    buildingCheckA.setButtonDrawable(R.drawable.chkbox_cancelled);

                    boosterValueText.setText("No (Avg RSRP :- " + roundToTwoDecimals(getRsrpAvg(ODCPActivity.this)) + ")");
                    boosterValueText.setTextColor(Color.RED);

                    directionValueText.setText("NA");

                    carrierText.setText("NA");

                    cellValueText.setText("NA");

                }

                if (response != null) {
                    if (userDetails != null && userDetails.getUserId() != null) {
                        FileLogger.logDebug(getLogTag(), "userDetails is: " + userDetails.toString(), context);
                        String json = null;

                        int statusCode = response.code();
                        json = response.body() != null ? response.body().toString() : null;
                        FileLogger.logDebug("getOdcpDetails", "response.body(): " + json, context);
                        FileLogger.logDebug("getOdcpDetails", " response.code(): " + response.code(), context);
                        switch (statusCode) {
                            case 200:
                            case 204:
                                if (json != null) {
                                    try {
                                        // On an RSRP failure, the server result is not stored or
                                        // shown, so the failure values above are not overwritten.
                                        if (!isSyncForRsrpFailure(ODCPActivity.this)) {

                                            setOdcpResponse(ODCPActivity.this, response.body());
                                            callServerResponse(ODCPActivity.this, getOdcpResponse(ODCPActivity.this));
                                        }

                                    } catch (Exception e) {
                                        FileLogger.logDebug(getLogTag(), "Json Error: " + e.getMessage(), context);
                                    }
                                } else {
                                    FileLogger.logDebug(getLogTag(), "Couldn't get json from server. Response Code :- " + statusCode, context);
                                    Toast.makeText(getApplicationContext(), "Getting no response from the server.. ", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case 500:
                                FileLogger.logDebug(getLogTag(), "Couldn't error from the server. Response Code :- " + statusCode, context);
                                Toast.makeText(getApplicationContext(), "Server not responding at the moment, please try again after some time.", Toast.LENGTH_LONG).show();
                                break;
                            default:
                                Toast.makeText(getApplicationContext(), "Server not responding at the moment, please try again after some time.", Toast.LENGTH_LONG).show();
                                break;
                        }
                        if (json != null && json.contains("HTTP Status 500")) {
                            json = null;
                        }
                        FileLogger.logDebug(getLogTag(), "response is:  " + json, context);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Unable to connect to server, Please try Again.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void showError(String error) {

            }

            @Override
            public void showMessage(String message) {

                callStopBlinking(ODCPActivity.this);


                // Same failure display as in onResponse2, applied before the message toast.
                if (isSyncForRsrpFailure(ODCPActivity.this)) {
                    buildingCheckB.setVisibility(View.VISIBLE);
                    buildingCheckB.setButtonDrawable(R.drawable.chkbox_cancelled);

                    boosterUserExpValueText.setText("No (Avg RSRP :- " + roundToTwoDecimals(getRsrpAvg(ODCPActivity.this)) + ")");
                    boosterUserExpValueText.setTextColor(Color.RED);

                    directionValueBoosterText.setText("NA");

                    nrRsrqText.setText("NA");

                    cellValueBoosterText.setText("NA");

                    buildingCheckA.setVisibility(View.VISIBLE);
                    buildingCheckA.setButtonDrawable(R.drawable.chkbox_cancelled);

                    boosterValueText.setText("No (Avg RSRP :- " + roundToTwoDecimals(getRsrpAvg(ODCPActivity.this)) + ")");
                    boosterValueText.setTextColor(Color.RED);

                    directionValueText.setText("NA");

                    carrierText.setText("NA");

                    cellValueText.setText("NA");

                }

                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        };
    }

    public void initMap() {
        // This runs only while no map is held. The map arrives asynchronously through onMapReady,
        // so repeated calls before then re-request it.
        if (mMap == null) {
            // This throws if the layout has no fragment with id map.
            mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
            mapFragment.getMapAsync(this);

            layoutParams = mapFragment.getView().getLayoutParams();
            // The map takes a third of the screen height, for example 1920 gives 640. An unset
            // screenHeight of 0 collapses it.
            layoutParams.height = (int) (screenHeight / 3);
            mapFragment.getView().setLayoutParams(layoutParams);
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Returns false when there is no active network, as well as when one exists but is not
        // connected.
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    public void hideResults() {
        detailsLayout.setVisibility(View.GONE);
        chartLayout.setVisibility(View.GONE);
        latLongLayout.setVisibility(View.GONE);
        alertLayout.setVisibility(View.GONE);
    }

    public void showResults() {
        detailsLayout.setVisibility(View.VISIBLE);
        chartLayout.setVisibility(View.VISIBLE);
        latLongLayout.setVisibility(View.VISIBLE);
        // The alert stays hidden both when results are shown and when they are hidden.
        alertLayout.setVisibility(View.GONE);
    }

    public void showTowerLocation(Double latitide, Double longitude) {
        // A missing coordinate returns before any marker, line or listener is touched.
        if (latitide == null || longitude == null) {
            return;
        }
        towerLatLng = new LatLng(latitide, longitude);
        towerMarkerOptions = new MarkerOptions();
        towerMarkerOptions.position(towerLatLng);
        towerMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tower_loc_black));
        if (towerLatLng != null) {
            // mMap must already be set by this point. The line is drawn from userLatLng, so that
            // must be set before calling.
            towerMarker = mMap.addMarker(towerMarkerOptions);
            polyline = mMap.addPolyline(new PolylineOptions().add(userLatLng, towerLatLng).width(3).color(Color.BLACK).geodesic(true));
            // The map holds one marker click listener. This one replaces any listener set earlier,
            // including the activity itself.
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Clicks do nothing until the map is expanded.
                    if (isMapExpanded) {
                        if (towerMarker != null) {
                            towerMarker.remove();
                        }
                        // The tower marker is removed and re-added so it picks up the blue icon.
                        // The shared options keep that icon for later re-adds.
                        computedLatLng = computeDestination(userLatLng.latitude, userLatLng.longitude, towerLatLng.latitude, towerLatLng.longitude);
                        // The label shows the distance as text in km. An anchor of 1.5
                        // horizontally places the label image left of the computed point rather
                        // than centred on it.
                        distanceMarker = getMap(ODCPActivity.this).addMarker(new MarkerOptions().position(computedLatLng).icon(createTextMarkerIcon(roundToTwoDecimals(haversineDistance(towerLatLng, userLatLng)) + " km")).anchor(1.5f, 1.0f));
                        towerMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tower_loc_blue));
                        towerMarker = getMap(ODCPActivity.this).addMarker(towerMarkerOptions);
                        if (bearingValue != null) {
                            callShowServerAlertDialog(ODCPActivity.this);
                        }
                    }
                    // Returning false keeps the map's default click behaviour, which moves the
                    // camera and opens any info window.
                    return false;
                }
            });

        }
    }

}
