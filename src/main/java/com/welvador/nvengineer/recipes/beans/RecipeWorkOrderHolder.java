/*
 * Describes one scheduled work-order task as received in JSON and as passed between Android
 * components. It holds ids, status, schedule times, iteration and wait settings, the recipes to
 * run, and server and SIM choices, plus unannotated fields for script upload status, test start
 * times and busy hour time. Gson fills annotated fields from the named keys, while fields without
 * @SerializedName use their own names as keys under Gson's defaults. The Parcelable path writes
 * every field, including the nested Recipe list through Recipe.CREATOR, and the Parcel constructor
 * reads them back in the same sequence, so the two must change together.
 */
package com.welvador.nvengineer.recipes.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecipeWorkOrderHolder implements Parcelable {

    @SerializedName("id")
    private String mId;

    @SerializedName("workOrderIdPK")
    private Long mWorkOrderIdPK;

    @SerializedName("taskId")
    private Long mTaskId;

    @SerializedName("status")
    private String mStatus;

    @SerializedName("modifiedDate")
    private String mModifiedDate;

    /**
     * Schedule values are boxed Longs, so a missing JSON key leaves null; nothing in this class
     * interprets their units.
     */
    @SerializedName("startTime")
    private Long mStartTime;

    @SerializedName("startDate")
    private Long mStartDate;

    @SerializedName("endDate")
    private Long mEndDate;

    @SerializedName("iteration")
    private Long mIteration;

    @SerializedName("duration")
    private Long mDuration;

    @SerializedName("waitingPeriod")
    private Long mWaitingPeriod;

    @SerializedName("recipes")
    private List<Recipe> mRecipes;

    /**
     * mType is read from the JSON key testType and exposed by getTestType and setTestType. It is a
     * different field from type below, which getType and setType use.
     */
    @SerializedName("testType")
    private String mType;

    @SerializedName("serverIp")
    private String mServerIp;

    @SerializedName("isDeleted")
    private Boolean isDeleted;

    /**
     * Both SIM values stay as Strings exactly as received; nothing here parses isDualSim into a
     * boolean.
     */
    @SerializedName("operatorSimSlot")
    private String operatorSimSlot;

    @SerializedName("isDualSim")
    private String isDualSim;

    private Integer scriptUploadStatus;
    private Long startDateTestStartTime;
    private Long endDateTestStartTime;
    private Long busyHourTime;

    /**
     * Parceled through writeString, so a null survives the round trip as null.
     */
    private String type;

    public RecipeWorkOrderHolder() {
    }

    public void setEndDateTestStartTime(Long endDateTestStartTime) {
        this.endDateTestStartTime = endDateTestStartTime;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setIsDualSim(String isDualSim) {
        this.isDualSim = isDualSim;
    }

    public void setIteration(Long iteration) {
        this.mIteration = iteration;
    }

    public void setModifiedDate(String modifiedDate) {
        this.mModifiedDate = modifiedDate;
    }

    public void setRecipes(List<Recipe> recipes) {
        this.mRecipes = recipes;
    }

    public void setScriptUploadStatus(Integer scriptUploadStatus) {
        this.scriptUploadStatus = scriptUploadStatus;
    }

    public void setServerIp(String serverIp) {
        this.mServerIp = serverIp;
    }

    public void setStartDate(Long startDate) {
        this.mStartDate = startDate;
    }

    public void setStartDateTestStartTime(Long startDateTestStartTime) {
        this.startDateTestStartTime = startDateTestStartTime;
    }

    public void setStartTime(Long startTime) {
        this.mStartTime = startTime;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public void setTaskId(Long taskId) {
        this.mTaskId = taskId;
    }

    public void setTestType(String testType) {
        this.mType = testType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWaitingPeriod(Long waitingPeriod) {
        this.mWaitingPeriod = waitingPeriod;
    }

    public void setWorkOrderIdPK(Long workOrderIdPK) {
        this.mWorkOrderIdPK = workOrderIdPK;
    }

    public void setOperatorSimSlot(String operatorSimSlot) {
        this.operatorSimSlot = operatorSimSlot;
    }

    public Long getBusyHourTime() {
        return busyHourTime;
    }

    /**
     * Returns the boxed value, so null means the JSON had no isDeleted key; unboxing it directly
     * in a condition throws NullPointerException.
     */
    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public Long getDuration() {
        return mDuration;
    }

    public Long getEndDate() {
        return mEndDate;
    }

    public Long getEndDateTestStartTime() {
        return endDateTestStartTime;
    }

    public String getId() {
        return mId;
    }

    public String getIsDualSim() {
        return isDualSim;
    }

    public Long getIteration() {
        return mIteration;
    }

    public String getModifiedDate() {
        return mModifiedDate;
    }

    /**
     * Returns the stored list itself, so changes made through it change this holder.
     */
    public List<Recipe> getRecipes() {
        return mRecipes;
    }

    public Integer getScriptUploadStatus() {
        return scriptUploadStatus;
    }

    public String getServerIp() {
        return mServerIp;
    }

    public Long getStartDate() {
        return mStartDate;
    }

    public Long getStartDateTestStartTime() {
        return startDateTestStartTime;
    }

    public Long getStartTime() {
        return mStartTime;
    }

    public String getStatus() {
        return mStatus;
    }

    public Long getTaskId() {
        return mTaskId;
    }

    public String getTestType() {
        return mType;
    }

    public String getType() {
        return type;
    }

    public Long getWaitingPeriod() {
        return mWaitingPeriod;
    }

    /**
     * Prints each field; nested recipes appear through Recipe.toString, which prints the script
     * list as well.
     */
    @Override
    public String toString() {
        return "RecipeWorkOrderHolder{" +
                "mId='" + mId + '\'' +
                ", mWorkOrderIdPK=" + mWorkOrderIdPK +
                ", mTaskId=" + mTaskId +
                ", mStatus='" + mStatus + '\'' +
                ", mModifiedDate='" + mModifiedDate + '\'' +
                ", mStartTime=" + mStartTime +
                ", mStartDate=" + mStartDate +
                ", mEndDate=" + mEndDate +
                ", mIteration=" + mIteration +
                ", mDuration=" + mDuration +
                ", mWaitingPeriod=" + mWaitingPeriod +
                ", mRecipes=" + mRecipes +
                ", mServerIp='" + mServerIp + '\'' +
                ", mType='" + mType + '\'' +
                ", isDeleted=" + isDeleted +
                ", operatorSimSlot=" + operatorSimSlot +
                ", isDualSim=" + isDualSim +
                ", scriptUploadStatus=" + scriptUploadStatus +
                ", startDateTestStartTime=" + startDateTestStartTime +
                ", endDateTestStartTime=" + endDateTestStartTime +
                ", busyHourTime=" + busyHourTime +
                ", type='" + type + '\'' +
                '}';
    }

    public Long getWorkOrderIdPK() {
        return mWorkOrderIdPK;
    }

    public String getOperatorSimSlot() {
        return operatorSimSlot;
    }

    /**
     * Returning 0 says the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence here is id, workOrderIdPK, taskId, status, modifiedDate, the six Long
        // schedule values, recipes, scriptUploadStatus, the three Long timing values, type,
        // operatorSimSlot, mType, serverIp, isDeleted, isDualSim. It differs from the field
        // declaration order, and the constructor below reads the same sequence.
        dest.writeString(this.mId);
        // Uses writeValue rather than writeLong, so a null boxed value is written with a null tag
        // and reads back as null instead of throwing on unboxing.
        dest.writeValue(this.mWorkOrderIdPK);
        dest.writeValue(this.mTaskId);
        dest.writeString(this.mStatus);
        dest.writeString(this.mModifiedDate);
        dest.writeValue(this.mStartTime);
        dest.writeValue(this.mStartDate);
        dest.writeValue(this.mEndDate);
        dest.writeValue(this.mIteration);
        dest.writeValue(this.mDuration);
        dest.writeValue(this.mWaitingPeriod);
        // Each Recipe is written by its own writeToParcel, and a null list reads back as null.
        dest.writeTypedList(this.mRecipes);
        dest.writeValue(this.scriptUploadStatus);
        dest.writeValue(this.startDateTestStartTime);
        dest.writeValue(this.endDateTestStartTime);
        dest.writeValue(this.busyHourTime);
        dest.writeString(this.type);
        dest.writeString(this.operatorSimSlot);
        dest.writeString(this.mType);
        dest.writeString(this.mServerIp);
        dest.writeValue(this.isDeleted);
        dest.writeString(this.isDualSim);
    }

    public void setBusyHourTime(Long busyHourTime) {
        this.busyHourTime = busyHourTime;
    }

    public void setDuration(Long duration) {
        this.mDuration = duration;
    }

    public void setEndDate(Long endDate) {
        this.mEndDate = endDate;
    }

    /**
     * Reads in the exact order that writeToParcel writes. Inserting a field in only one of the two
     * shifts every later read onto the wrong value; for example, a String added after mStatus in
     * writeToParcel alone would be read into mModifiedDate.
     */
    public RecipeWorkOrderHolder(Parcel in) {
        this.mId = in.readString();
        // readValue returns Object, so each result is cast to the boxed type written at the same
        // position; a mismatch throws ClassCastException.
        this.mWorkOrderIdPK = (Long) in.readValue(Long.class.getClassLoader());
        this.mTaskId = (Long) in.readValue(Long.class.getClassLoader());
        this.mStatus = in.readString();
        this.mModifiedDate = in.readString();
        this.mStartTime = (Long) in.readValue(Long.class.getClassLoader());
        this.mStartDate = (Long) in.readValue(Long.class.getClassLoader());
        this.mEndDate = (Long) in.readValue(Long.class.getClassLoader());
        this.mIteration = (Long) in.readValue(Long.class.getClassLoader());
        this.mDuration = (Long) in.readValue(Long.class.getClassLoader());
        this.mWaitingPeriod = (Long) in.readValue(Long.class.getClassLoader());
        // Rebuilds the nested recipes through Recipe.CREATOR, which reads each one with Recipe's
        // Parcel constructor.
        this.mRecipes = in.createTypedArrayList(Recipe.CREATOR);
        this.scriptUploadStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.startDateTestStartTime = (Long) in.readValue(Long.class.getClassLoader());
        this.endDateTestStartTime = (Long) in.readValue(Long.class.getClassLoader());
        this.busyHourTime = (Long) in.readValue(Long.class.getClassLoader());
        this.type = in.readString();
        this.operatorSimSlot = in.readString();
        this.mType = in.readString();
        this.mServerIp = in.readString();
        this.isDeleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isDualSim = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild holders from a parcel, for example when one is passed
     * in an Intent or Bundle.
     */
    public static final Parcelable.Creator<RecipeWorkOrderHolder> CREATOR = new Parcelable.Creator<RecipeWorkOrderHolder>() {
        @Override
        public RecipeWorkOrderHolder createFromParcel(Parcel source) {
            return new RecipeWorkOrderHolder(source);
        }

        @Override
        public RecipeWorkOrderHolder[] newArray(int size) {
            return new RecipeWorkOrderHolder[size];
        }
    };
}
