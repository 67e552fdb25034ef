/*
 * Groups three Android TextView references so that they can be passed around as one object.
 */
package com.welvador.nvengineer.beans;

import android.widget.TextView;

public class ProvidersLayoutHolder {
    /**
     * Getters return the same TextView instances that the setters stored, not copies, so setting
     * text through them changes those views. Each one is null until its setter runs.
     */
    private TextView tvProviderName, tvProviderNumber, tvProviderSignalStrength;

    public TextView getTvProviderName() {
        return tvProviderName;
    }

    public TextView getTvProviderNumber() {
        return tvProviderNumber;
    }

    public TextView getTvProviderSignalStrength() {
        return tvProviderSignalStrength;
    }

    public void setTvProviderName(TextView tvProviderName) {
        this.tvProviderName = tvProviderName;
    }

    public void setTvProviderNumber(TextView tvProviderNumber) {
        this.tvProviderNumber = tvProviderNumber;
    }

    public void setTvProviderSignalStrength(TextView tvProviderSignalStrength) {
        this.tvProviderSignalStrength = tvProviderSignalStrength;
    }
}
