/*
 * Collects a snapshot of battery, device, location, network, signal, WiFi and user details into a
 * WebTestResult for a test run. getInstance creates one shared instance on first use, and it lasts
 * until resetInstance. buildResult and buildResultFor each put a fresh WebTestResult in the
 * webTestResult field and then call the set helpers, which all write into that field, so the
 * helpers must run only after a builder has set it. Some values are not read during a build but
 * cached beforehand: externalIp comes from fetchExternalIp (run in the background by
 * setExternalIp) and currentAddress from setCurrentLocation. Most helpers catch and print their
 * own exceptions, so one failing source leaves that helper's later fields unset while the build
 * goes on.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.recipes.beans.RecipeSignalParamHolder;
import com.welvador.nvengineer.recipes.beans.WebTestResult;
import com.welvador.nvengineer.recipes.beans.WifiParameterHolder;
import com.welvador.nvengineer.wpt.otherparameters.WifiParameterUtils;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
* Singleton: WebTestCollector
**/

public class WebTestCollector {
    /**
     * Set by getInstance without any locking and cleared by resetInstance.
     */
    public static WebTestCollector instance;

    public String tag = WebTestCollector.class.getSimpleName();

    public Context context;

    /**
     * Overwritten at the start of each build; setNetworkDetails and setSignalParams branch on it,
     * comparing against "LTE", "NR", "3G", "2G" and "WiFi" without regard to case.
     */
    public String networkType;

    public String networkName;
    public String externalIp;
    public String currentAddress;

    /**
     * Written both by setCurrentLocation and by setLocationDetails, so it holds whichever ran
     * last.
     */
    public Location location;

    public boolean forceRefresh;

    /**
     * Holds the isDualSimPhone() answer from the latest build, which becomes the result's dual-SIM
     * "Yes" or "No".
     */
    public Boolean isSimActive;

    /**
     * setNetworkDetails clears this list whenever it is non-empty before adding, so after each
     * call it holds at most one 5G cell ID, and cellIdString becomes, for example, "[123]".
     */
    public ArrayList<Long> enodeBIds;

    public ArrayList<Integer> pciHistory;
    public ArrayList<Integer> signalIds = null;
    public ArrayList<Integer> signalLevels = null;
    public ArrayList<Integer> signalCodes = null;
    public ArrayList<Double> signalRatios = null;

    //Repeated Pci checking
    public Integer lastPci = 0;
    /**
     * Reset to 0 together with enodeBIds, so whenever the list is empty this is 0, and a cell ID
     * of 0 is never added.
     */
    public Long lastEnodeBId = 0L;

    //Capture instances
    public CellSignalMonitor signalCapture;
    /**
     * Null until startWifiCapture runs; until then applyWifiRecipe leaves the result unchanged.
     */
    public WifiParameterUtils wifiParameterUtils;
    public WebTestResult webTestResult;
    public String testName;

    //Resetting the instance as null
    public static void resetInstance() {
        // The next getInstance builds a new object with empty histories and no cached IP or
        // address.
        instance = null;
    }

    public WebTestCollector(Context context) {
        // Kept for the life of the shared instance and used by every helper and both inner tasks.
        this.context = context;
        enodeBIds = new ArrayList<>();
        pciHistory = new ArrayList<>();
    }

    //To create or get the instance of WebTestCollector.
    public static WebTestCollector getInstance(Context context) {
        // Only the first call's context is stored; contexts passed later are ignored while the
        // instance exists.
        if (instance == null) {
            instance = new WebTestCollector(context);
        }
        // Runs on every call, not only when the instance is first created.
        WptUtils.disableLogging(context);
        return instance;
    }

    //To build the webTestResult.
    public WebTestResult buildResult() {
        // A new result drops every field of the previous build, but cached members such as
        // externalIp, currentAddress and the ID histories carry over.
        webTestResult = new WebTestResult();
        networkType = NetworkUtils.getInstance(context).getCurrentNetworkType();
        isSimActive = NetworkParamHelper.getInstance(context).isDualSimPhone();
        // Unlike the helpers, this lookup is not inside a try block, so any exception here reaches
        // the caller.
        networkName = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkType, isSimActive).getNetworkName();
        // Case is ignored, so type "nr" with name "ril" becomes "jio", while type "3G" with name
        // "RIL" keeps "RIL".
        if (networkType != null && networkName != null && (networkType.equalsIgnoreCase("LTE") || (networkType.equalsIgnoreCase("NR"))) && networkName.equalsIgnoreCase("RIL")) {
            networkName = "jio";
        }
        // Any non-null type, including WiFi, 3G or 2G, gets signal and network details here;
        // buildResultFor does this only for LTE and NR.
        if (networkType != null) {
            loadSignalParams();
            setNetworkDetails();
            webTestResult.setNetworkType(networkType);
        }
        setBatteryDetails();
        setDeviceIdentifiers();
        setLocationDetails();
        // This only copies the cached externalIp and does not fetch it. The value is null or left
        // from an earlier setExternalIp or fetchExternalIp run.
        setExternalIpDetails();
        setSimAndAppDetails();
        return webTestResult;
    }

    //To build the webResult
    public WebTestResult buildResultFor(String test, boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        testName = test;
        webTestResult = new WebTestResult();

        networkType = NetworkUtils.getInstance(context).getCurrentNetworkType();
        isSimActive = NetworkParamHelper.getInstance(context).isDualSimPhone();
        networkName = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkType, isSimActive).getNetworkName();
        if (networkType != null && networkName != null && (networkType.equalsIgnoreCase("LTE") || (networkType.equalsIgnoreCase("NR"))) && networkName.equalsIgnoreCase("RIL")) {
            networkName = "jio";
        }

        // WiFi takes the applyWifiRecipe path and never reaches setNetworkDetails, so BSSID and
        // SSID from setWifiDetails are not filled here. Any other type, such as "3G", leaves both
        // network fields and network type unset.
        if ("LTE".equalsIgnoreCase(networkType) || "NR".equalsIgnoreCase(networkType)) {
            loadSignalParams();
            setNetworkDetails();
        } else if ("WiFi".equalsIgnoreCase(networkType)) {
            webTestResult.setNetworkType(networkType);
            applyWifiRecipe();
        }

        setBatteryDetails();
        setDeviceIdentifiers();
        setLocationDetails();
        setExternalIpDetails();
        setSimAndAppDetails();
        return webTestResult;
    }

    //To fetch the external Ip
    public void fetchExternalIp() {
        // Runs on the background thread of FindExternalIpTask when started by setExternalIp.
        try {
            RecipeApiClient recipeApiClient = new RecipeApiClient(this.context);
            String json = recipeApiClient.getExternalIpJson(UrlConstants.EXTERNAL_IP_URL);

            if (json != null) {
                JSONObject jsonObject = new JSONObject(json);
                // A body without an "ip" member sets externalIp to null, erasing any earlier
                // value; a null body or any exception leaves the previous value in place.
                externalIp = jsonObject.has("ip") ? jsonObject.getString("ip") : null;
                WptLogger.logDebug(tag, "IPV external ip " + externalIp);
            } else {
                WptLogger.logDebug(tag, "externalIp not found");
            }
        } catch (Exception e) {
            WptLogger.logDebug(tag, "Exception getExternalIp() :- " + e.getMessage());
            e.printStackTrace();
        }
    }

    //to set the battery details.
    public final void setBatteryDetails() {
        try {
            // A null receiver returns the current sticky battery intent without registering
            // anything, so nothing needs unregistering.
            Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            int batteryLevel = BatteryReader.getInstance().getLevel(batteryStatus);
            Integer batteryPercent = BatteryReader.getInstance().getBatteryPercent(batteryStatus);
            Float temperature = BatteryReader.getInstance().getTemperature(batteryStatus);

            webTestResult.setBatteryStatus(BatteryReader.getInstance().getStatus(batteryStatus));
            webTestResult.setBatteryLevel(batteryLevel);

            // When a percentage is available it replaces the raw level just set, for example 87
            // becomes "87%".
            if (batteryPercent != null)
                webTestResult.setBatteryLevel(batteryPercent + "%");

            if (BatteryReader.getInstance().getVoltage(batteryStatus) != null)
                webTestResult.setVoltage(BatteryReader.getInstance().getVoltage(batteryStatus) / 1000.0F + " V");

            if (temperature != null)
                webTestResult.setTemperature(temperature + " C");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //To get the Current location
    public void setCurrentLocation() {
        try {
            WptLogger.logDebug(tag, "setCurrentLocation() start");
            // Caches both the location and, through the task, the address that later builds read.
            Location location = LocationProvider.getInstance(context).getLastLocation();
            Log.d(tag, "location" + location);
            if (location != null) {
                this.location = location;

                if (location != null) {

                    FindCurrentAddressTask task = new FindCurrentAddressTask(context, location);
                    // get() blocks the calling thread until the lookup finishes, so currentAddress
                    // is already updated on return whenever a non-empty address was found.
                    task.execute().get();
                }
            } else {
                WptLogger.logDebug(tag, "setCurrentLocation() Location Not Available!");

            }
            WptLogger.logDebug(tag, "setCurrentLocation() end");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //To get the current external ip
    public void setExternalIp() {
        try {

            FindExternalIpTask task = new FindExternalIpTask();
            // Returns at once without waiting; a build that starts right after may still see the
            // old or null externalIp.
            task.execute();
        } catch (Exception e) {
            WptLogger.logDebug(tag, "Execption setExternalIp() :- " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Changes the passed history in place and returns that same object.
     */
    public TestHistory attachIpToHistory(TestHistory history) {
        history.setExternalIp(externalIp);
        return history;
    }

    //to set the externalIpDetails.
    public final void setExternalIpDetails() {
        webTestResult.setExternalIp(externalIp);
    }

    //to set the Device Identifiers.
    public final void setDeviceIdentifiers() {

        try {
            String imei = null;
            String imsi = null;
            String androidVersion = HardwareInfo.getInstance(context).getAndroidRelease();

            // Without the permission flag, IMEI and IMSI stay null and are written as null.
            if (FeatureFlags.getInstance().hasPhonePermission()) {
                imei = HardwareInfo.getInstance(context).getImei();
                imsi = HardwareInfo.getInstance(context).getSubscriberId();
            } else {
                WptLogger.logDebug(tag, "permission denied when set imei imsi");
            }

            String make = HardwareInfo.getInstance(context).getManufacturer();
            String model = HardwareInfo.getInstance(context).getModel();

            webTestResult.setImei(imei);
            webTestResult.setImsi(imsi);
            webTestResult.setModel(model);
            webTestResult.setMake(make);

            webTestResult.setDeviceOS(androidVersion);
            // The (long) cast drops any fractional part, for example 1536.7 becomes 1536.
            webTestResult.setFreeMem((long) HardwareInfo.getInstance(context).getAvailableMemoryMb());
            webTestResult.setTotalMem((long) HardwareInfo.getInstance(context).getTotalMemoryMb());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //To set the Location Parameters to webTestResult.
    public final WebTestResult setLocationDetails() {
        AppLogger.log(tag, "setLocationDetailsToWebTestResult() start");

        // Overwrites the location field with the last known location, which may be null. Latitude
        // or longitude exactly 0 is treated as absent and not written. The address is the one
        // cached by an earlier setCurrentLocation.
        location = LocationProvider.getInstance(context).getLastLocation();
        if (location != null) {
            if (location.getLatitude() != 0)
                webTestResult.setLatitude(location.getLatitude());
            if (location.getLongitude() != 0)
                webTestResult.setLongitude(location.getLongitude());
            if (currentAddress != null) {
                webTestResult.setAddress(currentAddress);
            }
        }

        // setSimAndAppDetails writes the same threshold of 5 and timeout of 20.
        webTestResult.setThreshold(5);
        webTestResult.setTimeOut(20);
        AppLogger.log(tag, "setLocationDetailsToWebTestResult() end");
        return webTestResult;
    }

    //To set the network details to the webTestResult.
    public final void setNetworkDetails() {
        try {
            NetworkParamHolder networkParamHolder = null;

            // Only buildResult reaches this branch. For WiFi the parameter lookup is keyed by the
            // current network name instead of the type, and WiFi fields are filled from the
            // capture utility.
            if ("WiFi".equalsIgnoreCase(networkType)) {
                // This local shadows the field only inside this block. The name written to the
                // result further down comes from the field, which replaces the SSID that
                // setWifiDetails just stored as network name.
                String networkName = NetworkUtils.getInstance(context).getNetworkName();
                networkParamHolder = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkName, NetworkParamHelper.getInstance(context).isDualSimPhone());
                WifiParameterHolder wifiParameterHolder = RecipeCaptureUtil.getInstance(context).getWifiParams();
                setWifiDetails(wifiParameterHolder);
            } else {
                networkParamHolder = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkType, NetworkParamHelper.getInstance(context).isDualSimPhone());
            }

            AppLogger.log(tag, "networkParamHolder :-" + networkParamHolder);

            // An empty name is written as null, for example "" becomes null and "jio" stays "jio".
            if (networkName != null && networkName.equalsIgnoreCase("")) {
                webTestResult.setNetworkName(null);
            } else {
                webTestResult.setNetworkName(networkName);
            }
            AppLogger.log(tag, "networkType " + networkType);
            webTestResult.setNetworkType(networkType);

            // If the lookup returned null, this first dereference throws, and the catch leaves
            // every later field unset.
            if (networkParamHolder.getOperatorName() != null)
                webTestResult.setOperatorName(networkParamHolder.getOperatorName());

            if (networkParamHolder.getOperatorCode() != null)
                webTestResult.setOperatorCode(networkParamHolder.getOperatorCode());

            // The 5G path is chosen by the holder's own type, not by networkType. A "-" component
            // means no NCI; text outside int range makes parseInt throw, and the catch then skips
            // all remaining fields.
            if ("NR".equalsIgnoreCase(networkParamHolder.getNetworkType())) {
                String strCellId = AppUtils.getCellIdComponentLong(networkParamHolder.getCellId5G(), "CGI", networkType);
                Integer cellId = null;
                if (strCellId != null && !"-".equalsIgnoreCase(strCellId)) {
                    cellId = Integer.parseInt(strCellId);
                }
                if (networkParamHolder.getCellId5G() != null)
                    webTestResult.setCellId5G(networkParamHolder.getCellId5G());
                else {
                    webTestResult.setCellId5G(null);
                }
                DebugLog.logWithContext("Workorder NCI testing", "" + webTestResult.getNci(), context);
                if (cellId != null) {
                    webTestResult.setNci(Long.valueOf(cellId));
                } else {
                    webTestResult.setNci(null);
                }
            } else {
                // Outside 5G, the CGI becomes the cell ID and any 5G cell ID is cleared.
                if (networkParamHolder.getCgi() != null) {
                    webTestResult.setCellId(networkParamHolder.getCgi());
                } else {
                    webTestResult.setCellId(null);
                }
                webTestResult.setCellId5G(null);
            }

            if (networkParamHolder.getPci() != null)
                webTestResult.setPci(networkParamHolder.getPci());

            if (networkParamHolder.getPsc() != null)
                webTestResult.setPsc(networkParamHolder.getPsc());

            if (networkParamHolder.getSectorId() != null)
                webTestResult.setSectorId(networkParamHolder.getSectorId());

            if (networkParamHolder.getChannel() != null)
                webTestResult.setChannel(networkParamHolder.getChannel());

            if (networkParamHolder.getBand() != null)
                webTestResult.setBand(networkParamHolder.getBand());

            if (networkParamHolder.getArfcn() != null)
                webTestResult.setArfcn(networkParamHolder.getArfcn());


            // Only on LTE with an operator name containing "jio" is the CGI mapped to a band.
            // Integer.MAX_VALUE and -1 count as no CGI, and an "invalid_band" answer clears the
            // cell ID instead of setting band info.
            if (networkType != null && networkType.equalsIgnoreCase("LTE")) {
                if (networkParamHolder.getCgi() != null && networkParamHolder.getNetworkName() != null && networkParamHolder.getNetworkName().toLowerCase().contains("jio")) {

                    if (networkParamHolder.getCgi() != Integer.MAX_VALUE && networkParamHolder.getCgi() != -1) {
                        AppUtils.getInstance(context);
                        String band = AppUtils.getInstance(context).getBandFromCgi(networkParamHolder.getCgi());
                        WptLogger.logDebug(tag, "band capture" + band);
                        if (band != null && !band.equalsIgnoreCase("invalid_band")) {
                            webTestResult.setBandInfo(band);
                        }

                        if (band != null && band.equalsIgnoreCase("invalid_band")) {
                            webTestResult.setCellId(null);
                        }

                    }
                }
            }

            // Reads back the type written to the result above; "5G" is accepted here alongside
            // "NR".
            if (webTestResult.getNetworkType().equalsIgnoreCase("NR") || webTestResult.getNetworkType().equalsIgnoreCase("5G")) {
                // Long.MAX_VALUE and -1 count as no 5G cell ID, so neither history nor eNodeB is
                // updated for them.
                if (networkParamHolder.getCellId5G() != null && networkParamHolder.getCellId5G() != Long.MAX_VALUE && networkParamHolder.getCellId5G() != -1) {

                    if (enodeBIds != null && enodeBIds.size() > 0) {
                        lastEnodeBId = 0L;
                        enodeBIds.clear();
                    }

                    if (!lastEnodeBId.equals(networkParamHolder.getCellId5G())) {
                        lastEnodeBId = networkParamHolder.getCellId5G();
                        enodeBIds.add(networkParamHolder.getCellId5G());
                        webTestResult.setCellIdString(StringUtils.replace(enodeBIds.toString(), ", ", "_"));
                    }

                    // The eNodeB text is derived from the full 5G cell ID.
                    String eNodeB = AppUtils.getCellIdComponentLong(networkParamHolder.getCellId5G(), "EnodeB", networkType);
                    webTestResult.setENodeb(eNodeB);

                }

                if (pciHistory != null && pciHistory.size() > 0) {
                    lastPci = 0;
                    pciHistory.clear();
                }

                // After the clear above, the empty check passes, so any non-null PCI is recorded;
                // PCI 301 gives pciString "[301]".
                if (networkParamHolder.getPci() != null && (pciHistory.isEmpty() || !lastPci.equals(networkParamHolder.getPci()))) {
                    lastPci = networkParamHolder.getPci();
                    pciHistory.add(networkParamHolder.getPci());
                    webTestResult.setPciString(StringUtils.replace(pciHistory.toString(), ", ", "_"));
                }

                // Band info is replaced only when the holder supplies a band name.
                if (networkParamHolder.getBandName() != null)
                    webTestResult.setBandInfo(networkParamHolder.getBandName());
            } else {
                // Non-5G results carry no ID histories; the eNodeB comes from the 4G CGI instead,
                // skipping the same MAX_VALUE and -1 markers.
                webTestResult.setCellIdString(null);
                webTestResult.setPciString(null);
                if (networkParamHolder.getCgi() != null) {
                    if (networkParamHolder.getCgi() != Integer.MAX_VALUE && networkParamHolder.getCgi() != -1) {
                        String eNodeB = AppUtils.getCellIdComponentInt(networkParamHolder.getCgi(), "EnodeB", networkType);
                        webTestResult.setENodeb(eNodeB);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //To set the SimAndApp details.
    public final void setSimAndAppDetails() {
        try {
            // Version names of two packages, looked up by package name.
            String ipToolsVersion = AppUtils.getInstance(context).getPackageVersionName("com.jio.iptools");
            webTestResult.setWptVersion(ipToolsVersion);

            String appVersion = AppUtils.getInstance(context).getPackageVersionName("com.welvador.nvengineer");
            webTestResult.setNvVersion(appVersion);

            webTestResult.setThreshold(5);
            webTestResult.setTimeOut(20);

            // isSimActive is unboxed here; a null value throws, and the catch then skips the user
            // details below.
            if (isSimActive) {
                webTestResult.setIsDualSim("Yes");
            } else {
                webTestResult.setIsDualSim("No");
            }
            boolean campaignLoggedIn = AppUtils.getInstance(context).isCampaignLoggedIn();
            // User name and email are written only for a campaign login. Emails are lowercased,
            // and login type "RIL" (any case) also gets a fixed domain appended, for example "A.B"
            // becomes "a.b" plus that suffix.
            if (campaignLoggedIn) {
                GeoBondUserDetails campaignDetail = DbController.getInstance(context).getDecryptedGeoBondUserDetails();
                Log.d(tag, "User_detail check" + campaignDetail.getUserName());
                webTestResult.setUserName(campaignDetail.getUserName());
                if (campaignDetail.getLoginType().equalsIgnoreCase("RIL")) {
                    String email_id = campaignDetail.getUserInfo().getEmail().toLowerCase() + "@company.example";
                    webTestResult.setUserEmail(email_id);
                } else {
                    String email_id = campaignDetail.getUserInfo().getEmail().toLowerCase();
                    webTestResult.setUserEmail(email_id);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //To set the signal params.
    public final void setSignalParams(RecipeSignalParamHolder signalParams) {
        // Null params leave all signal fields unset. Only the branch matching networkType writes,
        // and any other type writes nothing. Through buildResultFor only LTE and NR reach this,
        // while buildResult passes any non-null type.
        if (signalParams != null) {
            if ("LTE".equalsIgnoreCase(networkType) || "NR".equalsIgnoreCase(networkType)) {

                webTestResult.setAvgSinr(signalParams.getAvgSinr());
                webTestResult.setMinSinr(signalParams.getMinSinr());
                webTestResult.setMaxSinr(signalParams.getMaxSinr());

                webTestResult.setAvgRsrp(signalParams.getAvgRsrp());
                webTestResult.setMinRsrp(signalParams.getMinRsrp());
                webTestResult.setMaxRsrp(signalParams.getMaxRsrp());

                webTestResult.setAvgRsrq(signalParams.getAvgRsrq());
                webTestResult.setMinRsrq(signalParams.getMinRsrq());
                webTestResult.setMaxRsrq(signalParams.getMaxRsrq());

                webTestResult.setAvgRssi(signalParams.getAvgRssi());
                webTestResult.setMinRssi(signalParams.getMinRssi());
                webTestResult.setMaxRssi(signalParams.getMaxRssi());

            } else if ("3G".equalsIgnoreCase(networkType)) {

                webTestResult.setMinRscp(signalParams.getMinRscp());
                webTestResult.setMaxRscp(signalParams.getMaxRscp());
                webTestResult.setAvgRscp(signalParams.getAvgRscp());

                webTestResult.setMinEcNo(signalParams.getMinEcNo());
                webTestResult.setMaxEcNo(signalParams.getMaxEcNo());
                webTestResult.setAvgEcNo(signalParams.getAvgEcNo());

                webTestResult.setMinEcIo(signalParams.getMinEcIo());
                webTestResult.setMaxEcIo(signalParams.getMaxEcIo());
                webTestResult.setAvgEcIo(signalParams.getAvgEcIo());

            } else if ("2G".equalsIgnoreCase(networkType)) {

                webTestResult.setMinRxLevel(signalParams.getMinRxLevel());
                webTestResult.setMaxRxLevel(signalParams.getMaxRxLevel());
                webTestResult.setAvgRxLevel(signalParams.getAvgRxLevel());

                webTestResult.setMinRxquality(signalParams.getMinRxQuality());
                webTestResult.setMaxRxquality(signalParams.getMaxRxQuality());
                webTestResult.setAvgRxquality(signalParams.getAvgRxQuality());
            } else if ("WiFi".equalsIgnoreCase(networkType)) {

                webTestResult.setWifiAvgSnr(signalParams.getAvgSnr());
                webTestResult.setWifiMinSnr(signalParams.getMinSnr());
                webTestResult.setWifiMaxSnr(signalParams.getMaxSnr());

                webTestResult.setWifiAvgRssi(signalParams.getAvgWifiRssi());
                webTestResult.setWifiMinRssi(signalParams.getMinWifiRssi());
                webTestResult.setWifiMaxRssi(signalParams.getMaxWifiRssi());
            }
        }
    }

    //Recipe parameters are loaded.
    public final void loadSignalParams() {
        try {
            // The holder carries min, max and average values per metric, and setSignalParams
            // copies only those matching the current network type.
            RecipeSignalParamHolder tempSignalParams = RecipeCaptureUtil.getInstance(context).getRecipeParams();
            setSignalParams(tempSignalParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void applyWifiRecipe() {
        try {
            if ("WiFi".equalsIgnoreCase(networkType)) {
                // The returned object replaces the shared result, so the helpers that run after
                // this write into whatever applyWifiParameters returned.
                if (wifiParameterUtils != null)
                    webTestResult = wifiParameterUtils.applyWifiParameters(webTestResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setWifiDetails(WifiParameterHolder wifiParams) {
        if (wifiParams != null) {
            try {
                webTestResult.setWifiBSSID(wifiParams.getBssid());
                webTestResult.setWifiNetwork(wifiParams.getSsid());
                // The SSID doubles as network name, though setNetworkDetails then overwrites it
                // with the networkName field.
                webTestResult.setNetworkName(wifiParams.getSsid());

                if (wifiParams.getFrequency() != null)
                    webTestResult.setFrequency(wifiParams.getFrequency() + " MHz");

                if (wifiParams.getBand() != null)
                    webTestResult.setWifiBand(wifiParams.getBand() + "");

                // Connection status comes from NetworkUtils, not from the WiFi parameter holder.
                if (NetworkUtils.getInstance(context).isConnected()) {
                    webTestResult.setWifiConnectionStatus("Connected");
                } else {
                    webTestResult.setWifiConnectionStatus("Disconnected");
                }

                if (wifiParams.getInternalIp() != null) {
                    webTestResult.setInternalIp(wifiParams.getInternalIp());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //CellSignalMonitor is instantiated.
    public void startSignalCapture() {
        try {
            AppLogger.log(tag, "startCapturingOfSignalParams() start");
            // The monitor instance is only stored on this object.
            signalCapture = CellSignalMonitor.getInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //WifiParameterUtils is instantiated
    public void startWifiCapture() {
        try {
            AppLogger.log(tag, "startCapturingOfWifiParams() start");
            // Must run before a WiFi build for applyWifiRecipe to have any effect.
            wifiParameterUtils = WifiParameterUtils.getInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //To calculate the current address
    public class FindCurrentAddressTask extends AsyncTask<Void, Void, Void> {

        /**
         * These fields shadow the outer context and location, and the constructor sets them.
         */
        public Context context;
        public Location location;
        public String address;

        public FindCurrentAddressTask(Context context, Location location) {
            AppLogger.log(tag, "FindCurrentAddressTask()");
            this.location = location;
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppLogger.log(tag, "FindCurrentAddressTask onPreExecute()");
        }

        @Override
        public Void doInBackground(Void... params) {
            AppLogger.log(tag, "FindCurrentAddressTask doInBackground()");
            if (location != null) {
                address = AppUtils.getLocationString(context, location);
                // Only a non-empty address replaces the outer currentAddress, so an empty lookup
                // keeps the earlier address.
                if (!address.isEmpty()) {
                    currentAddress = address;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            AppLogger.log(tag, "FindCurrentAddressTask onPostExecute()");
        }
    }

    //To find external Ip Task
    public class FindExternalIpTask extends AsyncTask<Void, Void, Void> {

        public FindExternalIpTask() {

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            WptLogger.logDebug(tag, "FindExternalIpTask onPreExecute()");
        }

        @Override
        public Void doInBackground(Void... params) {
            WptLogger.logDebug(tag, "FindExternalIpTask doInBackground()");
            // The background thread writes externalIp on the shared instance, which later builds
            // read.
            fetchExternalIp();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            WptLogger.logDebug(tag, "FindExternalIpTask onPostExecute()");
        }
    }

}
