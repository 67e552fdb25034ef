/*
 * Turns an Android SignalStrength reading, plus optional CellInfo, into range-checked radio
 * metrics stored on an SdkSignalParameters object, sending each value to the data-SIM or voice-SIM
 * setters. captureSignal is the entry point: it records the SIM slot and network type in fields,
 * then picks a 2G, 3G, LTE or NR path by API level and network type. The LTE path parses
 * positional or name=value tokens from the SignalStrength text, fills gaps from CellInfo or a
 * band-based RSSI formula, and dispatches a location-tagged snapshot when data-SIM RSRP falls
 * through -110 dBm. The fields dataSim, networkType, lastRsrp and capturing are state shared
 * across calls, so selectSimSlot must run before any capture method reads them.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.SignalStrength;
import android.util.Log;

import com.welvador.passivesdk.holders.SdkNetworkParamHolder;
import com.welvador.passivesdk.holders.SdkSignalParameters;
import com.welvador.nvcommonutil.bean.SignalStrengthHolder;

import java.util.List;
import java.util.Locale;

public class SignalCapture {
    /**
     * Lazily created shared instance; getInstance keeps the context from the first call and
     * ignores the context passed on later calls.
     */
    public static SignalCapture instance;
    // Base index of the signal values in the space-separated SignalStrength text
    public static int ssIndexOffset = 8;
    public Context context;
    public String logTag = SignalCapture.class.getSimpleName();
    /**
     * True only while a threshold capture is in progress; captureLteSignal returns early while it
     * is set, so a reading arriving then is dropped rather than resolved or stored.
     */
    public boolean capturing = false;
    /**
     * Last in-range data-SIM RSRP written by setParameters or set5GParameters;
     * isRsrpCrossingThreshold compares each new reading against it.
     */
    public Integer lastRsrp = null;
    /**
     * Chooses between the data setters (true) and the voice setters (false) in every capture
     * method; set by selectSimSlot at the start of captureSignal.
     */
    public boolean dataSim = true;
    /**
     * Network type of the current captureSignal call, read later in that call by
     * captureRsrpThreshold and calculateLteRssi.
     */
    public String networkType;

    public SignalCapture(Context context) {
        this.context = context;
    }

    public static SignalCapture getInstance(Context context) {
        if (instance == null) {
            instance = new SignalCapture(context);
        }
        return instance;
    }

    /**
     * Copies each LTE metric onto the parameters only when it is non-null and inside its range, so
     * a rejected value leaves whatever the object already held. Ranges: RSRP -140..-44, RSRQ
     * -20..-3, RSSI -120..-20 and not the invalid marker, SINR -20..30. Any exception or error is
     * swallowed, so if one setter throws the metrics after it are not written.
     */
    public final void setParameters(SdkSignalParameters parameters, Integer rsrp, Integer rsrq, Integer rssi, Double sinr) {
        try {
            if (rsrp != null && rsrp >= -140 && rsrp <= -44) {
                if (dataSim) {
                    // Only data-SIM RSRP updates lastRsrp, so voice-SIM readings never affect
                    // threshold detection.
                    lastRsrp = rsrp;
                    parameters.setRsrp(rsrp);
                } else {
                    parameters.setVoiceRsrp(rsrp);
                }
            }

            if (rsrq != null && rsrq >= -20 && rsrq <= -3) {
                if (dataSim) {
                    parameters.setRsrq(rsrq);
                } else {
                    parameters.setVoiceRsrq(rsrq);
                }
            }

            if (rssi != null && rssi >= -120 && rssi <= -20 && rssi != Constants.INVALID_VALUE.intValue()) {
                if (dataSim) {
                    parameters.setRssi(rssi);
                } else {
                    parameters.setVoiceRssi(rssi);
                }
            }

            if (sinr != null && sinr >= -20 && sinr <= 30) {
                // The unboxed comparison is true for both 0.0 and -0.0, so either way the stored
                // value becomes positive zero.
                if (sinr == -0.0) {
                    sinr = 0.0;
                }
                if (dataSim) {
                    parameters.setSinr(sinr);
                } else {
                    parameters.setVoiceSinr(sinr);
                }
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    /**
     * Clones the parameters first so the dispatched snapshot keeps this reading even if the shared
     * object changes afterwards. The location is read before location updates are started, so the
     * snapshot uses whatever the tracker held at that moment. shouldCapture gates the dispatch
     * under the "RSRP Threshold" label with the current networkType; failures are only logged.
     */
    public void captureRsrpThreshold(SdkSignalParameters parameters) {
        try {
            SdkSignalParameters clone_parameters = (SdkSignalParameters) parameters.clone();
            Location location = SdkLocationTracker.getInstance(context).getLastLocation();
            SdkLocationTracker.getInstance(context).startLocationUpdates(context);
            // The two System.currentTimeMillis calls are separate, so the gate and the dispatch
            // may see slightly different times.
            if (CapturePassiveData.getInstance().shouldCapture(context, "RSRP Threshold", networkType, System.currentTimeMillis(), location)) {
                CapturePassiveData.getInstance().buildAndDispatch(context, "RSRP Threshold", System.currentTimeMillis(), networkType, location, clone_parameters);
            }
        } catch (Exception e) {
            SdkLogger.error(logTag, "captureRsrpThreshold() Exception " + e.getMessage());
        } catch (Error e) {
            SdkLogger.error(logTag, "captureRsrpThreshold() Error " + e.getMessage());
        }
    }

    /**
     * Acts only for the data SIM and only when a profile capture is due: it refreshes location and
     * passes the current network type to onScreenOn. The local networkType is fetched fresh from
     * the collector and shadows the field.
     */
    public final void refreshSimState(SimType simState) {
        boolean profileChanged = CapturePassiveData.getInstance().isProfileCaptureDue(context);
        if (simState == SimType.DATA_SIM && profileChanged) {
            SdkLocationTracker.getInstance(context).refreshLocation();
            String networkType = NetworkInfoCollector.getInstance(context).getCurrentNetworkType();
            CapturePassiveData.getInstance().onScreenOn(context, networkType);
        }
    }

    /**
     * Keeps the given SINR if it lies in -20..30, otherwise tries the LTE RSSNR from cellInfo with
     * the same range, and returns null when neither qualifies. Example: 45.0 is rejected, and a
     * cell reporting RSSNR 12 then yields 12.0.
     */
    public final Double resolveSinr(Double sinr, CellInfo cellInfo) {
        try {
            if (sinr != null && sinr >= -20 && sinr <= 30) {
                return sinr;
            }
            try {
                sinr = getLteRssnr(cellInfo);
            } catch (Exception e) {
            }
            if (sinr != null && sinr >= -20 && sinr <= 30) {
                return sinr;
            }

        } catch (Exception e) {
            return null;
        } catch (Error e) {
            return null;
        }
        return null;
    }

    /**
     * Same pattern for RSRQ with range -20..-3: the parsed value wins, then the CellInfoLte value,
     * else null.
     */
    public final Integer resolveRsrq(Integer rsrq, CellInfo cellInfo) {
        try {
            if (rsrq != null && rsrq >= -20 && rsrq <= -3) {
                return rsrq;
            }
            rsrq = getLteRsrq(cellInfo);
            if (rsrq != null && rsrq >= -20 && rsrq <= -3) {
                return rsrq;
            }
        } catch (Exception e) {
            return null;
        } catch (Error e) {
            return null;
        }
        return null;
    }

    /**
     * Order of preference: band-based RSSI from calculateRssiFromBand, then the parsed RSSI, then
     * the CellInfoLte RSSI. A candidate is rejected only when it is null, Integer.MAX_VALUE or the
     * invalid marker; the dBm range is enforced later in setParameters. It uses the RSRP and RSRQ
     * already resolved by the caller, so it must run after resolveRsrp and resolveRsrq.
     */
    public final Integer resolveRssi(Integer rssi, CellInfo cellInfo, Integer rsrp, Integer rsrq, String technology) {
        try {
            Integer calculatedRssi = calculateRssiFromBand(rsrp, rsrq, technology);
            if (calculatedRssi != null && calculatedRssi != Integer.MAX_VALUE && calculatedRssi != Constants.INVALID_VALUE.intValue()) {
                return calculatedRssi;
            }
            if (rssi == null) {
                rssi = calculatedRssi;
            }
            if (rssi != null && rssi != Integer.MAX_VALUE && rssi != Constants.INVALID_VALUE.intValue()) {
                return rssi;
            }
            calculatedRssi = getLteRssi(cellInfo);
            if (calculatedRssi != null && calculatedRssi != Integer.MAX_VALUE && calculatedRssi != Constants.INVALID_VALUE.intValue()) {
                return calculatedRssi;
            }
        } catch (Exception e) {
            return null;
        } catch (Error e) {
            return null;
        }
        return null;
    }

    /**
     * Returns the parsed RSRP if it is within -140..-44, otherwise the getLteRsrp value if that is
     * in range, else null. Example: a parsed 0 is out of range, so a cell reporting -98 supplies
     * the result.
     */
    public final Integer resolveRsrp(Integer rsrp, CellInfo cellInfo) {
        try {
            if (rsrp == null || rsrp < -140 || rsrp > -44) {
                try {
                    rsrp = getLteRsrp(cellInfo);
                } catch (Exception e) {
                    SdkLogger.error(logTag, "setRsrpByVariosTechnique() Exception " + e.getMessage());
                }
                if (rsrp == null || rsrp < -140 || rsrp > -44) {
                    rsrp = null;
                }
            }
            if (rsrp == null || rsrp < -140 || rsrp > -44) {
                return null;
            }
        } catch (Exception e) {
            return null;
        } catch (Error e) {
            return null;
        }
        return rsrp;
    }

    /**
     * Resolves one LTE reading and writes it to parameters. Raw values come from the holder or
     * positional tokens at API 28 and below, or from name=value tokens above it; each resolve
     * method then replaces missing or out-of-range values from CellInfo or formulas. If the
     * resolved RSRP crosses the threshold, the parameters are filled and a snapshot is dispatched;
     * otherwise they are only filled. Any exception ends the method silently.
     */
    public final void captureLteSignal(SdkSignalParameters parameters, String[] arrayOfString, SignalStrengthHolder holder, CellInfo cellInfo, String technology) {
        Integer RSSI, rsrp, rsrq, sinr;
        try {
            RSSI = null;
            rsrp = null;
            rsrq = null;
            sinr = null;
            // At API 28 and below the holder value wins; the text fallback reads tokens
            // ssIndexOffset to ssIndexOffset+3 as RSSI, RSRP, RSRQ and RSSNR. Each field has its
            // own try, so one bad token does not discard the others.
            if (Build.VERSION.SDK_INT <= 28) {
                try {
                    if (holder.getLteRsrp() != null) {
                        rsrp = holder.getLteRsrp();
                    } else if (arrayOfString.length > ssIndexOffset + 1) {
                        rsrp = Integer.parseInt(arrayOfString[ssIndexOffset + 1]);
                    }
                } catch (Exception e) {
                    SdkLogger.logWithContext(logTag, "captureLTESignal() Exception " + e.getMessage(), context);
                }
                try {
                    if (holder.getLteRsrq() != null) {
                        rsrq = holder.getLteRsrq();
                    } else if (arrayOfString.length > ssIndexOffset + 2) {
                        rsrq = Integer.parseInt(arrayOfString[ssIndexOffset + 2]);
                    }
                } catch (Exception e) {
                    SdkLogger.logWithContext(logTag, "captureLTESignal() Exception " + e.getMessage(), context);
                }
                try {
                    if (holder.getLteRssnr() != null) {
                        sinr = holder.getLteRssnr();
                    } else if (arrayOfString.length > ssIndexOffset + 3) {
                        sinr = Integer.parseInt(arrayOfString[ssIndexOffset + 3]);
                    }
                } catch (Exception e) {
                    SdkLogger.logWithContext(logTag, "captureLTESignal() Exception " + e.getMessage(), context);
                }
                try {
                    if (holder.getLteSignalStrength() != null) {
                        RSSI = holder.getLteSignalStrength();
                    } else if (arrayOfString.length > ssIndexOffset) {
                        RSSI = Integer.parseInt(arrayOfString[ssIndexOffset]);
                    }
                } catch (NumberFormatException e) {
                    SdkLogger.logWithContext(logTag, "captureLTESignal() NumberFormatException " + e.getMessage(), context);
                }
            } else if (arrayOfString != null && arrayOfString.length > 0) {
                SdkLogger.logWithContext(logTag, "arrayOfString: " + arrayOfString.toString(), context);
                // Entries have the form "name=value"
                try {
                    // Above API 28 the tokens are read by fixed position: index 1 RSSI, 2 RSRP, 3
                    // RSRQ, 4 SINR. The text after the first "=" is parsed, so "rsrp=-97" yields
                    // -97; a token with no "=" makes substring(-1) throw, the catch swallows it,
                    // and that value stays null for the resolvers to fill.
                    String temp_1 = arrayOfString[2];
                    String converted_Value_4 = temp_1.substring(temp_1.indexOf("="));
                    if (converted_Value_4 != null) {
                        rsrp = Integer.parseInt(converted_Value_4.substring(1));
                    }
                } catch (Exception e) {
                }
                try {
                    String temp_2 = arrayOfString[1];
                    String converted_Value_3 = temp_2.substring(temp_2.indexOf("="));
                    if (converted_Value_3 != null) {
                        RSSI = Integer.parseInt(converted_Value_3.substring(1));
                    }
                } catch (Exception e) {
                }
                try {
                    String temp_3 = arrayOfString[3];
                    String converted_Value_1 = temp_3.substring(temp_3.indexOf("="));
                    if (converted_Value_1 != null) {
                        rsrq = Integer.parseInt(converted_Value_1.substring(1));
                    }
                } catch (Exception e) {
                }
                try {
                    String temp_4 = arrayOfString[4];
                    String converted_Value = temp_4.substring(temp_4.indexOf("="));
                    if (converted_Value != null) {
                        sinr = Integer.parseInt(converted_Value.substring(1));
                    }
                } catch (Exception e) {
                }
            }
            try {
                // A missing cell is looked up from the collector only for the data SIM, so a
                // voice-SIM reading with no cell passed in relies on parsed values alone.
                if (cellInfo == null && dataSim) {
                    cellInfo = NetworkInfoCollector.getInstance(context).getCellInfo("LTE");
                }
            } catch (Exception e) {
                SdkLogger.logWithContext(logTag, "" + e.getMessage(), context);
            }

            Double sinr_Double_Value = null;
            try {
                if (sinr != null) {
                    // Above API 29 the SINR is taken as is; at 29 and below it is treated as
                    // tenths of a dB and formatted to four decimals with Locale.US so
                    // Double.valueOf can parse the decimal point. Example: 125 becomes 12.5.
                    if (Build.VERSION.SDK_INT > 29) {
                        sinr_Double_Value = Double.valueOf((sinr));
                    } else {
                        sinr_Double_Value = Double.valueOf(String.format(Locale.US, "%.4f", sinr * 0.1));
                    }
                }
            } catch (Exception e) {
                SdkLogger.error(logTag, "" + e.getMessage());
            }
            // Checked after parsing but before resolving, so a reading that arrives during a
            // threshold capture changes neither the parameters nor lastRsrp.
            if (capturing) {
                return;
            }
            // RSRP and RSRQ are resolved before RSSI because resolveRssi derives RSSI from them.
            rsrp = resolveRsrp(rsrp, cellInfo);
            rsrq = resolveRsrq(rsrq, cellInfo);
            RSSI = resolveRssi(RSSI, cellInfo, rsrp, rsrq, technology);
            sinr_Double_Value = resolveSinr(sinr_Double_Value, cellInfo);
            // The crossing test must run before setParameters, which overwrites lastRsrp with this
            // reading. Example: lastRsrp -105 and a new RSRP of -112 triggers a capture; a
            // following -115 does not, since lastRsrp is then -112.
            if (isRsrpCrossingThreshold(rsrp)) {
                capturing = true;
                try {
                SdkLocationTracker.getInstance(context).refreshLocation();
                // Parameters are filled before the threshold capture so that the clone taken in
                // captureRsrpThreshold already holds this reading's values.
                setParameters(parameters, rsrp, rsrq, RSSI, sinr_Double_Value);
                captureRsrpThreshold(parameters);
                } finally {
                // Reset in finally so an exception inside the capture cannot leave later readings
                // blocked.
                capturing = false;
                }
            } else {
                setParameters(parameters, rsrp, rsrq, RSSI, sinr_Double_Value);
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    // True when the data SIM's RSRP drops to -110 dBm or below from above it
    public final boolean isRsrpCrossingThreshold(Integer rsrp) {
        // Needs a previous data-SIM value, so the first reading after start, or a null RSRP, never
        // triggers. Example: -110 after -109 triggers; -110 after -110 does not.
        return dataSim && rsrp != null && lastRsrp != null && rsrp <= -110 && lastRsrp > -110;
    }

    /**
     * Converts the GSM ASU to dBm as asu * 2 - 113, so ASU 0..31 maps to -113..-51 and anything
     * outside is dropped; ASU 20 gives -73. The bit error rate is stored as RX quality only when
     * it is 0..7. Each metric has its own try, so one failure does not skip the other.
     */
    public final void capture2GSignal(SdkSignalParameters parameters, SignalStrength signalStrength) {
        try {
            try {
                int level = signalStrength.getGsmSignalStrength() * 2 + (-113);
                if (level >= -113 && level <= -51) {
                    if (dataSim) {
                        parameters.setRxLevel(level);
                    } else {
                        parameters.setVoiceRxLevel(level);
                    }
                }
            } catch (Exception e) {
            }

            try {
                int gsmBitErrorRate = signalStrength.getGsmBitErrorRate();
                if (gsmBitErrorRate >= 0 && gsmBitErrorRate <= 7) {
                    if (dataSim) {
                        parameters.setRxquality(gsmBitErrorRate);
                    } else {
                        parameters.setVoiceRxquality(gsmBitErrorRate);
                    }
                }
            } catch (Exception e) {
            }
        } catch (Error e) {
        }
    }

    /**
     * Uses the same ASU formula for RSCP but accepts -121..-25. CQI is parsed from the split text
     * at ssIndexOffset+4 with no range check; that text is comma-split above API 28 and
     * space-split otherwise, as prepared by captureSignal.
     */
    public final void capture3GSignal(SdkSignalParameters parameters, SignalStrength signalStrength, String[] arrayOfString) {
        try {
            try {
                int rxLev = signalStrength.getGsmSignalStrength() * 2 + (-113);
                if (rxLev >= -121 && rxLev <= -25) {
                    if (dataSim) {
                        parameters.setRscp(rxLev);
                    } else {
                        parameters.setVoiceRscp(rxLev);
                    }
                }
            } catch (Exception e) {
            }
            try {
                // The GSM bit error rate is negated and kept as Ec/No when the result is -20..0; a
                // rate of 5 becomes -5 and is stored.
                int ecNo = signalStrength.getGsmBitErrorRate() * (-1);
                if (ecNo >= -20 && ecNo <= 0) {
                    if (dataSim) {
                        parameters.setEcNo(ecNo);
                    } else {
                        parameters.setVoiceEcNo(ecNo);
                    }
                }
            } catch (Exception e) {
            }
            try {
                int ecIo = signalStrength.getEvdoEcio();
                if (ecIo >= -20 && ecIo <= 0) {
                    if (dataSim) {
                        parameters.setEcIo(ecIo);
                    } else {
                        parameters.setVoiceEcIo(ecIo);
                    }
                }
            } catch (Exception e) {
            }
            try {
                if (arrayOfString.length > ssIndexOffset + 4) {
                    int cqi = Integer.parseInt(arrayOfString[ssIndexOffset + 4]);
                    if (dataSim) {
                        parameters.setCqi(cqi);
                    } else {
                        parameters.setVoiceCqi(cqi);
                    }
                }
            } catch (Exception localException) {
            }
        } catch (Error e) {

        }
    }

    /**
     * Runs only at API 29 and above. Each NR entry in getCellSignalStrengths is passed to
     * set5GParameters in list order, so with several NR entries the last one's in-range values
     * win. With no SignalStrength it still calls set5GParameters with nulls, which leaves only the
     * cell-based SINR fallback able to write anything.
     */
    public final void capture5GSignal(SdkSignalParameters parameters, SignalStrengthHolder signalStrengthHolder, SignalStrength signalStrength, CellInfo cellInfo) {
        SdkLogger.logWithContext(logTag, "inside capture5GSignal", context);
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                if (signalStrength != null) {
                    List<CellSignalStrength> cellSignalStrengths = signalStrength.getCellSignalStrengths();
                    if (cellSignalStrengths != null && cellSignalStrengths.size() > 0) {
                        for (CellSignalStrength cellSignalStrength : cellSignalStrengths) {
                            if (cellSignalStrength instanceof CellSignalStrengthNr) {
                                CellSignalStrengthNr cellSignalStrengthNr = (CellSignalStrengthNr) cellSignalStrength;
                                if (cellSignalStrengthNr != null) {
                                    SdkLogger.logWithContext(logTag, "cellSignalStrengthNr --> " + cellSignalStrengthNr.toString(), context);

                                    Integer rsrp = cellSignalStrengthNr.getSsRsrp();
                                    Integer rsrq = cellSignalStrengthNr.getSsRsrq();
                                    Integer sinr = cellSignalStrengthNr.getSsSinr();
                                    // RSSI is derived from the NR RSRP, RSRQ and 5G band, since
                                    // none is read from the NR strength here.
                                    Integer rssi = resolveRssiFallback(rsrp, rsrq);
                                    set5GParameters(rsrp, rsrq, sinr, rssi, parameters, cellInfo);
                                }
                            }
                        }
                    }
                } else {
                    set5GParameters(null, null, null, null, parameters, cellInfo);
                }
            }
        } catch (Exception e) {
            SdkLogger.logWithContext(logTag, "capture5GSignal() Exception: " + e.getMessage(), context);
        } catch (Error e) {
            SdkLogger.logWithContext(logTag, "capture5GSignal() Error: " + e.getMessage(), context);
        }
    }

    /**
     * Returns the calculateLteRssi result, or null if that is null or throws; failures are logged
     * with Log.d.
     */
    public final Integer resolveRssiFallback(Integer rsrp, Integer rsrq) {
        try {
            Integer rssi = calculateLteRssi(rsrp, rsrq);
            if (rssi != null) {
                return rssi;
            }
        } catch (Exception e) {
            Log.d(logTag, "setRssiByVariosTechnique() Exception: " + e.getMessage());
        } catch (Error e) {
            Log.d(logTag, "setRssiByVariosTechnique() Error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Writes NR metrics with NR ranges: RSRP -156..-31, RSRQ -43..20, RSSI -120..-20, SINR
     * -20..40. Data-SIM RSRP also updates lastRsrp. A null or out-of-range SINR falls back to the
     * SS-SINR of a CellInfoNr, looked up from the collector if none was passed in.
     */
    public final void set5GParameters(Integer rsrp, Integer rsrq, Integer sinr, Integer rssi, SdkSignalParameters parameters, CellInfo cellInfo) {
        try {
            SdkLogger.logWithContext(logTag, "inside set5G parameter rsrp " + rsrp + " rsrq " + rsrq + " sinr " + sinr, context);
            if (rsrp != null && rsrp >= -156 && rsrp <= -31) {
                if (dataSim) {
                    lastRsrp = rsrp;
                    parameters.setRsrp(rsrp);
                } else {
                    parameters.setVoiceRsrp(rsrp);
                }
            }
            if (rsrq != null && rsrq >= -43 && rsrq <= 20) {
                if (dataSim) {
                    parameters.setRsrq(rsrq);
                } else {
                    parameters.setVoiceRsrq(rsrq);
                }
            }
            if (rssi != null && rssi >= -120 && rssi <= -20) {
                if (dataSim) {
                    parameters.setRssi(rssi);
                } else {
                    parameters.setVoiceRssi(rssi);
                }
            }
            if (sinr != null && sinr >= -20 && sinr <= 40) {
                if (sinr == -0.0) {
                    sinr = 0;
                }
                if (dataSim) {
                    parameters.setSinr((double) sinr.intValue());
                } else {
                    parameters.setVoiceSinr((double) sinr.intValue());
                }
            } else {
                try {
                    if (cellInfo == null) {
                        cellInfo = NetworkInfoCollector.getInstance(context).getCellInfo("NR");
                    }
                    // If no cell was found, this call throws; the inner catch logs it and SINR
                    // stays unset.
                    SdkLogger.logWithContext(logTag, cellInfo.toString() + " ", context);
                    if (Build.VERSION.SDK_INT >= 29) {
                        if (cellInfo instanceof CellInfoNr) {
                            CellSignalStrength cellSignalStrength = ((CellInfoNr) cellInfo).getCellSignalStrength();
                            CellSignalStrengthNr cellSignalStrengthNr = ((CellSignalStrengthNr) cellSignalStrength);
                            // The fallback SINR must meet the same -20..40 range as the direct
                            // value.
                            if (cellSignalStrengthNr.getSsSinr() >= -20 && cellSignalStrengthNr.getSsSinr() <= 40) {
                            if (dataSim) {
                                parameters.setSinr((double) cellSignalStrengthNr.getSsSinr());
                            } else {
                                parameters.setVoiceSinr((double) cellSignalStrengthNr.getSsSinr());
                            }
                            }
                        }
                    }
                } catch (Exception e) {
                    SdkLogger.logWithContext(logTag, "" + e.getMessage(), context);
                }
            }
        } catch (Exception e) {
            SdkLogger.logWithContext(logTag, "set5GParameters() Exception: " + e.getMessage(), context);
        } catch (Error e) {
            SdkLogger.logWithContext(logTag, "set5GParameters() Error: " + e.getMessage(), context);
        }
    }

    /**
     * Computes RSSI for the data SIM from RSRP, RSRQ and the LTE band of the serving cell. A voice
     * SIM, a missing cell id, band, RSRP or RSRQ, or an unlisted band gives null. The resource
     * block count is 50 for band 850, 25 for 1800 and 100 for 2300.
     */
    public Integer calculateRssiFromBand(Integer rsrp, Integer rsrq, String technology) {
        try {
            if (!dataSim) {
                return null;
            }
            boolean isDualSim = PassiveSettings.getInstance(context).isDualSim();
            SdkNetworkParamHolder sdkNetworkParamHolder = NetworkParamProvider.getInstance(context).getNetworkParameters(technology, isDualSim, false);
            if (sdkNetworkParamHolder != null) {
                Integer cellId = sdkNetworkParamHolder.getCellId();
                if (cellId == null) {
                    return null;
                }
                String band = PassiveSdkManager.getInstance(context).getLteBand(cellId);
                if (band != null && rsrp != null && rsrq != null) {
                    Integer rssi = null;
                    // RSSI = RSRP + 10 * log10(resource blocks) - RSRQ
                    if (band.equalsIgnoreCase("850")) {
                        rssi = (int) (rsrq - (10 * Math.log10(50)) - rsrp);
                    } else if (band.equalsIgnoreCase("1800")) {
                        // Example for 1800: RSRP -100 and RSRQ -10 give -10 - 13.98 + 100 = 76.02,
                        // cast to 76, then returned as -76.
                        rssi = (int) (rsrq - (10 * Math.log10(25)) - rsrp);
                    } else if (band.equalsIgnoreCase("2300")) {
                        rssi = (int) (rsrq - (10 * Math.log10(100)) - rsrp);
                    } else {
                        rssi = null;
                    }
                    if (rssi != null) {
                        // Negating after the int cast makes the result the formula value rounded
                        // toward zero, as -76.02 becomes -76.
                        rssi = rssi * -1;
                    }
                    return rssi;
                }
                return null;
            }
        } catch (Exception e) {
            return null;
        } catch (Error e) {
            return null;
        }
        return null;
    }

    /**
     * Applies the same formula for NR, using the 5G band that fillCellInfoParams reports for the
     * networkType field. Resource block counts are 273 for n77 and n78, 52 for n28 and 135 for
     * n258; any other band leaves rssi null. Unlike calculateRssiFromBand it is not limited to the
     * data SIM.
     */
    public final Integer calculateLteRssi(Integer rsrp, Integer rsrq) {
        try {
            SdkNetworkParamHolder sdkNetworkParamHolder = new SdkNetworkParamHolder();
            SdkNetworkParamHolder filledHolder = NetworkParamProvider.getInstance(context).fillCellInfoParams(networkType, sdkNetworkParamHolder);
            if (filledHolder != null) {
                String band = filledHolder.getBand5G();
                if (band != null && rsrp != null && rsrq != null) {
                    Integer rssi = null;
                    // RSSI = RSRP + 10 * log10(resource blocks) - RSRQ
                    switch (band) {
                        case "n77": {
                            rssi = (int) (rsrq - (10 * Math.log10(273)) - rsrp);
                        }
                        break;
                        case "n78": {
                            // Example for n78: RSRP -95 and RSRQ -11 give -11 - 24.36 + 95 =
                            // 59.64, cast to 59, returned as -59.
                            rssi = (int) (rsrq - (10 * Math.log10(273)) - rsrp);
                        }
                        break;
                        case "n28": {
                            rssi = (int) (rsrq - (10 * Math.log10(52)) - rsrp);
                        }
                        break;
                        case "n258": {
                            rssi = (int) (rsrq - (10 * Math.log10(135)) - rsrp);
                        }
                        break;
                    }
                    if (rssi != null) {
                        rssi = rssi * -1;
                    }
                    SdkLogger.debug(logTag, " Rssi Calculate " + rssi);
                    return rssi;
                }
                return null;
            }
        } catch (Exception e) {
            SdkLogger.debug(logTag, "calculateRssiValueLTE() Exception: " + e.getMessage());
        } catch (Error e) {
            SdkLogger.debug(logTag, "calculateRssiValueLTE() Error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the CellInfoLte RSRP when it is already in -140..-44. A positive value is first
     * negated, then negated and divided by ten, and the first in-range result wins; zero, negative
     * out-of-range values, non-LTE cells and null give null. Examples: 95 gives -95, and 1050
     * gives -1050, out of range, then -105.
     */
    public Integer getLteRsrp(CellInfo cellInfo) {
        try {
            if (cellInfo != null && cellInfo instanceof CellInfoLte) {
                CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
                Integer rsrpValue = cellSignalStrengthLte.getRsrp();
                if (rsrpValue != null && rsrpValue >= -140 && rsrpValue <= -44) {
                    return rsrpValue;
                } else if (rsrpValue > 0) {
                    // Some devices report RSRP positive or scaled by ten
                    Integer negatedRsrp = -rsrpValue;
                    if (negatedRsrp != null && negatedRsrp >= -140 && negatedRsrp <= -44) {
                        return negatedRsrp;
                    } else {
                        Integer scaledRsrp = -rsrpValue / 10;
                        if (scaledRsrp != null && scaledRsrp >= -140 && scaledRsrp <= -44) {
                            return scaledRsrp;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        } catch (Error e) {
            return null;
        }
        return null;
    }

    /**
     * Returns the CellInfoLte RSRQ only within -20..-3; no rescaling is tried, so any other value
     * gives null.
     */
    public Integer getLteRsrq(CellInfo cellInfo) {
        try {
            if (cellInfo != null) {
                if (cellInfo instanceof CellInfoLte) {
                    CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
                    Integer rsrqValue = cellSignalStrengthLte.getRsrq();
                    if (rsrqValue != null && rsrqValue >= -20 && rsrqValue <= -3) {
                        return rsrqValue;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        } catch (Error e) {
            return null;
        }
        return null;
    }

    /**
     * Returns the CellInfoLte RSSI unless it equals Integer.MAX_VALUE or either marker constant;
     * no dBm range is applied here.
     */
    public Integer getLteRssi(CellInfo cellInfo) {
        try {
            if (cellInfo != null) {
                if (cellInfo instanceof CellInfoLte) {
                    CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
                    Integer rssiValue = cellSignalStrengthLte.getRssi();
                    if (rssiValue != null && rssiValue != Integer.MAX_VALUE && rssiValue != Constants.UNAVAILABLE_VALUE.intValue() && rssiValue != Constants.INVALID_VALUE.intValue()) {
                        return rssiValue;
                    }
                }
            }
        } catch (Exception localException) {
            return null;
        } catch (Error e) {
            return null;
        }
        return null;
    }

    /**
     * Reads RSSNR without scaling, rounds it through a four-decimal Locale.US string and keeps it
     * only in -20..30. This differs from captureLteSignal, which divides parsed values by ten at
     * API 29 and below. Example: RSSNR 15 gives 15.0, 35 gives null.
     */
    public Double getLteRssnr(CellInfo cellInfo) {
        try {
            if (cellInfo != null) {
                if (cellInfo instanceof CellInfoLte) {
                    CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
                    Double rssnrValue = (double) cellSignalStrengthLte.getRssnr();
                    rssnrValue = Double.valueOf(String.format(Locale.US, "%.4f", rssnrValue * 1.0));
                    if (rssnrValue != null && rssnrValue >= -20 && rssnrValue <= 30) {
                        return rssnrValue;
                    }
                }
            }

        } catch (Exception e) {
            return null;
        } catch (Error e) {
            return null;
        }
        return null;
    }

    /**
     * Synchronized, so one reading at a time updates the shared fields and parameters.
     * selectSimSlot and the networkType field are set first because every capture method reads
     * them. The holder is filled only below API 29; above that it stays empty, and
     * captureLteSignal reads the holder only at 28 and below. After the capture, refreshSimState
     * may trigger a data-SIM profile capture.
     */
    public synchronized void captureSignal(SdkSignalParameters signalParameters, SignalStrength signalStrength, SimType simState, String networkType, CellInfo cellInfo) {
        selectSimSlot(simState);
        this.networkType = networkType;
        SignalStrengthHolder signalStrengthHolder = new SignalStrengthHolder();
        if (Build.VERSION.SDK_INT < 29) {
            signalStrengthHolder = SignalStrengthHelper.getInstance(context).toHolder(signalStrength);
        }
        if (Build.VERSION.SDK_INT > 28) {
            // Plain NR goes to the NR path, while NR NSA is parsed by the LTE path together with
            // LTE.
            if (this.networkType != null && this.networkType.equalsIgnoreCase("NR")) {
                capture5GSignal(signalParameters, signalStrengthHolder, signalStrength, cellInfo);
            } else if (this.networkType != null && (this.networkType.equalsIgnoreCase("LTE") || this.networkType.equalsIgnoreCase("NR NSA"))) {
                if (signalStrength != null) {
                    // The SignalStrength text is split on commas and part 4 is split on spaces
                    // into the name=value tokens that captureLteSignal reads; with five or fewer
                    // parts this reading is skipped entirely.
                    String[] arrayOfString = signalStrength.toString().split(",");
                    if (arrayOfString.length > 5) {
                        String[] arrayOfString2 = arrayOfString[4].split(" ");
                        captureLteSignal(signalParameters, arrayOfString2, signalStrengthHolder, cellInfo, networkType);
                    }
                } else {
                    // With no SignalStrength an empty token array is passed, so every value must
                    // come from CellInfo or the band formulas.
                    captureLteSignal(signalParameters, new String[0], signalStrengthHolder, cellInfo, networkType);
                }
            } else if ("2G".equalsIgnoreCase(this.networkType)) {
                capture2GSignal(signalParameters, signalStrength);
            } else if ("3G".equalsIgnoreCase(this.networkType) && signalStrength != null) {
                String[] arrayOfString = signalStrength.toString().split(",");
                capture3GSignal(signalParameters, signalStrength, arrayOfString);
            }
        } else {
            // At API 28 and below the whole text is split on spaces for the positional parsers,
            // and LTE is given no cell, so captureLteSignal looks one up for the data SIM.
            String[] arrayOfString = signalStrength.toString().split(" ");
            if ("LTE".equalsIgnoreCase(this.networkType)) {
                captureLteSignal(signalParameters, arrayOfString, signalStrengthHolder, null, this.networkType);
            } else if ("2G".equalsIgnoreCase(this.networkType)) {
                capture2GSignal(signalParameters, signalStrength);
            } else if ("3G".equalsIgnoreCase(this.networkType)) {
                capture3GSignal(signalParameters, signalStrength, arrayOfString);
            }
        }

        refreshSimState(simState);
    }

    /**
     * Any SIM type other than DATA_SIM and VOICE_SIM leaves dataSim at its previous value.
     */
    public final void selectSimSlot(SimType simSlot) {
        switch (simSlot) {
            case DATA_SIM:
                dataSim = true;
                break;
            case VOICE_SIM:
                dataSim = false;
                break;
        }
    }
}
