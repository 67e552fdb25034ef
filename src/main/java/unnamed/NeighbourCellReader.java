/*
 * Reads the device's current cell list from TelephonyManager and turns LTE and NR, GSM or WCDMA
 * entries into CellInfoNeighbour records, each tagged with the caller's network category. Each
 * reader method fetches getAllCellInfo() anew, keeps entries of its radio type that pass its range
 * checks, and copies a field only when its value is in range, so a record may lack some fields.
 * The reader can be built directly or shared through getInstance, and it uses its stored Context
 * for every TelephonyManager lookup. The GSM and WCDMA readers catch any Exception or Error and
 * return null, while the LTE reader catches nothing.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welvador.nvengineer.beans.CellInfoNeighbour;

import java.util.ArrayList;
import java.util.List;

public class NeighbourCellReader {
    public static NeighbourCellReader instance;
    public Context context;
    /**
     * Log tag used when the GSM and WCDMA readers report a caught Exception or Error.
     */
    public String tag = NeighbourCellReader.class.getSimpleName();

    public NeighbourCellReader(Context cntx) {
        this.context = cntx;
    }

    /**
     * Creates the shared reader on the first call and returns that same object afterwards, so the
     * Context from later calls is ignored and the first caller's Context serves every lookup.
     */
    public static NeighbourCellReader getInstance(Context cntx) {
        if (instance == null)
            instance = new NeighbourCellReader(cntx);

        return instance;
    }

    /**
     *
     * @return Neighbouring cell information
     */
    public ArrayList<CellInfoNeighbour> getNeighbourCellInfoLte(String networkCategory, Integer pciNumber) {
        // Returns null when no TelephonyManager is available or getAllCellInfo() returns null.
        // Otherwise it returns a list, which is empty when no LTE or NR cell qualifies.
        Log.d("cells", "Inside getId");
        TelephonyManager tm;
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {

            // getAllCellInfo lists every observed cell, registered or not, which is why the
            // caller's PCI is used below to drop one of them.
            List<CellInfo> cells = tm.getAllCellInfo();

            // Built before the null check so that, once the list is non-null, a list is returned
            // even if no entry qualifies.
            ArrayList<CellInfoNeighbour> neighbourCell = new ArrayList<CellInfoNeighbour>();
            if (cells == null) {
                Log.d("cells", "Neighbor cells is null");
                return null;
            } else {
                Log.d("cells", "In Else");

                // An LTE entry ends its iteration at the continue below, and any other entry falls
                // through to the NR check.
                for (CellInfo info : cells) {

                    if (info instanceof CellInfoLte) {

                        CellInfoLte cellInfoLte = (CellInfoLte) info;
                        if (cellInfoLte != null) {
                            CellInfoNeighbour cellInfoNeighbour = new CellInfoNeighbour();
                            CellIdentityLte identityLte = cellInfoLte.getCellIdentity();

                            // Drops the cell whose PCI equals pciNumber. The Integer is unboxed,
                            // so this compares values, and a null pciNumber keeps every LTE cell.
                            if ((pciNumber != null) && (pciNumber == identityLte.getPci())) {
                                continue;
                            }

                            cellInfoNeighbour.setMcc(identityLte.getMcc());
                            cellInfoNeighbour.setMnc(identityLte.getMnc());
                            cellInfoNeighbour.setTac(identityLte.getTac());
                            cellInfoNeighbour.setCi(identityLte.getCi());
                            // PCI is copied only when it is within 1 to 511. For example, a
                            // reported 600 leaves the record's PCI unset, but the cell is still
                            // added.
                            if ((identityLte.getPci() >= 1) && (identityLte.getPci() <= 511)) {
                                cellInfoNeighbour.setPci(identityLte.getPci());
                            }


                            // The dBm value is stored as RSRP only inside -140 to -44. For
                            // example, -97 is stored and -150 is not, while the record is added
                            // either way.
                            if ((cellInfoLte.getCellSignalStrength().getDbm() >= -140) && (cellInfoLte.getCellSignalStrength().getDbm() <= -44)) {

                                cellInfoNeighbour.setRsrp(cellInfoLte.getCellSignalStrength().getDbm());
                            }

                            cellInfoNeighbour.setNetworkCategory(networkCategory);

                            neighbourCell.add(cellInfoNeighbour);
                            continue;
                        }
                    }
                    // CellInfoNr exists from API 29, so NR entries are only examined on Q or
                    // later. On older releases they are passed over.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (info instanceof CellInfoNr) {
                            CellInfoNr cellInfoNr = (CellInfoNr) info;

                            if (cellInfoNr != null) {
                                // getCellIdentity returns the base CellIdentity type here, so it
                                // is cast to reach getTac and getPci.
                                CellIdentityNr identityNr = (CellIdentityNr) cellInfoNr.getCellIdentity();


                                // Unlike LTE, an NR cell is added only when both AppUtils checks
                                // pass. MCC, MNC and CI are not copied for NR.
                                if ((AppUtils.getInstance(context).isValidNrPci(identityNr)) && (AppUtils.getInstance(context).isValidNrSignal(cellInfoNr))) {

                                    CellInfoNeighbour cellInfoNeighbour = new CellInfoNeighbour();

                                    // The serving-PCI exclusion runs only after both validity
                                    // checks, comparing values as in the LTE branch.
                                    if ((pciNumber != null) && (pciNumber == identityNr.getPci())) {
                                        continue;
                                    }

                                    cellInfoNeighbour.setTac(identityNr.getTac());

                                    // The NR PCI range of 0 to 1007 is wider than the LTE range
                                    // above, and 0 is accepted here.
                                    if ((identityNr.getPci() >= 0) && (identityNr.getPci() <= 1007)) {
                                        cellInfoNeighbour.setPci(identityNr.getPci());
                                    }

                                    if ((cellInfoNr.getCellSignalStrength().getDbm() >= -140) && (cellInfoNr.getCellSignalStrength().getDbm() <= -44)) {

                                        cellInfoNeighbour.setRsrp(cellInfoNr.getCellSignalStrength().getDbm());
                                    }

                                    cellInfoNeighbour.setNetworkCategory(networkCategory);

                                    neighbourCell.add(cellInfoNeighbour);
                                }
                            }


                        }
                    }


                }

                return neighbourCell;
            }
        }

        return null;
    }


    /**
     *
     * @return Neighbouring cell information
     */
    public ArrayList<CellInfoNeighbour> getNeighbourCellInfoGsm(String networkCategory) {
        DebugLog.debug("cells", "Inside getId");
        TelephonyManager telephonyManager;
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                ArrayList<CellInfoNeighbour> cellInfoNeighbours = new ArrayList<CellInfoNeighbour>();
                // Set for any CellInfoGsm entry seen, even one rejected by the filter. This gives
                // null when there is no GSM entry at all and an empty list when every GSM entry
                // was rejected.
                boolean gsmFound = false;
                List<CellInfo> cells = telephonyManager.getAllCellInfo();
                if (cells == null) {
                    DebugLog.debug("NeighbourCell", "getNeighbourCellInfoLTE() Neighbor cells is null");
                    return null;
                } else {
                    for (int i = 0; i < cells.size(); i++) {
                        CellInfo info = cells.get(i);
                        if (info instanceof CellInfoGsm) {
                            CellInfoGsm cellInfoGsm = (CellInfoGsm) info;
                            if (cellInfoGsm!= null) {
                                CellIdentityGsm identityGsm = cellInfoGsm.getCellIdentity();


                                DebugLog.debug("captured", " NeighbourCell " + i + " CEll Id  " + identityGsm.getCid() + " RX Level :" + cellInfoGsm.getCellSignalStrength().getDbm());

                                int rxLev = cellInfoGsm.getCellSignalStrength().getDbm();


                                // A GSM cell is kept only when its CID is not -1 and its dBm lies
                                // in -113 to -51. For example, -70 passes and -120 is dropped.
                                if ((identityGsm.getCid() != -1) &&  ((rxLev >= -113) && (rxLev <= -51))) {
                                    CellInfoNeighbour cellInfoNeighbour = new CellInfoNeighbour();
                                    cellInfoNeighbour.setCi(identityGsm.getCid());
                                    cellInfoNeighbour.setPci(identityGsm.getPsc());
                                    cellInfoNeighbour.setNetworkCategory(networkCategory);
                                    cellInfoNeighbours.add(cellInfoNeighbour);
                                }
                            }
                            gsmFound = true;
                        }
                    }
                    if (gsmFound) {
                        return cellInfoNeighbours;
                    }
                }
            }
        } catch (Exception ex) {
            // Any Exception or Error thrown while querying is logged with the class tag and leads
            // to the null return below.
            DebugLog.error(tag, "getNeighbourCellInfo2G: " + ex.getMessage());

        } catch (Error error) {
            DebugLog.error(tag, "getNeighbourCellInfo2G: " + error.getMessage());
        }
        return null;
    }

    /**
     *
     * @return Neighbouring cell information
     */
    public ArrayList<CellInfoNeighbour> getNeighbourCellInfoWcdma(String networkCategory) {
        DebugLog.debug("cells", "Inside getId");
        TelephonyManager telephonyManager;
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                List<CellInfo> cells = telephonyManager.getAllCellInfo();
                // Unlike the GSM reader, this list is returned, possibly empty, whenever
                // getAllCellInfo is non-null, even when there is no WCDMA entry.
                ArrayList<CellInfoNeighbour> neighbourCell = new ArrayList<CellInfoNeighbour>();
                if (cells == null) {
                    DebugLog.debug("cells", "getNeighbourCellInfo cells is null");
                    return null;
                } else {
                    for (int i = 0; i < cells.size(); i++) {
                        CellInfo info = cells.get(i);
                        if (info instanceof CellInfoWcdma) {
                            CellInfoWcdma infoWcdma = (CellInfoWcdma) info;
                            if (infoWcdma != null) {

                                CellIdentityWcdma identityWcdma = infoWcdma.getCellIdentity();

                                DebugLog.debug("captured", " NeighbourCell " + i + " CEll Id  " + identityWcdma.getCid() + " RSSI Level :" + infoWcdma.getCellSignalStrength().getDbm()+"PSC: "+identityWcdma.getPsc());


                                int rssi = infoWcdma.getCellSignalStrength().getDbm();

                                 // Kept only when PSC is not -1 and dBm lies in -121 to -25. For
                                 // example, -85 passes and -125 is dropped.
                                 if ((identityWcdma.getPsc() != -1) && ((rssi >= -121) && (rssi <= -25))) {
                                    CellInfoNeighbour cellInfoNeighbour = new CellInfoNeighbour();
                                    // CI is copied only when it is neither -1 nor 0, so otherwise
                                    // the record carries only PSC and signal.
                                    if (identityWcdma.getCid() != -1 && identityWcdma.getCid() != 0) {
                                        cellInfoNeighbour.setCi(identityWcdma.getCid());
                                    }
                                    cellInfoNeighbour.setPci(identityWcdma.getPsc());
                                    // The dBm value goes into the RSCP field, and PSC was stored
                                    // in the PCI field just above.
                                    cellInfoNeighbour.setRscp(rssi);



                                    cellInfoNeighbour.setNetworkCategory(networkCategory);
                                    neighbourCell.add(cellInfoNeighbour);

                                }


                                continue;
                            }
                        }


                    }

                    return neighbourCell;
                }
            }


        } catch (Exception ex) {
            DebugLog.error(tag, "getNeighbourCellInfo3G: " + ex.getMessage());

        } catch (Error error) {
            DebugLog.error(tag, "getNeighbourCellInfo3G: " + error.getMessage());
        }
        return null;
    }
}
