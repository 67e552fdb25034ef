/*
 * Holds the figures for one action: a name, nine nullable Integer fields and a list of
 * ENodeBCellIdWiseTaskList entries, all bound by Gson to @SerializedName keys. Parceling writes
 * each scalar with writeValue and the list with writeList. The Parcel constructor reads them back
 * in the same order, appending the list into the one created by the field initialiser.
 */
package com.welvador.nvengineer.npa_dashboard.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TeamTaskActionList implements Parcelable {
    @Expose
    @SerializedName("actionName")
    private String actionName;
    @Expose
    @SerializedName("recentCount")
    private Integer recentCount;
    @Expose
    @SerializedName("chronicCount")
    private Integer chronicCount;
    @Expose
    @SerializedName("unAckCount")
    private Integer unAckCount;
    @Expose
    @SerializedName("ip")
    private Integer ip;
    @Expose
    @SerializedName("sd")
    private Integer sd;
    @Expose
    @SerializedName("vd")
    private Integer vd;
    @Expose
    @SerializedName("cd")
    private Integer cd;
    @Expose
    @SerializedName("zt")
    private Integer zt;
    @Expose
    @SerializedName("eNodeBCellIdWiseTaskList")
    private List<ENodeBCellIdWiseTaskList> eNodeBCellIdWiseTaskList = new ArrayList<>();

    public TeamTaskActionList() {
    }


    public TeamTaskActionList(Parcel in) {
        // Each readValue call matches one writeValue in writeToParcel, in the same position, and a
        // null written there comes back as null.
        actionName = (String) in.readValue(String.class.getClassLoader());
        recentCount = (Integer) in.readValue(Integer.class.getClassLoader());
        chronicCount = (Integer) in.readValue(Integer.class.getClassLoader());
        unAckCount = (Integer) in.readValue(Integer.class.getClassLoader());
        ip = (Integer) in.readValue(Integer.class.getClassLoader());
        sd = (Integer) in.readValue(Integer.class.getClassLoader());
        vd = (Integer) in.readValue(Integer.class.getClassLoader());
        cd = (Integer) in.readValue(Integer.class.getClassLoader());
        zt = (Integer) in.readValue(Integer.class.getClassLoader());
        // Elements are rebuilt through readValue with this class loader, so they must be of a type
        // writeValue accepts, such as a Parcelable.
        in.readList(eNodeBCellIdWiseTaskList, ENodeBCellIdWiseTaskList.class.getClassLoader());
    }

    public static final Creator<TeamTaskActionList> CREATOR = new Creator<TeamTaskActionList>() {
        @Override
        public TeamTaskActionList createFromParcel(Parcel in) {
            return new TeamTaskActionList(in);
        }

        @Override
        public TeamTaskActionList[] newArray(int size) {
            return new TeamTaskActionList[size];
        }
    };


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
        // 0 says the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order actionName, recentCount, chronicCount, unAckCount, ip, sd, vd, cd, zt, then
        // the list, must match the Parcel constructor exactly. A field added in one place only
        // would shift every later value into the wrong field.
        dest.writeValue(actionName);
        dest.writeValue(recentCount);
        dest.writeValue(chronicCount);
        dest.writeValue(unAckCount);
        dest.writeValue(ip);
        dest.writeValue(sd);
        dest.writeValue(vd);
        dest.writeValue(cd);
        dest.writeValue(zt);
        dest.writeList(eNodeBCellIdWiseTaskList);
    }
}
