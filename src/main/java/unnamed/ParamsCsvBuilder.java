/*
 * Turns one NetworkReporter snapshot into a single separator-delimited text record, and the
 * builder the caller picks sets the column layout: a generic cellular row, a variant with PSC and
 * RSCP/EcNo, 5G, LTE and NR rows, a reduced basic row, or a Wi-Fi row. The builders read the
 * reporter's holders (network, signal, device, battery, location, throughput, neighbour, Wi-Fi)
 * and format values through the small static helpers here. They also ask PassiveSdkManager and
 * PassiveSettings for the device ID, the passive-profile flag and isCollectionAllowed; when that
 * flag is true, many fields become Constants.NOT_AVAILABLE. When SIM 2 is active on API 22 or
 * later and the requestor is not one of five event names, the cellular builders pass their
 * StringBuilder to an append*Params method, which adds a newline and a second row for the voice
 * SIM. The builders catch exceptions and errors raised while appending and return the text built
 * so far.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.welvador.passivesdk.holders.BatteryParams;
import com.welvador.passivesdk.holders.DeviceParams;
import com.welvador.passivesdk.holders.LocationParams;
import com.welvador.passivesdk.holders.NeighbourInfoParams;
import com.welvador.passivesdk.holders.SdkNetworkParamHolder;
import com.welvador.passivesdk.holders.SdkSignalParameters;
import com.welvador.passivesdk.holders.ThroughputParams;
import com.welvador.passivesdk.holders.WifiParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Holds only static members and is declared abstract, so it cannot be instantiated directly;
 * callers invoke the builders and helpers on the class itself.
 */
public abstract class ParamsCsvBuilder {
    /**
     * Log tag for the Log.d and SdkLogger calls in the 5G, LTE, NR and Wi-Fi builders; it is
     * public and not final, so other code may reassign it.
     */
    public static String TAG = "b";

    /**
     * Turns the missing-value markers null, -9999.0 and NaN into 0.0 so throughput columns always
     * hold a number; any other value, including other negatives and infinities, is returned
     * unchanged. Example: 12.5 stays 12.5, while -9999.0 and NaN both become 0.0.
     */
    public static Double sanitizeDouble(Double value) {
        try {
            // The null test runs first because the comparison with -9999.0 unboxes the Double and
            // isNaN needs an object; with null tested first, neither is reached for a missing
            // value.
            return value == null || value == -9999.0 || value.isNaN() ? 0.0 : value;
        } catch (Exception | Error e) {
            // Any Throwable caught here, Errors included, also yields 0.0, so this helper never
            // hands a null to the append calls.
            return 0.0;
        }
    }

    /**
     * Serialises the neighbour holder to JSON with Gson and replaces every comma with an
     * underscore so the whole structure fits into one delimited field. Returns null when the
     * holder or its neighbour-cell list is null, or when serialisation fails; the builders then
     * append the text null, because StringBuilder writes a null String that way.
     */
    public static String neighbourInfoToJson(NeighbourInfoParams neighbours) {
        try {
            // The list check makes a holder with no neighbour cells yield null instead of a JSON
            // object whose list is null.
            if (neighbours == null || neighbours.getNeighbourCellHolders() == null)
                return null;
            // replaceAll treats its first argument as a regular expression, but a lone comma
            // matches only itself, so every comma between keys, values and array elements becomes
            // an underscore. Example: {"a":1,"b":2} turns into {"a":1_"b":2}, which no longer
            // parses as JSON but cannot split the record into extra fields.
            return new Gson().toJson(neighbours).replaceAll(",", "_");
        } catch (Exception | Error e) {
            // Serialisation failures, Errors included, are reported as a missing value instead of
            // being thrown into the record builder.
            return null;
        }
    }

    /**
     * Formats an optional integer field, treating null, Integer.MAX_VALUE and -9999 as missing and
     * returning null for them. Example: 405 gives "405" and -9999 gives null, which the caller's
     * append then writes as the text null in that column.
     */
    public static String integerToString(Integer value) {
        try {
            // Null is checked before the two comparisons because comparing the Integer with an int
            // unboxes it; both sentinel tests are exact, so -9998 or Integer.MAX_VALUE minus one
            // print as ordinary numbers.
            return (value == null || value == Integer.MAX_VALUE || value == -9999) ? null : String.valueOf(value);
        } catch (Exception | Error e) {
            // Any Throwable maps to null, the same result as a missing value.
            return null;
        }
    }

    /**
     * Replaces each comma with a space so free text such as a model name cannot add a field to a
     * comma-separated row; only commas are touched, whatever separator the builder was given. It
     * uses literal replace, not a regex. Example: "Build 1,2" becomes "Build 1 2"; null stays null
     * and is later appended as the text null.
     */
    public static String replaceCommas(String value) {
        return value != null ? value.replace(",", " ") : null;
    }

    /**
     * Builds the generic cellular row: network type, capture time, MCC, MNC, cell ID and LAC; then
     * location, connection fields with RxLevel and RxQuality, throughput, device and battery
     * details, IP addresses, profile and SIM fields, an installed-package flag and sensor
     * readings. It expects reporter.networkParams to be non-null, because most fields dereference
     * it without a check. For non-event requestors with SIM 2 active, it may append a second,
     * newline-led row for the voice SIM through append2gParams, append3gParams or appendLteParams.
     */
    public static String buildRecord(NetworkReporter reporter, char separator, Context context, String requestor) {
        // The only builder for the whole result. The voice-SIM helpers append to this same object
        // and return it, so the second row lands after the first.
        StringBuilder sb = new StringBuilder();
        // Read once here and reused in the device-ID column further down.
        String deviceId = PassiveSettings.getInstance(context).getDeviceId();
        // Side effect of building a row: if the manager accepts the stored ID, settings mark it as
        // captured. Every builder and every append helper repeats this, so any record build can
        // set that flag.
        if (PassiveSdkManager.getInstance(context).isValidDeviceId(deviceId)) {
            PassiveSettings.getInstance(context).setDeviceIdCaptured(true);
        }
        // Boxed flag from the manager; the SIM-type test below checks it for null before use.
        Boolean isSim2CapturingStatus = PassiveSdkManager.getInstance(context).isSim2Active();
        // True on API level 22 and every later level; 22 itself counts.
        boolean isBuildVersionGreaterThan22 = Build.VERSION.SDK_INT >= 22;
        // Default label. Only a dual-SIM-ready device can change it, and only the DATA_SIM label
        // unlocks the IP-address columns further down.
        String simType = "DATA_VOICE_SIM";
        // The dual-SIM flag is a string and must equal true in any case, so "TRUE" qualifies,
        // while "1" or null keep the default label.
        if (reporter.deviceParams != null && reporter.deviceParams.getIsdualSimCardReady() != null && reporter.deviceParams.getIsdualSimCardReady().equalsIgnoreCase("true")) {
            // Below API 22 a dual-SIM-ready device is always labelled DATA_SIM; from 22 on it also
            // needs SIM 2 active and a network holder that reports voice. Example: API 30, flag
            // "true", SIM 2 active and getIsVoice true give DATA_SIM; the same device with
            // getIsVoice false stays DATA_VOICE_SIM.
            if (!isBuildVersionGreaterThan22 || (isSim2CapturingStatus != null && isSim2CapturingStatus && reporter.networkParams.getIsVoice())) {
                simType = "DATA_SIM";
            }
        }
        // m receives the last entry containing a percent sign seen before the scan stops, and K
        // the first entry containing the letter K. Both stay null when the stats list is absent or
        // nothing matches, and both are passed unchanged to the voice-SIM helpers.
        String K = null, m = null;
        try {
            if (reporter.deviceParams != null && reporter.deviceParams.getCpuAndMemoryUsage() != null) {
                ArrayList<String> stats = reporter.deviceParams.getCpuAndMemoryUsage();
                // The scan stops at the first entry containing K, so percent entries after it are
                // never seen. Example: ["12%", "30%", "512K", "5%"] leaves m = "30%" and K =
                // "512K"; a single entry such as "40%K" sets both and ends the loop at once.
                for (String stat : stats) {
                    if (stat.contains("%")) {
                        m = stat;
                    }
                    if (stat.contains("K")) {
                        K = stat;
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        } catch (Error e) {
            // An Error during the scan ends the method before any field is appended, so the caller
            // receives an empty string. An Exception is ignored, and whatever m and K already hold
            // is used.
            return sb.toString();
        }
        try {
            // The cell-identity group. getCapturedOn is appended as it comes, without comma
            // replacement, while MCC, MNC, cell ID and LAC go through integerToString so sentinel
            // values print as null. Example: MCC 123, MNC 45 and cell ID Integer.MAX_VALUE print
            // as 123, 45 and null.
            sb.append(replaceCommas(reporter.networkParams.getNetworkType())).append(separator)
                    .append(reporter.networkParams.getCapturedOn()).append(separator)
                    .append(integerToString(reporter.networkParams.getMcc())).append(separator)
                    .append(integerToString(reporter.networkParams.getMnc())).append(separator)
                    .append(integerToString(reporter.networkParams.getCellId())).append(separator)
                    .append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getLac())).append(separator);

            // Latitude and longitude are written only when the GPS flag is true; a null flag
            // counts as off. With GPS on but no location holder, both columns print the text null
            // rather than NOT_AVAILABLE.
            if (reporter.networkParams.getGPSEnabled() != null && reporter.networkParams.getGPSEnabled()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getLatitude()).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getLongitude()).append(separator);
            } else {
                // With GPS off or unknown, both coordinate columns hold NOT_AVAILABLE, so this
                // group has two fields on either path.
                sb.append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator);
            }
            String operatorName = reporter.networkParams.getOperatorName();
            // A blank, whitespace-only or "null" operator name is replaced by the manager's
            // network-name lookup keyed on MCC and MNC. The lookup may itself return null, which
            // nullIfEmpty and replaceCommas pass through, so it prints as the text null.
            operatorName = !isValidString(operatorName) ? PassiveSdkManager.getInstance(context).getJioNetworkName(reporter.networkParams.getMcc(), reporter.networkParams.getMnc()) : operatorName;
            // isCollectionAllowed is asked again before every group instead of being read once, so
            // each group decides its own masking. When it returns true, the connection type is
            // replaced by NOT_AVAILABLE; subtype, operator name, RxLevel and RxQuality are written
            // either way.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(reporter.networkParams.getNetworkSubtype())).append(separator)
                        .append(replaceCommas(nullIfEmpty(operatorName))).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRxLevel())).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRxquality())).append(separator);
            } else {
                // Unmasked connection group. RxLevel and RxQuality print null when there is no
                // signal holder or the value is a sentinel.
                sb.append(replaceCommas(reporter.networkParams.getConnectionType())).append(separator)
                        .append(replaceCommas(reporter.networkParams.getNetworkSubtype())).append(separator)
                        .append(replaceCommas(nullIfEmpty(operatorName))).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRxLevel())).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRxquality())).append(separator);
            }
            // Throughput is hidden entirely when collection is masked.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                // With throughput params present, the UL and DL holders are read directly and
                // their rates sanitised, so missing markers print 0.0; with no throughput params,
                // both columns also print 0.0. Example: UL NaN and DL 3.2 give 0.0 and 3.2.
                sb.append(reporter.throughputParams == null ? 0.0 : sanitizeDouble(reporter.throughputParams.getUlHolder().getRate())).append(separator)
                        .append(reporter.throughputParams == null ? 0.0 : sanitizeDouble(reporter.throughputParams.getDlHolder().getRate())).append(separator);
            }
            // Masked device group. IMSI, IMEI, software versions, the CPU and memory strings and
            // the battery readings become NOT_AVAILABLE, while make, model, OS, neighbour JSON,
            // requestor, Android ID and advertising ID are still written. This branch ends on a
            // field without a trailing separator, unlike the unmasked branch, and reads
            // deviceParams for make, model and OS without a null check.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getMake())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModel())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDeviceOS())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.neighbourParams == null ? null : replaceCommas(neighbourInfoToJson(reporter.neighbourParams))).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                // Unmasked device group. The m and K columns print null whenever the stats list is
                // null, whatever the scan found. Battery level gets " %" appended, so 85 prints as
                // "85 %", and nullIfEmpty never sees an empty string from that concatenation.
                // Without a battery holder, every battery column prints null. The group ends with
                // the GPS flag, which may itself print null.
                sb.append(replaceCommas(reporter.deviceParams.getImsi())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getImei())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getMake())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModel())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDeviceOS())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getVersionName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModuleName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBasebandVersion())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBuildNumber())).append(separator)
                        .append(reporter.deviceParams.getCpuAndMemoryUsage() == null ? null : replaceCommas(m)).append(separator)
                        .append(reporter.deviceParams.getCpuAndMemoryUsage() == null ? null : replaceCommas(K)).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getIsdualSimCardReady())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getPlugStatus()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : reporter.batteryParams.getBatteryLevel() + " %")).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryVoltage()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryTemperature()))).append(separator)
                        .append(reporter.batteryParams == null ? null : reporter.batteryParams.isChargingStatus()).append(separator)
                        .append(reporter.neighbourParams == null ? null : replaceCommas(neighbourInfoToJson(reporter.neighbourParams))).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(reporter.networkParams.getGPSEnabled()).append(separator);
            }
            // IP columns hold NOT_AVAILABLE when masked; otherwise the IPv4 and IPv6 strings
            // appear only when the SIM type computed at the top is DATA_SIM. Example: API 21 with
            // a dual-SIM-ready device gives DATA_SIM, so the addresses appear; a device that is
            // not dual-SIM-ready keeps DATA_VOICE_SIM and gets NOT_AVAILABLE twice.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator);
            } else if (simType.equalsIgnoreCase("DATA_SIM") || simType.equalsIgnoreCase("DATA_SIM")) {
                sb.append(replaceCommas(reporter.networkParams.getIpV4())).append(separator)
                        .append(replaceCommas(reporter.networkParams.getIpV6())).append(separator);
            } else {
                sb.append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator);
            }
            // Device ID, the passive-profile flag (written as ON or OFF) and location accuracy
            // appear in both branches. The enterprise flag, SIM type, fingerprint, flight mode,
            // location provider and charger type are written only when unmasked.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                // The charger type is read from batteryParams with no null check, so this branch
                // needs a battery holder; without one, the exception is caught below and the row
                // stops at this point.
                sb.append(replaceCommas(reporter.deviceParams.getIsEnterprise())).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator)
                        .append(replaceCommas(simType)).append(separator)
                        .append(nullIfEmpty(reporter.deviceParams == null ? null : replaceCommas(reporter.deviceParams.getFingerprint()))).append(separator)
                        .append(nullIfEmpty(reporter.deviceParams == null ? null : replaceCommas(reporter.deviceParams.getIsFlightMode()))).append(separator)
                        .append(reporter.locationParams == null ? null : replaceCommas(reporter.locationParams.getProvider())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(replaceCommas(reporter.batteryParams.getChargerType())).append(separator);
            }

            // Installed-package flag: YES or NO depending on whether a fixed package name is
            // installed, or NOT_AVAILABLE when masked.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                PassiveSdkManager.getInstance(context);
                if (PassiveSdkManager.isPackageInstalled(context, "com.jio.join")) {
                    sb.append("YES").append(separator);
                } else
                    sb.append("NO").append(separator);
            }
            // Closing group. Satellite count is written in both branches; in this group, data
            // usage, the reporter's own network and radio type, barometer, altitude, memory use,
            // user activity, light reading, Android ID and advertising ID appear only when
            // unmasked. A null barometer reading prints NOT_AVAILABLE rather than null. Both
            // branches end without a trailing separator, which completes the first row.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDataUsage())).append(separator)
                        .append(replaceCommas(reporter.getNetworkType())).append(separator)
                        .append(replaceCommas(reporter.getRadioType())).append(separator)
                        .append(reporter.deviceParams.getBarometerReading() == null ? Constants.NOT_AVAILABLE : replaceCommas(reporter.deviceParams.getBarometerReading())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAltitude()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getMemoryUsage()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getUserActivity()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getLightReadingValue()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);

                // The voice-SIM row is skipped for the five event requestors listed, compared
                // ignoring case; any other requestor may get it. This test sits inside the
                // unmasked branch, so masked records from this builder never get a second row.
                // requestor is dereferenced here, so a null requestor throws, and the catch
                // returns the first row alone.
                if (!(requestor.equalsIgnoreCase("Network Switch Last Parameter") || requestor.equalsIgnoreCase("Network Switch") || requestor.equalsIgnoreCase("Airplane Mode") || requestor.equalsIgnoreCase("No Coverage") || requestor.equalsIgnoreCase("RSRP Threshold"))) {
                    // A second row needs SIM 2 active and API 22 or later.
                    if (isSim2CapturingStatus && isBuildVersionGreaterThan22) {
                        // Dispatches on the voice network type, ignoring case: 2G, 3G and LTE each
                        // have a helper, and any other value, including NR or null, adds nothing.
                        // Each helper returns the builder it received, so the reassignment keeps
                        // sb pointing at the same object.
                        if (reporter.networkParams.getVoiceNetworkType() != null && reporter.networkParams.getVoiceNetworkType().equalsIgnoreCase("2G")) {
                            sb = append2gParams(reporter, sb, separator, requestor, m, K, context);
                        } else if (reporter.networkParams.getVoiceNetworkType() != null && reporter.networkParams.getVoiceNetworkType().equalsIgnoreCase("3G")) {
                            sb = append3gParams(reporter, sb, separator, requestor, m, K, context);
                        } else if (reporter.networkParams.getVoiceNetworkType() != null && reporter.networkParams.getVoiceNetworkType().equalsIgnoreCase("LTE")) {
                            sb = appendLteParams(reporter, sb, separator, requestor, m, K, context);
                        }
                    }
                }
            }
        } catch (Exception | Error ignored) {
        }
        // Returns one line, or two lines joined by a newline when a voice-SIM row was added; after
        // a caught failure, it returns whatever was appended up to that point.
        return sb.toString();
    }

    /**
     * Appends a newline and a voice-SIM row for a 2G cell: voice network type, capture time, voice
     * MCC, MNC, cell ID and LAC, location, operator name, voice RxLevel and RxQuality, then
     * device, battery, profile and sensor fields in masked or unmasked form. m and K are the
     * strings the caller already extracted from the CPU and memory list, so that list is not
     * scanned again. Returns the same builder, with whatever was appended before any failure.
     */
    public static StringBuilder append2gParams(NetworkReporter reporter, StringBuilder sb, char separator, String requestor, String m, String K, Context context) {
        try {
            // Fixed text written in the connection-type column of the unmasked voice row.
            String nullString = "Not Connected";
            // This row labels the SIM VOICE_SIM when the network holder reports voice and NONE
            // otherwise, separate from the DATA_* labels of the main row.
            String simType = reporter.networkParams.getIsVoice() ? "VOICE_SIM" : "NONE";
            // Same device-ID read and captured-flag side effect as in the main builders; the ID is
            // written into this row too.
            String deviceId = PassiveSettings.getInstance(context).getDeviceId();
            if (PassiveSdkManager.getInstance(context).isValidDeviceId(deviceId)) {
                PassiveSettings.getInstance(context).setDeviceIdCaptured(true);
            }
            // Operator name for the voice SIM, with the same fallback as the main row but keyed on
            // the voice MCC and MNC.
            String operatorName = reporter.networkParams.getVoiceOperatorName();
            operatorName = !isValidString(operatorName) ? PassiveSdkManager.getInstance(context).getJioNetworkName(reporter.networkParams.getVoiceMcc(), reporter.networkParams.getVoiceMnc()) : operatorName;
            // The leading newline separates this row from the caller's row, which ended without a
            // separator. Voice MCC, MNC, cell ID and LAC go through integerToString, as in the
            // main row.
            sb.append("\n").append(replaceCommas(reporter.networkParams.getVoiceNetworkType())).append(separator)
                    .append(reporter.networkParams.getCapturedOn()).append(separator)
                    .append(integerToString(reporter.networkParams.getVoiceMcc())).append(separator)
                    .append(integerToString(reporter.networkParams.getVoiceMnc())).append(separator)
                    .append(integerToString(reporter.networkParams.getVoiceCellId())).append(separator)
                    .append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getVoiceLac())).append(separator);
            // Coordinates come from the same location holder and GPS flag as the main row, so both
            // rows of one record carry the same position.
            if (reporter.networkParams.getGPSEnabled() != null && reporter.networkParams.getGPSEnabled()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getLatitude()).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getLongitude()).append(separator);
            } else {
                sb.append(Constants.NOT_AVAILABLE).append(separator).append(Constants.NOT_AVAILABLE).append(separator);
            }
            // Masked voice row: connection type and subtype are NOT_AVAILABLE, while operator
            // name, voice RxLevel and RxQuality, make, model, OS, requestor, device ID, profile
            // flag, SIM type, accuracy, Android ID and advertising ID are written. The operator
            // name skips nullIfEmpty in both branches, so an empty name leaves an empty field
            // instead of null. This branch ends without a trailing separator.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(operatorName)).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getVoiceRxLevel())).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getVoiceRxquality())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getMake())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModel())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDeviceOS())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator)
                        .append(simType).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                // Unmasked voice row. It starts with the fixed Not Connected text, then writes
                // IMSI, IMEI and build details, the caller's m and K (null when none was found),
                // battery fields, requestor, GPS flag and profile fields. The columns where the
                // main row has neighbour JSON and IP addresses hold NOT_AVAILABLE, and the charger
                // type is read without a battery null check.
                sb.append(replaceCommas(nullString)).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(operatorName)).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getVoiceRxLevel())).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getVoiceRxquality())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getImsi())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getImei())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getMake())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModel())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDeviceOS())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getVersionName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModuleName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBasebandVersion())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBuildNumber())).append(separator)
                        .append(m == null ? null : replaceCommas(m)).append(separator)
                        .append(K == null ? null : replaceCommas(K)).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getIsdualSimCardReady())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getPlugStatus()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : reporter.batteryParams.getBatteryLevel() + " %")).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryVoltage()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryTemperature()))).append(separator)
                        .append(reporter.batteryParams == null ? null : reporter.batteryParams.isChargingStatus()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(reporter.networkParams.getGPSEnabled()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getIsEnterprise())).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator)
                        .append(simType).append(separator)
                        .append(nullIfEmpty(reporter.deviceParams == null ? null : replaceCommas(reporter.deviceParams.getFingerprint()))).append(separator)
                        .append(nullIfEmpty(reporter.deviceParams == null ? null : replaceCommas(reporter.deviceParams.getIsFlightMode()))).append(separator)
                        .append(reporter.locationParams == null ? null : replaceCommas(reporter.locationParams.getProvider())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(replaceCommas(reporter.batteryParams.getChargerType())).append(separator);
            }

            // Package flag, produced the same way as in the main row.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                PassiveSdkManager.getInstance(context);
                if (PassiveSdkManager.isPackageInstalled(context, "com.jio.join")) {
                    sb.append("YES").append(separator);
                } else
                    sb.append("NO").append(separator);
            }
            // Closing group of the voice row. It matches the main builders' closing group,
            // including the NOT_AVAILABLE fallback for a null barometer reading.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDataUsage())).append(separator)
                        .append(replaceCommas(reporter.getNetworkType())).append(separator)
                        .append(replaceCommas(reporter.getRadioType())).append(separator)
                        .append(reporter.deviceParams.getBarometerReading() == null ? Constants.NOT_AVAILABLE : replaceCommas(reporter.deviceParams.getBarometerReading())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAltitude()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getMemoryUsage()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getUserActivity()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getLightReadingValue()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            }
        } catch (Exception | Error ignored) {
        }
        // The caller reassigns its builder to this return value, which is the same object it
        // passed in.
        return sb;
    }

    /**
     * Formats an optional double: null, -9999.0 and NaN give null, and any other value gives
     * String.valueOf. Example: -85.0 prints as "-85.0", while NaN prints as null. Used for SINR,
     * where a missing value should print null rather than the 0.0 that sanitizeDouble gives.
     */
    public static String doubleToString(Double value) {
        try {
            // The null test comes first so the unboxing comparison and isNaN are never reached for
            // null.
            return value == null || value == -9999.0 || value.isNaN() ? null : String.valueOf(value);
        } catch (Exception | Error e) {
            // Any Throwable counts as a missing value.
            return null;
        }
    }

    /**
     * Cellular row with the same flow as buildRecord, but it adds a PSC column after LAC and
     * writes RSCP and EcNo instead of RxLevel and RxQuality. Its connection type, subtype and
     * operator are written whether or not collection is masked. The device-ID and SIM-type setup
     * sits inside the outer try, so a failure there yields an empty string instead of an
     * exception. Only 2G, 3G and LTE voice rows can follow.
     */
    public static String buildLegacyRecord(NetworkReporter reporter, char separator, Context context, String requestor) {
        StringBuilder sb = new StringBuilder();
        try {
            String deviceId = PassiveSettings.getInstance(context).getDeviceId();
            if (PassiveSdkManager.getInstance(context).isValidDeviceId(deviceId)) {
                PassiveSettings.getInstance(context).setDeviceIdCaptured(true);
            }
            // May be null; only the SIM-type test below checks for that.
            Boolean isSim2CapturingStatus = PassiveSdkManager.getInstance(context).isSim2Active();
            boolean isBuildVersionGreaterThan22 = Build.VERSION.SDK_INT >= 22;
            String simType = "DATA_VOICE_SIM";
            if (reporter.deviceParams != null && reporter.deviceParams.getIsdualSimCardReady() != null && reporter.deviceParams.getIsdualSimCardReady().equalsIgnoreCase("true")) {
                // Same DATA_SIM rule as buildRecord: always below API 22 for a dual-SIM-ready
                // device, and from 22 on only with SIM 2 active and voice reported.
                if (!isBuildVersionGreaterThan22 || (isSim2CapturingStatus != null && isSim2CapturingStatus && reporter.networkParams.getIsVoice())) {
                    simType = "DATA_SIM";
                }
            }
            // m and K start null and stay null when the scan finds nothing.
            String K = null, m = null;
            try {
                // Only deviceParams is checked. If its stats list is null, calling iterator()
                // throws, the stack trace is printed, and m and K remain null. Otherwise the
                // iterator loop behaves like the for-each scan in buildRecord.
                if (reporter.deviceParams != null) {
                    Iterator<String> iterator = reporter.deviceParams.getCpuAndMemoryUsage().iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        if (next.contains("%")) {
                            m = next;
                        }
                        // The first entry containing K ends the scan; percent entries after it are
                        // skipped.
                        if (next.contains("K")) {
                            K = next;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Scan failures are printed, and the row continues with whatever m and K hold.
                e.printStackTrace();
            }
            // Operator name is resolved before any append, using the same fallback rule as
            // buildRecord.
            String operatorName = reporter.networkParams.getOperatorName();
            operatorName = !isValidString(operatorName) ? PassiveSdkManager.getInstance(context).getJioNetworkName(reporter.networkParams.getMcc(), reporter.networkParams.getMnc()) : operatorName;
            // Identity group with PSC added, every integer field passing through integerToString.
            // Example: LAC 1234 and PSC Integer.MAX_VALUE print as 1234 and null.
            sb.append(replaceCommas(reporter.networkParams.getNetworkType())).append(separator)
                    .append(reporter.networkParams.getCapturedOn()).append(separator)
                    .append(integerToString(reporter.networkParams.getMcc())).append(separator)
                    .append(integerToString(reporter.networkParams.getMnc())).append(separator)
                    .append(integerToString(reporter.networkParams.getCellId())).append(separator)
                    .append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getLac())).append(separator)
                    .append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getPsc())).append(separator);
            // Same GPS rule as buildRecord: coordinates only when the flag is true, NOT_AVAILABLE
            // otherwise.
            if (reporter.networkParams.getGPSEnabled() != null && reporter.networkParams.getGPSEnabled()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getLatitude()).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getLongitude()).append(separator);
            } else {
                sb.append(Constants.NOT_AVAILABLE).append(separator).append(Constants.NOT_AVAILABLE).append(separator);
            }
            // Written unmasked in every case. The operator name passes through nullIfEmpty, so an
            // empty lookup result prints null, and the signal columns use RSCP and EcNo.
            sb.append(replaceCommas(reporter.networkParams.getConnectionType())).append(separator)
                    .append(replaceCommas(reporter.networkParams.getNetworkSubtype())).append(separator)
                    .append(replaceCommas(nullIfEmpty(operatorName))).append(separator)
                    .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRscp())).append(separator)
                    .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getEcNo())).append(separator);
            // Throughput is masked as a pair; otherwise the UL and DL rates are sanitised, so
            // missing markers print 0.0.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator).append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                sb.append(reporter.throughputParams == null ? 0.0 : sanitizeDouble(reporter.throughputParams.getUlHolder().getRate())).append(separator)
                        .append(reporter.throughputParams == null ? 0.0 : sanitizeDouble(reporter.throughputParams.getDlHolder().getRate())).append(separator);
            }
            // Masked device group, with the same fields as buildRecord's masked group.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getMake())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModel())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDeviceOS())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.neighbourParams == null ? null : replaceCommas(neighbourInfoToJson(reporter.neighbourParams))).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                // Unmasked device group. The charging status is boxed with Boolean.valueOf before
                // appending, which prints the same true or false text as the other builders.
                sb.append(replaceCommas(reporter.deviceParams.getImsi())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getImei())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getMake())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModel())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDeviceOS())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getVersionName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModuleName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBasebandVersion())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBuildNumber())).append(separator)
                        .append(reporter.deviceParams.getCpuAndMemoryUsage() == null ? null : replaceCommas(m)).append(separator)
                        .append(reporter.deviceParams.getCpuAndMemoryUsage() == null ? null : replaceCommas(K)).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getIsdualSimCardReady())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getPlugStatus()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : reporter.batteryParams.getBatteryLevel() + " %")).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryVoltage()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryTemperature()))).append(separator)
                        .append(reporter.batteryParams == null ? null : Boolean.valueOf(reporter.batteryParams.isChargingStatus())).append(separator)
                        .append(reporter.neighbourParams == null ? null : replaceCommas(neighbourInfoToJson(reporter.neighbourParams))).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(reporter.networkParams.getGPSEnabled()).append(separator);
            }
            // IP columns follow the same DATA_SIM rule as buildRecord.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator).append(Constants.NOT_AVAILABLE).append(separator);
            } else if (simType.equalsIgnoreCase("DATA_SIM") || simType.equalsIgnoreCase("DATA_SIM")) {
                sb.append(replaceCommas(reporter.networkParams.getIpV4())).append(separator).append(replaceCommas(reporter.networkParams.getIpV6())).append(separator);
            } else {
                sb.append(Constants.NOT_AVAILABLE).append(separator).append(Constants.NOT_AVAILABLE).append(separator);
            }
            // Profile group. In the unmasked branch, the charger type requires a battery holder.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                sb.append(replaceCommas(reporter.deviceParams.getIsEnterprise())).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator)
                        .append(replaceCommas(simType)).append(separator)
                        .append(nullIfEmpty(reporter.deviceParams == null ? null : replaceCommas(reporter.deviceParams.getFingerprint()))).append(separator)
                        .append(nullIfEmpty(reporter.deviceParams == null ? null : replaceCommas(reporter.deviceParams.getIsFlightMode()))).append(separator)
                        .append(reporter.locationParams == null ? null : replaceCommas(reporter.locationParams.getProvider())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(replaceCommas(reporter.batteryParams.getChargerType())).append(separator);
            }

            // Package flag, as in the other builders.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                PassiveSdkManager.getInstance(context);
                if (PassiveSdkManager.isPackageInstalled(context, "com.jio.join")) {
                    sb.append("YES").append(separator);
                } else
                    sb.append("NO").append(separator);
            }
            // Closing group. The voice-SIM dispatch below runs only from the unmasked branch.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDataUsage())).append(separator)
                        .append(replaceCommas(reporter.getNetworkType())).append(separator)
                        .append(replaceCommas(reporter.getRadioType())).append(separator)
                        .append(reporter.deviceParams.getBarometerReading() == null ? Constants.NOT_AVAILABLE : replaceCommas(reporter.deviceParams.getBarometerReading())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAltitude()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getMemoryUsage()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getUserActivity()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getLightReadingValue()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);
                // Skipped for the five event requestors. A null requestor throws here, and the
                // caught exception leaves just the first row.
                if (!(requestor.equalsIgnoreCase("Network Switch Last Parameter") || requestor.equalsIgnoreCase("Network Switch") || requestor.equalsIgnoreCase("Airplane Mode") || requestor.equalsIgnoreCase("No Coverage") || requestor.equalsIgnoreCase("RSRP Threshold"))) {
                    if (isSim2CapturingStatus && isBuildVersionGreaterThan22) {
                        // Dispatches by voice network type; NR has no branch here, unlike in the
                        // 5G, LTE and NR builders.
                        if (reporter.networkParams.getVoiceNetworkType() != null && reporter.networkParams.getVoiceNetworkType().equalsIgnoreCase("2G")) {
                            sb = append2gParams(reporter, sb, separator, requestor, m, K, context);
                        } else if (reporter.networkParams.getVoiceNetworkType() != null && reporter.networkParams.getVoiceNetworkType().equalsIgnoreCase("3G")) {
                            sb = append3gParams(reporter, sb, separator, requestor, m, K, context);
                        } else if (reporter.networkParams.getVoiceNetworkType() != null && reporter.networkParams.getVoiceNetworkType().equalsIgnoreCase("LTE")) {
                            sb = appendLteParams(reporter, sb, separator, requestor, m, K, context);
                        }
                    }
                }
            }
        } catch (Exception | Error ignored) {
        }
        // The result is the first row, optionally followed by a newline and the voice-SIM row.
        return sb.toString();
    }

    /**
     * Appends a newline and a voice-SIM row for a 3G cell, like append2gParams but with voice PSC
     * after voice LAC and voice RSCP and EcNo as the signal pair. Its masked branch puts the fixed
     * Not Connected text in the connection-type column, where append2gParams writes NOT_AVAILABLE.
     * Returns the same builder it was given.
     */
    public static StringBuilder append3gParams(NetworkReporter reporter, StringBuilder sb, char separator, String requestor, String m, String K, Context context) {
        try {
            // Fixed text used in the connection-type column of both branches.
            String nullString = "Not Connected";
            // VOICE_SIM when voice is reported, otherwise NONE.
            String simType = reporter.networkParams.getIsVoice() ? "VOICE_SIM" : "NONE";
            // Repeats the caller's device-ID read and captured-flag update.
            String deviceId = PassiveSettings.getInstance(context).getDeviceId();
            if (PassiveSdkManager.getInstance(context).isValidDeviceId(deviceId)) {
                PassiveSettings.getInstance(context).setDeviceIdCaptured(true);
            }
            String operatorName = reporter.networkParams.getVoiceOperatorName();
            // Fallback name keyed on voice MCC and MNC, used unchanged in both branches. It is not
            // passed through nullIfEmpty, so an empty name prints as an empty field.
            operatorName = !isValidString(operatorName) ? PassiveSdkManager.getInstance(context).getJioNetworkName(reporter.networkParams.getVoiceMcc(), reporter.networkParams.getVoiceMnc()) : operatorName;
            // The newline starts the second row; the caller's row ended without a separator.
            sb.append("\n").append(replaceCommas(reporter.networkParams.getVoiceNetworkType())).append(separator)
                    .append(reporter.networkParams.getCapturedOn()).append(separator)
                    .append(integerToString(reporter.networkParams.getVoiceMcc())).append(separator)
                    .append(integerToString(reporter.networkParams.getVoiceMnc())).append(separator)
                    .append(integerToString(reporter.networkParams.getVoiceCellId())).append(separator);
            sb.append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getVoiceLac())).append(separator);
            sb.append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getVoicePsc())).append(separator);
            // Uses the caller's location holder and the same GPS rule.
            if (reporter.networkParams.getGPSEnabled() != null && reporter.networkParams.getGPSEnabled()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getLatitude()).append(separator);
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getLongitude()).append(separator);
            } else {
                sb.append(Constants.NOT_AVAILABLE).append(separator).append(Constants.NOT_AVAILABLE).append(separator);
            }
            // Masked 3G voice row: connection text, operator name, voice RSCP and EcNo, make,
            // model, OS, requestor, device ID, profile flag, SIM type, accuracy, Android ID and
            // advertising ID are written. Everything else is NOT_AVAILABLE, and the branch ends
            // without a trailing separator.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(replaceCommas(nullString)).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(operatorName)).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getVoiceRscp())).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getVoiceEcNo())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getMake())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModel())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDeviceOS())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator)
                        .append(simType).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                // Unmasked 3G voice row: IMSI, IMEI, build details, the caller's m and K, battery
                // fields, requestor, GPS flag and profile fields. The neighbour and IP positions
                // hold NOT_AVAILABLE, and the charger type needs a battery holder.
                sb.append(replaceCommas(nullString)).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(operatorName)).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getVoiceRscp())).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getVoiceEcNo())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getImsi())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getImei())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getMake())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModel())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDeviceOS())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getVersionName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModuleName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBasebandVersion())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBuildNumber())).append(separator)
                        .append(m == null ? null : replaceCommas(m)).append(separator)
                        .append(K == null ? null : replaceCommas(K)).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getIsdualSimCardReady())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getPlugStatus()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : reporter.batteryParams.getBatteryLevel() + " %")).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryVoltage()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryTemperature()))).append(separator)
                        .append(reporter.batteryParams == null ? null : reporter.batteryParams.isChargingStatus()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(reporter.networkParams.getGPSEnabled()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getIsEnterprise())).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator)
                        .append(simType).append(separator)
                        .append(nullIfEmpty(reporter.deviceParams == null ? null : replaceCommas(reporter.deviceParams.getFingerprint()))).append(separator)
                        .append(nullIfEmpty(reporter.deviceParams == null ? null : replaceCommas(reporter.deviceParams.getIsFlightMode()))).append(separator)
                        .append(reporter.locationParams == null ? null : replaceCommas(reporter.locationParams.getProvider())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(replaceCommas(reporter.batteryParams.getChargerType())).append(separator);
            }

            // Package flag: YES or NO when unmasked.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                PassiveSdkManager.getInstance(context);
                if (PassiveSdkManager.isPackageInstalled(context, "com.jio.join")) {
                    sb.append("YES").append(separator);
                } else
                    sb.append("NO").append(separator);
            }
            // Closing group, identical to the other voice rows.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDataUsage())).append(separator)
                        .append(replaceCommas(reporter.getNetworkType())).append(separator)
                        .append(replaceCommas(reporter.getRadioType())).append(separator)
                        .append(reporter.deviceParams.getBarometerReading() == null ? Constants.NOT_AVAILABLE : replaceCommas(reporter.deviceParams.getBarometerReading())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAltitude()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getMemoryUsage()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getUserActivity()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getLightReadingValue()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            }
        } catch (Exception | Error ignored) {
        }
        // Returns the same builder object the caller passed in.
        return sb;
    }

    /**
     * True only for a non-null string that, after trimming, is neither empty nor the word null in
     * any case. Example: "  NULL " and "   " are rejected, while " A " is accepted. The builders
     * use it to decide when to fall back to the manager's operator-name lookup.
     */
    public static boolean isValidString(String str) {
        // The null test comes first so trim is never called on null; the string is trimmed once
        // for each of the two later tests.
        return str != null && !"null".equalsIgnoreCase(str.trim()) && !str.trim().isEmpty();
    }

    /**
     * Turns an empty string into null so that empty and missing values print the same text null in
     * a row; whitespace-only strings are kept as they are. Example: "" gives null, " " stays " ".
     */
    public static String nullIfEmpty(String value) {
        // Handled up front so isEmpty is never called on null.
        if (value == null) {
            return null;
        }
        try {
            return value.isEmpty() ? null : value;
        } catch (Exception | Error e) {
            // Any Throwable yields null.
            return null;
        }
    }

    /**
     * Builds the 5G row. Identity uses PCI, the 5G cell ID and TAC; the subtype column is the
     * fixed text 5G; signal columns are RSRP, RSRQ, RSSI and SINR, with UL and DL throughput each
     * masked separately. The SIM-type column is worked out inline from the dual-SIM flag, API
     * level and SIM 2 state rather than from buildRecord's DATA_SIM rule, and IP addresses are
     * written whenever unmasked. The voice-SIM dispatch also covers NR through appendNrParams and
     * runs in both masked and unmasked mode.
     */
    public static String buildDualSimRecord(NetworkReporter reporter, char separator, Context context, String requestor) {
        StringBuilder sb = new StringBuilder();
        long timestamp = System.currentTimeMillis();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timestamp);
        try {
            // Boxed SIM 2 state, logged and then used in the SIM-type column and the dispatch.
            Boolean isSim2Active = PassiveSdkManager.getInstance(context).isSim2Active();
            // Debug log of the SIM 2 state under TAG.
            Log.d(TAG, isSim2Active + " sim2CapturingStatus");
            // True on API 22 and above.
            boolean isBuildVersionGreaterThan22 = Build.VERSION.SDK_INT >= 22;
            String deviceId = PassiveSettings.getInstance(context).getDeviceId();
            if (PassiveSdkManager.getInstance(context).isValidDeviceId(deviceId)) {
                PassiveSettings.getInstance(context).setDeviceIdCaptured(true);
            }
            // DATA_SIM when the network holder reports voice, otherwise DATA_VOICE_SIM. This value
            // is written only in the SIM-type case where SIM 2 is active on API 22 or later.
            String simType = reporter.networkParams.getIsVoice() ? "DATA_SIM" : "DATA_VOICE_SIM";
            // Same m and K scan as buildRecord, guarded against a null list.
            String K = null, m = null;
            try {
                if (reporter.deviceParams != null && reporter.deviceParams.getCpuAndMemoryUsage() != null) {
                    ArrayList<String> stats = reporter.deviceParams.getCpuAndMemoryUsage();
                    for (String stat : stats) {
                        if (stat.contains("%")) {
                            m = stat;
                        }
                        if (stat.contains("K")) {
                            K = stat;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Failures are printed, and the row continues.
                e.printStackTrace();
            }
            String operatorName = reporter.networkParams.getOperatorName();
            // When the reported name is unusable, the lookup result replaces it, and any non-null
            // lookup result is then replaced by the fixed 5G label. In this fallback case, the row
            // shows either that label or null.
            if (!isValidString(operatorName)) {
                operatorName = PassiveSdkManager.getInstance(context).getJioNetworkName(reporter.networkParams.getMcc(), reporter.networkParams.getMnc());
                if (operatorName != null) {
                    operatorName = "Jio 5g";
                }
            }
            // A name equal to the fixed 4G label, ignoring case, is rewritten to the 5G label; any
            // other valid name is kept as reported.
            operatorName = operatorName != null && operatorName.equalsIgnoreCase("Jio 4g") ? "Jio 5g" : operatorName;
            // Masked identity group: PCI and TAC become NOT_AVAILABLE, while the 5G cell ID is
            // still written. The 5G cell ID is appended as it comes, not through integerToString,
            // so no sentinel filtering applies to it.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(replaceCommas(reporter.networkParams.getNetworkType())).append(separator)
                        .append(reporter.networkParams.getCapturedOn()).append(separator)
                        .append(integerToString(reporter.networkParams.getMcc())).append(separator)
                        .append(integerToString(reporter.networkParams.getMnc())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.networkParams.getCellId5G()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                // Unmasked identity group. PCI and TAC pass through integerToString; the 5G cell
                // ID is appended unchanged.
                sb.append(replaceCommas(reporter.networkParams.getNetworkType())).append(separator)
                        .append(reporter.networkParams.getCapturedOn()).append(separator)
                        .append(integerToString(reporter.networkParams.getMcc())).append(separator)
                        .append(integerToString(reporter.networkParams.getMnc())).append(separator)
                        .append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getPci())).append(separator)
                        .append(reporter.networkParams.getCellId5G()).append(separator)
                        .append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getTac())).append(separator);
            }
            // Logs the GPS flag, which may print null.
            Log.d(TAG, "" + reporter.networkParams.getGPSEnabled());
            // Coordinates only when the GPS flag is true.
            if (reporter.networkParams.getGPSEnabled() != null && reporter.networkParams.getGPSEnabled()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getLatitude()).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getLongitude()).append(separator);
            } else {
                sb.append(Constants.NOT_AVAILABLE).append(separator).append(Constants.NOT_AVAILABLE).append(separator);
            }
            // The subtype is the fixed text 5G whatever the network holder reports; only the
            // connection type is masked.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator).append("5G").append(separator).append(replaceCommas(nullIfEmpty(operatorName))).append(separator);
            } else {
                sb.append(replaceCommas(reporter.networkParams.getConnectionType())).append(separator).append("5G").append(separator).append(replaceCommas(nullIfEmpty(operatorName))).append(separator);
            }
            // RSRP and RSRQ are written in both modes; sentinel values print null.
            sb.append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRsrp())).append(separator)
                    .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRsrq())).append(separator);
            // RSSI alone is masked in the signal group.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                sb.append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRssi())).append(separator);
            }
            // SINR uses doubleToString, so a missing value prints null, not 0.0.
            sb.append(reporter.signalParams == null ? null : doubleToString(reporter.signalParams.getSinr())).append(separator);

            // UL throughput is masked on its own; when unmasked, a missing rate prints 0.0.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                sb.append(reporter.throughputParams == null ? 0.0 : sanitizeDouble(reporter.throughputParams.getUlHolder().getRate())).append(separator);
            }

            // DL throughput follows the same rule as UL.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                sb.append(reporter.throughputParams == null ? 0.0 : sanitizeDouble(reporter.throughputParams.getDlHolder().getRate())).append(separator);
            }

            // Masked device group for 5G. Make, model and OS, the Wi-Fi operator name through
            // nullIfEmpty, neighbour JSON, requestor, device ID, profile flag, Android ID and
            // advertising ID are written; the rest is NOT_AVAILABLE, and the group ends without a
            // trailing separator.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getMake())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModel())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDeviceOS())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(nullIfEmpty(reporter.networkParams == null ? null : replaceCommas(reporter.networkParams.getWifiOperatorName()))).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.neighbourParams == null ? null : replaceCommas(neighbourInfoToJson(reporter.neighbourParams))).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                // Unmasked device group. Unlike buildRecord, it writes the Wi-Fi operator name
                // among the battery fields and appends IPv4 and IPv6 with no SIM-type condition,
                // followed by the enterprise flag, device ID and profile flag.
                sb.append(replaceCommas(reporter.deviceParams.getImsi())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getImei())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getMake())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModel())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDeviceOS())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getVersionName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModuleName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBasebandVersion())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBuildNumber())).append(separator)
                        .append(reporter.deviceParams.getCpuAndMemoryUsage() == null ? null : replaceCommas(m)).append(separator)
                        .append(reporter.deviceParams.getCpuAndMemoryUsage() == null ? null : replaceCommas(K)).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getIsdualSimCardReady())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getPlugStatus()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : reporter.batteryParams.getBatteryLevel() + " %")).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryVoltage()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryTemperature()))).append(separator)
                        .append(nullIfEmpty(reporter.networkParams == null ? null : replaceCommas(reporter.networkParams.getWifiOperatorName()))).append(separator)
                        .append(reporter.batteryParams == null ? null : reporter.batteryParams.isChargingStatus()).append(separator)
                        .append(reporter.neighbourParams == null ? null : replaceCommas(neighbourInfoToJson(reporter.neighbourParams))).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(reporter.networkParams.getGPSEnabled()).append(separator)
                        .append(replaceCommas(reporter.networkParams.getIpV4())).append(separator)
                        .append(replaceCommas(reporter.networkParams.getIpV6())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getIsEnterprise())).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator);
            }

            // SIM-type column, NOT_AVAILABLE when masked. Unmasked: a device not marked
            // dual-SIM-ready gets DATA_VOICE_SIM, and a dual-SIM-ready one below API 22 gets
            // DATA_SIM. From 22 on, a dual-SIM-ready device gets simType when SIM 2 is active and
            // DATA_VOICE_SIM otherwise. Example: API 31, flag "true", SIM 2 active and voice
            // reported give DATA_SIM.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                // A missing holder, a null flag, or any text other than true in any case all count
                // as not dual-SIM-ready.
                if (reporter.deviceParams == null || reporter.deviceParams.getIsdualSimCardReady() == null || !reporter.deviceParams.getIsdualSimCardReady().equalsIgnoreCase("true")) {
                    sb.append("DATA_VOICE_SIM").append(separator);
                } else if (isBuildVersionGreaterThan22) {
                    // The null check keeps an unknown SIM 2 state on the DATA_VOICE_SIM path.
                    if (isSim2Active != null && isSim2Active) {
                        sb.append(simType).append(separator);
                    } else
                        sb.append("DATA_VOICE_SIM").append(separator);
                } else {
                    // Dual-SIM-ready devices below API 22 are always DATA_SIM, whatever simType
                    // holds.
                    sb.append("DATA_SIM").append(separator);
                }
            }

            // Masked profile tail: location accuracy is the only value written among these five
            // columns.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                // Unmasked profile tail: fingerprint, the fixed text Off, location provider,
                // accuracy and charger type. The charger type needs a battery holder.
                sb.append(nullIfEmpty(reporter.deviceParams == null ? null : replaceCommas(reporter.deviceParams.getFingerprint()))).append(separator)
                        .append(replaceCommas(nullIfEmpty("Off"))).append(separator)
                        .append(reporter.locationParams == null ? null : replaceCommas(reporter.locationParams.getProvider())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(replaceCommas(reporter.batteryParams.getChargerType())).append(separator);
            }
            // Always written: NOT_AVAILABLE, then the text null, because StringBuilder prints a
            // null Object reference as null.
            sb.append(Constants.NOT_AVAILABLE).append(separator).append((Object) null).append(separator);

            // Package flag: YES or NO when unmasked.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                PassiveSdkManager.getInstance(context);
                if (PassiveSdkManager.isPackageInstalled(context, "com.jio.join")) {
                    sb.append("YES").append(separator);
                } else
                    sb.append("NO").append(separator);
            }
            // Closing group, as in buildRecord; the barometer column falls back to NOT_AVAILABLE
            // when the reading is null.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDataUsage())).append(separator)
                        .append(replaceCommas(reporter.getNetworkType())).append(separator)
                        .append(replaceCommas(reporter.getRadioType())).append(separator)
                        .append(reporter.deviceParams.getBarometerReading() == null ? Constants.NOT_AVAILABLE : replaceCommas(reporter.deviceParams.getBarometerReading())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAltitude()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getMemoryUsage()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getUserActivity()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getLightReadingValue()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            }
            // param for dual sim capturing
            SdkLogger.log(TAG, "Params for dual sim capturing " + " requestor " + requestor + " is dual sim status" + " " + isSim2Active + " is build version " + " " + isBuildVersionGreaterThan22, context);
            // The voice-SIM dispatch sits outside the masking branches, so masked records can get
            // a second row too; the five event requestors never do.
            if (!(requestor.equalsIgnoreCase("Network Switch Last Parameter") || requestor.equalsIgnoreCase("Network Switch") || requestor.equalsIgnoreCase("Airplane Mode") || requestor.equalsIgnoreCase("No Coverage") || requestor.equalsIgnoreCase("RSRP Threshold"))) {
                // Needs SIM 2 active and API 22 or later.
                if (isSim2Active && isBuildVersionGreaterThan22) {
                    // The 2G, NR, 3G and LTE voice types each pick a helper, compared ignoring
                    // case; any other value adds nothing.
                    if (reporter.networkParams.getVoiceNetworkType() != null && reporter.networkParams.getVoiceNetworkType().equalsIgnoreCase("2G")) {
                        sb = append2gParams(reporter, sb, separator, requestor, m, K, context);
                    } else if (reporter.networkParams.getVoiceNetworkType() != null && reporter.networkParams.getVoiceNetworkType().equalsIgnoreCase("NR")) {
                        sb = appendNrParams(reporter, sb, separator, requestor, m, K, context);
                    } else if (reporter.networkParams.getVoiceNetworkType() != null && reporter.networkParams.getVoiceNetworkType().equalsIgnoreCase("3G")) {
                        sb = append3gParams(reporter, sb, separator, requestor, m, K, context);
                    } else if (reporter.networkParams.getVoiceNetworkType() != null && reporter.networkParams.getVoiceNetworkType().equalsIgnoreCase("LTE")) {
                        sb = appendLteParams(reporter, sb, separator, requestor, m, K, context);
                    }
                }
            }
            // Debug log of the full text, including any second row.
            SdkLogger.debug(TAG, sb.toString());
        } catch (Exception e) {
            // Exceptions are printed and Errors ignored; either way, the text built so far is
            // returned.
            e.printStackTrace();
        } catch (Error ignored) {
        }
        // One or two lines of text.
        return sb.toString();
    }

    /**
     * Appends a newline and a voice-SIM row for an NR cell: voice network type, capture time,
     * voice MCC and MNC, voice PCI, cell ID and TAC, location, operator name and voice RSRP, RSRQ,
     * RSSI and SINR, then device, battery, profile and sensor fields. m and K come from the
     * caller's scan. Returns the builder it was given.
     */
    public static StringBuilder appendNrParams(NetworkReporter reporter, StringBuilder sb, char separator, String requestor, String m, String K, Context context) {
        try {
            // Fixed text written in the connection-type column of the masked row.
            String nullString = "Not Connected";
            String deviceId = PassiveSettings.getInstance(context).getDeviceId();
            if (PassiveSdkManager.getInstance(context).isValidDeviceId(deviceId)) {
                PassiveSettings.getInstance(context).setDeviceIdCaptured(true);
            }
            // VOICE_SIM when voice is reported, NONE otherwise.
            String simType = reporter.networkParams.getIsVoice() ? "VOICE_SIM" : "NONE";
            String operatorName = reporter.networkParams.getVoiceOperatorName();
            // Same operator fallback as the other voice helpers, keyed on voice MCC and MNC. Here
            // the name does go through nullIfEmpty in both branches, so an empty name prints null.
            operatorName = !isValidString(operatorName) ? PassiveSdkManager.getInstance(context).getJioNetworkName(reporter.networkParams.getVoiceMcc(), reporter.networkParams.getVoiceMnc()) : operatorName;
            // Masked identity: voice PCI and TAC become NOT_AVAILABLE, while the voice cell ID is
            // still printed through integerToString.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append("\n").append(replaceCommas(reporter.networkParams.getVoiceNetworkType())).append(separator)
                        .append(reporter.networkParams.getCapturedOn()).append(separator)
                        .append(integerToString(reporter.networkParams.getVoiceMcc())).append(separator)
                        .append(integerToString(reporter.networkParams.getVoiceMnc())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(integerToString(reporter.networkParams.getVoiceCellId())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                // Unmasked identity with voice PCI and TAC; sentinel values print null.
                sb.append("\n").append(replaceCommas(reporter.networkParams.getVoiceNetworkType())).append(separator)
                        .append(reporter.networkParams.getCapturedOn()).append(separator)
                        .append(integerToString(reporter.networkParams.getVoiceMcc())).append(separator)
                        .append(integerToString(reporter.networkParams.getVoiceMnc())).append(separator)
                        .append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getVoicePci())).append(separator)
                        .append(integerToString(reporter.networkParams.getVoiceCellId())).append(separator)
                        .append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getVoiceTac())).append(separator);
            }
            // Location follows the shared GPS rule.
            if (reporter.networkParams.getGPSEnabled() != null && reporter.networkParams.getGPSEnabled()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getLatitude()).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getLongitude()).append(separator);
            } else {
                sb.append(Constants.NOT_AVAILABLE).append(separator).append(Constants.NOT_AVAILABLE).append(separator);
            }
            // Masked signal and device fields: voice RSRP, RSRQ and SINR are kept and RSSI is
            // masked. The device block keeps only requestor, device ID, profile flag, SIM type,
            // accuracy, Android ID and advertising ID; make, model and OS are NOT_AVAILABLE here.
            // Splitting the appends into separate statements produces the same text as one chain.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(replaceCommas(nullString)).append(separator);
                sb.append(Constants.NOT_AVAILABLE).append(separator);
                sb.append(replaceCommas(nullIfEmpty(operatorName))).append(separator);
                sb.append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getVoiceRsrp())).append(separator);
                sb.append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getVoiceRsrq())).append(separator);
                sb.append(Constants.NOT_AVAILABLE).append(separator);
                // SINR through doubleToString, so a missing value prints null.
                sb.append(reporter.signalParams == null ? null : doubleToString(reporter.signalParams.getVoiceSinr())).append(separator);
                sb.append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator)
                        .append(simType).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);

            } else {
                // Unmasked NR voice row. The first column holds the data network type from
                // getNetworkType, followed by voice RSRP, RSRQ, RSSI and SINR, IMSI, IMEI, build
                // details, the caller's m and K, battery fields, the band from getBand, requestor,
                // GPS flag and profile fields. The charger type needs a battery holder.
                sb.append(replaceCommas(reporter.networkParams.getNetworkType())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(nullIfEmpty(operatorName))).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getVoiceRsrp())).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getVoiceRsrq())).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getVoiceRssi())).append(separator)
                        .append(reporter.signalParams == null ? null : doubleToString(reporter.signalParams.getVoiceSinr())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getImsi())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getImei())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getMake())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModel())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDeviceOS())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getVersionName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModuleName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBasebandVersion())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBuildNumber())).append(separator)
                        .append(m == null ? null : replaceCommas(m)).append(separator)
                        .append(K == null ? null : replaceCommas(K)).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getIsdualSimCardReady())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getPlugStatus()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : reporter.batteryParams.getBatteryLevel() + " %")).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryVoltage()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryTemperature()))).append(separator)
                        .append(nullIfEmpty(reporter.networkParams == null ? null : replaceCommas(reporter.networkParams.getBand()))).append(separator)
                        .append(reporter.batteryParams == null ? null : reporter.batteryParams.isChargingStatus()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(reporter.networkParams.getGPSEnabled()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getIsEnterprise())).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator)
                        .append(simType).append(separator)
                        .append(nullIfEmpty(reporter.deviceParams == null ? null : replaceCommas(reporter.deviceParams.getFingerprint()))).append(separator)
                        .append(nullIfEmpty(reporter.deviceParams == null ? null : replaceCommas(reporter.deviceParams.getIsFlightMode()))).append(separator)
                        .append(reporter.locationParams == null ? null : replaceCommas(reporter.locationParams.getProvider())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(replaceCommas(reporter.batteryParams.getChargerType())).append(separator);
            }
            // Two NOT_AVAILABLE columns written in both modes before the package flag.
            sb.append(Constants.NOT_AVAILABLE).append(separator).append(Constants.NOT_AVAILABLE).append(separator);

            // Package flag: YES or NO when unmasked.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                PassiveSdkManager.getInstance(context);
                if (PassiveSdkManager.isPackageInstalled(context, "com.jio.join")) {
                    sb.append("YES").append(separator);
                } else
                    sb.append("NO").append(separator);
            }
            // Closing group, identical to the other voice rows.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDataUsage())).append(separator)
                        .append(replaceCommas(reporter.getNetworkType())).append(separator)
                        .append(replaceCommas(reporter.getRadioType())).append(separator)
                        .append(reporter.deviceParams.getBarometerReading() == null ? Constants.NOT_AVAILABLE : replaceCommas(reporter.deviceParams.getBarometerReading())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAltitude()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getMemoryUsage()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getUserActivity()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getLightReadingValue()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            }
        } catch (Exception | Error ignored) {
        }
        // Returns the caller's builder.
        return sb;
    }

    /**
     * Builds the LTE row with the same layout as the 5G row, with these differences: the subtype
     * column is the fixed text LTE, the cell ID comes from getCellId through integerToString in
     * both modes, and the band takes the place of the Wi-Fi operator name in the device group. An
     * operator name equal to the fixed 5G label becomes the fixed 4G label. The SIM-type column,
     * masking rules and voice-SIM dispatch, which includes NR, match buildDualSimRecord.
     */
    public static String buildLteRecord(NetworkReporter reporter, char separator, Context context, String requestor) {
        StringBuilder sb = new StringBuilder();
        long timestamp = System.currentTimeMillis();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timestamp);
        try {
            // Boxed SIM 2 state; the SIM-type column checks it for null.
            Boolean isSim2CapturingStatus = PassiveSdkManager.getInstance(context).isSim2Active();
            boolean isBuildVersionGreaterThan22 = Build.VERSION.SDK_INT >= 22;
            // DATA_SIM when voice is reported, otherwise DATA_VOICE_SIM; written only when SIM 2
            // is active on API 22 or later.
            String simType = reporter.networkParams.getIsVoice() ? "DATA_SIM" : "DATA_VOICE_SIM";
            String deviceId = PassiveSettings.getInstance(context).getDeviceId();
            if (PassiveSdkManager.getInstance(context).isValidDeviceId(deviceId)) {
                PassiveSettings.getInstance(context).setDeviceIdCaptured(true);
            }
            // CPU and memory strings for this row and for any voice-SIM row.
            String K = null, m = null;
            try {
                // Both deviceParams and its stats list are checked before iterating.
                if (reporter.deviceParams != null && reporter.deviceParams.getCpuAndMemoryUsage() != null) {
                    Iterator<String> iterator = reporter.deviceParams.getCpuAndMemoryUsage().iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        if (next.contains("%")) {
                            m = next;
                        }
                        // The first K entry ends the scan. Example: ["8%", "2048K"] gives m = "8%"
                        // and K = "2048K".
                        if (next.contains("K")) {
                            K = next;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Scan failures are printed, and m and K keep the values they already had.
                e.printStackTrace();
            }
            String operatorName = reporter.networkParams.getOperatorName();
            // Falls back to the manager's lookup keyed on MCC and MNC when the reported name is
            // unusable.
            operatorName = !isValidString(operatorName) ? PassiveSdkManager.getInstance(context).getJioNetworkName(reporter.networkParams.getMcc(), reporter.networkParams.getMnc()) : operatorName;
            // A name equal to the fixed 5G label, ignoring case, is rewritten to the 4G label;
            // every other name passes through.
            operatorName = operatorName != null && operatorName.equalsIgnoreCase("Jio 5g") ? "Jio 4g" : operatorName;
            // Masked identity: PCI and TAC become NOT_AVAILABLE, while the cell ID is still
            // written through integerToString.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(replaceCommas(reporter.networkParams.getNetworkType())).append(separator)
                        .append(reporter.networkParams.getCapturedOn()).append(separator)
                        .append(integerToString(reporter.networkParams.getMcc())).append(separator)
                        .append(integerToString(reporter.networkParams.getMnc())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(integerToString(reporter.networkParams.getCellId())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                // Unmasked identity with PCI and TAC; sentinel values print null.
                sb.append(replaceCommas(reporter.networkParams.getNetworkType())).append(separator)
                        .append(reporter.networkParams.getCapturedOn()).append(separator)
                        .append(integerToString(reporter.networkParams.getMcc())).append(separator)
                        .append(integerToString(reporter.networkParams.getMnc())).append(separator)
                        .append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getPci())).append(separator)
                        .append(integerToString(reporter.networkParams.getCellId())).append(separator)
                        .append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getTac())).append(separator);
            }
            // Shared GPS rule for coordinates.
            if (reporter.networkParams.getGPSEnabled() != null && reporter.networkParams.getGPSEnabled()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getLatitude()).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getLongitude()).append(separator);
            } else {
                sb.append(Constants.NOT_AVAILABLE).append(separator).append(Constants.NOT_AVAILABLE).append(separator);
            }
            // The subtype is the fixed text LTE; only the connection type is masked.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator).append("LTE").append(separator).append(replaceCommas(nullIfEmpty(operatorName))).append(separator);
            } else {
                sb.append(replaceCommas(reporter.networkParams.getConnectionType())).append(separator).append("LTE").append(separator).append(replaceCommas(nullIfEmpty(operatorName))).append(separator);
            }
            // RSRP and RSRQ are written in both modes.
            sb.append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRsrp())).append(separator)
                    .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRsrq())).append(separator);
            // RSSI is masked on its own.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                sb.append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRssi())).append(separator);
            }
            // SINR via doubleToString; NaN or -9999.0 prints null.
            sb.append(reporter.signalParams == null ? null : doubleToString(reporter.signalParams.getSinr())).append(separator);

            // UL throughput; when unmasked, a missing rate prints 0.0.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                sb.append(reporter.throughputParams == null ? 0.0 : sanitizeDouble(reporter.throughputParams.getUlHolder().getRate())).append(separator);
            }

            // DL throughput, same rule as UL.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                sb.append(reporter.throughputParams == null ? 0.0 : sanitizeDouble(reporter.throughputParams.getDlHolder().getRate())).append(separator);
            }

            // neighbour info json
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                // Masked device group: make, model, OS, band, neighbour JSON, requestor, device
                // ID, profile flag, Android ID and advertising ID are written, the rest is
                // NOT_AVAILABLE, and the group ends with no trailing separator.
                sb.append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getMake())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModel())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDeviceOS())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(nullIfEmpty(reporter.networkParams == null ? null : replaceCommas(reporter.networkParams.getBand()))).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.neighbourParams == null ? null : replaceCommas(neighbourInfoToJson(reporter.neighbourParams))).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                // Unmasked device group, with the band among the battery fields and IPv4 and IPv6
                // written without a SIM-type condition.
                sb.append(replaceCommas(reporter.deviceParams.getImsi())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getImei())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getMake())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModel())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDeviceOS())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getVersionName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModuleName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBasebandVersion())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBuildNumber())).append(separator)
                        .append(reporter.deviceParams.getCpuAndMemoryUsage() == null ? null : replaceCommas(m)).append(separator)
                        .append(reporter.deviceParams.getCpuAndMemoryUsage() == null ? null : replaceCommas(K)).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getIsdualSimCardReady())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getPlugStatus()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : reporter.batteryParams.getBatteryLevel() + " %")).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryVoltage()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryTemperature()))).append(separator)
                        .append(nullIfEmpty(reporter.networkParams == null ? null : replaceCommas(reporter.networkParams.getBand()))).append(separator)
                        .append(reporter.batteryParams == null ? null : reporter.batteryParams.isChargingStatus()).append(separator)
                        .append(reporter.neighbourParams == null ? null : replaceCommas(neighbourInfoToJson(reporter.neighbourParams))).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(reporter.networkParams.getGPSEnabled()).append(separator)
                        .append(replaceCommas(reporter.networkParams.getIpV4())).append(separator)
                        .append(replaceCommas(reporter.networkParams.getIpV6())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getIsEnterprise())).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator);
            }

            // Same SIM-type column rule as buildDualSimRecord.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                // Not dual-SIM-ready covers a missing holder, a null flag and any text other than
                // true.
                if (reporter.deviceParams == null || reporter.deviceParams.getIsdualSimCardReady() == null || !reporter.deviceParams.getIsdualSimCardReady().equalsIgnoreCase("true")) {
                    sb.append("DATA_VOICE_SIM").append(separator);
                } else if (isBuildVersionGreaterThan22) {
                    // An unknown SIM 2 state falls back to DATA_VOICE_SIM.
                    if (isSim2CapturingStatus != null && isSim2CapturingStatus) {
                        sb.append(simType).append(separator);
                    } else
                        sb.append("DATA_VOICE_SIM").append(separator);
                } else {
                    // Below API 22, a dual-SIM-ready device is always DATA_SIM.
                    sb.append("DATA_SIM").append(separator);
                }
            }

            // The masked tail keeps only accuracy among its five columns.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                // Unmasked tail with the fixed text Off after the fingerprint; the charger type
                // needs a battery holder.
                sb.append(nullIfEmpty(reporter.deviceParams == null ? null : replaceCommas(reporter.deviceParams.getFingerprint()))).append(separator)
                        .append(replaceCommas(nullIfEmpty("Off"))).append(separator)
                        .append(reporter.locationParams == null ? null : replaceCommas(reporter.locationParams.getProvider())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(replaceCommas(reporter.batteryParams.getChargerType())).append(separator);
            }
            // Always NOT_AVAILABLE followed by the text null.
            sb.append(Constants.NOT_AVAILABLE).append(separator).append((Object) null).append(separator);

            // Package flag: YES or NO when unmasked.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                PassiveSdkManager.getInstance(context);
                if (PassiveSdkManager.isPackageInstalled(context, "com.jio.join")) {
                    sb.append("YES").append(separator);
                } else
                    sb.append("NO").append(separator);
            }
            // Closing group; a null barometer reading prints NOT_AVAILABLE.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDataUsage())).append(separator)
                        .append(replaceCommas(reporter.getNetworkType())).append(separator)
                        .append(replaceCommas(reporter.getRadioType())).append(separator)
                        .append(reporter.deviceParams.getBarometerReading() == null ? Constants.NOT_AVAILABLE : replaceCommas(reporter.deviceParams.getBarometerReading())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAltitude()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getMemoryUsage()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getUserActivity()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getLightReadingValue()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            }
            // param for dual sim capturing
            SdkLogger.log(TAG, "Params for dual sim capturing " + " requestor " + requestor + " is dual sim status" + " " + isSim2CapturingStatus + " is build version " + " " + isBuildVersionGreaterThan22, context);
            // The dispatch runs in both masking modes. The five event requestors get no second
            // row, and a null requestor throws here.
            if (!(requestor.equalsIgnoreCase("Network Switch Last Parameter") || requestor.equalsIgnoreCase("Network Switch") || requestor.equalsIgnoreCase("Airplane Mode") || requestor.equalsIgnoreCase("No Coverage") || requestor.equalsIgnoreCase("RSRP Threshold"))) {
                // Requires SIM 2 active and API 22 or later.
                if (isSim2CapturingStatus && isBuildVersionGreaterThan22) {
                    // The 2G, NR, 3G and LTE voice types each pick a helper, compared ignoring
                    // case.
                    if (reporter.networkParams.getVoiceNetworkType() != null && reporter.networkParams.getVoiceNetworkType().equalsIgnoreCase("2G")) {
                        sb = append2gParams(reporter, sb, separator, requestor, m, K, context);
                    } else if (reporter.networkParams.getVoiceNetworkType() != null && reporter.networkParams.getVoiceNetworkType().equalsIgnoreCase("NR")) {
                        sb = appendNrParams(reporter, sb, separator, requestor, m, K, context);
                    } else if (reporter.networkParams.getVoiceNetworkType() != null && reporter.networkParams.getVoiceNetworkType().equalsIgnoreCase("3G")) {
                        sb = append3gParams(reporter, sb, separator, requestor, m, K, context);
                    } else if (reporter.networkParams.getVoiceNetworkType() != null && reporter.networkParams.getVoiceNetworkType().equalsIgnoreCase("LTE")) {
                        sb = appendLteParams(reporter, sb, separator, requestor, m, K, context);
                    }
                }
            }
            // Debug log of the finished text.
            SdkLogger.debug(TAG, sb.toString());
        } catch (Exception | Error ignored) {
        }
        // First row plus any voice-SIM row.
        return sb.toString();
    }

    /**
     * Appends a newline and a voice-SIM row for an LTE cell, with voice PCI, cell ID and TAC,
     * voice RSRP, RSRQ, RSSI and SINR, and the voice band. Both branches start the signal group
     * with the fixed Not Connected text; the unmasked branch then writes the voice network type in
     * the next column, while the masked one writes NOT_AVAILABLE there. Returns the builder it was
     * given.
     */
    public static StringBuilder appendLteParams(NetworkReporter reporter, StringBuilder sb, char separator, String requestor, String m, String K, Context context) {
        try {
            // VOICE_SIM when voice is reported, else NONE.
            String simType = reporter.networkParams.getIsVoice() ? "VOICE_SIM" : "NONE";
            String nullString = "Not Connected";
            // Device-ID read with the captured-flag side effect.
            String deviceId = PassiveSettings.getInstance(context).getDeviceId();
            if (PassiveSdkManager.getInstance(context).isValidDeviceId(deviceId)) {
                PassiveSettings.getInstance(context).setDeviceIdCaptured(true);
            }
            String operatorName = reporter.networkParams.getVoiceOperatorName();
            // Operator fallback keyed on voice MCC and MNC; both branches pass the result through
            // nullIfEmpty.
            operatorName = !isValidString(operatorName) ? PassiveSdkManager.getInstance(context).getJioNetworkName(reporter.networkParams.getVoiceMcc(), reporter.networkParams.getVoiceMnc()) : operatorName;
            // Masked identity: voice PCI and TAC become NOT_AVAILABLE.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append("\n").append(replaceCommas(reporter.networkParams.getVoiceNetworkType())).append(separator)
                        .append(reporter.networkParams.getCapturedOn()).append(separator)
                        .append(integerToString(reporter.networkParams.getVoiceMcc())).append(separator)
                        .append(integerToString(reporter.networkParams.getVoiceMnc())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(integerToString(reporter.networkParams.getVoiceCellId())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                // Unmasked identity with voice PCI and TAC through integerToString.
                sb.append("\n").append(replaceCommas(reporter.networkParams.getVoiceNetworkType())).append(separator)
                        .append(reporter.networkParams.getCapturedOn()).append(separator)
                        .append(integerToString(reporter.networkParams.getVoiceMcc())).append(separator)
                        .append(integerToString(reporter.networkParams.getVoiceMnc())).append(separator)
                        .append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getVoicePci())).append(separator)
                        .append(integerToString(reporter.networkParams.getVoiceCellId())).append(separator)
                        .append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getVoiceTac())).append(separator);
            }
            // Shared GPS rule.
            if (reporter.networkParams.getGPSEnabled() != null && reporter.networkParams.getGPSEnabled()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getLatitude()).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getLongitude()).append(separator);
            } else {
                sb.append(Constants.NOT_AVAILABLE).append(separator).append(Constants.NOT_AVAILABLE).append(separator);
            }
            // Masked voice row: operator name and voice RSRP, RSRQ and SINR are written, with RSSI
            // masked. The device block keeps requestor, device ID, profile flag, SIM type,
            // accuracy, Android ID and advertising ID, and ends without a trailing separator.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(replaceCommas(nullString)).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(nullIfEmpty(operatorName))).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getVoiceRsrp())).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getVoiceRsrq())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.signalParams == null ? null : doubleToString(reporter.signalParams.getVoiceSinr())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator)
                        .append(simType).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                // Unmasked voice row: Not Connected, the voice network type, operator name, four
                // voice signal values, IMSI, IMEI, build details, the caller's m and K, battery
                // fields, voice band, requestor, GPS flag and profile fields. The charger type
                // needs a battery holder.
                sb.append(replaceCommas(nullString)).append(separator)
                        .append(replaceCommas(reporter.networkParams.getVoiceNetworkType())).append(separator)
                        .append(replaceCommas(nullIfEmpty(operatorName))).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getVoiceRsrp())).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getVoiceRsrq())).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getVoiceRssi())).append(separator)
                        .append(reporter.signalParams == null ? null : doubleToString(reporter.signalParams.getVoiceSinr())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getImsi())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getImei())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getMake())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModel())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDeviceOS())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getVersionName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModuleName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBasebandVersion())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBuildNumber())).append(separator)
                        .append(m == null ? null : replaceCommas(m)).append(separator)
                        .append(K == null ? null : replaceCommas(K)).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getIsdualSimCardReady())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getPlugStatus()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : reporter.batteryParams.getBatteryLevel() + " %")).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryVoltage()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryTemperature()))).append(separator)
                        .append(nullIfEmpty(reporter.networkParams == null ? null : replaceCommas(reporter.networkParams.getVoiceBand()))).append(separator)
                        .append(reporter.batteryParams == null ? null : reporter.batteryParams.isChargingStatus()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(reporter.networkParams.getGPSEnabled()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getIsEnterprise())).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator)
                        .append(simType).append(separator)
                        .append(nullIfEmpty(reporter.deviceParams == null ? null : replaceCommas(reporter.deviceParams.getFingerprint()))).append(separator)
                        .append(nullIfEmpty(reporter.deviceParams == null ? null : replaceCommas(reporter.deviceParams.getIsFlightMode()))).append(separator)
                        .append(reporter.locationParams == null ? null : replaceCommas(reporter.locationParams.getProvider())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(replaceCommas(reporter.batteryParams.getChargerType())).append(separator);
            }
            // Two NOT_AVAILABLE columns written in both modes.
            sb.append(Constants.NOT_AVAILABLE).append(separator).append(Constants.NOT_AVAILABLE).append(separator);

            // Package flag: YES or NO when unmasked.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                PassiveSdkManager.getInstance(context);
                if (PassiveSdkManager.isPackageInstalled(context, "com.jio.join")) {
                    sb.append("YES").append(separator);
                } else
                    sb.append("NO").append(separator);
            }
            // Closing group, identical to the other voice rows.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDataUsage())).append(separator)
                        .append(replaceCommas(reporter.getNetworkType())).append(separator)
                        .append(replaceCommas(reporter.getRadioType())).append(separator)
                        .append(reporter.deviceParams.getBarometerReading() == null ? Constants.NOT_AVAILABLE : replaceCommas(reporter.deviceParams.getBarometerReading())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAltitude()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getMemoryUsage()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getUserActivity()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getLightReadingValue()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            }
        } catch (Exception | Error ignored) {
        }

        // Returns the caller's builder.
        return sb;
    }

    /**
     * Builds the NR row with the same layout as buildLteRecord, except that the subtype column is
     * the fixed text NR and the operator name ends as reported or as looked up. The cell ID comes
     * from getCellId through integerToString. The SIM-type column, masking rules and voice-SIM
     * dispatch match buildDualSimRecord.
     */
    public static String buildNrRecord(NetworkReporter reporter, char separator, Context context, String requestor) {
        StringBuilder sb = new StringBuilder();
        long timestamp = System.currentTimeMillis();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timestamp);
        try {
            // Boxed SIM 2 state; it is null-checked in the SIM-type column.
            Boolean isSim2CapturingStatus = PassiveSdkManager.getInstance(context).isSim2Active();
            boolean isBuildVersionGreaterThan22 = Build.VERSION.SDK_INT >= 22;
            // DATA_SIM when voice is reported, otherwise DATA_VOICE_SIM; written only when SIM 2
            // is active on API 22 or later.
            String simType = reporter.networkParams.getIsVoice() ? "DATA_SIM" : "DATA_VOICE_SIM";
            String deviceId = PassiveSettings.getInstance(context).getDeviceId();
            if (PassiveSdkManager.getInstance(context).isValidDeviceId(deviceId)) {
                PassiveSettings.getInstance(context).setDeviceIdCaptured(true);
            }
            // Same guarded m and K scan as buildLteRecord.
            String K = null, m = null;
            try {
                if (reporter.deviceParams != null && reporter.deviceParams.getCpuAndMemoryUsage() != null) {
                    Iterator<String> iterator = reporter.deviceParams.getCpuAndMemoryUsage().iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        if (next.contains("%")) {
                            m = next;
                        }
                        // The first entry containing K ends the scan.
                        if (next.contains("K")) {
                            K = next;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Scan failures are printed, and the row continues.
                e.printStackTrace();
            }
            String operatorName = reporter.networkParams.getOperatorName();
            // Falls back to the manager's lookup keyed on MCC and MNC when the reported name is
            // unusable.
            operatorName = !isValidString(operatorName) ? PassiveSdkManager.getInstance(context).getJioNetworkName(reporter.networkParams.getMcc(), reporter.networkParams.getMnc()) : operatorName;
            operatorName = operatorName != null && operatorName.equalsIgnoreCase("Jio 5g") ? "Jio 5g" : operatorName;
            // Masked identity: PCI and TAC become NOT_AVAILABLE, while the cell ID is still
            // written.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(replaceCommas(reporter.networkParams.getNetworkType())).append(separator)
                        .append(reporter.networkParams.getCapturedOn()).append(separator)
                        .append(integerToString(reporter.networkParams.getMcc())).append(separator)
                        .append(integerToString(reporter.networkParams.getMnc())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(integerToString(reporter.networkParams.getCellId())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                // Unmasked identity with PCI and TAC through integerToString.
                sb.append(replaceCommas(reporter.networkParams.getNetworkType())).append(separator)
                        .append(reporter.networkParams.getCapturedOn()).append(separator)
                        .append(integerToString(reporter.networkParams.getMcc())).append(separator)
                        .append(integerToString(reporter.networkParams.getMnc())).append(separator)
                        .append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getPci())).append(separator)
                        .append(integerToString(reporter.networkParams.getCellId())).append(separator)
                        .append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getTac())).append(separator);
            }
            // Shared GPS rule for coordinates.
            if (reporter.networkParams.getGPSEnabled() != null && reporter.networkParams.getGPSEnabled()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getLatitude()).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getLongitude()).append(separator);
            } else {
                sb.append(Constants.NOT_AVAILABLE).append(separator).append(Constants.NOT_AVAILABLE).append(separator);
            }
            // The subtype is the fixed text NR; only the connection type is masked.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator).append("NR").append(separator).append(replaceCommas(nullIfEmpty(operatorName))).append(separator);
            } else {
                sb.append(replaceCommas(reporter.networkParams.getConnectionType())).append(separator).append("NR").append(separator).append(replaceCommas(nullIfEmpty(operatorName))).append(separator);
            }
            // RSRP and RSRQ are written in both modes.
            sb.append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRsrp())).append(separator)
                    .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRsrq())).append(separator);

            // RSSI is masked on its own.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                sb.append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRssi())).append(separator);
            }
            // SINR via doubleToString, printing null for missing values.
            sb.append(reporter.signalParams == null ? null : doubleToString(reporter.signalParams.getSinr())).append(separator);

            // UL throughput; when unmasked, a missing rate prints 0.0.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                sb.append(reporter.throughputParams == null ? 0.0 : sanitizeDouble(reporter.throughputParams.getUlHolder().getRate())).append(separator);
            }
            // DL throughput, same rule.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                sb.append(reporter.throughputParams == null ? 0.0 : sanitizeDouble(reporter.throughputParams.getDlHolder().getRate())).append(separator);
            }
            // neighbour info json
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                // Masked device group with the band, neighbour JSON, requestor, device ID, profile
                // flag, Android ID and advertising ID; it ends without a trailing separator.
                sb.append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getMake())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModel())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDeviceOS())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(nullIfEmpty(reporter.networkParams == null ? null : replaceCommas(reporter.networkParams.getBand()))).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.neighbourParams == null ? null : replaceCommas(neighbourInfoToJson(reporter.neighbourParams))).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                // Unmasked device group, with the band among the battery fields and IP addresses
                // written without a SIM-type condition.
                sb.append(replaceCommas(reporter.deviceParams.getImsi())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getImei())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getMake())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModel())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDeviceOS())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getVersionName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModuleName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBasebandVersion())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBuildNumber())).append(separator)
                        .append(reporter.deviceParams.getCpuAndMemoryUsage() == null ? null : replaceCommas(m)).append(separator)
                        .append(reporter.deviceParams.getCpuAndMemoryUsage() == null ? null : replaceCommas(K)).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getIsdualSimCardReady())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getPlugStatus()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : reporter.batteryParams.getBatteryLevel() + " %")).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryVoltage()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryTemperature()))).append(separator)
                        .append(nullIfEmpty(reporter.networkParams == null ? null : replaceCommas(reporter.networkParams.getBand()))).append(separator)
                        .append(reporter.batteryParams == null ? null : reporter.batteryParams.isChargingStatus()).append(separator)
                        .append(reporter.neighbourParams == null ? null : replaceCommas(neighbourInfoToJson(reporter.neighbourParams))).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(reporter.networkParams.getGPSEnabled()).append(separator)
                        .append(replaceCommas(reporter.networkParams.getIpV4())).append(separator)
                        .append(replaceCommas(reporter.networkParams.getIpV6())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getIsEnterprise())).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator);
            }

            // Same SIM-type column rule as buildDualSimRecord.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                // A missing holder, a null flag or any text other than true counts as not
                // dual-SIM-ready.
                if (reporter.deviceParams == null || reporter.deviceParams.getIsdualSimCardReady() == null || !reporter.deviceParams.getIsdualSimCardReady().equalsIgnoreCase("true")) {
                    sb.append("DATA_VOICE_SIM").append(separator);
                } else if (isBuildVersionGreaterThan22) {
                    // An unknown SIM 2 state falls back to DATA_VOICE_SIM.
                    if (isSim2CapturingStatus != null && isSim2CapturingStatus) {
                        sb.append(simType).append(separator);
                    } else
                        sb.append("DATA_VOICE_SIM").append(separator);
                } else {
                    // Below API 22, a dual-SIM-ready device is always DATA_SIM.
                    sb.append("DATA_SIM").append(separator);
                }
            }
            // The masked tail keeps only location accuracy.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                // Unmasked tail with the fixed text Off; the charger type needs a battery holder.
                sb.append(nullIfEmpty(reporter.deviceParams == null ? null : replaceCommas(reporter.deviceParams.getFingerprint()))).append(separator)
                        .append(replaceCommas(nullIfEmpty("Off"))).append(separator)
                        .append(reporter.locationParams == null ? null : replaceCommas(reporter.locationParams.getProvider())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(replaceCommas(reporter.batteryParams.getChargerType())).append(separator);
            }
            // Always NOT_AVAILABLE followed by the text null.
            sb.append(Constants.NOT_AVAILABLE).append(separator).append((Object) null).append(separator);
            // Package flag: YES or NO when unmasked.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                PassiveSdkManager.getInstance(context);
                if (PassiveSdkManager.isPackageInstalled(context, "com.jio.join")) {
                    sb.append("YES").append(separator);
                } else
                    sb.append("NO").append(separator);
            }
            // Closing group; a null barometer reading prints NOT_AVAILABLE.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDataUsage())).append(separator)
                        .append(replaceCommas(reporter.getNetworkType())).append(separator)
                        .append(replaceCommas(reporter.getRadioType())).append(separator)
                        .append(reporter.deviceParams.getBarometerReading() == null ? Constants.NOT_AVAILABLE : replaceCommas(reporter.deviceParams.getBarometerReading())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAltitude()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getMemoryUsage()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getUserActivity()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getLightReadingValue()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            }
            // Records the requestor, SIM 2 state and API check through SdkLogger before the
            // second-row decision.
            SdkLogger.log(TAG, "Params for dual sim capturing " + " requestor " + requestor + " is dual sim status" + " " + isSim2CapturingStatus + " is build version " + " " + isBuildVersionGreaterThan22, context);

            // param for dual sim capturing
            if (!(requestor.equalsIgnoreCase("Network Switch Last Parameter") || requestor.equalsIgnoreCase("Network Switch") || requestor.equalsIgnoreCase("Airplane Mode") || requestor.equalsIgnoreCase("No Coverage") || requestor.equalsIgnoreCase("RSRP Threshold"))) {
                // Requires SIM 2 active and API 22 or later; the test runs in both masking modes.
                if (isSim2CapturingStatus && isBuildVersionGreaterThan22) {
                    // The 2G, NR, 3G and LTE voice types each pick a helper; any other value adds
                    // nothing.
                    if (reporter.networkParams.getVoiceNetworkType() != null && reporter.networkParams.getVoiceNetworkType().equalsIgnoreCase("2G")) {
                        sb = append2gParams(reporter, sb, separator, requestor, m, K, context);
                    } else if (reporter.networkParams.getVoiceNetworkType() != null && reporter.networkParams.getVoiceNetworkType().equalsIgnoreCase("NR")) {
                        sb = appendNrParams(reporter, sb, separator, requestor, m, K, context);
                    } else if (reporter.networkParams.getVoiceNetworkType() != null && reporter.networkParams.getVoiceNetworkType().equalsIgnoreCase("3G")) {
                        sb = append3gParams(reporter, sb, separator, requestor, m, K, context);
                    } else if (reporter.networkParams.getVoiceNetworkType() != null && reporter.networkParams.getVoiceNetworkType().equalsIgnoreCase("LTE")) {
                        sb = appendLteParams(reporter, sb, separator, requestor, m, K, context);
                    }
                }
            }
            // Debug log of the finished text.
            SdkLogger.debug(TAG, sb.toString());
        } catch (Exception | Error ignored) {
        }
        // First row plus any voice-SIM row.
        return sb.toString();
    }

    //Basic parameters for CSV
    public static String buildBasicRecord(NetworkReporter reporter, char separator, Context context, String requestor) {

        // The basic row carries no cell identity or signal values: only network type, capture
        // time, location, device, battery and profile fields, the package flag, satellite count
        // and sensor readings. The masked branch keeps make, model, OS, requestor, device ID,
        // profile flag, accuracy, Android ID and advertising ID; the unmasked branch starts with
        // IMEI and has no IMSI column. No second row is ever added.
        StringBuilder sb = new StringBuilder();
        try {
            // Device-ID read with the captured-flag side effect.
            String deviceId = PassiveSettings.getInstance(context).getDeviceId();
            if (PassiveSdkManager.getInstance(context).isValidDeviceId(deviceId)) {
                PassiveSettings.getInstance(context).setDeviceIdCaptured(true);
            }
            String K = null, m = null;
            try {
                // Same guarded m and K scan as the other builders.
                if (reporter.deviceParams != null && reporter.deviceParams.getCpuAndMemoryUsage() != null) {
                    ArrayList<String> stats = reporter.deviceParams.getCpuAndMemoryUsage();
                    for (String stat : stats) {
                        if (stat.contains("%")) {
                            m = stat;
                        }
                        if (stat.contains("K")) {
                            K = stat;
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                // Scan failures are printed, and the row continues.
                e.printStackTrace();
            }

            // Only network type and capture time lead the row; getCapturedOn is appended
            // unchanged.
            sb.append(replaceCommas(reporter.networkParams.getNetworkType())).append(separator).append(reporter.networkParams.getCapturedOn()).append(separator);

            // Coordinates only when the GPS flag is true.
            if (reporter.networkParams.getGPSEnabled() != null && reporter.networkParams.getGPSEnabled()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getLatitude()).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getLongitude()).append(separator);
            } else {
                sb.append(Constants.NOT_AVAILABLE).append(separator).append(Constants.NOT_AVAILABLE).append(separator);
            }

            // Masked device and profile fields; this branch ends without a trailing separator.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getMake())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModel())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDeviceOS())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                // Unmasked fields: IMEI, build details, the m and K strings (null when the stats
                // list is null), battery fields, requestor, GPS flag, enterprise flag, device ID,
                // profile flag, fingerprint, flight mode, provider, accuracy and charger type. The
                // charger type needs a battery holder.
                sb.append(replaceCommas(reporter.deviceParams.getImei())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getMake())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModel())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDeviceOS())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getVersionName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModuleName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBasebandVersion())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBuildNumber())).append(separator)
                        .append(reporter.deviceParams.getCpuAndMemoryUsage() == null ? null : replaceCommas(m)).append(separator)
                        .append(reporter.deviceParams.getCpuAndMemoryUsage() == null ? null : replaceCommas(K)).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getPlugStatus()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : reporter.batteryParams.getBatteryLevel() + " %")).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryVoltage()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryTemperature()))).append(separator)
                        .append(reporter.batteryParams == null ? null : reporter.batteryParams.isChargingStatus()).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(reporter.networkParams.getGPSEnabled()).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getIsEnterprise())).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(nullIfEmpty(reporter.deviceParams == null ? null : replaceCommas(reporter.deviceParams.getFingerprint()))).append(separator)
                        .append(nullIfEmpty(reporter.deviceParams == null ? null : replaceCommas(reporter.deviceParams.getIsFlightMode()))).append(separator)
                        .append(reporter.locationParams == null ? null : replaceCommas(reporter.locationParams.getProvider())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(replaceCommas(reporter.batteryParams.getChargerType())).append(separator);
            }

            // Package flag: YES or NO when unmasked.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                PassiveSdkManager.getInstance(context);
                if (PassiveSdkManager.isPackageInstalled(context, "com.jio.join")) {
                    sb.append("YES").append(separator);
                } else
                    sb.append("NO").append(separator);
            }
            // Satellite count is written once for both modes, outside the masking test.
            sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator);
            // Masked: eight NOT_AVAILABLE columns, the last without a trailing separator.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                // Unmasked: data usage, the reporter's network and radio type, barometer
                // (NOT_AVAILABLE when null), altitude, memory use, user activity, light reading,
                // Android ID and advertising ID.
                sb.append(replaceCommas(reporter.deviceParams.getDataUsage())).append(separator)
                        .append(replaceCommas(reporter.getNetworkType())).append(separator)
                        .append(replaceCommas(reporter.getRadioType())).append(separator)
                        .append(reporter.deviceParams.getBarometerReading() == null ? Constants.NOT_AVAILABLE : replaceCommas(reporter.deviceParams.getBarometerReading())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAltitude()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getMemoryUsage()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getUserActivity()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getLightReadingValue()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            }
        } catch (Exception | Error ignored) {
        }
        // The basic row, or the part built before a caught failure.
        return sb.toString();
    }

    //Wifi Parameters for CSV
    public static String buildWifiRecord(NetworkReporter reporter, char separator, Context context, String requestor) {
        // The Wi-Fi row records the Wi-Fi connection together with the cellular network seen at
        // the same time: network type, capture time, location, the fixed subtype WiFi, throughput,
        // device and battery fields, the network type while on Wi-Fi, MCC, MNC, operator and cell
        // identity, every signal family, profile fields, SSID, BSSID and sensor readings. No
        // second row is added.
        StringBuilder sb = new StringBuilder();
        try {
            // The Wi-Fi holder may be null; SSID and BSSID then print null.
            WifiParams w = reporter.wifiParams;
            // Network type while on Wi-Fi, or the text NONE when there is no Wi-Fi holder.
            String networkWhenConnectedWifi = w == null ? "NONE" : w.getNetworkTypeWhenWifi();
            // Device-ID read with the captured-flag side effect.
            String deviceId = PassiveSettings.getInstance(context).getDeviceId();
            if (PassiveSdkManager.getInstance(context).isValidDeviceId(deviceId)) {
                PassiveSettings.getInstance(context).setDeviceIdCaptured(true);
            }
            String K = null, m = null;
            try {
                // Same guarded m and K scan as the other builders.
                if (reporter.deviceParams != null && reporter.deviceParams.getCpuAndMemoryUsage() != null) {
                    ArrayList<String> stats = reporter.deviceParams.getCpuAndMemoryUsage();
                    for (String stat : stats) {
                        if (stat.contains("%")) {
                            m = stat;
                        }
                        if (stat.contains("K")) {
                            K = stat;
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                // Scan failures are printed, and the row continues.
                e.printStackTrace();
            }
            String operatorName = reporter.networkParams.getOperatorName();
            // Falls back to the manager's lookup keyed on MCC and MNC when the reported name is
            // unusable.
            operatorName = !isValidString(operatorName) ? PassiveSdkManager.getInstance(context).getJioNetworkName(reporter.networkParams.getMcc(), reporter.networkParams.getMnc()) : operatorName;

            // A name containing a fixed substring, ignoring case, is relabelled by the current
            // network type: LTE gives the fixed 4G label and NR the fixed 5G label, while other
            // types keep the name. Example: network type nr with a matching name yields the 5G
            // label.
            if (operatorName != null && operatorName.toLowerCase().contains("jio")) {
                if (reporter.networkParams.getNetworkType() != null && reporter.networkParams.getNetworkType().equalsIgnoreCase("LTE"))
                    operatorName = "Jio 4g";
                else if (reporter.networkParams.getNetworkType() != null && reporter.networkParams.getNetworkType().equalsIgnoreCase("NR"))
                    operatorName = "Jio 5g";
            }
            // Logs the whole network holder through its toString before the first append.
            SdkLogger.log(TAG, "CSV: " + reporter.networkParams.toString(), context);
            // Network type and capture time lead the row, as in the basic row.
            sb.append(replaceCommas(reporter.networkParams.getNetworkType())).append(separator).append(reporter.networkParams.getCapturedOn()).append(separator);
            // Coordinates only when the GPS flag is true.
            if (reporter.networkParams.getGPSEnabled() != null && reporter.networkParams.getGPSEnabled()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getLatitude()).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getLongitude()).append(separator);
            } else {
                sb.append(Constants.NOT_AVAILABLE).append(separator).append(Constants.NOT_AVAILABLE).append(separator);
            }
            // The subtype column is the fixed text WiFi and the operator column here is
            // NOT_AVAILABLE; the resolved operator name appears later in the device group.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator).append(replaceCommas("WiFi")).append(separator).
                        append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                sb.append(replaceCommas(reporter.networkParams.getConnectionType())).append(separator).append(replaceCommas("WiFi"))
                        .append(separator).append(Constants.NOT_AVAILABLE).append(separator);
            }
            // Throughput is masked as a pair; when unmasked, missing rates print 0.0.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator).append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                sb.append(reporter.throughputParams == null ? 0.0 : sanitizeDouble(reporter.throughputParams.getUlHolder().getRate())).append(separator)
                        .append(reporter.throughputParams == null ? 0.0 : sanitizeDouble(reporter.throughputParams.getDlHolder().getRate())).append(separator);
            }
            // Masked device group: make, model, OS, band, requestor, network type while on Wi-Fi,
            // MCC, MNC, operator, cell ID, LAC, PSC, Android ID and advertising ID are written.
            // The PCI and TAC positions and the remaining fields hold NOT_AVAILABLE.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getMake())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModel())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDeviceOS())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(nullIfEmpty(reporter.networkParams == null ? null : replaceCommas(reporter.networkParams.getBand()))).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(replaceCommas(networkWhenConnectedWifi)).append(separator)
                        .append(integerToString(reporter.networkParams.getMcc())).append(separator)
                        .append(integerToString(reporter.networkParams.getMnc())).append(separator)
                        .append(replaceCommas(nullIfEmpty(operatorName))).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(integerToString(reporter.networkParams.getCellId())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getLac())).append(separator)
                        .append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getPsc())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                // Unmasked device group. It adds the data usage right after m and K, printed only
                // when the stats list is non-null, then battery fields, band, requestor, cellular
                // identity with PCI, TAC, LAC and PSC, and the GPS flag.
                sb.append(replaceCommas(reporter.deviceParams.getImei())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getMake())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModel())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getDeviceOS())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getVersionName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getModuleName())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBasebandVersion())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getBuildNumber())).append(separator)
                        .append(reporter.deviceParams.getCpuAndMemoryUsage() == null ? null : replaceCommas(m)).append(separator)
                        .append(reporter.deviceParams.getCpuAndMemoryUsage() == null ? null : replaceCommas(K)).append(separator)
                        .append(reporter.deviceParams.getCpuAndMemoryUsage() == null ? null : reporter.deviceParams.getDataUsage()).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getPlugStatus()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : reporter.batteryParams.getBatteryLevel() + " %")).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryVoltage()))).append(separator)
                        .append(nullIfEmpty(reporter.batteryParams == null ? null : replaceCommas(reporter.batteryParams.getBatteryTemperature()))).append(separator)
                        .append(nullIfEmpty(reporter.networkParams == null ? null : replaceCommas(reporter.networkParams.getBand()))).append(separator)
                        .append(reporter.batteryParams == null ? null : reporter.batteryParams.isChargingStatus()).append(separator)
                        .append(replaceCommas(requestor)).append(separator)
                        .append(replaceCommas(networkWhenConnectedWifi)).append(separator)
                        .append(integerToString(reporter.networkParams.getMcc())).append(separator)
                        .append(integerToString(reporter.networkParams.getMnc())).append(separator)
                        .append(replaceCommas(nullIfEmpty(operatorName))).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(integerToString(reporter.networkParams.getCellId())).append(separator)
                        .append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getPci())).append(separator)
                        .append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getTac())).append(separator)
                        .append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getLac())).append(separator)
                        .append(reporter.networkParams == null ? null : integerToString(reporter.networkParams.getPsc())).append(separator)
                        .append(reporter.networkParams.getGPSEnabled()).append(separator);
            }
            // RSRP, RSRQ, RSSI and SINR are written in both modes; sentinel values print null.
            sb.append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRsrp())).append(separator)
                    .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRsrq())).append(separator)
                    .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRssi())).append(separator)
                    .append(reporter.signalParams == null ? null : doubleToString(reporter.signalParams.getSinr())).append(separator);
            // RSCP, EcNo, RxLevel and RxQuality are written in both modes, and masking only
            // affects the profile fields that follow. The SSID is written either way.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRscp())).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getEcNo())).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRxLevel())).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRxquality())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(w == null ? null : replaceCommas(w.getSsid())).append(separator);
            } else {
                // Unmasked profile fields, ending with the charger type and the SSID; the charger
                // type needs a battery holder.
                sb.append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRscp())).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getEcNo())).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRxLevel())).append(separator)
                        .append(reporter.signalParams == null ? null : integerToString(reporter.signalParams.getRxquality())).append(separator)
                        .append(replaceCommas(reporter.deviceParams.getIsEnterprise())).append(separator)
                        .append(replaceCommas(deviceId)).append(separator)
                        .append(PassiveSettings.getInstance(context).isPassiveProfile() ? "ON" : "OFF").append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(nullIfEmpty(reporter.deviceParams == null ? null : replaceCommas(reporter.deviceParams.getFingerprint()))).append(separator)
                        .append(nullIfEmpty(reporter.deviceParams == null ? null : replaceCommas(reporter.deviceParams.getIsFlightMode()))).append(separator)
                        .append(reporter.locationParams == null ? null : replaceCommas(reporter.locationParams.getProvider())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAccuracy()).append(separator)
                        .append(replaceCommas(reporter.batteryParams.getChargerType())).append(separator)
                        .append(w == null ? null : replaceCommas(w.getSsid())).append(separator);
            }

            // Package flag: YES or NO when unmasked.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(Constants.NOT_AVAILABLE).append(separator);
            } else {
                PassiveSdkManager.getInstance(context);
                if (PassiveSdkManager.isPackageInstalled(context, "com.jio.join")) {
                    sb.append("YES").append(separator);
                } else
                    sb.append("NO").append(separator);
            }
            // The BSSID follows the satellite count in both modes; when masked, the rest of the
            // group is NOT_AVAILABLE.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator)
                        .append(w == null ? null : replaceCommas(w.getBssid())).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            } else {
                // Unmasked closing group, which includes the network holder's connection status in
                // place of a NOT_AVAILABLE column.
                sb.append(reporter.locationParams == null ? null : reporter.locationParams.getSatellitesCount()).append(separator)
                        .append(w == null ? null : replaceCommas(w.getBssid())).append(separator)
                        .append(replaceCommas(reporter.getNetworkType())).append(separator)
                        .append(replaceCommas(reporter.getRadioType())).append(separator)
                        .append(reporter.deviceParams.getBarometerReading() == null ? Constants.NOT_AVAILABLE : replaceCommas(reporter.deviceParams.getBarometerReading())).append(separator)
                        .append(reporter.locationParams == null ? null : reporter.locationParams.getAltitude()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getMemoryUsage()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getUserActivity()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getLightReadingValue()).append(separator)
                        .append(reporter.networkParams == null ? null : reporter.networkParams.getConnectionStatus()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAndroidId()).append(separator)
                        .append(reporter.deviceParams == null ? null : reporter.deviceParams.getAdvertiseId()).append(separator)
                        .append(Constants.NOT_AVAILABLE);
            }
        } catch (Exception | Error ignored) {
        }
        // The Wi-Fi row, or the part built before a caught failure.
        return sb.toString();
    }

}
