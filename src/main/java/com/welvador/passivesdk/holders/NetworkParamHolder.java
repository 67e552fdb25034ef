package com.welvador.passivesdk.holders;

/**
 * No accessors are declared. toString is the only reader in this class, and each field prints as
 * null until assigned.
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

    public NetworkParamHolder() {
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
                '}';
    }
}
