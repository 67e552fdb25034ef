/*
 * Collects LTE signal readings (RSRP, RSRQ, RSSI, SINR) from telephony signal-strength callbacks
 * and passes them on to registered observers. A singleton registers one SignalStateListener. Each
 * callback builds a fresh SignalParameters, and parseLteValues pulls raw values from the
 * SignalStrength text or a helper holder. The update methods then check each value and fall back
 * to the LTE CellInfo text when a value is missing, out of range or unchanged. The filled object
 * is cloned into lastSignalParameters, and observers receive it through getSignalParameters, which
 * fills gaps from the static last-seen values.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvcommonutil.bean.SignalStrengthHolder;
import com.welvador.nvengineer.iptool.activity.AdHocTestActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

public class CellSignalMonitor {

    public static final String TAG = CellSignalMonitor.class.getSimpleName();

    /**
     * Cleared by stopListening, so the next getInstance builds a new monitor and registers a new
     * listener.
     */
    public static CellSignalMonitor instance = null;
    public Context context;
    public String networkType;
    public SignalParameters signalParameters = null;
    public SignalParameters lastSignalParameters = null;
    public int signalCount = 0;

    /**
     * Last accepted RSRP and RSRQ are static, so they outlive the instance; the update methods use
     * them to spot repeated values, and getSignalParameters and calculatePathLoss use them to fill
     * nulls.
     */
    public static Integer lastRsrp, lastRsrq, lastRssi;
    public static Double lastSinr;
    public TelephonyManager telephonyManager = null;
    public SignalStateListener phoneListener = null;
    public SignalStateListener subIdListener = null;

    public ArrayList<Integer> rsrpList = null;
    public ArrayList<Integer> rsrqList = null;
    public ArrayList<Integer> rssiList = null;
    public ArrayList<Double> sinrList = null;

    /**
     * Each observer here receives getSignalParameters() in notifyObservers after every processed
     * callback.
     */
    public Vector<SignalObserver> Listofobserver = new Vector<SignalObserver>();
    public boolean start = true;

    /**
     * Base index into the space-split SignalStrength text used on API 28 and lower: RSSI is at
     * this index and RSRP, RSRQ and SNR are at the next three. It is replaced from AppUtils
     * whenever the singleton is created.
     */
    public static int indexStrenth = 8;
    public Integer rssiByTA = null;

    /**
     * Lazily creates the singleton; the signal index is read before construction, and a context
     * passed to a later call is ignored while an instance exists.
     */
    public static CellSignalMonitor getInstance(Context context) {

        if (instance == null) {
            indexStrenth = AppUtils.getInstance(context).getSignalIndex();
            AppLogger.log(TAG, "indexSignalStrength :- " + indexStrenth);
            instance = new CellSignalMonitor(context);
        }
        return instance;

    }

    /**
     * Only one of the two listeners is registered: subIdListener when dual SIM is flagged in the
     * "DualSim" preferences, the device runs API 22 or later and a subscription id exists,
     * otherwise phoneListener.
     */
    public CellSignalMonitor(Context context) {
        this.context = context;
        phoneListener = new SignalStateListener();
        subIdListener = new SignalStateListener(NetworkParamHelper.getInstance(this.context).getSubscriptionId());
        if (telephonyManager == null) {
            sinrList = new ArrayList<>();
            rsrpList = new ArrayList<>();
            rsrqList = new ArrayList<>();
            rssiList = new ArrayList<>();
            telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            boolean isDualSim = context.getSharedPreferences("DualSim", context.MODE_PRIVATE)
                    .getBoolean("keyIsDualSim", false);
            if (isDualSim == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (NetworkParamHelper.getInstance(this.context).getSubscriptionId() != null) {
                    telephonyManager.listen(subIdListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                } else {
                    telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                }
            } else {
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        }
    }

    // Path loss from RSRQ, RSRP and the selected band's reference-signal factor
    public Integer calculatePathLoss(Integer rsrpByCellSignalStrength, Integer rsrqByCellSignalStrength) {
        Integer pathloss = null;
        double krs;
        String band = AdHocTestActivity.selectedBand;
        Integer rsrp = null, rsrq = null;


        // Null inputs fall back to the static last values, so a result is still possible when the
        // current reading lacks RSRP or RSRQ.
        if (rsrpByCellSignalStrength == null) {
            rsrpByCellSignalStrength = lastRsrp;
        }
        if (rsrqByCellSignalStrength == null) {
            rsrqByCellSignalStrength = lastRsrq;
        }

        rsrp = rsrpByCellSignalStrength;
        rsrq = rsrqByCellSignalStrength;

        // A band other than 850, 1800 or 2300, or no selected band, leaves pathloss null.
        if (band != null && rsrp != null && rsrq != null) {


            // The bands differ only in Krs; 10·log10(Krs) is about 16.99, 13.98 and 20 for 850,
            // 1800 and 2300.
            if (band.equalsIgnoreCase("850")) {
                //calculate Krs
                krs = 50;

                double temp = Math.log10(krs) * 10;
                double nfactor = rsrq - temp;
                pathloss = (int) (nfactor - rsrp);

            } else if (band.equalsIgnoreCase("1800")) {
                //calculate Krs
                krs = 25;

                double temp = Math.log10(krs) * 10;
                double nfactor = rsrq - temp;
                pathloss = (int) (nfactor - rsrp);

            } else if (band.equalsIgnoreCase("2300")) {
                //calculate Krs
                krs = 100;

                double temp = Math.log10(krs) * 10;
                double nfactor = rsrq - temp;
                pathloss = (int) (nfactor - rsrp);
            }

            // The result is -(int)(rsrq - 10·log10(Krs) - rsrp); for band 1800 with RSRQ -10 and
            // RSRP -95 this is -10 - 13.98 + 95 = 71.02, truncated to 71 and negated to -71.
            if (pathloss != null) {
                pathloss = pathloss * -1;
            }

        }

        return pathloss;
    }


    /**
     * Clears the singleton at once but unregisters both listeners with LISTEN_NONE on a new
     * thread, so unregistration completes after this method returns.
     */
    public void stopListening() {
        instance = null;
        new Thread(new Runnable() {
            public void run() {
                AppLogger.log(TAG, "inside cancelListener");
                if (telephonyManager != null && phoneListener != null) {
                    if (phoneListener != null) {
                        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                    }
                    if (subIdListener != null) {
                        telephonyManager.listen(subIdListener, PhoneStateListener.LISTEN_NONE);
                    }
                }
            }
        }).start();
    }

    /**
     * Extracts RSRP, RSSI, RSRQ and SNR, turns SNR into SINR, then passes each value to its update
     * method together with the LTE CellInfo from NetworkUtils. Any exception or Error not caught
     * inside ends the method silently, and then none of the update methods run for this callback.
     */
    public final void parseLteValues(String[] parts, SignalStrengthHolder signalStrengthHolder) {
        Integer rsrp = null, rssi = null, rsrq = null, snr = null;
        Double sinr = null;
        CellInfo cell = null;
        try {
            // On API 29 and later, parts holds the space-split tokens of the LTE segment, and
            // tokens 1 to 4 give RSSI, RSRP, RSRQ and SNR as the text from '=' onward. A token
            // without '=' makes indexOf return -1 and substring throw, and the outer catch absorbs
            // that.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                String RSRP_Temp = parts[2].substring(parts[2].indexOf("="));
                AppLogger.log(TAG, "RSRP: " + RSRP_Temp);
                String RSSI_Temp = parts[1].substring(parts[1].indexOf("="));
                AppLogger.log(TAG, "RSSI: " + RSSI_Temp);
                String RSRQ_Temp = parts[3].substring(parts[3].indexOf("="));
                AppLogger.log(TAG, "RSRQ: " + RSRQ_Temp);
                String SNR_Temp = parts[4].substring(parts[4].indexOf("="));
                AppLogger.log(TAG, "SNR: " + SNR_Temp);

                try {
                    if (RSRP_Temp != null) {
                        // substring(1) drops the '=' kept by the earlier substring; a non-numeric
                        // value leaves the variable null.
                        rsrp = Integer.parseInt(RSRP_Temp.substring(1));
                    }
                } catch (Exception e) {
                }

                try {
                    if (RSSI_Temp != null) {
                        rssi = Integer.parseInt(RSSI_Temp.substring(1));
                    }
                } catch (Exception e) {
                }

                try {
                    if (RSRQ_Temp != null) {
                        rsrq = Integer.parseInt(RSRQ_Temp.substring(1));
                    }
                } catch (Exception e) {
                }

                try {
                    if (SNR_Temp != null) {
                        snr = Integer.parseInt(SNR_Temp.substring(1));
                    }
                } catch (Exception e) {
                }

            } else {

                // On API 28 and lower, holder values take priority. Otherwise the tokens at
                // indexStrenth+1, +2, +3 and indexStrenth give RSRP, RSRQ, SNR and RSSI, each
                // guarded by a length check; with the default index 8, RSRP is parts[9].
                try {
                    if (signalStrengthHolder.getRsrp() != null) {
                        rsrp = signalStrengthHolder.getRsrp();
                    } else {

                        if (parts.length > indexStrenth + 1) {
                            rsrp = Integer.parseInt(parts[indexStrenth + 1]);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "captureLTESignal() Exception " + e.getMessage());
                }

                try {
                    if (signalStrengthHolder.getRsrq() != null) {
                        rsrq = signalStrengthHolder.getRsrq();
                    } else {

                        if (parts.length > indexStrenth + 2) {
                            rsrq = Integer.parseInt(parts[indexStrenth + 2]);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "captureLTESignal() Exception " + e.getMessage());
                }

                try {
                    if (signalStrengthHolder.getSnr() != null) {
                        snr = signalStrengthHolder.getSnr();
                    } else {
                        if (parts.length > indexStrenth + 3) {
                            snr = Integer.parseInt(parts[indexStrenth + 3]);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "captureLTESignal() Exception " + e.getMessage());
                }

                // Only NumberFormatException is caught here, so any other failure in this block
                // reaches the outer catch and skips all updates.
                try {
                    if (signalStrengthHolder.getRssi() != null) {
                        rssi = signalStrengthHolder.getRssi();
                    } else {

                        if (parts.length > indexStrenth) {
                            rssi = Integer.parseInt(parts[indexStrenth]);
                        }
                    }
                } catch (NumberFormatException e) {
                    Log.e(TAG, "captureLTESignal() NumberFormatException " + e.getMessage());
                }
            }

            try {
                // If the lookup fails, cell stays null, and each getXFromCell method then returns
                // null, so the fallbacks store nothing.
                cell = NetworkUtils.getInstance(context).getCellInfo("LTE");
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }

            try {
                // SNR is scaled by 0.1, so 125 becomes 12.5. Locale.US keeps '.' as the decimal
                // separator so Double.valueOf can parse the four-decimal string back.
                if (snr != null) {
                    sinr = Double.valueOf(String.format(
                            Locale.US,
                            "%.4f", snr * 0.1));
                }
            } catch (Exception e) {

            }

            // Order matters: updateRssi reads the RSRP and RSRQ just written to signalParameters
            // to compute path loss.
            updateRsrp(rsrp, cell);
            updateRsrq(rsrq, cell);
            updateRssi(rssi, cell);
            updateSinr(sinr, cell);

        } catch (Exception | Error e) {

        }
    }

    /**
     * Reads the third space-separated token of the CellSignalStrengthLte text after '='. A value
     * in [-140, -44] is returned as is. A positive value is negated and, if still out of range,
     * divided by 10, so 950 becomes -950 and then -95. A negative out-of-range value gives null,
     * and parse or index failures throw to the caller.
     */
    public Integer getRsrpFromCell(CellInfo cell) {
        Integer rsrp = null;
        String[] RsrpArr = null;
        String[] RsrpArr_i = null;
        if (cell != null && cell instanceof CellInfoLte) {
            CellInfoLte cellInfoLte = (CellInfoLte) cell;

            CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
            RsrpArr = cellSignalStrengthLte.toString().split(" ");
            RsrpArr_i = RsrpArr[2].split("=");

            rsrp = Integer.parseInt(RsrpArr_i[1]);
            if (rsrp != null && rsrp >= -140 && rsrp <= -44) {
                return rsrp;
            } else if (rsrp > 0) {
                rsrp = -rsrp;
                if (rsrp != null && rsrp >= -140 && rsrp <= -44) {
                    return rsrp;
                } else {
                    rsrp = rsrp / 10;
                    if (rsrp != null && rsrp >= -140 && rsrp <= -44) {
                        return rsrp;
                    }
                }
            }

        }
        return null;
    }

    /**
     * Same token scheme using the fourth token; only values in [-20, -3] are returned, otherwise
     * null, and parse or index failures throw to the caller.
     */
    public Integer getRsrqFromCell(CellInfo cell) {
        Integer rsrq = null;
        String[] RsrpArr = null;
        String[] RsrpArr_i = null;

        if (cell != null && cell instanceof CellInfoLte) {
            CellInfoLte cellInfoLte = (CellInfoLte) cell;

            CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
            RsrpArr = cellSignalStrengthLte.toString().split(" ");
            RsrpArr_i = RsrpArr[3].split("=");

            rsrq = Integer.parseInt(RsrpArr_i[1]);
            if (rsrq != null && rsrq >= -20 && rsrq <= -3) {
                return rsrq;
            }


        }
        return null;
    }

    /**
     * Takes the second token's value and converts it with 2·x − 113, so 20 gives -73.
     * Integer.MAX_VALUE is skipped, and a result of -113 (raw 0) or 85 gives null.
     */
    public Integer getRssiFromCell(CellInfo cell) {
        Integer rssi = null;
        String[] RsrpArr = null;
        String[] RsrpArr_i = null;

        if (cell != null && cell instanceof CellInfoLte) {
            CellInfoLte cellInfoLte = (CellInfoLte) cell;
            CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
            RsrpArr = cellSignalStrengthLte.toString().split(" ");
            RsrpArr_i = RsrpArr[1].split("=");
            rssi = Integer.parseInt(RsrpArr_i[1]);

            if (rssi != null && rssi != Integer.MAX_VALUE) {
                rssi = (2 * rssi) - 113;
                if (rssi != null && rssi != Integer.MAX_VALUE && rssi != -113 && rssi != 85)
                {
                    return rssi;
                }
            }

        }
        return null;
    }

    /**
     * Fills each null field of the last snapshot from the static last values, so a repeated
     * reading that the update methods did not rewrite still reaches observers. Modifies
     * lastSignalParameters in place and returns null before the first callback.
     */
    public SignalParameters getSignalParameters() {

        if (lastSignalParameters != null) {
            if (lastSignalParameters.getRsrp() == null) {
                lastSignalParameters.setRsrp(lastRsrp);
            }
            if (lastSignalParameters.getRsrq() == null) {
                lastSignalParameters.setRsrq(lastRsrq);
            }
            if (lastSignalParameters.getSinr() == null) {
                lastSignalParameters.setSinr(lastSinr);
            }
            if (lastSignalParameters.getRssi() == null) {
                lastSignalParameters.setRssi(lastRssi);
            }
        }
        return lastSignalParameters;
    }

    /**
     * Parses the fifth token as a double rounded to four decimals and returns only values in [-20,
     * 30]. It catches every Exception and Error and returns null.
     */
    public Double getSinrFromCell(CellInfo cell) {
        try {
            Double sinr = null;
            String[] sinrArr = null;
            String[] sinrArr_i = null;

            if (cell != null && cell instanceof CellInfoLte) {
                CellInfoLte cellInfoLte = (CellInfoLte) cell;
                CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
                String signalStrength = cellSignalStrengthLte.toString();
                sinrArr = signalStrength.split(" ");
                sinrArr_i = sinrArr[4].split("=");
                sinr = Double.parseDouble(sinrArr_i[1]);
                sinr = Double.valueOf(String.format(Locale.US, "%.4f", sinr * 1.0));
                if (sinr != null && sinr >= -20.0 && sinr <= 30.0) {
                    return sinr;
                }
            }

        } catch (Exception e) {
            Log.d(TAG, "getSinrByCellSignalStrengthLte() Exception: " + e.getMessage());
        } catch (Error e) {
            Log.d(TAG, "getSinrByCellSignalStrengthLte() Error: " + e.getMessage());
        }
        return null;
    }

    /**
     * getSignalParameters runs once per observer, and each observer gets the same
     * lastSignalParameters object. An exception from one observer ends the loop, so later
     * observers miss this update.
     */
    public void notifyObservers() {
        try {
            for (Enumeration<SignalObserver> e = Listofobserver
                    .elements(); e.hasMoreElements(); ) {

                SignalObserver observer = e.nextElement();
                observer.onSignalUpdate(getSignalParameters());

            }
        } catch (Exception e) {
            e.toString();

            System.out.println(e.toString());
        }
    }

    /**
     * An in-range value that is the first one or differs from lastRsrp is stored in both lastRsrp
     * and signalParameters. An unchanged or invalid value is replaced by an in-range CellInfo
     * reading; otherwise the field stays null for getSignalParameters to fill. Example: with
     * lastRsrp -95, a new -95 leaves lastRsrp alone and the cell reading is used.
     */
    public final void updateRsrp(Integer rsrp, CellInfo cell) {
        if (rsrp != null && rsrp >= -140 && rsrp <= -44) {
            if (lastRsrp == null) {
                lastRsrp = rsrp;
                signalParameters.setRsrp(rsrp);
            } else if (lastRsrp.intValue() != rsrp.intValue()) {
                lastRsrp = rsrp;
                signalParameters.setRsrp(rsrp);
            } else {
                Integer Rsrp = getRsrpFromCell(cell);
                if (Rsrp != null && Rsrp >= -140 && Rsrp <= -44) {
                    signalParameters.setRsrp(Rsrp);
                }
            }
        } else {
            Integer Rsrp = getRsrpFromCell(cell);
            if (Rsrp != null && Rsrp >= -140 && Rsrp <= -44) {
                signalParameters.setRsrp(Rsrp);
            }
        }
    }

    /**
     * Same rules as updateRsrp, with range [-20, -3], lastRsrq and getRsrqFromCell.
     */
    public final void updateRsrq(Integer rsrq, CellInfo cell) {
        if (rsrq != null && rsrq >= -20 && rsrq <= -3) {
            if (lastRsrq == null) {
                lastRsrq = rsrq;
                signalParameters.setRsrq(rsrq);
            } else if (lastRsrq.intValue() != rsrq.intValue()) {
                lastRsrq = rsrq;
                signalParameters.setRsrq(rsrq);
            } else {
                Integer Rsrq = getRsrqFromCell(cell);
                Log.d("RSRQ BY", "by getRsrqByCellSignalStrengthLte():" + Rsrq);
                if (Rsrq != null && Rsrq >= -20 && Rsrq <= -3) {
                    signalParameters.setRsrq(Rsrq);
                }
            }
        } else {
            Integer Rsrq = getRsrqFromCell(cell);
            if (Rsrq != null && Rsrq >= -20 && Rsrq <= -3) {
                signalParameters.setRsrq(Rsrq);
            }
        }
    }

    /**
     * Tries three sources in turn and stores the first one in [-120, -20] that is not 85: the path
     * loss from calculatePathLoss, then the raw value converted with 2·x − 113, then
     * getRssiFromCell. With band 1800, RSRP -95 and RSRQ -10, the path loss -71 is stored.
     */
    public final void updateRssi(Integer rssiFromCellLte, CellInfo cell) {

        Integer rssi;
        Integer rsrpByCellSignalStrengthLte = signalParameters.getRsrp();
        Integer rsrqByCellSignalStrengthLte = signalParameters.getRsrq();
        rssi = calculatePathLoss(rsrpByCellSignalStrengthLte, rsrqByCellSignalStrengthLte);

        if (rssi != null && rssi >= -120 && rssi <= -20 && rssi != 85) {
            signalParameters.setRssi(rssi);
        } else {
            // Integer.MAX_VALUE is left unconverted and then fails the range check.
            if (rssiFromCellLte != null && rssiFromCellLte != Integer.MAX_VALUE) {
                rssiFromCellLte = (2 * rssiFromCellLte) - 113;
            }

            if (rssiFromCellLte != null && rssiFromCellLte >= -120 && rssiFromCellLte <= -20 && rssiFromCellLte != 85)
            {
                signalParameters.setRssi(rssiFromCellLte);
            } else {
                rssiFromCellLte = getRssiFromCell(cell);
                if (rssiFromCellLte != null && rssiFromCellLte >= -120 && rssiFromCellLte <= -20 && rssiFromCellLte != 85)
                {
                    signalParameters.setRssi(rssiFromCellLte);
                }
            }
        }

    }

    /**
     * Same rules as updateRsrp, with range [-20.0, 30.0], lastSinr and getSinrFromCell; repeats
     * are found by exact double comparison of the four-decimal values.
     */
    public final void updateSinr(Double sinrFromCellLte, CellInfo cell) {
        if (sinrFromCellLte != null && sinrFromCellLte >= -20.0 && sinrFromCellLte <= 30.0) {
            if (lastSinr == null) {
                lastSinr = sinrFromCellLte;
                signalParameters.setSinr(sinrFromCellLte);
            } else if (lastSinr.doubleValue() != sinrFromCellLte.doubleValue()) {
                lastSinr = sinrFromCellLte;
                signalParameters.setSinr(sinrFromCellLte);
            } else {
                sinrFromCellLte = getSinrFromCell(cell);
                if (sinrFromCellLte != null && sinrFromCellLte >= -20.0 && sinrFromCellLte <= 30.0) {
                    signalParameters.setSinr(sinrFromCellLte);
                }
            }
        } else {
            sinrFromCellLte = getSinrFromCell(cell);
            if (sinrFromCellLte != null && sinrFromCellLte >= -20.0 && sinrFromCellLte <= 30.0) {
                signalParameters.setSinr(sinrFromCellLte);
            }
        }
    }

    /**
     * An inner class, so its callback reads and writes the enclosing monitor's fields.
     */
    public class SignalStateListener extends PhoneStateListener {
        public Boolean listening = null;
        // Subscription id this listener is bound to, -1 when none
        public int phoneId = -1;
        // PhoneStateListener's hidden mSubId field, set by reflection
        public Field mSubIdField;

        public SignalStateListener() {
        }

        /**
         * Sets the superclass's hidden mSubId field to subId through reflection and records it in
         * phoneId. If reflection fails, the stack trace is printed and phoneId stays -1; a null
         * subId skips all of this.
         */
        public SignalStateListener(Integer subId) {
            if (subId != null) {
                try {
                    Class superClass = this.getClass().getSuperclass();
                    mSubIdField = superClass.getDeclaredField("mSubId");
                    mSubIdField.setAccessible(true);
                    mSubIdField.set(this, subId);
                    phoneId = subId;
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            // Without both the fine location and phone state permissions, the callback does
            // nothing: signalParameters is not replaced and observers are not notified.
            if (WptUtils.getInstance(context)
                    .hasPermissions(context, "android.permission.ACCESS_FINE_LOCATION") &&
                    WptUtils.getInstance(context)
                            .hasPermissions(context, "android.permission.READ_PHONE_STATE")) {
                networkType = NetworkUtils.getInstance(context).getNetworkType()[0];
                // A fresh object is created for each callback; the update methods write into it,
                // so it must exist before parseLteValues runs.
                signalParameters = new SignalParameters();

                // instanceof also rejects a null argument.
                if (signalStrength instanceof SignalStrength) {
                    SignalStrengthHolder signalStrengthHolder = SignalStrengthHelper.getInstance(context)
                            .toHolder(signalStrength);

                    DebugLog.log("NBundle", "signalStrengthHolder: " + signalStrengthHolder.toString(), context);
                    DebugLog.log(TAG, "parseSignalData() signalStrengthHolder: " + signalStrengthHolder.toString(), context);

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        // On API 29 and later, the text is split by commas and the fifth segment,
                        // split by spaces, is parsed; this requires more than five segments.
                        String[] parts = signalStrength.toString().split(",");
                        if (networkType != null &&
                                (networkType.equalsIgnoreCase("LTE")
                                        || networkType.equalsIgnoreCase("NR"))) {
                            if (parts.length > 5) {
                                String[] lteparts = parts[4].split(" ");
                                parseLteValues(lteparts, signalStrengthHolder);
                            }
                        } else if ("2G".equalsIgnoreCase(networkType)) {
                            // 2G signal is not parsed
                        } else if ("3G".equalsIgnoreCase(networkType)) {
                            // 3G signal is not parsed
                        }
                    } else {
                        // On API 28 and lower, the whole text is split by spaces and indexed from
                        // indexStrenth.
                        String[] parts = signalStrength.toString().split(" ");
                        if ("LTE".equalsIgnoreCase(networkType) || "NR".equalsIgnoreCase(networkType)) {
                            parseLteValues(parts, signalStrengthHolder);
                        } else if ("2G".equalsIgnoreCase(networkType)) {
                            // 2G signal is not parsed
                        } else if ("3G".equalsIgnoreCase(networkType)) {
                            // 3G signal is not parsed
                        }
                    }

                    // This runs for every network type, so on 2G or 3G the snapshot has no fields
                    // set and observers get only the static last values filled in by
                    // getSignalParameters. If cloning fails, lastSignalParameters keeps the
                    // previous snapshot.
                    try {
                        lastSignalParameters = (SignalParameters) signalParameters.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    notifyObservers();

                }

            }
        }

    }

}
