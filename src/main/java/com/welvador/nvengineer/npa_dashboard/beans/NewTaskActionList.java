/*
 * Has the same fields as MyTaskActionList (an action name, eight counts and a nested per-cell task
 * list read from JSON by Gson), but parcels them differently. Every scalar, including the name,
 * goes through writeValue and readValue, and the nested list goes through writeList and readList.
 * The Parcel constructor reads in exactly the order writeToParcel writes, and must keep doing so
 * for the fields to line up.
 */
package com.welvador.nvengineer.npa_dashboard.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewTaskActionList implements Parcelable {

    @SerializedName("actionName")
    @Expose
    private String actionName;
    @SerializedName("recentCount")
    @Expose
    private Integer recentCount;
    @SerializedName("chronicCount")
    @Expose
    private Integer chronicCount;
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
     * The field initializer runs before the Parcel constructor's body, so readList at the end of
     * that constructor has an empty list to append into.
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
        // writeValue tags the name as a string value, so the constructor must read it with
        // readValue and not readString.
        dest.writeValue(actionName);
        dest.writeValue(recentCount);
        dest.writeValue(chronicCount);
        dest.writeValue(unAckCount);
        dest.writeValue(ip);
        dest.writeValue(sd);
        dest.writeValue(vd);
        dest.writeValue(cd);
        dest.writeValue(zt);
        // writeList stores each element through writeValue, which for a Parcelable element also
        // writes its class name; this takes more space than writeTypedList, but readList can then
        // resolve the element classes itself.
        dest.writeList(eNodeBCellIdWiseTaskList);
    }

    public NewTaskActionList() {
    }

    public NewTaskActionList(Parcel in) {
        actionName =(String) in.readValue(String.class.getClassLoader());
        recentCount = (Integer)in.readValue(Integer.class.getClassLoader());
        chronicCount = (Integer) in.readValue(Integer.class.getClassLoader());
        unAckCount = (Integer)in.readValue(Integer.class.getClassLoader());
        ip = (Integer)in.readValue(Integer.class.getClassLoader());
        sd =(Integer) in.readValue(Integer.class.getClassLoader());
        vd = (Integer)in.readValue(Integer.class.getClassLoader());
        cd = (Integer) in.readValue(Integer.class.getClassLoader());
        zt = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList appends into the empty list from the initializer, so a list written as null
        // reads back as that empty list rather than null; the given class loader resolves the
        // element classes named in the parcel.
        in.readList(eNodeBCellIdWiseTaskList,ENodeBCellIdWiseTaskList.class.getClassLoader());

    }

    public static final Creator<NewTaskActionList> CREATOR = new Creator<NewTaskActionList>() {
        @Override
        public NewTaskActionList createFromParcel(Parcel source) {
            return new NewTaskActionList(source);
        }

        @Override
        public NewTaskActionList[] newArray(int size) {
            return new NewTaskActionList[size];
        }
    };
}
