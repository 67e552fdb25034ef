/*
 * Fills a Feedback record with the device's current cellular, Wi-Fi, device and throughput
 * readings, and separately assembles outgoing Feedback copies. captureSignalParameters writes into
 * the caller's object and stores it in the shared feedback field. It then calls
 * fillSignalParameters, fillDeviceInfo and applyThroughputData, and the first two write into that
 * same field, so they rely on captureSignalParameters having set it first. buildFeedback starts
 * from a fresh object chosen by feedback type and copies over only non-null values with the copy
 * helpers. The network category and system services are looked up once, in the constructor.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvengineer.beans.Feedback;

public class CaptureHelper {
    /**
     * Read once in the constructor; every later capture branches on this stored value (such as 2G,
     * 3G, LTE or NR), not on a fresh lookup.
     */
    public String networkCategory;
    public TelephonyManager telephonyManager = null;
    public Context context;
    /**
     * Record currently being filled; captureSignalParameters points it at the caller's object, and
     * fillSignalParameters and fillDeviceInfo write into it.
     */
    public Feedback feedback;
    public WifiManager wifiManager;
    public ConnectivityManager connectivityManager;
    public static CaptureHelper instance;

    public CaptureHelper(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.context = context;
        networkCategory = NetworkUtils.getInstance(context).getNetworkCategory();
        Log.d("feedback", "networkCategory : " + networkCategory);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    }

    /**
     * Lazily creates the shared instance on the first call; the context passed on later calls is
     * ignored, because the existing instance keeps the context it was built with.
     */
    public static CaptureHelper getInstance(Context context) {
        if (instance == null)
            instance = new CaptureHelper(context);
        return instance;
    }

    @SuppressLint("NewApi")
    public Feedback captureSignalParameters(Feedback feedbackInput) {
        Log.d("feedback", "inside captureSignalParameters method");
        feedback = new Feedback();
        // The field ends up aliasing feedbackInput, so every setter below changes the caller's
        // object, which is also the object returned.
        feedback = feedbackInput;


        // The dual-SIM preference is what is passed as the second argument of the hidden-API
        // lookup.
        boolean silent_mode = AppPreferences.getInstance(context).isPhoneDualSim();

        // May return null; then the cell identity block and the off-Wi-Fi operator values are
        // skipped, and only Wi-Fi, signal, device and throughput data are filled.
        NetworkParamHolder networkParamHolder = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkCategory, silent_mode);

        if (networkParamHolder != null) {
            //set MCC, MNC, TAC, PCI, cell id
            if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                if (networkParamHolder.getMcc() != null)
                    feedback.setMcc(networkParamHolder.getMcc());
                if (networkParamHolder.getMnc() != null)
                    feedback.setMnc(networkParamHolder.getMnc());
                // TAC choice: 2G and 3G take the plain TAC; LTE takes the NR PCI and NR TAC when
                // the holder reports isNr true, and otherwise the plain TAC. An NR category gets
                // no TAC here.
                if (networkCategory != null) {
                    if (networkCategory.equalsIgnoreCase("2G")) {
                        if (networkParamHolder.getTac() != null)
                            feedback.setTac(networkParamHolder.getTac());
                    } else if (networkCategory.equalsIgnoreCase("3G")) {
                        if (networkParamHolder.getTac() != null)
                            feedback.setTac(networkParamHolder.getTac());
                    } else if (networkCategory.equalsIgnoreCase("LTE")) {
                        if (networkParamHolder.getIsNr() != null && networkParamHolder.getIsNr()) {
                            if (networkParamHolder.getNrPci() != null)
                                feedback.setPci(networkParamHolder.getNrPci());
                            if (networkParamHolder.getNrTac() != null)
                                feedback.setTac(networkParamHolder.getNrTac());
                        } else {
                            if (networkParamHolder.getTac() != null)
                                feedback.setTac(networkParamHolder.getTac());
                        }
                    }
                }
                if (networkParamHolder.getCellId() != null) {
                    feedback.setCellId(networkParamHolder.getCellId());
                    if (networkCategory != null && (networkCategory.equalsIgnoreCase("LTE") || networkCategory.equalsIgnoreCase("NR"))) {
                        // For LTE or NR cells whose lower-cased operator name contains a given
                        // substring, the band is derived from the cell id. An "invalid_band"
                        // result clears both band and cell id, so an unresolved band leaves
                        // neither value on the record.
                        if (networkParamHolder.getOperatorName() != null && networkParamHolder.getOperatorName().toLowerCase().contains("jio")) {
                            String bandFromCgi = AppUtils.getInstance(context).getBandFromCgi(networkParamHolder.getCellId());
                            if (bandFromCgi.equalsIgnoreCase("invalid_band")){
                                feedback.setBand(null);
                                feedback.setCellId(null);
                            } else
                                feedback.setBand(bandFromCgi);
                        }
                    }
                }
            }


        }

        // On Wi-Fi, the operator name, band and Wi-Fi readings come from the Wi-Fi side, and the
        // band set here replaces any band derived from the cell id above. Any exception stops the
        // rest of this branch but not the capture.
        if (NetworkUtils.getInstance(context).isConnectedToWifi(context)) {
            try {
                feedback.setOperatorName(NetworkUtils.getInstance(context).getWifiOperatorName());
                feedback.setWifiConnected(true);
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiHelper wifiHelper = new WifiHelper();
                wifiHelper.getWifiInfo(context);
                // The name and SNR are read from static fields on SignalValueHolder, not from what
                // getWifiInfo returns; the SNR is kept only when getWifiInfo returns non-null.
                feedback.setWifiName(SignalValueHolder.wifiName);

                if (wifiHelper.getWifiInfo(context) != null) {
                    Double snrWifi = SignalValueHolder.wifiSnr;
                    if (snrWifi != null) {
                        // The SNR is truncated toward zero, e.g. 23.8 becomes 23 and -4.6 becomes
                        // -4.
                        int snrValueWifi = snrWifi.intValue();
                        feedback.setSnrWifi(snrValueWifi);
                    }
                }

                int signalStrengthWifi = wifiManager.getConnectionInfo().getRssi();
                // Only RSSI values from -120 to 0 dBm inclusive are stored, e.g. -67 is kept,
                // while -127 is dropped and leaves the field unchanged.
                if (signalStrengthWifi >= -120 && signalStrengthWifi <= 0)feedback.setRssiWifi(signalStrengthWifi);
                String bandWifi = NetworkUtils.getInstance(context).getWifiBand();
                feedback.setBand(bandWifi);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Off Wi-Fi, the operator name, MCC and MNC come from the holder whatever the phone
            // type, so MCC and MNC may be written a second time here.
            if (networkParamHolder != null) {
                if (networkParamHolder.getOperatorName() != null)
                    feedback.setOperatorName(networkParamHolder.getOperatorName());
                if (networkParamHolder.getMcc() != null)
                    feedback.setMcc(networkParamHolder.getMcc());
                if (networkParamHolder.getMnc() != null)
                    feedback.setMnc(networkParamHolder.getMnc());
            }
            feedback.setWifiConnected(false);

        }

        // These three calls must come after the field points at the record; fillSignalParameters
        // receives the category stored at construction.
        fillSignalParameters(networkCategory);
        fillDeviceInfo();
        applyThroughputData(feedback);

        Log.d("feedback", "feedback_capture : " + feedback.toString());
        return feedback;
    }

    /**
     * Builds a new record rather than changing the input. The base object comes from the copy
     * helper that matches the feedback type (case-insensitive), or is a blank Feedback for a null
     * or unmatched type. Shared fields are then copied over it only when non-null.
     */
    public Feedback buildFeedback(Feedback feedbackInput) {
        Feedback feedback = new Feedback();

        //Feedback Type Wise Parameters Set
        if (feedbackInput.getFeedbackType() != null) {
            if (feedbackInput.getFeedbackType().equalsIgnoreCase("Netvelocity Feedback")) {
                feedback = copyNetvelocityFields(feedbackInput);
            } else if (feedbackInput.getFeedbackType().equalsIgnoreCase("Call FeedBack")) {
                feedback = copyCoreFields(feedbackInput);
            } else if (feedbackInput.getFeedbackType().equalsIgnoreCase("Feedback Template Notification")) {
                feedback = copyTemplateFields(feedbackInput);
            }
        }

        if (feedbackInput.getFeedbackType() != null)
            feedback.setFeedbackType(feedbackInput.getFeedbackType());
        if (feedbackInput.getLongitude() != null)
            feedback.setLongitude(feedbackInput.getLongitude());
        if (feedbackInput.getLatitude() != null)
            feedback.setLatitude(feedbackInput.getLatitude());
        if (feedbackInput.getDeviceOS() != null)
            feedback.setDeviceOS(feedbackInput.getDeviceOS());
        if (feedbackInput.getImei() != null)
            feedback.setImei(feedbackInput.getImei());
        if (feedbackInput.getMake() != null)
            feedback.setMake(feedbackInput.getMake());
        if (feedbackInput.getModel() != null)
            feedback.setModel(feedbackInput.getModel());
        if (feedbackInput.getNetworkType() != null)
            feedback.setNetworkType(feedbackInput.getNetworkType());
        if (feedbackInput.getNotes() != null)
            feedback.setNotes(feedbackInput.getNotes());
        if (feedbackInput.getOperatorName() != null)
            feedback.setOperatorName(feedbackInput.getOperatorName());
        if (feedbackInput.getWhereHappened() != null)
            feedback.setWhereHappened(feedbackInput.getWhereHappened());
        // Copied even when null, unlike the fields around it.
        feedback.setWhenHappened(feedbackInput.getWhenHappened());

        if (feedbackInput.getWifiConnected() != null)
            feedback.setWifiConnected(feedbackInput.getWifiConnected());
        if (feedbackInput.getUlRate() != null)
            feedback.setUlRate(feedbackInput.getUlRate());
        if (feedbackInput.getDlRate() != null)
            feedback.setDlRate(feedbackInput.getDlRate());
        if (feedbackInput.getVersionName() != null)
            feedback.setVersionName(feedbackInput.getVersionName());
        if (feedbackInput.getNvModule() != null)
            feedback.setNvModule(feedbackInput.getNvModule());

        //Device Information
        if (feedbackInput.getBaseband() != null)
            feedback.setBaseband(feedbackInput.getBaseband());
        if (feedbackInput.getBuildNumber() != null)
            feedback.setBuildNumber(feedbackInput.getBuildNumber());
        if (feedbackInput.getChargerConnectedStatus() != null)
            feedback.setChargerConnectedStatus(feedbackInput.getChargerConnectedStatus());
        if (feedbackInput.getBatteryLevel() != null)
            feedback.setBatteryLevel(feedbackInput.getBatteryLevel());
        if (feedbackInput.getVoltage() != null)
            feedback.setVoltage(feedbackInput.getVoltage());
        if (feedbackInput.getTemperature() != null)
            feedback.setTemperature(feedbackInput.getTemperature());

        //Signal, Network Type Check
        if (feedbackInput.getNetworkTypeWhenWifi() != null && !feedbackInput.getNetworkTypeWhenWifi().equalsIgnoreCase("NONE")) {

            if (feedbackInput.getNetworkTypeWhenWifi().equalsIgnoreCase("LTE") || feedbackInput.getNetworkTypeWhenWifi().equalsIgnoreCase("NR")) {
                feedback = copyCommonFields(feedbackInput, feedback);

                if (feedbackInput.getRsrpLTE() != null)
                    feedback.setRsrpLTE(feedbackInput.getRsrpLTE());
                if (feedbackInput.getRsrqLTE() != null)
                    feedback.setRsrqLTE(feedbackInput.getRsrqLTE());
                if (feedbackInput.getRssiLTE() != null)
                    feedback.setRssiLTE(feedbackInput.getRssiLTE());
                if (feedbackInput.getSinrLTE() != null)
                    feedback.setSinrLTE(feedbackInput.getSinrLTE());
                if (feedbackInput.getBand() != null)
                    feedback.setBand(feedbackInput.getBand());
                if (feedbackInput.getPci() != null)
                    feedback.setPci(feedbackInput.getPci());
            } else if (feedbackInput.getNetworkTypeWhenWifi().equalsIgnoreCase("3G")) {
                feedback = copyCommonFields(feedbackInput, feedback);

                if (feedbackInput.getRscp3G() != null)
                    feedback.setRscp3G(feedbackInput.getRscp3G());
                if (feedbackInput.getEcno3G() != null)
                    feedback.setEcno3G(feedbackInput.getEcno3G());
            } else if (feedbackInput.getNetworkTypeWhenWifi().equalsIgnoreCase("2G")) {
                feedback = copyCommonFields(feedbackInput, feedback);

                if (feedbackInput.getRxLevel2G() != null)
                    feedback.setRxLevel2G(feedbackInput.getRxLevel2G());
                if (feedbackInput.getRxQuality2G() != null)
                    feedback.setRxQuality2G(feedbackInput.getRxQuality2G());
            }
        }

        // Boolean.TRUE.equals treats a null wifiConnected as false, so the Wi-Fi name, RSSI and
        // SNR are copied only for an explicit true.
        if (Boolean.TRUE.equals(feedbackInput.getWifiConnected())) {
            if (feedbackInput.getWifiName() != null)
                feedback.setWifiName(feedbackInput.getWifiName());
            if (feedbackInput.getRssiWifi() != null)
                feedback.setRssiWifi(feedbackInput.getRssiWifi());
            if (feedbackInput.getSnrWifi() != null)
                feedback.setSnrWifi(feedbackInput.getSnrWifi());
        }
        return feedback;


    }


    /**
     * Restarts SignalMonitor's listening and then reads its parameters right away, so the values
     * written are whatever getSignalParameters holds at that moment. Writes into the feedback
     * field, which must already be set.
     */
    public final void fillSignalParameters(String networkCategory) {
        SignalMonitor.getInstance(context)
                .restartListening();
        SignalParameters signalParameters = SignalMonitor.getInstance(context)
                .getSignalParameters();

        if (signalParameters != null) {
            //set signal strength parameters according to network type
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                if (networkCategory != null) {
                    if ("2G".equalsIgnoreCase(networkCategory)) {
                        if (signalParameters.getRxLevel() != null)
                            feedback.setRxLevel2G(signalParameters.getRxLevel());
                        if (signalParameters.getRxQuality() != null)
                            feedback.setRxQuality2G(signalParameters.getRxQuality());
                    } else if ("3G".equalsIgnoreCase(networkCategory)) {
                        if (signalParameters.getRscp() != null)
                            feedback.setRscp3G(signalParameters.getRscp());
                        if (signalParameters.getEcno() != null)
                            feedback.setEcno3G(signalParameters.getEcno());
                    } else if ("LTE".equalsIgnoreCase(networkCategory) || "NR".equalsIgnoreCase(networkCategory)) {
                        if (signalParameters.getRsrp() != null)
                            feedback.setRsrpLTE(signalParameters.getRsrp());
                        if (signalParameters.getRsrq() != null)
                            feedback.setRsrqLTE(signalParameters.getRsrq());
                        if (signalParameters.getRssi() != null)
                            feedback.setRssiLTE(signalParameters.getRssi());
                        if (signalParameters.getSinr() != null)
                            feedback.setSinrLTE(signalParameters.getSinr());
                    }
                }
            }
        }

    }

    /**
     * Baseband and build number stay null when HardwareInfo returns null. The mobile number is
     * kept only when non-empty, and any exception while reading it leaves it null. These setters
     * run unconditionally, so a null here overwrites an earlier value on the record.
     */
    public final void fillDeviceInfo() {
        String baseband = null, buildNumber = null;
        if (HardwareInfo.getInstance(context).getBasebandVersion() != null)
            baseband = HardwareInfo.getInstance(context).getBasebandVersion();
        if (HardwareInfo.getInstance(context).getBuildNumber() != null)
            buildNumber = HardwareInfo.getInstance(context).getBuildNumber();
        String mobileNumber = null;
        try {
            if (HardwareInfo.getInstance(context).getMobileNumber() != null && !HardwareInfo.getInstance(context).getMobileNumber().equalsIgnoreCase(""))
                mobileNumber = HardwareInfo.getInstance(context).getMobileNumber();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        feedback.setVersionName(AppUtils.getInstance(context).getAppVersionName());
        feedback.setNvModule("NV_Enterprise");
        feedback.setMobileNumber(mobileNumber);
        feedback.setBaseband(baseband);
        feedback.setBuildNumber(buildNumber);
    }


    /**
     * Writes the download and upload rates to the given record. Double.toString switches to
     * scientific notation below 0.001 and from 10,000,000 upward, so a rate of 0.0004 ("4.0E-4")
     * or 12,000,000 ("1.2E7") is stored as 0.0, while 12.5 is stored as is. A null rate fails to
     * unbox; the exception is caught and neither rate is written.
     */
    public final void applyThroughputData(Feedback feedback) {
        try {
            Double dlRate = DataHolderFactory.getInstance().getDownloadData(context).getRate();
            Double ulRate = DataHolderFactory.getInstance().getUploadData(context).getRate();

            String dlString = Double.toString(dlRate);
            String ulString = Double.toString(ulRate);

            // values in scientific notation are stored as zero
            if (!dlString.toLowerCase().contains("e")) {
                feedback.setDlRate(dlRate);
            } else {
                feedback.setDlRate(0.0);
            }

            if (!ulString.toLowerCase().contains("e")) {
                feedback.setUlRate(ulRate);
            } else {
                feedback.setUlRate(0.0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("feedback", "Actual Feedback Data :" + feedback.toString());

    }

    /**
     * Starts a fresh record holding only the test area, problem type and problem subtype from the
     * input; buildFeedback uses it for the first feedback type it checks.
     */
    public final Feedback copyNetvelocityFields(Feedback feedback1) {
        Feedback feedback2 = new Feedback();
        if (feedback1.getTestArea() != null)
            feedback2.setTestArea(feedback1.getTestArea());
        if (feedback1.getProblemSubtype() != null)
            feedback2.setProblemSubtype(feedback1.getProblemSubtype());
        if (feedback1.getProblemType() != null)
            feedback2.setProblemType(feedback1.getProblemType());
        return feedback2;
    }

    /**
     * Fresh record with only the test area and star rating; buildFeedback uses it for the call
     * feedback type.
     */
    public final Feedback copyCoreFields(Feedback feedback1) {
        Feedback feedback2 = new Feedback();
        if (feedback1.getTestArea() != null)
            feedback2.setTestArea(feedback1.getTestArea());
        if (feedback1.getStarRating() != null)
            feedback2.setStarRating(feedback1.getStarRating());
        return feedback2;
    }

    /**
     * Fresh record with the star ratings and the voice, data and coverage problem fields;
     * buildFeedback uses it for the template notification type.
     */
    public final Feedback copyTemplateFields(Feedback feedback1) {
        Feedback feedback2 = new Feedback();
        if (feedback1.getStarRating() != null)
            feedback2.setStarRating(feedback1.getStarRating());
        if (feedback1.getStarRatingData() != null)
            feedback2.setStarRatingData(feedback1.getStarRatingData());
        if (feedback1.getStarRatingCoverage() != null)
            feedback2.setStarRatingCoverage(feedback1.getStarRatingCoverage());
        if (feedback1.getVoiceUnableToMakeCall() != null)
            feedback2.setVoiceUnableToMakeCall(feedback1.getVoiceUnableToMakeCall());
        if (feedback1.getVoiceCallDrop() != null)
            feedback2.setVoiceCallDrop(feedback1.getVoiceCallDrop());
        if (feedback1.getVoicePoorAudio() != null)
            feedback2.setVoicePoorAudio(feedback1.getVoicePoorAudio());
        if (feedback1.getVoiceMute() != null)
            feedback2.setVoiceMute(feedback1.getVoiceMute());
        if (feedback1.getVoiceOneWayAudio() != null)
            feedback2.setVoiceOneWayAudio(feedback1.getVoiceOneWayAudio());
        if (feedback1.getDataSlowSpeed() != null)
            feedback2.setDataSlowSpeed(feedback1.getDataSlowSpeed());
        if (feedback1.getDataUnableToConnect() != null)
            feedback2.setDataUnableToConnect(feedback1.getDataUnableToConnect());
        if (feedback1.getCoveragePoorCoverageIndoor() != null)
            feedback2.setCoveragePoorCoverageIndoor(feedback1.getCoveragePoorCoverageIndoor());
        if (feedback1.getCoveragePoorCoverageOutdoor() != null)
            feedback2.setCoveragePoorCoverageOutdoor(feedback1.getCoveragePoorCoverageOutdoor());
        return feedback2;
    }

    /**
     * Unlike the other copy helpers, this one fills and returns the second argument instead of a
     * new object, copying IMSI, MCC, MNC, cell id, TAC and mobile number when non-null.
     */
    public final Feedback copyCommonFields(Feedback feedback1, Feedback feedback2) {
        if (feedback1.getImsi() != null)
            feedback2.setImsi(feedback1.getImsi());
        if (feedback1.getMcc() != null)
            feedback2.setMcc(feedback1.getMcc());
        if (feedback1.getMnc() != null)
            feedback2.setMnc(feedback1.getMnc());
        if (feedback1.getCellId() != null)
            feedback2.setCellId(feedback1.getCellId());
        if (feedback1.getTac() != null)
            feedback2.setTac(feedback1.getTac());
        if (feedback1.getMobileNumber() != null)
            feedback2.setMobileNumber(feedback1.getMobileNumber());

        return feedback2;
    }

    /**
     * Charger state comes from the Settings preference (false if absent). Battery readings come
     * from the sticky battery-changed broadcast, which registerReceiver returns for a null
     * receiver without registering anything. A missing level extra gives "-1%". Voltage is divided
     * by 1000, so 4200 becomes "4.2 V", and temperature is appended as returned with " C". Any
     * exception, such as a null broadcast, skips the remaining steps, and the record is returned
     * as filled so far.
     */
    public Feedback addBatteryDetails(Feedback feedback) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
            boolean chargerConnectedStatus = sharedPreferences.getBoolean("charger_connected", false);
            feedback.setChargerConnectedStatus(chargerConnectedStatus);
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            feedback.setBatteryLevel(level + "%");

            if (BatteryInfo.getInstance().getBatteryVoltage(batteryStatus) != null)
                feedback.setVoltage((BatteryInfo.getInstance().getBatteryVoltage(batteryStatus) / 1E3f) + " V");

            if (BatteryInfo.getInstance().getBatteryTemperature(batteryStatus) != null)
                feedback.setTemperature(BatteryInfo.getInstance().getBatteryTemperature(batteryStatus) + " C");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedback;
    }

    /**
     * Returns the first element of the primary network-type lookup. When that is null or NONE in
     * any letter case, it returns the dual-SIM lookup's first element, even if that is also NONE
     * or null.
     */
    public String getNetworkType() {
        String network = NetworkUtils.getInstance(context).getNetworkTypeForFeedback()[0];
        if (network != null && !network.equalsIgnoreCase("NONE"))
            return network;
        else {
            network = NetworkUtils.getInstance(context).getNetworkTypeForDualSimFeedback()[0];
            return network;
        }
    }
}
