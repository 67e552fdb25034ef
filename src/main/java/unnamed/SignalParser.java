/*
 * Turns an Android SignalStrength snapshot into range-checked radio measurements stored on a
 * SignalParameters object, using the data-SIM or voice-SIM setters according to the SIM type.
 * parseSignalData is the entry point: it records the SIM type and network type, then, by API level
 * and network type, sends the work to the 2G, 3G, LTE or NR capture method. Those methods read
 * values from SignalStrength getters or by splitting its toString text. LTE values go through
 * fallback chains that try the reported value, then the LTE CellInfo from NetworkUtils, and for
 * RSSI a value computed from RSRP, RSRQ and the band's resource-block count. Shared state includes
 * static last-seen RSRP, RSRQ and SINR used to spot repeated readings, previousRsrp for detecting
 * a drop across -110 dBm, and the capturing flag that stops LTE processing while such a drop is
 * handled.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthNr;
import android.telephony.SignalStrength;
import android.util.Log;

import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvcommonutil.bean.SignalStrengthHolder;

import java.util.List;
import java.util.Locale;

public class SignalParser {
    public String tag = SignalParser.class.getSimpleName();
    /**
     * Lazily created shared instance. It keeps the Context given on the first getInstance call.
     */
    public static SignalParser instance;
    /**
     * Offset into the space-split SignalStrength text on older APIs: RSSI at index 8, RSRP 9, RSRQ
     * 10, SNR 11 and CDMA SINR 12.
     */
    public static int baseIndex = 8;
    public String networkType;
    /**
     * True only while captureLteSignal is handling an RSRP threshold crossing. Any LTE capture
     * that reaches the check during that time returns before storing values.
     */
    public boolean capturing = false;
    /**
     * Static, so shared by every instance. Each holds the last in-range reported value and is used
     * to detect a reading that repeats unchanged.
     */
    public static Integer lastRsrp = null;
    public static Integer lastRsrq = null;
    public static Double lastSinr = null;
    /**
     * Last RSRP accepted by setLteParameters or set5GParameters. isRsrpThresholdCrossed compares
     * the new RSRP against it.
     */
    public Integer previousRsrp = null;
    /**
     * Chooses the data or voice setters on SignalParameters. setSimType sets it at the start of
     * each parseSignalData call.
     */
    public boolean isDataSim = true;
    public Context appContext;
    public SignalParser(Context mContext) {
        this.appContext = mContext;
    }

    /**
     * Unsynchronized lazy initialisation. The Context passed on later calls is ignored once the
     * instance exists.
     */
    public static SignalParser getInstance(Context mContext) {
        return instance == null ? (instance = new SignalParser(mContext)) : instance;

    }

    /**
     * Estimates NR RSSI as RSRP + 10*log10(N) - RSRQ, where N is the resource-block count for the
     * serving NR band. It returns null when the band is unknown, any input is null, or the
     * cell-info lookup fails.
     */
    public final Integer calculateNrRssi(Integer rsrp, Integer rsrq) {
        Integer nrRssiValue = null;
        try {
            // Fill up the cellinfo data model
            NetworkParamHolder holderFill = new NetworkParamHolder();
            // fillCellInfo receives the networkType field, so parseSignalData must set that field
            // before capture5GSignal reaches this call.
            NetworkParamHolder holder = NetworkParamHelper.getInstance(appContext).fillCellInfo(networkType, holderFill);
            if (holder != null) {
                // Obtain n-serial frequency band e.g. n77, n78, n28 etc
                String nrArfnBand = holder.getNrBand();
                if (nrArfnBand != null && rsrp != null && rsrq != null) {
                    Integer rbCountForBand = null;
                    int rbBandsValue = -1;
                    // Only n77, n78, n28 and n258 map to a block count (273, 273, 52, 135). Any
                    // other band leaves rbCountForBand null, and the method returns null.
                    switch (nrArfnBand) {
                        case "n77":
                            rbBandsValue = 0;
                            break;
                        case "n78":
                            rbBandsValue = 1;
                            break;
                        case "n28":
                            rbBandsValue = 2;
                            break;
                        case "n258":
                            rbBandsValue = 3;
                            break;
                    }
                    switch (rbBandsValue) {
                        case 0:
                            rbCountForBand = 273;
                            break;
                        case 1:
                            rbCountForBand = 273;
                            break;
                        case 2:
                            rbCountForBand = 52;
                            break;
                        case 3:
                            rbCountForBand = 135;
                            break;
                    }
                    if (rbCountForBand != null) {
                        // Example for n78 (273 blocks, 10*log10 = 24.36) with rsrq -11 and rsrp
                        // -95: -11 - 24.36 + 95 = 59.64, which truncates to 59 and is negated
                        // below to give -59.
                        nrRssiValue = (int) (rsrq - (10 * Math.log10(rbCountForBand)) - rsrp);
                    }
                    if (nrRssiValue != null) {
                        nrRssiValue = nrRssiValue * -1;
                    }
                    Log.d(tag, " Rssi Calculate " + nrRssiValue);
                }
            }
        } catch (Exception e) {
            Log.d(tag, "calculateRssiValueLTE() Exception: " + e.getMessage());
        } catch (Error e) {
            Log.d(tag, "calculateRssiValueLTE() Error: " + e.getMessage());
        }
        return nrRssiValue;
    }
    /**
     * LTE version of the same estimate. It needs a CellInfoLte, a band name from NetworkUtils, and
     * RSRQ. RSRP may be taken from previousRsrp.
     */
    public final Integer calculateRssiLte(Integer rsrp, Integer rsrq, CellInfo cellInfo) {
        Integer rssiValue = null;
        try {
            if (cellInfo != null && cellInfo instanceof CellInfoLte) {
                // The value from getCi is what gets passed to getBand. The band string decides the
                // block count below.
                Integer arfcnValue = ((CellInfoLte) cellInfo).getCellIdentity().getCi();
                if (arfcnValue != null) {
                    String band = NetworkUtils.getInstance(appContext).getBand(arfcnValue);
                    // A missing RSRP falls back to the last accepted RSRP, which may have come
                    // from an NR reading in set5GParameters.
                    rsrp = rsrp != null ? rsrp : previousRsrp;
                    if (band != null && rsrp != null && rsrq != null) {
                        Integer rbCountForBand = null;
                        // Only bands "850" (50 blocks), "1800" (25) and "2300" (100) are known.
                        // Any other band yields null.
                        if (band.equalsIgnoreCase("850")) {
                            rbCountForBand = 50;
                        } else if (band.equalsIgnoreCase("1800")) {
                            rbCountForBand = 25;
                        } else if (band.equalsIgnoreCase("2300")) {
                            rbCountForBand = 100;
                        }
                        if (rbCountForBand != null) {
                            // Example for band 850 (10*log10(50) = 16.99) with rsrq -10 and rsrp
                            // -100: -10 - 16.99 + 100 = 73.01, which truncates to 73 and becomes
                            // -73 after negation.
                            rssiValue = (int) (rsrq - (10 * Math.log10(rbCountForBand)) - rsrp);
                        }
                        if (rssiValue != null) {
                            rssiValue = rssiValue * -1;
                        }
                        Log.d(tag, " Rssi Calculate " + rssiValue);
                    }
                }
            }
        } catch (Exception e) {
            Log.d(tag, "calculateRssiValueLTE() Exception: " + e.getMessage());
        } catch (Error e) {
            Log.d(tag, "calculateRssiValueLTE() Error: " + e.getMessage());
        }
        return rssiValue;
    }
    /**
     * Stores GSM RSSI and bit error rate. Each value has its own try block, so a failure reading
     * one still lets the other be stored.
     */
    public final void capture2GSignal(SignalParameters signalParameters, SignalStrength signalStrength) {
        Log.d(tag, "capture2GSignal()");
        try {
            try {
                // Converts the ASU value with dBm = 2*ASU - 113, so ASU 20 gives -73. ASU 0..31
                // covers -113..-51, and the value 99 gives 85, which the range check rejects.
                int ssiRssi = ((2 * signalStrength.getGsmSignalStrength()) - 113);
                if ((ssiRssi >= -113) && (ssiRssi <= -51)) {
                    if (isDataSim) {
                        signalParameters.setDataGsmRssi(ssiRssi);
                    } else {
                        signalParameters.setVoiceGsmRssi(ssiRssi);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //GSM BER
            try {
                int ber = signalStrength.getGsmBitErrorRate();
                // Only BER codes 0 to 7 are stored. Other values, such as 99, leave the field
                // untouched.
                if ((ber >= 0) && (ber <= 7)) {
                    if (isDataSim) {
                        signalParameters.setDataGsmBer(ber);
                    } else {
                        signalParameters.setVoiceGsmBer(ber);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            Log.i(tag, "capture2GSignal() Exception: " + e.getMessage());
        } catch (Error e) {
            Log.i(tag, "capture2GSignal() Error: " + e.getMessage());
        }
    }

    /**
     * Stores WCDMA RSSI and BER, EVDO Ec/Io and a CDMA SINR parsed from the split signal text.
     * Each value is read in its own try block.
     */
    public final void capture3GSignal(SignalParameters signalParameters, SignalStrength signalStrength, String[] signalarray) {
        Log.d(tag, "capture3GSignal()");
        try {
            //GSM RSSI
            try {
                // Uses the same ASU-to-dBm formula as 2G, but with a wider accepted range of
                // -121..-25.
                int ratRssi = ((2 * signalStrength.getGsmSignalStrength()) - 113);
                if ((ratRssi >= -121) && (ratRssi <= -25)) {
                    if (isDataSim) {
                        signalParameters.setDataWcdmaRssi(ratRssi);
                    } else {
                        signalParameters.setVoiceWcdmaRssi(ratRssi);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // BER is stored negated, so raw codes 0..20 become 0..-20 and pass the check. A
                // raw 99 becomes -99 and is dropped.
                int ber = -1 * signalStrength.getGsmBitErrorRate();
                if (ber >= -20 && ber <= 0) {
                    if (isDataSim) {
                        signalParameters.setDataWcdmaBer(ber);
                    } else {
                        signalParameters.setVoiceWcdmaBer(ber);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //3GCDMA part
            //3GECIO
            try {
                int ecio = signalStrength.getEvdoEcio();
                if ((ecio >= -20 && ecio <= 0)) {
                    if (isDataSim) {
                        signalParameters.setDataEcio(ecio);
                    } else {
                        signalParameters.setVoiceEcio(ecio);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            //3GSINR
            //SINRCDMA value
            try {
                // Reads index baseIndex + 4 (12) of whichever array the caller split. A missing or
                // non-numeric entry stores nothing.
                if (signalarray.length > baseIndex + 4) {
                    int sinrCDMA = Integer.parseInt(signalarray[baseIndex + 4]);
                    if (isDataSim) {
                        signalParameters.setDataCdmaSinr(sinrCDMA);
                    } else {
                        signalParameters.setVoiceCdmaSinr(sinrCDMA);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            Log.i(tag, "capture3GSignal() Exception: " + e.getMessage());
        } catch (Error e) {
            Log.i(tag, "capture3GSignal() Error: " + e.getMessage());
        }
    }

    /**
     * On API 29 and above, each NR entry among the CellSignalStrengths has its RSRP, RSRQ and SINR
     * read, gets an estimated RSSI, and is passed to set5GParameters. Below API 29 nothing is
     * stored.
     */
    public final void capture5GSignal(SignalParameters parameters, SignalStrengthHolder signalStrengthHolder, SignalStrength signalStrength) {
        FileLogger.logDebug(tag, "inside capture5GSignal", appContext);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                List<CellSignalStrength> listSignalStrengths = signalStrength.getCellSignalStrengths();

                if (listSignalStrengths != null && listSignalStrengths.size() > 0) {
                    // Every NR entry is written in turn, so when several are present, the last
                    // in-range value written to each field remains.
                    for (CellSignalStrength cellSignalStr : listSignalStrengths) {

                        if (cellSignalStr instanceof CellSignalStrengthNr) {

                            CellSignalStrengthNr cellSignalStrengthNr = (CellSignalStrengthNr) cellSignalStr;
                            if (cellSignalStrengthNr != null) {
                                FileLogger.logDebug(tag, "cellSignalStrengthNr --> " + cellSignalStrengthNr.toString(), appContext);
                                Integer rsrp = cellSignalStrengthNr.getSsRsrp();
                                Integer rsrq = cellSignalStrengthNr.getSsRsrq();
                                Integer sinr = cellSignalStrengthNr.getSsSinr();
                                // The RSSI is estimated from the band's block count, because it is
                                // not read from CellSignalStrengthNr here.
                                Integer rssi =  setNrRssi(rsrp,rsrq);
                                set5GParameters(rsrp,rsrq,sinr,rssi,parameters);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            FileLogger.logInfo(tag, "capture5GSignal() Exception: " + e.getMessage());
        }catch (Error e){
            FileLogger.logInfo(tag, "capture5GSignal() Error: " + e.getMessage());
        }
    }

    /**
     * Collects raw LTE RSRP, RSRQ, RSSI and SNR, runs each through its fallback chain, and stores
     * the results. When checkRSRPCrossOver is set and RSRP has just dropped to -110 dBm or below,
     * it also calls finishCapture while the capturing flag is set.
     */
    public final void captureLteSignal(SignalParameters signalParameters, String[] signalArray, SignalStrengthHolder signalStrengthHolder, boolean checkRSRPCrossOver) {
        FileLogger.logDebug(tag, "captureLTESignal()", appContext);
        try {
            Integer rsrp = null, rssi = null, rsrq = null, sinrSnr = null;
            // Above API 28 the caller passes the space-split fourth comma field of the signal
            // text. Entries 1 to 4 are read as "key=value" pairs giving RSSI, RSRP, RSRQ and SNR.
            if (Build.VERSION.SDK_INT > 28) {
                try {
                    // The substring starts at '=' so that substring(1) skips it. A token without
                    // '=' makes indexOf return -1, the substring call throws, and the value stays
                    // null.
                    String rsrpV1 = signalArray[2].substring(signalArray[2].indexOf("="));
                    if (rsrpV1 != null) {
                        rsrp = Integer.parseInt(rsrpV1.substring(1));
                    }
                } catch (Exception e) {
                    FileLogger.logDebug(tag, e.getMessage(), appContext);
                }
                try {
                    String rssiV1 = signalArray[1].substring(signalArray[1].indexOf("="));
                    if (rssiV1 != null) {
                        rssi = Integer.parseInt(rssiV1.substring(1));
                    }
                } catch (Exception e) {
                    FileLogger.logDebug(tag, e.getMessage(), appContext);
                }
                try {
                    String rsrqV1 = signalArray[3].substring(signalArray[3].indexOf("="));
                    if (rsrqV1 != null) {
                        rsrq = Integer.parseInt(rsrqV1.substring(1));
                    }
                } catch (Exception e) {
                    FileLogger.logDebug(tag, e.getMessage(), appContext);
                }
                try {
                    String snrV1 = signalArray[4].substring(signalArray[4].indexOf("="));
                    if (snrV1 != null) {
                        sinrSnr = Integer.parseInt(snrV1.substring(1));
                    }
                } catch (Exception e) {
                    FileLogger.logDebug(tag, e.getMessage(), appContext);
                }
            } else {
                // RSRP
                try {
                    // At API 28 and below, a value already in SignalStrengthHolder wins. Otherwise
                    // the fixed baseIndex offsets in the space-split text are used.
                    if (signalStrengthHolder.getRsrp() != null) {
                        rsrp = signalStrengthHolder.getRsrp();
                    } else if (signalArray.length > baseIndex + 1) {
                        rsrp = Integer.valueOf(signalArray[baseIndex + 1]);
                    }
                } catch (Exception e) {
                    FileLogger.logErrorAndWrite(tag, "captureLTESignal() Exception " + e.getMessage());
                }
                //RSRQ value
                try {
                    if (signalStrengthHolder.getRsrq() != null) {
                        rsrq = signalStrengthHolder.getRsrq();
                    } else if (signalArray.length > baseIndex + 2) {
                        rsrq = Integer.valueOf(signalArray[baseIndex + 2]);
                    }
                } catch (Exception e) {
                    FileLogger.logErrorAndWrite(tag, "captureLTESignal() Exception " + e.getMessage());
                }
                //SINR_SNR value
                try {
                    if (signalStrengthHolder.getSnr() != null) {
                        sinrSnr = signalStrengthHolder.getSnr();
                    } else if (signalArray.length > baseIndex + 3) {
                        sinrSnr = Integer.valueOf(signalArray[baseIndex + 3]);
                    }
                } catch (Exception e) {
                    FileLogger.logErrorAndWrite(tag, "captureLTESignal() Exception " + e.getMessage());
                }
                //RSSI value
                try {
                    // This block catches only NumberFormatException. Any other failure jumps to
                    // the outer catch and ends the capture with nothing stored.
                    if (signalStrengthHolder.getRssi() != null) {
                        rssi = signalStrengthHolder.getRssi();
                    } else if (signalArray.length > baseIndex) {
                        rssi = Integer.parseInt(signalArray[baseIndex]);
                    }
                } catch (NumberFormatException e) {
                    FileLogger.logErrorAndWrite(tag, "captureLTESignal() NumberFormatException " + e.getMessage());
                }
            }
            FileLogger.logDebug(tag, "captureLTESignal() raw params rsrp: " + rsrp + " rsrq: " + rsrq + " snr: " + sinrSnr + " rawRssi: " + rssi, appContext);
            CellInfo cellInfo = null;
            try {
                // A failed lookup leaves cellInfo null. The CellInfo readers then return null, so
                // every fallback that depends on the cell yields nothing.
                cellInfo = NetworkUtils.getInstance(appContext).getCellInfo("LTE");
            } catch (Exception e) {
                FileLogger.logErrorAndWrite(tag, "" + e.getMessage());
            }
            Double convertDBM = null;
            if (sinrSnr != null) {
                try {
                    // Up to API 29 the raw SNR is in tenths of a dB, so 135 becomes 13.5. Above
                    // API 29 it is used as is.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        Double d = Double.valueOf(sinrSnr);
                        Double dBMSINRI = d * 0.1;
                        String formatted = String.format(Locale.US, "%.4f", dBMSINRI);
                        convertDBM = Double.valueOf(formatted);
                    } else {
                        convertDBM = Double.valueOf(sinrSnr);
                    }
                } catch (Exception e) {
                    FileLogger.logErrorAndWrite(tag, "" + e.getMessage());
                }
            }
            // This check comes before the fallback methods, so a capture blocked here does not
            // update lastRsrp, lastRsrq, lastSinr or previousRsrp.
            if (capturing) {
                return;
            }
            // The RSRP and RSRQ results are computed first because setRssiByVariousTechnique uses
            // them for its computed fallback.
            rsrp = setRsrpByVariousTechnique(rsrp, cellInfo);
            rsrq = setRsrqByVariousTechnique(rsrq, cellInfo);
            Integer finalRssi = setRssiByVariousTechnique(rssi, cellInfo, rsrp, rsrq);
            convertDBM = setSinrByVariousTechnique(convertDBM, cellInfo);
            FileLogger.logDebug(tag, "captureLTESignal() final params rsrp: " + rsrp + " rsrq: " + rsrq + " sinr: " + convertDBM + " rssi: " + finalRssi, appContext);
            FileLogger.logDebug(tag, "captureLTESignal() previousRSRP: " + previousRsrp, appContext);
            // Must run before setLteParameters, because that method replaces previousRsrp with the
            // new RSRP and the comparison would then be lost.
            if ((checkRSRPCrossOver && isRsrpThresholdCrossed(rsrp, capturing))) {
                capturing = true;
                setLteParameters(signalParameters, rsrp, rsrq, finalRssi, convertDBM);
                finishCapture(signalParameters);
                FileLogger.logDebug(tag, "RSRP Threshold: raw params rsrp: " + rsrp + " rsrq: " + rsrq + " snr: " + sinrSnr + " rawRssi: " + rssi, appContext);
                // Cleared after finishCapture returns. If an exception is thrown between setting
                // and clearing it, the outer catch leaves it true and later LTE captures stop at
                // the early return.
                capturing = false;
                return;
            }
            // Normal path, taken when there is no crossing or crossing detection is off.
            setLteParameters(signalParameters, rsrp, rsrq, finalRssi, convertDBM);
        } catch (Exception e) {
            FileLogger.logInfo(tag, "captureLTESignal() Exception: " + e.getMessage());
        } catch (Error e) {
            FileLogger.logInfo(tag, "captureLTESignal() Error: " + e.getMessage());
        }
    }

    /**
     * Reads RSRP from the third space-separated token ("key=value") of the LTE cell signal
     * strength text. Values in -140..-44 are accepted, and positive values get two rescue
     * attempts.
     */
    @SuppressLint("NewApi")
    public final Integer getRsrpLte(CellInfo cellInfo) {
        try {
            if (cellInfo != null && cellInfo instanceof CellInfoLte) {
                Integer rsrp = Integer.parseInt(((CellInfoLte) cellInfo).getCellSignalStrength()
                        .toString().split(" ")[2].split("=")[1]);
                if (rsrp >= -140 && rsrp <= -44) {
                    return rsrp;
                } else if (rsrp > 0) {
                    Integer attemptOne = -1 * rsrp;
                    if (attemptOne >= -140 && attemptOne <= -44) {
                        return attemptOne;
                    } else {
                        Integer attemptTwo = (-1 * rsrp) / 10;
                        if (attemptTwo >= -140 && attemptTwo <= -44) {
                            return attemptTwo;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d(tag, "getRsrpByCellSignalStrengthLte() Exception: " + e.getMessage());
        } catch (Error e) {
            Log.d(tag, "getRsrpByCellSignalStrengthLte() Error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads RSRQ from the fourth space-separated token of the LTE cell signal strength text and
     * accepts only -20..-3. Anything else, or a parse failure, gives null.
     */
    @SuppressLint("NewApi")
    public final Integer getRsrqLte(CellInfo cellInfo) {
        try {
            if (cellInfo != null && cellInfo instanceof CellInfoLte) {
                Integer rsrq = Integer.parseInt(((CellInfoLte) cellInfo).getCellSignalStrength()
                        .toString().split(" ")[3].split("=")[1]);
                if (rsrq != null && rsrq >= -20 && rsrq <= -3) {
                    return rsrq;
                }
            }
        } catch (Exception e) {
            Log.d(tag, "getRsrqByCellSignalStrengthLte() Exception: " + e.getMessage());
        } catch (Error e) {
            Log.d(tag, "getRsrqByCellSignalStrengthLte() Error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads RSSI from the second space-separated token of the LTE cell signal strength text.
     */
    @SuppressLint("NewApi")
    public final Integer getRssiLte(CellInfo cellInfo) {
        try {
            if (cellInfo != null && cellInfo instanceof CellInfoLte) {
                // From API 29 the text gives the RSSI in dBm, taken as it is. Below that it gives
                // the ASU: dBm = 2*ASU - 113, so ASU 31 gives -51.
                Integer rssi = Integer.parseInt(((CellInfoLte) cellInfo).getCellSignalStrength()
                        .toString().split(" ")[1].split("=")[1]);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    rssi = rssi * 2 - 113;

                // Rejects the UNAVAILABLE marker, -113 (ASU 0 after conversion) and 85 (ASU 99
                // after conversion).
                if (rssi != CellInfo.UNAVAILABLE && rssi != -113 && rssi != 85) {
                    return rssi;
                }
            }
        } catch (Exception e) {
            Log.d(tag, "getRssiByCellSignalStrengthLte() Exception: " + e.getMessage());
        } catch (Error e) {
            Log.d(tag, "getRssiByCellSignalStrengthLte() Error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads SINR from the fifth space-separated token of the LTE cell signal strength text and
     * accepts -20..30 dB.
     */
    @SuppressLint("NewApi")
    public final Double getSinrLte(CellInfo cellInfo) {
        try {
            if (cellInfo != null && cellInfo instanceof CellInfoLte) {
                Double sinr = Double.parseDouble(((CellInfoLte) cellInfo).getCellSignalStrength()
                        .toString().split(" ")[4].split("=")[1]);
                sinr = sinr * 1.0d;
                // Rounds to four decimals through a US-locale string, so the decimal point parses
                // back regardless of the device locale.
                String formatted = String.format(Locale.US, "%.4f", sinr);
                sinr = Double.valueOf(formatted);

                if (sinr != null && sinr >= -20 && sinr <= 30) {
                    return sinr;
                }
            }
        } catch (Exception e) {
            Log.d(tag, "getSinrByCellSignalStrengthLte() Exception: " + e.getMessage());
        } catch (Error e) {
            Log.d(tag, "getSinrByCellSignalStrengthLte() Error: " + e.getMessage());
        }
        return null;
    }

    /**
     * True only for the data SIM when not already capturing and both RSRPs are known, with the
     * previous above -110 and the new at or below it. For example, -108 followed by -112 returns
     * true, while -112 followed by -115 returns false.
     */
    public final boolean isRsrpThresholdCrossed(Integer rsrp, boolean capturing) {
        return (isDataSim && !capturing && rsrp != null && previousRsrp != null
                && rsrp <= -110 && previousRsrp > -110);
    }

    /**
     * Synchronized, so calls on the shared instance run one at a time. It sets isDataSim and the
     * networkType field before any capture method reads them.
     */
    public synchronized void parseSignalData(SignalParameters signalParameters, SignalStrength signalStrength,
                                              SimType simType, String networkType, boolean checkRSRPCrossOver) {
        FileLogger.logDebug(tag, "parseSignalData() SIM_TYPE: " + simType, appContext);
        setSimType(simType);
        this.networkType = networkType;
        SignalStrengthHolder signalStrengthHolder = new SignalStrengthHolder();
        FileLogger.logDebug(tag, "parseSignalData networkType: " + networkType, appContext);
        // networkType must not be null: equalsIgnoreCase is called on it here, before any of the
        // later null checks.
        if (networkType.equalsIgnoreCase("NR")) {
            FileLogger.logDebug(tag, "network 5G parse signal", appContext);
        } else {
            // The holder is filled from SignalStrengthHelper only below API 28 and only for non-NR
            // types. Otherwise captureLteSignal gets an empty holder.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                signalStrengthHolder = SignalStrengthHelper.getInstance(appContext).getSignalStrengthHolder(signalStrength);
            }
        }
        FileLogger.logDebug(tag, "SignalStrength -> " + signalStrength.toString(), appContext);
        // From API 29, NR goes to the NR path, and "NR NSA" and "LTE" both take the LTE path using
        // the comma-split text. At API 28 and below only LTE, 2G and 3G are handled.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            FileLogger.logDebug(tag, "inside if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)", appContext);
            String[] pSplit = signalStrength.toString().split(",");
            if (this.networkType != null && this.networkType.equalsIgnoreCase("NR")) {
                capture5GSignal(signalParameters,signalStrengthHolder,signalStrength);
            } else if (this.networkType != null && this.networkType.equalsIgnoreCase("NR NSA")) {
                // Needs at least six comma fields. The fifth field (index 4) is split on spaces
                // and passed on as the LTE array.
                if (pSplit.length > 5) {
                    String[] pSplitLTE2 = pSplit[4].split(" ");
                    captureLteSignal(signalParameters,pSplitLTE2,signalStrengthHolder, checkRSRPCrossOver);
                }
            } else if (this.networkType != null && this.networkType.equalsIgnoreCase("LTE")) {
                if (pSplit.length > 5) {
                    String[] pSplitLTE2 = pSplit[4].split(" ");
                    captureLteSignal(signalParameters,pSplitLTE2,signalStrengthHolder, checkRSRPCrossOver);
                }
            } else if ("2G".equalsIgnoreCase(networkType)) {
                capture2GSignal(signalParameters, signalStrength);
            } else if ("3G".equalsIgnoreCase(networkType)) {
                capture3GSignal(signalParameters, signalStrength, pSplit);
            }

        } else {
            FileLogger.logDebug(tag, "inside if (Build.VERSION.SDK_INT)" + signalStrength.toString(), appContext);
            // Older releases give a space-separated signal text, which the LTE and 3G paths index
            // with baseIndex.
            String[] signalArray = signalStrength.toString().split(" ");
            if ("LTE".equalsIgnoreCase(networkType)) {
                captureLteSignal(signalParameters,signalArray,signalStrengthHolder, checkRSRPCrossOver);
            } else if ("2G".equalsIgnoreCase(networkType)) {
                capture2GSignal(signalParameters, signalStrength);
            } else if ("3G".equalsIgnoreCase(networkType)) {
                capture3GSignal(signalParameters, signalStrength, signalArray);
            }
        }

    }

    /**
     * Stores NR values using wider ranges than LTE: RSRP -156..-31, RSRQ -43..20, RSSI -120..-20
     * and SINR -23..40. An accepted RSRP also becomes previousRsrp.
     */
    public final void set5GParameters(Integer rsrp, Integer rsrq, Integer sinr, Integer rssi, SignalParameters signalParameters) {
        try {
            FileLogger.logDebug(tag, "inside set5G parameter rsrp " + rsrp + " rsrq " + rsrq + " sinr " + sinr,appContext);
            if (rsrp != null && (rsrp >= -156 && rsrp <= -31)) {
                previousRsrp = rsrp;
                if (isDataSim)
                    signalParameters.setDataRsrp(rsrp);
                else
                    signalParameters.setVoiceRsrp(rsrp);
            }
            if (rsrq != null && (rsrq >= -43 && rsrq <= 20)) {
                if (isDataSim)
                    signalParameters.setDataRsrq(rsrq);
                else
                    signalParameters.setVoiceRsrq(rsrq);
            }

            if (rssi != null && (rssi >= -120 && rssi <= -20)) {
                if (isDataSim)
                    signalParameters.setDataRssi(rssi);
                else
                    signalParameters.setVoiceRssi(rssi);
            }

            if (sinr != null && (sinr >= -23 && sinr <= 40)) {
                if (sinr == -0.0) {
                    sinr = 0;
                }
                if (isDataSim)
                    signalParameters.setDataSinr((double) sinr);
                else
                    signalParameters.setVoiceSinr((double) sinr);
            } else {
                // Get the Sinr from CellSignalStrengthNr
                try {
                    // Used only when the reported SINR is null or outside -23..40. The NR cell's
                    // SINR is stored only when it lies in -23..40. A null cell info throws on toString
                    // and leaves SINR unset.
                    CellInfo nrCellInfo = NetworkUtils.getInstance(appContext).getCellInfo("NR");
                    FileLogger.logDebug(tag, nrCellInfo.toString() + " ",appContext);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && nrCellInfo instanceof CellInfoNr) {
                        CellSignalStrengthNr nrSignalStrengthWrapper = (CellSignalStrengthNr) ((CellInfoNr) nrCellInfo).getCellSignalStrength();
                        int nrSinr = nrSignalStrengthWrapper.getSsSinr();
                        if (nrSinr >= -23 && nrSinr <= 40) {
                            if (isDataSim)
                                signalParameters.setDataSinr((double) nrSinr);
                            else
                                signalParameters.setVoiceSinr((double) nrSinr);
                        }
                    }
                } catch (Exception ex) {
                    FileLogger.logErrorAndWrite(tag, "" + ex.getMessage());
                }
            }
        } catch (Exception e) {
            FileLogger.logDebug(tag, "set5GParameters() Exception: " + e.getMessage(), appContext);
        } catch (Error e) {
            FileLogger.logDebug(tag, "set5GParameters() Error: " + e.getMessage(), appContext);
        }

    }
    /**
     * Stores LTE values only when each is within its range: RSRP -140..-44, RSRQ -20..-3, RSSI
     * -120..-20 (85 excluded) and SINR -20..30. Out-of-range or null values leave the previous
     * stored value in place.
     */
    public final void setLteParameters(SignalParameters signalParameters, Integer rsrp, Integer rsrq, Integer rssi, Double sinr) {
        try {
            if (rsrp != null && (rsrp >= -140 && rsrp <= -44)) {
                // The caller's crossing check has already used the old previousRsrp, and this
                // replaces it for the next reading.
                previousRsrp = rsrp;
                if (isDataSim)
                    signalParameters.setDataRsrp(rsrp);
                else
                    signalParameters.setVoiceRsrp(rsrp);
            }
            if (rsrq != null && (rsrq >= -20 && rsrq <= -3)) {
                if (isDataSim)
                    signalParameters.setDataRsrq(rsrq);
                else
                    signalParameters.setVoiceRsrq(rsrq);
            }

            if (rssi != null && (rssi >= -120 && rssi <= -20) && (rssi != 85)) {
                if (isDataSim)
                    signalParameters.setDataRssi(rssi);
                else
                    signalParameters.setVoiceRssi(rssi);
            }

            if (sinr != null && (sinr >= -20 && sinr <= 30)) {
                // -0.0 == 0.0 is true, so any zero SINR is stored as positive 0.0.
                if (sinr == -0.0d) {
                    sinr = 0d;
                }
                if (isDataSim)
                    signalParameters.setDataSinr(sinr);
                else
                    signalParameters.setVoiceSinr(sinr);
            }
        } catch (Exception e) {
            Log.d(tag, "setLTEParameters() Exception: " + e.getMessage());
        } catch (Error e) {
            Log.d(tag, "setLTEParameters() Error: " + e.getMessage());
        }
    }
    /**
     * Returns the reported RSRP when it is in range and differs from lastRsrp, storing it as the
     * new lastRsrp. A missing, out-of-range or repeated value is replaced by the CellInfo reading,
     * or null if that is not usable.
     */
    public final Integer setRsrpByVariousTechnique(Integer rsrp, CellInfo cellInfo) {
        Log.d("RSRP BY", "by signalStrenghtchange():" + rsrp);
        Integer result = null;
        try {
            if (rsrp == null || !(rsrp >= -140 && rsrp <= -44)) {
                rsrp = getRsrpLte(cellInfo);
                if (rsrp == null || !(rsrp >= -140 && rsrp <= -44)) {
                    rsrp = null;
                }
            } else {
                if (lastRsrp == null) {
                    lastRsrp = rsrp;
                } else {
                    // Example: after -95 has been reported, a second -95 is treated as possibly
                    // stale and replaced by getRsrpLte. lastRsrp stays -95, because CellInfo
                    // readings never update it.
                    if (lastRsrp.intValue() != rsrp.intValue()) {
                        lastRsrp = rsrp;
                    } else {

                        rsrp = getRsrpLte(cellInfo);
                        if (rsrp == null || !(rsrp >= -140 && rsrp <= -44)) {
                            rsrp = null;
                        }

                    }
                }
            }
            result = rsrp;

        } catch (Exception ex) {
            Log.d(tag, "setRsrpByVariosTechnique() Exception: " + ex.getMessage());
        } catch (Error e) {
            Log.d(tag, "setRsrpByVariosTechnique() Error: " + e.getMessage());
        }
        return result;

    }
    /**
     * Works the same way as the RSRP version with the range -20..-3. A repeated in-range RSRQ is
     * swapped for the CellInfo reading, and lastRsrq tracks only reported values.
     */
    public final Integer setRsrqByVariousTechnique(Integer rsrq, CellInfo cellInfo) {
        Integer result = null;
        try {
            if (rsrq == null || !(rsrq >= -20 && rsrq <= -3)) {
                rsrq = getRsrqLte(cellInfo);
                if (rsrq == null || !(rsrq >= -20 && rsrq <= -3)) {
                    rsrq = null;
                }
            } else {
                if (lastRsrq == null) {
                    lastRsrq = rsrq;
                } else {
                    if (lastRsrq.intValue() != rsrq.intValue()) {
                        lastRsrq = rsrq;
                    } else {
                        rsrq = getRsrqLte(cellInfo);
                        Log.d("RSRQ BY", "by getRsrqByCellSignalStrengthLte():" + rsrq);
                        if (rsrq == null || !(rsrq >= -20 && rsrq <= -3)) {
                            rsrq = null;
                        }
                    }
                }
            }
            result = rsrq;
        } catch (Exception ex) {
            Log.d(tag, "setRsrqByVariosTechnique() Exception: " + ex.getMessage());
        } catch (Error e) {
            Log.d(tag, "setRsrqByVariosTechnique() Error: " + e.getMessage());
        }
        return result;
    }

    /**
     * Wraps calculateNrRssi and returns null when it fails.
     */
    public final Integer setNrRssi(Integer rsrp, Integer rsrq) {
        Integer rssi = null;
        try {

            rssi = calculateNrRssi(rsrp, rsrq);
        } catch (Exception ex) {
            Log.d(tag, "setRssiByVariosTechnique() Exception: " + ex.getMessage());
        } catch (Error e) {
            Log.d(tag, "setRssiByVariosTechnique() Error: " + e.getMessage());
        }
        return rssi;
    }

    /**
     * Tries three sources in order: the reported RSSI, the CellInfo reading, then the value
     * computed from RSRP, RSRQ and the band. Each must be in -120..-20 and not 85, and null is
     * returned if none is. Unlike RSRP, RSRQ and SINR, no repeated value is tracked.
     */
    public final Integer setRssiByVariousTechnique(Integer rssi, CellInfo cellInfo, Integer rsrp, Integer rsrq) {
        Integer result = null;
        try {
            if (rssi == null || !(rssi >= -120 && rssi <= -20) || rssi == 85) {
                rssi = getRssiLte(cellInfo);
                if (rssi == null || !(rssi >= -120 && rssi <= -20) || rssi == 85) {
                    rssi = calculateRssiLte(rsrp, rsrq, cellInfo);
                    if (rssi == null || !(rssi >= -120 && rssi <= -20) || rssi == 85) {
                        rssi = null;
                    }
                }
            }
            result = rssi;
        } catch (Exception ex) {
            Log.d(tag, "setRssiByVariosTechnique() Exception: " + ex.getMessage());
        } catch (Error e) {
            Log.d(tag, "setRssiByVariosTechnique() Error: " + e.getMessage());
        }
        return result;
    }
    /**
     * Enum values other than DATA_SIM and VOICE_SIM leave isDataSim as it was. A null simType
     * throws out of the switch, and nothing catches it in parseSignalData.
     */
    public final void setSimType(SimType simType) {
        switch (simType) {
            case DATA_SIM:
                isDataSim = true;
                break;
            case VOICE_SIM:
                isDataSim = false;
                break;
        }
    }


    /**
     * Uses the range -20..30. A missing or out-of-range reported SINR is replaced by the CellInfo
     * reading. A new in-range value is kept and stored in lastSinr, while a repeated one is
     * handled as described below.
     */
    public final Double setSinrByVariousTechnique(Double sinr, CellInfo cellInfo) {
        Log.d("SINR BY", "by singalStrenghChange():" + sinr);
        Double result = null;
        try {

            if (sinr == null || !(sinr >= -20 && sinr <= 30)) {
                sinr = getSinrLte(cellInfo);
                if (sinr == null || !(sinr >= -20 && sinr <= 30)) {
                    sinr = null;
                }
            } else {
                if (lastSinr == null) {
                    lastSinr = sinr;
                } else {
                    if (lastSinr.doubleValue() != sinr.doubleValue()) {
                        lastSinr = sinr;
                    } else {
                        // Keep the reported value unless the cell's own reading is usable and non-zero
                        result = sinr;
                        Double cellSinr = getSinrLte(cellInfo);
                        if (cellSinr != null && cellSinr >= -20 && cellSinr <= 30 && cellSinr != 0.0) {
                            sinr = cellSinr;
                        }
                    }
                }
            }
            result = sinr;

        } catch (Exception ex) {
            Log.d(tag, "setSinrByVariosTechnique() Exception: " + ex.getMessage());
        } catch (Error e) {
            Log.d(tag, "setSinrByVariosTechnique() Error: " + e.getMessage());
        }
        return result;

    }

    /**
     * Called from captureLteSignal on an RSRP threshold crossing, after setLteParameters has
     * stored that reading and while capturing is true.
     */
    public final void finishCapture(SignalParameters signalParameters) {
    }

}
