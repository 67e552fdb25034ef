/*
 * Holds one JC's closed-task counts mapped from JSON by Gson, and can be passed through an Android
 * Parcel. Getters expose the name and the today, week and total counts. The five short-keyed
 * counts are still carried through the Parcel. The Parcel constructor reads the nine values in the
 * order writeToParcel writes them.
 */
package com.welvador.nvengineer.npa_dashboard.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JcClosedTaskWrapper implements Parcelable {

    @SerializedName("jcName")
    @Expose
    private String jcName;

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
     * The short JSON keys iP, sD, vD, cD and zT map onto the longer field names. They are filled
     * by Gson and preserved across parcelling.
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
     * Gson uses this no-argument constructor before it sets fields from JSON.
     */
    public JcClosedTaskWrapper() {}

    public String getJcName() {
        return jcName;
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

    // Parcelling part
    public JcClosedTaskWrapper(Parcel in){
        // Reading is positional. The name comes first, then the three totals, then the five
        // short-keyed counts, matching writeToParcel. A mismatch would move counts into the wrong
        // fields.
        this.jcName = (String) in.readValue(String.class.getClassLoader());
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
     * The write order must mirror the Parcel constructor. writeValue keeps null Integers as null.
     */
    public void writeToParcel(Parcel dest, int flags){
        dest.writeValue(this.jcName);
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
    public static final Parcelable.Creator<JcClosedTaskWrapper> CREATOR = new Parcelable.Creator<JcClosedTaskWrapper>(){

        public JcClosedTaskWrapper createFromParcel(Parcel in){
            return new JcClosedTaskWrapper(in);
        }
        public JcClosedTaskWrapper[] newArray(int size){
            return new JcClosedTaskWrapper[size];
        }

    };
// Parcelling part
}
