/*
 * Describes one action's task counts plus a nested per-cell task list, read from JSON by Gson and
 * passed between Android components as a Parcelable. writeToParcel writes the name with
 * writeString, the eight counts with writeValue and the nested list with writeTypedList. The
 * Parcel constructor reads them back in that same order with the matching calls. Because the typed
 * pair is used, each nested element is rebuilt through ENodeBCellIdWiseTaskList.CREATOR rather
 * than by class name.
 */
package com.welvador.nvengineer.npa_dashboard.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MyTaskActionList implements Parcelable {

    @SerializedName("actionName")
    @Expose
    private String actionName;
    @SerializedName("recentCount")
    @Expose
    private Integer recentCount;
    @SerializedName("chronicCount")
    @Expose
    private Integer chronicCount;
    /**
     * unAckCount has no getter here, but it is still written and read during parceling.
     */
    @SerializedName("unAckCount")
    @Expose
    private Integer unAckCount;
    @SerializedName("ip")
    @Expose
    private Integer ip;
    @SerializedName("sd")
    @Expose
    private Integer sd;
    @SerializedName("vd")
    @Expose
    private Integer vd;
    @SerializedName("cd")
    @Expose
    private Integer cd;
    @SerializedName("zt")
    @Expose
    private Integer zt;
    /**
     * Starts as an empty list, so an instance made with the no-arg constructor has a non-null list
     * until Gson or the Parcel constructor replaces it.
     */
    @SerializedName("eNodeBCellIdWiseTaskList")
    @Expose
    private List<ENodeBCellIdWiseTaskList> eNodeBCellIdWiseTaskList =new ArrayList<>();

    public String getActionName() {
        return actionName;
    }

    public Integer getCd() {
        return cd;
    }

    public Integer getChronicCount() {
        return chronicCount;
    }

    public Integer getIp() {
        return ip;
    }

    public Integer getRecentCount() {
        return recentCount;
    }

    public Integer getSd() {
        return sd;
    }

    public Integer getVd() {
        return vd;
    }

    public Integer getZt() {
        return zt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionName);
        dest.writeValue(recentCount);
        dest.writeValue(chronicCount);
        dest.writeValue(unAckCount);
        dest.writeValue(ip);
        dest.writeValue(sd);
        dest.writeValue(vd);
        dest.writeValue(cd);
        dest.writeValue(zt);
        // writeTypedList writes a count and then each element's own fields without class names, so
        // the reader must already know the element type; a null list is written as -1.
        dest.writeTypedList(eNodeBCellIdWiseTaskList);
    }

    public MyTaskActionList(Parcel in) {
        // readString pairs with the writeString above, and a null name round-trips as null.
        actionName = in.readString();
        recentCount = (Integer)in.readValue(Integer.class.getClassLoader());
        chronicCount = (Integer) in.readValue(Integer.class.getClassLoader());
        unAckCount = (Integer)in.readValue(Integer.class.getClassLoader());
        ip = (Integer)in.readValue(Integer.class.getClassLoader());
        sd = (Integer)in.readValue(Integer.class.getClassLoader());
        vd = (Integer)in.readValue(Integer.class.getClassLoader());
        cd = (Integer) in.readValue(Integer.class.getClassLoader());
        zt = (Integer) in.readValue(Integer.class.getClassLoader());
        // createTypedArrayList replaces the initial empty list and returns null if the list was
        // written as null, so code using this field after unparceling must allow for null.
        eNodeBCellIdWiseTaskList=in.createTypedArrayList(ENodeBCellIdWiseTaskList.CREATOR);
    }

    public MyTaskActionList() {
    }

    public static final Creator<MyTaskActionList> CREATOR = new Creator<MyTaskActionList>() {
        @Override
        public MyTaskActionList createFromParcel(Parcel source) {
            return new MyTaskActionList(source);
        }

        @Override
        public MyTaskActionList[] newArray(int size) {
            return new MyTaskActionList[size];
        }
    };
}
