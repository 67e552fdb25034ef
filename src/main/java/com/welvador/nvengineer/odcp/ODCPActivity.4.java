package com.welvador.nvengineer.odcp;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eyalbira.loadingdots.LoadingDots;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.request.CombineRequest;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import unnamed.AppUtils;
import unnamed.FileLogger;
import unnamed.ToastHelper;

/**
 * Activity that also receives map, location and spinner callbacks. The part shown builds the
 * survey bottom sheet: building and home-type selection, one test per room or workspace through
 * runPerform5g, and a result list ordered by RSRP.
 */
public class ODCPActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener, Handler.Callback, AdapterView.OnItemSelectedListener, AccessTokenCallBack {

    private static String TAG = ODCPActivity.class.getSimpleName();
    public SupportMapFragment mapFragment;

    public BottomSheetDialog bottomSheetDialog;
    public LoadingDots dots1;
    public NestedScrollView scrollView;
    public RelativeLayout addressLayout;
    public TextView distanceText2, accuracyText;
    public LinearLayout detailLayout;
    public TextView detailText, roomTypeText;
    public ImageView headerImage;
    public Context context;

    public LatLng towerLatLng = null, computedLatLng = null;
    public String bearingValue = null;
    /**
     * Starts as the text "null", not a null reference, so the equalsIgnoreCase checks below can
     * run before it is assigned.
     */
    public String airfiberSource = "null";
    public AppCompatButton doneButton;
    public LinearLayout residentDetailsLayout, commercialDetailsLayout, flatTypeLayout;
    public LinearLayout bottomLayout;
    public RecyclerView resultList;
    public LinearLayout resultLayout;
    public TextView detailText2, resultSelectedTypeText;

    /**
     * Spinner order follows this array, so a selected position indexes straight into it.
     */
    public String[] bhkOptions = {"1 RK", "1 BHK", "2 BHK", "3 BHK", "4 BHK", "5 BHK"};
    public TextInputEditText buildingEdit, buildingInput, inputField2, leadOrderEdit;
    public AppCompatButton residentialButton, commercialButton;
    public ImageButton addTypeButton;

    public LinearLayout livingRoomLayout, bedRoomLayout, bedRoom2Layout, bedRoom3Layout, bedRoom4Layout, bedRoom5Layout, dinningRoomLayout, commonRow, balconyLayout, sample1Layout, sample2Layout, sample3Layout;
    private DataHandler mDataHandler;
    /**
     * Shown as the result header in residential mode, so it reads "null" until a home type has
     * been chosen.
     */
    public String selectedResultType = "null";
    /**
     * Counts add-type taps in residential mode; only values 1 to 3 reveal a sample row, and later
     * taps show nothing new.
     */
    public int roomCount = 0;
    public ResultAdapter resultAdapter;
    public int arfcn;
    public CombineRequest combineRequest;
    public LinearLayout detailsLayout, chartLayout;
    public DisplayMetrics displayMetrics;
    /**
     * Shared by every test run; the close actions empty it and the done action reorders it in
     * place.
     */
    public List<ODCPEResponseWrapper5G> responseList = new ArrayList<>();
    /**
     * The two mode buttons always set these as an opposite pair.
     */
    public boolean isResidential = true, commercialSelected = false;
    private ImageView img_livingroom_green;
    private ImageView img_bedroom_green, img_bedroom2_green, img_bedroom3_green, img_bedroom4_green, img_bedroom5_green, img_dinningroom_green, img_startcommercialworkspace10_green;
    private ImageView img_kitchen_green, img_sample1_green, img_sample2_green, img_sample3_green, img_balcony_green, img_startcommercialworkSample1_green, img_startcommercialworkspace2_green, img_startcommercialworkspace3_green;

    public String sample1Label = "", sample2Label = "", sample3Label = "",  commercialSample1Label = "", commercialSpace2Name = "", commercialSpace3Name = "", commercialSpace4Name = "", commercialSpace5Name = "",  commercialSpace6Name = "", commercialSpace7Name = "", commercialSpace8Name = "", commercialSpace9Name = "", commercialSpace10Name = "";
    private ImageView img_startcommercialworkspace4_green, img_startcommercialworkspace5_green, img_startcommercialworkspace6_green, img_startcommercialworkspace7_green, img_startcommercialworkspace8_green, img_startcommercialworkspace9_green;

    /**
     * Creates a new dialog on every call and rebinds all view fields to it, so earlier references
     * point at the old sheet. The field values such as roomCount, the mode flags and the labels
     * are not reset here and carry over between calls.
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
        // Home-type choices are reported to this activity's own onItemSelected, not to an inner
        // listener.
        appCompatSpinner.setOnItemSelectedListener(this);
        try {
            if (airfiberSource.equalsIgnoreCase("fromAirfiber")) {
                FileLogger.logDebug(TAG, " JPW air fiber request ", context);
                combineRequest = AppUtils.getInstance(context).loadCombineRequest();
                FileLogger.logDebug(TAG, " JPW air fiber combine request " + combineRequest, context);
                // The unique id is prefilled only when a request was loaded and its id is
                // non-empty. Any exception while loading is logged and leaves the field empty.
                if (combineRequest != null && !combineRequest.getUniqueId().isEmpty())
                    leadOrderEdit.setText(combineRequest.getUniqueId());
            }

        } catch (Exception e) {
            FileLogger.logDebug(TAG, "  erro r " + e.getMessage(), context);
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, bhkOptions);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        appCompatSpinner.setAdapter(arrayAdapter);
        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Results are dropped before leaving, so a new sheet starts with no results.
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
        // Without a handler or with no nearby buildings, the spinner is hidden and the building is
        // entered by hand, with floor and wing fields blank.
        if (mDataHandler != null && mDataHandler.getNearestBuildingList().size() > 0) {
            if (buildingList.size() > 0) {
                buildingList.clear();
            }
            List<NearestBuildingHolder> data = mDataHandler.getNearestBuildingList();
            int index = data.size();

            NearestBuildingHolder holder = new NearestBuildingHolder();
            holder.setBuildingName("Others");
            holder.setBuildingRjid("null");
            holder.setLatitude(0.0);
            // Appends an "Others" entry with placeholder values as the last option. Choosing it
            // switches to manual entry.
            data.add(index, holder);//To add single data at a perticular index
            NearestBuildingAdapter adapter = new NearestBuildingAdapter(this, android.R.layout.simple_spinner_item, data);
            buildingSpinner.setAdapter(adapter);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            buildingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Spinners also report their initial selection, so the first entry's values
                    // are filled in as soon as the adapter is set.
                    NearestBuildingHolder nearestBuildingHolder = (NearestBuildingHolder) parent.getSelectedItem();
                    setBuildingName(ODCPActivity.this, nearestBuildingHolder.getBuildingName());
                    // The match is by name, so any entry named exactly "Others" switches to manual
                    // entry and blanks the floor and wing fields.
                    if (nearestBuildingHolder.getBuildingName().equals("Others")) {
                        buildingEdit.setVisibility(View.VISIBLE);
                        buildingInput.setText("");
                        inputField2.setText("");
                    } else {
                        // A known building prefills the edt_selectflor field with its floor count
                        // and sets the edt_selectwing field to "1".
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

        // A blank or whitespace-only name is ignored silently, with no toast. A name already used
        // is rejected before the label is stored or a test starts. The same rule repeats for
        // workspaces 2 to 10 below, each writing only its own name field.
        commercialSample1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!commercialSample1Edit.getText().toString().trim().equals(" ") && !commercialSample1Edit.getText().toString().trim().isEmpty()) {
                    if (isDuplicateCommercial(ODCPActivity.this, commercialSample1Edit.getText().toString().trim())) {
                        ToastHelper.showToast(ODCPActivity.this.context, "Name already exist.");
                        return;
                    }
                    // The label is stored only after both checks pass, so it always holds the last
                    // accepted name for this row.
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

        // Highlighting is applied only when residential mode is active as the sheet opens;
        // otherwise both buttons keep their layout backgrounds.
        if (isResidential) {
            residentialButton.setBackground(context.getResources().getDrawable(R.drawable.edit_text_border));
            commercialButton.setBackground(context.getResources().getDrawable(R.drawable.rounded_button_unselect));
        }
        doneButton.setBackgroundDrawable(context.getDrawable(R.drawable.rounded_button_unselect));
        commercialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Commercial mode hides the flat-type picker and resident rows. Add-type taps
                    // then change nothing, because that branch is empty.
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
                    // Switching back restores the resident rows but keeps any samples already run
                    // and roomCount as it was.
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

        addTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // roomCount grows only in residential mode, so the row revealed next depends on
                // taps made there across the whole sheet.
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

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one test result is required; otherwise only a toast is shown and the
                // sheet stays as it is.
                if (responseList.size() > 0) {
                    bottomLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    try {
                        if (responseList.size() > 0) {
                            // Ascending by RSRP value, e.g. results at -80, -95 and -70 become
                            // -95, -80, -70. A result with no RSRP value makes the sort throw,
                            // which is caught below and skips the rest of this block.
                            List<ODCPEResponseWrapper5G> sortedList = responseList.stream().sorted((o1, o2) -> o1.getRsrpValue().compareTo(o2.getRsrpValue())).collect(Collectors.toList());
                            if (sortedList.size() > 0) {
                                // Contents are replaced rather than the list reassigned, so every
                                // holder of responseList sees the new order.
                                responseList.clear();
                                responseList.addAll(sortedList);
                            }
                            // Commercial mode hides the header instead of showing a home type.
                            if (isResidential) {
                                resultSelectedTypeText.setText(selectedResultType);
                            } else if (commercialSelected) {
                                resultSelectedTypeText.setVisibility(View.INVISIBLE);
                            }
                            resultAdapter = new ResultAdapter(responseList, context);
                            resultList.setAdapter(resultAdapter);
                            resultList.setLayoutManager(new LinearLayoutManager(context));


                            String sinrValue = ODCPSharedPreference.getInstance(context).getSinr();
                            String rsrpValue = ODCPSharedPreference.getInstance(context).getRsrp();
                            // Both thresholds must be stored. Without either one, no best location
                            // is named and nothing is uploaded.
                            if (sinrValue != null && rsrpValue != null) {
                                // first result within both the RSRP and SINR thresholds is the best location
                                for (int i = 0; i < responseList.size(); i++) {
                                    // RSRP is compared by magnitude and SINR directly. With
                                    // thresholds "100" and "10", a result at -95 with SINR "12"
                                    // qualifies, since 95 <= 100 and 12 >= 10. A non-numeric
                                    // threshold or SINR throws and is caught below. If nothing
                                    // qualifies, the label keeps its earlier text.
                                    if (Math.abs(responseList.get(i).getRsrpValue()) <= Double.parseDouble(rsrpValue) && Double.parseDouble(responseList.get(i).getSinr()) >= Double.parseDouble(sinrValue)) {
                                        detailText2.setText("Best Location  : " + responseList.get(i).getPlaceName());
                                        break;
                                    }
                                }


                                // Upload happens only when the sheet was opened from the airfiber
                                // flow.
                                if (airfiberSource.equalsIgnoreCase("fromAirfiber")){
                                    FileLogger.logDebug(getLogTag(), " JPW air fiber request ", context);
                                    // Stays empty if neither mode flag is set. In residential mode
                                    // it takes the header text shown to the user.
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
                                    // Reloaded at submit time, so the upload uses the request
                                    // stored now rather than the one read when the sheet opened.
                                    combineRequest = AppUtils.getInstance(context).loadCombineRequest();
                                    FileLogger.logDebug(getLogTag(), " JPW air fiber combine request " + combineRequest, context);

                                    // The place name passed is the first entry after sorting,
                                    // which is the lowest RSRP value, not necessarily the best
                                    // location chosen above. get() makes this click wait until the
                                    // task finishes.
                                    new ResultUploadTask(responseList.get(0).getPlaceName(),
                                            responseList, combineRequest, bedRoom).execute().get();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in sorting, matching or upload is only logged; the result
                        // layout stays visible and the keyboard is still hidden below.
                        FileLogger.logDebug(getLogTag(), "Error filtering " + e.getMessage(), context);
                    }
                    // Runs whether or not the block above succeeded.
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                } else {
                    ToastHelper.showToast(ODCPActivity.this.context, "Please start test.");
                }
            }
        });

        sample1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty field is rejected here; the name is trimmed afterward
                // for the duplicate check and the label.
                if (sample1Edit.getText().toString().isEmpty() || sample1Edit.getText().toString().equals("")) {
                    ToastHelper.showToast(ODCPActivity.this.context, "Please enter input at sample 1");
                    return;
                }
                // A duplicate name stops here, leaving the previous label and not starting a test.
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
        // Fixed rooms pass a constant place name and skip the duplicate check, so repeated taps
        // run again under the same name.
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


        // Shown only after every listener is attached, so no control can be used before its
        // handler exists.
        bottomSheetDialog.show();

    }


}
