/*
 * Holds one area's task counts under the "UnderOb" grouping, mapped from JSON by Gson and passable
 * through an Android Parcel. It has getters only, so values come from Gson or from the Parcel
 * constructor. That constructor reads the nine values in the same order writeToParcel writes them.
 */
package com.welvador.nvengineer.npa_dashboard.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AreaUnderObTaskWrapper implements Parcelable {

    @SerializedName("area")
    @Expose
    private String area;

    @SerializedName("todaysTask")
    @Expose
    private Integer todaysTask;

    @SerializedName("weekTask")
    @Expose
    private Integer weekTask;

    @SerializedName("totalTask")
    @Expose
    private Integer totalTask;

    /**
     * The short JSON keys iP, sD, vD, cD and zT map onto the longer field names. The getters getIP
     * through getZT return them.
     */
    @SerializedName("iP")
    @Expose
    private Integer ipTaskCount;

    @SerializedName("sD")
    @Expose
    private Integer sdTaskCount;

    @SerializedName("vD")
    @Expose
    private Integer vdTaskCount;

    @SerializedName("cD")
    @Expose
    private Integer cdTaskCount;

    @SerializedName("zT")
    @Expose
    private Integer ztTaskCount;

    /**
     * The no-argument constructor gives Gson an instance to fill from JSON.
     */
    public AreaUnderObTaskWrapper() {}

    public String getArea() {
        return area;
    }


    public Integer getTodaysTask() {
        return todaysTask;
    }

    public Integer getWeekTask() {
        return weekTask;
    }

    public Integer getTotalTask() {
        return totalTask;
    }

    public Integer getIP() {
        return ipTaskCount;
    }
    public Integer getSD() {
        return sdTaskCount;
    }
    public Integer getVD() {
        return vdTaskCount;
    }
    public Integer getCD() {
        return cdTaskCount;
    }
    public Integer getZT() {
        return ztTaskCount;
    }

    // Parcelling part
    public AreaUnderObTaskWrapper(Parcel in){
        // Values are read by position. Adding a field means inserting its read here at the same
        // index as its write below. Null counts come back as null.
        this.area = (String) in.readValue(String.class.getClassLoader());
        this.todaysTask = (Integer) in.readValue(Integer.class.getClassLoader());
        this.weekTask = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalTask = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ipTaskCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sdTaskCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.vdTaskCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cdTaskCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ztTaskCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    public int describeContents(){
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly. writeValue records nulls so
     * missing counts are kept.
     */
    public void writeToParcel(Parcel dest, int flags){
        dest.writeValue(this.area);
        dest.writeValue(this.todaysTask);
        dest.writeValue(this.weekTask);
        dest.writeValue(this.totalTask);
        dest.writeValue(this.ipTaskCount);
        dest.writeValue(this.sdTaskCount);
        dest.writeValue(this.vdTaskCount);
        dest.writeValue(this.cdTaskCount);
        dest.writeValue(this.ztTaskCount);
    }

    /**
     * The Parcelable framework uses this creator to rebuild instances and to allocate typed
     * arrays.
     */
    public static final Parcelable.Creator<AreaUnderObTaskWrapper> CREATOR = new Parcelable.Creator<AreaUnderObTaskWrapper>(){

        public AreaUnderObTaskWrapper createFromParcel(Parcel in){
            return new AreaUnderObTaskWrapper(in);
        }
        public AreaUnderObTaskWrapper[] newArray(int size){
            return new AreaUnderObTaskWrapper[size];
        }

    };
// Parcelling part
}
