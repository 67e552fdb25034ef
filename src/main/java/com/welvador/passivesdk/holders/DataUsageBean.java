/*
 * Snapshot of received and transmitted byte counts, split into mobile and Wi-Fi, plus a last boot
 * time. It is built through setters and read back only through toString.
 */
package com.welvador.passivesdk.holders;

public class DataUsageBean {

    /**
     * Boxed Long, so an unset count prints as null rather than 0.
     */
    private Long rxMobileByte ;
    private Long txMobileByte;
    private Long rxWifiByte;
    private Long txWifiByte ;
    private Long lastBootTime;

    /**
     * Stored as given. No subtraction or conversion against the byte counts happens here.
     */
    public void setLastBootTime(Long lastBootTime) {
        this.lastBootTime = lastBootTime;
    }

    public void setRxMobileByte(Long rxMobileByte) {
        this.rxMobileByte = rxMobileByte;
    }

    public void setRxWifiByte(Long rxWifiByte) {
        this.rxWifiByte = rxWifiByte;
    }

    public void setTxMobileByte(Long txMobileByte) {
        this.txMobileByte = txMobileByte;
    }

    public void setTxWifiByte(Long txWifiByte) {
        this.txWifiByte = txWifiByte;
    }

    /**
     * Prints all five values in declaration order, with null for any that was never set.
     */
    @Override
    public String toString() {
        return "DataUsageBean{" +
                "rxMobileByte=" + rxMobileByte +
                ", txMobileByte=" + txMobileByte +
                ", rxWifiByte=" + rxWifiByte +
                ", txWifiByte=" + txWifiByte +
                ", lastBootTime=" + lastBootTime +
                '}';
    }
}
