/*
 * Groups three lists of task-action entries (new, my and team) with an id, a jc id and an area
 * name. Only the three lists carry @Expose and @SerializedName; the other three fields are filled
 * through setters or a parcel. Parceling uses typed lists, so each element is written with its own
 * writeToParcel and rebuilt with its class's CREATOR. For that, NewTaskActionList,
 * MyTaskActionList and TeamTaskActionList each have to be Parcelable with a public CREATOR.
 */
package com.welvador.nvengineer.npa_dashboard.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NpaOpenTaskWrapper implements Parcelable {

    private int id;
    private String jcId;
    private String areaName;

    @Expose
    @SerializedName("newTaskActionList")
    private List<NewTaskActionList> newTaskActionList = new ArrayList<>();
    @Expose
    @SerializedName("myTaskActionList")
    private List<MyTaskActionList> myTaskActionList = new ArrayList<>();
    @Expose
    @SerializedName("teamTaskActionList")
    private List<TeamTaskActionList> teamTaskActionList = new ArrayList<>();

    public NpaOpenTaskWrapper() {
    }


    public String getAreaName() {
        return areaName;
    }


    public int getId() {
        return id;
    }


    public String getJcId() {
        return jcId;
    }


    public List<MyTaskActionList> getMyTaskActionList() {
        return myTaskActionList;
    }


    public List<NewTaskActionList> getNewTaskActionList() {
        return newTaskActionList;
    }


    public List<TeamTaskActionList> getTeamTaskActionList() {
        return teamTaskActionList;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }


    public void setId(int id) {
        this.id = id;
    }


    public void setJcId(String jcId) {
        this.jcId = jcId;
    }


    /**
     * The setters store the caller's list reference without copying, so later changes to that list
     * show through the matching getter.
     */
    public void setMyTaskActionList(List<MyTaskActionList> myTaskActionList) {
        this.myTaskActionList = myTaskActionList;
    }


    public void setNewTaskActionList(List<NewTaskActionList> newTaskActionList) {
        this.newTaskActionList = newTaskActionList;
    }


    public void setTeamTaskActionList(List<TeamTaskActionList> teamTaskActionList) {
        this.teamTaskActionList = teamTaskActionList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (id, jcId, areaName, then the new, my and team lists) is the order
        // the Parcel constructor reads back; the two must change together.
        dest.writeInt(this.id);
        dest.writeString(this.jcId);
        dest.writeString(this.areaName);
        // writeTypedList marks a null list and createTypedArrayList returns null for that mark. A
        // list set to null through a setter therefore stays null after a round trip, while an
        // untouched list comes back empty.
        dest.writeTypedList(this.newTaskActionList);
        dest.writeTypedList(this.myTaskActionList);
        dest.writeTypedList(this.teamTaskActionList);
    }

    public NpaOpenTaskWrapper(Parcel in) {
        this.id = in.readInt();
        this.jcId = in.readString();
        this.areaName = in.readString();
        // Each list is rebuilt with the element class's own CREATOR, in the order
        // newTaskActionList, myTaskActionList, teamTaskActionList.
        this.newTaskActionList = in.createTypedArrayList(NewTaskActionList.CREATOR);
        this.myTaskActionList = in.createTypedArrayList(MyTaskActionList.CREATOR);
        this.teamTaskActionList = in.createTypedArrayList(TeamTaskActionList.CREATOR);
    }

    public static final Creator<NpaOpenTaskWrapper> CREATOR = new Creator<NpaOpenTaskWrapper>() {
        @Override
        public NpaOpenTaskWrapper createFromParcel(Parcel source) {
            return new NpaOpenTaskWrapper(source);
        }

        @Override
        public NpaOpenTaskWrapper[] newArray(int size) {
            return new NpaOpenTaskWrapper[size];
        }
    };
}
