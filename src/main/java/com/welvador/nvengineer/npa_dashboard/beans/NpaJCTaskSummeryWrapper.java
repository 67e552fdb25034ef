/*
 * Holds one named task summary: a set of nullable Integer counts plus three lists of area-level
 * wrappers for open, closed and under-OB tasks, all filled by Gson from the @SerializedName keys.
 * The Parcel constructor and writeToParcel must stay in step. Both handle the name first, then the
 * ten counts in one fixed order, then the three lists. A new field has to be added at the same
 * position in both, or every later value is read into the wrong field.
 */
package com.welvador.nvengineer.npa_dashboard.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NpaJCTaskSummeryWrapper implements Parcelable {
    /**
     * Every field is exposed and has a matching key, so with excludeFieldsWithoutExposeAnnotation
     * on, Gson still reads and writes all of them.
     */
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("totalTask")
    private Integer totalTask;
    @Expose
    @SerializedName("completedTask")
    private Integer completedTask;
    @Expose
    @SerializedName("todayAssignedTask")
    private Integer todayAssignedTask;
    @Expose
    @SerializedName("recentTask")
    private Integer recentTask;
    @Expose
    @SerializedName("criticalTask")
    private Integer criticalTask;
    @Expose
    @SerializedName("chronicTask")
    private Integer chronicTask;
    @Expose
    @SerializedName("unacknowledgeTask")
    private Integer unacknowledgeTask;
    @Expose
    @SerializedName("openTask")
    private Integer openTask;
    @Expose
    @SerializedName("closedTask")
    private Integer closedTask;
    @Expose
    @SerializedName("underOBTask")
    private Integer underOBTask;
    @Expose
    @SerializedName("areaOpenTaskWrappers")
    private List<AreaOpenTaskWrapper> areaOpenTaskWrappers = new ArrayList<>();
    @Expose
    @SerializedName("areaClosedTaskWrappers")
    private List<AreaClosedTaskWrapper> areaClosedTaskWrappers = new ArrayList<>();
    @Expose
    @SerializedName("areaUnderObTaskWrappers")
    private List<AreaUnderObTaskWrapper> areaUnderObTaskWrappers = new ArrayList<>();


    public NpaJCTaskSummeryWrapper() {
    }


    public NpaJCTaskSummeryWrapper(Parcel in) {
        name = (String) in.readValue(String.class.getClassLoader());
        // readValue undoes writeValue's type tag, so a null count survives the round trip instead
        // of becoming 0.
        totalTask = (Integer) in.readValue(Integer.class.getClassLoader());
        completedTask = (Integer) in.readValue(Integer.class.getClassLoader());
        todayAssignedTask = (Integer) in.readValue(Integer.class.getClassLoader());
        recentTask = (Integer) in.readValue(Integer.class.getClassLoader());
        criticalTask = (Integer) in.readValue(Integer.class.getClassLoader());
        chronicTask = (Integer) in.readValue(Integer.class.getClassLoader());
        unacknowledgeTask = (Integer) in.readValue(Integer.class.getClassLoader());
        openTask = (Integer) in.readValue(Integer.class.getClassLoader());
        closedTask = (Integer) in.readValue(Integer.class.getClassLoader());
        underOBTask = (Integer) in.readValue(Integer.class.getClassLoader());
        // The three lists are read in the order open, closed, under-OB, matching writeToParcel;
        // swapping two of them would put elements into the wrong typed list without any error at
        // read time.
        in.readList(areaOpenTaskWrappers, AreaOpenTaskWrapper.class.getClassLoader());
        in.readList(areaClosedTaskWrappers, AreaClosedTaskWrapper.class.getClassLoader());
        in.readList(areaUnderObTaskWrappers, AreaUnderObTaskWrapper.class.getClassLoader());
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds instances from a
     * Parcel, so it must stay public, static and named exactly this.
     */
    public static final Creator<NpaJCTaskSummeryWrapper> CREATOR = new Creator<NpaJCTaskSummeryWrapper>() {
        @Override
        public NpaJCTaskSummeryWrapper createFromParcel(Parcel in) {
            return new NpaJCTaskSummeryWrapper(in);
        }

        @Override
        public NpaJCTaskSummeryWrapper[] newArray(int size) {
            return new NpaJCTaskSummeryWrapper[size];
        }
    };


    public List<AreaClosedTaskWrapper> getAreaClosedTaskWrappers() {
        return areaClosedTaskWrappers;
    }


    public List<AreaOpenTaskWrapper> getAreaOpenTaskWrappers() {
        return areaOpenTaskWrappers;
    }


    public List<AreaUnderObTaskWrapper> getAreaUnderObTaskWrappers() {
        return areaUnderObTaskWrappers;
    }


    public Integer getChronicTask() {
        return chronicTask;
    }


    public Integer getClosedTask() {
        return closedTask;
    }


    public Integer getCriticalTask() {
        return criticalTask;
    }


    public String getName() {
        return name;
    }


    public Integer getOpenTask() {
        return openTask;
    }


    public Integer getRecentTask() {
        return recentTask;
    }


    public Integer getTodayAssignedTask() {
        return todayAssignedTask;
    }


    public Integer getUnacknowledgeTask() {
        return unacknowledgeTask;
    }


    public Integer getUnderOBTask() {
        return underOBTask;
    }

    @Override
    public int describeContents() {
        // 0 says the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(name);
        dest.writeValue(totalTask);
        dest.writeValue(completedTask);
        dest.writeValue(todayAssignedTask);
        dest.writeValue(recentTask);
        dest.writeValue(criticalTask);
        dest.writeValue(chronicTask);
        dest.writeValue(unacknowledgeTask);
        dest.writeValue(openTask);
        dest.writeValue(closedTask);
        dest.writeValue(underOBTask);
        // writeList passes each element to writeValue, so the area wrapper types must be writable
        // by Parcel, for example Parcelable, or this throws at runtime.
        dest.writeList(areaOpenTaskWrappers);
        dest.writeList(areaClosedTaskWrappers);
        dest.writeList(areaUnderObTaskWrappers);
    }
}
