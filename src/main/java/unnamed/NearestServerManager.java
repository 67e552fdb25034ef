/*
 * Chooses the speed-test server and keeps its settings. selectServer reads the network type and
 * operator and records the server type in shared preferences. It then calls fetchNearestServer,
 * which posts coordinates, cell ID and MNC to a lookup endpoint. A usable JSON answer is parsed
 * with Gson, its coordinates are saved, and setServerUrls writes host, ping host, image URL, city
 * and location index into static SpeedTestEngine fields. setDefaultServer and setServer fill the
 * same fields from given values. All state lives in static fields and in several multi-process
 * preference files, read and written through the shared static context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.gson.Gson;
import com.welvador.passivesdk.holders.NearestServerHolder;
import com.welvador.passivesdk.holders.SdkNetworkParamHolder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class NearestServerManager {

    /**
     * Set by getInstance on its first call only; the public constructor can also be called
     * directly, which replaces the static context without touching this field.
     */
    public static NearestServerManager instance;
    /**
     * Used by every preference read and write in this class; each constructor call overwrites it,
     * so the most recently constructed instance decides which context they use.
     */
    public static Context context;
    public static final String TAG = "o0";
    /**
     * Holds the last parsed lookup answer even when it lacks the fields needed to switch servers,
     * because it is assigned before those checks run.
     */
    public NearestServerHolder nearestServer;
    /**
     * Becomes true only when an answer with DNS name and location was applied; an empty answer or
     * any exception clears it, and an answer missing fields leaves it as it was.
     */
    public static Boolean isNearestServerFound = false;
    public static int retryCount = 0;
    public static int maxRetryCount;
    public static Boolean isNearestServerReady = false;
    public static String selectedTestType = "Quick Test";
    public static long speedTestEndTimeMillis = 0;
    /** The default servers of the configuration (ConfigLoader), host:port or null. */
    public static String primaryConfig;
    public static String secondaryConfig;

    /**
     * Sample standard deviation around the given mean: null entries are skipped, n counts the rest
     * and the sum of squares is divided by n - 1. A null or empty array, or fewer than two
     * non-null entries, gives 0.0. Example: {1.0, null, 3.0} with mean 2.0 gives squares 1 and 1,
     * n = 2, sqrt(2 / 1) ≈ 1.414.
     */
    public static Double standardDeviation(Double[] array, Double xbar) {
        int n;
        Double sum = 0.0;
        Double stdDeviation = 0.0;

        if (array != null && array.length > 0) {
            int cnt = 0;
            for (int i = 0; i < array.length; i++) {
                if (array[i] != null) {
                    sum += Math.pow(array[i] - xbar, 2);
                    cnt++;
                }
            }
            n = cnt;
            if (n > 1) stdDeviation = Math.sqrt(sum / (n - 1));
        }

        return stdDeviation;
    }

    public NearestServerManager(Context inputContext) {
        context = inputContext;
    }

    /**
     * Lazy and unsynchronised; once the instance exists, the ctx argument of later calls is
     * ignored.
     */
    public static NearestServerManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new NearestServerManager(ctx);
        }

        return instance;
    }

    /**
     * True when a saved end time exists and fewer than Constants.speedTestIntervalMinutes whole
     * minutes have passed since it. The difference is truncated to minutes, so with an interval of
     * 2, an end 119 seconds ago counts as 1 minute and is recent. An end time in the future gives
     * negative minutes and also counts as recent; no saved time gives false.
     */
    public Boolean isRecentSpeedTestDone() {
        Boolean isRecentSpeedTestDone = false;
        Long endTime = getSpeedTestEndTime();
        if (endTime != null) {
            Long startTime = new Date().getTime();
            Long elapsedTime = TimeUnit.MILLISECONDS.toMinutes(startTime - endTime);
            if ((elapsedTime != null) && (elapsedTime < Constants.speedTestIntervalMinutes)) {
                isRecentSpeedTestDone = true;
            }
        }
        return isRecentSpeedTestDone;
    }

    /**
     * Stores the coordinates as strings in Settings, where getPreviousLatitude and
     * getPreviousLongitude read them back; String.valueOf turns a null argument into the text
     * "null".
     */
    public final void saveLastLocation(Double latitude, Double longitude) {
        SharedPreferences mPreferences = context.getSharedPreferences("Settings", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor myPrefEditor2 = mPreferences.edit();
        String prevLat = String.valueOf(latitude);
        String prevLong = String.valueOf(longitude);

        myPrefEditor2.putString("key_previous_lat", prevLat);
        myPrefEditor2.putString("key_previous_long", prevLong);
        // commit writes synchronously, so the values are persisted before the method returns.
        myPrefEditor2.commit();
    }

    // save lat lng
    public void saveLatLong(Float currentLatitude, Float currentLongitude) {
        // Uses a separate file from saveLastLocation, so coordinates are kept twice, as strings
        // and as floats; the keys must be matched exactly, spelling included. A null argument
        // throws NullPointerException when unboxed for putFloat.
        final SharedPreferences mPreferences = context.getSharedPreferences("latlongPreference", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putFloat("lattitude", currentLatitude);
        editor.putFloat("longitude", currentLongitude);
        editor.commit();
    }

    /**
     * Derives every engine endpoint from one base host. For base "host1", the server host is
     * "host1:90", the ping host stays "host1", and the image URL is http, the host, port 90 and
     * /assets/joker.jpg: the same URL isServerReachable probes. locationIndex is stored as given,
     * possibly null.
     */
    public void setServerUrls(String baseUrl, String servName, String locationIndex) {
        String SPEED_TEST_SERVER_IP_WITH_PORT = baseUrl + ":90";
        String HTTP_PING_HOST = baseUrl;
        String HOST_URL = "http://" + baseUrl + ":90/assets/joker.jpg";
        String CITY = servName;

        SpeedTestEngine.serverHost = SPEED_TEST_SERVER_IP_WITH_PORT;
        SpeedTestEngine.pingHost = HTTP_PING_HOST;
        SpeedTestEngine.hostUrl = HOST_URL;
        SpeedTestEngine.serverCity = CITY;
        SpeedTestEngine.locationIndex = locationIndex;

    }
    /**
     * Logs the inputs, then applies either the fixed consumer-server values or the passed ones,
     * and in both cases saves the coordinates used through saveLatLong. In the else branch
     * latitude and longitude must be non-null, since floatValue is called on them. The closing log
     * prints the passed arguments even when fixed values were applied.
     */
    public void setDefaultServer(String whichServer,String IP_WITH_PORT, String HTTP_PING_HOST, String HOST_URL, String CITY, Double latitude, Double longitude) {
        SdkLogger.log(TAG, "inside setDefaultIp :  which server "+whichServer+"  ipWithPort "+IP_WITH_PORT+"  httpPingHOst "+HTTP_PING_HOST
                +"  hostUrl "+HOST_URL+"  city "+CITY+"  latitude "+latitude+"  longitude "+longitude,context);

        // For ConsumerServer, the passed endpoint values and coordinates are ignored in favour of
        // fixed ones and the default coordinates from Constants. Neither branch touches
        // locationIndex.
        if("ConsumerServer".equalsIgnoreCase(whichServer)) {
            SdkLogger.log(TAG, "Consumer server came ipwithport v4 "+IP_WITH_PORT,context);
            SpeedTestEngine.serverHost = "speedtest-server.example:90";
            SpeedTestEngine.pingHost = "speedtest-server.example:90";
            SpeedTestEngine.hostUrl = "http://speedtest-server.example:90/assets/joker.jpg";
            SpeedTestEngine.serverCity = "Mumbai";
            saveLatLong(Constants.defaultLatitude.floatValue(), Constants.defaultLongitude.floatValue());
        } else {


            SpeedTestEngine.serverHost = IP_WITH_PORT;
            SpeedTestEngine.pingHost = HTTP_PING_HOST;
            SpeedTestEngine.hostUrl = HOST_URL;
            SpeedTestEngine.serverCity = CITY;
            saveLatLong(latitude.floatValue(), longitude.floatValue());
        }

        SdkLogger.log(TAG, "IP_WITH_PORT :" + IP_WITH_PORT + "\n HTTP_PING_HOST: " + HTTP_PING_HOST + "\nHOST_URL: " + HOST_URL + "\nCITY :" + CITY +
                "\nLatitude :" + latitude + "\nLongitude :" + longitude,context);
    }

    /**
     * Records the server type for the current network and runs one lookup for it;
     * getSavedServerType later reads back the recorded type. Any exception or error, including a
     * null parameter holder, is swallowed, and then no lookup happens.
     */
    public void selectServer(boolean forceRefresh) {
        long mills=System.currentTimeMillis();
        try {
            String networkType = NetworkInfoCollector.getInstance(context).getCurrentNetworkType();
            SdkNetworkParamHolder netParamHolder = NetworkParamProvider.getInstance(context).getNetworkParameters(networkType, forceRefresh, false);
            String operatorName = netParamHolder.getOperatorName();
            String urlType = "";
            // DriveServer needs an LTE or NR type (case-insensitive) or a type containing "5G"
            // (case-sensitive), plus an operator name containing the fixed substring. A null
            // network type or operator falls to ConsumerServer.
            if (networkType != null && (networkType.equalsIgnoreCase("LTE") || networkType.equalsIgnoreCase("NR") || networkType.contains("5G")) && operatorName != null && operatorName.toLowerCase().contains("jio")) {
                setJioNetwork();
                urlType = "DriveServer";
            } else {
                setNonJioNetwork();
                urlType = "ConsumerServer";
            }
            fetchNearestServer(urlType);
        } catch (Exception | Error e) {
            // failures while selecting the server are ignored
        }
    }

    //Call this method for checking server is reachable or not
    public boolean isServerReachable(String host) {


        // host must be a bare name without scheme or port, since both are added here.
        String sUrl = "http://" + host + ":90/assets/joker.jpg";

        HttpURLConnection con = null;
        try {
            URL url = new URL(sUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(20000);

            // getResponseCode sends the request (GET by default) and waits up to 20 seconds to
            // connect. Only status 200 returns true; any other status or any exception falls
            // through to false.
            int responseCode = con.getResponseCode();

            if (responseCode == 200) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early true return, so the connection is always
            // released.
            if (con != null) {
                con.disconnect();
            }
        }

        return false;

    }

    /**
     * Returns the saved end time in milliseconds, or null when the key is absent; -1 is the absent
     * marker, so a stored -1 also reads as null.
     */
    public Long getSpeedTestEndTime() {
        Long endTime = null;
        SharedPreferences mPreferences = context.getSharedPreferences("Settings", Context.MODE_MULTI_PROCESS);
        Long endTimeMilli = mPreferences.getLong("key_2min_speedtest_endTime", -1);
        if (endTimeMilli != -1) {
            endTime = endTimeMilli;
        }
        return endTime;
    }


    /**
     * Sends one lookup request and applies its answer. Coordinates come from the last tracked
     * location when there is one; otherwise saved ones, and failing that zeros. Cell ID and MNC
     * are sent with every request; both are null when no network parameters are available.
     */
    public final void fetchNearestServer(String urlType) {
        try {
            Location lastLocation = SdkLocationTracker.getInstance(context).getLastLocation();
            SdkNetworkParamHolder netParamHolder = NetworkParamProvider.getInstance(context).getNetworkParams();
            String response = null;
            String nearestServerCellID;
            String nearestServerMNC;
            if (netParamHolder != null) {
                nearestServerCellID = String.valueOf(netParamHolder.getCellId());
                nearestServerMNC = String.valueOf(netParamHolder.getMnc());
            } else {
                nearestServerCellID = null;
                nearestServerMNC = null;
            }
            // Any urlType other than ConsumerServer, including null, selects the drive-server
            // endpoint.
            String urlServer = "ConsumerServer".equalsIgnoreCase(urlType)
                    ? "https://speedserver.example/nvelocity/rest/speedServer/getConsumerServerAuth"
                    : "https://speedserver.example/nvelocity/rest/speedServer/getDriveServerAuth";
            SdkLogger.log(TAG, "Nearest server call url" + urlServer,context);
            if (lastLocation == null) {
                String prevLatitude = getPreviousLatitude();
                String prevLongitude = getPreviousLongitude();
                SdkLogger.log(TAG, "Nearest server Latitude " + prevLatitude + " longitude " + prevLongitude,context);
                // Saved coordinates are used only when parameters exist and a network type is
                // known and is not LTE. Example: no location, saved coordinates present, type LTE
                // gives the else branch, which sends "0" and "0" and records the source as Cell
                // ID.
                if (prevLatitude != null && prevLongitude != null && netParamHolder != null && netParamHolder.getNetworkType() != null && !netParamHolder.getNetworkType().equalsIgnoreCase("LTE")) {
                    saveNearestServerSource("Location");
                    response = new HttpClient(context).postRequest(urlServer,
                            prevLatitude, prevLongitude, nearestServerCellID, nearestServerMNC);
                } else {
                    String nearestServerLatString = String.valueOf(0);
                    String nearestServerLongString = String.valueOf(0);
                    if (nearestServerLatString != null && nearestServerLongString != null) {
                        // Zero coordinates are recorded as Cell ID only on LTE; with no parameters
                        // or another type the source is still Location.
                        if (netParamHolder != null && netParamHolder.getNetworkType() != null && netParamHolder.getNetworkType().equalsIgnoreCase("LTE")) {
                            //called for cell id
                            saveNearestServerSource("Cell ID");
                        } else {
                            saveNearestServerSource("Location");
                        }
                        response = new HttpClient(context).postRequest(urlServer,
                                nearestServerLatString, nearestServerLongString, nearestServerCellID, nearestServerMNC);
                    }
                }
            } else {
                saveNearestServerSource("Location");
                String nearestServerLatString = String.valueOf(lastLocation.getLatitude());
                String nearestServerLongString = String.valueOf(lastLocation.getLongitude());
                response = new HttpClient(context).postRequest(urlServer,
                        nearestServerLatString, nearestServerLongString, nearestServerCellID, nearestServerMNC);
            }

            if (response != null) {
                // Trimming first means a whitespace-only answer counts as empty and clears both
                // flags below.
                response = response.trim();
            }
            if (response != null && !response.isEmpty()) {
                SdkLogger.log("NearServer", "inside Response: " + response,context);
                // A malformed answer makes Gson throw a runtime exception, which the outer catch
                // handles by clearing both flags.
                NearestServerHolder serverHolder = new Gson().fromJson(response, NearestServerHolder.class);
                nearestServer = serverHolder;
                // The server is switched only when IP, host URL, DNS name and location are all
                // present. The DNS name, not the IP, becomes the base host for setServerUrls.
                if (serverHolder != null && serverHolder.getIp() != null && nearestServer.getHostUrl() != null) {
                    SdkLogger.log("NearServer", " nearest server ip and location  " + nearestServer.getIp() + nearestServer.getLocation(), context);
                    SdkLogger.log("NearServer", " nearest server ip networkType  " + (netParamHolder != null ? netParamHolder.getNetworkType() : null), context);
                    if (nearestServer.getDns() != null && nearestServer.getLocation() != null) {
                        SdkLogger.log("NearServer", "inside nearest server getTp and location : " + response,context);
                        String tp = nearestServer.getDns() != null ? nearestServer.getDns() : "";

                        //saving the last location (lat, long) in settings
                        saveLastLocation(nearestServer.getLatitude(), nearestServer.getLongitude());

                        //save the lat long in latlongpreference
                        saveLatLong(nearestServer.getLatitude().floatValue(), nearestServer.getLongitude().floatValue());

                        setServerUrls(tp, nearestServer.getLocation(), nearestServer.getLocationIndex());

                        isNearestServerFound = true;
                    } else {
                        SdkLogger.log("NearServer", " nearest server ip else condition location ",context);
                    }
                }
            } else {
                SdkLogger.log("Nearest Server", "nearestServer:  false condition ",context);
                // A null or empty answer clears both flags, while an answer missing fields only
                // logs and leaves them unchanged.
                isNearestServerFound = isNearestServerReady = false;
            }
        } catch (Exception e) {
            isNearestServerFound = isNearestServerReady = false;
            e.printStackTrace();
        }
    }

    /**
     * Maps the two booleans written by the type setters back to a type name; DriveServer is
     * checked first. Null means no type has been recorded in this file yet.
     */
    public String getSavedServerType() {
        SharedPreferences preferences = context.getSharedPreferences("jioNonJioPreferenes", Context.MODE_MULTI_PROCESS);

        boolean jio = preferences.getBoolean("jio", false);
        boolean nonjio = preferences.getBoolean("nonJio", false);
        String selectedServer = null;
        if (jio) {
            selectedServer = "DriveServer";
        } else if (nonjio) {
            selectedServer = "ConsumerServer";
        }
        return selectedServer;
    }

    /**
     * Overwrites the single nearestServerFrom value. fetchNearestServer calls it before each
     * request, so it reflects the attempted source even when the request fails.
     */
    public void saveNearestServerSource(String source) {
        SharedPreferences mPreferences = context.getSharedPreferences("UEDetailsPreference", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor myPrefEditor2 = mPreferences.edit();
        myPrefEditor2.putString("nearestServerFrom", source);
        myPrefEditor2.commit();
    }

    /**
     * Returns the raw string saved by saveLastLocation, or null when none exists; it is not
     * parsed, so it may be the text "null" and is sent as it is.
     */
    public final String getPreviousLatitude() {
        SharedPreferences mPreferences = context.getSharedPreferences("Settings", Context.MODE_MULTI_PROCESS);
        String prevLastLatitude = mPreferences.getString("key_previous_lat", null);
        return prevLastLatitude;
    }

    public final String getPreviousLongitude() {
        SharedPreferences mPreferences = context.getSharedPreferences("Settings", Context.MODE_MULTI_PROCESS);
        String prevLastLongitude = mPreferences.getString("key_previous_long", null);
        return prevLastLongitude;
    }

    /**
     * Writes both flags on every call, so exactly one of them is true afterwards and
     * getSavedServerType stays unambiguous.
     */
    public void setJioNetwork() {
        SharedPreferences mPreferences = context.getSharedPreferences("jioNonJioPreferenes", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor myPrefEditor2 = mPreferences.edit();
        myPrefEditor2.putBoolean("jio", true);
        myPrefEditor2.putBoolean("nonJio", false);
        myPrefEditor2.commit();
    }

    /**
     * Mirror of the drive-server setter, with the flags swapped.
     */
    public void setNonJioNetwork() {
        SharedPreferences mPreferences = context.getSharedPreferences("jioNonJioPreferenes", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor myPrefEditor2 = mPreferences.edit();
        myPrefEditor2.putBoolean("nonJio", true);
        myPrefEditor2.putBoolean("jio", false);
        myPrefEditor2.commit();
    }

    /**
     * Sets a default server as setDefaultServer does, with the paths of its transfers instead of
     * its coordinates; an engine that already exists gets the new transfer addresses.
     */
    public void setServer(String whichServer, String ipWithPort, String httpPingHost, String hostUrl, String city, String downloadPath, String uploadPath) {
        // The static host fields change even when no engine exists yet.
        SdkLogger.log(TAG, "setServer " + whichServer + " " + ipWithPort + " " + city, context);
        SpeedTestEngine.serverHost = ipWithPort;
        SpeedTestEngine.pingHost = httpPingHost;
        SpeedTestEngine.hostUrl = hostUrl;
        SpeedTestEngine.serverCity = city;
        // Transfer URLs are rebuilt only on an existing engine. The paths are appended straight
        // after host and port with no separator added, so host1:90 with /dl gives http, then
        // host1:90/dl.
        if (SpeedTestEngine.instance != null) {
            SpeedTestEngine.instance.downloadChunkUrl = "http://" + ipWithPort + downloadPath;
            SpeedTestEngine.instance.uploadUrl = "http://" + ipWithPort + uploadPath;
            SpeedTestEngine.instance.testImageUrl = hostUrl;
        }
    }

    /** A last location was saved with an earlier server answer. */
    public Boolean isLastLocationAllowed() {
        // Checks only that both saved strings exist, not that they parse as numbers.
        return getPreviousLatitude() != null && getPreviousLongitude() != null;
    }
}
