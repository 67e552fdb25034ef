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
import unnamed.AppLogger3;

/**
 * Screen that shows the user's position on a Google map, fetches nearby buildings around a
 * draggable pin, and binds to a remote test service whose results arrive on handler. Map,
 * location, marker and spinner events come in through the listener interfaces it implements.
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

    private static final int MY_PERMISSIONS_ACCESS_COARSE_LOCATION = 2;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 3;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    public static boolean isHdpi;
    public static boolean isMdpi;
    public static boolean isXhdpi;
    public static boolean isXxhdpi;
    public static boolean isXxxhdpi;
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
    public boolean isMapExpanded = false;
    public int screenHeight;
    public int pci;
    public int earfcn;
    public int arfcn;
    public JSONObject jsonResponse;
    public ArrayList<String> options;
    public Context context;
    public Polyline polyline;
    public LinearLayout commonRow;
    public LinearLayout addressLayout;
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
    public com.google.android.material.bottomsheet.a bottomSheetDialog;
    public String addressValue;
    public String airfiberSource = "null";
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
    public String selectedResultType = "null";
    public RecyclerView recycler;
    public ResultAdapter resultAdapter;
    public CombineRequest combineRequest;
    public int progressbarCount = 0;
    public int completedTestCount = 0;
    public List<ODCPEResponseWrapper5G> responseList = new ArrayList<>();
    public ArrayList<ODCPSort> sortList = new ArrayList<>();
    public boolean isResidential = true;
    public boolean commercialSelected = false;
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
    private LatLng lastLatLngToGetBuildings;
    private AccessTokenCallBack listener;
    private DataHandler mDataHandler;
    private GoogleMap mMap;
    private NearestBuildingHolder mSelectedNearestBuiding;
    private String networkCategory;
    private String networkSubType;
    private ODCPEPojo odcpResponse;
    private ODCPEResponseWrapper5G odcpResponse5G;
    private LatLng prevLatLng;
    private double rsrpAvg;
    private int rsrp_value;
    private SignalParameters signalParameter;
    private boolean isJioBoosterOn = false;
    private int THRESOLD_RSRP_2300 = -105;
    private int THRESOLD_RSRP_n78 = -100;
    private int THRESOLD_RSRP_n28 = -100;
    private int THRESOLD_RSRP_1800 = -99;
    private int THRESOLD_RSRP_850 = -90;
    private String bandForServer = "";
    private int cellID2300 = 0;
    private int cellID1800 = 0;
    private int cellID850 = 0;
    private String buildingName = "null";

    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            int what = message.what;
            // Codes 15 and 16 route the building fetch result, 20 and 31 only show a toast, and
            // any other code is ignored.
            if (what == 15) {
                ODCPActivity.handleFetchSuccessMessage(ODCPActivity.this);
            } else if (what == 16) {
                ODCPActivity.handleFetchFailureMessage(ODCPActivity.this);
            } else if (what == 20) {
                ToastHelper.show(context, ToastHelper.MSG_INFO);
            } else if (what == 31) {
                ToastHelper.show(context, ToastHelper.MSG_ALERT);
            }
            // Returning false lets the Handler's own handleMessage run too; with this constructor
            // that default does nothing.
            return false;
        }
    });

    private boolean syncForRsrpFailure = false;
    private RecipeApiClient.OnResultCallback onResultRetroCallBack = null;

    /**
     * Binder callback from the remote test service, which can run on a binder thread. It only
     * packs the result into a Message and hands it to handler. reqType becomes message.what, and
     * handler must be set before the service connects, or this throws a NullPointerException.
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
            handler.sendMessage(msg);
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IRservice = RemoteTestService.Stub.asInterface(service);
            try {
                // The callback is registered before startTest(), so results sent as soon as the
                // test starts still reach mCallback. If either call throws, the exception is only
                // printed and no "Test Started." toast appears.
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
            // Cleared on disconnect; any later use of IRservice must check for null.
            IRservice = null;
        }
    };

    /**
     * Last token access time in milliseconds; 0 until a stored value is read.
     */
    private long previousTime = 0L;

    private boolean checkForDuplicateCommercial(String latLng) {
        // Case-insensitive match against all ten commercial labels; a null argument throws
        // NullPointerException.
        return latLng.equalsIgnoreCase(commercialSample1Label) || latLng.equalsIgnoreCase(commercialSpace2Name) || latLng.equalsIgnoreCase(commercialSpace3Name) || latLng.equalsIgnoreCase(commercialSpace4Name) || latLng.equalsIgnoreCase(commercialSpace5Name) || latLng.equalsIgnoreCase(commercialSpace6Name) || latLng.equalsIgnoreCase(commercialSpace7Name) || latLng.equalsIgnoreCase(commercialSpace8Name) || latLng.equalsIgnoreCase(commercialSpace9Name) || latLng.equalsIgnoreCase(commercialSpace10Name);
    }

    private boolean checkForDuplicateResident(String lat) {
        // Same rule for the three residential sample labels.
        return lat.equalsIgnoreCase(sample1Label) || lat.equalsIgnoreCase(sample2Label) || lat.equalsIgnoreCase(sample3Label);
    }

    private void clearAllBuildings() {
        if (mMap != null) {
            if (marker != null) {
                mMap.clear();
                // mMap.clear() removes every marker, the pin included, so the pin is recreated at
                // the position read from the old marker object and made draggable again. With no
                // pin, the map is left as it is.
                marker = MapUtils.createMarker(mMap, new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), "", com.welvador.nvengineer.R.drawable.map_pin_marker);
                marker.setDraggable(true);
            }
        }
        recreateDraggableMarker();
    }

    private void clearAllChecks() {
        try {
            // Empties the results and every sample label so the duplicate checks start from a
            // clean case, and the mode returns to residential.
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

    private boolean clickedOnDownloadedBuildings(Marker mCurrentMarker) {
        boolean isDownloadedBuildings = false;
        if (mDataHandler.getNearestBuildingList().size() > 0) {
            // The loop does not break, so when several buildings match the marker's position, the
            // last one in the list is selected. Matching goes through isLatLngMatched, not object
            // identity.
            for (NearestBuildingHolder nLat : mDataHandler.getNearestBuildingList()) {
                if (isLatLngMatched(mCurrentMarker.getPosition(), new LatLng(nLat.getLatitude(), nLat.getLongitude()))) {
                    mSelectedNearestBuiding = nLat;
                    "TEMP_BUILDING_RJID".equalsIgnoreCase(nLat.getBuildingRjid());
                    isDownloadedBuildings = true;
                }
            }
        }
        if (mSelectedNearestBuiding != null) {
            mDataHandler.setSelectedNearestBuilding(mSelectedNearestBuiding);
            openDialog();
        }
        // True only when this marker matched a downloaded building during this call.
        return isDownloadedBuildings;
    }

    private void configFirebase() {
        try {
            // A stored value that is not a number throws NumberFormatException, which is caught,
            // so no fetch starts on that call.
            String azureTimeStamp = AppPreferences.getInstance(context).getAzureAccessTime();
            if (azureTimeStamp != null)
                previousTime = Long.parseLong(azureTimeStamp);

            // Both times are in milliseconds, so a new token is fetched once 3600 ms have passed
            // since the stored access time. With no stored time, previousTime keeps its starting
            // value of 0, so a first call with nothing stored fetches.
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

    private void fetchBuildings(Double lat, Double lng) {
        // Set before submitting, so code that checks fetchingBuildings sees the fetch as running;
        // prevLatLng records where it was requested.
        fetchingBuildings = true;
        prevLatLng = new LatLng(lat, lng);
        submitLocationTask(false, lat, lng);
    }

    private void fetchNearestBuildingFailed() {
        // Clearing prevLatLng and the flag leaves no fetch marked as running, so the next tap can
        // start one.
        prevLatLng = null;
        fetchingBuildings = false;
        ToastHelper.show(context, "Unable to fetch buildings, Please tap again to fetch");
    }

    private void fetchNearestBuildingSuccess() {

        if (mDataHandler.getNearestBuildingList() != null && mDataHandler.getNearestBuildingList().size() > 0) {
            ToastHelper.show(context, ToastHelper.MSG_BUILDINGS_FOUND);
        }
        fetchingBuildings = false;
        recreateDraggableMarker();

        AppLogger3.info(TAG, "Complete time taken from req to draw on map  : " + System.currentTimeMillis());

        // a location queued while fetching is requested next
        if (lastLatLngToGetBuildings != null) {
            LatLng current = new LatLng(lastLatLngToGetBuildings.latitude, lastLatLngToGetBuildings.longitude);
            lastLatLngToGetBuildings = null;
            fetchBuildings(current.latitude, current.longitude);
        } else if (mDataHandler.getNearestBuildingList() != null && mDataHandler.getNearestBuildingList().size() == 0) {
            ToastHelper.show(context, "Buildings not available.");
        }
    }

    private void fnStartTest() {
        // Permission is checked before connectivity; without it the test is not started and the
        // permission button replaces the center image.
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

    private String getConnectedBand() {
        NetworkParamHolder networkParamHolder = getNetworkParams();
        // networkCategory must be non-null here. runOnUiThread keeps the WiFi toast on the UI
        // thread, whichever thread calls this.
        if (networkCategory.equalsIgnoreCase("WiFi")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Please connect to Mobile data and Run test", Toast.LENGTH_LONG).show();
                }
            });
            return "";
        } else {
            // Reset first, so a cell id from an earlier call is not kept when none is reported
            // now. Ids of 0 or below give an empty band.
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
            // Unlike getConnectedBand, cell5gId is not reset, so it keeps its previous value when
            // no NR cell id is reported. An empty string means WiFi or no positive NR cell id.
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

    private void getMyLocation() {
        // lastLocation and mMap must be non-null. The String round trip gives back the same
        // double, and zoom 18 centres close on the user.
        CameraUpdate myLocation = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(String.valueOf(lastLocation.getLatitude())), Double.parseDouble(String.valueOf(lastLocation.getLongitude()))), 18.0f);

        mMap.animateCamera(myLocation);
    }
}
