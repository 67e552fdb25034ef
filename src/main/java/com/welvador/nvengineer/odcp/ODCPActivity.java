/*
 * Drives a signal feasibility survey screen. It shows the device position on a map, samples
 * serving-cell RSRP for a fixed number of seconds, and sends the average with location and cell
 * details to a feasibility endpoint. In LTE mode, BandTestTask picks a band from its samples and
 * runFeasibilityCheck posts one request; the reply fills the link and booster panels and can place
 * a tower marker. In NR mode, a bottom sheet runs one sampling pass per named room or space. Each
 * reply is merged into responseList by place name, and the done button sorts, ranks and may upload
 * the results through ResultUploadTask. Nearby buildings for a tapped or dragged point come back
 * through messageHandler, and a bound speed test service reports through mCallback into
 * handleMessage. BandTestTask writes shared fields such as bandForServer, rsrpAvg, the cell ids
 * and syncForRsrpFailure, and the request builders and reply callbacks read them, so sampling must
 * finish before the request is built.
 */
package com.welvador.nvengineer.odcp;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.CellInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.eyalbira.loadingdots.LoadingDots;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.textfield.TextInputEditText;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvengineer.beans.request.CombineRequest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import unnamed.ToastHelper;
import unnamed.FileLogger;
import unnamed.RemoteTestService;
import unnamed.PassiveTestCallback;
import unnamed.NetworkUtils;
import unnamed.AppPreferences;
import unnamed.ServerClient;
import unnamed.RecipeApiClient;
import unnamed.AppLogger;
import android.graphics.Color;
import android.text.Html;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import unnamed.ServerConfig;
import unnamed.AppUtils;
import unnamed.DbController;
import unnamed.NetworkParamHelper;
import android.widget.ArrayAdapter;
import android.widget.Button;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.util.stream.Collectors;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import unnamed.LocationProvider;
import androidx.core.content.PermissionChecker;
import unnamed.PermissionRequester;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import com.google.android.gms.maps.model.PolylineOptions;
import retrofit2.Response;
import unnamed.HardwareInfo;
import unnamed.SignalMonitor;
import unnamed.WptNotifier;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import android.app.Activity;
import android.content.IntentSender;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import android.os.AsyncTask;
import com.google.android.gms.common.ConnectionResult;
import com.google.gson.Gson;
import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.beans.postJpw.response.ResponseJPW;

/**
 * Registers itself for many callback roles: map ready, marker click and drag, Play services
 * connection, fused location updates, spinner selection, Handler messages from the speed test
 * callback, and token readiness. onMapReady makes this activity the marker click listener but
 * installs an anonymous map click listener. showTowerLocation later replaces the marker click
 * listener. Which method receives a given event therefore depends on how far the screen has
 * progressed.
 */
public class ODCPActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerDragListener,
        Handler.Callback,
        AdapterView.OnItemSelectedListener, AccessTokenCallBack {

    /**
     * The values 3 and 1 are the same numbers that onRequestPermissionsResult handles as the
     * phone-state and storage cases. Location permission requests use 99 instead.
     */
    private static final int MY_PERMISSIONS_ACCESS_COARSE_LOCATION = 2;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 3;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * Density flags are static and rewritten by detectDeviceDensity. At most one can be true,
     * because densityDpi equals at most one bucket constant. On a density between buckets, all of
     * them stay false.
     */
    public static boolean isHdpi;
    public static boolean isMdpi;
    public static boolean isXhdpi;
    public static boolean isXxhdpi;
    public static boolean isXxxhdpi;
    /**
     * Static, so every instance of this activity shares the value. It is true from fetchBuildings
     * until the success or failure handler runs. While it is true, map taps and drags are queued
     * in lastLatLngToGetBuildings instead of starting another fetch.
     */
    public static boolean fetchingBuildings;
    private static String TAG = ODCPActivity.class.getSimpleName();

    public TextView distanceText;
    public TextView bearingText;
    public TextView accuracyText;
    public TextView cityText;
    public TextView coordinatesText;
    public TextView operatorText;
    public TextView carrierText;
    public TextView nrThroughputText;
    public TextView nrRsrqText;
    public TextView lteSinrText;
    public TextView boosterText;
    public TextView cellText;
    public TextView directionText;
    public TextView resultSelectedTypeText;
    public TextView cellValueText;
    public TextView directionValueText;
    public TextView cellValueBoosterText;
    public TextView directionValueBoosterText;
    public ImageButton permissionButton;
    public ImageView centerImage;
    public CheckBox buildingCheckA;
    public CheckBox buildingCheckB;
    public RelativeLayout mapContainerLayout;
    public NestedScrollView scrollView;
    public LoadingDots dots1;
    public LoadingDots dots2;
    public LoadingDots dots3;
    public LoadingDots dots1UserExp;
    public LoadingDots dots2Booster;
    public LoadingDots dots3Booster;
    /**
     * LTE cell id of the latest reading. getConnectedBand and performTest overwrite it, and the 4G
     * request and the server detail panel read it.
     */
    public int cellCount;
    public Long cell5gId;
    public String cityName;
    public ImageView headerImage;
    public ImageView directionImage;
    public ImageView alertIcon;
    public ImageView cellImage;
    public ImageView boosterImage;
    public ImageView directionBoosterImage;
    public ImageView cellBoosterImage;
    public ImageView boosterUserExpImage;
    public PendingResult<LocationSettingsResult> locationSettingsResult;
    public LatLng mCurrentLatLng = null;
    public LatLng mPreviousLatLng = null;
    public LatLng mConsecutiveLatLng = null;
    public Marker marker = null;
    public Marker towerMarker = null;
    public Marker userMarker = null;
    public MarkerOptions markerOptions;
    public MarkerOptions markerOptionsNearest;
    public Double userLatitude = null;
    public Double userLongitude = null;
    public Double towerLatitude = null;
    public Double towerLongitude = null;
    public String bearingValue = null;
    public LinearLayout requestLayout;
    public LinearLayout resultLayout;
    public LinearLayout bottomResultLayout;
    public LinearLayout bottomLayout;
    public RelativeLayout latLongLayout;
    public SupportMapFragment mapFragment;
    public DisplayMetrics displayMetrics;
    public ViewGroup.LayoutParams layoutParams;
    public ImageView cellBoosterImage2;
    /**
     * True while the map fills the full screen height. The map click handlers set it and
     * toggleMapView clears it. onBackPressed and the marker click handlers read it to choose
     * between collapsing the map, drawing the distance label, or leaving the screen.
     */
    public boolean isMapExpanded = false;
    public int screenHeight;
    /**
     * Radio identifiers captured before sampling. Both request builders read them. The NR request
     * sends earfcn only when it is non-zero.
     */
    public int pci;
    public int earfcn;
    public int arfcn;
    public JSONObject jsonResponse;
    public ArrayList<String> options;
    public Context context;
    public Polyline polyline;
    public LinearLayout commonRow;
    public RelativeLayout addressLayout;
    public LinearLayout alertLayout;
    public TextView distanceText2;
    public TextView bearingText2;
    public TextView accuracyText2;
    public TextView cityText2;
    public ImageView directionBoosterImage2;
    public List<CellInfo> cellInfoList;
    public ProgressDialog progressDialog;
    public Handler handler;
    public String passiveServiceClassName = "com.welvador.passivesdk.activeProbeManager.PassiveSpeedTestStarterService";
    public BottomSheetDialog bottomSheetDialog;
    public String addressValue;
    /**
     * After onCreate this holds the source extra from the launch intent, and it becomes null when
     * the extra is absent. The bottom sheet and the done button compare it, ignoring case, with
     * one marker string. The result decides whether to prefill the lead order id and upload
     * results.
     */
    public String airfiberSource = "null";
    /**
     * Spinner choices in display order. onItemSelected indexes this array with the selected
     * position, so the adapter built from it and the switch cases there must keep the same strings
     * in step.
     */
    public String[] bhkOptions = {"1 RK", "1 BHK", "2 BHK", "3 BHK", "4 BHK", "5 BHK"};
    public TextView boosterValueText;
    public TextView detailText;
    public TextView detailText2;
    public TextView boosterUserExpText;
    public TextView boosterUserExpValueText;
    public TextInputEditText leadOrderEdit;
    public TextInputEditText buildingInput;
    public TextInputEditText buildingEdit;
    public TextInputEditText landmarkEdit;
    public AppCompatButton residentialButton;
    public AppCompatButton commercialButton;
    public AppCompatButton doneButton;
    public ImageButton addTypeButton;
    public LinearLayout layoutMap;
    public LinearLayout layoutControls;
    public LinearLayout detailsLayout;
    public LinearLayout backLayout;
    public LinearLayout detailLayout;
    public LinearLayout chartLayout;
    public LinearLayout balconyLayout;
    public LinearLayout kitchenLayout;
    public LinearLayout dinningRoomLayout;
    public LinearLayout livingRoomLayout;
    public LinearLayout bedRoomLayout;
    public LinearLayout bedRoom2Layout;
    public LinearLayout bedRoom3Layout;
    public LinearLayout bedRoom4Layout;
    public LinearLayout bedRoom5Layout;
    public LinearLayout sample1Layout;
    public LinearLayout sample2Layout;
    public LinearLayout sample3Layout;
    /**
     * Last flat type picked in the spinner. The done button copies it into the result header for
     * residential surveys and sends it with the upload.
     */
    public String selectedResultType = "null";
    public RecyclerView recycler;
    public ResultAdapter resultAdapter;
    public CombineRequest combineRequest;
    public int progressbarCount = 0;
    public int completedTestCount = 0;
    /**
     * Holds one result per place name. serverResponse5g replaces an entry whose place name matches
     * and appends otherwise. The done button reorders the list in place by getRsrpValue before
     * showing it.
     */
    public List<ODCPEResponseWrapper5G> responseList = new ArrayList<>();
    public ArrayList<ODCPSort> sortList = new ArrayList<>();
    /**
     * The residential and commercial buttons flip these two flags together, so after either button
     * is tapped exactly one is true. clearAllChecks restores the residential state. The flags
     * choose the property type in the NR request and how the result header is filled.
     */
    public boolean isResidential = true;
    public boolean commercialSelected = false;
    /**
     * Names given to the three residential extra samples and the ten commercial spaces. A button
     * stores its trimmed name here just before starting the run. The duplicate checks can then
     * reject a reused name, and serverResponse5g can match the reply's place name to the right
     * tick icon.
     */
    public String sample1Label = "";
    public String sample2Label = "";
    public String sample3Label = "";
    public String commercialSample1Label = "";
    public String commercialSpace2Name = "";
    public String commercialSpace3Name = "";
    public String commercialSpace4Name = "";
    public String commercialSpace5Name = "";
    public String commercialSpace6Name = "";
    public String commercialSpace7Name = "";
    public String commercialSpace8Name = "";
    public String commercialSpace9Name = "";
    public String commercialSpace10Name = "";
    public GoogleApiClient googleApiClient;
    public Location lastLocation;
    public LocationRequest locationRequest;
    public LocationManager locationManager;

    private RemoteTestService IRservice;
    private boolean isServiceBound = false;
    private Animation blink;
    private Long cellIDn28;
    private Long cellIDn78;
    private String city;
    private LoadingDots dots4;
    private LoadingDots dots4_booster;
    private ImageView img_balcony_green;
    private ImageView img_bedroom2_green;
    private ImageView img_bedroom3_green;
    private ImageView img_bedroom4_green;
    private ImageView img_bedroom5_green;
    private ImageView img_bedroom_green;
    private ImageView img_dinningroom_green;
    private ImageView img_kitchen_green;
    private ImageView img_livingroom_green;
    private ImageView img_sample1_green;
    private ImageView img_sample2_green;
    private ImageView img_sample3_green;
    private ImageView img_startcommercialworkSample1_green;
    private ImageView img_startcommercialworkspace10_green;
    private ImageView img_startcommercialworkspace2_green;
    private ImageView img_startcommercialworkspace3_green;
    private ImageView img_startcommercialworkspace4_green;
    private ImageView img_startcommercialworkspace5_green;
    private ImageView img_startcommercialworkspace6_green;
    private ImageView img_startcommercialworkspace7_green;
    private ImageView img_startcommercialworkspace8_green;
    private ImageView img_startcommercialworkspace9_green;
    private InputMethodManager inputManager;
    private String ipThroughPut;
    private boolean isDualSimPhone;
    /**
     * A single pending position. Taps or drags that arrive while a fetch runs overwrite it, so
     * only the latest point is fetched once the running fetch succeeds.
     */
    private LatLng lastLatLngToGetBuildings;
    private AccessTokenCallBack listener;
    private DataHandler mDataHandler;
    private GoogleMap mMap;
    private NearestBuildingHolder mSelectedNearestBuiding;
    private String networkCategory;
    private String networkSubType;
    private ODCPEPojo odcpResponse;
    private ODCPEResponseWrapper5G odcpResponse5G;
    /**
     * Position of the most recent fetch. It is set before the request starts and cleared on
     * failure. A tap on the same point is therefore skipped only after a fetch there has returned
     * buildings.
     */
    private LatLng prevLatLng;
    /**
     * Average RSRP from the last sampling run, already offset for the 1800 and 850 bands.
     * BandTestTask resets it to zero before sampling. Both request builders send it rounded to two
     * decimals.
     */
    private double rsrpAvg;
    private int rsrp_value;
    private SignalParameters signalParameter;
    private boolean isJioBoosterOn = false;
    /**
     * RSRP thresholds, one per band. BandTestTask compares the raw mean of its samples with these,
     * before any band offset, and the mean must be strictly greater to pass. For example, an n78
     * mean of -98 passes against -100, while exactly -100 does not.
     */
    private int THRESOLD_RSRP_2300 = -105;
    private int THRESOLD_RSRP_n78 = -100;
    private int THRESOLD_RSRP_n28 = -100;
    private int THRESOLD_RSRP_1800 = -99;
    private int THRESOLD_RSRP_850 = -90;
    /**
     * Band chosen by BandTestTask.onPostExecute. The request builders switch on it to decide which
     * stored cell id goes into the ECGI, and they send it as the band field.
     */
    private String bandForServer = "";
    /**
     * Last cell id seen on each LTE band during sampling. Zero means the band was never seen,
     * which makes createRequestPojo leave out the ECGI.
     */
    private int cellID2300 = 0;
    private int cellID1800 = 0;
    private int cellID850 = 0;
    /**
     * Building chosen in the spinner or typed by the user. perform5g treats an empty value, or the
     * literal strings "null" and "Others", as not yet chosen and looks at the typed name instead.
     */
    private String buildingName = "null";

    /**
     * Receives the nearby-building messages on the main thread, because this Handler is created in
     * a field initializer with the activity's looper. Message 15 runs the success handler and 16
     * the failure handler. 20 and 31 only show a toast.
     */
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            int what = message.what;
            if (what == 15) {
                ODCPActivity.onFetchNearestBuildingSuccess(ODCPActivity.this);
            } else if (what == 16) {
                ODCPActivity.onFetchNearestBuildingFailed(ODCPActivity.this);
            } else if (what == 20) {
                ToastHelper.show(context, ToastHelper.MSG_INFO);
            } else if (what == 31) {
                ToastHelper.show(context, ToastHelper.MSG_ALERT);
            }
            // Returning false lets the Handler's own handleMessage run afterwards, and that method
            // does nothing here.
            return false;
        }
    });

    /**
     * Set by BandTestTask when the averaged RSRP does not pass the band threshold. The request
     * still goes out, but the reply callbacks then show a failed result with the average instead
     * of parsing the response. onPreExecute resets it to false at the start of every sampling run.
     */
    private boolean syncForRsrpFailure = false;
    /**
     * Built once in initRetroCallback, which onCreate calls. runFeasibilityCheck hands it to every
     * RecipeApiClient, so a client created before that call would receive null.
     */
    private RecipeApiClient.OdcpCallback onResultRetroCallBack = null;

    /**
     * Binder callback that the remote speed test service invokes on a binder thread, not the main
     * thread. It only packs the result string into a Message whose what is the request type, then
     * posts it to handler. The work in handleMessage therefore runs on the main thread.
     */
    private PassiveTestCallback mCallback = new PassiveTestCallback.Stub() {
        @Override
        public void onSpeedTestResult(final String result, int reqType) throws RemoteException {
            Log.d("TAG", "getPassiveTestResult :" + result + " type: " + reqType);
            Message msg = new Message();
            msg.what = reqType;

            Bundle data = new Bundle();
            data.putString("speedTestResult", result);
            msg.setData(data);
            Log.v("background Speed test", "messasge time " + System.currentTimeMillis() + " " + result);
            // handler is created in bindRemoteService on the main thread. The service connection
            // is delivered later, so handler exists before this callback is registered.
            handler.sendMessage(msg);
        }
    };

    /**
     * Connection for the speed test service bound in bindRemoteService. On connect it converts the
     * binder to the service interface, registers mCallback and starts the test immediately, so
     * binding alone begins a run. Any failure there is only printed.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IRservice = RemoteTestService.Stub.asInterface(service);
            try {
                IRservice.registerCallback(mCallback);
                IRservice.startTest();
                Log.i("TAG", "onServiceConnected(): Connected");

                Toast.makeText(context, "Test Started.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference lets a later bindRemoteService bind again, since it only
            // binds while IRservice is null.
            IRservice = null;
        }
    };

    private long previousTime = 0L;

    /**
     * Case-insensitive match against all ten commercial names. For example, "Hall A" is rejected
     * if any space already holds "hall a".
     */
    private boolean checkForDuplicateCommercial(String latLng) {
        return latLng.equalsIgnoreCase(commercialSample1Label) || latLng.equalsIgnoreCase(commercialSpace2Name) || latLng.equalsIgnoreCase(commercialSpace3Name) || latLng.equalsIgnoreCase(commercialSpace4Name) || latLng.equalsIgnoreCase(commercialSpace5Name) || latLng.equalsIgnoreCase(commercialSpace6Name) || latLng.equalsIgnoreCase(commercialSpace7Name) || latLng.equalsIgnoreCase(commercialSpace8Name) || latLng.equalsIgnoreCase(commercialSpace9Name) || latLng.equalsIgnoreCase(commercialSpace10Name);
    }

    /**
     * Checks only the three residential extra samples. Fixed room names such as Kitchen are not
     * stored in these labels, so running a fixed room again is allowed and replaces its earlier
     * result in responseList.
     */
    private boolean checkForDuplicateResident(String lat) {
        return lat.equalsIgnoreCase(sample1Label) || lat.equalsIgnoreCase(sample2Label) || lat.equalsIgnoreCase(sample3Label);
    }

    /**
     * Removes everything from the map and puts the draggable pin back at its last position.
     * mMap.clear also removes the tower marker, the distance label and the polyline. Later code
     * that needs the tower redraws it from towerMarkerOptions.
     */
    private void clearAllBuildings() {
        if (mMap != null) {
            if (marker != null) {
                mMap.clear();
                marker = MapUtils.createMarker(mMap, new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), "", com.welvador.nvengineer.R.drawable.map_pin_marker);
                marker.setDraggable(true);
            }
        }
        recreateDraggableMarker();
    }

    /**
     * Resets a survey before the bottom sheet opens. It clears results, both type flags and every
     * place label, so the duplicate checks and tick matching start empty. Errors are logged and
     * leave the remaining fields as they were.
     */
    private void clearAllChecks() {
        try {
            responseList.clear();
            sortList.clear();

            isResidential = true;
            commercialSelected = false;

            sample2Label = "";
            sample1Label = "";
            sample3Label = "";
            commercialSample1Label = "";
            commercialSpace2Name = "";
            commercialSpace3Name = "";
            commercialSpace4Name = "";
            commercialSpace5Name = "";
            commercialSpace6Name = "";
            commercialSpace7Name = "";
            commercialSpace8Name = "";
            commercialSpace9Name = "";
            commercialSpace10Name = "";
            // reset so that a new case does not carry over the previous building name
            buildingName = "";
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "error " + e.getMessage(), context);

        }
    }

    /**
     * Looks for a fetched building whose coordinates exactly equal the clicked marker's position.
     * When several match, the last one in the list is kept. A match is stored as the selected
     * building and starts the test flow through openDialog. The return value tells onMarkerClick
     * to consume the click.
     */
    private boolean clickedOnDownloadedBuildings(Marker mCurrentMarker) {
        boolean isDownloadedBuildings = false;
        if (mDataHandler.getNearestBuildingList().size() > 0) {
            for (NearestBuildingHolder nLat : mDataHandler.getNearestBuildingList()) {
                if (isLatLngMatched(mCurrentMarker.getPosition(), new LatLng(nLat.getLatitude(), nLat.getLongitude()))) {
                    mSelectedNearestBuiding = nLat;
                    "TEMP_BUILDING_RJID".equalsIgnoreCase(nLat.getBuildingRjid());
                    isDownloadedBuildings = true;
                }
            }
        }
        if (isDownloadedBuildings) {
            mDataHandler.setSelectedNearestBuilding(mSelectedNearestBuiding);
            openDialog();
        }
        return isDownloadedBuildings;
    }

    /**
     * Reads the stored access time and starts a token fetch when the difference from now reaches
     * 60 * 60. If no time is stored, previousTime stays zero and the fetch starts. It uses context
     * and listener, which onCreate assigns before calling this. A stored value that does not parse
     * is caught and printed.
     */
    private void configFirebase() {
        try {
            String azureTimeStamp = AppPreferences.getInstance(context).getAzureAccessTime();
            if (azureTimeStamp != null)
                previousTime = Long.parseLong(azureTimeStamp);

            if (System.currentTimeMillis() - previousTime >= 60 * 60) {
                ServerClient.TokenFetchTask tokenFetchTask = new ServerClient.TokenFetchTask(context, listener);
                tokenFetchTask.execute((String) null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawFetchedBuildings() {
        if (mMap != null && mDataHandler.getNearestBuildingList() != null) {
            mDataHandler.getNearestBuildingList().size();
        }
    }

    /**
     * Marks a fetch as running and records its position before starting the task. Taps during the
     * fetch are then queued, and a repeated tap at the same point can be recognised afterwards.
     */
    private void fetchBuildings(Double lat, Double lng) {
        fetchingBuildings = true;
        prevLatLng = new LatLng(lat, lng);
        submitLocationTask(false, lat, lng);
    }

    /**
     * Clears prevLatLng so that tapping the same point again starts a new fetch instead of being
     * treated as already fetched.
     */
    private void fetchNearestBuildingFailed() {
        prevLatLng = null;
        fetchingBuildings = false;
        ToastHelper.show(context, "Unable to fetch buildings, Please tap again to fetch");
    }

    /**
     * Redraws the pin, then either drains the one queued position or, when nothing is queued and
     * the list came back empty, tells the user no buildings exist. fetchingBuildings is cleared
     * before the queued fetch starts, and fetchBuildings sets it again.
     */
    private void fetchNearestBuildingSuccess() {

        if (mDataHandler.getNearestBuildingList() != null && mDataHandler.getNearestBuildingList().size() > 0) {
            ToastHelper.show(context, ToastHelper.MSG_BUILDINGS_FOUND);
        }
        fetchingBuildings = false;
        recreateDraggableMarker();

        AppLogger.info(TAG, "Complete time taken from req to draw on map  : " + System.currentTimeMillis());

        // a location queued while fetching is requested next
        if (lastLatLngToGetBuildings != null) {
            LatLng current = new LatLng(lastLatLngToGetBuildings.latitude, lastLatLngToGetBuildings.longitude);
            lastLatLngToGetBuildings = null;
            fetchBuildings(current.latitude, current.longitude);
        } else if (mDataHandler.getNearestBuildingList() != null && mDataHandler.getNearestBuildingList().size() == 0) {
            ToastHelper.show(context, "Buildings not available.");
        }
    }

    /**
     * Runs the same permission, connectivity and test sequence as the start button's listener, but
     * calls performTest directly. Without phone-state permission, the start button is shown again
     * and the restart image hidden. The request dialog opened by checkPhoneStatePermission decides
     * what happens next.
     */
    private void fnStartTest() {
        if (checkPhoneStatePermission()) {
            if (!isNetworkConnected()) {
                Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
            } else {
                performTest();
            }
        } else {
            permissionButton.setVisibility(View.VISIBLE);
            centerImage.setVisibility(View.GONE);
        }
    }

    /**
     * Called from BandTestTask.doInBackground, so the WiFi toast is posted to the UI thread. It
     * resets cellCount to zero, stores the current LTE cell id there, and returns the band
     * NetworkUtils gives for it. An empty result, which stops the sampling loop, means WiFi or no
     * positive cell id.
     */
    private String getConnectedBand() {
        NetworkParamHolder networkParamHolder = getNetworkParams();
        if (networkCategory.equalsIgnoreCase("WiFi")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Please connect to Mobile data and Run test", Toast.LENGTH_LONG).show();
                }
            });
            return "";
        } else {
            cellCount = 0;
            if (networkParamHolder.getCellId() != null) {
                cellCount = networkParamHolder.getCellId();
                if (cellCount > 0) {
                    return NetworkUtils.getInstance(context).getBand(cellCount);
                }
            }
        }
        return "";
    }

    /**
     * NR counterpart of getConnectedBand. It stores the NR cell id in cell5gId and returns the
     * band reported by the holder. Unlike cellCount, cell5gId is not reset first, so when the
     * holder has no NR cell id it keeps its previous value while an empty band is returned.
     */
    private String getConnectedBand5g() {
        NetworkParamHolder networkParamHolder = getNetworkParams();
        if (networkCategory.equalsIgnoreCase("WiFi")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Please connect to Mobile data and Run test", Toast.LENGTH_LONG).show();
                }
            });
            return "";
        } else {
            if (networkParamHolder.getNrCellId() != null) {
                cell5gId = networkParamHolder.getNrCellId();
                if (cell5gId > 0) {
                    FileLogger.logDebug(TAG, "Cell id 5g " + cell5gId + "   band 5g " + networkParamHolder.getNrBand(), context);
                    return networkParamHolder.getNrBand();
                }
            }
        }
        return "";
    }

    /**
     * Animates the camera to lastLocation at zoom 18. lastLocation must already be set.
     */
    private void getMyLocation() {
        CameraUpdate myLocation = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(String.valueOf(lastLocation.getLatitude())), Double.parseDouble(String.valueOf(lastLocation.getLongitude()))), 18.0f);

        mMap.animateCamera(myLocation);
    }

    public TextView directionBoosterText, cellBoosterText;
    public TextView dispClassText, distanceKmText;
    public LinearLayout extraLayout;
    public ImageView boosterUserExpImage2, alertCloseButton, feasiblityIconview4g, throughputBoosterImage;
    /**
     * Midpoint between the user and the tower, recomputed on each expanded-map marker click. The
     * distance label is placed there.
     */
    public LatLng computedLatLng = null;
    /**
     * averageRsrp2300 and averageRsrp1800 hold the latitude and longitude from the feasibility
     * reply. They are set in serverResponse and serverResponse5g and passed to showTowerLocation.
     */
    public Double averageRsrp2300 = null;
    public Double averageRsrp1800 = null;
    public String statusMessage;

    /**
     * Binds the main screen's views and wires the start, restart and back controls. It must run
     * after setContentView and before anything touches these fields. Some views are stored in two
     * fields at once, such as the 4G feasibility icon, the throughput booster image and the user
     * experience value text, so changing either field changes the same view.
     */
    private void initializeViews() {
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        coordinatesText = (TextView) findViewById(R.id.txt_latlong_val);
        accuracyText = (TextView) findViewById(R.id.txt_accuracy_val);
        cityText = (TextView) findViewById(R.id.txt_loc_value);
        boosterValueText = (TextView) findViewById(R.id.txt_booster_value);
        cellValueText = (TextView) findViewById(R.id.txt_cell_value);
        cellValueBoosterText = (TextView) findViewById(R.id.txt_cell_value_booster);
        directionValueText = (TextView) findViewById(R.id.txt_direction_value);
        directionValueBoosterText = (TextView) findViewById(R.id.txt_direction_value_booster);
        boosterText = (TextView) findViewById(R.id.txt_booster);
        cellText = (TextView) findViewById(R.id.txt_cell);
        cellBoosterText = (TextView) findViewById(R.id.txt_cell_booster);
        lteSinrText = (TextView) findViewById(R.id.txt_throughput);
        nrThroughputText = (TextView) findViewById(R.id.txt_throughput_booster);
        directionText = (TextView) findViewById(R.id.txt_direction);
        directionBoosterText = (TextView) findViewById(R.id.txt_direction_booster);
        permissionButton = (ImageButton) findViewById(R.id.btn_start_test);
        centerImage = (ImageView) findViewById(R.id.btn_restart_test);
        boosterImage = (ImageView) findViewById(R.id.img_booster);
        cellImage = (ImageView) findViewById(R.id.img_cell);
        cellBoosterImage = (ImageView) findViewById(R.id.img_cell_booster);
        directionImage = (ImageView) findViewById(R.id.img_direction);
        feasibilityIconView4g = feasiblityIconview4g = (ImageView) findViewById(R.id.img_throughput);
        directionBoosterImage = (ImageView) findViewById(R.id.img_direction_booster);
        headerImage = throughputBoosterImage = (ImageView) findViewById(R.id.img_throughput_booster);
        boosterUserExpImage = (ImageView) findViewById(R.id.img_booster_user_exp);
        extraLayout = (LinearLayout) findViewById(R.id.ll_startLayout);
        chartLayout = (LinearLayout) findViewById(R.id.ll_jio_link);
        layoutMap = (LinearLayout) findViewById(R.id.ll_user_experience);
        alertLayout = (LinearLayout) findViewById(R.id.ll_show_server_dialog);
        detailLayout = (LinearLayout) findViewById(R.id.layout_detail_jiolinkandbooster);
        distanceText = (TextView) findViewById(R.id.txt_server_cell_id_value);
        bearingText = (TextView) findViewById(R.id.txt_server_direction_value);
        distanceKmText = (TextView) findViewById(R.id.txt_server_distance_value);
        alertCloseButton = (ImageView) findViewById(R.id.cross_button);
        carrierText = (TextView) findViewById(R.id.txt_throughput_value);
        nrRsrqText = (TextView) findViewById(R.id.txt_throughput_value_booster);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        boosterUserExpImage2 = (ImageView) findViewById(R.id.switch_view);
        layoutControls = (LinearLayout) findViewById(R.id.ll_user_experience);
        boosterUserExpText = (TextView) findViewById(R.id.txt_booster_user_exp);
        userExpValueText = boosterUserExpValueText = (TextView) findViewById(R.id.txt_booster_value_user_exp);
        detailsLayout = (LinearLayout) findViewById(R.id.layout_jiolinkbooster);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_address);
        scrollView = (NestedScrollView) findViewById(R.id.nsScroll);
        addressLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        latLongLayout = (RelativeLayout) findViewById(R.id.rel_latlong);

        // Only the first call creates the LocationManager. getCurrentLocation queries the
        // providers only while this field is still null.
        if (locationManager == null) {
            locationManager = (LocationManager) getApplicationContext()
                    .getSystemService(LOCATION_SERVICE);
        }

        buildingCheckA = (CheckBox) findViewById(R.id.checkbox);
        buildingCheckB = (CheckBox) findViewById(R.id.checkbox_user_exp);

        dots1 = (LoadingDots) findViewById(R.id.dots1);
        dots2 = (LoadingDots) findViewById(R.id.dots2);
        dots3 = (LoadingDots) findViewById(R.id.dots3);
        dots4 = (LoadingDots) findViewById(R.id.dots4);

        dots1UserExp = (LoadingDots) findViewById(R.id.dots1_user_exp);
        dots2Booster = (LoadingDots) findViewById(R.id.dots2_booster);
        dots3Booster = (LoadingDots) findViewById(R.id.dots3_booster);
        dots4_booster = (LoadingDots) findViewById(R.id.dots4_booster);

        // Start button. It needs phone-state permission and an active connection, then runs
        // performTest through the static wrapper. A missing permission keeps this button visible
        // and hides the restart image. Exceptions are logged, not rethrown.
        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (checkPhoneStatePermission()) {
                        if (!isNetworkConnected()) {
                            Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
                        } else {
                            callPerformTest(ODCPActivity.this);
                        }
                    } else {
                        permissionButton.setVisibility(View.VISIBLE);
                        centerImage.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.d("SAMPLE_DEV", e.getMessage());
                    e.printStackTrace();
                }
            }
        });


        // Restart image. It applies the same checks, but a missing permission leaves the views
        // unchanged.
        centerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPhoneStatePermission()) {
                    if (!isNetworkConnected()) {
                        Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
                    } else {
                        callPerformTest(ODCPActivity.this);
                    }
                }
            }
        });

        // Shared blink animation. startBlinking attaches this one instance to many views, and
        // stopBlinking clears it from each of them.
        blink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tween);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMapView();
            }
        });

        Animation animationAlert = new AlphaAnimation(0.5f, 1f);
        animationAlert.setDuration(500);
        animationAlert.setStartOffset(20);
        animationAlert.setRepeatMode(Animation.REVERSE);
        animationAlert.setRepeatCount(Animation.INFINITE);

    }


    /**
     * Checks whether the two given positions are equal.
     */
    private boolean isLatLngMatched(LatLng latLng1, LatLng latLng2) {
        // LatLng.equals compares coordinates exactly, with no tolerance. A click matches a
        // building only when the marker sits on exactly the same coordinates.
        if (latLng1.equals(latLng2))
            return true;
        else
            return false;

    }

    /**
     * Handles a tap at latLng. It drops any selected building, moves the pin there, redraws the
     * map and records the point for ad hoc use. If a fetch is running, the point is queued.
     * Otherwise a fetch starts, unless the same point was already fetched with a non-empty result.
     * Without a pin nothing is fetched.
     */
    private void onMapClicked(LatLng latLng) {
        mSelectedNearestBuiding = null;
        mDataHandler.setSelectedNearestBuilding(null);
        if (marker != null) {
            marker.setPosition(latLng);
            clearAllBuildings();
            mDataHandler.setMarkerLatLngForAdhoc(latLng);
        }
        if (fetchingBuildings) {
            lastLatLngToGetBuildings = latLng;
            ToastHelper.showToast(context, ToastHelper.defaultMessage);
        } else {
            lastLatLngToGetBuildings = null;
            if (marker != null) {
                if (prevLatLng != null && prevLatLng.equals(latLng) && mDataHandler.getNearestBuildingList().size() > 0)
                    return;
                if (marker.getPosition().equals(latLng)) {
                    ToastHelper.showToast(context, "Downloading nearby building data");

                    fetchBuildings(marker.getPosition().latitude, marker.getPosition().longitude);
                }
            }
        }

    }

    /**
     * Runs the test after a building marker is chosen, using the start button's permission and
     * connectivity checks. When permission is missing it only leaves the request dialog open.
     */
    private void openDialog() {
        if (checkPhoneStatePermission()) {
            if (!isNetworkConnected()) {
                Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
            } else {
                performTest();
            }
        }
    }

    /**
     * Fills the booster result panel from the Jbf list. The entry with the highest numeric IpThp
     * supplies direction, throughput and cell id, and the sector groups decide Yes or No. For
     * example, IpThp values "12.5", "NA", "30.1" select index 2. If no value exceeds zero, index 0
     * is used.
     */
    private void jioBoosterData(ODCPEPojo response) {

        if (response.getJbfList() != null && response.getJbfList().size() > 0) {
            boolean group1 = false;
            boolean group2 = false;

            int group1Cnt = 0;
            int group2Cnt = 0;
            int index = 0;

            double maxIpThp = 0;

            for (int i = 0; i < response.getJbfList().size(); i++) {

                JbfWrapper w = response.getJbfList().get(i);

                if (w.getIpThp() != null) {
                    if (!w.getIpThp().equalsIgnoreCase("NA")) {
                        if (Double.parseDouble(w.getIpThp()) > maxIpThp) {
                            maxIpThp = Double.parseDouble(w.getIpThp());
                            index = i;
                        }
                    }
                }

                // sectors 1-3 and 4-6 form two groups; a group passes if any of its sectors says "yes"
                switch (w.getSectorId()) {
                    case 1:
                    case 2:
                    case 3:
                        group1Cnt++;
                        if (w.getJbf().equalsIgnoreCase("yes") || group1)
                            group1 = true;
                        else
                            group1 = false;
                        break;
                    case 4:
                    case 5:
                    case 6:
                        group2Cnt++;
                        if (w.getJbf().equalsIgnoreCase("yes") || group2)
                            group2 = true;
                        else
                            group2 = false;
                        break;
                }
            }
            try {
                bearingValue = response.getJbfList().get(index).getDirection();
                ipThroughPut = response.getJbfList().get(index).getIpThp();
            } catch (Exception e) {
                AppLogger.error(TAG, "Json parsing error: " + e.getMessage());
            }
            buildingCheckB.setVisibility(View.VISIBLE);
            // A group with no sectors in the list counts as passed, so a list holding only sectors
            // 1 to 3 depends on group 1 alone. With sector 1 "no", sector 2 "yes" and sector 5
            // "no", group 1 passes and group 2 fails, giving No.
            if (group1Cnt == 0) {
                group1 = true;
            }

            if (group2Cnt == 0) {
                group2 = true;
            }

            if (group1 && group2) {
                boosterUserExpValueText.setText("Yes");
                buildingCheckB.setButtonDrawable(R.drawable.chkbox_done);
                boosterUserExpValueText.setTextColor(getResources().getColor(R.color.checkbox_green));

                // The bearing is shown rounded to two decimals with a degree sign, "NA" if it does
                // not parse, and "-" if absent. For example, "123.456" becomes 123.46°.
                if (bearingValue != null) {
                    try {
                        double bearing = Double.parseDouble(bearingValue);
                        directionValueBoosterText.setText(roundToTwoDecimals(bearing) + "\u00b0");

                    } catch (NumberFormatException e) {
                        directionValueBoosterText.setText("NA");
                    }
                } else {
                    directionValueBoosterText.setText("-");
                }

                if (response.getJbfList().get(index).getIpThp() != null) {
                    try {
                        nrRsrqText.setText(roundToTwoDecimals(Double.parseDouble(response.getJbfList().get(index).getIpThp())) + "");
                    } catch (NumberFormatException e) {
                        nrRsrqText.setText("NA");
                    }
                }

                if (response.getJbfList().get(index).getCellId() != null) {
                    cellValueBoosterText.setText(response.getJbfList().get(index).getCellId());
                } else {
                    cellValueBoosterText.setText("NA");
                }

            } else {
                boosterUserExpValueText.setText("NO");
                buildingCheckB.setButtonDrawable(R.drawable.chkbox_cancelled);
                boosterUserExpValueText.setTextColor(getResources().getColor(R.color.checkbox_red));

                directionValueBoosterText.setText("NA");
                nrRsrqText.setText("NA");
                cellValueBoosterText.setText("NA");
            }

            AppLogger.info("Success>>", "Success");
            AppLogger.info("Direction>>", bearingValue + "");

            // Draws the tower only when the reply carried coordinates; showTowerLocation returns
            // at once if either value is null.
            showTowerLocation(averageRsrp2300, averageRsrp1800);
        } else {
            try {
                statusMessage = jsonResponse.getString("statusMessage");
                buildingCheckB.setVisibility(View.VISIBLE);
                buildingCheckB.setButtonDrawable(R.drawable.chkbox_cancelled);
                boosterUserExpValueText.setText("No");
                boosterUserExpValueText.setTextColor(getResources().getColor(R.color.checkbox_red));

                AppLogger.info("Fail>>", "Fail");

                directionValueBoosterText.setText("NA");
                nrRsrqText.setText("NA");
                cellValueBoosterText.setText(Html.fromHtml(statusMessage));
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
    }

    /**
     * Link counterpart of the Jbf handler. It reads the Jlf list and writes boosterValueText,
     * directionValueText, carrierText for throughput, and cellValueText. Choosing the best entry
     * and evaluating the two sector groups work the same way there.
     */
    private void jioLinkData(ODCPEPojo response) {

        if (response.getJlfList() != null && response.getJlfList().size() > 0) {
            boolean group1 = false;
            boolean group2 = false;

            int group1Cnt = 0;
            int group2Cnt = 0;
            int index = 0;

            double maxIpThp = 0;

            for (int i = 0; i < response.getJlfList().size(); i++) {

                JlfWrapper w = response.getJlfList().get(i);

                if (w.getIpThp() != null) {
                    if (!w.getIpThp().equalsIgnoreCase("NA")) {
                        if (Double.parseDouble(w.getIpThp()) > maxIpThp) {
                            maxIpThp = Double.parseDouble(w.getIpThp());
                            index = i;
                        }
                    }
                }

                // sectors 1-3 and 4-6 form two groups; a group passes if any of its sectors says "yes"
                switch (w.getSectorId()) {
                    case 1:
                    case 2:
                    case 3:
                        group1Cnt++;
                        if (w.getJlf().equalsIgnoreCase("yes") || group1)
                            group1 = true;
                        else
                            group1 = false;
                        break;
                    case 4:
                    case 5:
                    case 6:
                        group2Cnt++;
                        if (w.getJlf().equalsIgnoreCase("yes") || group2)
                            group2 = true;
                        else
                            group2 = false;
                        break;
                }
            }
            try {
                bearingValue = response.getJlfList().get(index).getDirection();
                ipThroughPut = response.getJlfList().get(index).getIpThp();
            } catch (Exception e) {
                FileLogger.logDebug(TAG, "Json parsing error: " + e.getMessage(), context);
            }
            buildingCheckA.setVisibility(View.VISIBLE);
            if (group1Cnt == 0) {
                group1 = true;
            }

            if (group2Cnt == 0) {
                group2 = true;
            }

            if (group1 && group2) {
                boosterValueText.setText("Yes");
                buildingCheckA.setButtonDrawable(R.drawable.chkbox_done);
                boosterValueText.setTextColor(getResources().getColor(R.color.checkbox_green));

                if (bearingValue != null) {
                    try {
                        double bearing = Double.parseDouble(bearingValue);
                        directionValueText.setText(roundToTwoDecimals(bearing) + "\u00b0");
                    } catch (NumberFormatException e) {
                        directionValueText.setText("NA");
                    }
                } else {
                    directionValueText.setText("-");
                }

                if (response.getJlfList().get(index).getIpThp() != null) {
                    try {
                        carrierText.setText(roundToTwoDecimals(Double.parseDouble(response.getJlfList().get(index).getIpThp())) + "");
                    } catch (NumberFormatException e) {
                        carrierText.setText("NA");
                    }
                }

                if (response.getJlfList().get(index).getCellId() != null) {
                    cellValueText.setText(response.getJlfList().get(index).getCellId());
                } else {
                    cellValueText.setText("NA");
                }
            } else {
                boosterValueText.setText("NO");
                buildingCheckA.setButtonDrawable(R.drawable.chkbox_cancelled);
                boosterValueText.setTextColor(getResources().getColor(R.color.checkbox_red));

                directionValueText.setText("NA");
                carrierText.setText("NA");
                cellValueText.setText("NA");
            }

            AppLogger.info("Success>>", "Success");
            AppLogger.info("Direction>>", bearingValue + "");

            showTowerLocation(averageRsrp2300, averageRsrp1800);
        } else {
            try {
                statusMessage = jsonResponse.getString("statusMessage");

                buildingCheckA.setVisibility(View.VISIBLE);
                buildingCheckA.setButtonDrawable(R.drawable.chkbox_cancelled);
                boosterValueText.setText("No");
                boosterValueText.setTextColor(getResources().getColor(R.color.checkbox_red));
                boosterValueText.setTextColor(Color.RED);

                AppLogger.info("Fail>>", "Fail");

                directionValueText.setText("NA");
                carrierText.setText("NA");
                cellValueText.setText(Html.fromHtml(statusMessage));
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
    }

    /**
     * Looks up the stored user and logs the login state and endpoint. A missing user or user id is
     * only logged, and exceptions are caught and logged.
     */
    private void passParamsToResult(OPCPEResultPojo resultPojo) {

        try {
            GeoBondUserDetails userDetails = DbController.getInstance(context)
                    .getDecryptedGeoBondUserDetails();
            AppLogger.info(TAG, "Logic Status : " + AppUtils.getInstance(context).isCampaignLoggedIn());
            String url = ServerConfig.primaryHost + "/rest/PmData/getUserExperienceOfJioLinkDevice";
            AppLogger.info(TAG, "url odcp " + url);
            if (userDetails == null || userDetails.getUserId() == null) {
                AppLogger.info(TAG, "To fatch task need To Login");
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "Exception: " + e.getMessage());
        }
    }
    public LatLng userLatLng = null;
    public String passiveSpeedTestServiceName = "com.welvador.passivesdk.activeProbeManager.PassiveSpeedTestStarterService";
    public String operatorName;

    /**
     * Starts one NR sampling run for the room or space named placeName. It first resets the result
     * views. It then requires mobile data, an NR cell id, an operator name containing the required
     * substring, and a lead order id. Only when a building name is already set does it start
     * BandTestTask with placeName as its label.
     */
    private void perform5g(String placeName) {
        Log.d("ODCP: placName", placeName);

        NetworkParamHolder networkParamHolder = getNetworkParams();

        resetResultViews();

        if (networkCategory.equalsIgnoreCase("WiFi")) {
            Toast.makeText(context, "Please connect to Mobile data and Run test", Toast.LENGTH_LONG).show();
        } else {

            FileLogger.logDebug(TAG, "cell id 5g " + networkParamHolder.getNrCellId(), context);
            FileLogger.logDebug(TAG, "cell id 4g " + networkParamHolder.getCellId(), context);

            if (networkParamHolder.getNrCellId() == null) {
                Toast.makeText(context, "Unable to fetch Cell ID", Toast.LENGTH_LONG).show();
            } else {
                cell5gId = networkParamHolder.getNrCellId();

                if (networkParamHolder.getPci() != null) {
                    pci = networkParamHolder.getPci();
                }
                // The holder's EARFCN only decides whether getMncFromCellInfo is called. That
                // call's result is what earfcn receives, and an exception there is rethrown as
                // RuntimeException, which is not caught in this method.
                if (networkParamHolder.getEarfcn() != null) {
                    try {
                        earfcn = NetworkParamHelper.getInstance(context).getMncFromCellInfo(networkCategory);
                        FileLogger.logDebug(TAG, " mnc from listner " + earfcn, context);

                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                if (networkParamHolder.getArfcn() != null) {
                    arfcn = networkParamHolder.getArfcn();
                }

                if (!networkParamHolder.getOperatorName().toLowerCase().contains("jio")) {
                    ToastHelper.showToast(context, "Should be JIO SIM user to run this test");
                } else {
                    // The text is trimmed before the emptiness test, so a lead order id made only
                    // of spaces is rejected.
                    if ((leadOrderEdit.getText().toString().trim().isEmpty()) || (leadOrderEdit.getText().toString().equals(""))) {
                        ToastHelper.showToast(context, context.getString(com.welvador.nvengineer.R.string.odcp_leadorderid_error));
                    } else if (buildingName.isEmpty() || buildingName.equals("null")) {
                        if ((buildingEdit.getText().toString().trim().isEmpty()) && (buildingEdit.getText().toString().equals(""))) {
                            ToastHelper.showToast(context, context.getString(com.welvador.nvengineer.R.string.odcp_buildingname_error));
                        } else {
                            buildingName = buildingEdit.getText().toString().trim();
                        }
                    } else if (buildingName.equals("Others")) {
                        if ((buildingEdit.getText().toString().trim().isEmpty()) && (buildingEdit.getText().toString().equals(""))) {
                            ToastHelper.showToast(context, context.getString(com.welvador.nvengineer.R.string.odcp_buildingname_error));
                        } else {
                            buildingName = buildingEdit.getText().toString().trim();
                        }
                    } else {
                        new BandTestTask(networkParamHolder, placeName).execute();
                    }
                }
            }
        }
    }

    /**
     * Entry point for a test run; operatorName from the launch intent chooses the mode. The 5G
     * mode requires one of three NR network type strings, clears earlier survey state, captures
     * pci, earfcn and arfcn, and opens the room sheet. The other mode resets the result panels,
     * checks mobile data, cell id and operator, binds the speed test service, and starts
     * BandTestTask labelled "4g".
     */
    private void performTest() {

        NetworkParamHolder networkParamHolder = getNetworkParams();

        String networkType = networkParamHolder.getNetworkType();

        if (operatorName.equals("from5g")) {
            if (networkType.equalsIgnoreCase("NR")
                    || networkType.equalsIgnoreCase("Jio 5G")
                    || networkType.equalsIgnoreCase("5G")) {
                // clearAllChecks runs before the sheet is built, so leftover labels and results
                // from an earlier survey cannot match new replies.
                clearAllChecks();
                permissionButton.setVisibility(View.VISIBLE);
                centerImage.setVisibility(View.GONE);
                try {
                    if (networkParamHolder.getPci() != null) {
                        pci = networkParamHolder.getPci();
                    }
                    if (networkParamHolder.getEarfcn() != null) {
                        try {
                            earfcn = NetworkParamHelper.getInstance(context).getMncFromCellInfo(networkCategory);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                    if (networkParamHolder.getArfcn() != null) {
                        arfcn = networkParamHolder.getArfcn();
                    }
                } catch (Exception e) {
                    FileLogger.logDebug(TAG, "error network " + e.getMessage(), context);
                }

                if (networkCategory.equalsIgnoreCase("WiFi")) {
                    Toast.makeText(context, "Please connect to Mobile data and Run test", Toast.LENGTH_LONG).show();
                } else {
                    responseList.clear();
                    showBottomSheetDialog();
                }

            } else {

                // LTE gets its own message; any other category is named in the message as
                // NetworkUtils reports it.
                if ("LTE".equalsIgnoreCase(networkCategory)) {
                    ToastHelper.showToast(context, "Your network type is 4G. Please switch to 5G");
                } else {
                    ToastHelper.showToast(context, "Your network type is " + networkCategory + ". Please switch to 5G");
                }
            }
        } else {
            // The start button is hidden and the restart image shown before sampling, so the next
            // tap goes through the restart listener.
            permissionButton.setVisibility(View.GONE);
            centerImage.setVisibility(View.VISIBLE);
            resetResultViews();
            if (networkCategory.equalsIgnoreCase("WiFi")) {
                Toast.makeText(context, "Please connect to Mobile data and Run test", Toast.LENGTH_LONG).show();
            } else {
                cellCount = 0;
                if (networkParamHolder.getCellId() == null) {
                    Toast.makeText(context, "Unable to fetch Cell ID", Toast.LENGTH_LONG).show();
                } else {
                    cellCount = networkParamHolder.getCellId();
                    if (networkParamHolder.getPci() != null) {
                        pci = networkParamHolder.getPci();
                    }
                    if (networkParamHolder.getEarfcn() != null) {
                        earfcn = networkParamHolder.getEarfcn();
                    }
                    if (networkParamHolder.getArfcn() != null) {
                        arfcn = networkParamHolder.getArfcn();
                    }
                    if (!networkParamHolder.getOperatorName().toLowerCase().contains("jio")) {
                        Toast.makeText(context, "Should be JIO SIM user to run this test", Toast.LENGTH_LONG).show();
                    } else {
                        // The speed test service is bound, and it starts its test on connection
                        // while BandTestTask samples the signal, so both run at the same time.
                        bindRemoteService();
                        new BandTestTask(networkParamHolder, "4g").execute();

                    }
                }

            }

        }
    }

    /**
     * Sends the feasibility request once sampling has finished. It needs a token from AppUtils;
     * without one, nothing is sent and no progress dialog appears. NR types, including "NR NSA",
     * use the NR request and a plain progress dialog. All other types use the 4G request and the
     * full blinking display.
     */
    private void runFeasibilityCheck(NetworkParamHolder networkParamHolder, double distance, String placeName) {
        GeoBondUserDetails geoBondLoginResponse = AppUtils.getInstance(context).getTokenForOid();
        FileLogger.logDebug(TAG, "Logic Status : " + AppUtils.getInstance(context).isCampaignLoggedIn(), context);
        FileLogger.logDebug(TAG, "User details : " + geoBondLoginResponse.toString(), context);
        if (geoBondLoginResponse.getToken() != null) {
            String networkType = networkParamHolder.getNetworkType();

            Log.d(TAG, "networkType: " + networkType);

            if (networkType.equalsIgnoreCase("NR")
                    || networkType.equalsIgnoreCase("Jio 5G")
                    || networkType.equalsIgnoreCase("5G")
                    || networkType.equalsIgnoreCase("NR NSA")) {

                // placeName is passed in the bearing position of createRequestPojo5g, so the room
                // or space name is sent in the request's bearing field.
                ODCPERequestPOJO5g odcpeRequestPOJO = createRequestPojo5g(networkParamHolder, placeName, networkType);
                odcpeRequestPOJO.setUserId(String.valueOf(geoBondLoginResponse.getUserId()));
                startBlinking5g();
                String url = ServerConfig.primaryHost + "/rest/Odcpe/odcpeFeasibilityCheck";
                FileLogger.logDebug(TAG, "url odcp " + url, context);
                FileLogger.logDebug(TAG, "url odcp data " + odcpeRequestPOJO.toString(), context);
                RecipeApiClient apiClient = new RecipeApiClient(context, onResultRetroCallBack);
                apiClient.getOdcpDetails5g(url, geoBondLoginResponse, odcpeRequestPOJO, placeName);

            } else {
                ODCPERequestPOJO odcpeRequestPOJO = createRequestPojo(networkParamHolder, placeName);
                odcpeRequestPOJO.setUserId(String.valueOf(geoBondLoginResponse.getUserId()));
                startBlinking();
                String url = ServerConfig.primaryHost + "/rest/Odcpe/odcpeFeasibilityCheck";
                FileLogger.logDebug(TAG, "url odcp " + url, context);
                RecipeApiClient apiClient = new RecipeApiClient(context, onResultRetroCallBack);
                apiClient.getOdcpDetails(url, geoBondLoginResponse, odcpeRequestPOJO);
            }
        }

    }

    /**
     * Dispatches a 4G reply. It stores the reply's coordinates for the tower marker, fills the
     * link panel from the Jlf list and the booster panel from the Jbf list, and shows a toast for
     * each list that is missing or empty. When both lists are empty, one combined toast replaces
     * the two.
     */
    private void serverResponse(ODCPEPojo response) {
        if (response != null) {
            averageRsrp2300 = response.getLatitude();
            averageRsrp1800 = response.getLongitude();

            if ((response.getJbfList() == null || response.getJbfList().size() == 0)
                    && (response.getJlfList() == null || response.getJlfList().size() == 0)) {
                Toast.makeText(context, "No response for JioLink and JioBooster", Toast.LENGTH_LONG).show();
            } else {
                if (response.getJlfList() == null || response.getJlfList().size() <= 0) {
                    Toast.makeText(context, "No response for JioLink", Toast.LENGTH_LONG).show();
                } else {
                    jioLinkData(response);
                }
                if (response.getJbfList() == null || response.getJbfList().size() <= 0) {
                    Toast.makeText(context, "No response for JioBooster", Toast.LENGTH_LONG).show();
                } else {
                    jioBoosterData(response);
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Response from the server!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles one NR reply for a single room or space. A reply with either an RSRP or a result
     * value marks the matching tick icon, stores the RSRP as its absolute value, merges the reply
     * into responseList, and highlights the done button. Errors in this part, such as an RSRP that
     * does not parse, are logged, and the list stays unchanged.
     */
    private void serverResponse5g(ODCPEResponseWrapper5G response, String placeName) {
        boolean isData = false;
        if (response != null) {

            Log.d("ODCP: ", response.toString());

            averageRsrp2300 = response.getLatitude();
            averageRsrp1800 = response.getLongitude();

            if ((response.getRsrp() != null && !response.getRsrp().isEmpty())
                    || (response.getResultValue() != null && !response.getResultValue().isEmpty())) {
                try {

                    // Fixed room names select their own tick icon here. A null place name makes
                    // the string switch throw, and the catch below logs it.
                    switch (response.getPlaceName()) {
                        case "BedRoom":
                            img_bedroom_green.setVisibility(View.VISIBLE);
                            break;
                        case "BedRoom2":
                            img_bedroom2_green.setVisibility(View.VISIBLE);
                            break;
                        case "BedRoom3":
                            img_bedroom3_green.setVisibility(View.VISIBLE);
                            break;
                        case "BedRoom4":
                            img_bedroom4_green.setVisibility(View.VISIBLE);
                            break;
                        case "BedRoom5":
                            img_bedroom5_green.setVisibility(View.VISIBLE);
                            break;
                        case "DinningRoom":
                            img_dinningroom_green.setVisibility(View.VISIBLE);
                            break;
                        case "Kitchen":
                            img_kitchen_green.setVisibility(View.VISIBLE);
                            break;
                        case "LivingRoom":
                            img_livingroom_green.setVisibility(View.VISIBLE);
                            break;
                        case "Balcony":
                            img_balcony_green.setVisibility(View.VISIBLE);
                            break;


                    }

                    // Typed names are compared exactly here, while the duplicate checks ignore
                    // case. Each chain stops at its first matching label.
                    if (sample1Label.equals(response.getPlaceName())) {
                        img_sample1_green.setVisibility(View.VISIBLE);
                    } else if (sample2Label.equals(response.getPlaceName())) {
                        img_sample2_green.setVisibility(View.VISIBLE);
                    } else if (sample3Label.equals(response.getPlaceName())) {
                        img_sample3_green.setVisibility(View.VISIBLE);
                    }

                    if (commercialSample1Label.equals(response.getPlaceName())) {
                        img_startcommercialworkSample1_green.setVisibility(View.VISIBLE);
                    } else if (commercialSpace2Name.equals(response.getPlaceName())) {
                        img_startcommercialworkspace2_green.setVisibility(View.VISIBLE);
                    } else if (commercialSpace3Name.equals(response.getPlaceName())) {
                        img_startcommercialworkspace3_green.setVisibility(View.VISIBLE);
                    } else if (commercialSpace4Name.equals(response.getPlaceName())) {
                        img_startcommercialworkspace4_green.setVisibility(View.VISIBLE);
                    } else if (commercialSpace5Name.equals(response.getPlaceName())) {
                        img_startcommercialworkspace5_green.setVisibility(View.VISIBLE);
                    } else if (commercialSpace6Name.equals(response.getPlaceName())) {
                        img_startcommercialworkspace6_green.setVisibility(View.VISIBLE);
                    } else if (commercialSpace7Name.equals(response.getPlaceName())) {
                        img_startcommercialworkspace7_green.setVisibility(View.VISIBLE);
                    } else if (commercialSpace8Name.equals(response.getPlaceName())) {
                        img_startcommercialworkspace8_green.setVisibility(View.VISIBLE);
                    } else if (commercialSpace9Name.equals(response.getPlaceName())) {
                        img_startcommercialworkspace9_green.setVisibility(View.VISIBLE);
                    } else if (commercialSpace10Name.equals(response.getPlaceName())) {
                        img_startcommercialworkspace10_green.setVisibility(View.VISIBLE);
                    }

                    // For example, an RSRP of "-97.3" becomes 97.3 and is stored back as the
                    // string "97.3".
                    Double value = Math.abs(Double.valueOf(response.getRsrp()));
                    FileLogger.logDebug(TAG, "Rsrp changed value " + value, context);
                    response.setRsrp(String.valueOf(value));

                    // Replace an existing result for the same place, otherwise append it
                    if (responseList.size() > 0) {
                        for (int i = 0; i < responseList.size(); i++) {
                            if (response.getPlaceName().equals(responseList.get(i).getPlaceName())) {
                                responseList.set(i, response);
                                if (resultAdapter != null) {
                                    resultAdapter.notifyDataSetChanged();
                                }
                                isData = true;
                                break;
                            }
                        }

                        if (!isData) {
                            responseList.add(response);
                        }

                    } else {
                        responseList.add(response);
                    }

                    // Highlights the done button once at least one result is stored.
                    if (responseList.size() > 0) {
                        doneButton.setClickable(true);
                        doneButton.setBackgroundDrawable(context.getDrawable(com.welvador.nvengineer.R.drawable.edit_text_border));
                    }

                } catch (
                        Exception e) {
                    e.printStackTrace();
                    FileLogger.logDebug(TAG, "Error conversion " + e.getMessage(), context);
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Response from the server!", Toast.LENGTH_SHORT).show();
        }

    }
    public TextView roomTypeText;

    public LatLng towerLatLng = null;
    public LinearLayout residentDetailsLayout, commercialDetailsLayout, flatTypeLayout;
    public RecyclerView resultList;
    public TextInputEditText inputField2;
    public int roomCount = 0;

    /**
     * Builds and shows the room sheet for the NR survey, hiding the main scroll and address
     * panels. It binds every sheet view into fields and fills the building spinner with the
     * fetched buildings plus an "Others" entry. It wires one button per room or space, each
     * running perform5g with the place name later used to match replies. Each call builds a new
     * sheet, so the fields always point at the newest sheet's views.
     */
    private void showBottomSheetDialog() {
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(R.layout.odcp_bottom_option);
        detailLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        addressLayout.setVisibility(View.GONE);

        List<NearestBuildingHolder> buildingList = new ArrayList<>();

        roomTypeText = bottomSheetDialog.findViewById(R.id.txt_selectedtype);
        doneButton = bottomSheetDialog.findViewById(R.id.txt_done);
        detailText = bottomSheetDialog.findViewById(R.id.txt_resultclos);
        distanceText2 = bottomSheetDialog.findViewById(R.id.txt_resultclos1);
        doneButton.setClickable(false);

        detailText2 = bottomSheetDialog.findViewById(R.id.txt_finalresultselectedtype);

        resultSelectedTypeText = bottomSheetDialog.findViewById(R.id.txt_resultselectedtype);

        buildingEdit = bottomSheetDialog.findViewById(R.id.edt_building);
        residentialButton = bottomSheetDialog.findViewById(R.id.btn_residential);
        commercialButton = bottomSheetDialog.findViewById(R.id.btn_commercial);
        addTypeButton = bottomSheetDialog.findViewById(R.id.btn_addtype);
        buildingEdit.setVisibility(View.GONE);
        inputField2 = bottomSheetDialog.findViewById(R.id.edt_selectwing);
        buildingInput = bottomSheetDialog.findViewById(R.id.edt_selectflor);
        leadOrderEdit = bottomSheetDialog.findViewById(R.id.edt_leadorderID);
        AppCompatSpinner appCompatSpinner = bottomSheetDialog.findViewById(R.id.spn_selecthometype);
        AppCompatSpinner buildingSpinner = bottomSheetDialog.findViewById(R.id.spn_selectbuildingname);
        appCompatSpinner.setOnItemSelectedListener(this);
        // When the launch source matches the marker string, the lead order id is prefilled from
        // the stored combined request. A missing request or an empty id leaves the field blank,
        // and errors are only logged.
        try {
            if (airfiberSource.equalsIgnoreCase("fromAirfiber")) {
                FileLogger.logDebug(TAG, " JPW air fiber request ", context);
                combineRequest = AppUtils.getInstance(context).loadCombineRequest();
                FileLogger.logDebug(TAG, " JPW air fiber combine request " + combineRequest, context);
                if (combineRequest != null && !combineRequest.getUniqueId().isEmpty())
                    leadOrderEdit.setText(combineRequest.getUniqueId());
            }

        } catch (Exception e) {
            FileLogger.logDebug(TAG, "  erro r " + e.getMessage(), context);
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, bhkOptions);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        appCompatSpinner.setAdapter(arrayAdapter);
        // Both close links discard the collected results, dismiss the sheet and go back. Going
        // back collapses the map if it is expanded and otherwise leaves the screen.
        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responseList.clear();
                bottomSheetDialog.dismiss();
                onBackPressed();
            }
        });

        distanceText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responseList.clear();
                bottomSheetDialog.dismiss();
                onBackPressed();
            }
        });
        // With fetched buildings, the spinner lists them followed by a synthetic "Others" entry.
        // Without any, the spinner is hidden and only a typed building name is offered. The list
        // is copied first, so appending "Others" does not change the data handler's list.
        if (mDataHandler != null && mDataHandler.getNearestBuildingList().size() > 0) {
            if (buildingList.size() > 0) {
                buildingList.clear();
            }
            List<NearestBuildingHolder> data = new ArrayList<>(mDataHandler.getNearestBuildingList());
            int index = data.size();

            NearestBuildingHolder holder = new NearestBuildingHolder();
            holder.setBuildingName("Others");
            holder.setBuildingRjid("null");
            holder.setLatitude(0.0);
            data.add(index, holder);//To add single data at a perticular index
            NearestBuildingAdapter adapter = new NearestBuildingAdapter(this, android.R.layout.simple_spinner_item, data);
            buildingSpinner.setAdapter(adapter);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Selecting an item stores its name as buildingName. For "Others", the typed-name
            // field appears and floor and wing are cleared. For a real building, the floor count
            // comes from the building and the wing defaults to "1". A spinner also reports its
            // initial selection, so the first building becomes buildingName without a tap.
            buildingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    NearestBuildingHolder nearestBuildingHolder = (NearestBuildingHolder) parent.getSelectedItem();
                    setBuildingName(ODCPActivity.this, nearestBuildingHolder.getBuildingName());
                    if (nearestBuildingHolder.getBuildingName().equals("Others")) {
                        buildingEdit.setVisibility(View.VISIBLE);
                        buildingInput.setText("");
                        inputField2.setText("");
                    } else {
                        buildingInput.setText(String.valueOf(nearestBuildingHolder.getNumberOfFloors()));
                        inputField2.setText("1");
                        buildingEdit.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            buildingEdit.setVisibility(View.VISIBLE);
            buildingInput.setText("");
            inputField2.setText("");
            buildingSpinner.setVisibility(View.GONE);
        }
        residentDetailsLayout = bottomSheetDialog.findViewById(R.id.linear_layout_residentdetails);
        commercialDetailsLayout = bottomSheetDialog.findViewById(R.id.linear_layout_commercialdetails);
        flatTypeLayout = bottomSheetDialog.findViewById(R.id.layout_select_flattype);
        bottomLayout = bottomSheetDialog.findViewById(R.id.layout_odcp_main);
        resultList = bottomSheetDialog.findViewById(R.id.result_list);
        resultLayout = bottomSheetDialog.findViewById(R.id.result_layout);

        livingRoomLayout = bottomSheetDialog.findViewById(R.id.layout_livingRoom);
        bedRoomLayout = bottomSheetDialog.findViewById(R.id.layout_bedRoom);
        bedRoom2Layout = bottomSheetDialog.findViewById(R.id.layout_bedRoom2);
        bedRoom3Layout = bottomSheetDialog.findViewById(R.id.layout_bedRoom3);
        bedRoom4Layout = bottomSheetDialog.findViewById(R.id.layout_bedRoom4);
        bedRoom5Layout = bottomSheetDialog.findViewById(R.id.layout_bedRoom5);
        dinningRoomLayout = bottomSheetDialog.findViewById(R.id.layout_DinningRoom);
        commonRow = bottomSheetDialog.findViewById(R.id.layout_Kitchen);
        balconyLayout = bottomSheetDialog.findViewById(R.id.layout_Balcony);
        sample1Layout = bottomSheetDialog.findViewById(R.id.layout_sample1);
        sample2Layout = bottomSheetDialog.findViewById(R.id.layout_Sample2);
        sample3Layout = bottomSheetDialog.findViewById(R.id.layout_Sample3);
        img_livingroom_green = bottomSheetDialog.findViewById(R.id.img_livingroom_green);
        img_bedroom_green = bottomSheetDialog.findViewById(R.id.img_bedroom_green);
        img_bedroom2_green = bottomSheetDialog.findViewById(R.id.img_bedroom2_green);
        img_bedroom3_green = bottomSheetDialog.findViewById(R.id.img_bedroom3_green);
        img_dinningroom_green = bottomSheetDialog.findViewById(R.id.img_dinningroom_green);
        img_kitchen_green = bottomSheetDialog.findViewById(R.id.img_kitchen_green);
        img_balcony_green = bottomSheetDialog.findViewById(R.id.img_balcony_green);
        img_sample1_green = bottomSheetDialog.findViewById(R.id.img_sample1_green);
        img_sample2_green = bottomSheetDialog.findViewById(R.id.img_sample2_green);
        img_sample3_green = bottomSheetDialog.findViewById(R.id.img_sample3_green);
        img_bedroom4_green = bottomSheetDialog.findViewById(R.id.img_bedroom4_green);
        img_bedroom5_green = bottomSheetDialog.findViewById(R.id.img_bedroom5_green);

        img_startcommercialworkSample1_green = bottomSheetDialog.findViewById(R.id.img_startcommercialworkSample1_green);
        img_startcommercialworkspace2_green = bottomSheetDialog.findViewById(R.id.img_startcommercialworkspace2_green);
        img_startcommercialworkspace3_green = bottomSheetDialog.findViewById(R.id.img_startcommercialworkspace3_green);
        img_startcommercialworkspace4_green = bottomSheetDialog.findViewById(R.id.img_startcommercialworkspace4_green);
        img_startcommercialworkspace5_green = bottomSheetDialog.findViewById(R.id.img_startcommercialworkspace5_green);
        img_startcommercialworkspace6_green = bottomSheetDialog.findViewById(R.id.img_startcommercialworkspace6_green);
        img_startcommercialworkspace7_green = bottomSheetDialog.findViewById(R.id.img_startcommercialworkspace7_green);
        img_startcommercialworkspace8_green = bottomSheetDialog.findViewById(R.id.img_startcommercialworkspace8_green);
        img_startcommercialworkspace9_green = bottomSheetDialog.findViewById(R.id.img_startcommercialworkspace9_green);
        img_startcommercialworkspace10_green = bottomSheetDialog.findViewById(R.id.img_startcommercialworkspace10_green);

        Button livingRoomBtn = bottomSheetDialog.findViewById(R.id.btn_startLivingRoom);
        Button bedRoomBtn = bottomSheetDialog.findViewById(R.id.btn_startBedRoom);
        Button bedRoomBtn2 = bottomSheetDialog.findViewById(R.id.btn_startBedRoom2);
        Button bedRoomBtn3 = bottomSheetDialog.findViewById(R.id.btn_startBedRoom3);
        Button bedRoomBtn4 = bottomSheetDialog.findViewById(R.id.btn_startBedRoom4);
        Button bedRoomBtn5 = bottomSheetDialog.findViewById(R.id.btn_startBedRoom5);
        Button dinningRoomBtn = bottomSheetDialog.findViewById(R.id.btn_startDinningRoom);
        Button kitchenBtn = bottomSheetDialog.findViewById(R.id.btn_startKitchen);
        Button balconyBtn = bottomSheetDialog.findViewById(R.id.btn_startBalcony);
        Button sample3Btn = bottomSheetDialog.findViewById(R.id.btn_startSample3);
        Button sample2Btn = bottomSheetDialog.findViewById(R.id.btn_startSample2);
        Button sample1Btn = bottomSheetDialog.findViewById(R.id.btn_startsample1);
        AppCompatEditText sample1Edit = bottomSheetDialog.findViewById(R.id.edt_sample1edittext);
        AppCompatEditText sample2Edit = bottomSheetDialog.findViewById(R.id.edt_sample2edittext);
        AppCompatEditText sample3Edit = bottomSheetDialog.findViewById(R.id.edt_sample3edittext);

        Button commercialSample1Btn = bottomSheetDialog.findViewById(R.id.btn_startcommercialworkspaceSample1);
        Button commercialSpace2Btn = bottomSheetDialog.findViewById(R.id.btn_startcommercialworkspace2);
        Button commercialSpace3Btn = bottomSheetDialog.findViewById(R.id.btn_startcommercialworkspace3);
        Button commercialSpace4Btn = bottomSheetDialog.findViewById(R.id.btn_startcommercialworkspace4);
        Button commercialSpace5Btn = bottomSheetDialog.findViewById(R.id.btn_startcommercialworkspace5);
        Button commercialSpace6Btn = bottomSheetDialog.findViewById(R.id.btn_startcommercialworkspace6);
        Button commercialSpace7Btn = bottomSheetDialog.findViewById(R.id.btn_startcommercialworkspace7);
        Button commercialSpace8Btn = bottomSheetDialog.findViewById(R.id.btn_startcommercialworkspace8);
        Button commercialSpace9Btn = bottomSheetDialog.findViewById(R.id.btn_startcommercialworkspace9);
        Button commercialSpace10Btn = bottomSheetDialog.findViewById(R.id.btn_startcommercialworkspace10);

        AppCompatEditText commercialSample1Edit = bottomSheetDialog.findViewById(R.id.edt_commercialWorkSpacesample1);
        AppCompatEditText commercialSpace2sample2Edit = bottomSheetDialog.findViewById(R.id.edt_commercialWorkSpace2sample2);
        AppCompatEditText commercialSpace3sample3Edit = bottomSheetDialog.findViewById(R.id.edt_commercialWorkSpace3sample3);
        AppCompatEditText commercialSpace4sample4Edit = bottomSheetDialog.findViewById(R.id.edt_commercialWorkSpace4sample4);
        AppCompatEditText commercialSpace5sample5Edit = bottomSheetDialog.findViewById(R.id.edt_commercialWorkSpace5sample5);
        AppCompatEditText commercialSpace6sample6Edit = bottomSheetDialog.findViewById(R.id.edt_commercialWorkSpace6sample6);
        AppCompatEditText commercialSpace7sample7Edit = bottomSheetDialog.findViewById(R.id.edt_commercialWorkSpace7sample7);
        AppCompatEditText commercialSpace8sample8Edit = bottomSheetDialog.findViewById(R.id.edt_commercialWorkSpace8sample8);
        AppCompatEditText commercialSpace9sample9Edit = bottomSheetDialog.findViewById(R.id.edt_commercialWorkSpace9sample9);
        AppCompatEditText commercialSpace10sample10Edit = bottomSheetDialog.findViewById(R.id.edt_commercialWorkSpace10sample10);

        // Each commercial button ignores a blank name and rejects a name already used by any
        // commercial space. It then stores the trimmed name in its own label before starting the
        // run, so the reply can be matched to this space's tick.
        commercialSample1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!commercialSample1Edit.getText().toString().trim().equals(" ") && !commercialSample1Edit.getText().toString().trim().isEmpty()) {
                    if (isDuplicateCommercial(ODCPActivity.this, commercialSample1Edit.getText().toString().trim())) {
                        ToastHelper.showToast(ODCPActivity.this.context, "Name already exist.");
                        return;
                    }
                    commercialSample1Label = commercialSample1Edit.getText().toString().trim();
                    runPerform5g(ODCPActivity.this, commercialSample1Edit.getText().toString().trim());
                }
            }
        });
        commercialSpace2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!commercialSpace2sample2Edit.getText().toString().trim().equals(" ") && !commercialSpace2sample2Edit.getText().toString().trim().isEmpty()) {
                    if (isDuplicateCommercial(ODCPActivity.this, commercialSpace2sample2Edit.getText().toString().trim())) {
                        ToastHelper.showToast(ODCPActivity.this.context, "Name already exist.");
                        return;
                    }
                    commercialSpace2Name = commercialSpace2sample2Edit.getText().toString().trim();
                    runPerform5g(ODCPActivity.this, commercialSpace2sample2Edit.getText().toString().trim());
                }
            }
        });
        commercialSpace3Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!commercialSpace3sample3Edit.getText().toString().trim().equals(" ") && !commercialSpace3sample3Edit.getText().toString().trim().isEmpty()) {
                    if (isDuplicateCommercial(ODCPActivity.this, commercialSpace3sample3Edit.getText().toString().trim())) {
                        ToastHelper.showToast(ODCPActivity.this.context, "Name already exist.");
                        return;
                    }
                    commercialSpace3Name = commercialSpace3sample3Edit.getText().toString().trim();
                    runPerform5g(ODCPActivity.this, commercialSpace3sample3Edit.getText().toString().trim());
                }
            }
        });
        commercialSpace4Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!commercialSpace4sample4Edit.getText().toString().trim().equals(" ") && !commercialSpace4sample4Edit.getText().toString().trim().isEmpty()) {
                    if (isDuplicateCommercial(ODCPActivity.this, commercialSpace4sample4Edit.getText().toString().trim())) {
                        ToastHelper.showToast(ODCPActivity.this.context, "Name already exist.");
                        return;
                    }
                    commercialSpace4Name = commercialSpace4sample4Edit.getText().toString().trim();
                    runPerform5g(ODCPActivity.this, commercialSpace4sample4Edit.getText().toString().trim());
                }
            }
        });
        commercialSpace5Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!commercialSpace5sample5Edit.getText().toString().trim().equals(" ") && !commercialSpace5sample5Edit.getText().toString().trim().isEmpty()) {
                    if (isDuplicateCommercial(ODCPActivity.this, commercialSpace5sample5Edit.getText().toString().trim())) {
                        ToastHelper.showToast(ODCPActivity.this.context, "Name already exist.");
                        return;
                    }
                    commercialSpace5Name = commercialSpace5sample5Edit.getText().toString().trim();
                    runPerform5g(ODCPActivity.this, commercialSpace5sample5Edit.getText().toString().trim());
                }
            }
        });
        commercialSpace6Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!commercialSpace6sample6Edit.getText().toString().trim().equals(" ") && !commercialSpace6sample6Edit.getText().toString().trim().isEmpty()) {
                    if (isDuplicateCommercial(ODCPActivity.this, commercialSpace6sample6Edit.getText().toString().trim())) {
                        ToastHelper.showToast(ODCPActivity.this.context, "Name already exist.");
                        return;
                    }
                    commercialSpace6Name = commercialSpace6sample6Edit.getText().toString().trim();
                    runPerform5g(ODCPActivity.this, commercialSpace6sample6Edit.getText().toString().trim());
                }
            }
        });
        commercialSpace7Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!commercialSpace7sample7Edit.getText().toString().trim().equals(" ") && !commercialSpace7sample7Edit.getText().toString().trim().isEmpty()) {
                    if (isDuplicateCommercial(ODCPActivity.this, commercialSpace7sample7Edit.getText().toString().trim())) {
                        ToastHelper.showToast(ODCPActivity.this.context, "Name already exist.");
                        return;
                    }
                    commercialSpace7Name = commercialSpace7sample7Edit.getText().toString().trim();
                    runPerform5g(ODCPActivity.this, commercialSpace7sample7Edit.getText().toString().trim());
                }
            }
        });
        commercialSpace8Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!commercialSpace8sample8Edit.getText().toString().trim().equals(" ") && !commercialSpace8sample8Edit.getText().toString().trim().isEmpty()) {
                    if (isDuplicateCommercial(ODCPActivity.this, commercialSpace8sample8Edit.getText().toString().trim())) {
                        ToastHelper.showToast(ODCPActivity.this.context, "Name already exist.");
                        return;
                    }
                    commercialSpace8Name = commercialSpace8sample8Edit.getText().toString().trim();
                    runPerform5g(ODCPActivity.this, commercialSpace8sample8Edit.getText().toString().trim());
                }
            }
        });
        commercialSpace9Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!commercialSpace9sample9Edit.getText().toString().trim().equals(" ") && !commercialSpace9sample9Edit.getText().toString().trim().isEmpty()) {
                    if (isDuplicateCommercial(ODCPActivity.this, commercialSpace9sample9Edit.getText().toString().trim())) {
                        ToastHelper.showToast(ODCPActivity.this.context, "Name already exist.");
                        return;
                    }
                    commercialSpace9Name = commercialSpace9sample9Edit.getText().toString().trim();
                    runPerform5g(ODCPActivity.this, commercialSpace9sample9Edit.getText().toString().trim());
                }
            }
        });
        commercialSpace10Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!commercialSpace10sample10Edit.getText().toString().trim().equals(" ") && !commercialSpace10sample10Edit.getText().toString().trim().isEmpty()) {
                    if (isDuplicateCommercial(ODCPActivity.this, commercialSpace10sample10Edit.getText().toString().trim())) {
                        ToastHelper.showToast(ODCPActivity.this.context, "Name already exist.");
                        return;
                    }
                    commercialSpace10Name = commercialSpace10sample10Edit.getText().toString().trim();
                    runPerform5g(ODCPActivity.this, commercialSpace10sample10Edit.getText().toString().trim());
                }
            }
        });

        // The sheet opens in the state given by isResidential. clearAllChecks has just set it to
        // true on the usual path, so residential is highlighted first.
        if (isResidential) {
            residentialButton.setBackground(context.getResources().getDrawable(R.drawable.edit_text_border));
            commercialButton.setBackground(context.getResources().getDrawable(R.drawable.rounded_button_unselect));
        }
        doneButton.setBackgroundDrawable(context.getDrawable(R.drawable.rounded_button_unselect));
        // Switching to commercial hides the flat-type picker, the room rows and the type label.
        // Both type handlers catch and log errors.
        commercialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    commercialSelected = true;
                    isResidential = false;
                    commercialButton.setBackgroundDrawable(context.getDrawable(R.drawable.edit_text_border));
                    residentialButton.setBackgroundDrawable(context.getDrawable(R.drawable.rounded_button_unselect));
                    residentDetailsLayout.setVisibility(View.GONE);
                    commercialDetailsLayout.setVisibility(View.VISIBLE);
                    flatTypeLayout.setVisibility(View.GONE);
                    roomTypeText.setVisibility(View.INVISIBLE);
                    doneButton.setText(0);
                } catch (Exception e) {
                    FileLogger.logDebug(getLogTag(), " Error commercial " + e.getMessage(), context);

                }
            }
        });

        residentialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    commercialSelected = false;
                    isResidential = true;
                    commercialButton.setBackgroundDrawable(context.getDrawable(R.drawable.rounded_button_unselect));
                    residentialButton.setBackgroundDrawable(context.getDrawable(R.drawable.edit_text_border));
                    residentDetailsLayout.setVisibility(View.VISIBLE);
                    commercialDetailsLayout.setVisibility(View.GONE);
                    flatTypeLayout.setVisibility(View.VISIBLE);
                    roomTypeText.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    FileLogger.logDebug(getLogTag(), " Error Residential " + e.getMessage(), context);

                }
            }
        });

        // In residential mode, each tap reveals the next extra sample row. clearAllChecks does not
        // reset roomCount, so after the third row further taps reveal nothing.
        addTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isResidential) {
                    roomCount = roomCount + 1;
                    switch (roomCount) {
                        case 1:
                            sample1Layout.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            sample2Layout.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            sample3Layout.setVisibility(View.VISIBLE);
                            break;
                    }
                } else if (commercialSelected) {


                }
            }
        });

        // Finishes the survey and needs at least one result. It swaps the input panel for the
        // result list, sorts results ascending by getRsrpValue, fills the header and shows the
        // list. When both stored thresholds exist, it names the best location and, for the
        // matching launch source, uploads the results. Errors are logged, and the keyboard is
        // hidden either way.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseList.size() > 0) {
                    bottomLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    try {
                        if (responseList.size() > 0) {
                            // Sorting builds a new list and copies it back, so the adapter created
                            // below sees the sorted order in responseList itself.
                            List<ODCPEResponseWrapper5G> sortedList = responseList.stream().sorted((o1, o2) -> o1.getRsrpValue().compareTo(o2.getRsrpValue())).collect(Collectors.toList());
                            if (sortedList.size() > 0) {
                                responseList.clear();
                                responseList.addAll(sortedList);
                            }
                            // Residential surveys show the chosen flat type; commercial surveys
                            // hide the header.
                            if (isResidential) {
                                resultSelectedTypeText.setText(selectedResultType);
                            } else if (commercialSelected) {
                                resultSelectedTypeText.setVisibility(View.INVISIBLE);
                            }
                            resultAdapter = new ResultAdapter(responseList, context);
                            resultList.setAdapter(resultAdapter);
                            resultList.setLayoutManager(new LinearLayoutManager(context));


                            // Stored SINR and RSRP thresholds. If either is missing, no best
                            // location is named and nothing is uploaded.
                            String sinrValue = ODCPSharedPreference.getInstance(context).getSinr();
                            String rsrpValue = ODCPSharedPreference.getInstance(context).getRsrp();
                            if (sinrValue != null && rsrpValue != null) {
                                // first result within both the RSRP and SINR thresholds is the best location
                                for (int i = 0; i < responseList.size(); i++) {
                                    // RSRP is compared by magnitude and SINR directly. With
                                    // thresholds "100" and "10", a result at -95 with SINR "12"
                                    // qualifies, since 95 <= 100 and 12 >= 10. A result without
                                    // SINR does not qualify. A non-numeric threshold or SINR
                                    // throws and is caught below. If nothing qualifies, the label
                                    // keeps its earlier text.
                                    if (Math.abs(responseList.get(i).getRsrpValue()) <= Double.parseDouble(rsrpValue) && responseList.get(i).getSinr() != null && Double.parseDouble(responseList.get(i).getSinr()) >= Double.parseDouble(sinrValue)) {
                                        detailText2.setText("Best Location  : " + responseList.get(i).getPlaceName());
                                        break;
                                    }
                                }


                                // The room type sent with the upload is read back from the header
                                // just set above for residential surveys, or is "Commercial"
                                // otherwise.
                                if (airfiberSource.equalsIgnoreCase("fromAirfiber")){
                                    FileLogger.logDebug(getLogTag(), " JPW air fiber request ", context);
                                    String bedRoom = "";
                                    try {
                                        if (isResidential) {
                                            bedRoom = resultSelectedTypeText.getText().toString().trim();
                                        } else if (commercialSelected) {
                                            bedRoom = "Commercial";
                                        }
                                    } catch (Exception e) {
                                        FileLogger.logDebug(getLogTag(), "Exception getting value " + e.getMessage(), context);
                                    }
                                    combineRequest = AppUtils.getInstance(context).loadCombineRequest();
                                    FileLogger.logDebug(getLogTag(), " JPW air fiber combine request " + combineRequest, context);

                                    // The place name passed is the first entry after sorting,
                                    // which is the lowest RSRP value, not necessarily the best
                                    // location chosen above. The upload runs in the background
                                    // on a copy of the results.
                                    new ResultUploadTask(responseList.get(0).getPlaceName(),
                                            new ArrayList<>(responseList), combineRequest, bedRoom).execute();
                                }
                            }
                        }
                    } catch (Exception e) {
                        FileLogger.logDebug(getLogTag(), "Error filtering " + e.getMessage(), context);
                    }
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                } else {
                    ToastHelper.showToast(ODCPActivity.this.context, "Please start test.");
                }
            }
        });

        // A residential extra sample needs a non-empty name that no other sample uses. The label
        // is stored before the run so the reply's tick can be matched.
        sample1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sample1Edit.getText().toString().isEmpty() || sample1Edit.getText().toString().equals("")) {
                    ToastHelper.showToast(ODCPActivity.this.context, "Please enter input at sample 1");
                    return;
                }
                if (isDuplicateResident(ODCPActivity.this, sample1Edit.getText().toString().trim())) {
                    ToastHelper.showToast(ODCPActivity.this.context, "Name already exist.");
                    return;
                }
                sample1Label = sample1Edit.getText().toString().trim();
                runPerform5g(ODCPActivity.this, sample1Edit.getText().toString().trim());
            }
        });
        sample2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sample2Edit.getText().toString().isEmpty() || sample2Edit.getText().toString().equals("")) {
                    ToastHelper.showToast(ODCPActivity.this.context, "Please enter input at sample 2");
                    return;
                }
                if (isDuplicateResident(ODCPActivity.this, sample2Edit.getText().toString().trim())) {
                    ToastHelper.showToast(ODCPActivity.this.context, "Name already exist.");
                    return;
                }
                sample2Label = sample2Edit.getText().toString().trim();
                runPerform5g(ODCPActivity.this, sample2Edit.getText().toString().trim());
            }
        });
        sample3Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sample3Edit.getText().toString().isEmpty() || sample3Edit.getText().toString().equals("")) {
                    ToastHelper.showToast(ODCPActivity.this.context, "Please enter input at sample 3");
                    return;
                }
                if (isDuplicateResident(ODCPActivity.this, sample3Edit.getText().toString().trim())) {
                    ToastHelper.showToast(ODCPActivity.this.context, "Name already exist.");
                    return;
                }
                sample3Label = sample3Edit.getText().toString().trim();
                runPerform5g(ODCPActivity.this, sample3Edit.getText().toString().trim());
            }
        });
        // Fixed rooms pass constant place names. These are the same strings the reply switch in
        // serverResponse5g matches, so renaming one here means renaming it there too. Running a
        // room again replaces its earlier result.
        balconyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runPerform5g(ODCPActivity.this, "Balcony");
            }
        });
        balconyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runPerform5g(ODCPActivity.this, "Balcony");
            }
        });
        kitchenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runPerform5g(ODCPActivity.this, "Kitchen");
            }
        });
        dinningRoomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runPerform5g(ODCPActivity.this, "DinningRoom");
            }
        });
        bedRoomBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runPerform5g(ODCPActivity.this, "BedRoom3");
            }
        });
        bedRoomBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runPerform5g(ODCPActivity.this, "BedRoom4");
            }
        });
        bedRoomBtn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runPerform5g(ODCPActivity.this, "BedRoom5");
            }
        });
        bedRoomBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runPerform5g(ODCPActivity.this, "BedRoom2");
            }
        });
        livingRoomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runPerform5g(ODCPActivity.this, "LivingRoom");
            }
        });
        bedRoomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runPerform5g(ODCPActivity.this, "BedRoom");
            }
        });


        bottomSheetDialog.show();

    }
    public MarkerOptions towerMarkerOptions;
    public Marker distanceMarker = null;
    public ImageView feasibilityIconView4g;
    public TextView userExpValueText;
    public LinearLayout layoutOne;
    public LinearLayout layoutTwo;
    public TextView statusText;

    /**
     * Compares the screen density with five standard buckets by exact equality, stores the results
     * in the static flags and logs which one matched. A density between buckets, such as 420 dpi,
     * leaves all flags false and logs Unknown.
     */
    public void detectDeviceDensity(Context mContext) {
        isHdpi = mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH;
        isXhdpi = mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XHIGH;
        isXxhdpi = mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XXHIGH;
        isXxxhdpi = mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XXXHIGH;
        isMdpi = mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM;
        if (isHdpi) {
            AppLogger.info(TAG, "DEVICE_TYPE" + " : " + "deviceHdpi");
        } else if (isXhdpi) {
            AppLogger.info(TAG, "DEVICE_TYPE" + " : " + "deviceXHdpi");
        } else if (isXxhdpi) {
            AppLogger.info(TAG, "DEVICE_TYPE" + " : " + "deviceXXHdpi");
        } else if (isXxxhdpi) {
            AppLogger.info(TAG, "DEVICE_TYPE" + " : " + "deviceXXXHdpi");
        } else if (isMdpi) {
            AppLogger.info(TAG, "DEVICE_TYPE" + " : " + "deviceMdpi");
        } else {
            AppLogger.info(TAG, "DEVICE_TYPE" + " : " + "Unknown");
        }
    }

    /**
     * When fine location is not granted, it asks for fine and coarse location with request code 99
     * and starts the settings check immediately, without waiting for the answer. When it is
     * granted, nothing happens. onResume calls this on every resume.
     */
    public void requestLocationPermission() {
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester.requestPermissions(ODCPActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    99);
            connectAndCheckSettings();
        }
    }

    /**
     * Returns true when phone-state access is already granted or the platform predates runtime
     * permissions. Otherwise it opens the request with code 3 and returns false. A later grant
     * does not restart the test, so the user taps again; a denial closes the screen in
     * onRequestPermissionsResult.
     */
    public boolean checkPhoneStatePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionChecker.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                // No explanation needed; request the permission
                PermissionRequester.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        3);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    /**
     * Shows the server detail panel with the cell id from cellCount, the tower-to-user distance in
     * km rounded to two decimals, and the bearing with a degree sign. Closing the panel puts the
     * tower icon back to black. It needs towerLatLng and userLatLng to be set.
     */
    private void show_server_alert_dialog() {
        alertLayout.setVisibility(View.VISIBLE);
        distanceText.setText("" + cellCount);
        distanceKmText.setText(roundToTwoDecimals(haversineDistance(towerLatLng, userLatLng)) + " " + "km");
        if (bearingValue != null) {
            double bearing_int = Double.parseDouble(bearingValue);
            bearingText.setText(roundToTwoDecimals(bearing_int) + " " + "\u00b0");
        } else
            bearingText.setText("NA");

        alertCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertLayout.setVisibility(View.GONE);

                if (towerMarker != null)
                    towerMarker.remove();
                towerMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tower_loc_black));
                towerMarker = getMap(ODCPActivity.this).addMarker(towerMarkerOptions);
            }
        });
    }


    /**
     * Great-circle distance in kilometres by the haversine formula, with an Earth radius of 6371
     * km. For two points 0.01° of latitude apart on one meridian, a is about 7.6e-9, c about
     * 1.745e-4 rad, and the result about 1.11 km. The formatted km and metre values are only
     * logged; the raw double is returned.
     */
    public double haversineDistance(LatLng startPoint, LatLng endPoint) {
        double lat1 = startPoint.latitude;
        double lat2 = endPoint.latitude;
        double lon1 = startPoint.longitude;
        double lon2 = endPoint.longitude;
        int R = 6371;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLon / 2) * Math.sin(dLon / 2);

        double c = 2 * Math.asin(Math.sqrt(a));

        double distance = R * c;

        DecimalFormat decimalFormat = new DecimalFormat("####");
        String meterInDecimal = decimalFormat.format(distance % 1000.0d);

        String kmInDecimal = decimalFormat.format(distance / 1.0d);

        int output4Km = Integer.valueOf(kmInDecimal);
        int output4Meter = Integer.valueOf(meterInDecimal);
        AppLogger.debug("Radius Value", distance + "   KM  " + output4Km + " Meter" + "   " + output4Meter);

        return distance;
    }

    /**
     * NR runs only show a modal spinner, because their results appear in the sheet's list rather
     * than in the blinking fields. The NR reply callback dismisses it.
     */
    private void startBlinking5g() {
        // Create and show the progress dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Test In Progress...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * Puts the result panels into a testing state: a modal spinner, loading dots, hidden value
     * texts, and labels and icons that use the shared blink animation with testing images. Each
     * view is made invisible, given the animation and made visible again. stopBlinking reverses
     * each of these steps.
     */
    private void startBlinking() {
        // Create and show the progress dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Test In Progress...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        centerImage.setVisibility(View.GONE);
        dots1.setVisibility(View.VISIBLE);
        dots2.setVisibility(View.VISIBLE);
        dots3.setVisibility(View.VISIBLE);
        dots4.setVisibility(View.VISIBLE);

        boosterValueText.setVisibility(View.GONE);
        directionValueText.setVisibility(View.GONE);
        cellValueText.setVisibility(View.GONE);
        carrierText.setVisibility(View.GONE);

        boosterText.setTextColor(getResources().getColor(R.color.blue_color));
        boosterText.setVisibility(View.INVISIBLE);
        boosterText.setAnimation(blink);
        boosterText.setVisibility(View.VISIBLE);

        directionText.setTextColor(getResources().getColor(R.color.blue_color));
        directionText.setVisibility(View.INVISIBLE);
        directionText.setAnimation(blink);
        directionText.setVisibility(View.VISIBLE);

        cellText.setTextColor(getResources().getColor(R.color.blue_color));
        cellText.setVisibility(View.INVISIBLE);
        cellText.setAnimation(blink);
        cellText.setVisibility(View.VISIBLE);
        lteSinrText.setTextColor(getResources().getColor(R.color.blue_color));
        lteSinrText.setVisibility(View.INVISIBLE);
        lteSinrText.setAnimation(blink);
        lteSinrText.setVisibility(View.VISIBLE);

        boosterImage.setImageResource(R.drawable.odcp_booster_testing);
        boosterImage.setVisibility(View.INVISIBLE);
        boosterImage.setAnimation(blink);
        boosterImage.setVisibility(View.VISIBLE);

        cellImage.setImageResource(R.drawable.odcp_cell_testing);
        cellImage.setVisibility(View.INVISIBLE);
        cellImage.setAnimation(blink);
        cellImage.setVisibility(View.VISIBLE);

        directionImage.setImageResource(R.drawable.odcp_direction_testing);
        directionImage.setVisibility(View.INVISIBLE);
        directionImage.setAnimation(blink);
        directionImage.setVisibility(View.VISIBLE);

        feasibilityIconView4g.setImageResource(R.drawable.odcp_direction_testing);
        feasibilityIconView4g.setVisibility(View.INVISIBLE);
        feasibilityIconView4g.setAnimation(blink);
        feasibilityIconView4g.setVisibility(View.VISIBLE);


        //userExp//
        dots1UserExp.setVisibility(View.VISIBLE);
        boosterUserExpText.setTextColor(getResources().getColor(R.color.blue_color));
        boosterUserExpText.setVisibility(View.INVISIBLE);
        boosterUserExpText.setAnimation(blink);
        boosterUserExpText.setVisibility(View.VISIBLE);


        boosterUserExpImage2.setImageResource(R.drawable.odcp_booster_testing);
        boosterUserExpImage2.setVisibility(View.INVISIBLE);
        boosterUserExpImage2.setAnimation(blink);
        boosterUserExpImage2.setVisibility(View.VISIBLE);


        dots2Booster.setVisibility(View.VISIBLE);
        dots3Booster.setVisibility(View.VISIBLE);
        dots4_booster.setVisibility(View.VISIBLE);

        boosterUserExpText.setVisibility(View.GONE);
        directionValueBoosterText.setVisibility(View.GONE);
        cellValueBoosterText.setVisibility(View.GONE);
        nrRsrqText.setVisibility(View.GONE);

        directionBoosterText.setTextColor(getResources().getColor(R.color.blue_color));
        directionBoosterText.setVisibility(View.INVISIBLE);
        directionBoosterText.setAnimation(blink);
        directionBoosterText.setVisibility(View.VISIBLE);

        cellBoosterText.setTextColor(getResources().getColor(R.color.blue_color));
        cellBoosterText.setVisibility(View.INVISIBLE);
        cellBoosterText.setAnimation(blink);
        cellBoosterText.setVisibility(View.VISIBLE);

        nrThroughputText.setTextColor(getResources().getColor(R.color.blue_color));
        nrThroughputText.setVisibility(View.INVISIBLE);
        nrThroughputText.setAnimation(blink);
        nrThroughputText.setVisibility(View.VISIBLE);

        cellBoosterImage.setImageResource(R.drawable.odcp_cell_testing);
        cellBoosterImage.setVisibility(View.INVISIBLE);
        cellBoosterImage.setAnimation(blink);
        cellBoosterImage.setVisibility(View.VISIBLE);

        directionBoosterImage.setImageResource(R.drawable.odcp_direction_testing);
        directionBoosterImage.setVisibility(View.INVISIBLE);
        directionBoosterImage.setAnimation(blink);
        directionBoosterImage.setVisibility(View.VISIBLE);

        headerImage.setImageResource(R.drawable.odcp_direction_testing);
        headerImage.setVisibility(View.INVISIBLE);
        headerImage.setAnimation(blink);
        headerImage.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the idle display after a 4G reply or message. It dismisses the spinner, hides the
     * dots, shows the values, clears the animations, and sets white text and idle icons.
     * progressDialog must already exist, created by startBlinking or BandTestTask.
     */
    private void stopBlinking() {
        progressDialog.dismiss();
        dots1.setVisibility(View.GONE);
        dots2.setVisibility(View.GONE);
        dots3.setVisibility(View.GONE);
        dots4.setVisibility(View.GONE);

        boosterValueText.setVisibility(View.VISIBLE);
        directionValueText.setVisibility(View.VISIBLE);
        cellValueText.setVisibility(View.VISIBLE);
        carrierText.setVisibility(View.VISIBLE);

        cellText.clearAnimation();
        boosterText.clearAnimation();
        directionText.clearAnimation();
        lteSinrText.clearAnimation();
        cellImage.clearAnimation();
        boosterImage.clearAnimation();
        directionImage.clearAnimation();
        feasibilityIconView4g.clearAnimation();

        cellText.setTextColor(getResources().getColor(R.color.white));
        boosterText.setTextColor(getResources().getColor(R.color.white));
        directionText.setTextColor(getResources().getColor(R.color.white));
        lteSinrText.setTextColor(getResources().getColor(R.color.white));

        cellImage.setImageResource(R.drawable.odcp_cell_idle);
        boosterImage.setImageResource(R.drawable.odcp_booster_idle);
        directionImage.setImageResource(R.drawable.odcp_direction_idle);
        feasibilityIconView4g.setImageResource(R.drawable.odcp_feasibility_idle);

        //UserExpirience//
        dots1UserExp.setVisibility(View.GONE);
        userExpValueText.setVisibility(View.VISIBLE);

        boosterUserExpText.clearAnimation();
        boosterUserExpText.setTextColor(getResources().getColor(R.color.white));
        boosterUserExpImage2.clearAnimation();

        boosterUserExpImage2.setImageResource(R.drawable.odcp_booster_idle);


        dots2Booster.setVisibility(View.GONE);
        dots3Booster.setVisibility(View.GONE);
        dots4_booster.setVisibility(View.GONE);

        directionValueBoosterText.setVisibility(View.VISIBLE);
        cellValueBoosterText.setVisibility(View.VISIBLE);
        nrRsrqText.setVisibility(View.VISIBLE);

        cellBoosterText.clearAnimation();
        directionBoosterText.clearAnimation();
        nrThroughputText.clearAnimation();

        cellBoosterImage.clearAnimation();
        directionBoosterImage.clearAnimation();
        headerImage.clearAnimation();

        cellBoosterText.setTextColor(getResources().getColor(R.color.white));
        directionBoosterText.setTextColor(getResources().getColor(R.color.white));
        nrThroughputText.setTextColor(getResources().getColor(R.color.white));

        cellBoosterImage.setImageResource(R.drawable.odcp_cell_idle);
        directionBoosterImage.setImageResource(R.drawable.odcp_direction_idle);
        headerImage.setImageResource(R.drawable.odcp_feasibility_idle);

        centerImage.setVisibility(View.VISIBLE);
    }

    /**
     * Unbinds the speed test service only while a service reference is held; failures are logged.
     */
    private void stopTest() {
        if (IRservice != null) {
            try {
                unbindRemoteService();
            } catch (Exception e) {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Refreshes networkCategory as a side effect and returns parameters for it. WiFi and non-NR
     * categories get the default holder, the three NR names get the hidden-API holder, and an
     * unknown category gets null. Callers test networkCategory after this call and rely on it
     * having been refreshed.
     */
    @SuppressLint("NewApi")
    public NetworkParamHolder getNetworkParams() {
        networkCategory = NetworkUtils.getInstance(context).getNetworkCategory();
        Log.d(TAG, "networkCategory:" + networkCategory);

        if (networkCategory != null) {
            if ("WiFi".equalsIgnoreCase(networkCategory))
                return NetworkParamHelper.getInstance(context).getDefaultNetworkParam();
            else if (networkCategory.equalsIgnoreCase("NR") || networkCategory.equalsIgnoreCase("Jio 5G") || networkCategory.equalsIgnoreCase("5G"))
                return NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkCategory, isDualSimPhone);
            else {
                return NetworkParamHelper.getInstance(context).getDefaultNetworkParam();
            }
        } else
            return null;

    }

    /**
     * Shows the city name and keeps its id for the city field of both request builders.
     */
    public void showCity(String cityName, String cityId) {

        cityText.setText(cityName);
        city = cityId;
    }

    /**
     * Returns true when the package manager knows the package; both request builders use it to
     * report whether a particular tool app is installed.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * When the map is expanded, this shrinks it back to a third of the screen, redraws the black
     * tower marker, shows the results again and removes the distance label.
     */
    public void toggleMapView() {
        if (isMapExpanded) {

            isMapExpanded = false;

            refreshTowerMarker();
            layoutParams = mapFragment.getView().getLayoutParams();
            layoutParams.height = screenHeight / 3;
            mapFragment.getView().setLayoutParams(layoutParams);

            showResults();

            if (distanceMarker != null)
                distanceMarker.remove();
        } else {
            // When the map is already collapsed, this closes the screen, so both the back control
            // and the back key leave from here.
            finish();
        }


    }

    /***
     * Binds to the passive speed test service and creates the handler for its messages
     */
    public void bindRemoteService() {
        // Binds at most once while no service reference exists. The intent carries the package
        // name as its action and targets the service class by name within this package.
        if (IRservice == null) {
            Intent mIntent = new Intent((this.context.getPackageName()));

            mIntent.setClassName(this.context.getPackageName(), this.passiveSpeedTestServiceName);
            this.context.bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
            isServiceBound = true;

        }
        // Every call creates a new main-thread Handler with this activity's handleMessage as its
        // callback. It must exist before the service connects and mCallback starts posting.
        handler = new Handler(this);
    }

    // Draws the text on a bitmap sized for the screen density and returns it as a marker icon
    public BitmapDescriptor createTextMarkerIcon(String text) {
        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        detectDeviceDensity(context);
        if (isMdpi)
            textPaint.setTextSize(20f);
        else if (isHdpi)
            textPaint.setTextSize(25f);
        else if (isXhdpi)
            textPaint.setTextSize(30f);
        else if (isXxhdpi)
            textPaint.setTextSize(35f);
        else if (isXxxhdpi)
            textPaint.setTextSize(40f);
        else
            textPaint.setTextSize(25f);

        // The bitmap is exactly as wide as the measured text and as tall as the text size. The
        // canvas is shifted down by that height so the baseline sits on the bottom edge. Text size
        // follows the density flags, for example 35 px on xxhdpi. An empty string gives zero
        // width, which Bitmap.createBitmap rejects.
        float textWidth = textPaint.measureText(text);
        int textHeight = (int) textPaint.getTextSize();

        Bitmap bitmap = Bitmap.createBitmap((int) textWidth, textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0, textHeight);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawText(text, 0, 0, textPaint);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Unbinds from the passive speed test service
     */
    public void unbindRemoteService() {
        if (isServiceBound) {
            // The flag and reference are cleared before unbinding, so a second call does nothing.
            isServiceBound = false;
            IRservice = null;
            this.context.unbindService(mConnection);

            Log.d("TAG", "The connection to the service was closed.!");
        }
    }

    /**
     * Uses the current location, falling back to LocationProvider's last location, and asks
     * ServerClient for nearby buildings with messageHandler receiving the reply. With no location
     * at all, nothing is sent. onCreate calls this only in the 5G mode.
     */
    public void sendLocationReport() {
        Location loc = getCurrentLocation();
        if (loc == null) {
            LocationProvider locationProvider = LocationProvider.getInstance(context);
            loc = locationProvider.getLastLocation();
        }
        if (loc != null) {
            ServerClient serverClient = new ServerClient(context);
            serverClient.fetchNearbyBuildings(false, messageHandler, loc.getLatitude(), loc.getLongitude());
        }
    }

    /**
     * Runs the nearby-building task for the given point; fetchBuildings calls this after setting
     * the fetching state.
     */
    public void submitLocationTask(boolean showDialog, Double latitudeVal, Double longitudeVal) {
        ServerClient.NearbyBuildingsTask nearbyBuildingsTask = new ServerClient.NearbyBuildingsTask(showDialog, messageHandler, latitudeVal, longitudeVal);
        nearbyBuildingsTask.execute();
    }

    /**
     * Each token-ready notification starts another token fetch with the stored listener;
     * exceptions are discarded.
     */
    @Override
    public void onAccessTokenReady() {
        try {
            ServerClient.TokenFetchTask tokenFetchTask = new ServerClient.TokenFetchTask(context, listener);
            tokenFetchTask.execute();
        } catch (Exception e) {
        }
    }

    // Returns the newer of the last GPS and network fixes
    public Location getCurrentLocation() {
        AppLogger.info(TAG, "Get Location called");
        try {
            // Providers are read only while locationManager is null. initializeViews sets it in
            // onCreate, so after that this returns the lastLocation kept by onLocationChanged.
            // Without either location permission, the cached value is returned unchanged.
            if (locationManager == null) {
                LocationManager manager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
                if (PermissionChecker.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && PermissionChecker.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return lastLocation;
                }
                Location locationGPS = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Location locationNetwork = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // When both providers have a location, the one with the later timestamp wins; when
                // neither has one, lastLocation becomes null.
                if (null != locationGPS && null != locationNetwork) {
                    if (locationGPS.getTime() > locationNetwork.getTime()) {
                        lastLocation = locationGPS;
                    } else {
                        lastLocation = locationNetwork;
                    }
                } else if (null == locationGPS && null == locationNetwork) {
                    lastLocation = null;
                } else if (null == locationGPS && null != locationNetwork) {
                    lastLocation = locationNetwork;
                } else if (null == locationNetwork && null != locationGPS) {
                    lastLocation = locationGPS;
                }
            }
            AppLogger.info(TAG, "Location : " + lastLocation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastLocation;
    }

    // Midpoint of the great-circle path between the two points
    public LatLng computeDestination(double lat1, double lon1, double lat2, double lon2) {
        // Spherical midpoint. For (0, 0) and (0, 10), latitude stays 0 because sin(lat1) +
        // sin(lat2) is 0. Longitude is atan2(sin 10°, 1 + cos 10°), which is 5°, giving (0, 5).
        double dLon = Math.toRadians(lon2 - lon1);
        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);
        lon1 = Math.toRadians(lon1);
        double cosDlon = Math.cos(lat2) * Math.cos(dLon);
        double sinDlon = Math.cos(lat2) * Math.sin(dLon);
        double midLatRadians = Math.atan2(Math.sin(lat1) + Math.sin(lat2), Math.sqrt((Math.cos(lat1) + cosDlon) * (Math.cos(lat1) + cosDlon) + (sinDlon * sinDlon)));
        double midLonRadians = lon1 + Math.atan2(sinDlon, Math.cos(lat1) + cosDlon);
        LatLng mFinalLatLng = new LatLng(Math.toDegrees(midLatRadians), Math.toDegrees(midLonRadians));
        return mFinalLatLng;
    }
    public ImageView imgPicker, imgCamera, imgFeasibility, imgReport;
    public TextView mapValueText, spaceValueText;
    public String selectedOption;


    /**
     * Builds the 4G feasibility request from the current location, band and signal values.
     */

    @SuppressLint("NewApi")
    public ODCPERequestPOJO createRequestPojo(NetworkParamHolder nphAll, String networkType) {
        // Fills the 4G request from the sampling results and live signal readings. The ECGI is
        // built only for the band BandTestTask chose, and only if that band's cell id is non-zero.
        // If any later field throws, for example when there is no location yet, the outer catch
        // logs it and the remaining fields stay unset. nvVersion is set in its own try, so it is
        // always attempted.
        ODCPERequestPOJO odcperequestPOJO = new ODCPERequestPOJO();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // A missing location permission only triggers a request through WptNotifier; building
            // the request continues regardless.
            if (PermissionChecker.checkSelfPermission(ODCPActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && PermissionChecker.checkSelfPermission(ODCPActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                WptNotifier.getInstance(ODCPActivity.this).requestLocationPermission();
            }
            try {


                switch (bandForServer) {

                    case "2300":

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

            odcperequestPOJO.setTimestamp("" + System.currentTimeMillis());

            odcperequestPOJO.setSourceType("NV");

            odcperequestPOJO.setInputType("C");

            String[] mccMnc = NetworkUtils.getInstance(ODCPActivity.this).getMccMncArray();

            AppUtils.captureNeighbourInfo(context, mccMnc[0], NetworkUtils.getInstance(ODCPActivity.this).getSimSubId());

            cellInfoList = telephonyManager.getAllCellInfo();

            odcperequestPOJO.setCellId(cellCount + "");

            odcperequestPOJO.setSimSubId("" + NetworkUtils.getInstance(ODCPActivity.this).getSimSubId());

            // The RSRP sent is the sampled average in rsrpAvg. The fresh signal reading supplies
            // RSRQ, RSSI and SINR, and its own RSRP is only logged.
            signalParameter = SignalMonitor.getInstance(context).getSignalParameters();

            rsrp_value = signalParameter.getRsrp();
            Log.d(TAG,"rsrp>>>>"+rsrp_value);


            odcperequestPOJO.setCity(city);

            odcperequestPOJO.setImei(HardwareInfo.getInstance(ODCPActivity.this).getImei() + "");

            // For example, an rsrpAvg of -102.3333 is sent as "-102.33".
            odcperequestPOJO.setRsrp(roundToTwoDecimals(rsrpAvg) + "");

            odcperequestPOJO.setRsrq(signalParameter.getRsrq() + "");

            odcperequestPOJO.setRssi(signalParameter.getRssi() + "");

            odcperequestPOJO.setSnr(signalParameter.getSinr() + "");

            odcperequestPOJO.setPci(pci + "");

            odcperequestPOJO.setEarfcn(earfcn + "");

            odcperequestPOJO.setXcalInstalled(isPackageInstalled("com.innowireless.xcal.mobile4g") + "");

            odcperequestPOJO.setAndroidId(HardwareInfo.getInstance(context).getAndroidId());

            odcperequestPOJO.setBand(bandForServer);


        } catch (Exception exception) {
            AppLogger.logError("Error>>", exception.getMessage());

        }

        try {
            odcperequestPOJO.setNvVersion("" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            odcperequestPOJO.setNvVersion("");
            e.printStackTrace();
        }

        return odcperequestPOJO;
    }


    /**
     * Builds the 5G feasibility request; building, premise type and unique id are only sent on NR networks.
     */

    @SuppressLint("NewApi")
    public ODCPERequestPOJO5g createRequestPojo5g(NetworkParamHolder nphAll, String bearing, String networkType) {
        // Fills the NR request. It uses the NR cell id and the holder's PCI and ARFCN, and adds
        // building, property type, lead order id, bearing and a local feasibility verdict. The
        // second argument becomes the bearing, or the string "null" when it is empty. For non-NR
        // types, building, lead order id and property type are each the string "null".
        ODCPERequestPOJO5g odcperequestPOJO = new ODCPERequestPOJO5g();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            if (PermissionChecker.checkSelfPermission(ODCPActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && PermissionChecker.checkSelfPermission(ODCPActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                WptNotifier.getInstance(ODCPActivity.this).requestLocationPermission();
            }
            try {
                // cellIDn78 and cellIDn28 are Long. Comparing a null one with 0 throws on
                // unboxing, which the inner catch logs. The ECGI then stays unset while the rest
                // of the request is still built.
                switch (bandForServer) {

                    case "n78":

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

            odcperequestPOJO.setSourceType("NV");

            odcperequestPOJO.setInputType("C");

            String[] mccMnc = NetworkUtils.getInstance(ODCPActivity.this).getMccMncArray();

            AppUtils.captureNeighbourInfo(context, mccMnc[0], NetworkUtils.getInstance(ODCPActivity.this).getSimSubId());

            cellInfoList = telephonyManager.getAllCellInfo();

            odcperequestPOJO.setCellId(cell5gId + "");

            odcperequestPOJO.setPci(nphAll.getPci() + "");

            signalParameter = SignalMonitor.getInstance(context).getSignalParameters();

            rsrp_value = signalParameter.getRsrp();

            Log.d(TAG,"rsrp>>>>"+rsrp_value);

            odcperequestPOJO.setCity(city);

            odcperequestPOJO.setImei(HardwareInfo.getInstance(ODCPActivity.this).getImei() + "");

            odcperequestPOJO.setRsrp(roundToTwoDecimals(rsrpAvg) + "");

            odcperequestPOJO.setRsrq(signalParameter.getRsrq() + "");

            odcperequestPOJO.setRssi(signalParameter.getRssi() + "");

            odcperequestPOJO.setSnr(signalParameter.getSinr() + "");

            odcperequestPOJO.setArfcn(nphAll.getArfcn() + "");

            // EARFCN is sent only when non-zero. It keeps whatever performTest or perform5g last
            // captured.
            if (earfcn != 0) {
                odcperequestPOJO.setEarfcn(earfcn + "");
            }
            String sinr = ODCPSharedPreference.getInstance(context).getSinr();
            String rsrp = ODCPSharedPreference.getInstance(context).getRsrp();

            FileLogger.logDebug(TAG, "send data to feasibility networkType: " + networkType, context);
            if (networkType.equalsIgnoreCase("NR") ||
                    networkType.equalsIgnoreCase("Jio 5G") ||
                    networkType.equalsIgnoreCase("5G") ||
                    networkType.equalsIgnoreCase("NR NSA")) {

                odcperequestPOJO.setBuildingName(buildingName);

                if (isResidential) {
                    odcperequestPOJO.setPropertyType("Residential");
                } else if (commercialSelected) {
                    odcperequestPOJO.setPropertyType("Commercial");
                }
                // The lead order id comes from the stored combined request, not from the sheet's
                // input field. Without a stored id, the string "null" is sent.
                try {
                    combineRequest = AppUtils.getInstance(context).loadCombineRequest();
                    FileLogger.logDebug(TAG, " JPW air fiber combine request " + combineRequest, context);
                    if (combineRequest != null && !combineRequest.getUniqueId().isEmpty()) {
                        odcperequestPOJO.setLeadOrderId(combineRequest.getUniqueId().trim());
                    } else {
                        odcperequestPOJO.setLeadOrderId("null");
                    }
                } catch (Exception e) {
                    AppLogger.logError(TAG, " alex combine request change " + e.getMessage());
                }
            } else {
                odcperequestPOJO.setBuildingName("null");
                odcperequestPOJO.setLeadOrderId("null");
                odcperequestPOJO.setPropertyType("null");
            }

            if (!bearing.isEmpty()) {
                odcperequestPOJO.setBearing(bearing);
            } else {
                odcperequestPOJO.setBearing("null");
            }
            odcperequestPOJO.setAndroidId(HardwareInfo.getInstance(context).getAndroidId());
            odcperequestPOJO.setXcalInstalled(isPackageInstalled("com.innowireless.xcal.mobile4g") + "");
            odcperequestPOJO.setBand(bandForServer);
            // Feasible when the average RSRP and the SINR meet the stored thresholds
            if ((Math.abs(roundToTwoDecimals(rsrpAvg)) <= Double.parseDouble(rsrp)) && (signalParameter.getSinr() >= Double.parseDouble(sinr))) {
                odcperequestPOJO.setFeasibility("Yes");
            } else {
                odcperequestPOJO.setFeasibility("No");
            }
        } catch (Exception exception) {
            AppLogger.logError("Error>>", exception.getMessage());

        }

        try {
            odcperequestPOJO.setNvVersion("" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            odcperequestPOJO.setNvVersion("");
            e.printStackTrace();
        }

        return odcperequestPOJO;
    }


    /**
     * Creates the single callback for feasibility replies. The NR path dismisses the spinner and
     * hands a 200 or 204 body to serverResponse5g. The 4G path first restores the idle display,
     * shows the failed state when sampling fell below threshold, and parses the body only
     * otherwise. Replies without user details are otherwise ignored; other status codes and
     * missing responses show toasts.
     */
    public void initRetroCallback() {
        onResultRetroCallBack = new RecipeApiClient.OdcpCallback() {
            @Override
            public void onResponse5g(Response<ODCPEResponseWrapper5G> response, GeoBondUserDetails userDetails, String bandForServer) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response != null) {
                    if (userDetails != null && userDetails.getUserId() != null) {
                        FileLogger.logDebug(getLogTag(), "userDetails is: " + userDetails.toString(), context);
                        String json = null;

                        int statusCode = response.code();
                        json = response.body() != null ? response.body().toString() : null;
                        FileLogger.logDebug("getOdcpDetails", "response.body(): " + json, context);
                        FileLogger.logDebug("getOdcpDetails", " response.code(): " + response.code(), context);
                        // 204 is handled like 200, but only a non-null body is used; a null body
                        // shows the no-response toast.
                        switch (statusCode) {
                            case 200:
                            case 204:
                                if (json != null) {
                                    try {
                                        setOdcpResponse5G(ODCPActivity.this, response.body());
                                        // The callback's bandForServer argument is passed on as
                                        // serverResponse5g's place name parameter.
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
                        // Bodies containing a server error page are logged as null; this does not
                        // change how the reply was handled above.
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
            public void onResponse(Response<ODCPEPojo> response, GeoBondUserDetails userDetails, String bandForServer) {

                callStopBlinking(ODCPActivity.this);


                // The below-threshold state is drawn before the status code is examined, so it
                // appears even when the server fails. The text shows rsrpAvg rounded, for example
                // "No (Avg RSRP :- -106.5)".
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
                                        // With the failure flag set, the body is not parsed, so
                                        // the panels keep the failure text drawn above.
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


                // Same failure display as in onResponse, applied before the message toast.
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

    /**
     * Attaches the map asynchronously and sets its height to a third of screenHeight. onCreate
     * calls this before screenHeight is measured. onResume calls it again, and while the map is
     * still not ready, that call sets the height from the measured value.
     */
    public void initMap() {
        if (mMap == null) {
            mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
            mapFragment.getMapAsync(this);

            layoutParams = mapFragment.getView().getLayoutParams();
            layoutParams.height = screenHeight / 3;
            mapFragment.getView().setLayoutParams(layoutParams);
        }
    }

    /**
     * True only when an active network exists and is connected, which includes WiFi. The test
     * flows therefore check separately for mobile data.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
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
        alertLayout.setVisibility(View.GONE);
    }

    /**
     * Draws the tower at the reply's coordinates with a black icon and a geodesic line from
     * userLatLng, then replaces the map's marker click listener. In that listener, an expanded map
     * swaps the tower icon to blue and labels the midpoint with the distance in km. With a
     * bearing, it also opens the server panel. Returning false keeps the default marker behaviour.
     */
    public void showTowerLocation(Double latitide, Double longitude) {
        if (latitide == null || longitude == null) {
            return;
        }
        towerLatLng = new LatLng(latitide, longitude);
        towerMarkerOptions = new MarkerOptions();
        towerMarkerOptions.position(towerLatLng);
        towerMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tower_loc_black));
        if (towerLatLng != null) {
            towerMarker = mMap.addMarker(towerMarkerOptions);
            polyline = mMap.addPolyline(new PolylineOptions().add(userLatLng, towerLatLng).width(3).color(Color.BLACK).geodesic(true));
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (isMapExpanded) {
                        if (towerMarker != null) {
                            towerMarker.remove();
                        }
                        computedLatLng = computeDestination(userLatLng.latitude, userLatLng.longitude, towerLatLng.latitude, towerLatLng.longitude);
                        distanceMarker = getMap(ODCPActivity.this).addMarker(new MarkerOptions().position(computedLatLng).icon(createTextMarkerIcon(roundToTwoDecimals(haversineDistance(towerLatLng, userLatLng)) + " km")).anchor(1.5f, 1.0f));
                        towerMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tower_loc_blue));
                        towerMarker = getMap(ODCPActivity.this).addMarker(towerMarkerOptions);
                        if (bearingValue != null) {
                            callShowServerAlertDialog(ODCPActivity.this);
                        }
                    }
                    return false;
                }
            });

        }
    }
  public Double averageRsrp850 = null;
  public Double averageRsrp5g = null;

  /**
   * Does nothing without a pin. Otherwise it clears the whole map, including the tower marker and
   * line, and recreates the pin as draggable at the same position.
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
   * Returns the link and booster panels to their waiting state: "..." in white and hidden
   * checkboxes. It also removes the tower marker and line from an earlier run. Views are hidden
   * and shown again before their texts are set.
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
   * Rounds half-even to at most two decimals by formatting and reparsing. US symbols guarantee a
   * dot separator, so Double.valueOf can parse the result. For example, 3.14159 gives 3.14, and
   * 0.125, which is exact in binary, gives 0.12.
   */
  public double roundToTwoDecimals(double value) {
    DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
    return Double.valueOf(decimalFormat.format(value));
  }

  /**
   * Connects Play services once and checks whether the location settings satisfy a high-accuracy
   * request; later calls do nothing because the client already exists. A resolvable problem opens
   * the system dialog with request 199, which onActivityResult handles. An unresolvable one closes
   * the screen. The 30 s and 5 s request here only serves this check; onConnected builds the
   * request used for updates.
   */
  public void connectAndCheckSettings() {
    if (googleApiClient == null) {
      googleApiClient = new GoogleApiClient.Builder(getApplicationContext()).addApi(
          LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
          .build();
      googleApiClient.connect();
      LocationRequest locationRequest = LocationRequest.create();
      locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
      locationRequest.setInterval(30 * 1000);
      locationRequest.setFastestInterval(5 * 1000);
      LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(
          locationRequest);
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
   * Runs on the main thread for messages from mCallback, keyed by the service's request type. 1
   * and 2 log the download and upload results, and 4 logs the network type. 3 and 5 log the final
   * or failed result and unbind, which ends the run.
   */
  @Override public boolean handleMessage(Message msg) {

    Log.v("Handler Data ", " background speed testmessage " + msg + " Data" + msg.getData());
    switch (msg.what) {
      case 1:
        AppLogger.e(TAG, "Download Result: " + msg.getData().get("speedTestResult"));
        break;
      case 2:
        AppLogger.e(TAG, "Upload Result: " + msg.getData().get("speedTestResult"));
        break;
      case 3:
        unbindRemoteService();
        AppLogger.e(TAG, "Final Result: " + msg.getData().get("speedTestResult"));
        break;
      case 5:
        unbindRemoteService();
        AppLogger.e(TAG, "Failure Result: " + msg.getData().get("speedTestResult"));
        break;
      case 4:
        AppLogger.e(TAG, "Network Type:" + msg.getData().get("speedTestResult"));
        break;
    }

    return false;
  }

  /**
   * Always removes the old tower marker. A new one is added only when towerMarkerOptions is set.
   * The black icon marks the collapsed state; onMarkerClick uses the blue one.
   */
  public void refreshTowerMarker() {
    if (towerMarker != null)
      towerMarker.remove();
    if (towerMarkerOptions != null) {
      towerMarkerOptions.icon(
          BitmapDescriptorFactory.fromResource(R.drawable.ic_tower_loc_black));
      towerMarker = mMap.addMarker(towerMarkerOptions);
    }
  }

  /**
   * Only request 199 from the settings check is handled. Acceptance shows a toast; cancellation
   * closes the screen because location is required.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    AppLogger.log("onActivityResult()", Integer.toString(resultCode));

    switch (requestCode) {
      case 199:
        switch (resultCode) {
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

  /**
   * Back first collapses an expanded map; only when the map is collapsed does the default back
   * handling run.
   */
  @Override public void onBackPressed() {
    if (isMapExpanded) {
      toggleMapView();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Starts fused updates every 5 s, at most every 1 s, with a 100 m smallest displacement, and
   * uses this activity as the listener. onLocationChanged removes the updates again after the
   * first location arrives. Without either location permission, no updates are requested.
   */
  @Override public void onConnected(Bundle bundle) {
    locationRequest = new LocationRequest();
    locationRequest.setInterval(5000); // 5 secs
    locationRequest.setFastestInterval(1000);
    locationRequest.setSmallestDisplacement(100);
    locationRequest.setMaxWaitTime(1000);
    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    AppLogger.log("Accuracy>>", String.valueOf(LocationRequest.PRIORITY_HIGH_ACCURACY));
    if (googleApiClient != null) {
      if (PermissionChecker.checkSelfPermission(this, ACCESS_FINE_LOCATION)
          == PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(this,
          ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest,
            this);
      }
    } else {
      connectAndCheckSettings();
    }
  }

  /**
   * Order matters here. context and listener must be set before the token check and the reply
   * callback are created. Views must exist before the mode switch that reads them, and the map and
   * location client must be started before any location arrives. The data extra chooses the 5G or
   * LTE mode; the source extra enables prefill and upload.
   */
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
    // Both extras are read without defaults. The mode test below calls equals on operatorName, so
    // the data extra must be present.
    operatorName = intent.getStringExtra("data");
    airfiberSource = intent.getStringExtra("isFromAirfiber");
    try {
      isDualSimPhone = AppPreferences.getInstance(this.context).isPhoneDualSim();
    } catch (Exception e) {
    }

    initializeViews();
    // The 5G mode requests nearby buildings for the current position at once and hides the LTE
    // panels; the LTE mode shows them.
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
    // mDataHandler is assigned only here, after the map and location client are started. The
    // handlers that read it run later, on user or map events.
    mDataHandler = DataHandler.getInstance();
    displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    screenHeight = displayMetrics.heightPixels;
    SignalMonitor.getInstance(context).restartListening();
  }

  /**
   * Tears down in reverse order: dismisses any open dialog, unbinds the speed test service if
   * bound, and stops location updates before disconnecting the client.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
      bottomSheetDialog.dismiss();
    }
    unbindRemoteService();
    if (googleApiClient != null && googleApiClient.isConnected()) {
      LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
      googleApiClient.disconnect();
    }
  }

  /**
   * Index i comes from the adapter built on bhkOptions. Each type shows the room rows it has and
   * sets the header text. commonRow is the kitchen row. The spinner also reports its initial
   * selection, so "1 RK" applies as soon as the sheet is shown.
   */
  @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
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

  /**
   * Handles each location update. It keeps the location as lastLocation and replaces the azure
   * user marker. It shows coordinates to four decimals and accuracy in metres, and centres the map
   * at zoom 11. It then stops further updates and starts the address lookup. For example, a
   * latitude of 19.07598 is shown as "19.0760".
   */
  @Override public void onLocationChanged(Location location) {
    lastLocation = location;
    if (marker != null)
      marker.remove();
    // averageRsrp850 and averageRsrp5g store the location's latitude and longitude. userLatLng is
    // built from them, and the tower line, distance and midpoint all use it.
    averageRsrp850 = location.getLatitude();
    averageRsrp5g = location.getLongitude();
    userLatLng = new LatLng(averageRsrp850, averageRsrp5g);
    markerOptionsNearest = new MarkerOptions();
    markerOptionsNearest.position(userLatLng);
    markerOptionsNearest.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));

    if (userLatLng != null)
      marker = mMap.addMarker(markerOptionsNearest);
    AppLogger.log("LatLong>", (location.getLatitude() + ", " + location.getLongitude()));
    DecimalFormat df3 = new DecimalFormat("###.0000");
    coordinatesText.setText(df3.format(location.getLatitude()) + ", " + df3.format(location.getLongitude()));
    mMap.moveCamera(CameraUpdateFactory.newLatLng(userLatLng));
    mMap.animateCamera(CameraUpdateFactory.zoomTo(11));
    accuracyText.setText(location.getAccuracy() + " m");

    if (googleApiClient != null) {
      LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }
    GetAddressTask addressTask = new GetAddressTask(this);
    addressTask.execute("" + location.getLatitude(), "" + location.getLongitude());
  }

  /**
   * Expands the map to the full screen height, then handles the tap as a building-fetch point.
   */
  @Override public void onMapClick(final LatLng latLng) {
    isMapExpanded = true;
    layoutParams = mapFragment.getView().getLayoutParams();
    layoutParams.height = screenHeight;
    mapFragment.getView().setLayoutParams(layoutParams);
    onMapClicked(latLng);
  }

  /**
   * Keeps the map, disables the my-location layer and routes marker clicks to this activity. It
   * installs a map click listener that only expands the map and hides the result panels.
   */
  @Override public void onMapReady(GoogleMap googleMap) {
    mMap = googleMap;
    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    if (Build.VERSION.SDK_INT >= 23) {
      if (PermissionChecker.checkSelfPermission(this, ACCESS_FINE_LOCATION)
          == PackageManager.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(this,
          ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        if (mMap != null)
          mMap.setMyLocationEnabled(false);
      }
    } else {
      if (mMap != null)
        mMap.setMyLocationEnabled(false);
    }
    mMap.setOnMarkerClickListener(this);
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

  /**
   * A click on a fetched building starts the test and consumes the click. Otherwise, on an
   * expanded map, it draws the distance label at the midpoint and a blue tower marker, and shows
   * the server panel if a bearing exists. That path needs userLatLng, towerLatLng and
   * towerMarkerOptions, set by an earlier location update and reply.
   */
  @Override public boolean onMarkerClick(Marker marker) {
    if (clickedOnDownloadedBuildings(marker)) {
      return true;
    }
    if (isMapExpanded) {
      if (towerMarker != null)
        towerMarker.remove();
      computedLatLng = computeDestination(userLatLng.latitude, userLatLng.longitude, towerLatLng.latitude,
          towerLatLng.longitude);
      distanceMarker =
          mMap.addMarker(new MarkerOptions().position(computedLatLng).icon(
              createTextMarkerIcon(roundToTwoDecimals(haversineDistance(towerLatLng, userLatLng)) + " km"))
              .anchor(1.5f, 1.0f));

      towerMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tower_loc_blue));
      towerMarker = mMap.addMarker(towerMarkerOptions);

      if (bearingValue != null)
        show_server_alert_dialog();

    }
    return false;
  }

  /**
   * Requires internet, then moves the pin to the drop point and fetches buildings there, queueing
   * the same way as a map tap. While a fetch is running, the point is recorded; when idle, a fetch
   * starts unless the point was already fetched with results.
   */
  @Override public void onMarkerDragEnd(Marker marker) {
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
      if (this.marker != null && (prevLatLng == null || !prevLatLng.equals(latLng) || mDataHandler.getNearestBuildingList().size() <= 0) && this.marker.getPosition().equals(latLng)) {
        fetchBuildings(this.marker.getPosition().latitude, this.marker.getPosition().longitude);
      }
    }
  }

  /**
   * Code 1 closes the screen on a denial and otherwise runs the test. Code 3 closes the screen on
   * a phone-state denial. Code 99 enables the my-location layer on a location grant and closes the
   * screen on a denial or an empty result. A grant for code 3 does nothing further.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      // storage
      case 1:

        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
          finish();
        } else {
          AppLogger.e("Permission", "Here because storage allowed");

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
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          if (PermissionChecker.checkSelfPermission(this, ACCESS_FINE_LOCATION)
              == PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(this,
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

  /**
   * Re-applies the map height and re-checks location permission on every resume.
   */
  @Override public void onResume() {
    super.onResume();
    initMap();
    requestLocationPermission();
  }
    public TextView addressLabel;
    public ImageView areaImage, boosterImage2, boosterImage3;

    /**
     * Static accessors and wrappers let the nested tasks and the callbacks read and write this
     * activity's private state through an explicit instance. Each one only forwards to that
     * instance's field or method.
     */
    public static double getRsrpAvg(ODCPActivity activity) {
        return activity.rsrpAvg;
    }

    public static PassiveTestCallback getCallback(ODCPActivity activity) {
        return activity.mCallback;
    }

    public static void setRsrpAvg(ODCPActivity activity, double value) { activity.rsrpAvg = value; }

    public static boolean isDuplicateCommercial(ODCPActivity activity, String bldgId) {
        return activity.checkForDuplicateCommercial(bldgId);
    }

    public static boolean isDuplicateResident(ODCPActivity activity, String bldgId) {
        return activity.checkForDuplicateResident(bldgId);
    }

    public static GoogleMap getMap(ODCPActivity activity) {
        return activity.mMap;
    }

    public static void onFetchNearestBuildingFailed(ODCPActivity activity) {
        activity.fetchNearestBuildingFailed();
    }

    public static void onFetchNearestBuildingSuccess(ODCPActivity activity) {
        activity.fetchNearestBuildingSuccess();
    }

    public static String readConnectedBand(ODCPActivity activity) {
        return activity.getConnectedBand();
    }
    public static String readConnectedBand5g(ODCPActivity activity) {
        return activity.getConnectedBand5g();
    }

    public static void runPerform5g(ODCPActivity activity, String bldgId) {
        activity.perform5g(bldgId);
    }

    private String getSmallest(List<ODCPEResponseWrapper5G> array) {
        return "";
    }


    public static void setBandForServer(ODCPActivity activity, String band) {
        activity.bandForServer = band;
    }

    public static void setBuildingName(ODCPActivity activity, String bldgId){activity.buildingName = bldgId;}
    public static void setCellID2300(ODCPActivity activity, int id){activity.cellID2300 = id;}
    public static void setCellID1800(ODCPActivity activity, int id){activity.cellID1800 = id;}
    public static void setCellID850(ODCPActivity activity, int id){activity.cellID850 = id;}
    public static void setCellIDn28(ODCPActivity activity, Long id){activity.cellIDn28 = id;}
    public static void setCellIDn78(ODCPActivity activity, Long id){activity.cellIDn78 = id;}
    public static void setIRservice(ODCPActivity activity, RemoteTestService service){activity.IRservice = service;}
    public static void setOdcpResponse(ODCPActivity activity, ODCPEPojo response){activity.odcpResponse = response;}
    public static void setOdcpResponse5G(ODCPActivity activity, ODCPEResponseWrapper5G response){activity.odcpResponse5G = response;}
    public static SignalParameters getSignalParameter(ODCPActivity activity){return activity.signalParameter;}
    public static void setSignalParameter(ODCPActivity activity, SignalParameters parameters){activity.signalParameter = parameters;}
    public static ODCPEResponseWrapper5G getOdcpResponse5G(ODCPActivity activity){return activity.odcpResponse5G;}
    public static ODCPEPojo getOdcpResponse(ODCPActivity activity){return activity.odcpResponse;}
    public static boolean isSyncForRsrpFailure(ODCPActivity activity){return activity.syncForRsrpFailure;}
    public static void setSyncForRsrpFailure(ODCPActivity activity, boolean value){activity.syncForRsrpFailure=value;}
    public static void callPerformTest(ODCPActivity activity){activity.performTest();}
    public static void callRunFeasibilityCheck(ODCPActivity activity, NetworkParamHolder holder, double distance, String placeName){activity.runFeasibilityCheck(holder, distance, placeName);}
    public static void callServerResponse(ODCPActivity activity, ODCPEPojo response){activity.serverResponse(response);}
    public static void callServerResponse5g(ODCPActivity activity, ODCPEResponseWrapper5G response, String placeName){activity.serverResponse5g(response, placeName);}
    public static void callShowServerAlertDialog(ODCPActivity activity){activity.show_server_alert_dialog();}
    public static void callStopBlinking(ODCPActivity activity){activity.stopBlinking();}
    public static int getCellId2300(ODCPActivity activity){return activity.cellID2300;}
    public static int getCellId1800(ODCPActivity activity){return activity.cellID1800;}
    public static int getCellId850(ODCPActivity activity){return activity.cellID850;}
    public static Long getCellIdN28(ODCPActivity activity){return activity.cellIDn28;}
    public static Long getCellIdN78(ODCPActivity activity){return activity.cellIDn78;}
    public static int getThresholdRsrp2300(ODCPActivity activity){return activity.THRESOLD_RSRP_2300;}
    public static int getThresholdRsrp1800(ODCPActivity activity){return activity.THRESOLD_RSRP_1800;}
    public static int getThresholdRsrp850(ODCPActivity activity){return activity.THRESOLD_RSRP_850;}
    public static int getThresholdRsrpN78(ODCPActivity activity){return activity.THRESOLD_RSRP_n78;}
    public static int getThresholdRsrpN28(ODCPActivity activity){return activity.THRESOLD_RSRP_n28;}
    public String getLogTag(){return TAG;}

    @Override
    public void onConnectionFailed(ConnectionResult result) {}

    @Override
    public void onConnectionSuspended(int cause) {}

    @Override
    public void onMarkerDrag(Marker marker) {}

    @Override
    public void onMarkerDragStart(Marker marker) {}

    @Override
    public void onNothingSelected(AdapterView<?> view) {}

    /**
     * Samples the serving cell once per second, 10 times on NR types and 60 times otherwise, and
     * sums RSRP per band. onPostExecute picks a band, stores bandForServer and rsrpAvg, sets the
     * failure flag when the raw average does not pass its threshold, and then always calls
     * runFeasibilityCheck. It writes activity fields from the background thread, so two runs at
     * once would mix their values.
     */
    public class BandTestTask extends AsyncTask<Void, Integer, Boolean > {

        /**
         * Per-band sums of raw RSRP readings, divided by the matching counts in onPostExecute.
         */
        public double rsrpTotal = 0, sum2300 = 0, sum1800 = 0, sum850 = 0, sumN78 = 0, sumN28 = 0;
        public NetworkParamHolder holder;
        public int countN78=0,countN28=0,count850 = 0, count2300 = 0, count1800 = 0; // Used to verify sufficiency outcome in the onPostExecute method
        public int progress = 0; // Used to update horizontal progress bar in the  onProgressUpdate method
        public String label;
        public BandTestTask(NetworkParamHolder paramHolder, String phase) {
            holder = paramHolder;
            label=phase;
        }

        /**
         * The horizontal dialog's maximum equals the number of samples, so the bar is full when
         * sampling ends. The shared average and the failure flag are cleared here, on the main
         * thread, before sampling begins.
         */
        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Test In Progress...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            String networkType=holder.getNetworkType();

            if(networkType.equalsIgnoreCase("NR")||networkType.equalsIgnoreCase("Jio 5G") || networkType.equalsIgnoreCase("5G")){
                progressDialog.setMax(10);
            }
            else{
                progressDialog.setMax(60);
            }

            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            rsrpAvg = 0;
            rsrpTotal = 0;
            progress = 0;
            syncForRsrpFailure = false;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            try {
                String networkType=holder.getNetworkType();
                // As in onPreExecute, this check does not accept "NR NSA", so that type takes the
                // 60-sample LTE loop.
                if(networkType.equalsIgnoreCase("NR")||networkType.equalsIgnoreCase("Jio 5G")||networkType.equalsIgnoreCase("5G")){
                    // Every iteration needs a band. An empty one, such as after switching to WiFi
                    // or losing the NR cell id, ends the run at once with false, and onPostExecute
                    // then shows Test Stopped. A band other than n78 or n28 still advances the
                    // progress bar but adds no sample.
                    for (int i = 0; i < 10; i++) {
                        String band5g=getConnectedBand5g();
                        if (band5g != null && band5g.length() > 0) {
                            SignalMonitor.getInstance(context).restartListening();
                            signalParameter = SignalMonitor.getInstance(context).getSignalParameters();
                            FileLogger.logDebug(getLogTag(),"connected band "+band5g+"with celllid "+cell5gId+label,context);
                            switch (band5g) {
                                case "n78": {
                                    setCellIDn78(ODCPActivity.this, cell5gId);

                                    if (signalParameter.getRsrp() != null) {
                                        int rsrpN = signalParameter.getRsrp();
                                        sumN78 += rsrpN;
                                        FileLogger.logDebug(getLogTag(),"Found n78 band cell with cell id " + getCellIdN78(ODCPActivity.this) + "and rsrp " + rsrpN,context);
                                        countN78++;
                                    }
                                    break;
                                }
                                case "n28": {
                                    setCellIDn28(ODCPActivity.this, cell5gId);

                                    if (signalParameter.getRsrp() != null) {
                                        int rsrpN = signalParameter.getRsrp();
                                        sumN28 += rsrpN;

                                        FileLogger.logDebug(getLogTag(),"Found n28 band cell with cell id " + getCellIdN28(ODCPActivity.this) + "and rsrp " + (rsrpN - 6),context);
                                        countN28++;
                                    }
                                    break;
                                }
                            }
                            progress++;
                            publishProgress(progress);
                            // The one-second sleep spaces the samples. An interrupt ends the loop
                            // with true and whatever counts were gathered so far.
                            Thread.sleep(1000);
                        } else {
                            return false;
                        }
                    }
                }
                else {

                    for (int i = 0; i < 60; i++) {
                        String band = getConnectedBand();
                        if (band != null && band.length() > 0) {
                            SignalMonitor.getInstance(context).restartListening();
                            signalParameter = SignalMonitor.getInstance(context).getSignalParameters();
                            AppLogger.e(getLogTag(), "connected band " + band + "with celllid " + cellCount);
                            switch (band) {
                                case "2300": {
                                    setCellID2300(ODCPActivity.this, cellCount);
                                    if (signalParameter.getRsrp() != null) {
                                        int rsrp2300 = signalParameter.getRsrp();
                                        sum2300 += rsrp2300;
                                        AppLogger.e(getLogTag(), "Found 2300 band cell with cell id " + getCellId2300(ODCPActivity.this) + "and rsrp " + rsrp2300);
                                        count2300++;
                                    }
                                    break;
                                }

                                case "1800": {
                                    setCellID1800(ODCPActivity.this, cellCount);

                                    if (signalParameter.getRsrp() != null) {
                                        int rsrp1800 = signalParameter.getRsrp();
                                        sum1800 += rsrp1800;
                                        AppLogger.e(getLogTag(), "Found 1800 band cell with cell id " + getCellId1800(ODCPActivity.this) + "and rsrp " + (rsrp1800 - 6));
                                        count1800++;
                                    }
                                    break;
                                }

                                case "850": {
                                    setCellID850(ODCPActivity.this, cellCount);
                                    if (signalParameter.getRsrp() != null) {
                                        int rsrp850 = signalParameter.getRsrp();
                                        AppLogger.e(getLogTag(), "Found 850 band cell with cell id " + getCellId850(ODCPActivity.this) + "and rsrp " + (rsrp850 - 15));
                                        sum850 += rsrp850;
                                        count850++;
                                    }
                                    break;
                                }
                            }
                            progress++;
                            publishProgress(progress);
                            Thread.sleep(1000);
                        } else {
                            return false;
                        }
                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressDialog.setProgress(progress[0]);
        }

        /**
         * Decides the outcome after sampling. Any LTE sample takes priority over NR. Among LTE
         * bands, 2300 wins when present; otherwise 1800 wins only if it has more samples than 850,
         * so a tie goes to 850. Among NR bands, n78 wins when present. With no samples at all,
         * nothing is sent.
         */
        @Override
        public void onPostExecute(Boolean result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result) {
                FileLogger.logDebug(getLogTag(),"cell id 5g "+ cell5gId,context);
                FileLogger.logDebug(getLogTag(),"Counts for diifferent bands 2300 =" + count2300 + " 1800 =" + count1800 + " 850 =" + count850+label,context);

                if (count2300 > 0 || count1800 > 0 || count850 > 0) {

                    if (count2300 > 0) {
                        setBandForServer(ODCPActivity.this, "2300");
                        setRsrpAvg(ODCPActivity.this, sum2300 / count2300);
                        if ((sum2300 / count2300) > getThresholdRsrp2300(ODCPActivity.this)) {
                            FileLogger.logDebug(getLogTag(),"Winner 2300 with RSRP AVG " + (sum2300 / count2300) + " Server feasibility will run!",context);
                            callRunFeasibilityCheck(ODCPActivity.this, holder, getRsrpAvg(ODCPActivity.this), label);
                        } else {
                            FileLogger.logDebug(getLogTag(),"Winner 2300 with RSRP AVG " + (sum2300 / count2300) + " Server feasibility will NOT run!",context);
                            setSyncForRsrpFailure(ODCPActivity.this, true);
                            callRunFeasibilityCheck(ODCPActivity.this, holder, getRsrpAvg(ODCPActivity.this), label);

                        }
                        FileLogger.logDebug("Average RSRP",""+(sum2300 / count2300),context);

                    } else if (count1800 > count850) {
                        // The stored average is offset, while the threshold test uses the raw
                        // mean. For samples -95 and -97, the mean -96 exceeds -99, so no failure
                        // flag is set, yet rsrpAvg becomes -102 and that value is sent.
                        setBandForServer(ODCPActivity.this, "1800");
                        setRsrpAvg(ODCPActivity.this, (sum1800 / count1800) - 6);
                        if ((sum1800 / count1800) > getThresholdRsrp1800(ODCPActivity.this)) {
                            FileLogger.logDebug(getLogTag(),"Winner 1800 with RSRP AVG " + (sum1800 / count1800 - 6) + " Server feasibility will run!",context);
                            callRunFeasibilityCheck(ODCPActivity.this, holder, getRsrpAvg(ODCPActivity.this), label);
                        } else {
                            FileLogger.logDebug(getLogTag(),"Winner 1800 with RSRP AVG " + (sum1800 / count1800 - 6) + " Server feasibility will NOT run!",context);
                            setSyncForRsrpFailure(ODCPActivity.this, true);
                            callRunFeasibilityCheck(ODCPActivity.this, holder, getRsrpAvg(ODCPActivity.this), label);
                        }
                        FileLogger.logDebug("Average RSRP for 1800",""+(sum1800 / count1800),context);

                    } else {
                        // The 850 band applies a 15 dB offset the same way: samples averaging -85
                        // pass the -90 threshold and are sent as -100.
                        setBandForServer(ODCPActivity.this, "850");
                        setRsrpAvg(ODCPActivity.this, (sum850 / count850) - 15);
                        if ((sum850 / count850) > getThresholdRsrp850(ODCPActivity.this)) {
                            FileLogger.logDebug(getLogTag(),"Winner 850 with RSRP AVG " + (sum850 / count850 - 15) + " Server feasibility will run!",context);
                            callRunFeasibilityCheck(ODCPActivity.this, holder, getRsrpAvg(ODCPActivity.this), label);
                        } else {
                            FileLogger.logDebug(getLogTag(),"Winner 850 with RSRP AVG " + (sum850 / count850 - 15) + " Server feasibility will NOT run!",context);
                            setSyncForRsrpFailure(ODCPActivity.this, true);
                            callRunFeasibilityCheck(ODCPActivity.this, holder, getRsrpAvg(ODCPActivity.this), label);

                        }
                    }
                }

                else if (countN78> 0 || countN28> 0 ) {
                    // NR averages carry no offset. Samples -95, -98 and -101 average -98, which is
                    // above -100, so the request goes out without the failure flag.
                    if (countN78> 0) {
                        setBandForServer(ODCPActivity.this, "n78");
                        setRsrpAvg(ODCPActivity.this, sumN78 / countN78);
                        if ((sumN78/countN78)> getThresholdRsrpN78(ODCPActivity.this)) {
                            FileLogger.logDebug(getLogTag(),"Winner 2300 with RSRP AVG " + (sumN78/countN78 )+ " Server feasibility will run!",context);
                            callRunFeasibilityCheck(ODCPActivity.this, holder, getRsrpAvg(ODCPActivity.this), label);
                        } else {
                            FileLogger.logDebug(getLogTag(),"Winner 2300 with RSRP AVG " + (sumN78/countN78 )+ " Server feasibility will NOT run!",context);
                            setSyncForRsrpFailure(ODCPActivity.this, true);
                            callRunFeasibilityCheck(ODCPActivity.this, holder, getRsrpAvg(ODCPActivity.this), label);
                        }
                        FileLogger.logDebug("Average RSRP",""+(sumN78/countN78),context);

                    } else if (countN28> 0) {
                        setBandForServer(ODCPActivity.this, "n28");
                        setRsrpAvg(ODCPActivity.this, sumN28/ countN28);
                        if ((sumN28/ countN28) > getThresholdRsrpN28(ODCPActivity.this)) {
                            FileLogger.logDebug(getLogTag(),"Winner 2300 with RSRP AVG " + (sumN28/ countN28)+ " Server feasibility will run!",context);
                            callRunFeasibilityCheck(ODCPActivity.this, holder, getRsrpAvg(ODCPActivity.this), label);
                        } else {
                            FileLogger.logDebug(getLogTag(),"Winner 2300 with RSRP AVG " + (sumN28/ countN28)+ " Server feasibility will NOT run!",context);
                            setSyncForRsrpFailure(ODCPActivity.this, true);
                            callRunFeasibilityCheck(ODCPActivity.this, holder, getRsrpAvg(ODCPActivity.this), label);
                        }
                        FileLogger.logDebug("Average RSRP",""+(sumN28/countN28),context);

                    }
                }
                else {
                    FileLogger.logDebug(getLogTag(),"No band with count greater than 0, test will not run ",context);
                }



            }
            else {
                // Reached when sampling stopped because no band was available; no request is sent.
                Toast.makeText(ODCPActivity.this.context, "Test Stopped", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Uploads the collected NR results after the done button and shows its own modal dialog.
     * doInBackground returns "Success", the server's reason text, or null when there was no body
     * or an exception. onPostExecute clears the stored third-app data in every case and opens the
     * home screen only on success.
     */
    public class ResultUploadTask extends AsyncTask<Void, Void, String > {

        public List<ODCPEResponseWrapper5G> responseWrappers;
        public CombineRequest request;
        public ProgressDialog progressDialog;
        public String url;
        public String token;
        public boolean finished = false;

        /**
         * The done button passes the first sorted place name as url and the room type as token.
         * Both are forwarded unchanged, in these positions, to postSignalStrengths. The dialog is
         * created here, on the calling thread.
         */
        public ResultUploadTask(String url,List<ODCPEResponseWrapper5G> resp, CombineRequest req, String tok) {
           this.url = url;
            responseWrappers = resp;
            request = req;
            token = tok;
            progressDialog = new ProgressDialog(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Sending result. Please wait.");
            progressDialog.show();
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                RecipeApiClient recipeApiClient = new RecipeApiClient(context);
                String responseJPW = recipeApiClient.postSignalStrengths(request, url, responseWrappers, token);
                FileLogger.logDebug(getLogTag(),"Response from url: "+responseJPW,context);
                if (responseJPW != null) {
                    ResponseJPW responseJPW1 = new Gson().fromJson(responseJPW, ResponseJPW.class);
                    // The reply is parsed with Gson; a body that is not the expected JSON throws
                    // and is caught, so the task returns null.
                    if (responseJPW1.getIsSuccessful()) {
                        return "Success";
                    } else {
                        return responseJPW1.getErrorInfo().getMReason();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            AppPreferences.getInstance(context).setThirdAppData("");
            if ("Success".equalsIgnoreCase(result)) {
                Intent intent = new Intent(ODCPActivity.this, HomeActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(ODCPActivity.this, " Data not sync " + result, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
