/*
 * Holds one script entry (a URL plus three string flags for ping, traceroute and web test) that
 * Gson fills from JSON through the serialized names and that Android passes between components as
 * a Parcelable. The Parcel constructor and writeToParcel must handle the four strings in the same
 * order: url, ping, traceroute, web test.
 */
package com.welvador.nvengineer.wpt.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WptScript implements Parcelable {

    /**
     * The JSON keys differ from the field names: isPing fills doPing, isTraceRoute fills
     * doTraceroute and isWebTest fills doWebTest.
     */
    @SerializedName("url")
    private String url;
    @SerializedName("isPing")
    private String doPing;
    @SerializedName("isTraceRoute")
    private String doTraceroute;
    @SerializedName("isWebTest")
    private String doWebTest;

    public String getDoPing() {
        return doPing;
    }

    public String getDoTraceroute() {
        return doTraceroute;
    }

    public String getDoWebTest() {
        return doWebTest;
    }

    /**
     * url and doWebTest have no setters, so in this class only Gson or the Parcel constructor can
     * give them values.
     */
    public String getUrl() {
        return url;
    }

    public void setDoPing(String doPing) {
        this.doPing = doPing;
    }

    public void setDoTraceroute(String doTraceroute) {
        this.doTraceroute = doTraceroute;
    }

    @Override
    public String toString() {
        return "{" +
                "url='" + url + '\'' +
                ", doPing=" + doPing +
                ", doTraceroute=" + doTraceroute +
                ", doWebTest= " + doWebTest +
                '}';
    }

    public WptScript() {

    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping two reads puts each value into the
     * other field, since all four are plain strings.
     */
    public WptScript(Parcel in) {
        url = in.readString();
        doPing = in.readString();
        doTraceroute = in.readString();
        doWebTest = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeString(doPing);
        parcel.writeString(doTraceroute);
        parcel.writeString(doWebTest);
    }

    /**
     * Android calls createFromParcel when it rebuilds a script, including when WptWorkOrderTask
     * unparcels its script list.
     */
    public static final Creator<WptScript> CREATOR = new Creator<WptScript>() {
        @Override
        public WptScript createFromParcel(Parcel in) {
            return new WptScript(in);
        }

        @Override
        public WptScript[] newArray(int size) {
            return new WptScript[size];
        }
    };
}
