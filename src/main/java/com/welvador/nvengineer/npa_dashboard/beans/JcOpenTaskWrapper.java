/*
 * Holds one entry of open-task counts that Gson reads from JSON, and lets it pass between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two must always
 * be edited together. Only the name, the id and three counts have getters. The other counts and
 * the three action lists are filled by Gson and carried through parceling unchanged.
 */
package com.welvador.nvengineer.npa_dashboard.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class JcOpenTaskWrapper implements Parcelable {

    @SerializedName("jcName")
    @Expose
    private String jcName;

    @SerializedName("jcId")
    @Expose
    private String jcId;

    /**
     * Counts are boxed Integer, so a key missing from the JSON leaves the field null rather than
     * 0.
     */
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

    /**
     * Elements are typed as Object, so Gson chooses their runtime types from the JSON itself; when
     * parceled, each one must be a type that Parcel.writeValue can write.
     */
    @SerializedName("newTaskActionList")
    @Expose
    private List<Object> newTaskActionList;

    @SerializedName("myTaskActionList")
    @Expose
    private List<Object> myTaskActionList;

    @SerializedName("teamTaskActionList")
    @Expose
    private List<Object> teamTaskActionList;

    public String getJcId() {
        return jcId;
    }

    public String getJcName() {
        return jcName;
    }

    public Integer getMyTask() {
        return myTask;
    }

    public Integer getNewTask() {
        return newTask;
    }

    public Integer getTeamTask() {
        return teamTask;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jcName);
        dest.writeString(jcId);
        // writeValue writes a type tag before each Integer, so a null count survives the round
        // trip as null, which writeInt could not express.
        dest.writeValue(newTask);
        dest.writeValue(myTask);
        dest.writeValue(teamTask);
        dest.writeValue(unacknowledgeTask);
        dest.writeValue(iP);
        dest.writeValue(sD);
        dest.writeValue(vD);
        dest.writeValue(cD);
        dest.writeValue(zT);
        // writeList writes a length and then each element through writeValue; a null list is
        // written as a length of -1.
        dest.writeList(newTaskActionList);
        dest.writeList(myTaskActionList);
        dest.writeList(teamTaskActionList);
    }

    public JcOpenTaskWrapper(Parcel in) {
        jcName = in.readString();
       jcId = in.readString();
        // Each readValue takes the next value in write order; the Integer class loader only
        // matters for Parcelable or Serializable payloads.
        newTask = (Integer)in.readValue(Integer.class.getClassLoader());
        myTask = (Integer)in.readValue(Integer.class.getClassLoader());
        teamTask = (Integer) in.readValue(Integer.class.getClassLoader());
        unacknowledgeTask = (Integer)in.readValue(Integer.class.getClassLoader());
        iP = (Integer) in.readValue(Integer.class.getClassLoader());
        sD = (Integer)in.readValue(Integer.class.getClassLoader());
        vD = (Integer)in.readValue(Integer.class.getClassLoader());
        cD = (Integer) in.readValue(Integer.class.getClassLoader());
        zT = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList appends into the list it is given and never creates one, so a fresh list is
        // made first; a list written as null therefore comes back empty, not null.
        newTaskActionList=new ArrayList<>();
        in.readList(newTaskActionList,Object.class.getClassLoader());
        myTaskActionList=new ArrayList<>();
        in.readList(myTaskActionList,Object.class.getClassLoader());
        teamTaskActionList=new ArrayList<>();
        in.readList(teamTaskActionList,Object.class.getClassLoader());
    }

    public JcOpenTaskWrapper() {
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Creator<JcOpenTaskWrapper> CREATOR = new Creator<JcOpenTaskWrapper>() {
        @Override
        public JcOpenTaskWrapper createFromParcel(Parcel source) {
            return new JcOpenTaskWrapper(source);
        }

        @Override
        public JcOpenTaskWrapper[] newArray(int size) {
            return new JcOpenTaskWrapper[size];
        }
    };
}
