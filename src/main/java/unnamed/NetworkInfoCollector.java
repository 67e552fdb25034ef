package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.ServiceState;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Network state for the passive SDK, read from the framework's connectivity, telephony, Wi-Fi and
 * location services. Network types come as pairs {class, name}, the class being one of "2G",
 * "3G", "LTE", "NR", "WiFi" or "NONE"; on LTE with a 5G display override the class is "NR NSA".
 */
public class NetworkInfoCollector {

    public static NetworkInfoCollector instance;
    public final Context context;
    public final TelephonyManager telephonyManager;
    public final ConnectivityManager connectivityManager;
    public final WifiManager wifiManager;

    public NetworkInfoCollector(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized NetworkInfoCollector getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkInfoCollector(context);
        }
        return instance;
    }

    // ---- connection

    public boolean isNetworkConnected() {
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isWifiConnected(Context context) {
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "WiFi", "Mobile", or "NONE" for a class without a network. */
    public String getConnectionType(String networkClass) {
        if (networkClass == null || "NONE".equalsIgnoreCase(networkClass)) {
            return "NONE";
        }
        return "WiFi".equalsIgnoreCase(networkClass) ? "WiFi" : "Mobile";
    }

    /** Results may be uploaded on Wi-Fi, or on any network unless sync is set to Wi-Fi only. */
    public boolean isUploadAllowed() {
        boolean wifiOnly = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                .getBoolean("store_passive_setting_data_sync_on_wifi", false);
        return wifiOnly ? isWifiConnected(context) : isNetworkConnected();
    }

    public boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }

    // ---- network types

    public String[] getNetworkTypesForCode(int code) {
        switch (code) {
            case TelephonyManager.NETWORK_TYPE_GPRS: return new String[]{"2G", "GPRS"};
            case TelephonyManager.NETWORK_TYPE_EDGE: return new String[]{"2G", "EDGE"};
            case TelephonyManager.NETWORK_TYPE_CDMA: return new String[]{"2G", "CDMA"};
            case TelephonyManager.NETWORK_TYPE_1xRTT: return new String[]{"2G", "1xRTT"};
            case TelephonyManager.NETWORK_TYPE_IDEN: return new String[]{"2G", "iDen"};
            case TelephonyManager.NETWORK_TYPE_GSM: return new String[]{"2G", "GSM"};
            case TelephonyManager.NETWORK_TYPE_UMTS: return new String[]{"3G", "UMTS"};
            case TelephonyManager.NETWORK_TYPE_EVDO_0: return new String[]{"3G", "EVDO rev. 0"};
            case TelephonyManager.NETWORK_TYPE_EVDO_A: return new String[]{"3G", "EVDO rev. A"};
            case TelephonyManager.NETWORK_TYPE_EVDO_B: return new String[]{"3G", "EVDO rev. B"};
            case TelephonyManager.NETWORK_TYPE_HSDPA: return new String[]{"3G", "HSDPA"};
            case TelephonyManager.NETWORK_TYPE_HSUPA: return new String[]{"3G", "HSUPA"};
            case TelephonyManager.NETWORK_TYPE_HSPA: return new String[]{"3G", "HSPA"};
            case TelephonyManager.NETWORK_TYPE_HSPAP: return new String[]{"3G", "HSPA+"};
            case TelephonyManager.NETWORK_TYPE_EHRPD: return new String[]{"3G", "eHRPD"};
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA: return new String[]{"3G", "TD-SCDMA"};
            case TelephonyManager.NETWORK_TYPE_LTE: return new String[]{"LTE", "LTE"};
            case TelephonyManager.NETWORK_TYPE_IWLAN: return new String[]{"LTE", "IWLAN"};
            case TelephonyManager.NETWORK_TYPE_NR: return new String[]{"NR", "5G"};
            default: return new String[]{"NONE", "NONE"};
        }
    }

    @SuppressLint("MissingPermission")
    public String[] getNetworkTypePair() {
        try {
            return getNetworkTypesForCode(telephonyManager.getDataNetworkType());
        } catch (Exception e) {
            return new String[]{null, null};
        }
    }

    /** The data network pair, with LTE shown as 5G (NR NSA) when the display says so. */
    public String[] getNetworkTypeWithNr() {
        return withNsa(getNetworkTypePair());
    }

    private String[] withNsa(String[] pair) {
        int display = TelephonySignalMonitor.getInstance(context).getDisplayNetworkType();
        if ("LTE".equals(pair[0]) && (display == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA
                || display == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED)) {
            return new String[]{"NR NSA", "5G NSA"};
        }
        return pair;
    }

    /** Class of the network the phone is registered on (voice). */
    @SuppressLint("MissingPermission")
    public String getOperatorNetworkType() {
        try {
            return getNetworkTypesForCode(telephonyManager.getNetworkType())[0];
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    public TelephonyManager secondaryManager() {
        try {
            SubscriptionManager subscriptions = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> active = subscriptions == null ? null : subscriptions.getActiveSubscriptionInfoList();
            int dataSub = SubscriptionManager.getDefaultDataSubscriptionId();
            if (active != null) {
                for (SubscriptionInfo info : active) {
                    if (info.getSubscriptionId() != dataSub) {
                        return telephonyManager.createForSubscriptionId(info.getSubscriptionId());
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public String[] getSecondaryNetworkTypePair() {
        TelephonyManager secondary = secondaryManager();
        try {
            return secondary == null ? new String[]{null, null} : getNetworkTypesForCode(secondary.getDataNetworkType());
        } catch (Exception e) {
            return new String[]{null, null};
        }
    }

    public String[] getSecondaryNetworkTypeWithNr() {
        return getSecondaryNetworkTypePair();
    }

    @SuppressLint("MissingPermission")
    public String getSecondaryOperatorNetworkType() {
        TelephonyManager secondary = secondaryManager();
        try {
            return secondary == null ? null : getNetworkTypesForCode(secondary.getNetworkType())[0];
        } catch (Exception e) {
            return null;
        }
    }

    /** The class of the registered cell: "NR", "LTE", "3G", "2G" or "NONE". */
    public String getNetworkTypeByCellInfo() {
        CellInfo cell = getCellInfo(null);
        if (cell instanceof CellInfoNr) return "NR";
        if (cell instanceof CellInfoLte) return "LTE";
        if (cell instanceof CellInfoWcdma) return "3G";
        if (cell instanceof CellInfoGsm) return "2G";
        return "NONE";
    }

    /** The packet-switched technology of a service state. */
    public String[] getServiceStateNetworkTypes(ServiceState serviceState) {
        if (serviceState == null) {
            return null;
        }
        for (NetworkRegistrationInfo info : serviceState.getNetworkRegistrationInfoList()) {
            if (info.getDomain() == NetworkRegistrationInfo.DOMAIN_PS && info.getTransportType() == 1) {
                return getNetworkTypesForCode(info.getAccessNetworkTechnology());
            }
        }
        return null;
    }

    /** Class of the mobile network, whether or not Wi-Fi carries the data. */
    public String getNetworkTypeNameOrDefault() {
        String type = getNetworkTypeWithNr()[0];
        return type == null ? "NONE" : type;
    }

    /** "WiFi" when Wi-Fi is connected, else the class of the mobile data network. */
    public String getCurrentNetworkType() {
        if (isWifiConnected(context)) {
            return "WiFi";
        }
        return getNetworkTypePair()[0];
    }

    /** The current network as a capture names it: "WiFi", "NR", "NR NSA", "LTE", "3G", "2G" or "NONE". */
    public String getNetworkState() {
        if (isWifiConnected(context)) {
            return "WiFi";
        }
        return isNetworkConnected() ? getNetworkTypeNameOrDefault() : "NONE";
    }

    public String getNetworkStatus() {
        return getNetworkState();
    }

    public String getNetworkProviderSim() {
        return getNetworkState();
    }

    public String getNetworkCategory() {
        return getNetworkState();
    }

    /** Reads the network again (no value is cached) and returns it. */
    public String forceCollect() {
        return getNetworkState();
    }

    // ---- operator and SIM

    public String getNetworkOperatorName() {
        return telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();
    }

    public void cacheOperatorName() {
        PassiveSettings.getInstance(context).setPreviousOperatorName(getNetworkOperatorName());
    }

    /** {SIM operator name, SIM MCC+MNC}. */
    public String[] getSimInfo() {
        if (telephonyManager == null || telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return null;
        }
        return new String[]{telephonyManager.getSimOperatorName(), telephonyManager.getSimOperator()};
    }

    public boolean hasMultipleSims() {
        return telephonyManager != null && telephonyManager.getActiveModemCount() > 1;
    }

    /** Both SIM slots hold a ready SIM. */
    public Boolean isDualSimReady() {
        if (!hasMultipleSims()) {
            return false;
        }
        return telephonyManager.getSimState(0) == TelephonyManager.SIM_STATE_READY
                && telephonyManager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
    }

    /** The data subscription is not the SIM of the first slot. */
    public boolean isSecondarySim() {
        return SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultDataSubscriptionId()) > 0;
    }

    public Boolean isRoamingActive() {
        return telephonyManager != null && telephonyManager.isNetworkRoaming();
    }

    public Boolean isRoamingLegacy() {
        return isRoamingActive();
    }

    /** Time of the network clock as the phone keeps it. */
    public String getNetworkTime() {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date());
    }

    // ---- cells

    @SuppressLint("MissingPermission")
    public List<CellInfo> getCellInfoList(String networkType, String operatorName) {
        try {
            List<CellInfo> cells = telephonyManager.getAllCellInfo();
            return cells == null ? new ArrayList<>() : cells;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public List<CellInfo> getCellInfoListForType(String networkType, String operatorName) {
        return getCellInfoList(networkType, operatorName);
    }

    /**
     * The registered cell of a class: NR takes an NR cell, or else LTE (its anchor); LTE and NR NSA
     * take an LTE cell; any other class takes the first registered cell.
     */
    public CellInfo getCellInfo(String networkType) {
        CellInfo fallback = null;
        for (CellInfo cell : getCellInfoList(networkType, null)) {
            if (!cell.isRegistered()) {
                continue;
            }
            if ("NR".equalsIgnoreCase(networkType) || "NRF".equalsIgnoreCase(networkType)) {
                if (cell instanceof CellInfoNr) return cell;
                if (cell instanceof CellInfoLte && fallback == null) fallback = cell;
            } else if ("LTE".equalsIgnoreCase(networkType) || "NR NSA".equalsIgnoreCase(networkType)) {
                if (cell instanceof CellInfoLte) return cell;
            } else {
                return cell;
            }
        }
        return fallback;
    }

    public Integer getWcdmaPsc(String networkType) {
        CellInfo cell = getCellInfo(networkType);
        return cell instanceof CellInfoWcdma ? ((CellInfoWcdma) cell).getCellIdentity().getPsc() : null;
    }

    /**
     * The network of the serving cell at this moment, in the capture's names ("LTE", "WiFi",
     * "NONE", ...): the charger and location receivers read it at the event and hand it to the
     * delayed capture as its network state.
     */
    public String getCellId() {
        return getNetworkState();
    }

    /** Band in MHz from the sector digits of an LTE cell id (see NetworkUtils). */
    public String bandFromCgi(Integer cellId) {
        return cellId == null ? null : NetworkUtils.getInstance(context).getBandFromCgiValue(cellId);
    }

    // ---- addresses and Wi-Fi

    public String getIpAddress(boolean useIPv4) {
        return NetworkUtils.getInstance(context).getIpAddress(useIPv4);
    }

    /** The Wi-Fi address in dotted form (IPv4) or the interface's IPv6 address. */
    public String getWifiIpAddress(boolean useIPv4) {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null) {
            return null;
        }
        if (!useIPv4) {
            return getIpAddress(false);
        }
        int ip = info.getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    public String getWifiBand() {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getFrequency() <= 0) {
            return null;
        }
        int frequency = info.getFrequency();
        return frequency < 3000 ? "2.4 GHz" : frequency < 5925 ? "5 GHz" : "6 GHz";
    }

    public String getWifiStandard(Context context) {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null) {
            return null;
        }
        switch (info.getWifiStandard()) {
            case 1: return "802.11a/b/g";
            case 4: return "802.11n";
            case 5: return "802.11ac";
            case 6: return "802.11ax";
            case 7: return "802.11ad";
            case 8: return "802.11be";
            default: return "Unknown";
        }
    }
}
