/*
 * Holds one provider's name, rank, network type, latency, download, upload, signal and network
 * health. All fields are read-only except providerName.
 */
package com.welvador.nvengineer.beans;

public class TopProvidersWrapper {

    private String providerName;

    private Integer rank;

    private String networkType;

    private Double latency;

    private Double download;

    private Double upload;

    private Double signal;

    private Double networkHealth;

    public String getProviderName() {
        return providerName;
    }

    /**
     * This is the only setter, so every other value can arrive only through reflection, such as
     * JSON binding.
     */
    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public Integer getRank() {
        return rank;
    }

    public String getNetworkType() {
        return networkType;
    }

    public Double getLatency() {
        return latency;
    }

    public Double getDownload() {
        return download;
    }

    public Double getUpload() {
        return upload;
    }

    public Double getSignal() {
        return signal;
    }

    public Double getNetworkHealth() {
        return networkHealth;
    }

    @Override
    public String toString() {
        // Leaves out rank, networkType and networkHealth. Two entries that differ only in those
        // fields therefore print the same.
        return "TopProvidersWrapper [providerName=" + providerName + ", latency=" + latency + ", download=" + download
                + ", upload=" + upload + ", signal=" + signal + "]";
    }

}
