/*
 * Gathers a snapshot of network, signal, battery, device, location, external IP and app details
 * into a WebTestResult for one test, through a process-wide shared instance. collect() creates a
 * fresh result in the shared webTestResult field and then runs the set* methods in a fixed order,
 * each writing into that field, so they need collect to have run first. Location, address,
 * external IP and Wi-Fi helpers are captured by separate calls (captureLocation, findExternalIp,
 * startWifiCapture) and collect only copies what they stored. setFinalSignalParams later averages
 * per-test signal values across all results of a history.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.recipes.beans.RecipeSignalParamHolder;
import com.welvador.nvengineer.recipes.beans.WebTestResult;
import com.welvador.nvengineer.recipes.beans.WifiParameterHolder;
import com.welvador.nvengineer.wpt.beans.AdHocTestHistory;
import com.welvador.nvengineer.wpt.otherparameters.WifiParameterUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class TestParamsCollector {
    public String TAG = TestParamsCollector.class.getSimpleName();
    public Context context;
    /**
     * Created lazily by getInstance; reset() drops it so the next getInstance builds a new
     * collector with empty lists.
     */
    public static TestParamsCollector instance;
    /**
     * Last location read by captureLocation or setLocationDetails.
     */
    public Location location;
    /**
     * Replaced only when a lookup returns a non-empty string, so an earlier address survives a
     * failed lookup.
     */
    public String address;
    /**
     * Written by fetchExternalIp: set to null when the response has no ip field, left unchanged
     * when the response is null or the call throws.
     */
    public String externalIp;
    /**
     * Replaced on each collect call; every set* method writes into whatever object this holds at
     * the time, so they must run after collect has created it.
     */
    public WebTestResult webTestResult;
    public CellSignalMonitor signalCapture;
    public WifiParameterUtils wifiParamUtils;
    /**
     * networkType is the first entry of the NetworkUtils type array and selects the branches
     * below; networkSubtype holds the operator name.
     */
    public String networkType, networkSubtype;

    public ArrayList<Integer> pValues = null;
    public ArrayList<Integer> qValues = null;
    public ArrayList<Integer> rValues = null;
    public ArrayList<Double> doubleValues = null;
    public String testId;
    public boolean forceRefresh;
    /**
     * lastEnodeBId and enodeBIds track NCI values, lastBandId and bandIds PCI values, both used by
     * setNetworkDetails to build joined strings.
     */
    public Integer lastBandId = 0;
    public Long lastEnodeBId = 0L;
    public ArrayList<Long> enodeBIds;
    public ArrayList<Integer> bandIds;
    /**
     * Holds the result of isDualSimPhone(); it is passed to the parameter lookups and decides the
     * dual-SIM Yes/No field.
     */
    public Boolean dataRoaming;

    /**
     * Only stores the context and creates empty lists; no capture starts here.
     */
    public TestParamsCollector(Context context){
        this.context = context;
        doubleValues = new ArrayList<>();
        pValues = new ArrayList<>();
        qValues = new ArrayList<>();
        rValues = new ArrayList<>();
        enodeBIds = new ArrayList<>();
        bandIds = new ArrayList<>();
    }

   public static void reset() {
       instance = null;
   }

    /**
     * The first caller's context is kept for the shared instance and later contexts are ignored,
     * while logging is disabled through WptUtils on every call.
     */
    public static TestParamsCollector getInstance(Context context){
        if(instance == null) //if there is no instance available... create new one
        {
            instance = new TestParamsCollector(context);
        }
        WptUtils.disableLogging(context);
        return instance;
    }

    /**
     * @param testId id of the test, kept for later use.
     * @param forceRefresh refresh flag, kept for later use.
     * @return WebTestResult object containing the captured parameters.
     */
    public WebTestResult collect(String testId, boolean forceRefresh) {
        // testId and forceRefresh are only stored; nothing in this class reads them back.
        this.forceRefresh = forceRefresh;
        this.testId = testId;
        webTestResult = new WebTestResult();
        networkType = NetworkUtils.getInstance(context).getNetworkType()[0];
        // The dual-SIM flag read here is reused by setAppDetails and passed to the hidden-API
        // lookup below.
        dataRoaming=NetworkParamHelper.getInstance(context).isDualSimPhone();
        // The operator name comes from the parameter holder looked up for the current network
        // type.
        networkSubtype = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkType,dataRoaming).getOperatorName();
        // For LTE or NR, an operator name of "RIL" in any case is replaced by a fixed lowercase
        // name, which becomes the operator name in the result.
        if(networkType!=null && networkSubtype!=null && (networkType.equalsIgnoreCase("LTE") || networkType.equalsIgnoreCase("NR")) && networkSubtype.equalsIgnoreCase("RIL")){
            networkSubtype="jio";
        }

        // LTE and NR fill signal aggregates and then cell details; WiFi sets the type and copies
        // Wi-Fi details; any other type such as 3G or 2G skips both, leaving network type and
        // signal fields unset.
        if(networkType.equalsIgnoreCase("LTE") || networkType.equalsIgnoreCase("NR")) {
            setRecipeSignals();
            setNetworkDetails();
        }else if(networkType.equalsIgnoreCase("WiFi")) {
            webTestResult.setNetworkType(networkType);
            applyWifiParams();
        }
        // These run for every network type in this order; setLocationDetails and setAppDetails
        // both set threshold 5 and timeout 20.
        setBatteryDetails();
        setDeviceIdentifiers();
        setLocationDetails();
        setExternalIpDetails();
        setAppDetails();
        return webTestResult;
    }

    /**
     * task to fetch wan external ip address.
     */
    public void findExternalIp(boolean asyncFlag) {
        // With asyncFlag the fetch runs on an AsyncTask and this returns at once, so a collect
        // that follows soon after may still copy the previous externalIp; without it the caller
        // waits for the network call.
        try {
            if(asyncFlag) {
                new FindExternalIpTask().execute(new Void[0]);
            } else  {
                fetchExternalIp();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * to fetch wan external ip address.
     */
    public void fetchExternalIp() {
        try {
            // Requests JSON from the fixed external-IP URL; the response is read as an object
            // carrying an "ip" string.
            String jsonString = new RecipeApiClient(context).getExternalIpJson(UrlConstants.EXTERNAL_IP_URL);

            if (jsonString != null) {
                JSONObject outerObj = new JSONObject(jsonString);
                // A response without "ip" clears externalIp, while a null response or any parse or
                // network exception leaves it as it was.
                if (outerObj.has("ip"))
                    externalIp = outerObj.getString("ip");
                else
                    externalIp = null;

                WptLogger.logDebug(TAG,"IPV external ip "+externalIp);
            } else {
                WptLogger.logDebug(TAG, "externalIp not found");
            }
        } catch (Exception e) {
            WptLogger.logDebug(TAG, "Exception getExternalIp() :- " + e.getMessage());
            e.printStackTrace();
        }
    }

   /**
    * Runs fetchExternalIp off the main thread; the pre and post hooks only log.
    */
   public class FindExternalIpTask extends AsyncTask<Void,Void,Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            WptLogger.logDebug(TAG,"FindExternalIpTask onPreExecute()");
        }

        @Override
        public Void doInBackground(Void...params){
            WptLogger.logDebug(TAG,"FindExternalIpTask doInBackground()");
            fetchExternalIp();
            return null;
        }

        @Override
        public void onPostExecute(Void result){
            super.onPostExecute(result);
            WptLogger.logDebug(TAG,"FindExternalIpTask onPostExecute()");
        }
    }

    /**
     * To fetch geo location of the handset.
     * @param findAddress whether to look up the address through FindCurrentAddressTask instead of directly.
     */
    public void captureLocation(boolean findAddress) {
        // Reads the last known location; with findAddress the lookup runs in
        // FindCurrentAddressTask and get() waits for it, so both branches finish the address
        // lookup before this returns.
        try {
            AppLogger.logDebug(TAG,"setCurrentLocation() start");
            // This local shadows the field, and the field is updated only for a non-null location,
            // so a null read keeps the previous one.
            Location location = LocationProvider.getInstance(context).getLastLocation();
            Log.d(TAG,"location"+location);
            if (location != null) {
                this.location = location;
                if(location !=null) {
                    if(findAddress) {
                        new FindCurrentAddressTask(context, location).execute(new Void[0]).get();
                    } else {
                        // Only a non-null, non-empty address replaces the stored one.
                        String tempAddress = AppUtils.getLocationString(context,location);
                        if(tempAddress != null && !tempAddress.isEmpty()) {
                            address = tempAddress;
                        }
                    }
                }
            } else {
                AppLogger.logDebug(TAG,"setCurrentLocation() "+"Location Not Available!");
            }
            AppLogger.logDebug(TAG,new StringBuilder().append("setCurrentLocation() ").append("end").toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

   /**
    * Resolves an address for a location in the background and copies it to the outer address when
    * non-empty; its own address field keeps the raw result.
    */
   public class FindCurrentAddressTask extends AsyncTask<Void,Void,Void> {
        public String address;
        public Location location;
        public Context context;

        public FindCurrentAddressTask(Context context,Location location){
            AppLogger.logDebug(TAG,"FindCurrentAddressTask()");
            this.location=location;
            this.context=context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppLogger.logDebug(TAG,"FindCurrentAddressTask onPreExecute()");
        }

        @Override
        public Void doInBackground(Void... voids) {
            AppLogger.logDebug(TAG,"FindCurrentAddressTask doInBackground()");
            if (location != null) {
                address = AppUtils.getLocationString(context,location);
                if(!address.isEmpty()) {
                    // The qualified reference is needed because the task's own address field
                    // shadows the outer one.
                    TestParamsCollector.this.address = address;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result){
            super.onPostExecute(result);
            AppLogger.logDebug(TAG,"FindCurrentAddressTask onPostExecute()");
        }
    }

    public void startSignalCapture() {
        // Keeps the CellSignalMonitor instance in signalCapture; an exception is printed and
        // leaves the field as it was.
        try {
            AppLogger.logDebug(TAG,"startCapturingOfSignalParams() start");
            signalCapture = CellSignalMonitor.getInstance(context);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void startWifiCapture() {
        // applyWifiParams copies Wi-Fi details only after this has set wifiParamUtils.
        try {
            AppLogger.logDebug(TAG,"startCapturingOfWifiParams() start");
            wifiParamUtils = WifiParameterUtils.getInstance(context);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * to set location details to web test result.
     * @return WebTestResult object containing location details
     */
    public final WebTestResult setLocationDetails() {
        // Re-reads the last location instead of using the one from captureLocation. A latitude or
        // longitude of exactly 0.0 is not written, and address is whatever captureLocation last
        // stored.
        AppLogger.logDebug(TAG,"setLocationDetailsToWebTestResult() start");
        location = LocationProvider.getInstance(context).getLastLocation();
        if(location!=null)
        {  if(location.getLatitude()!=0.0)
               webTestResult.setLatitude(location.getLatitude());
            if(location.getLongitude()!=0.0)
               webTestResult.setLongitude(location.getLongitude());
            if(address!=null)
               webTestResult.setAddress(address);

        }
        // Threshold 5 and timeout 20 are fixed values, set again in setAppDetails.
        webTestResult.setThreshold(5);
        webTestResult.setTimeOut(20);
        AppLogger.logDebug(TAG,"setLocationDetailsToWebTestResult() end");
        return webTestResult;
    }

    /**
     * To set network details to web test result.
     */
    public final void setNetworkDetails() {
        // Everything runs inside one try, so an exception at any step, such as a null holder or a
        // cell id that doesn't parse, leaves the later fields unset.
        try {
            NetworkParamHolder networkParamHolder;
            // collect calls this method only for LTE and NR, so this WiFi branch runs only on a
            // direct call; it also copies Wi-Fi details through setWifiDetails.
            if("WiFi".equalsIgnoreCase(networkType)){
                String activeNetworkName= NetworkUtils.getInstance(context).getNetworkTypeFromHiddenApiForWifi();
                networkParamHolder = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(activeNetworkName,NetworkParamHelper.getInstance(context).isDualSimPhone());
                WifiParameterHolder wifiParams = RecipeCaptureUtil.getInstance(context).getWifiParams();
                setWifiDetails(wifiParams);
            } else{
                networkParamHolder = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(this.networkType,NetworkParamHelper.getInstance(context).isDualSimPhone());
            }
            AppLogger.logDebug(TAG,"networkParamHolder :-"+networkParamHolder);
            // An empty operator name is stored as null; null or any other name is stored as it is.
            if(networkSubtype!=null && networkSubtype.equalsIgnoreCase("")){
                webTestResult.setOperatorName(null);
            }
            else{
                webTestResult.setOperatorName(networkSubtype);
            }
            AppLogger.logDebug(TAG,"networkType "+networkType);
            webTestResult.setNetworkType(networkType);
            if (networkParamHolder.getMcc()!=null) {
                webTestResult.setMcc(networkParamHolder.getMcc());
            }
            if (networkParamHolder.getMnc()!=null) {
                webTestResult.setMnc(networkParamHolder.getMnc());
            }
            // The branch follows the holder's own type, not networkType; for NR the "CGI"
            // component of the NCI becomes the 5G cell id.
            if("NR".equalsIgnoreCase(networkParamHolder.getNetworkType())) {
                // A null or "-" component means no cell id; other text is parsed as an int, and a
                // value beyond int range throws into the outer catch.
                String cellId = AppUtils.getCellIdComponentLong(networkParamHolder.getNci(),"CGI",networkType);
                Integer cellIdInt;
                if( cellId==null || "-".equalsIgnoreCase(cellId)){
                    cellIdInt=null;
                } else{
                    cellIdInt = Integer.parseInt(cellId);
                }
                if (networkParamHolder.getNci()!=null) {
                    webTestResult.setNci(networkParamHolder.getNci());
                } else {
                    webTestResult.setNci(null);
                }
                DebugLog.log("Workorder NCI testing", "" + webTestResult.getNci(), context);
                if (cellIdInt!=null) {
                    webTestResult.setCellId5G(cellIdInt.longValue());
                } else {
                    webTestResult.setCellId5G(null);
                }
            }else {
                // For non-NR holders the CGI is the cell id and the NCI is cleared.
                if (networkParamHolder.getCgi()!=null) {
                    webTestResult.setCellId(networkParamHolder.getCgi());
                } else {
                    webTestResult.setCellId(null);
                }
                webTestResult.setNci(null);
            }
            // Each of these fields is written only when the holder has a value, so a missing one
            // stays unset in the fresh result from collect.
            if (networkParamHolder.getPci()!=null) {
                webTestResult.setPci(networkParamHolder.getPci());
            }
            if (networkParamHolder.getPlmnId()!=null) {
                webTestResult.setOperatorCode(networkParamHolder.getPlmnId());
            }
            if (networkParamHolder.getSectorId()!=null) {
                webTestResult.setSectorId(networkParamHolder.getSectorId());
            }
            if (networkParamHolder.getEarfcn()!=null) {
                webTestResult.setEarfcn(networkParamHolder.getEarfcn());
            }
            if (networkParamHolder.getSubscriptionId()!=null) {
                webTestResult.setSubscriptionId(networkParamHolder.getSubscriptionId());
            }
            if (networkParamHolder.getTac()!=null) {
                webTestResult.setTac(networkParamHolder.getTac());
            }
            // The band lookup from the CGI runs only for LTE when the operator name contains a
            // fixed substring and the CGI is neither Integer.MAX_VALUE nor -1; an "invalid_band"
            // answer clears the cell id instead of setting a band.
            if (networkType != null && networkType.equalsIgnoreCase("LTE") && networkParamHolder.getCgi() != null && networkParamHolder.getOperatorName() != null && networkParamHolder.getOperatorName().toLowerCase().contains("jio")
                    && networkParamHolder.getCgi() != Integer.MAX_VALUE && networkParamHolder.getCgi() != -1) {
                AppUtils.getInstance(context);
                String band = AppUtils.getBandFromCgi(networkParamHolder.getCgi());
                WptLogger.logDebug(TAG, "band capture" + band);
                if (band != null && !band.equalsIgnoreCase("invalid_band"))
                    webTestResult.setBandInfo(band);
                if (band != null && band.equalsIgnoreCase("invalid_band"))
                    webTestResult.setCellId(null);
            }
                // This reads the type just stored on the result, so either "NR" or "5G" selects
                // this path.
                if ((webTestResult.getNetworkType().equalsIgnoreCase("NR")) || (webTestResult.getNetworkType().equalsIgnoreCase("5G"))) {
                    // The NCI is used only when it is neither Long.MAX_VALUE nor -1.
                    if (networkParamHolder.getNci() != null && networkParamHolder.getNci() != Long.MAX_VALUE && networkParamHolder.getNci() != -1) {
                        // Any earlier entry is cleared and lastEnodeBId reset to 0 first, so the
                        // list ends up holding only the current NCI; an NCI of 500 gives the cell
                        // id string "[500]" on each call.
                        if (enodeBIds != null && enodeBIds.size() > 0) {
                            lastEnodeBId = 0L;
                            enodeBIds.clear();
                        }
                        if (!lastEnodeBId.equals(networkParamHolder.getNci())) {
                            lastEnodeBId = networkParamHolder.getNci();
                            enodeBIds.add(networkParamHolder.getNci());
                            webTestResult.setCellIdString(StringUtils.replace(enodeBIds.toString(), ", ", "_"));
                        }
                        // The eNodeB value is the "EnodeB" component derived from the NCI.
                        webTestResult.setENodeb(AppUtils.getCellIdComponentLong(networkParamHolder.getNci(), "EnodeB", networkType));
                    }

                    // The PCI list is reset the same way and before the null check, so a PCI of 37
                    // gives "[37]" and a missing PCI leaves the list empty.
                    if (bandIds != null && bandIds.size() > 0) {
                        lastBandId = 0;
                        bandIds.clear();
                    }
                    if (networkParamHolder.getPci() != null) {
                        if (!lastBandId.equals(networkParamHolder.getPci())) {
                            lastBandId = networkParamHolder.getPci();
                            bandIds.add(networkParamHolder.getPci());
                            webTestResult.setPciString(StringUtils.replace(bandIds.toString(), ", ", "_"));
                        }
                    }
                    // For NR the band comes from the holder's band number.
                    if (networkParamHolder.getBandNumber()!=null) {
                        webTestResult.setBandInfo(networkParamHolder.getBandNumber());
                    }
                } else {
                    // Non-NR results clear both joined strings and take the eNodeB from the CGI
                    // when it is neither Integer.MAX_VALUE nor -1.
                    webTestResult.setCellIdString(null);
                    webTestResult.setPciString(null);
                    if (networkParamHolder.getCgi() != null && networkParamHolder.getCgi() != Integer.MAX_VALUE && networkParamHolder.getCgi() != -1) {
                        webTestResult.setENodeb(AppUtils.getCellIdComponentInt(networkParamHolder.getCgi(), "EnodeB", networkType));
                    }
                }


        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public final void setExternalIpDetails() {
        // Copies whatever externalIp holds now without fetching, so findExternalIp must have
        // finished earlier for a current value.
        webTestResult.setExternalIp(externalIp);
    }

    public final void setBatteryDetails() {
        try {
            // Registering a null receiver for the sticky battery broadcast returns the last
            // battery Intent without subscribing to updates.
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, filter);
            int batteryLevel = BatteryReader.getInstance().getLevel(batteryStatus);
            Integer batteryPercent = BatteryReader.getInstance().getBatteryPercent(batteryStatus);
            Float batteryTemp = BatteryReader.getInstance().getTemperature(batteryStatus);
            webTestResult.setBatteryStatus(BatteryReader.getInstance().getStatus(batteryStatus));
            // The numeric level is passed first, then setBatteryLevel is called again with a
            // percent string such as "85%" when a percent is available.
            webTestResult.setBatteryLevel(batteryLevel);
            if(batteryPercent!=null) {
                webTestResult.setBatteryLevel(batteryPercent +"%");
            }
            if(BatteryReader.getInstance().getVoltage(batteryStatus)!=null) {
                // The voltage is divided by 1000 before formatting, so 4200 becomes "4.2 V".
                webTestResult.setVoltage((BatteryReader.getInstance().getVoltage(batteryStatus)/1000.0F) + " V");
            }
            if(batteryTemp!=null) {
                // The temperature gets a " C" suffix as returned by BatteryReader, so 31.5 becomes
                // "31.5 C".
                webTestResult.setTemperature(batteryTemp +" C");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setDeviceIdentifiers() {
        try {
            String androidRelease = HardwareInfo.getInstance(context).getAndroidRelease();
            String manufacturer=null, deviceModel =null, imsi =null, imei =null;
            // IMEI and subscriber id are read only when the feature flag reports the phone
            // permission as granted; otherwise both are written as null.
            boolean phonePermission = FeatureFlags.getInstance().isPhonePermissionGranted();
            if(phonePermission) {
                imei=HardwareInfo.getInstance(context).getImei();
                imsi =HardwareInfo.getInstance(context).getSubscriberId();
            }
            else
            {
                WptLogger.logDebug(TAG,"permission denied when set imei imsi");
            }
            manufacturer = HardwareInfo.getInstance(context).getManufacturer();
            deviceModel = HardwareInfo.getInstance(context).getModel();

            webTestResult.setImei(imei);
            webTestResult.setImsi(imsi);
            webTestResult.setModel(deviceModel);
            webTestResult.setMake(manufacturer);
            webTestResult.setDeviceOS(androidRelease);
            // The memory figures in MB are cast to long, dropping any fraction.
            webTestResult.setFreeMem((long) HardwareInfo.getInstance(context).getAvailableMemoryMb());
            webTestResult.setTotalMem((long) HardwareInfo.getInstance(context).getTotalMemoryMb());
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final void setAppDetails() {
        try {
            // Version names of two packages are looked up by their fixed package names.
            String jioIpToolsVersion = AppUtils.getInstance(context).getPackageVersionName("com.jio.iptools");
            webTestResult.setWptVersion(jioIpToolsVersion);
            String nvEngineerVersion = AppUtils.getInstance(context).getPackageVersionName("com.welvador.nvengineer");
            webTestResult.setNvVersion(nvEngineerVersion);
            webTestResult.setThreshold(5);
            webTestResult.setTimeOut(20);

            // dataRoaming is unboxed here, so it must already be set by collect; a null value
            // throws and the catch skips the user details below.
            if(dataRoaming) {
                webTestResult.setIsDualSim("Yes");
            } else {
                webTestResult.setIsDualSim("No");
            }

            // User name and email are set only while a campaign login exists, using details
            // decrypted from the database.
            if (AppUtils.getInstance(context).isCampaignLoggedIn()) {
                GeoBondUserDetails details = DbController.getInstance(context).getDecryptedGeoBondUserDetails();

                //decrypted details
                webTestResult.setUserName(details.getUserName());
                // For a company name equal to "RIL" in any case, a fixed domain is appended to the
                // lowercased login id; otherwise the lowercased login id alone is the email.
                if(details.getCompanyName().equalsIgnoreCase("RIL")) {
                    String email = details.getUserData().getLoginId().toLowerCase()+"@corp.example";
                    webTestResult.setUserEmail(email);
                } else {
                    String email = details.getUserData().getLoginId().toLowerCase();
                    webTestResult.setUserEmail(email);
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

    }

    public final void applyWifiParams() {
        try {
            // fillWifiDetails returns the object that replaces webTestResult, so the set* calls
            // after this write into that returned object.
            if ("WiFi".equalsIgnoreCase(networkType)) {
                if (wifiParamUtils != null) {
                    webTestResult = wifiParamUtils.fillWifiDetails(webTestResult);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final void setRecipeSignals() {
        try {
            // Takes the aggregated signal values from RecipeCaptureUtil; a failure leaves all
            // signal fields unset.
            RecipeSignalParamHolder recipeSignalParams = RecipeCaptureUtil.getInstance(context).getRecipeParams();
            setSignalParams(recipeSignalParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setSignalParams(RecipeSignalParamHolder recipeSignalParams) {
        // A null holder writes nothing. networkType picks the group copied: LTE/NR SINR, RSRP,
        // RSRQ and RSSI; 3G RSCP, Ec/No and Ec/Io; 2G RX level and quality; or Wi-Fi SNR and RSSI,
        // and any other type writes nothing.
        if(recipeSignalParams!=null) {
            if("LTE".equalsIgnoreCase(networkType) || "NR".equalsIgnoreCase(networkType)) {
                webTestResult.setAvgSinr(recipeSignalParams.getAvgSinr());
                webTestResult.setMinSinr(recipeSignalParams.getMinSinr());
                webTestResult.setMaxSinr(recipeSignalParams.getMaxSinr());

                webTestResult.setAvgRsrp(recipeSignalParams.getAvgRsrp());
                webTestResult.setMinRsrp(recipeSignalParams.getMinRsrp());
                webTestResult.setMaxRsrp(recipeSignalParams.getMaxRsrp());

                webTestResult.setAvgRsrq(recipeSignalParams.getAvgRsrq());
                webTestResult.setMinRsrq(recipeSignalParams.getMinRsrq());
                webTestResult.setMaxRsrq(recipeSignalParams.getMaxRsrq());

                webTestResult.setAvgRssi(recipeSignalParams.getAvgRssi());
                webTestResult.setMinRssi(recipeSignalParams.getMinRssi());
                webTestResult.setMaxRssi(recipeSignalParams.getMaxRssi());
            } else if("3G".equalsIgnoreCase(networkType)) {

                webTestResult.setMinRscp(recipeSignalParams.getMinRscp());
                webTestResult.setMaxRscp(recipeSignalParams.getMaxRscp());
                webTestResult.setAvgRscp(recipeSignalParams.getAvgRscp());

                webTestResult.setMinEcNo(recipeSignalParams.getMinEcNo());
                webTestResult.setMaxEcNo(recipeSignalParams.getMaxEcNo());
                webTestResult.setAvgEcNo(recipeSignalParams.getAvgEcNo());

                webTestResult.setMinEcIo(recipeSignalParams.getMinEcIo());
                webTestResult.setMaxEcIo(recipeSignalParams.getMaxEcIo());
                webTestResult.setAvgEcIo(recipeSignalParams.getAvgEcIo());
            } else if("2G".equalsIgnoreCase(networkType)) {

                webTestResult.setMinRxLevel(recipeSignalParams.getMinRxLevel());
                webTestResult.setMaxRxLevel(recipeSignalParams.getMaxRxLevel());
                webTestResult.setAvgRxLevel(recipeSignalParams.getAvgRxLevel());

                webTestResult.setMinRxquality(recipeSignalParams.getMinRxQuality());
                webTestResult.setMaxRxquality(recipeSignalParams.getMaxRxQuality());
                webTestResult.setAvgRxquality(recipeSignalParams.getAvgRxQuality());
            } else if("WiFi".equalsIgnoreCase(networkType)) {
                webTestResult.setWifiAvgSnr(recipeSignalParams.getAvgSnr());
                webTestResult.setWifiMinSnr(recipeSignalParams.getMinSnr());
                webTestResult.setWifiMaxSnr(recipeSignalParams.getMaxSnr());

                webTestResult.setWifiAvgRssi(recipeSignalParams.getAvgWifiRssi());
                webTestResult.setWifiMinRssi(recipeSignalParams.getMinWifiRssi());
                webTestResult.setWifiMaxRssi(recipeSignalParams.getMaxWifiRssi());
            }
        }
    }

    public final void setWifiDetails(WifiParameterHolder wifiParams) {
        if(wifiParams!=null) {
            try {
                webTestResult.setWifiBSSID(wifiParams.getBssid());
                webTestResult.setWifiNetwork(wifiParams.getSsid());
                // When called from setNetworkDetails, this operator name is overwritten right
                // after by networkSubtype.
                webTestResult.setOperatorName(wifiParams.getSsid());

                if (wifiParams.getFrequency() != null) {
                    // Frequency gets a " MHz" suffix, so 2437 becomes "2437 MHz", and the band is
                    // stored as a string.
                    webTestResult.setFrequency(wifiParams.getFrequency() + " MHz");
                }
                if (wifiParams.getBand() != null) {
                    webTestResult.setWifiBand("" + wifiParams.getBand());
                }
                // The status reflects NetworkUtils connectivity at this moment, not a value from
                // the Wi-Fi holder.
                if (NetworkUtils.getInstance(context).isConnected()) {
                    webTestResult.setWifiConnectionStatus("Connected");
                } else {
                    webTestResult.setWifiConnectionStatus("Disconnected");
                }
                if (wifiParams.getInternalIp() != null) {
                    webTestResult.setWifiInternalIp(wifiParams.getInternalIp());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Polls until internet is available or the given time is reached.
     * @return 1 when connected, 0 on timeout.
     */
    public int waitForInternet(long endTime){
        // endTime is an absolute wall-clock time in epoch milliseconds; the loop checks repeatedly
        // until it passes, and an endTime already in the past returns 0 without checking.
        AppLogger.logDebug(TAG,"handleWaitForInternetDoInBackground()-->"+endTime);
        while (System.currentTimeMillis() < endTime) {
            if (NetworkUtils.getInstance(context).isInternetAvailable()) {
                AppLogger.logDebug(TAG,"handleWaitForInternetDoInBackground() internet connected going to resume test.");
                return 1;
            }
        }
        AppLogger.logDebug(TAG,"handleWaitForInternetDoInBackground() internet connection timeout.");
        return 0;
    }

    public AdHocTestHistory setFinalSignalParams(AdHocTestHistory adHocTestHistory){
        Log.d(TAG, "setFinalSignalParamsToAdHocTestHistory() START");
        // The first result's type decides the branch for the whole history: LTE and NR share one
        // averaging, 3G and 2G change nothing, and other types change nothing either. An empty
        // list throws on get(0), which is caught, and the history is returned unchanged.
        if(adHocTestHistory!=null){
            try {
                if (adHocTestHistory.getWebTestResultList().get(0).getNetworkType() != null) {
                    if (adHocTestHistory.getWebTestResultList().get(0).getNetworkType().equalsIgnoreCase("LTE")) {
                        adHocTestHistory = finalizeLteSignals(adHocTestHistory);
                    } else if (adHocTestHistory.getWebTestResultList().get(0).getNetworkType().equalsIgnoreCase("NR")) {
                        adHocTestHistory = finalizeLteSignals(adHocTestHistory);
                    }else if(adHocTestHistory.getWebTestResultList().get(0).getNetworkType().equalsIgnoreCase("3G") || adHocTestHistory.getWebTestResultList().get(0).getNetworkType().equalsIgnoreCase("2G") ) {
                        // no final parameters for 3G and 2G
                    }else if(adHocTestHistory.getWebTestResultList().get(0).getNetworkType().equalsIgnoreCase("WiFi")) {
                        adHocTestHistory = finalizeWifiSignals(adHocTestHistory);
                    }
                }
            }catch(Exception e){
                AppLogger.logDebug(TAG, "setFinalSignalParamsToAdHocTestHistory Exception: " + e.getMessage());
            }
        }
        Log.d(TAG, "setFinalSignalParamsToAdHocTestHistory() END");
        return adHocTestHistory;
    }

    public final AdHocTestHistory finalizeLteSignals(AdHocTestHistory adHocTestHistory) {
        Log.d(TAG, "calculateFinalLTESignalParameters() START");
        try {
            // Only non-null per-test averages are collected, so a result missing a value doesn't
            // count toward that metric, and a metric with no values keeps its earlier final value.
            if (adHocTestHistory.getWebTestResultList() != null && !adHocTestHistory.getWebTestResultList().isEmpty() && adHocTestHistory.getWebTestResultList().size() > 0) {
                ArrayList<Double> sinrList = new ArrayList<>();
                ArrayList<Integer> rsrpList = new ArrayList<>();
                ArrayList<Integer> rsrqList = new ArrayList<>();
                ArrayList<Integer> rssiList = new ArrayList<>();

                for (int i = 0; i < adHocTestHistory.getWebTestResultList().size(); i++) {
                    if (adHocTestHistory.getWebTestResultList().get(i).getAvgRsrp() != null) {
                        rsrpList.add(adHocTestHistory.getWebTestResultList().get(i).getAvgRsrp());
                    }
                    if (adHocTestHistory.getWebTestResultList().get(i).getAvgRsrq() != null) {
                        rsrqList.add(adHocTestHistory.getWebTestResultList().get(i).getAvgRsrq());
                    }
                    if (adHocTestHistory.getWebTestResultList().get(i).getAvgRssi() != null) {
                        rssiList.add(adHocTestHistory.getWebTestResultList().get(i).getAvgRssi());
                    }
                    if (adHocTestHistory.getWebTestResultList().get(i).getAvgSinr() != null) {
                        sinrList.add(adHocTestHistory.getWebTestResultList().get(i).getAvgSinr());
                    }
                }
                if (sinrList.size() != 0) {
                    // The mean is rounded to two decimals through a US-locale string so the '.'
                    // separator parses back, so 12.346 becomes 12.35; a NaN mean is not stored.
                    Double average = AppUtils.getAverage(sinrList);
                    if (average != null && !average.isNaN()) {
                        adHocTestHistory.setFinalAvgSinr(Double.valueOf(String.format(Locale.US, "%.2f", average)));
                    }
                }
                if (rsrpList.size() != 0) {
                    // Integer metrics use AppUtils.averageInteger, which decides the rounding.
                    adHocTestHistory.setFinalAvgRsrp(AppUtils.averageInteger(rsrpList));
                }
                if (rsrqList.size() != 0) {
                    adHocTestHistory.setFinalAvgRsrq(AppUtils.averageInteger(rsrqList));
                }
                if (rssiList.size() != 0) {
                    adHocTestHistory.setFinalAvgRssi(AppUtils.averageInteger(rssiList));
                }
            }
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "calculateFinalLTESignalParameters Exception: " + e.getMessage());
        }
        Log.d(TAG, "calculateFinalLTESignalParameters() END");
        return adHocTestHistory;
    }

    public final AdHocTestHistory finalizeWifiSignals(AdHocTestHistory adHocTestHistory) {
        Log.d(TAG, "calculateFinalLTESignalParameters() START");
        try {
            // Averages each result's non-null Wi-Fi SNR and RSSI averages into the history's final
            // Wi-Fi fields; a metric with no values is left as it was.
            if (adHocTestHistory.getWebTestResultList() != null && !adHocTestHistory.getWebTestResultList().isEmpty() && adHocTestHistory.getWebTestResultList().size() > 0) {
                ArrayList<Integer> snrList = new ArrayList<>();
                ArrayList<Integer> rssiList = new ArrayList<>();

                for (int i = 0; i < adHocTestHistory.getWebTestResultList().size(); i++) {
                    if (adHocTestHistory.getWebTestResultList().get(i).getWifiAvgRssi() != null) {
                        rssiList.add(adHocTestHistory.getWebTestResultList().get(i).getWifiAvgRssi());
                    }
                    if (adHocTestHistory.getWebTestResultList().get(i).getWifiAvgSnr() != null) {
                        snrList.add(adHocTestHistory.getWebTestResultList().get(i).getWifiAvgSnr());
                    }
                }
                if (snrList.size() != 0) {
                    adHocTestHistory.setWifiFinalAvgSnr(AppUtils.averageInteger(snrList));
                }
                if (rssiList.size() != 0) {
                    adHocTestHistory.setWifiFinalAvgRssi(AppUtils.averageInteger(rssiList));

                }

            }
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "calculateFinalLTESignalParameters Exception: " + e.getMessage());
        }
        Log.d(TAG, "calculateFinalLTESignalParameters() END");
        return adHocTestHistory;
    }
}
