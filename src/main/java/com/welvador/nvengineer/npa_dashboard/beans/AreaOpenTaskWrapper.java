/*
 * Holds one area's open-task counts plus three action lists mapped from JSON by Gson, and can be
 * passed through an Android Parcel. The Parcel constructor and writeToParcel move ten scalar
 * values and then the three lists, in the same order. The lists start as empty ArrayLists, which
 * readList fills on unparcelling.
 */
package com.welvador.nvengineer.npa_dashboard.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AreaOpenTaskWrapper implements Parcelable {

    @SerializedName("area")
    @Expose
    private String area;

    @SerializedName("newTask")
    @Expose
    private Integer newTask;

    @SerializedName("myTask")
    @Expose
    private Integer myTask;

    @SerializedName("teamTask")
    @Expose
    private Integer teamTask;

    @SerializedName("unacknowledgeTask")
    @Expose
    private Integer unacknowledgeTask;

    /**
     * Initialised so the Parcel constructor's readList has a list to append into. Gson builds the
     * object with the no-argument constructor, so a missing JSON key also leaves an empty list.
     */
    @SerializedName("newTaskActionList")
    @Expose
    private List<NewTaskActionList> newTaskActionList = new ArrayList<>();

    @SerializedName("myTaskActionList")
    @Expose
    private List<MyTaskActionList> myTaskActionList = new ArrayList<>();

    @SerializedName("teamTaskActionList")
    @Expose
    private List<TeamTaskActionList> teamTaskActionList = new ArrayList<>();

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
     * Gson uses this constructor, so the list initialisers above run before JSON fields are
     * applied.
     */
    public AreaOpenTaskWrapper() {}

    public String getArea() {
        return area;
    }


    public Integer getNewTask() {
        return newTask;
    }

    public Integer getMyTask() {
        return myTask;
    }

    public Integer getTeamTask() {
        return teamTask;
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
    public AreaOpenTaskWrapper(Parcel in){
        // Reading is positional. The scalars come first, in the order writeToParcel writes them,
        // and unacknowledgeTask sits between teamTask and ipTaskCount in both methods.
        this.area = (String) in.readValue(String.class.getClassLoader());
        this.newTask = (Integer) in.readValue(Integer.class.getClassLoader());
        this.myTask = (Integer) in.readValue(Integer.class.getClassLoader());
        this.teamTask = (Integer) in.readValue(Integer.class.getClassLoader());
        this.unacknowledgeTask = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ipTaskCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sdTaskCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.vdTaskCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cdTaskCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ztTaskCount = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList appends into the already-initialised lists. Each list's element class loader is
        // passed so its elements can be rebuilt.
        in.readList(this.newTaskActionList, NewTaskActionList.class.getClassLoader());
        in.readList(this.myTaskActionList, MyTaskActionList.class.getClassLoader());
        in.readList(this.teamTaskActionList, TeamTaskActionList.class.getClassLoader());
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    public int describeContents(){
        return 0;
    }

    /**
     * The lists must be written after all ten scalars, matching the read order. Moving one write
     * without its read shifts every later value.
     */
    public void writeToParcel(Parcel dest, int flags){
        dest.writeValue(this.area);
        dest.writeValue(this.newTask);
        dest.writeValue(this.myTask);
        dest.writeValue(this.teamTask);
        dest.writeValue(this.unacknowledgeTask);
        dest.writeValue(this.ipTaskCount);
        dest.writeValue(this.sdTaskCount);
        dest.writeValue(this.vdTaskCount);
        dest.writeValue(this.cdTaskCount);
        dest.writeValue(this.ztTaskCount);
        dest.writeList(this.newTaskActionList);
        dest.writeList(this.myTaskActionList);
        dest.writeList(this.teamTaskActionList);
    }

    /**
     * The Parcelable framework uses this creator to rebuild instances and to allocate typed
     * arrays.
     */
    public static final Parcelable.Creator<AreaOpenTaskWrapper> CREATOR = new Parcelable.Creator<AreaOpenTaskWrapper>(){

        public AreaOpenTaskWrapper createFromParcel(Parcel in){
            return new AreaOpenTaskWrapper(in);
        }
        public AreaOpenTaskWrapper[] newArray(int size){
            return new AreaOpenTaskWrapper[size];
        }

    };
// Parcelling part
}
