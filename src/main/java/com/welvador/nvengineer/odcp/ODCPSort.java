package com.welvador.nvengineer.odcp;

public class ODCPSort implements Comparable<ODCPSort> {
    public Double first;
    public Double second;


    @Override
    public int compareTo(ODCPSort odcp) {
        // The difference is truncated toward zero. For example, first 2.7 against second 2.0 gives
        // 0.7, returned as 0 (equal).
        int compareage = (int) (this.first - odcp.second);
        return compareage;
    }
}
