/*
 * Collects the device's network state for the rest of the app: the kind of connection (Wi-Fi or
 * mobile, and which mobile generation), cell identity values, Wi-Fi details and scan lists, IP
 * addresses, and the location and airplane-mode settings. A single lazily created instance,
 * reached through getInstance, holds the telephony, Wi-Fi and connectivity managers obtained from
 * the context current when it was built. A static context field is overwritten on every
 * getInstance call, and many methods read it. Mobile network types come from SignalMonitor first
 * and from the TelephonyManager when SignalMonitor reports -1. Several methods turn that numeric
 * type into a {class, name} pair such as {"LTE","LTE"} or {"2G","EDGE"}. Many methods catch
 * Exception and Error, log them, and return a fixed default such as "NONE", 0, null or false, and
 * the trailing methods mostly forward to the ones above.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.welvador.nvcommonutil.bean.WifiScanHolder;
import com.welvador.nvcommonutil.bean.WifiScanList;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.conn.util.InetAddressUtils;
import androidx.core.content.PermissionChecker;

/**
 * Callers should go through getInstance so that the static context is set before the constructor
 * runs. Constructing the class while context is null fails inside the constructor's try block and
 * leaves every manager field null.
 */
public class NetworkUtils {

    /**
     * The one shared instance; getInstance creates it on first use and never replaces it.
     */
    public static NetworkUtils instance;
    /**
     * Read by most methods. getInstance overwrites it on every call, so it holds the latest
     * context passed in, while the manager fields stay bound to whichever context was current when
     * the instance was built.
     */
    public static Context context;
    public static final String TAG = "gq0" ;

    /**
     * Obtained once in the constructor and read by getCurrentBssid. Several other methods fetch a
     * fresh ConnectivityManager from context on each call instead.
     */
    public ConnectivityManager connectivityManager;

    public boolean initialized = false;

    /**
     * Stays null if the constructor failed. isNetworkRoaming, getCellInfo and getSignalStrength
     * test for null; other methods call it directly and rely on their own catch blocks, if they
     * have them.
     */
    public TelephonyManager telephonyManager = null;
    /**
     * getWifiFrequency returns null while this is null. getWifiSsid, getWifiScanListJson and
     * getConnectedScanResult use freshly fetched managers instead.
     */
    public WifiManager wifiManager = null;
    /**
     * Cached network class, the first element of getNetworkTypeNames, such as "LTE", "NR", "3G",
     * "2G", "WiFi" or "NONE". It is set at construction and changed only by refreshNetwork and
     * updateNetworkState, so getLtePci sees the class as of the last of those calls.
     */
    public String networkType;

    /**
     * The assignment order matters: telephonyManager must be set before getNetworkTypeNames runs,
     * because that method falls back to telephonyManager.getNetworkType() when SignalMonitor
     * reports -1. If context is null, the first getSystemService throws and the error is logged,
     * leaving all managers and networkType null.
     */
    public NetworkUtils() {
        try {
            telephonyManager = ( TelephonyManager )context.getSystemService( Context.TELEPHONY_SERVICE );
            wifiManager = ( WifiManager )context.getSystemService( Context.WIFI_SERVICE );
            connectivityManager = ( ConnectivityManager )context.getSystemService( Context.CONNECTIVITY_SERVICE );
            networkType = getNetworkTypeNames()[0];
        } catch ( Exception e ) {
            AppLogger.error( TAG, "Exception: NetworkUtil() :" + e.getMessage() );
        } catch ( Error e ) {
            AppLogger.error( TAG, "Error: NetworkUtil() :" + e.getMessage() );
        }
    }

    /** Reads the network class again into networkType, which getLtePci compares against. */
    public void refreshNetwork( Context inContext ) {
        networkType = getNetworkTypeNames()[0];
    }

    /**
     * Returns the PCI of the first reported cell when the current network is LTE.
     *
     * @return PCI, or 0 if unavailable
     */
    public int getLtePci() {
        // Only the first entry of the cell list is examined, and only when the cached networkType
        // equals "LTE" in any letter case. A different cached class, an empty or null cell list,
        // or a first entry of another cell type all give 0.
        int pci = 0;

        if ( networkType.equalsIgnoreCase( "LTE" ) ) {
            List<CellInfo> cellInfo = telephonyManager.getAllCellInfo();
            if ( cellInfo != null && cellInfo.size() > 0 ) {
                CellInfo cellinfo = cellInfo.get( 0 );
                if ( cellinfo instanceof CellInfoLte ) {
                    CellInfoLte cellInfoLte = null;
                    try {
                        // The cell list is fetched a second time for the cast. If that second list
                        // is empty, or its first entry is no longer LTE, the exception is printed
                        // and the PCI stays 0.
                        cellInfoLte = ( CellInfoLte )telephonyManager.getAllCellInfo().get( 0 );
                    } catch ( Exception exception ) {
                        exception.printStackTrace();
                    }
                    if ( cellInfoLte != null ) {
                        pci = cellInfoLte.getCellIdentity().getPci();
                    }
                }
            }
        }
        return pci;
    }

    @SuppressLint( "NewApi" )
    public int getWcdmaPsc( String globalNetworkProvider ) {
        // The value is read only when the cell chosen by getCellInfo is WCDMA. No cell, or any
        // other cell type, gives 0. On Android Q and later, getCellInfo returns SignalMonitor's
        // cell whenever it has one, whatever provider string is passed.
        int psc = 0;
        CellInfo cellInfo = getCellInfo( globalNetworkProvider );
        if ( cellInfo != null ) {
            if ( cellInfo instanceof CellInfoWcdma ) {
                psc = ( ( CellInfoWcdma )cellInfo ).getCellIdentity().getPsc();
            }
        }
        return psc;
    }

    /**
     * Returns "-" for values whose decimal text is shorter than five characters, for digit pairs
     * that match no branch, and on any failure.
     */
    public String getBandFromCgiValue( int cgi ) {
        String band = "-";
        try {
            if ( Integer.toString( cgi ).length() < 5 ) {
            } else {
                // Worked example: cgi 12345 becomes hex "3039". The second-last character '3'
                // gives 3 and the last character '9' gives 9, so the result is "850". Any value
                // with at least five decimal digits has at least four hex digits, so both index
                // reads stay in range.
                String hexCGI = Integer.toHexString( cgi );
                Log.d( "band", "hexCGI : " + hexCGI );
                char[] charArray = hexCGI.toCharArray();

                char secondLastNumber = charArray[charArray.length - 2];
                char lastNumber = charArray[charArray.length - 1];
                // Character.getNumericValue gives 10 to 15 for the hex letters a to f, and those
                // values match none of the branches below, leaving "-".
                int lastNumberInt = Character.getNumericValue( lastNumber );
                int secondLastNumberInt = Character.getNumericValue( secondLastNumber );

                // && binds tighter than ||, so this reads as (second-last 0 and last 1) or
                // second-last 1. For example, 65793 is hex "10101" and ends in "01", so it gives
                // "2300", while an ending of "00" or "02" gives "-".
                if ( secondLastNumberInt == 0 && lastNumberInt == 1 || secondLastNumberInt == 1 ) {
                    band = "2300";
                } else if ( secondLastNumberInt == 2 ) {
                    band = "1800";
                } else if ( secondLastNumberInt == 3 ) {
                    band = "850";
                } else if ( secondLastNumberInt == 4 || secondLastNumberInt == 5 ) {
                    // A second-last hex digit of 4 or 5 gives "invalid_band". Digits 6 to 9 and
                    // the letters a to f keep the default "-".
                    band = "invalid_band";
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return band;
    }

    /**
     * Finds the connected access point among the scan results by exact, case-sensitive BSSID
     * equality, then classifies its capabilities string. A connected network missing from the
     * results, a null scan list (the exception is caught) and an open network all return the same
     * "SECURITY_NONE".
     */
    public String getWifiSecurityType( Context inContext ) {
        WifiManager wifi;
        try {
            ScanResult connectedWifiNetwork = null;
            wifi = ( WifiManager )inContext.getSystemService( Context.WIFI_SERVICE );
            WifiInfo connectedAPInfo = wifi.getConnectionInfo();
            List<ScanResult> listScanResults = wifi.getScanResults();
            for ( ScanResult scanResult : listScanResults ) {
                if ( scanResult.BSSID != null ) {
                    if ( scanResult.BSSID.equals( connectedAPInfo.getBSSID() ) ) {
                        connectedWifiNetwork = scanResult;
                        break;
                    }
                }

            }
            if ( connectedWifiNetwork != null ) {
                // The order of the checks decides mixed cases: WEP beats everything else, and a
                // capabilities string containing both PSK and EAP is reported as "PSK".
                if ( connectedWifiNetwork.capabilities.contains( "WEP" ) ) {
                    return "WEP";
                } else if ( connectedWifiNetwork.capabilities.contains( "PSK" ) ) {
                    return "PSK";
                } else if ( connectedWifiNetwork.capabilities.contains( "EAP" ) ) {
                    return "EAP";
                } else {
                    return "SECURITY_NONE";
                }
            } else {
                return "SECURITY_NONE";
            }

        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: getSecurityType() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: getSecurityType() :" + ex.getMessage() );
        }

        return "SECURITY_NONE";
    }

    /**
     * Uses the same check order as getWifiSecurityType on a given scan result. For example,
     * "[WPA2-PSK-CCMP][ESS]" gives "PSK", and a null result gives "SECURITY_NONE".
     */
    public String getSecurityTypeFromScanResult( ScanResult connectedSSID ) {
        if ( connectedSSID != null ) {
            if ( connectedSSID.capabilities.contains( "WEP" ) ) {
                return "WEP";
            } else if ( connectedSSID.capabilities.contains( "PSK" ) ) {
                return "PSK";
            } else if ( connectedSSID.capabilities.contains( "EAP" ) ) {
                return "EAP";
            } else {
                return "SECURITY_NONE";
            }
        } else {
            return "SECURITY_NONE";
        }
    }

    /**
     * Method to get network type names : ex. LTE, 3G
     */
    public String[] getSimNetworkType() {
        // Returns {class, name}, like getNetworkTypeNames. Unlike that method, it never checks
        // Wi-Fi, so it reports the mobile type even while Wi-Fi is connected.
        String earfcn = "NONE";
        String networkTypeName = "LTE";
        try {
            int networkType = SignalMonitor.getInstance( context ).getNetworkType();
            FileLogger.logDebug( TAG, "dataNetwork:" + networkType, context );
            if ( networkType == -1 ) {
                networkType = telephonyManager.getNetworkType();
            }

            // "3G" is the class for every case that does not overwrite it. For example, 8 gives
            // {"3G","HSDPA"} and 3 gives {"3G","UMTS"}.
            earfcn = "3G";
            // The values 20, 23 and 24 are all reported as {"NR","5G"}.
            if ( networkType == 20 || networkType == 23 || networkType == 24 ) {
                networkTypeName = "5G";
                earfcn = "NR";
            } else {
                switch ( networkType ) {
                    case 6 :
                        networkTypeName = "EVDO rev. A";/* EVDO_A */
                        break;
                    case 12 :
                        networkTypeName = "EVDO rev. B";/* EVDO_B */
                        break;
                    case 5 :
                        networkTypeName = "EVDO rev. 0";/* EVDO_0 */
                        break;
                    case 14 :
                        networkTypeName = "eHRPD";/* EHRPD */
                        break;
                    case 10 :
                        networkTypeName = "HSPA";/* HSPA */
                        break;
                    case 15 :
                        networkTypeName = "HSPA+";/* HSPAP */
                        break;
                    case 9 :
                        networkTypeName = "HSUPA";/* HSUPA */
                        break;
                    case 8 :
                        networkTypeName = "HSDPA";/* HSDPA */
                        break;
                    case 7 :
                        networkTypeName = "1xRTT";/* 1xRTT */
                        earfcn = "2G";/* 1xRTT */
                        break;
                    case 4 :
                        networkTypeName = "CDMA";/* CDMA */
                        earfcn = "2G";/* CDMA */
                        break;
                    case 11 :
                        networkTypeName = "iDen";/* IDEN */
                        earfcn = "2G";/* IDEN */
                        break;
                    case 2 :
                        networkTypeName = "EDGE";/* EDGE */
                        earfcn = "2G";/* EDGE */
                        break;
                    case 1 :
                        networkTypeName = "GPRS";/* GPRS */
                        earfcn = "2G";/* GPRS */
                        break;
                    case 3 :
                        networkTypeName = "UMTS";/*
                         * UMTS
                         */
                        break;
                    case 13 :
                        networkTypeName = "LTE";/* LTE */
                        earfcn = "LTE";/* LTE */
                        break;
                    // 0 gives {"None","None"} with this letter case, while any other unlisted
                    // value gives {"NONE","NONE"}. Callers comparing with equals rather than
                    // equalsIgnoreCase see these as two different results.
                    case 0 :
                        networkTypeName = "None";/* UNKNOWN */
                        earfcn = "None";/* UNKNOWN */
                        break;
                    default :
                        networkTypeName = "NONE";/* UNKNOWN */
                        earfcn = "NONE";/* UNKNOWN */
                        break;
                }
            }
        } catch ( Exception ex ) {
            // Only the name is reset on failure. The class keeps what it held: "NONE" if the
            // failure came before the "3G" default was assigned, "3G" after it.
            networkTypeName = "NONE";
            AppLogger.error( TAG, "Exception: getSimNetworkType() :" + ex.getMessage() );
        } catch ( Error ex ) {
            networkTypeName = "NONE";
            AppLogger.error( TAG, "Error: getSimNetworkType() :" + ex.getMessage() );
        }

        return new String[]{earfcn, networkTypeName};
    }

    /**
     * The context is stored before the instance is built because the constructor reads it. It is
     * replaced even when the instance already exists, so a later call with another context changes
     * what context-based methods see but not the managers held in the fields.
     */
    public static NetworkUtils getInstance( Context appContext ) {

        context = appContext;

        if ( instance == null ) {
            instance = new NetworkUtils();
        }
        return instance;
    }

    /**
     * Exact channel centre frequencies in MHz. Lookups use indexOf, so a value must equal an
     * entry; 2440, for example, matches neither list.
     */
    public static final ArrayList<Integer> FREQUENCIES_2_4GHZ = new ArrayList( Arrays.asList( 0, 2412, 2417, 2422, 2427, 2432,
            2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484 ) );
    /**
     * Frequencies in neither list, such as 5955, make the band methods return "".
     */
    public static final ArrayList<Integer> FREQUENCIES_5GHZ = new ArrayList( Arrays.asList( 5180, 5200, 5220, 5240, 5260,
            5280, 5300, 5320, 5500, 5520, 5540, 5560, 5580, 5600, 5620, 5640, 5660, 5680, 5700, 5745, 5765, 5785, 5805, 5825 ) );

    /**
     * Worked examples: a frequency of 2437 gives "2.4", 5745 gives "5", and null or an unlisted
     * value gives "". The 2.4 GHz list is checked first.
     */
    public String getWifiBand() {
        try {
            Integer frequency = getWifiFrequency();
            if ( frequency != null && FREQUENCIES_2_4GHZ.indexOf( frequency ) != -1 ) {
                return "2.4";
            } else if ( frequency != null && FREQUENCIES_5GHZ.indexOf( frequency ) != -1 ) {
                return "5";
            }

        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: getWiFiBand() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: getWiFiBand() :" + ex.getMessage() );
        }

        return "";
    }

    public String getWifiSsid() {
        String SSID = "";
        try {
            // Fetches a WifiManager from the current static context instead of using the
            // wifiManager field.
            WifiManager wifiManager = ( WifiManager )context.getSystemService( Context.WIFI_SERVICE );
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if ( wifiInfo.getSSID() != null ) {
                SSID = wifiInfo.getSSID();
            }
        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: getWiFiSsid() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: getWiFiSsid() :" + ex.getMessage() );
        }

        // Android wraps a UTF-8 SSID in double quotes, so "\"Home\"" becomes Home. Every quote is
        // removed, including any inside the name. If reading the SSID fails, the result is "".
        return SSID.replaceAll( "\"", "" ) ;
    }

    public String getWifiBandFromFrequency( Integer frequency ) {
        // Uses the same exact-match lookup as getWifiBand on a frequency supplied by the caller.
        // indexOf compares with equals, so null returns "".
        if ( FREQUENCIES_2_4GHZ.indexOf( frequency ) != -1 ) {
            return "2.4";
        } else if ( FREQUENCIES_5GHZ.indexOf( frequency ) != -1 ) {
            return "5";
        } else {
            return "";
        }
    }

    /**
     * Returns null when the feature flag is off, when there is no WifiManager or scan list, or
     * when anything throws. Otherwise it returns one JSON object holding a list entry per scan
     * result.
     */
    public String getWifiScanListJson() {
        try {
            if ( FeatureFlags.getInstance().isEnabled() ) {
                WifiManager wifiManager = ( WifiManager )context
                        .getSystemService( Context.WIFI_SERVICE );

                if ( wifiManager == null )
                    return null;

                // startScan only requests a new scan. The getScanResults call that follows
                // immediately returns whatever results the system holds at that moment, which may
                // come from an earlier scan.
                wifiManager.startScan();
                Gson gson = new Gson();
                WifiScanList wifiScanList = new WifiScanList();
                List<ScanResult> scanResultList = wifiManager.getScanResults();
                WifiScanHolder wifiScanData = null;
                String scanJson = null;

                if ( scanResultList != null ) {
                    for ( ScanResult scanResult : scanResultList ) {
                        wifiScanData = new WifiScanHolder();
                        wifiScanData.setSsid( scanResult.SSID );
                        wifiScanData.setBssid( scanResult.BSSID );
                        wifiScanData.setCapabilities( scanResult.capabilities );
                        wifiScanData.setLevel( scanResult.level );
                        wifiScanData.setFrequency( scanResult.frequency );
                        wifiScanData.setTimestamp( scanResult.timestamp );

                        wifiScanList.getWifiScanHolderList().add( wifiScanData );
                    }

                    // Every comma in the JSON, the separators and any commas inside SSID or
                    // capability strings alike, becomes "_". For example, {"a":1,"b":2} is
                    // returned as {"a":1_"b":2}, so the text carries no commas.
                    scanJson = gson.toJson( wifiScanList );
                    if ( scanJson != null ) {
                        return scanJson.replace( ",", "_" );
                    }
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        } catch ( Error e ) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Has no try block, so exceptions from the managers reach the caller.
     */
    public ScanResult getConnectedScanResult() {
        WifiManager wifiManager = ( WifiManager )context.getApplicationContext()
                .getSystemService( Context.WIFI_SERVICE );

        if ( wifiManager == null ) return null;

        wifiManager.startScan();
        List<ScanResult> scanResultList = wifiManager.getScanResults();
        String connectedBSSID = getCurrentBssid( context, wifiManager );

        // Null when Wi-Fi is not connected (getCurrentBssid returns null in that case) or when the
        // system has no scan list.
        if ( connectedBSSID == null || scanResultList == null ) return null;

        connectedBSSID = connectedBSSID.replace( "\"", "" );

        ScanResult connectedScanResult = null;
        for ( ScanResult scanResult : scanResultList ) {
            // The BSSID match ignores letter case. If the connected access point does not appear
            // in the scan results, null is returned.
            if ( connectedBSSID.equalsIgnoreCase( scanResult.BSSID ) ) {
                connectedScanResult = scanResult;
                break;
            }
        }

        return connectedScanResult;
    }

    public String getGlobalNetworkProvider() {
        // The default "NONE" is kept when the helper returns null or throws. The returned string
        // is what getCellId passes to getCellInfo, where "NR", "NRF", "LTE" and "NR NSA" select
        // the cell search.
        String globalNetworkProvider = "NONE";
        // The dual-SIM preference is read outside the try block, so a failure here propagates to
        // the caller.
        boolean isPhoneDualSim = AppPreferences.getInstance( context ).isPhoneDualSim();
        try {
            String provider = NetworkParamHelper.getInstance( context ).getGlobalNetworkProvider( isPhoneDualSim );
            Log.d( TAG, "globalNetworkProvider:" + provider );
            if ( provider != null ) {
                globalNetworkProvider = provider;
            }
            AppLogger.info( TAG, "globalNetworkProvider -> " + globalNetworkProvider );
        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: globalNetworkProvider() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: globalNetworkProvider() :" + ex.getMessage() );
        }
        return globalNetworkProvider;
    }

    /**
     * Returns the registered network operator name
     */
    public String getNetworkOperatorName() {
        try {
            // If telephonyManager is null, the call throws and the error is caught, so the method
            // returns null.
            return telephonyManager.getNetworkOperatorName();
        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: getNetworkOperatorName() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: getNetworkOperatorName() :" + ex.getMessage() );
        }
        return null;
    }

    /**
     * @return Whether the device is currently roaming
     */
    public boolean isNetworkRoaming() {
        // False covers three cases: not roaming, a null manager, and a failed read. Callers cannot
        // tell them apart.
        try {
            if ( telephonyManager != null ) {
                if ( telephonyManager.isNetworkRoaming() ) {
                    return true;
                }
            }
        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: getNetworkRoaming() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: getNetworkRoaming() :" + ex.getMessage() );
        }
        return false;
    }

    /**
     * Method to get the BSSID of the connected WiFi network
     *
     * @return the BSSID, or null when not connected to WiFi
     */
    public String getCurrentBssid( Context inContext, WifiManager wifiManager ) {
        // The connection state comes from the connectivityManager field, and the BSSID comes from
        // the wifiManager argument. inContext is not read.
        try {
            if ( this.connectivityManager != null ) {
                // getNetworkInfo returns null for a network type the device does not support. The
                // dereference then throws, the exception is caught, and the method returns null.
                if ( this.connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI ).isConnected() ) {
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    if ( connectionInfo != null ) {
                        if ( !TextUtils.isEmpty( connectionInfo.getBSSID() ) ) {
                            // Surrounding quotes are stripped. An empty or null BSSID falls
                            // through to null.
                            return connectionInfo.getBSSID().replace( "\"", "" );
                        }
                    }
                }
            }
        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: getCurrentBSSID() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: getCurrentBSSID() :" + ex.getMessage() );
        }
        return null;
    }

    public List<CellInfo> getCellInfoList() {
        FileLogger.logDebug( TAG, "Inside get new all cell info ", context );
        // PermissionChecker returns 0 (PERMISSION_GRANTED) when fine location is granted. Both of
        // its denial results are negative, and either one leads to the early null return.
        int permissionCheck = PermissionChecker.checkSelfPermission( context, "android.permission.ACCESS_FINE_LOCATION" );
        List<CellInfo> cellInfos = null;
        if ( permissionCheck != 0 ) {
            FileLogger.logDebug( TAG, "Inside get new all cell info check permission", context );

            return null;
        }
        // The platform result is returned unchanged and may be null or empty.
        cellInfos = telephonyManager.getAllCellInfo();
        FileLogger.logDebug( TAG, "Inside get new all cell info list " + cellInfos, context );
        return cellInfos;
    }

    @SuppressLint( "NewApi" )
    public CellInfo getCellInfo( String globalNetworkProvider ) {
        FileLogger.logDebug( TAG, "networkcat inside cellinfo : " + globalNetworkProvider, context );
        // isGpsEnabled is called here only for logging.
        FileLogger.logDebug( TAG, "LocationIsProvided " + isGpsEnabled(), context );
        CellInfo currentCellInfo = null;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
            currentCellInfo = SignalMonitor.getInstance( context ).getCellInfo();
            if ( currentCellInfo == null && telephonyManager != null ) {
                FileLogger.logDebug( TAG, "Success: telephonic manager not null", context );
                try {
                    List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
                    // A null cell list throws here. The exception is caught below and the method
                    // returns null.
                    FileLogger.logDebug( TAG, "newest getCellInfo : " + cellInfoList.toString() + ", " + cellInfoList.size(), context );
                    // getNetworkOperator is expected to be MCC followed by MNC.
                    String operator = telephonyManager.getNetworkOperator();
                    FileLogger.logDebug( TAG, "getCellInfo : " + cellInfoList.toString(), context );
                    for ( CellInfo currentCellInfoItem : cellInfoList ) {
                        FileLogger.logDebug( TAG, "inside loop : " + currentCellInfoItem.toString(), context );
                        // For "NR"/"NRF", both registered NR and registered LTE cells qualify. The
                        // first one whose own MCC and MNC make up the operator ends the search.
                        // Otherwise the last registered NR or LTE cell seen is kept.
                        if ( globalNetworkProvider != null && (
                                globalNetworkProvider.equalsIgnoreCase( "NR" ) || globalNetworkProvider.equalsIgnoreCase( "NRF" ) ) ) {
                            // Worked example with provider "NR": for the list [registered LTE,
                            // operator mismatch; registered NR, operator match], the LTE cell is
                            // kept first, then the NR cell matches and ends the loop. For
                            // [registered NR, mismatch; registered LTE, mismatch], the LTE cell,
                            // seen last, is returned.
                            if ( currentCellInfoItem instanceof CellInfoNr && currentCellInfoItem.isRegistered() ) {
                                // prefer the cell whose own MCC and MNC make up the current operator
                                CellIdentityNr nrIdentity = (CellIdentityNr) ( (CellInfoNr) currentCellInfoItem ).getCellIdentity();
                                if ( operator.equals( nrIdentity.getMccString() + nrIdentity.getMncString() ) ) {
                                    FileLogger.logDebug( TAG, "inside CellInfoNr right : " + currentCellInfoItem.toString(), context );
                                    currentCellInfo = currentCellInfoItem;
                                    break;
                                }
                                currentCellInfo = currentCellInfoItem;
                            } else if ( currentCellInfoItem instanceof CellInfoLte
                                    && currentCellInfoItem.isRegistered() ) {
                                if ( operator.equals( ( (CellInfoLte) currentCellInfoItem ).getCellIdentity().getMccString()
                                        + ( (CellInfoLte) currentCellInfoItem ).getCellIdentity().getMncString() ) ) {
                                    FileLogger.logDebug( TAG, "inside CellInfoLTE right : " + currentCellInfoItem.toString(), context );
                                    currentCellInfo = currentCellInfoItem;
                                    break;
                                } else if ( currentCellInfoItem.isRegistered() ) {
                                    currentCellInfo = currentCellInfoItem;
                                }
                            }
                        } else if ( globalNetworkProvider != null && (
                                globalNetworkProvider.equalsIgnoreCase( "LTE" ) || globalNetworkProvider
                                        .equalsIgnoreCase( "NR NSA" ) ) ) {
                            // "LTE" and "NR NSA" consider only registered LTE cells, so NR cells
                            // are skipped even if registered.
                            FileLogger.logDebug( TAG, "inside CellInfoLte : " + currentCellInfoItem.toString(), context );
                            if ( currentCellInfoItem instanceof CellInfoLte && currentCellInfoItem.isRegistered() ) {
                                if ( operator.equals( ( (CellInfoLte) currentCellInfoItem ).getCellIdentity().getMccString()
                                        + ( (CellInfoLte) currentCellInfoItem ).getCellIdentity().getMncString() ) ) {
                                    FileLogger.logDebug( TAG, "inside CellInfoLTE right : " + currentCellInfoItem.toString(), context );
                                    currentCellInfo = currentCellInfoItem;
                                    break;
                                } else if ( currentCellInfoItem.isRegistered() ) {
                                    currentCellInfo = currentCellInfoItem;
                                }
                            }
                        } else {
                            // Any other provider, including null and "NONE", takes the first
                            // registered cell of any type, with no operator check.
                            FileLogger.logDebug( TAG, "inside else CellInfoLte : " + currentCellInfoItem.toString(), context );
                            if ( currentCellInfoItem.isRegistered() ) {
                                currentCellInfo = currentCellInfoItem;
                                break;
                            }
                        }
                    }
                } catch ( Exception ex ) {
                    FileLogger.logDebug( TAG, "Exception: getCellInfo() :" + ex.getMessage(), context );
                } catch ( Error ex ) {
                    FileLogger.logDebug( TAG, "Error: getCellInfo() :" + ex.getMessage(), context );
                }
            }
        } else {
            // Before Q, no operator matching is done. NR/NRF takes the first registered NR or LTE
            // cell, and "LTE" takes the first registered LTE cell. "NR NSA" is not listed on this
            // path, so it falls into the branch that takes the first registered cell of any type.
            if ( telephonyManager != null ) {
                FileLogger.logDebug( TAG, "Success: telephonic manager not null", context );
                try {
                    List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
                    FileLogger.logDebug( TAG, "newest getCellInfo : " + cellInfoList.toString() + ", " + cellInfoList.size(), context );
                    FileLogger.logDebug( TAG, "getCellInfo : " + cellInfoList.toString(), context );
                    for ( CellInfo currentCellInfoItem : cellInfoList ) {
                        FileLogger.logDebug( TAG, "inside loop : " + currentCellInfoItem.toString(), context );
                        if ( globalNetworkProvider != null && (
                                globalNetworkProvider.equalsIgnoreCase( "NR" ) || globalNetworkProvider.equalsIgnoreCase( "NRF" ) ) ) {
                            if ( currentCellInfoItem instanceof CellInfoNr && currentCellInfoItem.isRegistered() ) {
                                FileLogger.logDebug( TAG, "inside CellInfoNr : " + currentCellInfoItem.toString(), context );
                                currentCellInfo = currentCellInfoItem;
                                break;
                            } else if ( currentCellInfoItem instanceof CellInfoLte && currentCellInfoItem.isRegistered() ) {
                                currentCellInfo = currentCellInfoItem;
                                break;
                            }
                        } else if ( globalNetworkProvider != null && (
                                globalNetworkProvider.equalsIgnoreCase( "LTE" ) ) ) {
                            FileLogger.logDebug( TAG, "inside CellInfoLte : " + currentCellInfoItem.toString(), context );
                            if ( currentCellInfoItem instanceof CellInfoLte && currentCellInfoItem.isRegistered() ) {
                                currentCellInfo = currentCellInfoItem;
                                break;
                            }
                        } else {
                            FileLogger.logDebug( TAG, "inside else CellInfoLte : " + currentCellInfoItem.toString(), context );
                            if ( currentCellInfoItem.isRegistered() ) {
                                currentCellInfo = currentCellInfoItem;
                                break;
                            }
                        }
                    }
                } catch ( Exception ex ) {
                    FileLogger.logDebug( TAG, "Exception: getCellInfo() :" + ex.getMessage(), context );
                } catch ( Error ex ) {
                    FileLogger.logDebug( TAG, "Error: getCellInfo() :" + ex.getMessage(), context );
                }
            } else {
                FileLogger.logDebug( TAG, "Error: telephonic manager null", context );
            }
        }
        // Null when no cell qualifies, when the manager is null, or when the list fetch fails. A
        // failure partway through the loop returns whatever candidate was already kept.
        return currentCellInfo;
    }

    /**
     * Method to get the CellId of current connected SIM
     *
     * @return the cell id, or 0 if unavailable
     */
    @SuppressLint( "NewApi" )
    public int getCellId() {
        // Only a phone whose type is GSM gets a value. Any other phone type, a missing manager or
        // a failure gives 0.
        int cid = 0;
        try {
            String netTypeNameArray[] = getNetworkTypeNames();
            String networkProvider = netTypeNameArray[0];
            if ( telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM ) {
                GsmCellLocation location = ( GsmCellLocation )telephonyManager.getCellLocation();
                // For the LTE class, the cell identity comes from getCellInfo. If getCellInfo
                // returns a cell of another type, such as NR, cid stays 0; the GsmCellLocation
                // fallback is used only when getCellInfo returns null. Every other class reads the
                // CID straight from GsmCellLocation.
                if ( networkProvider.equalsIgnoreCase( "LTE" ) ) {
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
                        // getInstance hands the current static context back and returns the shared
                        // instance, then asks it for the provider string that steers the cell
                        // search.
                        String networkTypeName = NetworkUtils.getInstance( context )
                                .getGlobalNetworkProvider();
                        CellInfo cellInfo = getCellInfo( networkTypeName );
                        if ( cellInfo != null ) {
                            if ( cellInfo instanceof CellInfoLte ) {
                                CellInfoLte cellInfoLte = ( CellInfoLte )cellInfo;
                                cid = cellInfoLte.getCellIdentity().getCi();
                            }
                        } else {
                            if ( location != null ) {
                                cid = location.getCid();
                            }
                        }
                    } else {
                        if ( location != null ) {
                            cid = location.getCid();
                        }
                    }
                } else {
                    if ( location != null ) {
                        cid = location.getCid();
                    }
                }
            }

        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: getCellId() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: getCellId() :" + ex.getMessage() );
        }

        return cid;
    }

    /**
     * Always returns null.
     */
    public String getNullValue() {
        return null;
    }

    public boolean isAirplaneModeOn( Context inContext ) {
        // Reads the system setting with a default of 0, so a missing setting counts as airplane
        // mode off.
        return Settings.System.getInt( inContext.getContentResolver(), "airplane_mode_on", 0 ) != 0;
    }

    /**
     * Checks if device is currently connected to any WLAN or not
     */
    public boolean isConnectedToWifi( Context inContext ) {
        try {
            ConnectivityManager ConnectMgr = ( ConnectivityManager )inContext.getSystemService( Context.CONNECTIVITY_SERVICE );
            // A null NetworkInfo for Wi-Fi makes the next line throw; the exception is caught and
            // the method returns false.
            NetworkInfo wifiInfo = ConnectMgr.getNetworkInfo( ConnectivityManager.TYPE_WIFI );

            return wifiInfo.isConnected();
        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: isConnectedToWifi() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: isConnectedToWifi() :" + ex.getMessage() );
        }
        return false;
    }

    /**
     * Checks if either the GPS or the network location provider is enabled
     */
    public boolean isLocationProviderEnabled() {
        // Has no try block, so a failure getting or querying the LocationManager reaches the
        // caller.
        LocationManager locationManager = ( LocationManager )context.getSystemService( Context.LOCATION_SERVICE );
        return locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )
                || locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
    }

    /**
     * Checks if location services are switched on in the system settings
     */
    public boolean isLocationEnabled() {
        try {
            // From API 19, the location mode setting decides. A missing setting is treated as 0,
            // which means off.
            if ( Build.VERSION.SDK_INT >= 19 ) {
                int locationMode;
                try {
                    locationMode = Settings.Secure.getInt( context.getContentResolver(), "location_mode" );
                } catch ( Settings.SettingNotFoundException e ) {
                    e.printStackTrace();
                    locationMode = 0;
                }
                return locationMode != 0;
            }
            // Below API 19, location counts as on when the list of allowed providers is non-empty.
            return !TextUtils.isEmpty( Settings.Secure.getString( context.getContentResolver(),
                    "location_providers_allowed" ) );
        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: isLocationEnabled() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: isLocationEnabled() :" + ex.getMessage() );
        }
        return false;
    }

    public boolean isNetworkConnected(Context context) {
        return isNetworkConnected();
    }

    /** The signal level (0-4) while the phone's roaming state is the one asked for, else 0. */
    public int getSignalStrength(boolean roaming) {
        // isNetworkRoaming returns false when its read fails, so a failed check counts as not
        // roaming. A null SignalStrength also returns 0, the same value as the weakest level.
        if (telephonyManager == null || isNetworkRoaming() != roaming) return 0;
        android.telephony.SignalStrength strength = telephonyManager.getSignalStrength();
        return strength != null ? strength.getLevel() : 0;
    }

    public boolean isNetworkConnected() {
        try {
            AppLogger.info( TAG, "Comming for network check" );
            // Looks only at the active network. A network that is still connecting counts as not
            // connected here, unlike in getConnectivityType and isInternetAvailable.
            NetworkInfo activeNetworkInfo = ( ( ConnectivityManager )context.getSystemService( Context.CONNECTIVITY_SERVICE ) )
                    .getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: getExternalIpAddress() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: getExternalIpAddress() :" + ex.getMessage() );
        }
        return false;
    }

    /**
     * Returns the type of connectivity of the Device.
     * <p>
     * "WiFi" or "Mobile" when connected through those, "Not Connected" otherwise.
     *
     * @return The type of Connection.
     */
    public String getConnectivityType() {
        // Starts as null and becomes "" once the manager has been read, so an exception before
        // that point returns null. An active network that is neither Wi-Fi nor mobile returns "".
        String connectivityType = null;
        try {
            ConnectivityManager connectivityManager = ( ConnectivityManager )context.getSystemService( Context.CONNECTIVITY_SERVICE );
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            connectivityType = "";
            // A connecting network already counts as connected for this method.
            if ( activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting() ) {
                int connectedNetworkType = activeNetworkInfo.getType();
                if ( connectedNetworkType == ConnectivityManager.TYPE_WIFI ) {
                    connectivityType = "WiFi";
                } else if ( connectedNetworkType == ConnectivityManager.TYPE_MOBILE ) {
                    connectivityType = "Mobile";
                }
            } else {
                connectivityType = "Not Connected";
            }
        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: getConnectivityType() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: getConnectivityType() :" + ex.getMessage() );
        }
        return connectivityType;
    }

    /**
     * Checks if the GPS Location Provider switched on or off
     */
    public final boolean isGpsEnabled() {
        // Has no try block. getCellInfo calls it only for a log message.
        final LocationManager locationManager = ( LocationManager )context
                .getSystemService( Context.LOCATION_SERVICE );
        return locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }

    /**
     * To detect Dual sim or not
     */
    public Boolean getDualSimStatus() {
        // True only when a second device id exists and both SIMs report ready. A null PhoneInfo or
        // any failure gives false, so the boxed result is never null.
        boolean getDualSim = false;
        try {
            PhoneInfo phoneInfo = PhoneInfo.getInstance( context );
            Log.d( "Dual", "getDualSimStatus" );
            if ( phoneInfo != null ) {
                boolean isSIM1Ready = phoneInfo.isSimReady();
                boolean isSIM2Ready = phoneInfo.isSecondSimReady();
                boolean isDualSIM = phoneInfo.hasSecondDeviceId();
                if ( isDualSIM && isSIM1Ready && isSIM2Ready ) {
                    getDualSim = true;
                }
                Log.d( "Dual", "isDualSIM " + isDualSIM + " isSIM1Ready  " + isSIM1Ready + " isSIM2Ready " + isSIM2Ready );
            }
        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: getDualSimStatus() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: getDualSimStatus() :" + ex.getMessage() );
        }
        return getDualSim;
    }


    public String getNetworkTypeWhenConnectedToWifi() {
        String networkTypeName = "NONE";
        try {
            // Whatever its name suggests, this returns the network category that
            // NetworkParamHelper gives for feedback, through getLocalIpAddressForPassive. It
            // returns "NONE" when that value is null.
            String netTypeName = getLocalIpAddressForPassive();
            if ( netTypeName != null ) {
                networkTypeName = netTypeName;
            }
        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: getNetworkTypeWhenConnectedToWifi() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: getNetworkTypeWhenConnectedToWifi() :" + ex.getMessage() );
        }

        return networkTypeName;
    }

    public String getNetworkTypeByCellInfo() {
        AppLogger.info( TAG, "inside getNetworkTypeByCellInfo" );
        try {
            // Passing null as the provider means any registered cell qualifies in the fallback
            // search. On Q and later, SignalMonitor's cell still takes priority.
            CellInfo cellInfo = NetworkUtils.getInstance( context ).getCellInfo( null );
            if ( cellInfo != null ) {
                AppLogger.info( TAG, "getNetworkTypeByCellInfo cellInfo-->" + cellInfo.toString() );
                // Only NR, LTE, WCDMA and GSM cells are mapped. A cell of any other type, or no
                // cell, gives "NONE".
                if ( cellInfo instanceof CellInfoNr ) {
                    return "NR";
                } else if ( cellInfo instanceof CellInfoLte ) {
                    return "LTE";
                } else if ( cellInfo instanceof CellInfoWcdma ) {
                    return "3G";
                } else if ( cellInfo instanceof CellInfoGsm ) {
                    return "2G";
                }
            }
        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: getNetworkTypeByCellInfo() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: getNetworkTypeByCellInfo() :" + ex.getMessage() );
        }

        return "NONE";
    }

    public String getWifiNetworkTypeName() {
        String localIpHexAddress = "NONE";
        try {
            boolean isPhoneDualSim = AppPreferences.getInstance( context ).isPhoneDualSim();
            // Performs the same lookup as getLocalIpAddressForPassive: the feedback network
            // category from NetworkParamHelper, or "NONE" when it is null or the call fails.
            String wifiHexValue = NetworkParamHelper.getInstance( context ).getNetworkCategoryForFeedback( isPhoneDualSim );
            if ( wifiHexValue != null ) {
                localIpHexAddress = wifiHexValue;
            }
        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: getNetworkTypeWhenConnectedToWifi() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: getNetworkTypeWhenConnectedToWifi() :" + ex.getMessage() );
        }

        return localIpHexAddress;
    }

    /** Operator name shown for a Wi-Fi connection: the network's SSID. */
    public String getWifiOperatorName() {
        return getWifiSsid();
    }

    public boolean isLteNetwork( Context inContext ) {
        // Goes through getNetworkTypeNames, so while Wi-Fi is connected the class is "WiFi" and
        // this returns false whatever the mobile network is.
        return "LTE".equalsIgnoreCase( getNetworkType()[0] );
    }

    public boolean isMobileDataConnected() {
        TelephonyManager phoneStatus = ( TelephonyManager )context.getSystemService( Context.TELEPHONY_SERVICE );
        // Has no try block, so a failure reading the data state reaches the caller.
        int dataState = phoneStatus.getDataState();

        boolean isDataState = false;
        AppLogger.info( TAG, "state:" + dataState );

        // Only DATA_CONNECTED gives true. Connecting, suspended and any other states fall outside
        // the switch and keep false.
        switch ( dataState ) {
            case TelephonyManager.DATA_CONNECTED :
                AppLogger.info( TAG, "CONNECTED" );
                isDataState = true;
                break;
            case TelephonyManager.DATA_DISCONNECTED :
                AppLogger.info( TAG, "DISCONNECTED" );
                isDataState = false;
                break;
        }
        return isDataState;
    }

    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = ( ConnectivityManager )context.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        AppLogger.info( TAG, "networkInfo:" + networkInfo );
        // The checks run in order: connected, then connecting, then the mobile data state. The
        // telephony data state is consulted only when an active network exists but is neither
        // connected nor connecting; with no active network the result is false.
        if ( networkInfo != null ) {
            if ( networkInfo.isConnected() ) {
                AppLogger.info( TAG, "networkInfo:" + networkInfo.isConnected() );
                return true;
            } else if ( networkInfo.isConnectedOrConnecting() ) {
                AppLogger.info( TAG, "networkInfo:" + networkInfo.isConnectedOrConnecting() );
                return true;
            } else if ( isMobileDataConnected() ) {
                AppLogger.info( TAG, "isDataState:" );
                return true;
            }
            AppLogger.info( TAG, "networkInfo: not connected or not connecting" );
            return false;
        } else {
            AppLogger.info( TAG, "networkInfo: null" );
            return false;
        }
    }

    public String getLocalIpAddressForPassive() {
        // Despite the method name, no interface address is read. The result is
        // NetworkParamHelper's feedback network category for the current dual-SIM setting, or
        // "NONE" when it is null or the call fails.
        String localIpHexAddress = "NONE";
        try {
            boolean isPhoneDualSim = AppPreferences.getInstance( context ).isPhoneDualSim();
            String hexValue = NetworkParamHelper.getInstance( context )
                    .getNetworkCategoryForFeedback( isPhoneDualSim );
            if ( hexValue != null ) {
                localIpHexAddress = hexValue;
            }
        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: getLocalIpAddressForPassive() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: getLocalIpAddressForPassive() :" + ex.getMessage() );
        }

        return localIpHexAddress;
    }

    /**
     * Returns the network class and network type name of the SIM network,
     * or "WiFi" for both when connected to WiFi.
     */
    public String[] getNetworkTypeNames() {
        // The class starts as "NONE" and the name as "WiFi". The name is overwritten on every path
        // past the Wi-Fi check.
        String netType = "WiFi";
        String radioValue = "NONE";
        try {
            ConnectivityManager cm = ( ConnectivityManager )context.getSystemService( Context.CONNECTIVITY_SERVICE );
            NetworkInfo connectedWifi = cm.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
            // The Wi-Fi check comes first, so a connected Wi-Fi gives {"WiFi","WiFi"} whatever the
            // mobile type is. A null Wi-Fi NetworkInfo throws into the outer catch, which gives
            // {"NONE","NONE"}.
            if ( connectedWifi.isConnected() ) {
                return new String[]{"WiFi", netType};
            }

            int networkTypeValue;
            try {
                networkTypeValue = SignalMonitor.getInstance( context ).getNetworkType();
                FileLogger.logDebug( TAG, "dataNetwork:" + networkTypeValue, context );
                // SignalMonitor reports -1 when it has no type, and the telephony manager's value
                // is used instead.
                if ( networkTypeValue == -1 ) {
                    networkTypeValue = telephonyManager.getNetworkType();
                }
                // Logs the telephony manager's type even when the SignalMonitor value was the one
                // used.
                FileLogger.logDebug( TAG, "Network Utils getNetworkType -->" + telephonyManager.getNetworkType(), context );
            } catch ( Exception ex ) {
                ex.printStackTrace();
                // If the type cannot be read at all, the result is {"NONE","NONE"}.
                return new String[]{radioValue, "NONE"};
            }

            // Worked examples: 13 gives {"LTE","LTE"}, 8 gives {"3G","HSDPA"}, 2 gives
            // {"2G","EDGE"} and 20 gives {"NR","5G"}.
            radioValue = "3G";
            if ( networkTypeValue == 20 || networkTypeValue == 23 || networkTypeValue == 24 ) {
                netType = "5G";
                radioValue = "NR";
            } else {
                switch ( networkTypeValue ) {
                    case 6 :
                        netType = "EVDO rev. A";/* EVDO_A */
                        break;
                    case 12 :
                        netType = "EVDO rev. B";/* EVDO_B */
                        break;
                    case 5 :
                        netType = "EVDO rev. 0";/* EVDO_0 */
                        break;
                    case 14 :
                        netType = "eHRPD";/* EHRPD */
                        break;
                    case 10 :
                        netType = "HSPA";/* HSPA */
                        break;
                    case 15 :
                        netType = "HSPA+";/* HSPAP */
                        break;
                    case 9 :
                        netType = "HSUPA";/* HSUPA */
                        break;
                    case 8 :
                        netType = "HSDPA";/* HSDPA */
                        break;
                    case 7 :
                        netType = "1xRTT";/* 1xRTT */
                        radioValue = "2G";/* 1xRTT */
                        break;
                    case 4 :
                        netType = "CDMA";/* CDMA */
                        radioValue = "2G";/* CDMA */
                        break;
                    case 11 :
                        netType = "iDen";/* IDEN */
                        radioValue = "2G";/* IDEN */
                        break;
                    case 2 :
                        netType = "EDGE";/* EDGE */
                        radioValue = "2G";/* EDGE */
                        break;
                    case 1 :
                        netType = "GPRS";/* GPRS */
                        radioValue = "2G";/* GPRS */
                        break;
                    case 3 :
                        netType = "UMTS";/*
                         * UMTS
                         */
                        break;
                    case 13 :
                        netType = "LTE";/* LTE */
                        radioValue = "LTE";/* LTE */
                        break;
                    // 0 and every unlisted value give {"NONE","NONE"} here, unlike
                    // getSimNetworkType, which maps 0 to "None".
                    default :
                        netType = "NONE";/* UNKNOWN */
                        radioValue = netType;/* UNKNOWN */
                        break;
                }
            }
        } catch ( Exception ex ) {
            // Only the name is reset on failure. The class keeps its value at the moment of
            // failure.
            netType = "NONE";
            AppLogger.error( TAG, "Exception: getNetworkType() :" + ex.getMessage() );
        } catch ( Error ex ) {
            netType = "NONE";
            AppLogger.error( TAG, "Error: getNetworkType() :" + ex.getMessage() );
        }

        return new String[]{radioValue, netType};
    }

    public String getNetworkTypeFromHiddenApi() {
        String networkTypeName = null;
        Integer dataNetType = null;
        try {
            try {
                // Reads the network type of the default data subscription by reflectively calling
                // the getNetworkType(int) overload. A null sId or a failed reflective call leaves
                // dataNetType null, and the method then returns null.
                Integer sId = NetworkParamHelper.getInstance( context ).getDefaultDataSubId();
                TelephonyManager telephonyManager = ( TelephonyManager )context
                        .getSystemService( Context.TELEPHONY_SERVICE );
                Class telephonyClass = Class.forName( TelephonyManager.class.getName() );
                Method networkType = telephonyClass.getMethod( "getNetworkType", int.class );
                networkType.setAccessible( true );
                dataNetType =
                        ( ( Integer )networkType.invoke( telephonyManager, sId ) ).intValue();

                AppLogger.info( TAG, "Opearator Name Data =" + dataNetType );
            } catch ( Exception s ) {
                AppLogger.debug( TAG, s.toString() );
            }
            if ( dataNetType != null ) {
                // Only the class element of the pair is returned, such as "LTE" for 13. Because
                // getNetworkTypeStringNameFromHiddenApi checks Wi-Fi first, the result is "WiFi"
                // while Wi-Fi is connected.
                networkTypeName = getNetworkTypeStringNameFromHiddenApi( dataNetType )[0];
            }
        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: getNetworkTypeFromHiddenApi() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: getNetworkTypeFromHiddenApi() :" + ex.getMessage() );
        }

        return networkTypeName;
    }

    /**
     * Does the same reflective read as getNetworkTypeFromHiddenApi but maps the value with
     * getNetworkTypeStringName, which has no Wi-Fi check. The data SIM's mobile class is therefore
     * returned even on Wi-Fi; for example, 13 gives "LTE" and 0 gives "None".
     */
    public String getNetworkTypeFromHiddenApiForWifi() {
        String networkTypeName = null;
        Integer dataNetType = null;
        try {
            Integer sId = NetworkParamHelper.getInstance( context ).getDefaultDataSubId();
            TelephonyManager telephonyManager = ( TelephonyManager )context
                    .getSystemService( Context.TELEPHONY_SERVICE );
            Class telephonyClass = Class.forName( TelephonyManager.class.getName() );
            Method networkType = telephonyClass.getMethod( "getNetworkType", int.class );
            networkType.setAccessible( true );
            dataNetType = ( ( Integer )networkType.invoke( telephonyManager, sId ) ).intValue();

            Log.d( TAG, "Opearator Name Data =" + dataNetType );
        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: getNetworkTypeFromHiddenApiForWifi() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: getNetworkTypeFromHiddenApiForWifi() :" + ex.getMessage() );
        }
        if ( dataNetType != null ) {
            networkTypeName = getNetworkTypeStringName( dataNetType )[0];
        }
        return networkTypeName;
    }

    /**
     * Returns {"WiFi","WiFi"} while Wi-Fi is connected and {"NONE","NONE"} when there is no active
     * network. Otherwise it returns the same mapping as getNetworkTypeNames.
     */
    public String[] getNetworkTypeForDualSim() {

        String netType = "WiFi";
        String radioValue = "NONE";
        try {
            ConnectivityManager connectivityManager = ( ConnectivityManager )context
                    .getSystemService( Context.CONNECTIVITY_SERVICE );

            NetworkInfo connectedWifi = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if ( connectedWifi.isConnected() ) {
                return new String[]{"WiFi", netType};
            }
            // The name is reset so that every non-Wi-Fi path starts from "NONE" rather than
            // "WiFi".
            netType = "NONE";
            if ( networkInfo != null ) {
                try {
                    int networkTypeValue = SignalMonitor.getInstance( context ).getNetworkType();
                    FileLogger.logDebug( TAG, "dataNetwork:" + networkTypeValue, context );
                    if ( networkTypeValue == -1 ) {
                        networkTypeValue = telephonyManager.getNetworkType();
                    }

                    AppLogger.info( TAG, "getNetworkTypeForDualSim networkType: " + networkTypeValue );
                    radioValue = "3G";
                    if ( networkTypeValue == 20 || networkTypeValue == 23 || networkTypeValue == 24 ) {
                        netType = "5G";
                        radioValue = "NR";
                    } else {
                        switch ( networkTypeValue ) {
                            case 6 :
                                netType = "EVDO rev. A";/* EVDO_A */
                                break;
                            case 12 :
                                netType = "EVDO rev. B";/* EVDO_B */
                                break;
                            case 5 :
                                netType = "EVDO rev. 0";/* EVDO_0 */
                                break;
                            case 14 :
                                netType = "eHRPD";/* EHRPD */
                                break;
                            case 10 :
                                netType = "HSPA";/* HSPA */
                                break;
                            case 15 :
                                netType = "HSPA+";/* HSPAP */
                                break;
                            case 9 :
                                netType = "HSUPA";/* HSUPA */
                                break;
                            case 8 :
                                netType = "HSDPA";/* HSDPA */
                                break;
                            case 7 :
                                netType = "1xRTT";/* 1xRTT */
                                radioValue = "2G";/* 1xRTT */
                                break;
                            case 4 :
                                netType = "CDMA";/* CDMA */
                                radioValue = "2G";/* CDMA */
                                break;
                            case 11 :
                                netType = "iDen";/* IDEN */
                                radioValue = "2G";/* IDEN */
                                break;
                            case 2 :
                                netType = "EDGE";/* EDGE */
                                radioValue = "2G";/* EDGE */
                                break;
                            case 1 :
                                netType = "GPRS";/* GPRS */
                                radioValue = "2G";/* GPRS */
                                break;
                            case 3 :
                                netType = "UMTS";/*
                                 * UMTS
                                 */
                                break;
                            case 13 :
                                netType = "LTE";/* LTE */
                                radioValue = "LTE";/* LTE */
                                break;
                            default :
                                netType = "NONE";/* UNKNOWN */
                                radioValue = netType;/* UNKNOWN */
                                break;
                        }
                    }
                } catch ( Exception ex ) {
                    // A failure while reading the type leaves the pair at {"NONE","NONE"}, because
                    // the "3G" default is assigned only after a successful read.
                    ex.printStackTrace();
                }
            }
        } catch ( Exception ex ) {
            netType = "NONE";
            AppLogger.error( TAG, "Exception: getNetworkTypeForDualSim() :" + ex.getMessage() );
        } catch ( Error ex ) {
            netType = "NONE";
            AppLogger.error( TAG, "Error: getNetworkTypeForDualSim() :" + ex.getMessage() );
        }
        return new String[]{radioValue, netType};
    }

    /**
     * Has no Wi-Fi check: as long as any active network exists, the mobile type is reported even
     * while Wi-Fi is carrying the traffic. For example, 15 gives {"3G","HSPA+"}, and no active
     * network gives {"NONE","NONE"}.
     */
    public String[] getNetworkTypeForFeedBackThroughConnectivity() {
        String radioLevel = "NONE";
        String netType = "NONE";
        try {
            ConnectivityManager connectivityManager = ( ConnectivityManager )context
                    .getSystemService( Context.CONNECTIVITY_SERVICE );
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if ( networkInfo != null ) {
                int networkType;
                try {
                    networkType = SignalMonitor.getInstance( context ).getNetworkType();
                    FileLogger.logDebug( TAG, "dataNetwork:" + networkType, context );
                    if ( networkType == -1 ) {
                        networkType = telephonyManager.getNetworkType();
                    }
                } catch ( Exception ex ) {
                    ex.printStackTrace();
                    // If the type cannot be read, the result is {"NONE","NONE"}.
                    return new String[]{radioLevel, netType};
                }

                radioLevel = "3G";
                switch ( networkType ) {

                    case 1 :
                        netType = "GPRS";/* GPRS */
                        radioLevel = "2G";/* GPRS */
                        break;
                    case 2 :
                        netType = "EDGE";/* EDGE */
                        radioLevel = "2G";/* EDGE */
                        break;
                    case 7 :
                        netType = "1xRTT";/* 1xRTT */
                        radioLevel = "2G";/* 1xRTT */
                        break;
                    case 4 :
                        netType = "CDMA";/* CDMA */
                        radioLevel = "2G";/* CDMA */
                        break;
                    case 5 :
                        netType = "EVDO rev. 0";/* EVDO_0 */
                        radioLevel = "3G";/* EVDO_0 */
                        break;
                    case 6 :
                        netType = "EVDO rev. A";/* EVDO_A */
                        radioLevel = "3G";/* EVDO_A */
                        break;
                    case 3 :
                        netType = "UMTS";/*
                         * UMTS
                         */
                        break;
                    case 8 :
                        netType = "HSDPA";/* HSDPA */
                        radioLevel = "3G";/* HSDPA */
                        break;
                    case 10 :
                        netType = "HSPA";/* HSPA */
                        radioLevel = "3G";/* HSPA */
                        break;
                    case 9 :
                        netType = "HSUPA";/* HSUPA */
                        radioLevel = "3G";/* HSUPA */
                        break;
                    case 12 :
                        netType = "EVDO rev. B";/* EVDO_B */
                        radioLevel = "3G";/* EVDO_B */
                        break;
                    case 14 :
                        netType = "eHRPD";/* EHRPD */
                        radioLevel = "3G";/* EHRPD */
                        break;
                    case 15 :
                        netType = "HSPA+";/* HSPAP */
                        radioLevel = "3G";/* HSPAP */
                        break;
                    case 11 :
                        netType = "iDen";/* IDEN */
                        radioLevel = "2G";/* IDEN */
                        break;
                    case 13 :
                        netType = "LTE";/* LTE */
                        radioLevel = "LTE";/* LTE */
                        break;
                    case 20 :
                    case 23 :
                    case 24 :
                        netType = "5G";/* NR */
                        radioLevel = "NR";/* NR */
                        break;
                    default :
                        netType = "NONE";/* UNKNOWN */
                        radioLevel = netType;/* UNKNOWN */
                        break;
                }

            }
        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: getNetworkTypeForFeedBackThroughConnectivity() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: getNetworkTypeForFeedBackThroughConnectivity() :" + ex.getMessage() );
        }
        return new String[]{radioLevel, netType};
    }

    /**
     * Checks Wi-Fi first and returns {"WiFi","WiFi"} when it is connected. A failure during that
     * check returns {"NONE","NONE"}. A null Wi-Fi NetworkInfo skips the check and goes on to the
     * mapping.
     */
    public String[] getNetworkTypeStringNameFromHiddenApi( int networkType ) {
        String latestRadioName = "NONE";
        String netType = "WiFi";
        String networkName = "NONE";
        try {
            ConnectivityManager connectivityManager = ( ConnectivityManager )context
                    .getSystemService( Context.CONNECTIVITY_SERVICE );
            NetworkInfo connectedWifi = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );

            if ( connectedWifi != null && connectedWifi.isConnected() ) {
                return new String[]{"WiFi", netType};
            }
        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: getNetworkTypeStringNameFromHiddenApi() :" + ex.getMessage() );
            return new String[]{latestRadioName, networkName};
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: getNetworkTypeStringNameFromHiddenApi() :" + ex.getMessage() );
            return new String[]{latestRadioName, networkName};
        }

        try {
            Log.d( TAG, "networkType:" + networkType );

            latestRadioName = "3G";
            // Only 20 counts as 5G here. 23 and 24 fall to the default branch and give
            // {"NONE","NONE"}, unlike in the mappers above.
            if ( networkType == 20 ) {
                networkName = "5G";
                latestRadioName = "NR";
            } else {
                switch ( networkType ) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT :
                        networkName = "1xRTT";/* 1xRTT */
                        latestRadioName = "2G";/* 1xRTT */
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA :
                        networkName = "CDMA";/* CDMA */
                        latestRadioName = "2G";/* CDMA */
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE :
                        networkName = "EDGE";/* EDGE */
                        latestRadioName = "2G";/* EDGE */
                        break;
                    case 5 :
                        networkName = "EVDO rev. 0";/* EVDO_0 */
                        break;
                    case 6 :
                        networkName = "EVDO rev. A";/* EVDO_A */
                        break;
                    case 12 :
                        networkName = "EVDO rev. B";/* EVDO_B */
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS :
                        networkName = "GPRS";/* GPRS */
                        latestRadioName = "2G";/* GPRS */
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA :
                        networkName = "HSDPA";/* HSDPA */
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA :
                        networkName = "HSPA";/* HSPA */
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP :
                        networkName = "HSPA+";/* HSPAP */
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA :
                        networkName = "HSUPA";/* HSUPA */
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN :
                        networkName = "iDen";/* IDEN */
                        latestRadioName = "2G";/* IDEN */
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD :
                        networkName = "eHRPD";/* EHRPD */
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE :
                        networkName = "LTE";
                        latestRadioName = "LTE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS :
                        networkName = "UMTS";
                        break;
                    default :
                        networkName = "NONE";
                        latestRadioName = "NONE";
                        break;
                }
            }
        } catch ( Exception ex ) {
            Log.d( TAG, "Exception:" + ex.getMessage() );
            ex.printStackTrace();
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: getNetworkTypeStringNameFromHiddenApi() :" + ex.getMessage() );
        }
        return new String[]{latestRadioName, networkName};
    }

    /**
     * A pure mapping with no Wi-Fi check and no exception handling. Every branch overwrites the
     * initial "LTE" name. For example, 20 gives {"NR","5G"}, 0 gives {"None","None"} and 99 gives
     * {"NONE","NONE"}.
     */
    public String[] getNetworkTypeStringName( int networkType ) {
        String latestRadioName;
        String netType = "LTE";
        latestRadioName = "3G";/* UMTS */
        if ( networkType == 20 ) {
            netType = "5G";
            latestRadioName = "NR";
        } else {
            switch ( networkType ) {
                case 1 :
                    netType = "GPRS";/* GPRS */
                    latestRadioName = "2G";/* GPRS */
                    break;
                case 2 :
                    netType = "EDGE";/* EDGE */
                    latestRadioName = "2G";/* EDGE */
                    break;
                case 3 :
                    netType = "UMTS";/*
                     * UMTS
                     */
                    break;
                case 4 :
                    netType = "CDMA";/* CDMA */
                    latestRadioName = "2G";/* CDMA */
                    break;
                case 5 :
                    netType = "EVDO rev. 0";/* EVDO_0 */
                    break;
                case 6 :
                    netType = "EVDO rev. A";/* EVDO_A */
                    break;
                case 7 :
                    netType = "1xRTT";/* 1xRTT */
                    latestRadioName = "2G";/* 1xRTT */
                    break;
                case 8 :
                    netType = "HSDPA";/* HSDPA */
                    break;
                case 9 :
                    netType = "HSUPA";/* HSUPA */
                    break;
                case 10 :
                    netType = "HSPA";/* HSPA */
                    break;
                case 11 :
                    netType = "iDen";/* IDEN */
                    latestRadioName = "2G";/* IDEN */
                    break;
                case 12 :
                    netType = "EVDO rev. B";/* EVDO_B */
                    break;
                case 13 :
                    netType = "LTE";/* LTE */
                    latestRadioName = "LTE";/* LTE */
                    break;
                case 14 :
                    netType = "eHRPD";/* EHRPD */
                    break;
                case 15 :
                    netType = "HSPA+";/* HSPAP */
                    break;
                case 0 :
                    netType = "None";/* UNKNOWN */
                    latestRadioName = "None";/* UNKNOWN */
                    break;
                default :
                    netType = "NONE";
                    latestRadioName = "NONE";
                    break;
            }
        }

        return new String[]{latestRadioName, netType};
    }

    /**
     * Method to get the IP address
     *
     * @param useIPv4 use ipv4
     * @return the first non-loopback address of the requested family, or an empty string
     */
    public String getIpAddress( boolean useIPv4 ) {
        try {
            // NetworkInterface.getNetworkInterfaces returns null when the device has no
            // interfaces. Collections.list then throws, and the method returns "".
            List<NetworkInterface> interfaces = Collections.list( NetworkInterface.getNetworkInterfaces() );
            for ( NetworkInterface intf : interfaces ) {
                List<InetAddress> addrs = Collections.list( intf.getInetAddresses() );
                for ( InetAddress addr : addrs ) {
                    if ( !addr.isLoopbackAddress() ) {
                        // Addresses are upper-cased before they are tested. Interfaces and
                        // addresses are searched in enumeration order, and the first one that fits
                        // wins.
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if ( useIPv4 ) {
                            if ( isIPv4 )
                                return sAddr;
                        } else {
                            // With useIPv4 false, any non-IPv4, non-loopback address qualifies.
                            // For example, "fe80::1%wlan0" is upper-cased to "FE80::1%WLAN0" and
                            // returned as "FE80::1".
                            if ( !isIPv4 ) {
                                int delim = sAddr.indexOf( '%' ); // drop IPv6 scope suffix
                                return delim < 0 ? sAddr : sAddr.substring( 0, delim );
                            }
                        }
                    }
                }
            }
        } catch ( Exception ex ) { } // errors fall through to the empty default
        return "";
    }

    /**
     * Method to get the Mobile IP address
     *
     * @param useIPv4 use ipv4
     * @return the address of the mobile data interface, or null
     */
    public String getRmnetIpAddress( boolean useIPv4 ) {
        try {
            List<NetworkInterface> interfaces = Collections.list( NetworkInterface.getNetworkInterfaces() );
            for ( NetworkInterface intf : interfaces ) {
                List<InetAddress> addrs = Collections.list( intf.getInetAddresses() );
                for ( InetAddress addr : addrs ) {

                    // The interface name used for matching is the text of the interface's toString
                    // before the first "]". The checks look for substrings anywhere in that text,
                    // so a name containing "rmnet" and a "0" in any position qualifies, as does
                    // one containing "ccmni" and a "1".
                    String name = intf.toString();
                    String nameArray[] = name.split( "]" );
                    String networkInterfaceName = nameArray[0];

                    if ( !addr.isLoopbackAddress() &&
                            (
                                    networkInterfaceName != null &&
                                            networkInterfaceName.contains( "rmnet" ) &&
                                            (
                                                    networkInterfaceName.contains( "0" ) ||
                                                            networkInterfaceName.contains( "4" ) ) ) ||
                            (
                                    networkInterfaceName != null &&
                                            networkInterfaceName.contains( "ccmni" ) &&
                                            (
                                                    networkInterfaceName.contains( "0" ) ||
                                                            networkInterfaceName.contains( "1" ) ) ) ) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);

                        // With IPv4 requested, the first qualifying IPv4 address is returned. IPv6
                        // addresses are skipped and the search continues.
                        if ( useIPv4 ) {
                            if ( isIPv4 ) {
                                return sAddr;
                            }

                        } else {
                            // The scope suffix after '%' is cut off before the address is
                            // validated, so the returned text never carries it.
                            int delim = sAddr.indexOf( '%' ); // drop IPv6 scope suffix
                            boolean isIpv6;
                            if ( delim < 0 ) {
                                isIpv6 = InetAddressUtils.isIPv6Address( sAddr );
                            } else {
                                isIpv6 =
                                        InetAddressUtils.isIPv6Address( sAddr.substring( 0, delim ) );
                                sAddr = sAddr.substring( 0, delim );
                            }

                            // only accept fully expanded IPv6 addresses
                            if ( isIpv6 && StringUtils.countMatches( sAddr, ":" ) > 5 ) {
                                if ( sAddr != null && !sAddr.isEmpty() ) {
                                    return sAddr;
                                }
                                return null;
                            }
                        }
                    }
                }
            }
        } catch ( Exception ex ) { } // errors fall through to the null default
        // Null when nothing qualifies or the interfaces cannot be listed. Note that
        // getWlanIpAddress returns "" in the same cases.
        return null;
    }


    /**
     * Method to get the WLan IP address
     *
     * @param useIPv4 use ipv4
     * @return the address of the WLAN interface, or an empty string
     */
    public String getWlanIpAddress( boolean useIPv4 ) {
        // Uses the same matching and IPv6 rules as getRmnetIpAddress. Here the interface name must
        // contain "wlan" together with a "0" or a "4" anywhere in it.
        try {
            List<NetworkInterface> interfaces = Collections.list( NetworkInterface.getNetworkInterfaces() );
            for ( NetworkInterface intf : interfaces ) {
                List<InetAddress> addrs = Collections.list( intf.getInetAddresses() );
                for ( InetAddress addr : addrs ) {

                    String name = intf.toString();
                    String nameArray[] = name.split( "]" );
                    String networkInterfaceName = nameArray[0];

                    if ( !addr.isLoopbackAddress() &&
                            (
                                    networkInterfaceName != null &&
                                            networkInterfaceName.contains( "wlan" ) &&
                                            (
                                                    networkInterfaceName.contains( "0" ) ||
                                                            networkInterfaceName.contains( "4" ) ) ) ) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if ( useIPv4 ) {
                            if ( isIPv4 ) {
                                return sAddr;
                            }
                        } else {
                            int delim = sAddr.indexOf( '%' ); // drop IPv6 scope suffix
                            boolean isIpv6;
                            if ( delim < 0 ) {
                                isIpv6 = InetAddressUtils.isIPv6Address( sAddr );
                            } else {
                                isIpv6 =
                                        InetAddressUtils.isIPv6Address( sAddr.substring( 0, delim ) );
                                sAddr = sAddr.substring( 0, delim );
                            }

                            // only accept fully expanded IPv6 addresses
                            if ( isIpv6 && StringUtils.countMatches( sAddr, ":" ) > 5 ) {
                                if ( sAddr != null && !sAddr.isEmpty() ) {
                                    return sAddr;
                                } else {
                                    return null;
                                }
                            }
                        }
                    }
                }
            }
        } catch ( Exception ex ) { } // errors fall through to the empty default
        return "";
    }

    /**
     * Method to return the current Frequency of Wifi Network
     *
     * @return the frequency in MHz, or null if unavailable
     */
    public Integer getWifiFrequency() {
        // Chooses between two sources of the frequency: the connection info directly, or a match
        // in the scan results.
        Integer connectedBandFreq = null;
        try {
            if ( wifiManager == null ) {
                return null;
            }

            // Above API 21, with the SIM not ready and connection info present, the frequency is
            // read straight from the connection info. In every other case, including whenever the
            // SIM is ready, the scan-result path below is used.
            if ( Build.VERSION.SDK_INT > 21 &&
                    (
                            ( ( TelephonyManager ) NetworkUtils.context.getSystemService( Context.TELEPHONY_SERVICE ) )
                                    .getSimState() != TelephonyManager.SIM_STATE_READY &&
                                    wifiManager.getConnectionInfo() != null ) ) {
                connectedBandFreq = wifiManager.getConnectionInfo().getFrequency();
            } else {
                wifiManager.startScan();
                List<ScanResult> scanResultList = wifiManager.getScanResults();
                // The scan path needs an active Wi-Fi connection. getCurrentBssid returns null
                // otherwise, and so does this method.
                String connectedBSSID = getCurrentBssid( NetworkUtils.context, wifiManager );

                if ( connectedBSSID == null ) {
                    return null;
                }

                if ( scanResultList != null ) {
                    connectedBSSID = connectedBSSID.replace( "\"", "" );

                    for ( ScanResult scanResult : scanResultList ) {
                        // The BSSID match ignores letter case. If the connected access point is
                        // missing from the results, the result stays null.
                        if ( connectedBSSID.equalsIgnoreCase( scanResult.BSSID ) ) {
                            connectedBandFreq = scanResult.frequency;
                            break;
                        }
                    }
                } else if ( Build.VERSION.SDK_INT >= 21 &&
                        wifiManager.getConnectionInfo() != null ) {
                    connectedBandFreq = wifiManager.getConnectionInfo().getFrequency();
                }
            }
        } catch ( Exception ex ) {
            AppLogger.error( TAG, "Exception: getFrequency() :" + ex.getMessage() );
        } catch ( Error ex ) {
            AppLogger.error( TAG, "Error: getFrequency() :" + ex.getMessage() );
        }
        return connectedBandFreq;
    }


    /** Network class and type of the SIM network (getNetworkTypeNames). */
    public String[] getNetworkType() {
        return getNetworkTypeNames();
    }

    public String[] getNetworkTypeForFeedback() {
        // Has no Wi-Fi check, so it reports the mobile type whenever any network is active.
        return getNetworkTypeForFeedBackThroughConnectivity();
    }

    public String[] getNetworkTypeForDualSimFeedback() {
        // Returns {"WiFi","WiFi"} on Wi-Fi and {"NONE","NONE"} with no active network.
        return getNetworkTypeForDualSim();
    }

    public String getNetworkTypeFromHiddenApiForFeedback() {
        // Returns the data SIM's class, "WiFi" while Wi-Fi is connected, or null when the
        // reflective read fails.
        return getNetworkTypeFromHiddenApi();
    }

    /** The network type of the data SIM, read through the hidden API. */
    public String getCurrentNetworkType() {
        return getNetworkTypeFromHiddenApi();
    }

    public Boolean isDualSimPhone() {
        // The boxed result is never null. It is true only when both SIMs are ready and a second
        // device id exists.
        return getDualSimStatus();
    }

    public Integer getPsc( String globalNetworkProvider ) {
        // The value is boxed from getWcdmaPsc, so it is 0 rather than null when no WCDMA cell is
        // chosen.
        return getWcdmaPsc( globalNetworkProvider );
    }

    /** LTE band of a cell id (getBandFromCgiValue); "-" for null. */
    public String getBand( Integer cgi ) {
        return cgi == null ? "-" : getBandFromCgiValue( cgi );
    }

    public List<CellInfo> getAllCellInfo() {
        // Null without the fine location permission.
        return getCellInfoList();
    }

    /** The network class (NR, LTE, 3G, 2G, WiFi): SignalMonitor parses the signal strength by it. */
    public String getOperatorName() {
        return getNetworkCategory();
    }

    public String getConnectionType() {
        // Returns "WiFi", "Mobile", "" for any other active network type, "Not Connected", or null
        // on an early failure.
        return getConnectivityType();
    }

    public boolean isConnected() {
        // A network that is still connecting counts as not connected here.
        return isNetworkConnected();
    }

    public boolean isNetworkAvailable() {
        // Counts connected networks, connecting networks and a connected mobile data state as
        // available.
        return isInternetAvailable();
    }

    /** Whether data can be sent now, over Wi-Fi or mobile data. */
    public boolean isDataEnabled() {
        return isInternetAvailable();
    }

    public boolean isWifiEnabled() {
        // Uses the application context of the current static context. A missing manager gives
        // false.
        WifiManager wifiManager = ( WifiManager )context.getApplicationContext().getSystemService( Context.WIFI_SERVICE );
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /** Name of the connected Wi-Fi network (its SSID). */
    public String getNetworkName() {
        return getWifiSsid();
    }

    /** Network class: WiFi, NR, LTE, 3G, 2G or NONE (getNetworkTypeNames). */
    public String getNetworkCategory() {
        return getNetworkTypeNames()[0];
    }

    /** MCC and MNC of the registered network ("405874" gives {"405", "874"}); empty when unknown. */
    public String[] getMccMncArray() {
        String operator = telephonyManager != null ? telephonyManager.getNetworkOperator() : null;
        // A five-digit operator such as "40587" splits into {"405","87"}. A null operator or one
        // shorter than five characters gives an empty array.
        return operator == null || operator.length() < 5 ? new String[0] : new String[]{operator.substring(0, 3), operator.substring(3)};
    }

    /** Subscription id of the SIM that carries mobile data. */
    public int getSimSubId() {
        // A static platform call that does not use this instance's managers.
        return android.telephony.SubscriptionManager.getDefaultDataSubscriptionId();
    }

    public String getNetworkCategoryName() {
        return getNetworkCategory();
    }

    public boolean isWifiEnabled( Context inContext ) {
        // Same check as isWifiEnabled(), but through the given context's application context
        // instead of the static one.
        WifiManager wifiManager = ( WifiManager )inContext.getApplicationContext().getSystemService( Context.WIFI_SERVICE );
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /** MCC+MNC of the registered network and its operator name. */
    public String[] getCarrierInfo() {
        // The first element is "NONE" when the provider lookup fails or returns null. The second
        // is null when the operator name cannot be read.
        return new String[]{getGlobalNetworkProvider(), getNetworkOperatorName()};
    }

    /** The active connection: "WiFi", "Mobile" or "Not Connected" (getConnectivityType). */
    public String getActiveNetworkName() {
        return getConnectivityType();
    }

    public boolean isWifiActive( Context inContext ) {
        // False when the Wi-Fi NetworkInfo is missing or the check fails.
        return isConnectedToWifi( inContext );
    }

    public String getInternalIp( boolean useIPv4 ) {
        // Returns "" when no address of the requested family is found.
        return getIpAddress( useIPv4 );
    }

    /** Re-reads the network class kept in networkType. */
    public void updateNetworkState( Context inContext ) {
        networkType = getNetworkTypeNames()[0];
    }

    /** ConnectivityManager type of the active network, -1 without one. */
    public Integer getNetworkStatus() {
        NetworkInfo info = ( ( ConnectivityManager )context.getSystemService( Context.CONNECTIVITY_SERVICE ) ).getActiveNetworkInfo();
        // For example, a connected Wi-Fi network gives ConnectivityManager.TYPE_WIFI (1) and
        // mobile gives TYPE_MOBILE (0). A network that is still connecting gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
