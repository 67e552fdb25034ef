package com.welvador.nvcommonutil.bean;

/**
 * Identity of the serving cell(s) of one SIM: operator, network type, LTE/3G/2G cell identity and
 * the NR (5G) cell when one is attached. Unset fields stay null.
 */
public class NetworkParamHolder {
    private Integer mcc;
    private Integer mnc;
    private String networkType;
    private String operatorName;
    private Integer pci;
    private Integer cellId;
    private Integer tac;
    private Integer lac;
    private Integer psc;

    /**
     * A boxed Boolean, so it can be null as well as true or false.
     */
    private Boolean isCellInfoLte;
    private String band5G;
    private Integer lteBand;
    private Integer earfcn;
    private Integer nrArfcn;
    private Long nrCellId;
    private Boolean nrConnected;
    private Boolean registered;
    private Integer subscriptionId;
    private Integer rsrp;
    private Integer rsrq;

    public NetworkParamHolder() {
    }

    public Integer getMcc() {
        return mcc;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public Integer getMnc() {
        return mnc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /** Same as getNetworkType. */
    public String getTechnology() {
        return networkType;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    /** The operator's name, shown as the network's name. */
    public String getNetworkName() {
        return operatorName;
    }

    /** MCC and MNC joined (the PLMN id), null when either is unknown. */
    public String getPlmnId() {
        return mcc != null && mnc != null ? String.valueOf(mcc) + String.format(java.util.Locale.US, "%02d", mnc) : null;
    }

    public String getOperatorCode() {
        return getPlmnId();
    }

    public Integer getPci() {
        return pci;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public Integer getCellId() {
        return cellId;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    /** The cell global id as the screens show it: the LTE/3G/2G cell id. */
    public Integer getCgi() {
        return cellId;
    }

    /** Sector of an LTE cell: the low byte of its 28-bit cell id. */
    public Integer getSectorId() {
        return cellId != null ? cellId & 0xFF : null;
    }

    public Integer getTac() {
        return tac;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public Integer getLac() {
        return lac;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public Integer getPsc() {
        return psc;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public void setLte(boolean lte) {
        this.isCellInfoLte = lte;
    }

    public Integer getLteBand() {
        return lteBand;
    }

    public void setLteBand(Integer lteBand) {
        this.lteBand = lteBand;
    }

    /** The band in use: the NR band (such as "n78") when NR is attached, else the LTE band number. */
    public String getBand() {
        if (band5G != null) {
            return band5G;
        }
        return lteBand != null ? String.valueOf(lteBand) : null;
    }

    public String getBandNumber() {
        return lteBand != null ? String.valueOf(lteBand) : null;
    }

    public String getBandName() {
        return lteBand != null ? "Band " + lteBand : band5G;
    }

    public Integer getEarfcn() {
        return earfcn;
    }

    public void setEarfcn(Integer earfcn) {
        this.earfcn = earfcn;
    }

    public Integer getChannel() {
        return earfcn;
    }

    public String getNrBand() {
        return band5G;
    }

    public void setNrBand(String nrBand) {
        this.band5G = nrBand;
    }

    public Integer getArfcn() {
        return nrArfcn;
    }

    public void setNrArfcn(Integer nrArfcn) {
        this.nrArfcn = nrArfcn;
    }

    public Long getNrCellId() {
        return nrCellId;
    }

    public void setNrCellId(Long nrCellId) {
        this.nrCellId = nrCellId;
    }

    /** The NR cell identity (NCI). */
    public Long getNci() {
        return nrCellId;
    }

    public Long getCellId5G() {
        return nrCellId;
    }

    /** The NR cell's PCI: the reader stores it as the pci. */
    public Integer getNrPci() {
        return pci;
    }


    /** The NR cell's TAC: the reader stores it as the tac. */
    public Integer getNrTac() {
        return tac;
    }


    public Boolean getNrConnected() {
        return nrConnected != null ? nrConnected : (nrCellId != null ? Boolean.TRUE : null);
    }

    /** True when the network type is NR or an NR cell is attached. */
    public Boolean getIsNr() {
        return "NR".equalsIgnoreCase(networkType) || "5G".equalsIgnoreCase(networkType) || nrCellId != null;
    }

    public void setRegistered(Boolean registered) {
        this.registered = registered;
    }

    public Integer getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(Integer subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public Integer getRsrp() {
        return rsrp;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public Integer getRsrq() {
        return rsrq;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    /** The MNC, under the name the nearest-server look-up (SyncScheduler) reads it. */
    public Integer getPingValue() {
        return mnc;
    }


    @Override
    public String toString() {
        return "NetworkParamHolder{" +
                "mcc=" + mcc +
                ", mnc=" + mnc +
                ", networkType='" + networkType + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", pci=" + pci +
                ", cellId=" + cellId +
                ", tac=" + tac +
                ", lac=" + lac +
                ", psc=" + psc +
                ", isCellInfoLte=" + isCellInfoLte +
                ", band5G=" + band5G +
                ", lteBand=" + lteBand +
                ", earfcn=" + earfcn +
                ", nrArfcn=" + nrArfcn +
                ", nrCellId=" + nrCellId +
                '}';
    }

    /** Parameter type in the upper bits and band in the lowest 8 bits. */
    private Integer paramFlag;

    /** Whether the cell values came from an LTE CellInfo (set through setLte). */
    public Boolean getCellInfoLte() {
        return isCellInfoLte;
    }

    public Integer getParamFlag() {
        return paramFlag;
    }

    public void setParamFlag(Integer paramFlag) {
        this.paramFlag = paramFlag;
    }
}
