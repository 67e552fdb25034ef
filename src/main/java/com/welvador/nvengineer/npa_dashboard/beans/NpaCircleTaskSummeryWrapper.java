/*
 * Summarises task counts for one named entry (total, completed, today's, recent, critical,
 * chronic, unacknowledged, open, closed and under-observation). It also carries three per-item
 * breakdown lists of JcOpenTaskWrapper, JcClosedTaskWrapper and JcUnderObTaskWrapper. Gson fills
 * it from JSON. As a Parcelable, it writes each scalar with writeValue and each list with
 * writeList, and the Parcel constructor reads them back in the same order. NpaDashboardWrapper
 * holds a list of these, so parceling the dashboard recurses into this class and then into each
 * entry's own writeToParcel.
 */
package com.welvador.nvengineer.npa_dashboard.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NpaCircleTaskSummeryWrapper implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * All counts are boxed Integer, so a missing JSON key leaves the field null, and callers
     * unboxing getters such as getTotalTask must allow for that.
     */
    @SerializedName("totalTask")
    @Expose
    private Integer totalTask;
    /**
     * completedTask has no getter here, but it is still parceled, so its value survives the round
     * trip.
     */
    @SerializedName("completedTask")
    @Expose
    private Integer completedTask;
    @SerializedName("todayAssignedTask")
    @Expose
    private Integer todayAssignedTask;
    @SerializedName("recentTask")
    @Expose
    private Integer recentTask;
    @SerializedName("criticalTask")
    @Expose
    private Integer criticalTask;
    @SerializedName("chronicTask")
    @Expose
    private Integer chronicTask;
    @SerializedName("unacknowledgeTask")
    @Expose
    private Integer unacknowledgeTask;
    @SerializedName("openTask")
    @Expose
    private Integer openTask;
    @SerializedName("closedTask")
    @Expose
    private Integer closedTask;
    @SerializedName("underOBTask")
    @Expose
    private Integer underOBTask;
    /**
     * The three lists start empty. These initializers run before the Parcel constructor's body,
     * which depends on them because readList fills an existing list instead of creating one.
     */
    @SerializedName("jcOpenTaskWrappers")
    @Expose
    private List<JcOpenTaskWrapper> jcOpenTaskWrappers =new ArrayList<>();
    @SerializedName("jcClosedTaskWrappers")
    @Expose
    private List<JcClosedTaskWrapper> jcClosedTaskWrappers=new ArrayList<>();

    @SerializedName("jcUnderObTaskWrappers")
    @Expose
    private List<JcUnderObTaskWrapper> jcUnderObTaskWrappers=new ArrayList<>();

    public Integer getChronicTask() {
        return chronicTask;
    }

    public Integer getClosedTask() {
        return closedTask;
    }

    public Integer getCriticalTask() {
        return criticalTask;
    }

    public List<JcClosedTaskWrapper> getJcClosedTaskWrappers() {
        return jcClosedTaskWrappers;
    }

    public List<JcOpenTaskWrapper> getJcOpenTaskWrappers() {
        return jcOpenTaskWrappers;
    }

    public List<JcUnderObTaskWrapper> getJcUnderObTaskWrappers() {
        return jcUnderObTaskWrappers;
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

    public Integer getTotalTask() {
        return totalTask;
    }

    public Integer getUnacknowledgeTask() {
        return unacknowledgeTask;
    }

    public Integer getUnderOBTask() {
        return underOBTask;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag before each value, so a null name or null count is written
        // and read back as null.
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
        // writeList writes a length and then each element through writeValue, which for a
        // Parcelable element writes its class name followed by that element's own writeToParcel
        // output.
        dest.writeList(jcOpenTaskWrappers);
        dest.writeList(jcClosedTaskWrappers);
        dest.writeList(jcUnderObTaskWrappers);
    }

    public NpaCircleTaskSummeryWrapper() {
    }

    public NpaCircleTaskSummeryWrapper(Parcel in) {
        name =(String) in.readValue(String.class.getClassLoader());
        totalTask = (Integer)in.readValue(Integer.class.getClassLoader());
        completedTask = (Integer)in.readValue(Integer.class.getClassLoader());
        todayAssignedTask = (Integer)in.readValue(Integer.class.getClassLoader());
        recentTask =(Integer) in.readValue(Integer.class.getClassLoader());
        criticalTask = (Integer)in.readValue(Integer.class.getClassLoader());
        chronicTask = (Integer)in.readValue(Integer.class.getClassLoader());
        unacknowledgeTask = (Integer) in.readValue(Integer.class.getClassLoader());
        openTask = (Integer) in.readValue(Integer.class.getClassLoader());
        closedTask = (Integer)in.readValue(Integer.class.getClassLoader());
        underOBTask = (Integer) in.readValue(Integer.class.getClassLoader());
        // Each readList resolves element classes with the loader of the expected type and appends
        // to the empty list from the field initializer. The three reads must stay in the same
        // order as the three writes, and a list written as null comes back empty.
        in.readList(jcOpenTaskWrappers,JcOpenTaskWrapper.class.getClassLoader());
        in.readList(jcClosedTaskWrappers,JcClosedTaskWrapper.class.getClassLoader());
        in.readList(jcUnderObTaskWrappers,JcUnderObTaskWrapper.class.getClassLoader());
    }

    /**
     * Android finds this public static CREATOR by name, and NpaDashboardWrapper also passes it to
     * createTypedArrayList when it unparcels its list of circle summaries.
     */
    public static final Creator<NpaCircleTaskSummeryWrapper> CREATOR = new Creator<NpaCircleTaskSummeryWrapper>() {
        @Override
        public NpaCircleTaskSummeryWrapper createFromParcel(Parcel source) {
            return new NpaCircleTaskSummeryWrapper(source);
        }

        @Override
        public NpaCircleTaskSummeryWrapper[] newArray(int size) {
            return new NpaCircleTaskSummeryWrapper[size];
        }
    };
}
