package com.welvador.nvengineer.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.b;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.DataHolder;
import com.welvador.nvengineer.customFloatingMenu.AddFloatingActionButton;
import com.welvador.nvengineer.customFloatingMenu.FloatingActionButton;
import com.welvador.nvengineer.customFloatingMenu.FloatingActionsMenu;
import com.welvador.nvengineer.holders.SignalParamListHolder;
import com.welvador.nvengineer.holders.TransferRateHolder;
import java.util.ArrayList;
import java.util.List;
import unnamed.AppLogger3;
import unnamed.AppUtils;
import unnamed.BaseDialog;
import unnamed.ActivityCallback;
import unnamed.ChatBotFragment;
import unnamed.MenuController;

/**
 * Home screen that binds the network, signal and floating-menu views and routes their clicks to
 * this activity's onClick. Views are looked up by id, so the bind methods must run before any
 * update method touches these fields.
 */
@SuppressLint("UseSparseArrays")
public class HomeActivity extends b implements View.OnClickListener, ActivityCallback {

    public static boolean isDeviceMdpi;
    public static boolean isDeviceXXXHdpi;
    public static boolean isCellInfoEnabled;
    public static String networkType;
    public static ImageView floatingButtonIcon;
    public static View contentView;
    /**
     * Static, so it is shared by every instance of this activity. getTransferRate copies it before
     * computing.
     */
    public static List<DataHolder> dataHolderList = new ArrayList<>();
    /**
     * Static and false by default, so both updateCellInfo methods change nothing until advance
     * mode is switched on.
     */
    public static boolean isAdvanceMode = false;
    public LinearLayout cgiLayout;
    public LinearLayout lteRssiLayout;
    public boolean hasPrimaryValue;
    public LinearLayout lteSinrLayout;
    public LinearLayout lteRsrqLayout;
    public boolean hasMobileSample;
    public LinearLayout lteRsrpLayout;
    public boolean isBandLockPending;
    public LinearLayout tacHeaderLayout;
    public LinearLayout cellIdHeaderLayout;
    public TextView countText;
    public TextView lteRsrpText;
    public TextView lteSinrText;
    public AppCompatTextView nextTextView;
    public TextView lteRsrqText;
    public TextView enbHomeText;
    public TextView wifiRssiText;
    public FloatingActionsMenu floatingMenu;
    public TextView wifiLinkSpeedText;
    public FloatingActionButton floatingButtonA;
    public TextView rscpText;
    public FloatingActionButton fabSecondary;
    public TextView ecnoText;
    public ArrayList<Integer> ssidList;
    public FloatingActionButton deviceInfoButton;
    public FloatingActionButton chatbotButton;
    public TextView rxLevelText;
    public FloatingActionButton floatingButtonD;
    public BaseDialog chatbotDialog;
    public TextView rxQualityText;
    public ArrayList<Long> neighbours;
    public FloatingActionButton floatingButtonE;
    public TextView nwOperatorText;
    public FloatingActionButton floatingButtonF;
    public TextView nwMccValue;
    public AddFloatingActionButton addFab;
    public TextView nwMncValue;
    public TextView channelText;
    public LinearLayout floatingMenuLayout;
    public TextView cellIdText;
    public TextView gpsStatusText;
    public MenuController installReferrerClient;
    public TextView sessionText;
    public LinearLayout bandInfoLayout;
    public TextView bssidText2;
    public LinearLayout networkTypeClickLayout;
    public TextView bssidValueText;
    public TextView frequencyValueText;
    public LinearLayout mainChannelLayout;
    public TextView connectionStatusText;
    public LinearLayout bandLockLayout;
    public LinearLayout advanceModeOffLayout;
    public TextView wifiSnrText;
    public LinearLayout buttonLayout;
    public LinearLayout advanceModeOnLayout;
    public TextView channelText2;
    public LinearLayout bandButtonLayout;
    public LinearLayout rxQualityBackground;
    public TextView connectionStateText;
    public Integer cellIdValue2;
    public LinearLayout cellLayoutF;
    public LinearLayout lteRssiBackground;
    public TextView ipText;
    public Integer earfcnValue2;
    public LinearLayout downloadLayout;
    public TextView carrierText;
    public Integer cqiValue2;
    public LinearLayout wifiLayout;
    public TextView cellText;
    public Integer bandwidthValue;
    public LinearLayout chartLayout;
    public TextView bandInfoText;
    public LinearLayout bandLayout2;
    public TextView bandText4;
    public LinearLayout mainWifiBandLayout;
    public TextView enbText;
    public LinearLayout lteRsrpBackground;
    public HorizontalScrollView mobileScrollView;
    public LinearLayout lteSinrBackground;
    public HorizontalScrollView channelScroll;
    public ImageView bandLockIcon;
    public LinearLayout lteRsrqBackground;
    public LinearLayout wifiRssiBackground;
    public LinearLayout rscpBackground;
    public TextView networkTypeText;
    public LinearLayout ecnoBackground;
    public TextView levelText;
    public LinearLayout rxLevelBackground;
    public TextView cqiLabel;
    public LinearLayout wifiSnrBackground;
    public TextView statusText;
    public LinearLayout wifiCirclesLayout;
    public TextView qualityText;
    public LinearLayout circles2gLayout;
    public TextView pciHeaderText;
    public LinearLayout circles3gLayout;
    public TextView cqiHeaderText;
    public LinearLayout lteCirclesLayout;
    public TextView qualityUnitText;
    public LinearLayout enodeBLayout;
    public TextView ciValueText;
    public TextView bandLabel2;
    public CoordinatorLayout coordinatorLayout;
    public LinearLayout enodeLayoutUnused;
    public boolean hasSecondaryValue;
    public SignalParamListHolder signalParamList;
    public ArrayList<Double> downloadSamples;
    public ArrayList<Integer> bandHistory;
    public ArrayList<Integer> cellIdHistory;
    public ArrayList<Integer> cellIdSamples;
    public ArrayList<Integer> earfcnHistory2;
    public ArrayList<Integer> cellIdHistory2;
    public ArrayList<Integer> jitterHistory;
    public Long lastNrCellId;
    public boolean gpsEnabledFlag;
    public Handler uiHandler;
    @SuppressLint("HandlerLeak")
    public Handler messageHandler;

    /**
     * Assigns the network and signal view fields. The update methods read these fields, so this
     * must run first.
     */
    public final void bindNetworkViews() {
        mobileScrollView = (HorizontalScrollView) findViewById(R.id.layout_nw_mobile);
        channelScroll = (HorizontalScrollView) findViewById(R.id.layout_nw_wifi);
        nwOperatorText = (TextView) findViewById(R.id.tv_nw_operator);
        nwMccValue = (TextView) findViewById(R.id.tv_nw_mcc);
        nwMncValue = (TextView) findViewById(R.id.tv_nw_mnc);
        channelText = (TextView) findViewById(R.id.tv_nw_lac);
        cellIdText = (TextView) findViewById(R.id.tv_nw_cell_id);
        bandText4 = (TextView) findViewById(R.id.tv_nw_cgi);
        enbText = (TextView) findViewById(R.id.tv_nw_enb);
        carrierText = (TextView) findViewById(R.id.tv_pci);
        pciHeaderText = (TextView) findViewById(R.id.tv_nw_pci_header);
        cellText = (TextView) findViewById(R.id.tv_nw_lac_header);
        gpsStatusText = (TextView) findViewById(R.id.tv_nw_gps_status);
        sessionText = (TextView) findViewById(R.id.tv_wifi_nw_ssid);
        bssidText2 = (TextView) findViewById(R.id.tv_wifi_bssid);
        connectionStatusText = (TextView) findViewById(R.id.tv_nw_connection_status);
        bssidValueText = (TextView) findViewById(R.id.tv_nw_internal_ip);
        frequencyValueText = (TextView) findViewById(R.id.tv_wifi_nw_frequency);
        connectionStatusText = (TextView) findViewById(R.id.tv_nw_connection_status);
        lteRssiBackground = (LinearLayout) findViewById(R.id.bg_signal_lte_rssi);
        lteRsrpBackground = (LinearLayout) findViewById(R.id.bg_signal_lte_rsrp);
        lteSinrBackground = (LinearLayout) findViewById(R.id.bg_signal_lte_sinr);
        lteRsrqBackground = (LinearLayout) findViewById(R.id.bg_signal_lte_rsrq);
        wifiRssiBackground = (LinearLayout) findViewById(R.id.bg_signal_wifi_rssi);
        wifiSnrBackground = (LinearLayout) findViewById(R.id.bg_signal_wifi_snr);
        rscpBackground = (LinearLayout) findViewById(R.id.bg_signal_3g_rscp);
        ecnoBackground = (LinearLayout) findViewById(R.id.bg_signal_3g_ecno);
        rxLevelBackground = (LinearLayout) findViewById(R.id.bg_signal_2g_rxlevel);
        rxQualityBackground = (LinearLayout) findViewById(R.id.bg_signal_2g_rxquality);
        wifiCirclesLayout = (LinearLayout) findViewById(R.id.layout_wifi_circles);
        circles2gLayout = (LinearLayout) findViewById(R.id.layout_2g_circles);
        circles3gLayout = (LinearLayout) findViewById(R.id.layout_3g_circles);
        lteCirclesLayout = (LinearLayout) findViewById(R.id.layout_lte_circles);
        countText = (TextView) findViewById(R.id.tv_signal_lte_rssi);
        lteRsrpText = (TextView) findViewById(R.id.tv_signal_lte_rsrp);
        lteSinrText = (TextView) findViewById(R.id.tv_signal_lte_sinr);
        lteRsrqText = (TextView) findViewById(R.id.tv_signal_lte_rsrq);
        wifiRssiText = (TextView) findViewById(R.id.tv_signal_wifi_rssi);
        wifiLinkSpeedText = (TextView) findViewById(R.id.tv_signal_wifi_linkspeed);
        wifiSnrText = (TextView) findViewById(R.id.tv_signal_wifi_snr);
        rscpText = (TextView) findViewById(R.id.tv_signal_3g_rscp);
        ecnoText = (TextView) findViewById(R.id.tv_signal_3g_ecno);
        rxLevelText = (TextView) findViewById(R.id.tv_signal_2g_rxlevel);
        rxQualityText = (TextView) findViewById(R.id.tv_signal_2g_rxquality);
        bandInfoText = (TextView) findViewById(R.id.tv_band_info);
        lteRssiLayout = (LinearLayout) findViewById(R.id.layout_signal_lte_rssi);
        lteSinrLayout = (LinearLayout) findViewById(R.id.layout_signal_lte_sinr);
        lteRsrpLayout = (LinearLayout) findViewById(R.id.layout_signal_lte_rsrp);
        lteRsrqLayout = (LinearLayout) findViewById(R.id.layout_signal_lte_rsrq);
        tacHeaderLayout = (LinearLayout) findViewById(R.id.tac_header);
        cellIdHeaderLayout = (LinearLayout) findViewById(R.id.cell_id_header);
    }

    /**
     * Runs only in advance mode. It hides the PCI row and the eNB and CGI rows and labels the area
     * header "LAC". A null LAC or cell id leaves the previous text on screen.
     */
    public final void updateCellInfoLegacy(NetworkParamHolder networkParamHolder) {
        if (isAdvanceMode) {
            ((LinearLayout) carrierText.getParent()).setVisibility(View.GONE);
            cellText.setText("LAC");
            enodeBLayout.setVisibility(View.GONE);
            cgiLayout.setVisibility(View.GONE);
            if (networkParamHolder.getLac() != null) {
                channelText.setText(String.valueOf(networkParamHolder.getLac()));
            }
            if (networkParamHolder.getCellId() != null) {
                cellIdText.setText(networkParamHolder.getCellId() + "");
            }
            bandInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null value, or no mobile sample yet (hasMobileSample false), leaves the previous
     * background and text unchanged.
     */
    public final void updateWifiSnr(Integer num) {
        if (num != null && hasMobileSample) {
            AppUtils.setLevelBackground(num, wifiSnrBackground);
            wifiSnrText.setText(num + "");
        }
    }

    // Averages the collected samples into the holder, then clears them
    public final void flushSignalLists() {
        // Each list is averaged and pushed into signalParamList only when it holds samples, so an
        // empty window adds no entry. All four lists are cleared only after averaging, so the next
        // window starts from zero samples.
        try {
            if (cellIdSamples != null && cellIdSamples.size() != 0) {
                cellIdValue2 = AppUtils.averageInteger(cellIdSamples);
                signalParamList.addCqi(cellIdValue2);
            }
            if (earfcnHistory2 != null && earfcnHistory2.size() != 0) {
                cqiValue2 = AppUtils.averageInteger(earfcnHistory2);
                signalParamList.addEcio(cqiValue2);
            }
            if (cellIdHistory2 != null && cellIdHistory2.size() != 0) {
                earfcnValue2 = AppUtils.averageInteger(cellIdHistory2);
                signalParamList.addEcno(earfcnValue2);
            }
            if (jitterHistory != null && jitterHistory.size() != 0) {
                bandwidthValue = AppUtils.averageInteger(jitterHistory);
                signalParamList.addRscp(bandwidthValue);
            }
            earfcnHistory2.clear();
            cellIdSamples.clear();
            cellIdHistory2.clear();
            jitterHistory.clear();
            // Message 4 is posted only for a known, non-WiFi network type. The check ignores case,
            // so "wifi" also skips it.
            if (networkType != null && !"WiFi".equalsIgnoreCase(networkType)) {
                messageHandler.sendEmptyMessage(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the floating menu and its child buttons, styles them and wires their clicks. The
     * six child buttons report to this activity. The menu, its backdrop layout and the expand
     * button get their own listeners.
     */
    public final void setupFloatingMenu() {
        try {
            floatingMenuLayout = (LinearLayout) findViewById(R.id.linear_floating_menu);
            floatingMenu = (FloatingActionsMenu) findViewById(R.id.floating_menu);
            floatingButtonA = (FloatingActionButton) findViewById(R.id.btn_quick_drive);
            fabSecondary = (FloatingActionButton) findViewById(R.id.btn_rf_info);
            deviceInfoButton = (FloatingActionButton) findViewById(R.id.btn_device_info);
            addFab = (AddFloatingActionButton) findViewById(R.id.fab_expand_menu_button);
            floatingButtonD = (FloatingActionButton) findViewById(R.id.btn_ip_tool);
            floatingButtonE = (FloatingActionButton) findViewById(R.id.btn_wifi_analyzer);
            floatingButtonF = (FloatingActionButton) findViewById(R.id.btn_qr_scanner);
            // Only floatingButtonA's icon depends on uiHandler being set. The other icons are
            // always applied.
            if (uiHandler != null) {
                floatingButtonA.setIconDrawable(getResources().getDrawable(R.drawable.qual_icd_network_test));
            }
            fabSecondary.setIconDrawable(getResources().getDrawable(R.drawable.qual_icd_blue_rf_info));
            deviceInfoButton.setIconDrawable(getResources().getDrawable(R.drawable.qual_icd_blue_device_info));
            addFab.setBackgroundDrawable(getResources().getDrawable(R.drawable.qual_icd_add_icon));
            floatingButtonD.setIconDrawable(getResources().getDrawable(R.drawable.qual_icd_blue_ip_tool));
            floatingButtonE.setIconDrawable(getResources().getDrawable(R.drawable.qual_icd_blue_wifi_analyser));
            floatingButtonF.setIconDrawable(getResources().getDrawable(R.drawable.scanner_enable));
            // Child buttons use size mode 1 and the expand button uses mode 0.
            floatingButtonA.setSizeMode(1);
            fabSecondary.setSizeMode(1);
            deviceInfoButton.setSizeMode(1);
            floatingButtonD.setSizeMode(1);
            floatingButtonE.setSizeMode(1);
            floatingButtonF.setSizeMode(1);
            addFab.setSizeMode(0);
            // deviceInfoButton is the only child not put into the hidden state here.
            floatingButtonA.setVisibleState(false);
            fabSecondary.setVisibleState(false);
            floatingButtonD.setVisibleState(false);
            floatingButtonE.setVisibleState(false);
            floatingButtonF.setVisibleState(false);
            floatingButtonA.getLabelView().setBackgroundResource(R.color.Transparent);
            fabSecondary.getLabelView().setBackgroundResource(R.color.Transparent);
            deviceInfoButton.getLabelView().setBackgroundResource(R.color.Transparent);
            floatingButtonD.getLabelView().setBackgroundResource(R.color.Transparent);
            floatingButtonE.getLabelView().setBackgroundResource(R.color.Transparent);
            floatingButtonF.getLabelView().setBackgroundResource(R.color.Transparent);

            floatingButtonA.getLabelView().setTextColor(getResources().getColor(R.color.White));
            fabSecondary.getLabelView().setTextColor(getResources().getColor(R.color.White));
            deviceInfoButton.getLabelView().setTextColor(getResources().getColor(R.color.White));
            floatingButtonD.getLabelView().setTextColor(getResources().getColor(R.color.White));
            floatingButtonE.getLabelView().setTextColor(getResources().getColor(R.color.White));
            floatingButtonF.getLabelView().setTextColor(getResources().getColor(R.color.White));
            // TextView.setTextSize(float) reads its value as sp. Here the size is density × 20,
            // truncated to an int. For example, density 3.0 gives 60 sp. Without the flag, XXXHDPI
            // devices get 20 sp and all other devices keep the label's default size.
            if (gpsEnabledFlag) {
                int textSize = (int) (getResources().getDisplayMetrics().density * 20.0F);
                floatingButtonA.getLabelView().setTextSize((float) textSize);
                fabSecondary.getLabelView().setTextSize((float) textSize);
                deviceInfoButton.getLabelView().setTextSize((float) textSize);
                floatingButtonD.getLabelView().setTextSize((float) textSize);
                floatingButtonE.getLabelView().setTextSize((float) textSize);
                floatingButtonF.getLabelView().setTextSize((float) textSize);
            } else if (isDeviceXXXHdpi) {
                floatingButtonA.getLabelView().setTextSize(20);
                fabSecondary.getLabelView().setTextSize(20);
                deviceInfoButton.getLabelView().setTextSize(20);
                floatingButtonD.getLabelView().setTextSize(20);
                floatingButtonE.getLabelView().setTextSize(20);
                floatingButtonF.getLabelView().setTextSize(20);
            }
            floatingButtonA.setOnClickListener(this);
            fabSecondary.setOnClickListener(this);
            deviceInfoButton.setOnClickListener(this);
            floatingButtonD.setOnClickListener(this);
            floatingButtonE.setOnClickListener(this);
            floatingButtonF.setOnClickListener(this);
            floatingMenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AppLogger3.log(HomeActivity.getLogTag(), "floatingActionsMenuExpanded:" + HomeActivity.getActionsMenu(HomeActivity.this).isExpanded());
                    // A tap while the menu is collapsed turns off the menu's clickability and
                    // returns. A tap while it is expanded refreshes neighbours, collapses the menu
                    // and hides the child buttons. The 8 passed here is the value of View.GONE.
                    if (HomeActivity.getActionsMenu(HomeActivity.this) == null || !HomeActivity.getActionsMenu(HomeActivity.this).isExpanded()) {
                        HomeActivity.getActionsMenu(HomeActivity.this).setClickable(false);
                        return;
                    }
                    HomeActivity.refreshNeighbours(HomeActivity.this);
                    HomeActivity.getActionsMenu(HomeActivity.this).collapse();
                    HomeActivity.this.setFloatingButtonsVisibility(8);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        floatingMenuLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppLogger3.log(HomeActivity.getLogTag(), "layoutAddButtonBaseExpanded:" + HomeActivity.getActionsMenu(HomeActivity.this).isExpanded());
                // Same rule for the backdrop layout, except that a collapsed state disables the
                // layout returned by getSsidLayout.
                if (HomeActivity.getActionsMenu(HomeActivity.this) == null || !HomeActivity.getActionsMenu(HomeActivity.this).isExpanded()) {
                    HomeActivity.getSsidLayout(HomeActivity.this).setClickable(false);
                    return;
                }
                HomeActivity.refreshNeighbours(HomeActivity.this);
                HomeActivity.getActionsMenu(HomeActivity.this).collapse();
                HomeActivity.this.setFloatingButtonsVisibility(8);
            }
        });
        addFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The menu is toggled first, so isExpanded reports the new state. Opening runs the
                // open action. Closing refreshes neighbours and hides the child buttons with 8
                // (View.GONE).
                HomeActivity.getActionsMenu(HomeActivity.this).toggle();
                if (HomeActivity.getActionsMenu(HomeActivity.this).isExpanded()) {
                    HomeActivity.triggerOpenFloatingMenu(HomeActivity.this);
                    return;
                }
                HomeActivity.refreshNeighbours(HomeActivity.this);
                HomeActivity.this.setFloatingButtonsVisibility(8);
            }
        });
    }

    /**
     * A band is recorded whenever present. A cell id sets both flags and is recorded. A missing
     * cell id clears only hasSecondaryValue, and hasPrimaryValue is never reset here, so it keeps
     * saying a cell id was seen at some point.
     */
    public final void collectSignalParameters(SignalParameters signalParameters) {
        if (signalParameters.getBand() != null) {
            bandHistory.add(signalParameters.getBand());
        }
        if (signalParameters.getCellId() != null) {
            hasSecondaryValue = true;
            hasPrimaryValue = true;
            cellIdHistory.add(signalParameters.getCellId());
        } else {
            hasSecondaryValue = false;
        }
    }

    /**
     * Returns null when the shared list is null or empty. Otherwise it passes a new list holding
     * the current elements, so later adds to dataHolderList do not change what computeTransferRate
     * iterates.
     */
    public TransferRateHolder getTransferRate() {
        List<DataHolder> list = dataHolderList;
        if (list == null || list.size() == 0) {
            return null;
        }
        List<DataHolder> arrayList = new ArrayList<>();
        arrayList.addAll(dataHolderList);
        return this.computeTransferRate(arrayList);
    }

    /**
     * Assigns the main header, signal and quality view fields, sets the band-lock icon and builds
     * the floating menu and chatbot dialog.
     */
    public final void bindMainViews() {
        enbHomeText = (TextView) findViewById(R.id.tv_enb_home);
        advanceModeOffLayout = (LinearLayout) findViewById(R.id.layout_advance_mode_off);
        advanceModeOnLayout = (LinearLayout) findViewById(R.id.layout_advance_mode_on);
        chartLayout = (LinearLayout) findViewById(R.id.layout_main_quality);
        bandLayout2 = (LinearLayout) findViewById(R.id.layout_main_signal);
        mainChannelLayout = (LinearLayout) findViewById(R.id.layout_main_channel);
        downloadLayout = (LinearLayout) findViewById(R.id.layout_signal);
        wifiLayout = (LinearLayout) findViewById(R.id.layout_quality);
        levelText = (TextView) findViewById(R.id.tv_network);
        cqiLabel = (TextView) findViewById(R.id.tv_operator);
        statusText = (TextView) findViewById(R.id.tv_signal);
        qualityText = (TextView) findViewById(R.id.tv_quality);
        channelText2 = (TextView) findViewById(R.id.tv_channel);
        networkTypeText = (TextView) findViewById(R.id.tv_network_type);
        connectionStateText = (TextView) findViewById(R.id.tv_wifi_band);
        ipText = (TextView) findViewById(R.id.tv_signal_wifi_band);
        mainWifiBandLayout = (LinearLayout) findViewById(R.id.layout_main_wifi_band);
        bandInfoLayout = (LinearLayout) findViewById(R.id.lnr_band_info);
        bandButtonLayout = (LinearLayout) findViewById(R.id.ll_header_main);
        cellLayoutF = (LinearLayout) findViewById(R.id.ll_img_dot_line);
        contentView = (View) findViewById(R.id.view_img_dot_line);
        networkTypeClickLayout = (LinearLayout) findViewById(R.id.ll_network_type_click);
        bandLockIcon = (ImageView) findViewById(R.id.imgBandLockUnlock);
        cgiLayout = (LinearLayout) findViewById(R.id.tv_nw_cgi_header);
        enodeBLayout = (LinearLayout) findViewById(R.id.tv_nw_enb_header);
        cqiHeaderText = (TextView) findViewById(R.id.tv_signal_unit);
        qualityUnitText = (TextView) findViewById(R.id.tv_quality_unit);
        // "Automatic", in any letter case, shows the unlock icon. Any other non-null mode shows
        // the lock icon. A null mode leaves the icon the layout defines.
        String bandLockingMode = this.getBandLockingMode();
        if (bandLockingMode != null) {
            if (bandLockingMode.equalsIgnoreCase("Automatic")) {
                bandLockIcon.setImageResource(R.drawable.header_unlock);
            } else {
                bandLockIcon.setImageResource(R.drawable.header_lock);
            }
        }
        // This must run before the next two lines, because it assigns floatingMenuLayout and
        // floatingMenu.
        setupFloatingMenu();
        // Both start non-clickable. Their click handlers set this back to false whenever they find
        // the menu collapsed.
        floatingMenuLayout.setClickable(false);
        floatingMenu.setClickable(false);
        bandLockLayout = (LinearLayout) findViewById(R.id.layout_band_lock);
        buttonLayout = (LinearLayout) findViewById(R.id.layout_network_lock);
        bandLockLayout.setOnClickListener(this);
        buttonLayout.setOnClickListener(this);
        chatbotButton = (FloatingActionButton) findViewById(R.id.bt_chatbot);
        // One dialog is created per bind and reused for later chatbot clicks. Because it is
        // non-cancelable, a back press or an outside tap does not dismiss it.
        chatbotDialog = new ChatBotFragment();
        chatbotDialog.setCancelable(false);
        chatbotButton.setOnClickListener(this);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.llHomeLayout);
        bandLabel2 = (TextView) findViewById(R.id.tvBandName);
        ciValueText = (TextView) findViewById(R.id.tvIdEnb);
    }

    /**
     * Runs only in advance mode. Unlike updateCellInfoLegacy, it keeps the row holding carrierText
     * visible, relabels its header "PSC" and fills it from getPsc. A null LAC, cell id or PSC
     * leaves that field's previous text.
     */
    public final void updateCellInfoWithPsc(NetworkParamHolder networkParamHolder) {
        if (isAdvanceMode) {
            ((LinearLayout) carrierText.getParent()).setVisibility(View.VISIBLE);
            pciHeaderText.setText("PSC");
            cellText.setText("LAC");
            enodeBLayout.setVisibility(View.GONE);
            cgiLayout.setVisibility(View.GONE);
            if (networkParamHolder.getLac() != null) {
                channelText.setText(String.valueOf(networkParamHolder.getLac()));
            }
            if (networkParamHolder.getCellId() != null) {
                cellIdText.setText(String.valueOf(networkParamHolder.getCellId()));
            }
            if (networkParamHolder.getPsc() != null) {
                carrierText.setText(String.valueOf(networkParamHolder.getPsc()));
            }
            bandInfoLayout.setVisibility(View.GONE);
        }
    }
}
