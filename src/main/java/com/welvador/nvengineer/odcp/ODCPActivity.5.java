package com.welvador.nvengineer.odcp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.CellInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.eyalbira.loadingdots.LoadingDots;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.textfield.TextInputEditText;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvengineer.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.NetworkUtils;
import unnamed.NetworkParamHelper;
import unnamed.AppLogger3;
import unnamed.LocationProvider;
import unnamed.PermissionChecker;
import unnamed.PermissionRequester;
import unnamed.RemoteTestService;
import unnamed.ServerClient;

/**
 * Map screen that marks the tower and the user and shows the count, distance and bearing between
 * them. It also binds to the passive speed test service and receives that service's messages
 * through a Handler.
 */
public class ODCPActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener
        , Handler.Callback, AdapterView.OnItemSelectedListener,
        AccessTokenCallBack {
    private static String TAG = ODCPActivity.class.getSimpleName();
    /**
     * The class is resolved inside this app's own package by bindRemoteService.
     */
    public String passiveSpeedTestServiceName = "com.welvador.passivesdk.activeProbeManager.PassiveSpeedTestStarterService";
    public LoadingDots dots1UserExp;
    private LoadingDots dots4;
    private LoadingDots dots4_booster;
    public MarkerOptions towerMarkerOptions;
    public Marker towerMarker = null, distanceMarker = null;
    public ArrayList<String> options;
    public LatLng towerLatLng = null, userLatLng = null;
    public String bearingValue = null;
    public boolean isMapExpanded = false;
    public int screenHeight;
    public ViewGroup.LayoutParams layoutParams;
    private String city;
    public ProgressDialog progressDialog;
    public ImageView centerImage, directionImage, cellImage, boosterImage, headerImage, directionBoosterImage, cellBoosterImage, boosterUserExpImage2, feasibilityIconView4g;
    public TextView boosterValueText, directionValueText, cellValueText, cellText, boosterText, directionText, lteSinrText, cityText, cellValueBoosterText, directionValueBoosterText, boosterUserExpText, userExpValueText, cellBoosterText, nrThroughputText, directionBoosterText, nrRsrqText, carrierText;
    private AccessTokenCallBack listener;
    private String networkCategory;
    public LinearLayout alertLayout;
    public LoadingDots dots1, dots2, dots3;
    public TextInputEditText buildingInput, buildingEdit, inputField2;
    private RemoteTestService IRservice;
    public ImageView alertCloseButton;
    public SupportMapFragment mapFragment;
    public LoadingDots dots2Booster, dots3Booster;
    private Animation blink;
    private boolean isDualSimPhone;
    public LinearLayout layoutOne;
    public LinearLayout layoutTwo;
    public JSONObject jsonResponse;
    public TextView distanceText, distanceKmText, bearingText;
    public TextView statusText;
    public Polyline polyline;
    public Handler handler;
    public Context context;
    public List<CellInfo> cellInfoList;
    public int cellCount;
    public Location lastLocation;
    public LocationManager locationManager;

    /**
     * The flags are static and set by exact equality with the standard density buckets. A density
     * between buckets, such as 420 dpi, leaves all five false and logs "Unknown".
     */
    public void detectDeviceDensity(Context mContext) {
        isHdpi = mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH;
        isXhdpi = mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XHIGH;
        isXxhdpi = mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XXHIGH;
        isXxxhdpi = mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XXXHIGH;
        isMdpi = mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM;
        if (isHdpi) {
            AppLogger3.info(TAG, "DEVICE_TYPE" + " : " + "deviceHdpi");
        } else if (isXhdpi) {
            AppLogger3.info(TAG, "DEVICE_TYPE" + " : " + "deviceXHdpi");
        } else if (isXxhdpi) {
            AppLogger3.info(TAG, "DEVICE_TYPE" + " : " + "deviceXXHdpi");
        } else if (isXxxhdpi) {
            AppLogger3.info(TAG, "DEVICE_TYPE" + " : " + "deviceXXXHdpi");
        } else if (isMdpi) {
            AppLogger3.info(TAG, "DEVICE_TYPE" + " : " + "deviceMdpi");
        } else {
            AppLogger3.info(TAG, "DEVICE_TYPE" + " : " + "Unknown");
        }
    }

    /**
     * These are shared by every instance. createTextMarkerIcon recomputes them before reading
     * them, so it never depends on an earlier call.
     */
    public static boolean isMdpi, isHdpi, isXhdpi, isXxhdpi, isXxxhdpi;

    /**
     * requestPermissions returns before the user answers, so the settings check runs while the
     * dialog is still open. Both steps are skipped when fine location is already granted. The
     * result arrives with request code 99.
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
     * A false result means a request was just issued with code 3. The caller has to re-check after
     * the permission result. Below API 23 there are no runtime permissions, so true is returned.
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
     * Requires towerLatLng, userLatLng and towerMarkerOptions to be set before this is called.
     */
    private void show_server_alert_dialog() {
        alertLayout.setVisibility(View.VISIBLE);
        distanceText.setText("" + cellCount);
        distanceKmText.setText(roundToTwoDecimals(haversineDistance(towerLatLng, userLatLng)) + " " + "km");
        if (bearingValue != null) {
            // bearingValue must be a numeric string. Anything else makes parseDouble throw
            // NumberFormatException.
            double bearing_int = Double.parseDouble(bearingValue);
            bearingText.setText(roundToTwoDecimals(bearing_int) + " " + "\u00b0");
        } else
            bearingText.setText("NA");

        alertCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertLayout.setVisibility(View.GONE);

                // The old marker is removed first so that only one tower marker stays on the map.
                // It is then re-added with the black icon.
                if (towerMarker != null)
                    towerMarker.remove();
                towerMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tower_loc_black));
                towerMarker = getMap(ODCPActivity.this).addMarker(towerMarkerOptions);
            }
        });
    }


    /**
     * Returns the great-circle distance in kilometres, since R is the Earth radius in km. For
     * example, two points one degree of latitude apart on the same meridian give c ≈ 0.017453 rad,
     * so 6371 × 0.017453 ≈ 111.19 km. Both points must be non-null.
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

        // The whole-number km and remainder values below feed only the debug log. The method
        // returns the unrounded distance.
        DecimalFormat decimalFormat = new DecimalFormat("####");
        String meterInDecimal = decimalFormat.format(distance % 1000.0d);

        String kmInDecimal = decimalFormat.format(distance / 1.0d);

        int output4Km = Integer.valueOf(kmInDecimal);
        int output4Meter = Integer.valueOf(meterInDecimal);
        AppLogger3.debug("Radius Value", distance + "   KM  " + output4Km + " Meter" + "   " + output4Meter);

        return distance;
    }

    /**
     * The 5G variant shows only the blocking dialog. None of the result views are switched into
     * the loading state.
     */
    private void startBlinking5g() {
        // Create and show the progress dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Test In Progress...");
        // The dialog cannot be dismissed by the user, so stopBlinking is the only place it goes
        // away.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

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

        boosterImage.setImageResource(2131231426);
        boosterImage.setVisibility(View.INVISIBLE);
        boosterImage.setAnimation(blink);
        boosterImage.setVisibility(View.VISIBLE);

        cellImage.setImageResource(2131231484);
        cellImage.setVisibility(View.INVISIBLE);
        cellImage.setAnimation(blink);
        cellImage.setVisibility(View.VISIBLE);

        directionImage.setImageResource(2131231430);
        directionImage.setVisibility(View.INVISIBLE);
        directionImage.setAnimation(blink);
        directionImage.setVisibility(View.VISIBLE);

        feasibilityIconView4g.setImageResource(2131231430);
        feasibilityIconView4g.setVisibility(View.INVISIBLE);
        feasibilityIconView4g.setAnimation(blink);
        feasibilityIconView4g.setVisibility(View.VISIBLE);


        //userExp//
        dots1UserExp.setVisibility(View.VISIBLE);
        boosterUserExpText.setTextColor(getResources().getColor(R.color.blue_color));
        boosterUserExpText.setVisibility(View.INVISIBLE);
        boosterUserExpText.setAnimation(blink);
        boosterUserExpText.setVisibility(View.VISIBLE);


        boosterUserExpImage2.setImageResource(2131231426);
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

        cellBoosterImage.setImageResource(2131231484);
        cellBoosterImage.setVisibility(View.INVISIBLE);
        cellBoosterImage.setAnimation(blink);
        cellBoosterImage.setVisibility(View.VISIBLE);

        directionBoosterImage.setImageResource(2131231430);
        directionBoosterImage.setVisibility(View.INVISIBLE);
        directionBoosterImage.setAnimation(blink);
        directionBoosterImage.setVisibility(View.VISIBLE);

        headerImage.setImageResource(2131231430);
        headerImage.setVisibility(View.INVISIBLE);
        headerImage.setAnimation(blink);
        headerImage.setVisibility(View.VISIBLE);
    }

    /**
     * Must follow startBlinking or startBlinking5g, because progressDialog is created only there.
     * This method undoes the visibility, colour, animation and image changes that startBlinking
     * made.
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

        cellImage.setImageResource(2131231485);
        boosterImage.setImageResource(2131231427);
        directionImage.setImageResource(2131231431);
        feasibilityIconView4g.setImageResource(2131231514);

        //UserExpirience//
        dots1UserExp.setVisibility(View.GONE);
        userExpValueText.setVisibility(View.VISIBLE);

        boosterUserExpText.clearAnimation();
        boosterUserExpText.setTextColor(getResources().getColor(R.color.white));
        boosterUserExpImage2.clearAnimation();

        boosterUserExpImage2.setImageResource(2131231427);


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

        cellBoosterImage.setImageResource(2131231485);
        directionBoosterImage.setImageResource(2131231431);
        headerImage.setImageResource(2131231514);

        centerImage.setVisibility(View.VISIBLE);
    }

    /**
     * Failures while unbinding are logged and swallowed, so stopping a test never throws.
     */
    private void stopTest() {
        if (IRservice != null) {
            try {
                unbindRemoteService();
            } catch (Exception e) {
                AppLogger3.error(TAG, e.getMessage());
            }
        }
    }

    @SuppressLint("NewApi")
    public NetworkParamHolder getNetworkParams() {
        networkCategory = NetworkUtils.getInstance(context).getNetworkCategory();
        Log.d(TAG, "networkCategory:" + networkCategory);

        // Returns null when the category is unknown. Only the three 5G labels use the hidden-API
        // path, which also depends on isDualSimPhone. WiFi and every other category get the
        // default parameters.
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
     * The displayed name and the stored id are kept separately. Only the id is kept in city.
     */
    public void showCity(String cityName, String cityId) {

        cityText.setText(cityName);
        city = cityId;
    }

    /**
     * Flag 0 asks only whether the package exists. A missing package is reported as false, not
     * thrown.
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
     * The map collapses only when it is expanded. Otherwise this call ends the activity.
     */
    public void toggleMapView() {
        if (isMapExpanded) {

            isMapExpanded = false;

            refreshTowerMarker();
            layoutParams = mapFragment.getView().getLayoutParams();
            // The collapsed map height is one third of the screen, for example 1920 px gives 640
            // px. screenHeight must already be set.
            layoutParams.height = screenHeight / 3;
            mapFragment.getView().setLayoutParams(layoutParams);

            showResults();

            // The distance marker belongs only to the expanded view, so it is dropped on collapse.
            if (distanceMarker != null)
                distanceMarker.remove();
        } else {
            finish();
        }


    }

    /***
     * Binds to the passive speed test service and creates the handler for its messages
     */
    public void bindRemoteService() {
        // Binds only once per connection. The intent is made explicit by its package and class
        // name. BIND_AUTO_CREATE starts the service if it is not already running.
        if (IRservice == null) {
            Intent mIntent = new Intent((this.context.getPackageName()));

            mIntent.setClassName(this.context.getPackageName(), this.passiveSpeedTestServiceName);
            this.context.bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);

        }
        // The handler is rebuilt on every call, even when already bound. Handler(Callback) uses
        // the calling thread's looper, so this must run on a thread that has one.
        handler = new Handler(this);
    }

    // Draws the text on a bitmap sized for the screen density and returns it as a marker icon
    public BitmapDescriptor createTextMarkerIcon(String text) {
        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        detectDeviceDensity(context);
        // Densities that match no bucket fall back to 25f, the same size as hdpi.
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

        // The width is truncated to whole pixels. An empty string measures 0, and
        // Bitmap.createBitmap rejects a zero width, so the text must be non-empty.
        float textWidth = textPaint.measureText(text);
        int textHeight = (int) textPaint.getTextSize();

        Bitmap bitmap = Bitmap.createBitmap((int) textWidth, textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // drawText places the baseline at y. Moving the origin down by the text size keeps the
        // glyphs inside a bitmap that is exactly one text size tall.
        canvas.translate(0, textHeight);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawText(text, 0, 0, textPaint);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Unbinds from the passive speed test service
     */
    public void unbindRemoteService() {
        if (IRservice != null) {
            // The reference is cleared before unbinding, so a second call does nothing.
            IRservice = null;
            this.context.unbindService(mConnection);

            Log.d("TAG", "The connection to the service was closed.!");
        }
    }

    public void sendLocationReport() {
        Location loc = getCurrentLocation();
        // Falls back to the provider's last location. When both are null, no request is sent.
        if (loc == null) {
            LocationProvider locationProvider = LocationProvider.getInstance(context);
            loc = locationProvider.getLastLocation();
        }
        if (loc != null) {
            ServerClient serverClient = new ServerClient(context);
            serverClient.fetchNearbyBuildings(false, lastSignalValue2, loc.getLatitude(), loc.getLongitude());
        }
    }

    public void submitLocationTask(boolean showDialog, Double latitudeVal, Double longitudeVal) {
        ServerClient.NearbyBuildingsTask nearbyBuildingsTask = new ServerClient.NearbyBuildingsTask(showDialog, lastSignalValue2, latitudeVal, longitudeVal);
        nearbyBuildingsTask.execute();
    }

    /**
     * Any exception from starting the token task is dropped.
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
        AppLogger3.info(TAG, "Get Location called");
        try {
            if (locationManager == null) {
                LocationManager manager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
                // Either fine or coarse permission is enough to read the last known fixes. Without
                // both, the previous cached value is returned.
                if (PermissionChecker.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && PermissionChecker.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return lastLocation;
                }
                Location locationGPS = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Location locationNetwork = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (null != locationGPS && null != locationNetwork) {
                    // Compares fix times in milliseconds. When the times are equal, the network
                    // fix wins.
                    if (locationGPS.getTime() > locationNetwork.getTime()) {
                        lastLocation = locationGPS;
                    } else {
                        lastLocation = locationNetwork;
                    }
                } else if (null == locationGPS && null == locationNetwork) {
                    // With no fix from either provider, the cached value is cleared rather than
                    // kept.
                    lastLocation = null;
                } else if (null == locationGPS && null != locationNetwork) {
                    lastLocation = locationNetwork;
                } else if (null == locationNetwork && null != locationGPS) {
                    lastLocation = locationGPS;
                }
            }
            AppLogger3.info(TAG, "Location : " + lastLocation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastLocation;
    }

    // Midpoint of the great-circle path between the two points
    public LatLng computeDestination(double lat1, double lon1, double lat2, double lon2) {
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
}
