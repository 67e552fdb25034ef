package com.welvador.nvengineer.odcp;

public class ODCPSort implements Comparable<ODCPSort> {
    public Double first;
    public Double second;


    @Override
    public int compareTo(ODCPSort odcp) {
        // Orders by first, ascending. For example, first 2.7 against first 2.0 returns a positive value.
        int compareage = Double.compare(this.first, odcp.first);
        return compareage;
    }
}
