/*
 * Turns one network-measurement event into a comma-separated record and appends it to stored CSV
 * data. Callers fill the public parameter fields first. processAndWrite then resets the daily
 * capture counter when due, and drops the record for an invalid band or, when no network type is
 * set, for repeated signal readings. It next updates stored state for call, charger and RSRP
 * Threshold events, builds the record for the requestor, validates it with retries, and writes it.
 * The latest* fields and values kept through PassiveSettings carry signal readings from one call
 * to the next.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.welvador.passivesdk.holders.BatteryParams;
import com.welvador.passivesdk.holders.DeviceParams;
import com.welvador.passivesdk.holders.LocationParams;
import com.welvador.passivesdk.holders.NeighbourInfoParams;
import com.welvador.passivesdk.holders.SdkNetworkParamHolder;
import com.welvador.passivesdk.holders.SdkSignalParameters;
import com.welvador.passivesdk.holders.ThroughputParams;
import com.welvador.passivesdk.holders.WifiParams;

public class NetworkReporter {
    public NetworkReporter() {
    }

    /**
     * Field separator handed to every ParamsCsvBuilder call.
     */
    public final char separator = ',';
    public WifiParams wifiParams;
    public SdkSignalParameters signalParams;
    public SdkNetworkParamHolder networkParams;
    public ThroughputParams throughputParams;
    public DeviceParams deviceParams;
    public BatteryParams batteryParams;
    public LocationParams locationParams;
    public NeighbourInfoParams neighbourParams;
    public String networkType;
    public String radioType;
    public long lastWriteTime;
    public String logTag = NetworkReporter.class.getSimpleName();

    //var for comparing changes in values of signal parameters
    public int latestPci = 0;
    public int latestCellId = 0;
    public int latestRsrp = 0;
    public int latestRsrq = 0;
    public int latestRssi = 0;
    /**
     * checkParameterChange may set all six latest* fields to zero when the stored network type
     * differs from the requestor.
     */
    public double latestSinr = 0;

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getRadioType() {
        return radioType;
    }

    public void setRadioType(String radioType) {
        this.radioType = radioType;
    }

    /**
     * Every Exception and Error is swallowed, so a failure at any step ends the call quietly. The
     * finally block still stops location tracking.
     */
    public void processAndWrite(final Context context, String eventType, String requestor) {
        try {
            sendDailyReportIfDue(context);
            try {
                // An invalid band returns before any record is built. Charger status is not reset
                // on this path, but tracking is still stopped.
                if (networkParams != null && isInvalidBand(networkParams.getBand())) {
                    return;
                }
                // The repeat filter runs only when no network type is set. A skipped entry still
                // resets charger status before returning.
                if ((getNetworkType() == null || getNetworkType().isEmpty())
                        && checkParameterChange(context, requestor)) {
                    PassiveSdkManager.getInstance(context).resetChargerStatus();
                    return;
                }
            } catch (Exception e) {
                // A failure inside these filters is logged, and the record is still processed.
                SdkLogger.error("Error writeCsvOnFile", Log.getStackTraceString(e));
            }

            handleEvent(context, eventType);
            // A null payload from an unrecognised requestor stays null through pickUniqueMessage
            // and ends in the else branch below.
            String line = buildPayload(context, eventType, requestor);
            String validLine = pickUniqueMessage(context, line);
            eventType.equals("RSRP Threshold");

            if (validLine != null) {
                try {
                    // Appends under the PASSIVE_DATA name. The finally block resets charger status
                    // whether or not the write succeeds.
                    PassiveSdkManager.appendCsvLine(context, "PASSIVE_DATA",
                            validLine, 1024L, 10);
                } catch (Exception e) {
                    SdkLogger.error("Error writePassiveDataToFile", e.getMessage());
                } catch (Error ignored) {
                } finally {
                    PassiveSdkManager.getInstance(context).resetChargerStatus();
                }
            } else {
                PassiveSdkManager.getInstance(context).resetChargerStatus();
            }
        } catch (Exception | Error ignored) {
        } finally {
            SdkLocationTracker.getInstance(context).stopTracking();
        }
    }

    /**
     * Maps the requestor to a record builder. "WiFi" matches in any case, the other names only
     * exactly, and an unrecognised requestor or a builder failure gives null.
     */
    public String buildPayload(Context context, String eventType, String requestor) {
        try {
            if ("NR".equals(requestor)) {
                return ParamsCsvBuilder.buildDualSimRecord(this, separator, context, eventType);
            } else if ("NR NSA".equals(requestor)) {
                return ParamsCsvBuilder.buildNrRecord(this, separator, context, eventType);
            } else if ("LTE".equals(requestor)) {
                return ParamsCsvBuilder.buildLteRecord(this, separator, context, eventType);
            } else if ("3G".equals(requestor)) {
                return ParamsCsvBuilder.buildLegacyRecord(this, separator, context, eventType);
            } else if ("2G".equals(requestor)) {
                return ParamsCsvBuilder.buildRecord(this, separator, context, eventType);
            } else if ("WiFi".equalsIgnoreCase(requestor)) {
                return ParamsCsvBuilder.buildWifiRecord(this, separator, context, eventType);
            } else if ("NONE".equals(requestor)) {
                return ParamsCsvBuilder.buildBasicRecord(this, separator, context, eventType);
            }
        } catch (Exception | Error ignored) {
        }
        return null;
    }

    public void sendDailyReportIfDue(Context context) {
        // The count is reset and the time stamped when no reset was ever stored (0), or when at
        // least 86,400,000 ms (24 hours) have passed since the last one.
        Long previousTimeRsrp = PassiveSettings.getInstance(context).getPreviousResetTimeRsrp();
        Long currentTime = System.currentTimeMillis();
        long _24Hours = 1000 * 60 * 60 * 24;
        if (previousTimeRsrp == 0 || (currentTime - previousTimeRsrp) >= _24Hours) {
            PassiveSettings.getInstance(context).resetRsrpCapturingCount();
            PassiveSettings.getInstance(context).setPreviousResetTimeRsrp(currentTime);
        }
    }

    /**
     * Copies current values into the latest* fields. A null value leaves the field unchanged, so
     * each field keeps the last non-null reading.
     */
    public final void mergeSignalParams(SdkSignalParameters signalParams) {
        // PCI and cell ID come from the networkParams field, so they are merged even when
        // signalParams is null.
        if (networkParams != null && networkParams.getPci() != null) latestPci = networkParams.getPci();
        if (networkParams != null && networkParams.getCellId() != null) latestCellId = networkParams.getCellId();
        if (signalParams == null) return;
        if (signalParams.getRsrp() != null) latestRsrp = signalParams.getRsrp();
        if (signalParams.getRsrq() != null) latestRsrq = signalParams.getRsrq();
        if (signalParams.getRssi() != null) latestRssi = signalParams.getRssi();
        if (signalParams.getSinr() != null) latestSinr = signalParams.getSinr();
    }

    /**
     * Counts a capture only while fewer than 50 have been counted, and only for the first cell
     * seen or for a changed cell ID. For example, stored 101 and current 102 stores 102, adds one
     * and returns true, while a repeat of 101 returns false.
     */
    public synchronized boolean saveSnapshotIfChanged(SdkNetworkParamHolder networkParams, Context mContext) {
        try {
            if (PassiveSettings.getInstance(mContext).getRsrpCapturingCount() < 50) {
                String currentCellId = networkParams != null ? String.valueOf(networkParams.getCellId()) : null;
                String lastRecordedCellId = PassiveSettings.getInstance(mContext).getRsrpCapturingCellId();
                // With no stored cell ID the capture is counted even when currentCellId is null;
                // in that case nothing is stored.
                if (lastRecordedCellId == null) {
                    if (currentCellId != null)
                        PassiveSettings.getInstance(mContext).setRsrpCapturingCellId(currentCellId);
                    PassiveSettings.getInstance(mContext).incrementRsrpCapturingCount();
                    return true;
                } else if (currentCellId != null && !currentCellId.equals(lastRecordedCellId)) {
                    PassiveSettings.getInstance(mContext).setRsrpCapturingCellId(currentCellId);
                    PassiveSettings.getInstance(mContext).incrementRsrpCapturingCount();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final boolean isInvalidBand(String band) {
        // Check if the band is not null and is equal to "invalid_band"
        return band != null && band.equalsIgnoreCase("invalid_band");

    }

    /**
     * Call events stop the CALL_SIM listener. Charger events store the event name, and the time
     * only for Charger Connected. RSRP Threshold events try to record a snapshot. One event can
     * match several of these checks.
     */
    public final void handleEvent(Context context, String eventType) {
        if (CapturePassiveData.getInstance().isCallEvent(eventType)) {
            TelephonySignalMonitor.getInstance(context).stopListening(SimType.CALL_SIM);
        }
        if (CapturePassiveData.getInstance().isChargerEvent(eventType)) {
            if (eventType.equalsIgnoreCase("Charger Connected"))
                PassiveSettings.getInstance(context).setLastConnectDisconnectCapturedTime(System.currentTimeMillis());
            PassiveSettings.getInstance(context).setLastConnectDisconnectCapturedRequestor(eventType);
        }
        if (eventType.equals("RSRP Threshold")) {
            saveSnapshotIfChanged(networkParams, context);
        }
    }

    /**
     * Returns true when the signal parameters stayed the same for enough entries that this one can be skipped.
     */
    public boolean checkParameterChange(Context context, String requestor) {
        int countSameParameter;
        boolean skipEntry = false;
        SdkSignalParameters currentSignal = signalParams;
        // Values saved by the previous entry, including how many consecutive entries matched.
        int previousPci = PassiveSettings.getInstance(context).getPreviousPci();
        int previousCellId = PassiveSettings.getInstance(context).getPreviousCellIdValue();
        int previousRsrp = PassiveSettings.getInstance(context).getPreviousRsrp();
        int previousRsrq = PassiveSettings.getInstance(context).getPreviousRsrq();
        int previousRssi = PassiveSettings.getInstance(context).getPreviousRssi();
        double previousSinr = PassiveSettings.getInstance(context).getPreviousSinr();
        countSameParameter = PassiveSettings.getInstance(context).getSameParameterCount();

        // From here on, the stored values are in the locals and the current values are in the
        // latest* fields.
        mergeSignalParams(currentSignal);
        SdkLogger.debug(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>> New Entry >>>>>>>>>>>>>>>>>>>>>>>>>");
        SdkLogger.debug(logTag, "countSameParameter: " + countSameParameter);
        SdkLogger.debug(logTag, "Previous\t: " + previousPci + ", " + previousCellId + ", " + previousRsrp + ", " + previousRsrq + ", " + previousRssi + ", " + previousSinr);
        SdkLogger.debug(logTag, "Current\t: " + latestPci + ", " + latestCellId + ", " + latestRsrp + ", " + latestRsrq + ", " + latestRssi + ", " + latestSinr);
        // With no current signal object, nothing is compared or saved and the entry is kept.
        if (currentSignal != null) {
            boolean valuesSame = latestPci == previousPci && latestCellId == previousCellId && latestRsrp == previousRsrp && latestRsrq == previousRsrq && latestRssi == previousRssi && latestSinr == previousSinr;
            // All-zero stored values, as before any entry was saved, count as a match.
            if (previousPci == 0 && previousCellId == 0 && previousRsrp == 0 && previousRsrq == 0 && previousRssi == 0 && previousSinr == 0.0) {
                valuesSame = true;
            }
            String lastVisitedNetworkType = PassiveSettings.getInstance(context).getNetworkType();
            // A different stored network type zeroes the current values, so zeros are saved and
            // the repeat count restarts at 0.
            if (lastVisitedNetworkType != null && !lastVisitedNetworkType.equalsIgnoreCase(requestor)) {
                latestPci = 0;
                latestCellId = 0;
                latestRsrp = 0;
                latestRsrq = 0;
                latestRssi = 0;
                latestSinr = 0;
                valuesSame = false;
            }
            if (valuesSame) {
                // The first three matching entries are still written. Stored counts 0, 1 and 2
                // give false and become 1, 2 and 3, so the fourth match (count 3) is the first
                // that can be skipped.
                if (countSameParameter < 3) {
                    valuesSame = false;
                }
                countSameParameter = (countSameParameter + 1);
                // -9999 marks unavailable signal values
                if (latestPci != 0 || latestCellId != 0 || latestRsrp != -9999 || latestRsrq != -9999 || latestRssi != -9999 || latestSinr != -9999.0) {
                    // When PCI and cell ID are 0 and every signal value is -9999, the entry is
                    // never skipped, though its count still grows.
                    skipEntry = valuesSame;
                }
            } else {
                countSameParameter = 0;
            }
            // SINR is saved as text. The count saved here is what the next entry reads back.
            PassiveSettings.getInstance(context).savePreviousSignalInfo(latestPci, latestCellId,
                    latestRsrp, latestRsrq, latestRssi,
                    latestSinr + "", countSameParameter);
        }
        return skipEntry;
    }

    /**
     * Null or empty input gives null. Otherwise the built line is transformed and then checked
     * through PassiveSdkManager.
     */
    public final String pickUniqueMessage(Context context, String newLog) {
        SdkLogger.debug("Notification ", newLog);
        PassiveSdkManager.getInstance(context);
        String applicationName = PassiveSdkManager.getAppName(context);
        // One of three fixed application names, compared ignoring case, selects StringValidator
        // with isValidCandidate. Any other app uses TokenGenerator with isValidDeviceToken.
        final boolean isNetVelocity =
                (applicationName != null
                        && (applicationName.equalsIgnoreCase("netvelocity")
                        || applicationName.equalsIgnoreCase("netvelocity enterprise")
                        || applicationName.equalsIgnoreCase("JCP On The Go"))
                );
        String validLine = null;
        if (newLog != null && !newLog.isEmpty()) {
            if (isNetVelocity) {
                validLine = StringValidator.validate(newLog, true);
            } else {
                validLine = TokenGenerator.transform(newLog);
            }
        }
        if (validLine != null) {
            if (isNetVelocity) {
                int counter = 0;
                // Each failed check regenerates from the original newLog, not from the rejected
                // line. After five failed checks the method resets charger status and returns
                // null, so nothing is written.
                while (!PassiveSdkManager.getInstance(context).isValidCandidate(validLine, true)) {
                    validLine = StringValidator.validate(newLog, true);
                    counter++;
                    if (counter >= 5) {
                        PassiveSdkManager.getInstance(context).resetChargerStatus();
                        return null;
                    }
                }
            } else {
                int counter = 0;
                while (!PassiveSdkManager.getInstance(context).isValidDeviceToken(validLine, false)) {
                    validLine = TokenGenerator.transform(newLog);
                    counter++;
                    if (counter >= 5) {
                        PassiveSdkManager.getInstance(context).resetChargerStatus();
                        return null;
                    }
                }
            }

        }
        return validLine;
    }

}
