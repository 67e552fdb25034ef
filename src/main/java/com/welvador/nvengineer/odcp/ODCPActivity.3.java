package com.welvador.nvengineer.odcp;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputEditText;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import java.util.ArrayList;
import java.util.List;
import unnamed.FileLogger;
import unnamed.NetworkParamHelper;
import unnamed.RecipeApiClient;
import unnamed.ServerConfig;
import unnamed.AppUtils;
import unnamed.ToastHelper;

/**
 * Runs indoor feasibility tests on 4G or 5G, sends the cell readings to the server, and marks
 * tested places green as results arrive.
 */
public class ODCPActivity extends AppCompatActivity implements
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerDragListener, Handler.Callback,
        AdapterView.OnItemSelectedListener, AccessTokenCallBack {
    private static String TAG = ODCPActivity.class.getSimpleName();
    public LatLng userLatLng = null;
    public Double averageRsrp2300 = null;
    public Double averageRsrp1800 = null;
    public String passiveSpeedTestServiceName = "com.welvador.passivesdk.activeProbeManager.PassiveSpeedTestStarterService";
    public Context context;
    public LinearLayout bottomLayout;
    public ImageView headerImage;
    public TextInputEditText leadOrderEdit, buildingEdit, buildingInput;
    public TextView detailText2;
    public AppCompatButton doneButton;
    public TextView distanceText2;
    public ArrayList<String> options;
    public int earfcn;
    public ImageButton permissionButton;
    public ResultAdapter resultAdapter;
    public ImageView centerImage;
    /**
     * Holds at most one 5G result per place name; serverResponse5g keeps it that way.
     */
    public List<ODCPEResponseWrapper5G> responseList = new ArrayList<>();
    public Long cell5gId;
    public int pci;
    public int arfcn;
    public int cellCount;
    /**
     * Compared by equals against the place name of each 5G response to decide which mark to show.
     */
    public String sample1Label = "", sample2Label = "", sample3Label = "",
            commercialSample1Label = "";
    public String commercialSpace2Name = "", commercialSpace3Name = "", commercialSpace4Name = "",
            commercialSpace5Name = "", commercialSpace6Name = "", commercialSpace7Name = "",
            commercialSpace8Name = "", commercialSpace9Name = "", commercialSpace10Name = "";
    public String operatorName;
    public com.google.android.material.bottomsheet.a bottomSheetDialog;
    public TextView cityText, distanceKmText;
    private ImageView img_sample1_green, img_sample2_green, img_sample3_green, img_balcony_green, img_bedroom_green, img_bedroom2_green, img_bedroom3_green, img_dinningroom_green, img_kitchen_green,
            img_livingroom_green, img_startcommercialworkSample1_green, img_startcommercialworkspace2_green,
            img_startcommercialworkspace3_green, img_startcommercialworkspace4_green, img_startcommercialworkspace5_green, img_startcommercialworkspace6_green,
            img_startcommercialworkspace7_green, img_startcommercialworkspace8_green, img_startcommercialworkspace9_green, img_startcommercialworkspace10_green, img_bedroom4_green, img_bedroom5_green;
    /**
     * This is the literal text "null", not a null reference; the checks in perform5g compare
     * against strings.
     */
    private String buildingName = "null";
    private String networkCategory;

    private RecipeApiClient.OdcpCallback onResultRetroCallBack = null;

    /**
     * Checks connection, cell, operator and form input in that order, and starts a 5G band test
     * for one place only if all pass.
     */
    private void perform5g(String placeName) {
        Log.d("ODCP: placName", placeName);

        NetworkParamHolder networkParamHolder = getNetworkParams();

        resetResultViews();

        // Wi-Fi is rejected before any cell data is read, because the test needs a mobile-data
        // connection.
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
                if (networkParamHolder.getEarfcn() != null) {
                    // Unlike performTest, nothing here catches the rethrown exception, so a
                    // failure reading the MNC propagates out of perform5g.
                    try {
                        // This value is assigned only when the holder reports an EARFCN. The
                        // holder's own EARFCN is not used in this path.
                        earfcn = NetworkParamHelper.getInstance(context).getMncFromCellInfo(networkCategory);
                        FileLogger.logDebug(TAG, " mnc from listner " + earfcn, context);

                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                if (networkParamHolder.getArfcn() != null) {
                    arfcn = networkParamHolder.getArfcn();
                }

                // The operator check is a case-insensitive substring match on the lowercased name.
                // A null operator name throws here.
                if (!networkParamHolder.getOperatorName().toLowerCase().contains("jio")) {
                    ToastHelper.showToast(context, "Should be JIO SIM user to run this test");
                } else {
                    // Validation runs in order: lead order ID, then building name, and the test
                    // starts only in the last branch.
                    if ((leadOrderEdit.getText().toString().trim().isEmpty()) && (leadOrderEdit.getText().toString().equals(""))) {
                        ToastHelper.showToast(context, context.getString(com.welvador.nvengineer.R.string.odcp_leadorderid_error));
                    } else if (buildingName.isEmpty() && buildingName.equals("null")) {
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
     * Routes to the 5G flow, which opens the place sheet, or the 4G flow, which runs the band test
     * directly, based on operatorName.
     */
    private void performTest() {

        NetworkParamHolder networkParamHolder = getNetworkParams();

        String networkType = networkParamHolder.getNetworkType();

        // operatorName works as a mode flag: "from5g" selects the 5G flow, and any other value
        // selects the 4G flow. A null value throws here.
        if (operatorName.equals("from5g")) {
            // This list omits "NR NSA", which runFeasibilityCheck does accept as 5G. An NSA
            // connection is therefore told to switch to 5G before it can start here.
            if (networkType.equalsIgnoreCase("NR")
                    || networkType.equalsIgnoreCase("Jio 5G")
                    || networkType.equalsIgnoreCase("5G")) {
                clearAllChecks();
                permissionButton.setVisibility(View.VISIBLE);
                centerImage.setVisibility(View.GONE);
                // The inner catch rethrows as RuntimeException, which is caught at the outer catch
                // and only logged. A failure reading the MNC therefore does not stop the bottom
                // sheet from opening.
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
                    // Results from an earlier session are dropped before the sheet opens, so the
                    // place list starts empty.
                    responseList.clear();
                    showBottomSheetDialog();
                }

            } else {

                if ("LTE".equalsIgnoreCase(networkCategory)) {
                    ToastHelper.showToast(context, "Your network type is 4G. Please switch to 5G");
                } else {
                    ToastHelper.showToast(context, "Your network type is " + networkCategory + ". Please switch to 5G");
                }
            }
        } else {
            permissionButton.setVisibility(View.GONE);
            centerImage.setVisibility(View.VISIBLE);
            resetResultViews();
            if (networkCategory.equalsIgnoreCase("WiFi")) {
                Toast.makeText(context, "Please connect to Mobile data and Run test", Toast.LENGTH_LONG).show();
            } else {
                // The count is reset first so that a failed cell-ID fetch leaves 0 rather than the
                // previous value.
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
                        // The remote service is bound before the 4G task starts.
                        bindRemoteService();
                        new BandTestTask(networkParamHolder, "4g").execute();

                    }
                }

            }

        }
    }

    /**
     * Builds the request from the current cell readings and posts it. The network type chooses the
     * 5G or 4G request shape.
     */
    private void runFeasibilityCheck(NetworkParamHolder networkParamHolder, double distance, String placeName) {
        GeoBondUserDetails geoBondLoginResponse = AppUtils.getInstance(context).getTokenForOid();
        FileLogger.logDebug(TAG, "Logic Status : " + AppUtils.getInstance(context).isCampaignLoggedIn(), context);
        FileLogger.logDebug(TAG, "User details : " + geoBondLoginResponse.toString(), context);
        // With no token, no request is sent and the user gets no message.
        if (geoBondLoginResponse.getToken() != null) {
            String networkType = networkParamHolder.getNetworkType();

            Log.d(TAG, "networkType: " + networkType);

            // "NR NSA" is counted as 5G here, so NSA connections get the 5G request built with the
            // place name.
            if (networkType.equalsIgnoreCase("NR")
                    || networkType.equalsIgnoreCase("Jio 5G")
                    || networkType.equalsIgnoreCase("5G")
                    || networkType.equalsIgnoreCase("NR NSA")) {

                ODCPERequestPOJO5g odcpeRequestPOJO = createRequestPojo5g(networkParamHolder, placeName, networkType);
                odcpeRequestPOJO.setUserId(geoBondLoginResponse.getUserInfo().getUserId());
                startBlinking5g();
                // Both branches post to the same endpoint; only the request type and client method
                // differ.
                String url = ServerConfig.primaryHost + "/rest/Odcpe/odcpeFeasibilityCheck";
                FileLogger.logDebug(TAG, "url odcp " + url, context);
                FileLogger.logDebug(TAG, "url odcp data " + odcpeRequestPOJO.toString(), context);
                // A new client is created per request, and every request shares the same result
                // callback.
                RecipeApiClient apiClient = new RecipeApiClient(context, onResultRetroCallBack);
                apiClient.getOdcpDetails5g(url, geoBondLoginResponse, odcpeRequestPOJO, placeName);

            } else {
                ODCPERequestPOJO odcpeRequestPOJO = createRequestPojo(networkParamHolder, placeName);
                odcpeRequestPOJO.setUserId(geoBondLoginResponse.getUserInfo().getUserId());
                startBlinking();
                String url = ServerConfig.primaryHost + "/rest/Odcpe/odcpeFeasibilityCheck";
                FileLogger.logDebug(TAG, "url odcp " + url, context);
                RecipeApiClient apiClient = new RecipeApiClient(context, onResultRetroCallBack);
                apiClient.getOdcpDetails(url, geoBondLoginResponse, odcpeRequestPOJO);
            }
        }

    }

    /**
     * This handles the 4G response, which reports two result lists; each one is reported or shown
     * on its own.
     */
    private void serverResponse(ODCPEPojo response) {
        if (response != null) {
            // The averages are overwritten even when both lists turn out empty, and may become
            // null.
            averageRsrp2300 = response.getAverageRsrp2300();
            averageRsrp1800 = response.getAverageRsrp1800();

            // When both lists are missing or empty, a single combined toast replaces the two
            // separate ones.
            if ((response.getJioBoosterList() == null || response.getJioBoosterList().size() == 0)
                    && (response.getJioLinkList() == null || response.getJioLinkList().size() == 0)) {
                Toast.makeText(context, "No response for JioLink and JioBooster", Toast.LENGTH_LONG).show();
            } else {
                if (response.getJioLinkList() == null || response.getJioLinkList().size() <= 0) {
                    Toast.makeText(context, "No response for JioLink", Toast.LENGTH_LONG).show();
                } else {
                    jioLinkData(response);
                }
                if (response.getJioBoosterList() == null || response.getJioBoosterList().size() <= 0) {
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
     * This handles one 5G result per call for a single place. It marks that place green and stores
     * the result in responseList.
     */
    private void serverResponse5g(ODCPEResponseWrapper5G response, String placeName) {
        boolean isData = false;
        if (response != null) {

            Log.d("ODCP: ", response.toString());

            averageRsrp2300 = response.getAverageRsrp2300();
            averageRsrp1800 = response.getAverageRsrp1800();

            if ((response.getRsrp() != null && !response.getRsrp().isEmpty())
                    || (response.getResultValue() != null && !response.getResultValue().isEmpty())) {
                try {

                    // The room names are fixed and case-sensitive, and unknown names fall through
                    // silently. A null place name makes this switch throw, and the catch below
                    // handles it.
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

                    // This chain and the commercial chain below are independent of the room
                    // switch, so one place name can light one mark in each. Within a chain only
                    // the first matching label wins. Labels still at their "" default match only
                    // an empty place name.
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

                    // Negative RSRP readings become positive before storage, e.g. "-97.5" is
                    // stored as "97.5". If RSRP is null or empty and only resultValue is present,
                    // the parse throws. The catch below then runs, so the result is neither stored
                    // nor enables Done, though any green marks set above stay visible.
                    Double value = Math.abs(Double.valueOf(response.getRsrp()));
                    FileLogger.logDebug(TAG, "Rsrp changed value " + value, context);
                    response.setRsrp(String.valueOf(value));

                    // Replace an existing result for the same place, otherwise append it
                    if (responseList.size() > 0) {
                        for (int i = 0; i < responseList.size(); i++) {
                            if (response.getPlaceName().equals(responseList.get(i).getPlaceName())) {
                                responseList.set(i, response);
                                if (resultAdapter != null) {
                                    resultAdapter.o();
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

                    // After the add or replace above the list is never empty, so Done is always
                    // enabled on a parsed result.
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

}
