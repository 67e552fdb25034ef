/*
 * Holds one entry of under-observation task counts (today, week, total and five more counts) that
 * Gson reads from JSON, and passes it between Android components as a Parcelable. writeToParcel
 * writes all nine fields with writeValue, and the Parcel constructor reads them back with
 * readValue in the same order, so adding or reordering a field means editing both methods. Unlike
 * JcOpenTaskWrapper, it carries no lists.
 */
package com.welvador.nvengineer.npa_dashboard.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JcUnderObTaskWrapper implements Parcelable {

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
     * These five counts have no getters here, but they still take part in parceling, so their
     * values are kept when the object crosses components.
     */
    @SerializedName("iP")
    @Expose
    private Integer iP;

    @SerializedName("sD")
    @Expose
    private Integer sD;

    @SerializedName("vD")
    @Expose
    private Integer vD;

    @SerializedName("cD")
    @Expose
    private Integer cD;

    @SerializedName("zT")
    @Expose
    private Integer zT;

    public String getJcName() {
        return jcName;
    }

    public Integer getTodaysTask() {
        return todaysTask;
    }

    public Integer getTotalTask() {
        return totalTask;
    }

    public Integer getWeekTask() {
        return weekTask;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name goes through writeValue rather than writeString, which is why the constructor
        // reads it with readValue and a String cast; mixing the two styles would misalign every
        // field after it.
        dest.writeValue(jcName);
        dest.writeValue(todaysTask);
        dest.writeValue(weekTask);
        dest.writeValue(totalTask);
        dest.writeValue(iP);
        dest.writeValue(sD);
        dest.writeValue(vD);
        dest.writeValue(cD);
        dest.writeValue(zT);
    }

    public JcUnderObTaskWrapper() {
    }

    public JcUnderObTaskWrapper(Parcel in) {
        // Read order matches the write order exactly: jcName, todaysTask, weekTask, totalTask,
        // then iP, sD, vD, cD and zT.
        jcName =(String) in.readValue(String.class.getClassLoader());
        todaysTask = (Integer)in.readValue(Integer.class.getClassLoader());
        weekTask = (Integer)in.readValue(Integer.class.getClassLoader());
        totalTask =(Integer) in.readValue(Integer.class.getClassLoader());
        iP = (Integer)in.readValue(Integer.class.getClassLoader());
        sD = (Integer)in.readValue(Integer.class.getClassLoader());
        vD = (Integer)in.readValue(Integer.class.getClassLoader());
        cD = (Integer) in.readValue(Integer.class.getClassLoader());
        zT = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<JcUnderObTaskWrapper> CREATOR = new Creator<JcUnderObTaskWrapper>() {
        @Override
        public JcUnderObTaskWrapper createFromParcel(Parcel source) {
            return new JcUnderObTaskWrapper(source);
        }

        @Override
        public JcUnderObTaskWrapper[] newArray(int size) {
            return new JcUnderObTaskWrapper[size];
        }
    };
}
