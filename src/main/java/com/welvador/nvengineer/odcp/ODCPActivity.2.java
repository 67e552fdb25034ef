package com.welvador.nvengineer.odcp;
import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import androidx.core.widget.NestedScrollView;

import com.eyalbira.loadingdots.LoadingDots;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.textfield.TextInputEditText;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.holders.GeoBondUserDetails;

import org.json.JSONObject;
import unnamed.ServerConfig;
import unnamed.ToastHelper;
import unnamed.FileLogger;
import unnamed.AppUtils;
import unnamed.DbController;
import unnamed.AppLogger3;

/**
 * Map screen that shows feasibility results for the marker position. The JLF and JBF lists each
 * fill their own set of result views.
 */
public class ODCPActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerDragListener, Handler.Callback, AdapterView.OnItemSelectedListener, AccessTokenCallBack {

    public static boolean isMdpi;
    /**
     * Static, so it is shared across instances. While true, map taps only record the point instead
     * of fetching.
     */
    public static boolean fetchingBuildings;
    private static String TAG = ODCPActivity.class.getSimpleName();
    public TextView boosterText, directionText, directionBoosterText, cellText, cellBoosterText, boosterValueText, directionValueText, accuracyText, bearingText, distanceText, carrierText;
    public TextView dispClassText, coordinatesText, cellValueText, directionValueBoosterText, cellValueBoosterText, boosterUserExpText, boosterUserExpValueText, cityText, distanceKmText;
    public TextView lteSinrText, nrThroughputText, nrRsrqText;
    public Context context;
    public LinearLayout layoutControls, detailsLayout, extraLayout, detailLayout, layoutMap, alertLayout, backLayout, chartLayout;
    public RelativeLayout addressLayout, latLongLayout;
    public NestedScrollView scrollView;
    public ImageButton permissionButton;
    public CheckBox buildingCheckA, buildingCheckB;
    public TextInputEditText buildingInput, buildingEdit;
    public ImageView centerImage, boosterImage, cellImage, directionImage, boosterUserExpImage, boosterUserExpImage2, alertCloseButton, cellBoosterImage, directionBoosterImage, feasiblityIconview4g, throughputBoosterImage;
    public LatLng computedLatLng = null;
    public Marker marker = null;
    public Double averageRsrp2300 = null;
    public Double averageRsrp1800 = null;
    public String bearingValue = null;
    public String statusMessage;
    public LocationManager locationManager;
    public JSONObject jsonResponse;
    public ViewGroup.LayoutParams layoutParams;
    public String[] bhkOptions = {"1 RK", "1 BHK", "2 BHK", "3 BHK", "4 BHK", "5 BHK"};
    public LoadingDots dots1, dots2, dots3, dots1UserExp, dots2Booster, dots3Booster;
    private String ipThroughPut;
    private DataHandler mDataHandler;
    private LoadingDots dots4, dots4_booster;
    private Animation blink;
    private InputMethodManager inputManager;
    private NearestBuildingHolder mSelectedNearestBuiding;
    /**
     * The point tapped while a fetch was running; null when no tap is pending.
     */
    private LatLng lastLatLngToGetBuildings;
    private LatLng prevLatLng;

    /**
     * Binds views and listeners. context must already be set, since the first line reads a system
     * service from it.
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
        feasiblityIconview4g = (ImageView) findViewById(R.id.img_throughput);
        directionBoosterImage = (ImageView) findViewById(R.id.img_direction_booster);
        throughputBoosterImage = (ImageView) findViewById(R.id.img_throughput_booster);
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
        boosterUserExpValueText = (TextView) findViewById(R.id.txt_booster_value_user_exp);
        detailsLayout = (LinearLayout) findViewById(R.id.layout_jiolinkbooster);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_address);
        scrollView = (NestedScrollView) findViewById(R.id.nsScroll);
        addressLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        latLongLayout = (RelativeLayout) findViewById(R.id.rel_latlong);

        // Created only once, and from the application context rather than the activity.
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

        // Runs the test only with phone-state permission and a network connection. Without
        // permission, the start button stays visible and the restart image is hidden. Exceptions
        // are logged and swallowed.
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


        // Same checks as the start button but without the try block. When permission is missing,
        // nothing changes.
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
        // Compares both coordinates exactly, with no tolerance. latLng1 must not be null.
        if (latLng1.equals(latLng2))
            return true;
        else
            return false;

    }

    /**
     * Moves the marker to the tapped point and fetches buildings there. If a fetch is already
     * running, the point is kept in lastLatLngToGetBuildings instead. While marker is null, only
     * the selection is cleared.
     */
    private void onMapClicked(LatLng latLng) {
        // The selection is cleared in both the activity and the data handler before the marker
        // moves, so the old building is not kept with the new position.
        mSelectedNearestBuiding = null;
        mDataHandler.setSelectedNearestBuilding(null);
        if (marker != null) {
            marker.setPosition(latLng);
            clearAllBuildings();
            mDataHandler.setMarkerLatLngForAdhoc(latLng);
        }
        // fetchingBuildings is static, so a fetch started by any instance defers this tap.
        if (fetchingBuildings) {
            lastLatLngToGetBuildings = latLng;
            ToastHelper.showToast(context, ToastHelper.defaultMessage);
        } else {
            // Clearing the pending point here means only a tap made during a fetch is remembered.
            lastLatLngToGetBuildings = null;
            if (marker != null) {
                // Tapping the same point again with buildings already loaded does not fetch again.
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
     * Same permission and network checks as the buttons, but runs performTest rather than
     * callPerformTest.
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

    private void jioBoosterData(ODCPEPojo userExperYeoF119EPojo) {

        if (userExperYeoF119EPojo.getJbfList() != null && userExperYeoF119EPojo.getJbfList().size() > 0) {
            boolean group1 = false;
            boolean group2 = false;

            int group1Cnt = 0;
            int group2Cnt = 0;
            int index = 0;

            double maxIpThp = 0;

            // Picks the entry with the highest numeric ipThp. Null and "NA" values are skipped,
            // and any other value must parse as a double. Example: "12.5", "NA", "30" gives index
            // 2. If no value is above 0, index stays 0 and the first entry is shown.
            for (int i = 0; i < userExperYeoF119EPojo.getJbfList().size(); i++) {

                JbfWrapper w = (JbfWrapper) userExperYeoF119EPojo.getJbfList().get(i);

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
                // bearingValue and ipThroughPut are fields shared with jioLinkData, so whichever
                // method runs later leaves its values there. If this lookup throws, the earlier
                // values stay.
                bearingValue = ((JbfWrapper) userExperYeoF119EPojo.getJbfList().get(index)).getDirection();
                ipThroughPut = ((JbfWrapper) userExperYeoF119EPojo.getJbfList().get(index)).getIpThp();
            } catch (Exception e) {
                AppLogger3.error(TAG, "Json parsing error: " + e.getMessage());
            }
            buildingCheckB.setVisibility(View.VISIBLE);
            // A group with no sectors in the list counts as passed. For example, only sectors 1
            // and 2 present with one "yes" gives "Yes". Sector ids outside 1-6 count toward
            // neither group.
            if (group1Cnt == 0) {
                group1 = true;
            }

            if (group2Cnt == 0) {
                group2 = true;
            }

            // Both groups must pass. Sector 2 "yes" with sector 5 "no" passes group 1 but fails
            // group 2, so the result is "NO".
            if (group1 && group2) {
                boosterUserExpValueText.setText("Yes");
                buildingCheckB.setButtonDrawable(R.drawable.chkbox_done);
                boosterUserExpValueText.setTextColor(getResources().getColor(R.color.checkbox_green));

                // A null bearing shows "-" and a non-numeric one shows "NA". Numbers are rounded
                // to two decimals and get a degree sign.
                if (bearingValue != null) {
                    try {
                        double z = (Double.parseDouble(bearingValue));
                        directionValueBoosterText.setText(roundToTwoDecimals(z) + "\u00b0");

                    } catch (NumberFormatException e) {
                        directionValueBoosterText.setText("NA");
                    }
                } else {
                    directionValueBoosterText.setText("-");
                }

                // When ipThp is null the text is left as it was, not reset to "NA".
                if (((JbfWrapper) userExperYeoF119EPojo.getJbfList().get(index)).getIpThp() != null) {
                    try {
                        nrRsrqText.setText(roundToTwoDecimals(Double.parseDouble(((JbfWrapper) userExperYeoF119EPojo.getJbfList().get(index)).getIpThp())) + "");
                    } catch (NumberFormatException e) {
                        nrRsrqText.setText("NA");
                    }
                }

                if (((JbfWrapper) userExperYeoF119EPojo.getJbfList().get(index)).getCellId() != null) {
                    cellValueBoosterText.setText(((JbfWrapper) userExperYeoF119EPojo.getJbfList().get(index)).getCellId());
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

            AppLogger3.info("Success>>", "Success");
            AppLogger3.info("Direction>>", bearingValue + "");

            // The tower location is drawn only when the list has entries; the branch below skips
            // it.
            showTowerLocation(averageRsrp2300, averageRsrp1800);
        } else {
            // For a missing or empty list, the reason comes from the response's statusMessage and
            // is rendered as HTML into the cell value field. If getString throws, the exception is
            // only printed and none of these views change.
            try {
                statusMessage = jsonResponse.getString("statusMessage");
                buildingCheckB.setVisibility(View.VISIBLE);
                buildingCheckB.setButtonDrawable(R.drawable.chkbox_cancelled);
                boosterUserExpValueText.setText("No");
                boosterUserExpValueText.setTextColor(getResources().getColor(R.color.checkbox_red));

                AppLogger3.info("Fail>>", "Fail");

                directionValueBoosterText.setText("NA");
                nrRsrqText.setText("NA");
                cellValueBoosterText.setText(Html.fromHtml(statusMessage));
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
    }

    /**
     * Same selection and grouping rules as jioBoosterData, applied to the JLF list and written to
     * the first set of views (buildingCheckA, boosterValueText, directionValueText, carrierText,
     * cellValueText).
     */
    private void jioLinkData(ODCPEPojo userExperYeoF119EPojo) {

        if (userExperYeoF119EPojo.getJlfList() != null && userExperYeoF119EPojo.getJlfList().size() > 0) {
            boolean group1 = false;
            boolean group2 = false;

            int group1Cnt = 0;
            int group2Cnt = 0;
            int index = 0;

            double maxIpThp = 0;

            for (int i = 0; i < userExperYeoF119EPojo.getJlfList().size(); i++) {

                JlfWrapper w = (JlfWrapper) userExperYeoF119EPojo.getJlfList().get(i);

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
                // Overwrites the same bearingValue and ipThroughPut fields that jioBoosterData
                // sets.
                bearingValue = ((JlfWrapper) userExperYeoF119EPojo.getJlfList().get(index)).getDirection();
                ipThroughPut = ((JlfWrapper) userExperYeoF119EPojo.getJlfList().get(index)).getIpThp();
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
                        double z = (Double.parseDouble(bearingValue));
                        directionValueText.setText(roundToTwoDecimals(z) + "\u00b0");
                    } catch (NumberFormatException e) {
                        directionValueText.setText("NA");
                    }
                } else {
                    directionValueText.setText("-");
                }

                // When ipThp is null the text is left as it was, not reset to "NA".
                if (((JlfWrapper) userExperYeoF119EPojo.getJlfList().get(index)).getIpThp() != null) {
                    try {
                        carrierText.setText(roundToTwoDecimals(Double.parseDouble(((JlfWrapper) userExperYeoF119EPojo.getJlfList().get(index)).getIpThp())) + "");
                    } catch (NumberFormatException e) {
                        carrierText.setText("NA");
                    }
                }

                if (((JlfWrapper) userExperYeoF119EPojo.getJlfList().get(index)).getCellId() != null) {
                    cellValueText.setText(((JlfWrapper) userExperYeoF119EPojo.getJlfList().get(index)).getCellId());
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

            AppLogger3.info("Success>>", "Success");
            AppLogger3.info("Direction>>", bearingValue + "");

            showTowerLocation(averageRsrp2300, averageRsrp1800);
        } else {
            try {
                statusMessage = jsonResponse.getString("statusMessage");

                buildingCheckA.setVisibility(View.VISIBLE);
                buildingCheckA.setButtonDrawable(R.drawable.chkbox_cancelled);
                boosterValueText.setText("No");
                boosterValueText.setTextColor(getResources().getColor(R.color.checkbox_red));
                boosterValueText.setTextColor(Color.RED);

                AppLogger3.info("Fail>>", "Fail");

                directionValueText.setText("NA");
                carrierText.setText("NA");
                cellValueText.setText(Html.fromHtml(statusMessage));
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
    }

    /**
     * Only loads the stored user and logs the login state and endpoint. A missing user or user id
     * is logged and nothing else happens. Exceptions, including from the database, are logged and
     * swallowed.
     */
    private void passParamsToResult(OPCPEResultPojo resultPojo) {

        try {
            GeoBondUserDetails userDetails = DbController.getInstance(context)
                    .getDecryptedGeoBondUserDetails();
            AppLogger3.info(TAG, "Logic Status : " + AppUtils.getInstance(context).isCampaignLoggedIn());
            String url = ServerConfig.primaryHost + "/rest/PmData/getUserExperienceOfJioLinkDevice";
            AppLogger3.info(TAG, "url odcp " + url);
            if (userDetails == null || userDetails.getUserId() == null) {
                AppLogger3.info(TAG, "To fatch task need To Login");
            }
        } catch (Exception e) {
            AppLogger3.error(TAG, "Exception: " + e.getMessage());
        }
    }
}
