/*
 * Top-level dashboard payload: rank, avgMttr, cell and eNodeB totals, ageing, under-observation
 * and closed task counts, a jcId and jcName, and two lists of per-circle and per-JC summaries.
 * Gson fills it from JSON. As a Parcelable, it writes the numbers with writeValue, the id and name
 * with writeString and the two lists with writeTypedList, and the Parcel constructor reads them
 * back in the same order. Parceling recurses into each summary's writeToParcel, and unparceling
 * rebuilds each summary through its class's CREATOR.
 */
package com.welvador.nvengineer.npa_dashboard.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NpaDashboardWrapper implements Parcelable{

    @SerializedName("rank")
    @Expose
    private Integer rank;
    /**
     * avgMttr and ageing are Double, and the constructor casts their readValue results to Double;
     * changing either field's type means changing that cast too, or the cast fails at runtime.
     */
    @SerializedName("avgMttr")
    @Expose
    private Double avgMttr;
    @SerializedName("totalCell")
    @Expose
    private Integer totalCell;
    @SerializedName("totalEnodeb")
    @Expose
    private  Integer totalEnodeb;
    @SerializedName("ageing")
    @Expose
    private Double ageing;
    @SerializedName("underObservationTask")
    @Expose
    private Integer underObservationTask;
    @SerializedName("closeTask")
    @Expose
    private Integer closeTask;
    @SerializedName("jcId")
    @Expose
    private String jcId;
    @SerializedName("jcName")
    @Expose
    private String jcName;
    /**
     * Both lists default to null rather than empty, so their getters return null when the JSON
     * lacks these keys.
     */
    @SerializedName("npaCircleTaskSummeryWrappers")
    @Expose
    private List<NpaCircleTaskSummeryWrapper> npaCircleTaskSummeryWrappers = null;
    @SerializedName("npaJCTaskSummeryWrappers")
    @Expose
    private List<NpaJCTaskSummeryWrapper> npaJCTaskSummeryWrappers = null;


    public Double getAgeing() {
        return ageing;
    }

    public Double getAvgMttr() {
        return avgMttr;
    }

    public Integer getCloseTask() {
        return closeTask;
    }

    public String getJcId() {
        return jcId;
    }

    public String getJcName() {
        return jcName;
    }

    public List<NpaCircleTaskSummeryWrapper> getNpaCircleTaskSummeryWrappers() {
        return npaCircleTaskSummeryWrappers;
    }

    public List<NpaJCTaskSummeryWrapper> getNpaJCTaskSummeryWrappers() {
        return npaJCTaskSummeryWrappers;
    }

    public Integer getRank() {
        return rank;
    }

    public Integer getTotalCell() {
        return totalCell;
    }

    public Integer getTotalEnodeb() {
        return totalEnodeb;
    }

    public Integer getUnderObservationTask() {
        return underObservationTask;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boxed number goes through writeValue so that nulls survive; these seven calls must
        // match the constructor's seven readValue calls one for one, in the same order.
        dest.writeValue(rank);
        dest.writeValue(avgMttr);
        dest.writeValue(totalCell);
        dest.writeValue(totalEnodeb);
        dest.writeValue(ageing);
        dest.writeValue(underObservationTask);
        dest.writeValue(closeTask);
        dest.writeString(jcId);
        dest.writeString(jcName);
        // writeTypedList writes -1 for a null list, and otherwise a count plus each element's
        // fields without class names; the matching createTypedArrayList needs the element type's
        // CREATOR.
        dest.writeTypedList(npaCircleTaskSummeryWrappers);
        dest.writeTypedList(npaJCTaskSummeryWrappers);
    }

    public NpaDashboardWrapper() {
    }

    public NpaDashboardWrapper(Parcel in) {
        rank =(Integer)in.readValue(Integer.class.getClassLoader());
        avgMttr =(Double)in.readValue(Double.class.getClassLoader());
        totalCell = (Integer)in.readValue(Integer.class.getClassLoader());
        totalEnodeb = (Integer)in.readValue(Integer.class.getClassLoader());
        ageing =(Double)in.readValue(Double.class.getClassLoader());
        underObservationTask = (Integer)in.readValue(Integer.class.getClassLoader());
        closeTask = (Integer)in.readValue(Integer.class.getClassLoader());
        jcId = in.readString();
        jcName = in.readString();
        // createTypedArrayList returns null for a list written as -1, so a null list stays null
        // after unparceling, whereas the readList-based lists inside the nested summaries come
        // back empty.
        npaCircleTaskSummeryWrappers=in.createTypedArrayList(NpaCircleTaskSummeryWrapper.CREATOR);
        npaJCTaskSummeryWrappers=in.createTypedArrayList(NpaJCTaskSummeryWrapper.CREATOR);
    }

    /**
     * Android finds this public static CREATOR by name when a dashboard is read back from a
     * Parcel, such as one carried in an Intent extra or a Bundle.
     */
    public static final Creator<NpaDashboardWrapper> CREATOR = new Creator<NpaDashboardWrapper>() {
        @Override
        public NpaDashboardWrapper createFromParcel(Parcel source) {
            return new NpaDashboardWrapper(source);
        }

        @Override
        public NpaDashboardWrapper[] newArray(int size) {
            return new NpaDashboardWrapper[size];
        }
    };
}
