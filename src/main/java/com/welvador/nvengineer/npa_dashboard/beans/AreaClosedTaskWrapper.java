/*
 * Holds one area's closed-task counts mapped from JSON by Gson, and can be passed through an
 * Android Parcel. It has getters only, so values come either from Gson's field mapping or from the
 * Parcel constructor. The Parcel constructor reads the nine values in exactly the order
 * writeToParcel writes them.
 */
package com.welvador.nvengineer.npa_dashboard.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AreaClosedTaskWrapper implements Parcelable {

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
     * The no-argument constructor lets Gson create the object before it sets fields from JSON.
     */
    public AreaClosedTaskWrapper() {}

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
    public AreaClosedTaskWrapper(Parcel in){
        // Values are read by position, not by name. Swapping weekTask and totalTask in only one of
        // the two methods would put each count into the other field. readValue restores nulls that
        // writeValue tagged as null.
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
     * Returns 0 because none of the fields is a file descriptor.
     */
    public int describeContents(){
        return 0;
    }

    /**
     * The write order must stay in step with the Parcel constructor above. writeValue accepts null
     * Integers, so missing counts survive the round trip.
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
    public static final Parcelable.Creator<AreaClosedTaskWrapper> CREATOR = new Parcelable.Creator<AreaClosedTaskWrapper>(){

        public AreaClosedTaskWrapper createFromParcel(Parcel in){
            return new AreaClosedTaskWrapper(in);
        }
        public AreaClosedTaskWrapper[] newArray(int size){
            return new AreaClosedTaskWrapper[size];
        }

    };
// Parcelling part
}
