package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.welvador.nvcommonutil.bean.ActiveNetworkDualSim;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class NetworkParamHelper {
    public static final String TAG = NetworkParamHelper.class.getSimpleName();
    public static NetworkParamHelper instance;
    public HashMap<String, String> apnOperatorNames = new HashMap<>();
    public TelephonyManager telephonyManager = null;
    public Context context;
    public ConnectivityManager connectivityManager;
    public SubscriptionManager subscriptionManager;


    /**
     * "phone" is the value of Context.TELEPHONY_SERVICE. SubscriptionManager exists only from API
     * 22. Below that the field stays null, and the methods that need it fetch it lazily.
     */
    public NetworkParamHelper(Context context) {
        this.context = context;
        telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        }
        initApnOperatorNames();
    }

    /**
     * Reads only the last two hex digits of the cell id, and only when its decimal form has at
     * least five characters; otherwise "-" is returned. Character.getNumericValue reads 'a' to 'f'
     * as 10 to 15, so those digits match no branch and also leave "-". Example: 12345 is "3039" in
     * hex, next-to-last digit 3, giving "850". 65793 is "10101", ending "01", giving "2300". 999
     * has three decimal digits and gives "-".
     */
    public static String getBandFromCgi(int cgi) {
        String band = "-";
        try {
            String strCGI = Integer.toString(cgi);
            if (strCGI.length() >= 5) {
                String hexCGI = Integer.toHexString(cgi);
                Log.d("band", "hexCGI : " + hexCGI);
                char secondSignificantHex = hexCGI.toCharArray()[hexCGI.toCharArray().length - 2];
                char thirdSignificantHex = hexCGI.toCharArray()[hexCGI.toCharArray().length - 1];
                int hexDigitValue2 = Character.getNumericValue(secondSignificantHex);
                int hexDigitValue3 = Character.getNumericValue(thirdSignificantHex);

                // Band 40
                if (hexDigitValue2 == 0 && hexDigitValue3 == 1 || hexDigitValue2 == 1) {
                    band = "2300";
                }

                // Band 3
                else if (hexDigitValue2 == 2) {
                    band = "1800";
                }

                // Band 5
                else if (hexDigitValue2 == 3) {
                    band = "850";
                } else if (hexDigitValue2 == 4 || hexDigitValue2 == 5) {
                    band = "invalid_band";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return band;
    }

    /**
     * The first caller's context is kept for the life of the instance and later contexts are
     * ignored. The null check is unsynchronised.
     */
    public static NetworkParamHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new NetworkParamHelper(ctx);
        }
        return instance;
    }

    /**
     * Above API 23 the carrier name comes from SubscriptionInfo. At 23 and below the hidden
     * per-subscription getNetworkOperatorName(int) is called by reflection. Any Exception or Error
     * ends in null rather than propagating.
     */
    public String getOperatorNameForSub(Integer subscriptionId) {
        String operatorName = null;
        try {
            if (Build.VERSION.SDK_INT > 23) {
                operatorName = getCarrierNameForSub(subscriptionId);
            } else {
                TelephonyManager telephonyManager23 = ((TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE));
                Class telephonyClass = Class.forName(TelephonyManager.class.getName());
                Method tMethod = telephonyClass.getMethod("getNetworkOperatorName", int.class);
                tMethod.setAccessible(true);
                operatorName = (String) tMethod.invoke(telephonyManager23, subscriptionId);
            }
        } catch (Exception | Error e) {
        }
        return operatorName;
    }

    /**
     * Callers lower-case the extra info before the lookup. A null or unknown APN gives null.
     */
    public String getOperatorNameFromApn(String apnName) {
        if (apnOperatorNames != null && apnOperatorNames.containsKey(apnName)) {
            return apnOperatorNames.get(apnName);
        }
        return null;
    }

    /**
     * Final because the constructor calls it, so a subclass cannot override it and run before its
     * own fields are set. Keys are lower-case APN names matched exactly, and several APNs share
     * one label.
     */
    public final void initApnOperatorNames() {
        apnOperatorNames.put("jionet", "Jio 4G");
        apnOperatorNames.put("internet", "Idea");
        apnOperatorNames.put("imis", "Idea");
        apnOperatorNames.put("aircelgprs.pr", "Aircel");
        apnOperatorNames.put("airtelgprs.com", "Airtel");
        apnOperatorNames.put("rcomnet", "Reliance");
        apnOperatorNames.put("smartnet", "Reliance");
        apnOperatorNames.put("rcomwap", "Reliance");
        apnOperatorNames.put("tata.docomo.internet", "TATA DOCOMO");
        apnOperatorNames.put("docomointernet", "TATA DOCOMO");
        apnOperatorNames.put("tata.docomo.internethvc", "TATA DOCOMO");
        apnOperatorNames.put("tata3g", "TATA DOCOMO");
        apnOperatorNames.put("uninor", "Uninor");
        apnOperatorNames.put("vinternet.com", "Videocon");
        apnOperatorNames.put("www", "Vodafone");
        apnOperatorNames.put("portalnmms", "Vodafone");
        apnOperatorNames.put("mtnl.net", "MTNL");
        apnOperatorNames.put("bsnlnet", "BSNL");
        apnOperatorNames.put("bsnlwap", "BSNL");
        apnOperatorNames.put("vinternet.in", "Virgin Mobile");
        apnOperatorNames.put("m.vbytes.in", "Virgin Mobile");
    }

    /**
     * From API 22, more than one active network counts as dual-SIM. Below that, NetworkUtils
     * decides.
     */
    public boolean isDualSimPhone() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            return isDualSimActive();
        else
            return NetworkUtils.getInstance(context).isDualSimPhone().booleanValue();
    }

    public Integer getBandFromArfcn(Integer arfcn) {
        Integer band;
        // Ranges are tested top to bottom, so order matters where they overlap. 500000 to 514000
        // also lies inside the band-41 range tested earlier, so it yields 41 and never 7. Example:
        // arfcn 636666 is in 620000 to 653332 and yields 78. A value in no range yields null. The
        // argument is unboxed, so callers must pass only non-null values.
        if (arfcn >= 620000 && arfcn <= 653332) {
            band = 78;
        } else if (arfcn >= 2016667 && arfcn <= 2070832) {
            band = 258;
        } else if (arfcn >= 693334 && arfcn <= 733333) {
            band = 79;
        } else if (arfcn >= 151600 && arfcn <= 160600) {
            band = 28;
        } else if (arfcn >= 460000 && arfcn <= 480000) {
            band = 40;
        } else if (arfcn >= 173800 && arfcn <= 178800) {
            band = 5;
        } else if (arfcn >= 185000 && arfcn <= 192000) {
            band = 8;
        } else if (arfcn >= 361000 && arfcn <= 376000) {
            band = 3;
        } else if (arfcn >= 422000 && arfcn <= 434000) {
            band = 1;
        } else if (arfcn >= 499200 && arfcn <= 537999) {
            band = 41;
        } else if (arfcn >= 123400 && arfcn <= 130400) {
            band = 71;
        } else if (arfcn >= 166400 && arfcn <= 172400) {
            band = 20;
        } else if (arfcn >= 342000 && arfcn <= 356000) {
            band = 66;
        } else if (arfcn >= 500000 && arfcn <= 514000) {
            band = 7;
        } else {
            band = null;
        }
        FileLogger.logDebug(TAG, "bandMappingWithFre" + band, context
                );
        return band;
    }

    /**
     * For any non-null input the result equals decimal & 0xFFFF. Example: 0x1A2B3C4D (439041101)
     * gives hex "1a2b3c4d", last four "3c4d", result 15437. Inputs below 0x1000 have fewer than
     * four hex digits, so substring throws and the value comes back unchanged, which is the same
     * number. Negative values print as eight hex digits, so -1 gives 65535. A null input is
     * returned as null.
     */
    public final Integer getLast16BitsOfHex(Integer decimal) {
        try {

            String hex = Integer.toHexString(decimal);
            String last4Characters = hex.substring(hex.length() - 4, hex.length());
            decimal = Integer.parseInt(last4Characters, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decimal;
    }

    /**
     * A null, -1 or Integer.MAX_VALUE cell id gives null. Any other value, 0 included, goes to
     * getBandFromCgi, which returns "-" for ids under five decimal characters.
     */
    public String getBandFromHolder(NetworkParamHolder networkParamHolder) {
        String band = null;

        if (networkParamHolder.getCellId() == null || networkParamHolder.getCellId() == Integer.MAX_VALUE || networkParamHolder.getCellId() == -1) {

        } else {
            getInstance(context);
            band = NetworkParamHelper.getBandFromCgi(networkParamHolder.getCellId());
        }
        if (band != null) {
            return band;
        }
        return band;
    }

    /**
     * The dual-SIM flag comes from stored preferences, not live detection. Any exception yields
     * null.
     */
    public NetworkParamHolder getCurrentNetworkParam() {
        NetworkParamHolder holder = null;
        try {
            holder = getNetworkParamUsingHiddenApi(NetworkUtils.getInstance(context).getCurrentNetworkType(), AppPreferences.getInstance(context).isPhoneDualSim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder;
    }

    /**
     * Fills networkParamHolder in place and returns that same object. LTE and NR NSA types accept
     * only a CellInfoLte. Any other type needs API 29+ and tries CellInfoNr first, then
     * CellInfoLte. Fields without a valid reading keep their earlier values, and exceptions are
     * swallowed, leaving whatever was already set.
     */
    public NetworkParamHolder fillCellInfo(String networkType, NetworkParamHolder networkParamHolder) {

        try {
            CellInfo cellInfo = NetworkUtils.getInstance(context).getCellInfo(networkType);
            NetworkParamHolder networkParamHolder1 = networkParamHolder;

            if ("LTE".equalsIgnoreCase(networkType) || "NR NSA".equalsIgnoreCase(networkType)) {
                if (cellInfo != null && cellInfo instanceof CellInfoLte) {
                    AppLogger.debug(TAG, "inside cellinfoLte");
                    CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                    Integer pci = cellInfoLte.getCellIdentity().getPci();
                    Integer cell_id = cellInfoLte.getCellIdentity().getCi();
                    Integer tac = cellInfoLte.getCellIdentity().getTac();
                    Integer band = null;
                    if (Build.VERSION.SDK_INT >= 30){
                        if (cellInfoLte.getCellIdentity().getBands().length > 0) {
                            band = cellInfoLte.getCellIdentity().getBands()[0];
                            FileLogger.logDebug(TAG, "bandLTE 2" + band, context);
                            networkParamHolder1.setLteBand(band);
                        }
                    }
                    Integer earfcn = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        earfcn = cellInfoLte.getCellIdentity().getEarfcn();
                    }
                    // LTE PCI is kept only within 1 to 511, so a reported 0 is dropped, while NR
                    // accepts 0 to 1007. Cell id and TAC skip 0, -1 and Integer.MAX_VALUE, the
                    // last being the platform's unavailable marker.
                    if (pci != null && pci >= 1 && pci <= 511)
                        networkParamHolder1.setPci(pci);
                    if (cell_id != null && cell_id != 0 && cell_id != -1 && cell_id != Integer.MAX_VALUE)
                        networkParamHolder1.setCellId(cell_id);
                    if (tac != null && tac != 0 && tac != Integer.MAX_VALUE && tac != -1)
                        networkParamHolder1.setTac(tac);
                    // earfcn is null only below API 24. No sentinel check is applied to it.
                    if (earfcn != null)
                        networkParamHolder1.setEarfcn(earfcn);
                    networkParamHolder1.setLte(true);
                }
            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (cellInfo != null && cellInfo instanceof CellInfoNr) {

                        CellIdentityNr cellIdentityNr = (CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity();
                        FileLogger.logDebug(TAG, "inside cellinfoLte: " + cellIdentityNr.toString(), context);

                        Integer pci = cellIdentityNr.getPci();
                        Long cell_id = cellIdentityNr.getNci();
                        Integer tac = cellIdentityNr.getTac();

                        Integer arfcn = cellIdentityNr.getNrarfcn();
                        Integer band = null;
                        // getBands needs API 30. Below that, or when the platform reports no
                        // bands, the band comes only from the arfcn table.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (cellIdentityNr.getBands().length> 0){
                                band = cellIdentityNr.getBands()[0];
                                // A reported band 77 is replaced by the arfcn lookup. This can
                                // narrow it, for example arfcn 640000 gives 78. It yields null
                                // when the arfcn lies outside every table range, and then no NR
                                // band is stored.
                                if (band==77){
                                    if (arfcn!=null){
                                        band = getBandFromArfcn(arfcn);
                                        FileLogger.logDebug(TAG, "bandTest arfcn" + band, context
                                        );
                                    }
                                }
                                FileLogger.logDebug(TAG, "bandTest 2" + band, context
                                );
                            }else if (arfcn != null){
                                band = getBandFromArfcn(arfcn);
                                FileLogger.logDebug(TAG, "bandTest" + band, context
                                );
                            }
                        }else if (arfcn != null){
                            band = getBandFromArfcn(arfcn);
                            FileLogger.logDebug(TAG, "bandTest" + band, context
                            );
                        }
                        if (pci != null && pci >= 0 && pci <= 1007)
                            networkParamHolder1.setPci(pci);
                        if (cell_id != null && cell_id != 0 && cell_id != -1 && cell_id != Long.MAX_VALUE)
                            networkParamHolder1.setNrCellId(cell_id);

                        if (tac != null && tac != 0 && tac != Integer.MAX_VALUE && tac != -1)
                            networkParamHolder1.setTac(tac);

                        if (arfcn != null)
                            networkParamHolder1.setNrArfcn(arfcn);
                        // The band is stored with an "n" prefix, so 78 becomes "n78".
                        if (band != null)
                            networkParamHolder1.setNrBand("n" + band);
                        // The LTE flag records which branch filled the holder: false after an NR
                        // cell, true after an LTE cell.
                        networkParamHolder1.setLte(false);
                    } else if (cellInfo != null && cellInfo instanceof CellInfoLte) {
                        AppLogger.debug(TAG, "inside cellinfoLte");
                        CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                        Integer pci = cellInfoLte.getCellIdentity().getPci();
                        Integer cell_id = cellInfoLte.getCellIdentity().getCi();
                        Integer tac = cellInfoLte.getCellIdentity().getTac();
                        Integer band = null;
                        if (Build.VERSION.SDK_INT >= 30){
                            if (cellInfoLte.getCellIdentity().getBands().length > 0) {
                                band = cellInfoLte.getCellIdentity().getBands()[0];
                                FileLogger.logDebug(TAG, "bandLTE 2" + band, context);
                                networkParamHolder1.setLteBand(band);
                            }
                        }
                        Integer earfcn = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            earfcn = cellInfoLte.getCellIdentity().getEarfcn();
                        }
                        if (pci != null && pci >= 1 && pci <= 511)
                            networkParamHolder1.setPci(pci);
                        if (cell_id != null && cell_id != 0 && cell_id != -1 && cell_id != Integer.MAX_VALUE)
                            networkParamHolder1.setCellId(cell_id);

                        if (tac != null && tac != 0 && tac != Integer.MAX_VALUE && tac != -1)
                            networkParamHolder1.setTac(tac);

                        if (earfcn != null)
                            networkParamHolder1.setEarfcn(earfcn);

                        networkParamHolder1.setLte(true);
                    }

                }

            }

        } catch (Exception e) {
        }
        return networkParamHolder;
    }

    /**
     * With no default data subscription (null id) the holder comes back untouched. Above API 23,
     * MCC and MNC come from the default TelephonyManager's network operator, not from the data
     * subscription. At 23 and below they are read per subscription through reflection.
     */
    public final NetworkParamHolder fillCellParamsForDataSub(NetworkParamHolder networkParamHolder, String networkType) {
        Integer sub_id = getDefaultDataSubId();
        Integer mcc = null;
        Integer mnc = null;
        String carrierName = null;
        AppLogger.debug(TAG, "inside getCellParamsofDataSubID" + telephonyManager.getNetworkOperator());
        if (sub_id != null) {
            try {
                if (Build.VERSION.SDK_INT > 23) {
                    if (telephonyManager == null) {
                        telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                    }
                    String networkOperator = telephonyManager.getNetworkOperator();
                    if (networkOperator != null && !networkOperator.isEmpty()) {
                        // The first three characters are the MCC and the rest the MNC. They are
                        // parsed as integers, so leading zeros drop: "12305" gives 123 and 5. A
                        // string shorter than three characters throws, and the outer catch then
                        // skips the cell lookup and every setter below.
                        mcc = Integer.parseInt(networkOperator.substring(0, 3));
                        mnc = Integer.parseInt(networkOperator.substring(3));
                    }
                } else {
                    mcc = getMccForSubscription(sub_id);
                    mnc = getMncForSubscription(sub_id);
                }
                carrierName = getOperatorNameForSub(sub_id);
                // For this carrier and any type other than NR, a cell id whose band lookup returns
                // "-" is treated as unusable. Cell id, TAC and PCI are cleared, so getCellId()
                // becomes null and getNetworkParamUsingHiddenApi then falls back to
                // getNetworkParam.
                if (carrierName != null && carrierName.toLowerCase().contains("jio")) {
                    networkParamHolder = fillCellInfo(networkType, networkParamHolder);
                    if (networkType != null && !networkType.equalsIgnoreCase("NR")) {
                        if (networkParamHolder.getCellId() != null) {
                            String band = NetworkUtils.getInstance(context).getBand(networkParamHolder.getCellId());
                            AppLogger.debug(TAG, "getCellParamsofDataSubID(): band :" + band);
                            if (band != null && band.equalsIgnoreCase("-")) {
                                networkParamHolder.setCellId(null);
                                networkParamHolder.setTac(null);
                                networkParamHolder.setPci(null);
                            }
                        }
                    }
                } else {
                    networkParamHolder = fillCellInfo(networkType, networkParamHolder);
                }

                // Only non-null values overwrite, so fields already on the holder survive a failed
                // lookup.
                if (mcc != null)
                    networkParamHolder.setMcc(mcc);

                if (mnc != null)
                    networkParamHolder.setMnc(mnc);

                if (carrierName != null)
                    networkParamHolder.setOperatorName(carrierName);

                if (networkType != null)
                    networkParamHolder.setNetworkType(networkType);

            } catch (Exception e) {
                AppLogger.error(TAG, "getCellParamsofDataSubID : " + e.getMessage());
            }
        }

        return networkParamHolder;
    }

    /**
     * Calls the hidden TelephonyManager.getNetworkOperator(int) by reflection. The MCC is the
     * first three characters. Any failure, such as a missing method or a short string, yields
     * null.
     */
    public Integer getMccForSub(Integer sub_id) {
        Integer mcc = null;
        try {
            TelephonyManager telephonyManager23 = ((TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE));
            Class telephonyClass = Class.forName(TelephonyManager.class.getName());
            Method tMethod = telephonyClass.getMethod("getNetworkOperator", int.class);
            tMethod.setAccessible(true);
            String networkOperator = (String) tMethod.invoke(telephonyManager23, sub_id);
            if (networkOperator != null && networkOperator.length() >= 2) {
                mcc = Integer.valueOf(networkOperator.substring(0, 3));
            }
            Log.d(TAG, "getDefaultDataSubId =" + sub_id + " mcc = " + mcc);
        } catch (Exception e) {
        }
        return mcc;
    }

    /**
     * Runs only at API 23 and below; above that it always returns null. The MNC is everything
     * after the first three characters.
     */
    public Integer getMncForSub(Integer sub_id) {
        Integer mnc = null;
        try {
            if (Build.VERSION.SDK_INT <= 23) {
                TelephonyManager telephonyManager23 = ((TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE));
                Class telephonyClass = Class.forName(TelephonyManager.class.getName());
                Method tMethod = telephonyClass.getMethod("getNetworkOperator", int.class);
                tMethod.setAccessible(true);
                String networkOperator = (String) tMethod.invoke(telephonyManager23, sub_id);
                if (networkOperator != null && networkOperator.length() > 2) {
                    mnc = Integer.valueOf(
                            networkOperator.substring(3, networkOperator.length()));
                }
                Log.d(TAG, "getDefaultDataSubId =" + sub_id + " mnc = " + mnc);
            }

        } catch (Exception e) {
        }
        return mnc;
    }

    /**
     * Above API 23 the public static getter is used, which exists from API 24. At 23 and below the
     * hidden getDefaultDataSubId is called reflectively. Any exception falls back to
     * getDefaultDataSubIdLegacy, which also returns null above 23, so null means no id could be
     * read.
     */
    public Integer getDefaultDataSubId() {
        Integer sub_id;
        try {
            if (android.os.Build.VERSION.SDK_INT > 23) {
                if (subscriptionManager == null)
                    subscriptionManager = (SubscriptionManager) context.getSystemService(
                            Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                sub_id = SubscriptionManager.getDefaultDataSubscriptionId();
                AppLogger.debug(TAG, "defaultDataSubId: 23" + sub_id);
            } else {
                Class SubscriptionManagerClass =
                        Class.forName("android.telephony.SubscriptionManager");
                Method m = SubscriptionManagerClass.getMethod("getDefaultDataSubId");
                sub_id = (int) m.invoke(null);
            }
        } catch (Exception e) {
            sub_id = getDefaultDataSubIdLegacy();
        }
        return sub_id;
    }

    /**
     * A second reflective attempt under the public method name, made only at API 23 and below;
     * otherwise null.
     */
    public Integer getDefaultDataSubIdLegacy() {
        Integer sub_id = null;
        try {
            if (android.os.Build.VERSION.SDK_INT <= 23) {
                Class SubscriptionManagerClass =
                        Class.forName("android.telephony.SubscriptionManager");
                Method m = SubscriptionManagerClass.getMethod("getDefaultDataSubscriptionId");
                sub_id = (int) m.invoke(null);
            }

        } catch (Exception e) {

        }
        return sub_id;
    }

    public boolean isDualSimActive() {
        List<ActiveNetworkDualSim> activeNetworkDualSims = new SimInfoReader(context).getActiveNetworks();
        new SubscriptionWatcher(context);
        return activeNetworkDualSims.size() > 1;
    }

    /**
     * Returns the active network's extra info, or null when there is no active network. Callers
     * use it as a key into apnOperatorNames.
     */
    public String getActiveApnExtraInfo() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.getExtraInfo();
        }
        return null;
    }

    /**
     * Returns null unless the phone is dual-SIM and connected. Below API 22 the result is an empty
     * holder carrying at most the APN-derived operator name. From API 22 SimInfoReader supplies
     * the holder, and a null from it is returned as is.
     */
    public NetworkParamHolder getNetworkParamFromSubscription(boolean isDualSimPhone) {
        NetworkParamHolder networkParamHolder = new NetworkParamHolder();
        if (isDualSimPhone && NetworkUtils.getInstance(context).isNetworkConnected()) {
            String operatorName = null;

            String extraInfo = getActiveApnExtraInfo();
            if (extraInfo != null) {
                operatorName = getOperatorNameFromApn(extraInfo.toLowerCase());
            }
            AppLogger.debug(TAG, "ExtraInfo operator name from APN:" + operatorName);
            FileLogger.logDebug(TAG, "ExtraInfo operator name from APN:" + operatorName, context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                networkParamHolder = new SimInfoReader(context).getNetworkParam(operatorName);
            }
            if (networkParamHolder != null && operatorName != null) {
                networkParamHolder.setOperatorName(operatorName);
            }
            return networkParamHolder;
        }
        return null;
    }

    /**
     * Index 0 holds the MCC and index 1 the MNC. Returns null when the subscription is inactive or
     * on any error.
     */
    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public int[] getSubscriptionMccMnc(Integer sub_id) {
        try {
            if (subscriptionManager == null)
                subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfo(sub_id);
            if (subscriptionInfo != null) {
                int[] mccMnc = new int[2];
                mccMnc[0] = subscriptionInfo.getMcc();
                mccMnc[1] = subscriptionInfo.getMnc();
                return mccMnc;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The reflective getNetworkOperatorForSubscription call is made only up to API 26; above that
     * mcc stays null. An exception at API 23 or below retries with getMccForSub.
     */
    public final Integer getMccForSubscription(Integer sub_id) {
        Integer mcc = null;
        try {
            if (Build.VERSION.SDK_INT <= 26) {
                TelephonyManager telephonyManager23 = ((TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE));
                Class telephonyClass = Class.forName(TelephonyManager.class.getName());
                Method tMethod = telephonyClass.getMethod("getNetworkOperatorForSubscription", int.class);
                tMethod.setAccessible(true);
                String networkOperator = (String) tMethod.invoke(telephonyManager23, sub_id);
                if (networkOperator != null && networkOperator.length() >= 2) {
                    mcc = Integer.valueOf(networkOperator.substring(0, 3));
                }
            }
            Log.d(TAG, "getDefaultDataSubId =" + sub_id + " mcc = " + mcc);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT <= 23)  mcc = getMccForSub(sub_id);
        }
        return mcc;
    }

    /**
     * Returns 0, not null, when nothing matches, below API 29, or when the type is not NR or NRF.
     * The loop never stops early, so the last registered NR cell with a matching name wins. A null
     * operator name or an unparsable MNC string throws inside the per-cell try, and that cell is
     * skipped.
     */
    public Integer getMncFromCellInfo(String networkType) {
        List<CellInfo> cellInfoList = NetworkUtils.getInstance(context).getAllCellInfo();
        Integer result = 0;
        if (Build.VERSION.SDK_INT >= 29) {
            FileLogger.logDebug(TAG, "Inside check version network type " + networkType, context
            );
            if (cellInfoList != null) {
                for (CellInfo cellInfo : cellInfoList) {
                    FileLogger.logDebug(TAG, "Inside for loop cellInfo ", context
                    );
                    if (networkType != null && (networkType.equalsIgnoreCase("NR") || networkType.equalsIgnoreCase("NRF"))) {
                        FileLogger.logDebug(TAG, "Inside for loop cellInfo ", context);
                        if (cellInfo instanceof CellInfoNr) {
                            if (cellInfo.isRegistered()) {
                                AppLogger.debug(TAG, "inside cellinfoNR for mnc");
                                FileLogger.logDebug(TAG, "inside cellinfoNR for mnc", context);
                                try {
                                    CellIdentityNr cellIdentityNr = (CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity();
                                    FileLogger.logDebug(TAG, "inside cellinfoNR ShortName " + cellIdentityNr.getOperatorAlphaShort() + "  operator long name " + cellIdentityNr.getOperatorAlphaLong(), context
                                    );
                                    // The contains tests are case-sensitive and match only the two
                                    // listed capitalisations inside a name. The equalsIgnoreCase
                                    // tests need the whole name to match.
                                    if (cellIdentityNr.getOperatorAlphaLong().toString().equalsIgnoreCase("Jio 4g") || cellIdentityNr.getOperatorAlphaLong().toString().equalsIgnoreCase("Jio 5G") || cellIdentityNr.getOperatorAlphaLong().toString().equalsIgnoreCase("JioTrue5G") || cellIdentityNr.getOperatorAlphaLong().toString().equalsIgnoreCase("Jio True5G") || cellIdentityNr.getOperatorAlphaLong().toString().equalsIgnoreCase("JIO4G") || cellIdentityNr.getOperatorAlphaLong().toString().equalsIgnoreCase("jio") || cellIdentityNr.getOperatorAlphaLong().toString().contains("jio") || cellIdentityNr.getOperatorAlphaLong().toString().contains("Jio") || cellIdentityNr.getOperatorAlphaLong().toString().equalsIgnoreCase("JIO") || cellIdentityNr.getOperatorAlphaShort().toString().equalsIgnoreCase("Jio 4g") || cellIdentityNr.getOperatorAlphaShort().toString().equalsIgnoreCase("Jio 5G") || cellIdentityNr.getOperatorAlphaShort().toString().equalsIgnoreCase("JioTrue5G") || cellIdentityNr.getOperatorAlphaLong().toString().equalsIgnoreCase("Jio True5G") || cellIdentityNr.getOperatorAlphaShort().toString().equalsIgnoreCase("JIO4G") || cellIdentityNr.getOperatorAlphaShort().toString().equalsIgnoreCase("jio") || cellIdentityNr.getOperatorAlphaShort().toString().contains("Jio") || cellIdentityNr.getOperatorAlphaShort().toString().contains("jio") || cellIdentityNr.getOperatorAlphaShort().toString().equalsIgnoreCase("JIO")) {
                                        AppLogger.debug(TAG, "newwst inside cellIdentityNr for mnc " + cellIdentityNr.toString());
                                        FileLogger.logDebug(TAG, "newwst inside cellIdentityNr for mnc" + cellIdentityNr.toString(), context
                                        );
                                        result = Integer.parseInt(cellIdentityNr.getMncString());
                                    }
                                } catch (Exception ex) {
                                    FileLogger.logDebug(TAG, " error in tele manager " + ex.getMessage(), context
                                    );
                                }
                            }

                        }
                    }
                }
            }
        } else {
            FileLogger.logDebug(TAG, " Inside else cellInfo null ", this.context);
        }
        return result;
    }

    /**
     * No API guard here. If the reflective call fails it falls back to getMncForSub, which returns
     * null above API 23.
     */
    public final Integer getMncForSubscription(Integer sub_id) {
        Integer mnc = null;
        try {
            TelephonyManager telephonyManager23 = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            Class telephonyClass = Class.forName(TelephonyManager.class.getName());
            Method tMethod = telephonyClass.getMethod("getNetworkOperatorForSubscription", int.class);
            tMethod.setAccessible(true);
            String networkOperator = (String) tMethod.invoke(telephonyManager23, sub_id);
            if (networkOperator != null && networkOperator.length() > 2) {
                mnc = Integer.valueOf(networkOperator.substring(3, networkOperator.length()));
            }
            Log.d(TAG, "getDefaultDataSubId =" + sub_id + " mnc = " + mnc);

        } catch (Exception ignored) {
            mnc = getMncForSub(sub_id);
        }
        return mnc;
    }

    /**
     * Method to get Network Category
     */
    public String getNetworkCategory(Boolean isDualSim) {

        // Dual-SIM and disconnected: getNetworkType, then on "NONE" the hidden API (only below API
        // 28), then cell info. Dual-SIM and connected: the dual-SIM type, then cell info on
        // "NONE". Otherwise: getNetworkType, then the dual-SIM type, then cell info, which becomes
        // "NONE" when disconnected. A null first lookup, a null isDualSim (unboxing throws) or any
        // exception gives null.
        String networkCategory = null;

        try {
            if (isDualSim && !NetworkUtils.getInstance(context).isNetworkConnected()) {
                AppLogger.debug(TAG, "isDualSimPhone && !NetworkUtil.getInstance(context).isNetworkConnected()");
                if (NetworkUtils.getInstance(context).getNetworkType()[0] != null) {
                    networkCategory = NetworkUtils.getInstance(context).getNetworkType()[0];
                    AppLogger.debug(TAG, "getNetworkCategory getNetworkType : " + networkCategory);
                    if ("NONE".equalsIgnoreCase(networkCategory)) {
                        if (Build.VERSION.SDK_INT < 28) {
                            networkCategory = NetworkUtils.getInstance(context).getNetworkTypeFromHiddenApi();
                        }
                        AppLogger.debug(TAG, "getNetworkCategory getNetworkTypeFromHiddenApi : " + networkCategory);
                    }
                    if ("NONE".equalsIgnoreCase(networkCategory)) {
                        networkCategory = NetworkUtils.getInstance(context).getNetworkTypeByCellInfo();
                        AppLogger.debug(TAG, "getNetworkCategory getNetworkTypeByCellInfo : " + networkCategory);
                    }
                }

            } else if (NetworkUtils.getInstance(context).isNetworkConnected() && isDualSim && (NetworkUtils.getInstance(context).getNetworkTypeForDualSim()[0] != null)) {
                AppLogger.debug(TAG, "else NetworkUtil.getInstance(context).isNetworkConnected() && isDualSimPhone");
                networkCategory = NetworkUtils.getInstance(context).getNetworkTypeForDualSim()[0];
                if ("NONE".equalsIgnoreCase(networkCategory)) {
                    networkCategory = NetworkUtils.getInstance(context).getNetworkTypeByCellInfo();
                }
            } else {
                AppLogger.debug(TAG, "else NetworkUtil.getInstance(context).getNetworkType()[0] != null");
                if ((NetworkUtils.getInstance(context).getNetworkType()[0] != null)) {
                    networkCategory = NetworkUtils.getInstance(context).getNetworkType()[0];
                    AppLogger.debug(TAG, "NetworkUtil.getInstance(context).getNetworkType()[0] : " + networkCategory);
                    if ("NONE".equalsIgnoreCase(networkCategory)) {
                        networkCategory = NetworkUtils.getInstance(context).getNetworkTypeForDualSim()[0];
                        AppLogger.debug(TAG, "NetworkUtil.getInstance(context).getNetworkTypeForDualSim()[0] : " + networkCategory);
                        if ("NONE".equalsIgnoreCase(networkCategory)) {
                            if (!NetworkUtils.getInstance(context).isNetworkConnected())
                                networkCategory = "NONE";
                            else
                                networkCategory = NetworkUtils.getInstance(context).getNetworkTypeByCellInfo();

                            AppLogger.debug(TAG, "NetworkUtil.getInstance(context).getNetworkTypeByCellInfo : " + networkCategory);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return networkCategory;
    }

    /**
     * Dual-SIM and disconnected: the feedback type, with "NONE" going to cell info at API 28+ or
     * to the hidden API below. Otherwise the dual-SIM feedback type is read first, and kept when
     * connected dual-SIM ("NONE" goes to cell info). Else a non-null single feedback type replaces
     * it, chaining to the dual-SIM value and then cell info on "NONE". When the single feedback
     * type is null, the value read first is returned. A null isDualSim ends in null through the
     * catch.
     */
    public String getNetworkCategoryForFeedback(Boolean isDualSim) {

        String networkCategory = null;

        try {

            boolean isConnected = NetworkUtils.getInstance(context).isNetworkConnected();
            if (isDualSim && !isConnected) {
                networkCategory = NetworkUtils.getInstance(context).getNetworkTypeForFeedback()[0];

                if ((networkCategory != null) && "NONE".equalsIgnoreCase(networkCategory)) {
                    if (Build.VERSION.SDK_INT >= 28)
                        networkCategory = NetworkUtils.getInstance(context).getNetworkTypeByCellInfo();
                    else
                        networkCategory = NetworkUtils.getInstance(context).getNetworkTypeFromHiddenApiForFeedback();
                }
            } else {

                networkCategory = NetworkUtils.getInstance(context).getNetworkTypeForDualSimFeedback()[0];
                if (isConnected && isDualSim && networkCategory != null) {

                    if ("NONE".equalsIgnoreCase(networkCategory)) {
                        networkCategory = NetworkUtils.getInstance(context).getNetworkTypeByCellInfo();
                    }
                } else if ((NetworkUtils.getInstance(context).getNetworkTypeForFeedback()[0] != null)) {
                    networkCategory = NetworkUtils.getInstance(context).getNetworkTypeForFeedback()[0];
                    if ("NONE".equalsIgnoreCase(networkCategory)) {
                        networkCategory = NetworkUtils.getInstance(context).getNetworkTypeForDualSimFeedback()[0];
                        if ("NONE".equalsIgnoreCase(networkCategory)) {
                            networkCategory = NetworkUtils.getInstance(context).getNetworkTypeByCellInfo();
                        }
                    }

                }

            }

        } catch (Exception e) {
            AppLogger.debug(TAG, "getNetworkCategoryForFeedback exce : " + e.getMessage());
        }

        return networkCategory;
    }

    /**
     * Same steps as getCurrentNetworkParam, including null on exception.
     */
    public NetworkParamHolder getDefaultNetworkParam() {
        NetworkParamHolder holder = null;

        try {
            holder = getNetworkParamUsingHiddenApi(NetworkUtils.getInstance(context).getCurrentNetworkType(), AppPreferences.getInstance(context).isPhoneDualSim());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return holder;
    }


    /**
     * Method to get Current Networks Param
     */
    public NetworkParamHolder getNetworkParam(String networkType, boolean isDualSimPhone) {
        // Never returns null: without a TelephonyManager it returns an empty holder. On a
        // connected dual-SIM phone, when the APN-derived and telephony names contain one another,
        // the APN name wins and cell data comes from getNetworkParamByType. Otherwise subscription
        // data is used if present, else the telephony name with the parsed MCC and MNC.
        NetworkParamHolder mNetworkParamHolder = null;

        String networkOperatorName;
        String networkOperator;

        AppLogger.debug(TAG, "getNetworkParam:" + networkType);
        FileLogger.logDebug(TAG, "getNetworkParam:" + networkType, context);

        NetworkParamHolder networkParamHolder = new NetworkParamHolder();
        if (telephonyManager != null) {
            networkOperator = telephonyManager.getNetworkOperator();
            networkOperatorName = telephonyManager.getNetworkOperatorName();
            FileLogger.logDebug(TAG, "getNetworkParam : networkOperator-->" + networkOperator, context);
            FileLogger.logDebug(TAG, "getNetworkParam : operatorName-->" + networkOperatorName, context);
            // Telephony names containing the checked substring get a fixed label: one for NR,
            // another for every other type.
            if (networkOperatorName != null && networkOperatorName.toLowerCase().contains("jio".toLowerCase())) {
                if ("NR".equalsIgnoreCase(networkType))
                    networkOperatorName = "Jio 5G";
                else
                    networkOperatorName = "Jio 4g";

            }

            Integer mcc = null;
            Integer mnc = null;

            try {
                if (networkOperator != null && !networkOperator.isEmpty()) {
                    // A three-character operator string sets mcc and then fails on the empty MNC
                    // part, leaving mnc null. A shorter string leaves both null.
                    mcc = Integer.parseInt(networkOperator.substring(0, 3));
                    mnc = Integer.parseInt(networkOperator.substring(3));
                    AppLogger.debug(TAG, "getNetworkParam  mcc " + mcc);
                    AppLogger.debug(TAG, "getNetworkParam  mnc " + mnc);

                    FileLogger.logDebug(TAG, "getNetworkParam  mcc " + mcc, context);
                    FileLogger.logDebug(TAG, "getNetworkParam  mnc " + mnc, context);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppLogger.debug(TAG, "IS dual sim check1  -> " + isDualSimPhone);
            FileLogger.logDebug(TAG, "IS dual sim check1  -> " + isDualSimPhone, context
            );
            FileLogger.logDebug(TAG, "IS dual sim check1  -> " + isDualSimPhone, context
            );

            if (isDualSimPhone && NetworkUtils.getInstance(context).isNetworkConnected()) {

                AppLogger.debug(TAG, "Comming inside dual check and isconnected -> " + isDualSimPhone);
                FileLogger.logDebug(TAG, "Comming inside dual check and isconnected -> " + isDualSimPhone, context
                );

                String extraInfo = getActiveApnExtraInfo();
                String operatorName = null;

                if (extraInfo != null) {
                    operatorName = getOperatorNameFromApn(extraInfo.toLowerCase());
                }
                AppLogger.debug(TAG, "extraInfo:" + extraInfo + " and operator name from apn :" + operatorName);
                FileLogger.logDebug(TAG, "extraInfo:" + extraInfo + " and operator name from apn :" + operatorName, context
                );
                String operatorNameByTelephony = telephonyManager.getNetworkOperatorName();
                if (operatorNameByTelephony != null && operatorNameByTelephony.toLowerCase().contains("jio".toLowerCase())) {
                    if ("NR".equalsIgnoreCase(networkType))
                        operatorNameByTelephony = "Jio 5G";
                    else
                        operatorNameByTelephony = "Jio 4g";

                }

                AppLogger.debug(TAG, "operatorNameByTelephoney:" + operatorNameByTelephony);
                FileLogger.logDebug(TAG, "operatorNameByTelephoney:" + operatorNameByTelephony, context
                );

                // Maps two alternate telephony spellings onto labels used as values in
                // apnOperatorNames, so the containment test below can match them.
                if (operatorNameByTelephony != null && "!dea".equalsIgnoreCase(operatorNameByTelephony))
                    operatorNameByTelephony = "Idea";

                if (operatorNameByTelephony != null && "cellone".equalsIgnoreCase(operatorNameByTelephony))
                    operatorNameByTelephony = "BSNL";

                // Matches when either name contains the other, ignoring case. For example "Foo 4G"
                // and "Foo" match. A blank telephony name never matches.
                if (operatorName != null
                        && operatorNameByTelephony != null
                        && !operatorNameByTelephony.trim().isEmpty()
                        && (operatorNameByTelephony.toLowerCase().contains(operatorName.toLowerCase())
                        || operatorName.toLowerCase().contains(operatorNameByTelephony.toLowerCase())
                )) {
                    AppLogger.debug(TAG, "getNetworkParamByNetworkType : getNetworkParam One");
                    FileLogger.logDebug(TAG, "getNetworkParamByNetworkType : getNetworkParam One", context
                    );
                    // Returns straight away, so the subscription path below is skipped.
                    mNetworkParamHolder = getNetworkParamByType(networkType);
                    mNetworkParamHolder.setMcc(mcc);
                    mNetworkParamHolder.setMnc(mnc);
                    mNetworkParamHolder.setNetworkType(networkType);
                    mNetworkParamHolder.setOperatorName(operatorName);
                    return mNetworkParamHolder;
                }
            }

            NetworkParamHolder networkParamHolderFromSubscription =
                    getNetworkParamFromSubscription(isDualSimPhone);
            if (networkParamHolderFromSubscription != null) {
                AppLogger.debug(TAG, "Network param  holder by Subscription Info:"
                        + networkParamHolderFromSubscription);
                FileLogger.logDebug(TAG, "Network param  holder by Subscription Info:"
                        + networkParamHolderFromSubscription, context);

                // Below API 29, networkParamHolder stays the empty holder made at the start. Only
                // operator, MCC, MNC, type and the LTE flag get set, with no cell fields.
                if (Build.VERSION.SDK_INT >= 29)
                    networkParamHolder = getNetworkParamByType(networkType);

                if ("NR".equalsIgnoreCase(networkType)) {
                    networkParamHolder.setLte(false);
                } else {
                    networkParamHolder.setLte(true);
                }

                if (networkParamHolderFromSubscription.getMcc() != null
                        && networkParamHolderFromSubscription.getMnc() != null) {
                    // Both branches copy the subscription's operator, MCC and MNC. Subscription
                    // values therefore replace the telephony ones whether or not they differ.
                    if (mcc != null
                            && mnc != null
                            && networkParamHolderFromSubscription.getMcc().intValue() != mcc.intValue()
                            && networkParamHolderFromSubscription.getMnc().intValue() != mnc.intValue()) {

                        networkParamHolder.setOperatorName(networkParamHolderFromSubscription.getOperatorName());
                        networkParamHolder.setMcc(networkParamHolderFromSubscription.getMcc());
                        networkParamHolder.setMnc(networkParamHolderFromSubscription.getMnc());
                        networkParamHolder.setNetworkType(networkType);
                        return networkParamHolder;

                    } else {

                        networkParamHolder.setOperatorName(networkParamHolderFromSubscription.getOperatorName());
                        networkParamHolder.setMcc(networkParamHolderFromSubscription.getMcc());
                        networkParamHolder.setMnc(networkParamHolderFromSubscription.getMnc());
                        networkParamHolder.setNetworkType(networkType);
                        return networkParamHolder;
                    }
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                        networkParamHolder.setOperatorName(networkParamHolderFromSubscription.getOperatorName());
                        networkParamHolder.setNetworkType(networkType);
                        networkParamHolder.setLte(true);
                    } else {
                        networkParamHolder.setOperatorName(networkParamHolderFromSubscription.getOperatorName());
                        networkParamHolder.setNetworkType(networkType);
                    }
                }

            } else {
                AppLogger.debug(TAG, "Comming to Network param  " + "NetworkParamHolder null");
                FileLogger.logDebug(TAG, "Comming to Network param  " + "NetworkParamHolder null", context
                );

                // An empty (not null) telephony name is replaced by the APN lookup. The extra info
                // is lower-cased before it is used as the key.
                if (networkOperatorName != null && networkOperatorName.isEmpty()) {
                    String apnExtraInfo = getActiveApnExtraInfo();
                    if (apnExtraInfo != null) {
                        networkOperatorName = getOperatorNameFromApn(apnExtraInfo.toLowerCase());
                    }
                }
                if (NetworkUtils.getInstance(context).isNetworkConnected()) {
                    AppLogger.debug(TAG, "IS dual sim  check2 -> " + isDualSimPhone);
                    FileLogger.logDebug(TAG, "IS dual sim  check2 -> " + isDualSimPhone, context
                    );
                    networkParamHolder = getNetworkParamByType(networkType);
                    // A connected dual-SIM phone leaves MCC and MNC unset here. A single-SIM phone
                    // copies the parsed values.
                    if (isDualSimPhone) {
                        networkParamHolder.setOperatorName(networkOperatorName);
                        networkParamHolder.setNetworkType(networkType);
                        networkParamHolder.setLte(true);
                    } else {
                        AppLogger.debug(TAG, "getNetworkParamByNetworkType : getNetworkParam two");
                        FileLogger.logDebug(TAG, "getNetworkParamByNetworkType : getNetworkParam two", context
                        );
                        networkParamHolder.setOperatorName(networkOperatorName);
                        networkParamHolder.setMcc(mcc);
                        networkParamHolder.setMnc(mnc);
                        networkParamHolder.setNetworkType(networkType);
                    }
                } else {
                    AppLogger.debug(TAG, "getNetworkParamByNetworkType : getNetworkParam three");
                    FileLogger.logDebug(TAG, "getNetworkParamByNetworkType : getNetworkParam three", context
                    );
                    networkParamHolder = getNetworkParamByType(networkType);
                    networkParamHolder.setOperatorName(networkOperatorName);
                    networkParamHolder.setMcc(mcc);
                    networkParamHolder.setMnc(mnc);
                    networkParamHolder.setNetworkType(networkType);
                }

            }
            AppLogger.debug(TAG, "SdkNetworkParamHolder:" + networkParamHolder);
            FileLogger.logDebug(TAG, "SdkNetworkParamHolder:" + networkParamHolder, context
            );

        }
        return networkParamHolder;
    }

    /**
     * Always returns a holder, never null. Recognised types are NR/NRF, LTE/NR NSA, 3G and 2G,
     * compared case-insensitively. An unknown type, or an exception, leaves the holder empty.
     */
    public final NetworkParamHolder getNetworkParamByType(String networkType) {
        NetworkParamHolder networkParamHolder = new NetworkParamHolder();
        try {
            AppLogger.debug(TAG, "getNetworkParamByNetworkType : " + networkType);
            FileLogger.logDebug(TAG, "getNetworkParamByNetworkType : " + networkType, context
            );
            Integer cell_id = null;
            Integer lac = null;
            CellInfo cellInfo;
            if ("NR".equalsIgnoreCase(networkType) || "NRF".equalsIgnoreCase(networkType)) {

                cellInfo = NetworkUtils.getInstance(context).getCellInfo(networkType);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (cellInfo != null && cellInfo instanceof CellInfoNr) {
                        AppLogger.debug(TAG, "inside cellinfoNR");
                        FileLogger.logDebug(TAG, "inside cellinfoNR", context
                        );
                        CellIdentityNr cellIdentityNr = (CellIdentityNr) ((CellInfoNr) cellInfo)
                                .getCellIdentity();
                        AppLogger.debug(TAG, "newwst inside cellIdentityNr" + cellIdentityNr.toString());
                        FileLogger.logDebug(TAG, "newwst inside cellIdentityNr" + cellIdentityNr.toString(), context
                        );

                        AppLogger.debug(TAG, " " + "inside cellIdentityNr" + cellIdentityNr.toString());

                        FileLogger.logDebug(TAG, " " + "inside cellIdentityNr" + cellIdentityNr.toString(), context
                        );
                        // In this branch cell_id holds the PCI and cellid the NCI. PCI is kept
                        // within 0 to 1007. NCI drops 0, -1 and Long.MAX_VALUE.
                        cell_id = cellIdentityNr.getPci();
                        Long cellid = cellIdentityNr.getNci();
                        lac = cellIdentityNr.getTac();
                        String mcc = null, mnc = null;

                        mcc = cellIdentityNr.getMccString();
                        mnc = cellIdentityNr.getMncString();
                        Integer arfcn = cellIdentityNr.getNrarfcn();
                        Integer band = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (cellIdentityNr.getBands().length> 0){
                                band = cellIdentityNr.getBands()[0];
                                if (band==77){
                                    if (arfcn!=null){
                                        band = getBandFromArfcn(arfcn);
                                        FileLogger.logDebug(TAG, "bandTest arfcn" + band, context
                                        );
                                    }
                                }
                                FileLogger.logDebug(TAG, "bandTest 2" + band, context
                                );
                            }else if (arfcn != null){
                                band = getBandFromArfcn(arfcn);
                                FileLogger.logDebug(TAG, "bandTest" + band, context
                                );
                            }
                        }else if (arfcn != null){
                            band = getBandFromArfcn(arfcn);
                            FileLogger.logDebug(TAG, "bandTest" + band, context
                            );
                        }
                        AppLogger.debug("All NR Parameter", "PCI " + cell_id + "\ncell id  " + cellid + "\ntac  " + lac + "\n" + "mcc" + mcc + "\n" + "mnc  " + mnc + "\n" + "arfcn  " + arfcn + "band" + band);

                        FileLogger.logDebug("All NR Parameter", "PCI " + cell_id + "\ncell id  " + cellid + "\ntac  " + lac + "\n" + "mcc" + mcc + "\n" + "mnc  " + mnc + "\n" + "arfcn  " + arfcn + "band" + band, context
                        );
                        if (cell_id != null && cell_id >= 0 && cell_id <= 1007)
                            networkParamHolder.setPci(cell_id);
                        if (cellid != null && cellid != 0 && cellid != -1 && cellid != Long.MAX_VALUE)
                            networkParamHolder.setNrCellId(cellid);

                        if (lac != null && lac != 0 && lac != Integer.MAX_VALUE && lac != -1)
                            networkParamHolder.setTac(lac);

                        if (band != null)
                            networkParamHolder.setNrBand("n"+band);

                        if (arfcn != null)
                            networkParamHolder.setNrArfcn(arfcn);

                    } else if (cellInfo != null && cellInfo instanceof CellInfoLte) {
                        AppLogger.debug(TAG, "inside cellinfoLte");
                        CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                        Integer pci = cellInfoLte.getCellIdentity().getPci();
                        Integer cell = cellInfoLte.getCellIdentity().getCi();
                        Integer tac = cellInfoLte.getCellIdentity().getTac();
                        Integer band = null;
                        if (Build.VERSION.SDK_INT >= 30){
                            if (cellInfoLte.getCellIdentity().getBands().length > 0) {
                                band = cellInfoLte.getCellIdentity().getBands()[0];
                                FileLogger.logDebug(TAG, "bandLTE 2" + band, context);
                                networkParamHolder.setLteBand(band);
                            }
                        }
                        Integer earfcn = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            earfcn = cellInfoLte.getCellIdentity().getEarfcn();
                        }
                        if (pci != null && pci >= 1 && pci <= 511)
                            networkParamHolder.setPci(pci);
                        // Under an NR or NRF type, an LTE cell's CI is stored through setNrCellId
                        // widened to long. The LTE branch further down uses setCellId instead.
                        if (cell != null && cell != 0 && cell != -1 && cell != Integer.MAX_VALUE)
                            networkParamHolder.setNrCellId((long) cell.intValue());

                        if (tac != null && tac != 0 && tac != Integer.MAX_VALUE && tac != -1)
                            networkParamHolder.setTac(tac);

                        if (earfcn != null)
                            networkParamHolder.setEarfcn(earfcn);

                        networkParamHolder.setLte(true);
                    }
                }

            } else if ("LTE".equalsIgnoreCase(networkType) || "NR NSA".equalsIgnoreCase(networkType)) {

                cellInfo = NetworkUtils.getInstance(context).getCellInfo(networkType);
                if (cellInfo != null && cellInfo instanceof CellInfoLte) {
                    AppLogger.debug(TAG, "inside cellinfoLte");
                    FileLogger.logDebug(TAG, "inside cellinfoLte", context);
                    CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                    Integer pci = cellInfoLte.getCellIdentity().getPci();
                    Integer cell = cellInfoLte.getCellIdentity().getCi();
                    Integer tac = cellInfoLte.getCellIdentity().getTac();
                    Integer band = null;
                    if (Build.VERSION.SDK_INT >= 30){
                        if (cellInfoLte.getCellIdentity().getBands().length > 0) {
                            band = cellInfoLte.getCellIdentity().getBands()[0];
                            FileLogger.logDebug(TAG, "bandLTE 2" + band, context);
                            networkParamHolder.setLteBand(band);
                        }
                    }
                    Integer earfcn = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        earfcn = cellInfoLte.getCellIdentity().getEarfcn();
                    }
                    if (pci != null && pci >= 1 && pci <= 511)
                        networkParamHolder.setPci(pci);
                    if (cell != null && cell != 0 && cell != -1 && cell != Integer.MAX_VALUE)
                        networkParamHolder.setCellId(cell);

                    if (tac != null && tac != 0 && tac != Integer.MAX_VALUE && tac != -1)
                        networkParamHolder.setTac(tac);

                    if (earfcn != null)
                        networkParamHolder.setEarfcn(earfcn);

                    networkParamHolder.setLte(true);

                }
            } else if ("3G".equalsIgnoreCase(networkType)) {
                // Unlike cell id and LAC, the PSC filter accepts 0 and rejects only -1 and
                // Integer.MAX_VALUE.
                Integer psc = NetworkUtils.getInstance(context).getPsc(networkType);
                cellInfo = NetworkUtils.getInstance(context).getCellInfo(networkType);
                if (cellInfo != null && (cellInfo instanceof CellInfoGsm
                        || cellInfo instanceof CellInfoWcdma || cellInfo instanceof CellInfoCdma)) {
                    if (cellInfo instanceof CellInfoGsm) {
                        CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                        AppLogger.debug("CellIdentityGsm", "CellIdentityGsm " + cellInfoGsm.getCellIdentity().getCid() + " LAC" + cellInfoGsm.getCellIdentity().getLac());
                        FileLogger.logDebug("CellIdentityGsm", "CellIdentityGsm " + cellInfoGsm.getCellIdentity().getCid() + " LAC" + cellInfoGsm.getCellIdentity().getLac(), context
                        );
                        cell_id = cellInfoGsm.getCellIdentity().getCid();
                        lac = cellInfoGsm.getCellIdentity().getLac();
                    } else if (cellInfo instanceof CellInfoWcdma) {
                        CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                        AppLogger.debug("CellIdentityGsm", "CellInfoWcdma " + cellInfoWcdma.getCellIdentity().getCid() + " LAC" + cellInfoWcdma.getCellIdentity().getLac());
                        FileLogger.logDebug("CellIdentityGsm", "CellInfoWcdma " + cellInfoWcdma.getCellIdentity().getCid() + " LAC" + cellInfoWcdma.getCellIdentity().getLac(), context
                        );
                        lac = cellInfoWcdma.getCellIdentity().getLac();
                        cell_id = cellInfoWcdma.getCellIdentity().getCid();
                    } else if (cellInfo instanceof CellInfoCdma) {
                        CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                        AppLogger.debug("CellIdentityGsm", "CellInfoCdma " + cellInfoCdma.getCellIdentity().getBasestationId() + " LAC" + cellInfoCdma.getCellIdentity().getNetworkId());
                        FileLogger.logDebug("CellIdentityGsm", "CellInfoCdma " + cellInfoCdma.getCellIdentity().getBasestationId() + " LAC" + cellInfoCdma.getCellIdentity().getNetworkId(), context
                        );
                        lac = cellInfoCdma.getCellIdentity().getNetworkId();
                        cell_id = cellInfoCdma.getCellIdentity().getBasestationId();
                    }
                } else if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                    if (gsmCellLocation != null) {
                        AppLogger.debug("CellIdentityGsm", "GsmCellLocation " + gsmCellLocation.getCid() + " LAC" + gsmCellLocation.getLac());
                        FileLogger.logDebug("CellIdentityGsm", "GsmCellLocation " + gsmCellLocation.getCid() + " LAC" + gsmCellLocation.getLac(), context
                        );
                        lac = gsmCellLocation.getLac();
                        cell_id = gsmCellLocation.getCid();
                    }
                } else if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                    if (cdmaCellLocation != null) {
                        AppLogger.debug("CellIdentityGsm", "CdmaCellLocation " + cdmaCellLocation.getBaseStationId() + " LAC" + cdmaCellLocation.getNetworkId());
                        FileLogger.logDebug("CellIdentityGsm", "CdmaCellLocation " + cdmaCellLocation.getBaseStationId() + " LAC" + cdmaCellLocation.getNetworkId(), context
                        );
                        lac = cdmaCellLocation.getNetworkId();
                        cell_id = cdmaCellLocation.getBaseStationId();
                    }
                }
                if (cell_id != null && cell_id != 0 && cell_id != -1 && cell_id != Integer.MAX_VALUE)
                    networkParamHolder.setCellId(getLast16BitsOfHex(cell_id));
                if (lac != null && lac != 0 && lac != Integer.MAX_VALUE && lac != -1)
                    networkParamHolder.setLac(lac);
                if (psc != null && psc != Integer.MAX_VALUE && psc != -1)
                    networkParamHolder.setPsc(psc);
            } else if ("2G".equalsIgnoreCase(networkType)) {
                cellInfo = NetworkUtils.getInstance(context).getCellInfo(networkType);
                if (cellInfo != null && (cellInfo instanceof CellInfoGsm
                        || cellInfo instanceof CellInfoWcdma || cellInfo instanceof CellInfoCdma)) {
                    if (cellInfo instanceof CellInfoGsm) {
                        CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                        AppLogger.debug("CellIdentityGsm", "CellIdentityGsm " + cellInfoGsm.getCellIdentity().getCid() + " LAC" + cellInfoGsm.getCellIdentity().getLac());
                        FileLogger.logDebug("CellIdentityGsm", "CellIdentityGsm " + cellInfoGsm.getCellIdentity().getCid() + " LAC" + cellInfoGsm.getCellIdentity().getLac(), context
                        );
                        cell_id = cellInfoGsm.getCellIdentity().getCid();
                        lac = cellInfoGsm.getCellIdentity().getLac();
                    } else if (cellInfo instanceof CellInfoWcdma) {
                        CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                        AppLogger.debug("CellIdentityGsm", "CellInfoWcdma " + cellInfoWcdma.getCellIdentity().getCid() + " LAC" + cellInfoWcdma.getCellIdentity().getLac());
                        FileLogger.logDebug("CellIdentityGsm", "CellInfoWcdma " + cellInfoWcdma.getCellIdentity().getCid() + " LAC" + cellInfoWcdma.getCellIdentity().getLac(), context
                        );
                        lac = cellInfoWcdma.getCellIdentity().getLac();
                        cell_id = cellInfoWcdma.getCellIdentity().getCid();
                    } else if (cellInfo instanceof CellInfoCdma) {
                        CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                        AppLogger.debug("CellIdentityGsm", "CellInfoCdma " + cellInfoCdma.getCellIdentity().getBasestationId() + " LAC" + cellInfoCdma.getCellIdentity().getNetworkId());
                        FileLogger.logDebug("CellIdentityGsm", "CellInfoCdma " + cellInfoCdma.getCellIdentity().getBasestationId() + " LAC" + cellInfoCdma.getCellIdentity().getNetworkId(), context
                        );
                        lac = cellInfoCdma.getCellIdentity().getNetworkId();
                        cell_id = cellInfoCdma.getCellIdentity().getBasestationId();
                    }
                } else if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                    AppLogger.debug("CellIdentityGsm", "CellIdentityGsm " + networkType + " GSM" + gsmCellLocation);
                    FileLogger.logDebug("CellIdentityGsm", "CellIdentityGsm " + networkType + " GSM" + gsmCellLocation, context
                    );
                    if (gsmCellLocation != null) {
                        lac = gsmCellLocation.getLac();
                        cell_id = gsmCellLocation.getCid();
                    }
                } else if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                    if (cdmaCellLocation != null) {
                        AppLogger.debug("CellIdentityGsm", "CdmaCellLocation " + cdmaCellLocation.getBaseStationId() + " LAC" + cdmaCellLocation.getSystemId());
                        FileLogger.logDebug("CellIdentityGsm", "CdmaCellLocation " + cdmaCellLocation.getBaseStationId() + " LAC" + cdmaCellLocation.getSystemId(), context
                        );
                        lac = cdmaCellLocation.getNetworkId();
                        cell_id = cdmaCellLocation.getBaseStationId();
                    }
                }
                if (lac != null && lac != 0 && lac != Integer.MAX_VALUE && lac != -1)
                    networkParamHolder.setLac(lac);
                if (cell_id != null && cell_id != 0 && cell_id != -1 && cell_id != Integer.MAX_VALUE)
                    networkParamHolder.setCellId(cell_id);
            } else {
                AppLogger.debug(TAG, "getNetworkParamByNetworkType  not matched: " + networkType);
                FileLogger.logDebug(TAG, "getNetworkParamByNetworkType  not matched: " + networkType, context
                );
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return networkParamHolder;
    }


    /**
     * Single SIM goes straight to getNetworkParam. Dual SIM on API 22+ takes the data-subscription
     * path first. It falls back to getNetworkParam(type, true) when MCC, the type-specific cell id
     * or the type is missing: the NR cell id for "NR", the plain cell id otherwise. Dual SIM below
     * API 22 uses getNetworkParam directly. Operator names containing the checked substring are
     * normalised at the end.
     */
    public NetworkParamHolder getNetworkParamUsingHiddenApi(String networkType, boolean isDualSimPhone) {
        AppLogger.debug(TAG, "getNetworkParamUsingHiddenApi : " + networkType);
        FileLogger.logDebug(TAG, "getNetworkParamUsingHiddenApi : " + networkType, context
        );
        NetworkParamHolder mNetworkParamHolder = null;
        NetworkParamHolder mNetworkParamHolderJio = new NetworkParamHolder();

        if (!isDualSimPhone) {
            mNetworkParamHolder = getNetworkParam(networkType, isDualSimPhone);
            // getNetworkParam never returns null, so toString here always has an object.
            AppLogger.debug(TAG, "getNetworkParamUsingHiddenApi " + "!isDualSimPhone" + ": " + mNetworkParamHolder.toString());
            FileLogger.logDebug(TAG, "getNetworkParamUsingHiddenApi !isDualSimPhone" + ": " + mNetworkParamHolder.toString(), context);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                mNetworkParamHolderJio = fillCellParamsForDataSub(mNetworkParamHolderJio, networkType);
                mNetworkParamHolder = mNetworkParamHolderJio;

                AppLogger.debug(TAG, "getNetworkParamUsingHiddenApi getCellParamsofDataSubID: "
                        + mNetworkParamHolder.toString());

                FileLogger.logDebug(TAG, "getNetworkParamUsingHiddenApi getCellParamsofDataSubID: " + mNetworkParamHolder.toString(), context
                );
                if (networkType != null && networkType.equalsIgnoreCase("NR")) {
                    FileLogger.logDebug(TAG, "getNetworkParamUsingHiddenApi getCellParamsofDataSubID: 5g", context
                    );
                    if (mNetworkParamHolder.getMcc() == null
                            || mNetworkParamHolder.getNrCellId() == null
                            || mNetworkParamHolder.getNetworkType() == null) {
                        mNetworkParamHolder = getNetworkParam(networkType, true);
                        mNetworkParamHolder.setNetworkType(networkType);
                    }
                } else {
                    FileLogger.logDebug(TAG, "getNetworkParamUsingHiddenApi "
                            + "getCellParamsofDataSubID: 4g", context
                    );
                    if (mNetworkParamHolder.getMcc() == null
                            || mNetworkParamHolder.getCellId() == null
                            || mNetworkParamHolder.getNetworkType() == null) {
                        mNetworkParamHolder = getNetworkParam(networkType, true);
                        mNetworkParamHolder.setNetworkType(networkType);
                    }
                }
                // The type is set unconditionally, overriding whatever the fallback path left.
                mNetworkParamHolder.setNetworkType(networkType);
            } else
                mNetworkParamHolder = getNetworkParam(networkType, isDualSimPhone);
        }
        if (mNetworkParamHolder != null) {
            mNetworkParamHolder.getCellId();
        }
        if (mNetworkParamHolder != null
                && mNetworkParamHolder.getOperatorName() != null
                && mNetworkParamHolder.getOperatorName().toLowerCase().contains("jio")) {
            if ("NR".equalsIgnoreCase(networkType))
                mNetworkParamHolder.setOperatorName("Jio 5G");
            else
                mNetworkParamHolder.setOperatorName("Jio 4g");

        }
        return mNetworkParamHolder;
    }

    //API to retrieve carrier name from subscriptionInfo
    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public final String getCarrierNameForSub(Integer subId) {
        // Returns null when the subscription is not active, when the carrier name is null (the
        // resulting exception is caught) or on any other error.
        try {
            if (subscriptionManager == null)
                subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfo(subId);
            if (subscriptionInfo != null) {
                // Names containing the checked substring become one fixed label regardless of
                // network type. getNetworkParamUsingHiddenApi later relabels by type.
                String carrierName = (String) subscriptionInfo.getCarrierName();
                if (carrierName.toLowerCase().contains("jio"))
                    carrierName = "Jio 4g";

                return carrierName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The default data subscription. */
    public Integer getSubscriptionId() {
        return getDefaultDataSubId();
    }

    /** The network category (LTE, 3G, WiFi, ...) of the data SIM. */
    public String getGlobalNetworkProvider(boolean isDualSim) {
        return getNetworkCategory(isDualSim);
    }
}
