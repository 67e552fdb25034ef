/*
 * Gathers cellular, Wi-Fi, device, battery, location and traffic readings into SdkFeedback objects
 * through one shared instance. networkCategory is fixed at construction and decides which
 * set*SignalParams method SignalStrengthListener calls and which branch captureSignalParameters
 * takes when it copies those cached signal fields into a feedback object. captureSignalParameters
 * stores its argument in the feedback field, which setDeviceParameters and setHandsetInfo then
 * write into, so it must run before them. updateLocation fills latitude and longitude and starts a
 * background address lookup. getFeedbackData builds a fresh SdkFeedback keeping only the fields
 * that match its feedback type and network type, and most methods log and swallow failures,
 * returning what they managed to fill.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvengineer.beans.SdkFeedback;

import java.util.Locale;

public class SdkFeedbackCollector {
    /**
     * Index into the space-split SignalStrength text where the LTE values begin;
     * setLTESignalParams reads the tokens from here to here + 3. The default 8 is replaced on the
     * first getInstance call.
     */
    public static int lteTokenOffset = 8;
    /**
     * Built on the first getInstance call; later calls return it and ignore the Context they pass.
     */
    public static SdkFeedbackCollector instance = null;
    /**
     * Written by LocationLookupTask on a background thread, so it holds a value only after that
     * task has finished.
     */
    public String address;
    public String tag = SdkFeedbackCollector.class.getName();
    /**
     * Read once in the constructor and never refreshed here. Every comparison against "2G", "3G",
     * "LTE", "NR" or "5G" ignores case.
     */
    public String networkCategory;
    public WifiManager wifiManager;
    public ConnectivityManager connectivityManager;
    public Context context;
    public TelephonyManager telephonyManager = null;
    /**
     * Null until updateLocation gets a last-known fix; updateLocation always sets it together with
     * longitude.
     */
    public Double latitude;
    public Double longitude;
    /**
     * Points to the caller's object once captureSignalParameters has run. setDeviceParameters and
     * setHandsetInfo write through it.
     */
    public SdkFeedback feedback;
    //2g
    public Integer gsm2gSignal;
    /**
     * These cached readings are written only by the set*SignalParams methods. They are cleared at
     * the start of each update and stay null when the reading falls outside its accepted range.
     */
    public Integer gsm2gBitErrorRate;
    //3g
    public Integer signal3gDbm;
    public Integer bitErrorRate3g;
    public Integer evdoEcio;
    //lte params
    public Integer lteRsrp;
    /**
     * setLTESignalParams fills these LTE values for the LTE, NR and 5G categories alike.
     */
    public Integer lteRsrq;
    /**
     * Unlike its neighbours, this field is not cleared at the start of an update and has no range
     * check.
     */
    public Integer lteRssi;
    public Double lteSnr;

    /**
     * The signal index is read before the constructor runs, so the first listener callback already
     * parses with the device-specific token offset.
     */
    public static SdkFeedbackCollector getInstance(Context mContext) {
        if (instance == null) {
            lteTokenOffset = AppUtils.getInstance(mContext).getSignalIndex();
            instance = new SdkFeedbackCollector(mContext);
        }
        return instance;
    }


    /**
     * Failures are logged and swallowed, so any of the managers or networkCategory may be left
     * null. networkCategory is read only here and drives both the listener and
     * captureSignalParameters.
     */
    public SdkFeedbackCollector(Context mContext) {
        // context is assigned only after the telephony lookup. If that lookup throws, context
        // stays null too, and every later method that needs it fails into its own catch.
        try {
            telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            this.context = mContext;
            networkCategory = NetworkUtils.getInstance(context).getNetworkCategory();
            Log.d("feedback", "networkCategory : " + networkCategory);
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            AppLogger.d(tag, "Exception: SdkFeedbackUtils() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.d(tag, "Error: SdkFeedbackUtils() :" + e.getMessage());
        }
    }

    /**
     * Fills the passed object in place and returns that same object. Cell identity and cellular
     * signal values are copied only for a GSM-type phone with non-null network parameters. Wi-Fi
     * details or operator codes, device parameters and traffic rates follow.
     */
    @SuppressLint("NewApi")
    public SdkFeedback captureSignalParameters(SdkFeedback feedbackData) {
        Log.d("feedback", "inside captureSignalParameters method");
        feedback = new SdkFeedback();
        // The caller's object replaces the one just created, so feedback and feedbackData are the
        // same object from here on.
        feedback = feedbackData;

        try {
            boolean isDualSim = NetworkParamHelper.getInstance(context).isDualSimPhone();

            NetworkParamHolder networkParam = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkCategory, isDualSim);
            if (networkParam != null) {
                // Other phone types skip cell identity and the cached signal values altogether.
                // Operator codes can still come from the non-Wi-Fi branch below.
                if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                    if (networkParam.getMcc() != null)
                        feedback.setMcc(networkParam.getMcc());
                    if (networkParam.getMnc() != null)
                        feedback.setMnc(networkParam.getMnc());
                    if (networkCategory != null) {

                        // 2G and 3G copy the plain TAC. LTE uses the NR PCI and TAC instead when
                        // getNrConnected is true.
                        if (networkCategory.equalsIgnoreCase("2G")) {
                            if (networkParam.getTac() != null)
                                feedback.setTac(networkParam.getTac());
                            feedback.setRxLevel2G(gsm2gSignal);
                            feedback.setRxQuality2G(gsm2gBitErrorRate);
                        } else if (networkCategory.equalsIgnoreCase("3G")) {
                            if (networkParam.getTac() != null)
                                feedback.setTac(networkParam.getTac());
                            feedback.setRscp3G(signal3gDbm);
                            feedback.setEcno3G(bitErrorRate3g);
                        } else if (networkCategory.equalsIgnoreCase("LTE")) {
                            if (networkParam.getNrConnected() != null && networkParam.getNrConnected()) {
                                if (networkParam.getNrPci() != null)
                                    feedback.setPci(networkParam.getNrPci());
                                if (networkParam.getNrTac() != null)
                                    feedback.setTac(networkParam.getNrTac());
                            } else {
                                if (networkParam.getTac() != null)
                                    feedback.setTac(networkParam.getTac());
                            }
                            // The cached values are copied even when null, so a null reading
                            // clears whatever the caller had already stored in these fields.
                            feedback.setRsrpLTE(lteRsrp);
                            feedback.setRsrqLTE(lteRsrq);
                            feedback.setRssiLTE(lteRssi);
                            feedback.setSinrLTE(lteSnr);
                        } else if (networkCategory.equalsIgnoreCase("NR") || networkCategory.equalsIgnoreCase("5G")) {
                            if (networkParam.getNrPci() != null)
                                feedback.setPci(networkParam.getNrPci());
                            if (networkParam.getNrTac() != null)
                                feedback.setTac(networkParam.getNrTac());
                            // NR and 5G store their signal readings in the LTE fields, because the
                            // listener fills those same cached values for these categories.
                            feedback.setRsrpLTE(lteRsrp);
                            feedback.setRsrqLTE(lteRsrq);
                            feedback.setRssiLTE(lteRssi);
                            feedback.setSinrLTE(lteSnr);
                            if (networkParam.getNrBand() != null)
                                feedback.setBand(networkParam.getNrBand());
                        }
                    }

                    if (networkParam.getCellId() != null) {
                        feedback.setCellId(networkParam.getCellId());
                        // band is looked up from the cell id for this operator only
                        if ("LTE".equalsIgnoreCase(networkCategory)) {
                            if (networkParam.getOperatorName() != null && networkParam.getOperatorName().toLowerCase().contains("jio")) {
                                String bandInfo = AppUtils.getInstance(context).getBandFromCgi(networkParam.getCellId());
                                if (bandInfo.equalsIgnoreCase("invalid_band")) {

                                    feedback.setBand(null);
                                    feedback.setCellId(null);

                                } else
                                    feedback.setBand(bandInfo);
                            }
                        }
                    }
                }
            }


            // This branch has its own catch, so a Wi-Fi failure still lets device parameters and
            // traffic rates be filled afterwards.
            if (NetworkUtils.getInstance(context).isConnectedToWifi(context)) {
                try {
                    feedback.setOperatorName(NetworkUtils.getInstance(context).getWifiOperatorName());
                    feedback.setWifiConnected(true);
                    WifiManager mainWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiHelper wifiHelper = new WifiHelper();
                    // wifiName and wifiSnr are static values in SignalValueHolder that are read
                    // after collectWifiParams runs. The second call's result is only checked for
                    // null.
                    wifiHelper.collectWifiParams(context);
                    feedback.setWifiName(SignalValueHolder.wifiName);

                    //SINR WIFI
                    if (wifiHelper.collectWifiParams(context) != null) {

                        if (SignalValueHolder.wifiSnr != null)
                            feedback.setSnrWifi(SignalValueHolder.wifiSnr.intValue());
                    }

                    //RSSI WIFI
                    int RSSI_WiFi = mainWifi.getConnectionInfo().getRssi();
                    // Readings outside -120..0 leave RSSI unset; for example -65 is stored and
                    // -127 is skipped.
                    if (RSSI_WiFi >= -120 && RSSI_WiFi <= 0) {
                        feedback.setRssiWifi(RSSI_WiFi);
                    }

                    // Overwrites any cellular band set in the branch above, so a Wi-Fi connection
                    // always reports the Wi-Fi band.
                    String band = NetworkUtils.getInstance(context).getWifiBand();
                    feedback.setBand(band);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without Wi-Fi, operator name and codes come from the network parameters whatever
                // the phone type, so non-GSM phones get MCC and MNC here too.
                if (networkParam != null && networkParam.getOperatorName() != null) {
                    feedback.setOperatorName(networkParam.getOperatorName());
                }
                if (networkParam != null && networkParam.getMcc() != null) {
                    feedback.setMcc(networkParam.getMcc());
                }
                if (networkParam != null && networkParam.getMnc() != null) {
                    feedback.setMnc(networkParam.getMnc());
                }
                feedback.setWifiConnected(false);
            }
            // Both steps write into the object being returned; setDeviceParameters reaches it
            // through the feedback field assigned at the top.
            setDeviceParameters();
            // Rates are written into the same object; when the outer catch fires they are skipped.
            readDlUlValues(feedback);
            Log.d("feedback", "feedback_capture : " + feedback.toString());
        } catch (Exception e) {
            AppLogger.d(tag, "Exception: captureSignalParameters() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.d(tag, "Error: captureSignalParameters() :" + e.getMessage());
        }
        // Returned even after a failure, so callers may get a partly filled object.
        return feedback;
    }

    /**
     * The charger status is set before the battery intent is read, so it survives a failure
     * further on. The level is the raw EXTRA_LEVEL with "%" appended, giving "-1%" when the extra
     * is missing. A voltage of 4200 becomes "4.2 V", and the temperature is appended unscaled with
     * " C".
     */
    public SdkFeedback addBatteryInfo(SdkFeedback slimFeedback) {
        try {
            slimFeedback.setChargerConnectedStatus(isChargerConnected(context));
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int rawlevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            slimFeedback.setBatteryLevel(rawlevel + "%");
            if (BatteryInfo.getInstance().getBatteryVoltage(batteryIntent) != null) {
                Float voltage = BatteryInfo.getInstance().getBatteryVoltage(batteryIntent) / 1000.0f;
                slimFeedback.setVoltage(voltage + " V");
            }
            if (BatteryInfo.getInstance().getBatteryTemperature(batteryIntent) != null) {
                slimFeedback.setTemperature(BatteryInfo.getInstance().getBatteryTemperature(batteryIntent) + " C");
            }
        } catch (Exception e) {
            AppLogger.d(tag, "Exception: batteryInfo() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.d(tag, "Error: batteryInfo() :" + e.getMessage());
        }
        return slimFeedback;
    }


    /**
     * Both fields are cleared first, so a rejected reading leaves null rather than a stale value.
     * The signal is 2 × value − 113: 0 gives -113 and 31 gives -51, both kept, while 99 gives 85
     * and is rejected. Only bit error rates from 0 to 7 are kept, so 99 is rejected.
     */
    public final void set2GSignalParams(SignalStrength signalStrength) {
        try {

            gsm2gSignal = null;
            gsm2gBitErrorRate = null;
            int rawSignalStrength = signalStrength.getGsmSignalStrength();
            int signal = (2 * rawSignalStrength) - 113;

            if (signal >= -113 && signal <= -51) {
                gsm2gSignal = signal;
            }

            int tempBitErrorRate = signalStrength.getGsmBitErrorRate();
            if (tempBitErrorRate >= 0
                    && tempBitErrorRate <= 7) {
                gsm2gBitErrorRate = tempBitErrorRate;
            }
        } catch (Exception e) {
            AppLogger.d(tag, "Exception: set2GSignalParams() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.d(tag, "Error: set2GSignalParams() :" + e.getMessage());
        }
    }

    /**
     * Same 2 × value − 113 conversion as 2G but with a wider window of -121..-25, so 4 gives -105
     * and is kept while 99 gives 85 and is rejected. The bit error rate is negated and must land
     * in -20..0: 5 becomes -5 and is kept, 99 becomes -99 and is dropped. EV-DO Ec/Io values
     * outside -20..0, such as -150, stay null.
     */
    public final void set3GSignalParams(SignalStrength signalStrength) {
        try {
            signal3gDbm = null;
            bitErrorRate3g = null;
            evdoEcio = null;
            int rawSignalStrength = signalStrength.getGsmSignalStrength();
            Integer signal = (2 * rawSignalStrength) - 113;
            if (signal >= -121 && signal <= -25) {
                signal3gDbm = signal;
            }
            int rawBit3G = signalStrength.getGsmBitErrorRate() * -1;
            Integer tempBitError3G = rawBit3G;
            if (tempBitError3G >= -20
                    && tempBitError3G <= 0) {
                bitErrorRate3g = tempBitError3G;
            }
            int rawEvdo = signalStrength.getEvdoEcio();
            Integer tempEvdoSNR = rawEvdo;
            if (tempEvdoSNR >= -20 && tempEvdoSNR <= 0) {
                evdoEcio = tempEvdoSNR;
            }
        } catch (Exception e) {
            AppLogger.d(tag, "Exception: set3GSignalParams() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.d(tag, "Error: set3GSignalParams() :" + e.getMessage());
        }
    }

    /**
     * Reads four tokens: at the offset, RSSI as 2 × token − 113; then RSRP, RSRQ and SNR in
     * tenths. The length check allows exactly offset + 3 tokens, in which case the SNR index is
     * out of bounds. That case is caught locally and leaves SNR null.
     */
    public final void setLTESignalParams(String[] rawSignals) {
        try {
            Integer lteSignalDbm = null, lteRsrq = null;
            Double lteSnr = null;
            this.lteRsrp = null;
            this.lteRsrq = null;
            this.lteSnr = null;
            if (rawSignals.length >= lteTokenOffset + 3)
            {
                try {
                    lteSignalDbm = Integer.parseInt(rawSignals[lteTokenOffset + 1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    lteRsrq = Integer.parseInt(rawSignals[lteTokenOffset + 2]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    // Locale.US keeps "." as the decimal separator so Double.valueOf can parse the
                    // text. Formatting to four decimals turns 0.1 × 3 = 0.30000000000000004 into
                    // 0.3, and a token "125" into 12.5.
                    lteSnr = Double.valueOf(String.format(Locale.US, "%.4f", 0.1 * Double.parseDouble(rawSignals[lteTokenOffset + 3])));
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                // Kept ranges: RSRP -140..-44, RSRQ -20..-3, SNR -20.0..30.0. Values outside them,
                // or tokens that failed to parse, leave the field null.
                if (lteSignalDbm != null && lteSignalDbm >= -140 && lteSignalDbm <= -44) {
                    this.lteRsrp = lteSignalDbm;
                }
                if (lteRsrq != null && lteRsrq >= -20 && lteRsrq <= -3) {
                    this.lteRsrq = lteRsrq;
                }
                // A non-numeric token here throws to the outer catch. lteSnr is assigned only
                // after this line, so it then stays null even if its own token parsed.
                this.lteRssi = 2 * Integer.parseInt(rawSignals[lteTokenOffset]) - 113;
                if (lteSnr != null && lteSnr >= -20.0 && lteSnr <= 30.0) {
                    this.lteSnr = lteSnr;
                }
            }
        } catch (Exception e) {
            AppLogger.d(tag, "Exception: setLTESignalParams() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.d(tag, "Error: setLTESignalParams() :" + e.getMessage());
        }
    }

    /**
     * Each callback branches on the networkCategory fixed at construction, so changing technology
     * later does not change which parser runs.
     */
    public class SignalStrengthListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            Log.d("TAG", "Inside Phone state");

            try {

                // The instanceof test also rejects a null argument.
                if (signalStrength instanceof SignalStrength) {
                    String[] rawSignalStength = signalStrength.toString().split(" ");
                    if ("2G".equalsIgnoreCase(networkCategory)) {
                        set2GSignalParams(signalStrength);

                    }
                    if ("3G".equalsIgnoreCase(networkCategory)) {
                        set3GSignalParams(signalStrength);
                    }
                    if ("LTE".equalsIgnoreCase(networkCategory)
                            || "5G".equalsIgnoreCase(networkCategory)
                            || "NR".equalsIgnoreCase(networkCategory)) {
                        setLTESignalParams(rawSignalStength);
                    }
                }
            } catch (Exception e) {
                AppLogger.d(tag, "Exception: onSignalStrengthsChanged() :" + e.getMessage());
            } catch (Error e) {
                AppLogger.d(tag, "Error: onSignalStrengthsChanged() :" + e.getMessage());
            }
        }
    }

    /**
     * Reads the outer latitude and longitude when it runs and stores the result in the outer
     * address field. It returns null, so onPostExecute receives nothing.
     */
    public class LocationLookupTask extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... strings) {
            // Do the lookup
            address = AppUtils.fetchAddressFromGoogle(context, SdkFeedbackCollector.this.latitude, SdkFeedbackCollector.this.longitude);

            return null;
        }
    }

    /**
     * Returns silently unless fine or coarse location permission is granted. The network
     * provider's last fix is tried first and GPS only when that is null.
     */
    public void updateLocation() {
        try {
            Location actualLocation = null;
            LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            actualLocation = mLocationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (actualLocation == null)
                actualLocation = mLocationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (actualLocation != null) {
                latitude = actualLocation.getLatitude();
                longitude = actualLocation.getLongitude();
            }
            // With no new fix, latitude and longitude keep their previous values, so a lookup can
            // start with old coordinates. Every call that reaches here starts a new task on the
            // shared pool.
            if (latitude != null || longitude != null) {
                LocationLookupTask locationLookupTask = new LocationLookupTask();
                locationLookupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            AppLogger.d(tag, "Exception: getLocation() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.d(tag, "Error: getLocation() :" + e.getMessage());
        }
    }

    // Function to check if the device is currently plugged in
    public boolean isChargerConnected(Context context) {
        try {
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // Only USB and AC count as connected. Other plug types and a missing extra (-1) return
            // false.
            return plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_AC;
        } catch (Exception e) {
            AppLogger.d(tag, "Exception: isConnected() :" + e.getMessage());
            return false;
        } catch (Error e) {
            AppLogger.d(tag, "Error: isConnected() :" + e.getMessage());
            return false;
        }
    }

    /**
     * Copies IMSI, MCC, MNC, cell id, TAC and mobile number when non-null, changes the target in
     * place and returns it, so existing values in the target are kept when the source is null.
     */
    public final SdkFeedback setSimDependentInformation(SdkFeedback feedbackData, SdkFeedback feedback) {
        try {
            if (feedbackData.getImsi() != null)
                feedback.setImsi(feedbackData.getImsi());
            if (feedbackData.getMcc() != null)
                feedback.setMcc(feedbackData.getMcc());
            if (feedbackData.getMnc() != null)
                feedback.setMnc(feedbackData.getMnc());
            if (feedbackData.getCellId() != null)
                feedback.setCellId(feedbackData.getCellId());
            if (feedbackData.getTac() != null)
                feedback.setTac(feedbackData.getTac());
            if (feedbackData.getMobileNumber() != null)
                feedback.setMobileNumber(feedbackData.getMobileNumber());
        } catch (Exception e) {
            AppLogger.d(tag, "Exception: setSimDependentInformation() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.d(tag, "Error: setSimDependentInformation() :" + e.getMessage());
        }
        return feedback;
    }

    /**
     * Writes into the feedback field, so captureSignalParameters must have set it first. An empty
     * MSISDN is treated as absent, and the mobile number is then set to null, replacing any
     * earlier value.
     */
    public final void setDeviceParameters() {
        // Each HardwareInfo getter is called twice, once for the null check and once for the
        // value.
        try {
            String baseBand = null;
            String build = null;
            if (HardwareInfo.getInstance(context).getBasebandVersion() != null)
                baseBand = HardwareInfo.getInstance(context).getBasebandVersion();

            if (HardwareInfo.getInstance(context).getBuildNumber() != null)
                build = HardwareInfo.getInstance(context).getBuildNumber();
            String msisdnText = null;

            // The inner catch means a failure reading the mobile number leaves it null but still
            // lets the fields below be written.
            try {
                if (HardwareInfo.getInstance(context).getMobileNumber() != null && !HardwareInfo.getInstance(context).getMobileNumber().equalsIgnoreCase("")) {
                    msisdnText = HardwareInfo.getInstance(context).getMobileNumber();
                }

            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            feedback.setVersionName(HardwareInfo.getInstance(context).getAppVersionName());
            // Set to a fixed module label on every call.
            feedback.setNvModule("NV_Enterprise");
            feedback.setMobileNumber(msisdnText);
            feedback.setBaseband(baseBand);
            feedback.setBuildNumber(build);

        } catch (Exception e) {
            AppLogger.d(tag, "Exception: setDeviceParameters() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.d(tag, "Error: setDeviceParameters() :" + e.getMessage());
        }
    }


    /**
     * Needs the feedback field set by captureSignalParameters first; unlike the other methods,
     * nothing here catches a failure.
     */
    public void setHandsetInfo() {
        Log.d(tag, "inside setHandsetInfo");
        // IMEI and IMSI are written unconditionally, so a null from HardwareInfo clears earlier
        // values. The network type, by contrast, is written only when non-null.
        String coulmbIMEI = HardwareInfo.getInstance(context).getImei();
        String coulmbsubScriberId = HardwareInfo.getInstance(context).getSubscriberId();
        feedback.setImsi(coulmbsubScriberId);
        feedback.setImei(coulmbIMEI);
        feedback.setModel(HardwareInfo.getInstance(context).getModel());
        feedback.setDeviceOS(HardwareInfo.getInstance(context).getAndroidRelease());
        feedback.setMake(HardwareInfo.getInstance(context).getManufacturer());
        //Getting network type from Method NetworkTypeName
        String coulmbNetworkType = NetworkUtils.getInstance(context).getWifiNetworkTypeName();
        if (coulmbNetworkType != null)
            feedback.setNetworkType(coulmbNetworkType);
        feedback.setLatitude(latitude);
        feedback.setLongitude(longitude);
        // This value makes getFeedbackData route the object through templateFeedbackData.
        feedback.setFeedbackType("Feedback Template Notification");

    }


    /**
     * Returns a new object holding only test area and star rating; on failure the returned object
     * may be partly filled.
     */
    public final SdkFeedback copyCallFeedbackData(SdkFeedback feedbackData) {
        SdkFeedback copiedFeedback = new SdkFeedback();
        try {

            if (feedbackData.getTestArea() != null)
                copiedFeedback.setTestArea(feedbackData.getTestArea());
            if (feedbackData.getStarRating() != null)
                copiedFeedback.setStarRating(feedbackData.getStarRating());
        } catch (Exception e) {
            AppLogger.d(tag, "Exception: call_Feedback_Data() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.d(tag, "Error: call_Feedback_Data() :" + e.getMessage());
        }
        return copiedFeedback;
    }

    /**
     * Unlike the other two copy helpers, the object is created inside the try, so a failure during
     * creation returns null.
     */
    public final SdkFeedback userFeedbackData(SdkFeedback feedbackData) {
        SdkFeedback copiedFeedback = null;
        try {
            copiedFeedback = new SdkFeedback();
            if (feedbackData.getTestArea() != null)
                copiedFeedback.setTestArea(feedbackData.getTestArea());
            if (feedbackData.getProblemSubtype() != null)
                copiedFeedback.setProblemSubtype(feedbackData.getProblemSubtype());
            if (feedbackData.getProblemType() != null)
                copiedFeedback.setProblemType(feedbackData.getProblemType());
        } catch (Exception e) {
            AppLogger.d(tag, "Exception: user_SdkFeedback_Data() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.d(tag, "Error: user_SdkFeedback_Data() :" + e.getMessage());
        }
        return copiedFeedback;
    }

    /**
     * Copies the star ratings and every voice, data and coverage issue flag that is non-null into
     * a new object.
     */
    public final SdkFeedback templateFeedbackData(SdkFeedback feedbackData) {
        SdkFeedback copiedFeedback = new SdkFeedback();
        try {
            if (feedbackData.getStarRating() != null)
                copiedFeedback.setStarRating(feedbackData.getStarRating());
            if (feedbackData.getStarRatingData() != null)
                copiedFeedback.setStarRatingData(feedbackData.getStarRatingData());
            if (feedbackData.getStarRatingCoverage() != null)
                copiedFeedback.setStarRatingCoverage(feedbackData.getStarRatingCoverage());
            if (feedbackData.getVoiceUnableToMakeCall() != null)
                copiedFeedback.setVoiceUnableToMakeCall(feedbackData.getVoiceUnableToMakeCall());
            if (feedbackData.getVoiceCallDrop() != null)
                copiedFeedback.setVoiceCallDrop(feedbackData.getVoiceCallDrop());
            if (feedbackData.getVoicePoorAudio() != null)
                copiedFeedback.setVoicePoorAudio(feedbackData.getVoicePoorAudio());
            if (feedbackData.getVoiceMute() != null)
                copiedFeedback.setVoiceMute(feedbackData.getVoiceMute());
            if (feedbackData.getVoiceOneWayAudio() != null)
                copiedFeedback.setVoiceOneWayAudio(feedbackData.getVoiceOneWayAudio());
            if (feedbackData.getDataSlowSpeed() != null)
                copiedFeedback.setDataSlowSpeed(feedbackData.getDataSlowSpeed());
            if (feedbackData.getDataUnableToConnect() != null)
                copiedFeedback.setDataUnableToConnect(feedbackData.getDataUnableToConnect());
            if (feedbackData.getCoveragePoorCoverageIndoor() != null)
                copiedFeedback.setCoveragePoorCoverageIndoor(feedbackData.getCoveragePoorCoverageIndoor());
            if (feedbackData.getCoveragePoorCoverageOutdoor() != null)
                copiedFeedback.setCoveragePoorCoverageOutdoor(feedbackData.getCoveragePoorCoverageOutdoor());
        } catch (Exception e) {
            AppLogger.d(tag, "Exception: template_Feedback_Data() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.d(tag, "Error: template_Feedback_Data() :" + e.getMessage());
        }
        return copiedFeedback;
    }


    /**
     * The feedback type picks a copy helper; an unknown or null type starts from an empty object.
     * Shared fields follow, then radio values only for the matching network type; a null type or
     * "NONE" skips radio values entirely. whenHappened is copied even when null.
     */
    public SdkFeedback getFeedbackData(SdkFeedback feedbackData) {
        SdkFeedback copiedFeedback = new SdkFeedback();
        try {
            if (feedbackData.getFeedbackType() != null) {
                if (feedbackData.getFeedbackType().equalsIgnoreCase("Netvelocity Feedback")) {
                    copiedFeedback = userFeedbackData(feedbackData);
                } else if (feedbackData.getFeedbackType().equalsIgnoreCase("Call FeedBack")) {
                    copiedFeedback = copyCallFeedbackData(feedbackData);
                } else if (feedbackData.getFeedbackType().equalsIgnoreCase("Feedback Template Notification")) {
                    copiedFeedback = templateFeedbackData(feedbackData);
                }
            }

            if (feedbackData.getFeedbackType() != null)
                copiedFeedback.setFeedbackType(feedbackData.getFeedbackType());
            if (feedbackData.getLongitude() != null)
                copiedFeedback.setLongitude(feedbackData.getLongitude());
            if (feedbackData.getLatitude() != null)
                copiedFeedback.setLatitude(feedbackData.getLatitude());
            if (feedbackData.getDeviceOS() != null)
                copiedFeedback.setDeviceOS(feedbackData.getDeviceOS());
            if (feedbackData.getImei() != null)
                copiedFeedback.setImei(feedbackData.getImei());
            if (feedbackData.getMake() != null)
                copiedFeedback.setMake(feedbackData.getMake());
            if (feedbackData.getModel() != null)
                copiedFeedback.setModel(feedbackData.getModel());
            if (feedbackData.getNetworkType() != null)
                copiedFeedback.setNetworkType(feedbackData.getNetworkType());
            if (feedbackData.getNotes() != null)
                copiedFeedback.setNotes(feedbackData.getNotes());
            if (feedbackData.getOperatorName() != null)
                copiedFeedback.setOperatorName(feedbackData.getOperatorName());
            if (feedbackData.getWhereHappened() != null)
                copiedFeedback.setWhereHappened(feedbackData.getWhereHappened());
            copiedFeedback.setWhenHappened(feedbackData.getWhenHappened());
            if (feedbackData.getWifiConnected() != null)
                copiedFeedback.setWifiConnected(feedbackData.getWifiConnected());
            if (feedbackData.getUlRate() != null)
                copiedFeedback.setUlRate(feedbackData.getUlRate());
            if (feedbackData.getDlRate() != null)
                copiedFeedback.setDlRate(feedbackData.getDlRate());
            if (feedbackData.getVersionName() != null)
                copiedFeedback.setVersionName(feedbackData.getVersionName());
            if (feedbackData.getNvModule() != null)
                copiedFeedback.setNvModule(feedbackData.getNvModule());
            if (feedbackData.getBaseband() != null)
                copiedFeedback.setBaseband(feedbackData.getBaseband());
            if (feedbackData.getBuildNumber() != null)
                copiedFeedback.setBuildNumber(feedbackData.getBuildNumber());
            if (feedbackData.getChargerConnectedStatus() != null)
                copiedFeedback.setChargerConnectedStatus(feedbackData.getChargerConnectedStatus());
            if (feedbackData.getBatteryLevel() != null)
                copiedFeedback.setBatteryLevel(feedbackData.getBatteryLevel());
            if (feedbackData.getVoltage() != null)
                copiedFeedback.setVoltage(feedbackData.getVoltage());
            if (feedbackData.getTemperature() != null)
                copiedFeedback.setTemperature(feedbackData.getTemperature());
            if (feedbackData.getNetworkType() != null && !feedbackData.getNetworkType().equalsIgnoreCase("NONE")) {
                if (feedbackData.getNetworkType().equalsIgnoreCase("LTE") || feedbackData.getNetworkType().equalsIgnoreCase("NR") || feedbackData.getNetworkType().equalsIgnoreCase("5G")) {
                    // The helper fills and returns the same object, so reassigning copiedFeedback
                    // keeps the fields copied above.
                    copiedFeedback = setSimDependentInformation(feedbackData, copiedFeedback);
                    if (feedbackData.getRsrpLTE() != null)
                        copiedFeedback.setRsrpLTE(feedbackData.getRsrpLTE());
                    if (feedbackData.getRsrqLTE() != null)
                        copiedFeedback.setRsrqLTE(feedbackData.getRsrqLTE());
                    if (feedbackData.getRssiLTE() != null)
                        copiedFeedback.setRssiLTE(feedbackData.getRssiLTE());
                    if (feedbackData.getSinrLTE() != null)
                        copiedFeedback.setSinrLTE(feedbackData.getSinrLTE());
                    if (feedbackData.getBand() != null)
                        copiedFeedback.setBand(feedbackData.getBand());
                    if (feedbackData.getPci() != null)
                        copiedFeedback.setPci(feedbackData.getPci());
                } else if (feedbackData.getNetworkType().equalsIgnoreCase("3G")) {
                    copiedFeedback = setSimDependentInformation(feedbackData, copiedFeedback);
                    if (feedbackData.getRscp3G() != null)
                        copiedFeedback.setRscp3G(feedbackData.getRscp3G());
                    if (feedbackData.getEcno3G() != null)
                        copiedFeedback.setEcno3G(feedbackData.getEcno3G());
                } else if (feedbackData.getNetworkType().equalsIgnoreCase("2G")) {
                    copiedFeedback = setSimDependentInformation(feedbackData, copiedFeedback);
                    if (feedbackData.getRxLevel2G() != null)
                        copiedFeedback.setRxLevel2G(feedbackData.getRxLevel2G());
                    if (feedbackData.getRxQuality2G() != null)
                        copiedFeedback.setRxQuality2G(feedbackData.getRxQuality2G());
                }
            }
            // getWifiConnected is unboxed, so a null value throws to the outer catch. Because this
            // block runs last, the returned object then has every other field but no Wi-Fi values.
            if (feedbackData.getWifiConnected()) {
                if (feedbackData.getWifiName() != null)
                    copiedFeedback.setWifiName(feedbackData.getWifiName());
                if (feedbackData.getRssiWifi() != null)
                    copiedFeedback.setRssiWifi(feedbackData.getRssiWifi());
                if (feedbackData.getSnrWifi() != null)
                    copiedFeedback.setSnrWifi(feedbackData.getSnrWifi());

            }
        } catch (Exception e) {
            AppLogger.d(tag, "Exception: getFeedBackData() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.d(tag, "Error: getFeedBackData() :" + e.getMessage());
        }
        return copiedFeedback;
    }


    /**
     * The rates cover the calculator's current window. Double.toString switches to
     * scientific notation below 0.001 and from 10^7 up, so 0.0005 ("5.0E-4") and 12345678.0
     * ("1.2345678E7") are both stored as 0.0.
     */
    public final void readDlUlValues(SdkFeedback feedback) {
        try {
            // A null rate throws when unboxed and goes to the catch, leaving both rates unset. The
            // log after the try still runs.
            Double dlRate = TrafficRateCalculator.getInstance().getDownloadHolder().getRate();
            Double ulRate = TrafficRateCalculator.getInstance().getUploadHolder().getRate();
            String dlText = Double.toString(dlRate);
            String ulText = Double.toString(ulRate);
            // values printed in scientific notation are stored as zero
            if (!dlText.toLowerCase().contains("e")) {
                feedback.setDlRate(dlRate);
            } else {
                feedback.setDlRate(0.0);
            }
            if (!ulText.toLowerCase().contains("e")) {
                feedback.setUlRate(ulRate);
            } else {
                feedback.setUlRate(0.0);
            }
        } catch (Exception e) {
            AppLogger.d(tag, "Exception: readFeedbackDlUlValues() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.d(tag, "Error: readFeedbackDlUlValues() :" + e.getMessage());
        }
        Log.d("feedback", "Actual SdkFeedback Data :" + feedback.toString());
    }
}
