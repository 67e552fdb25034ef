/*
 * One row of a task list, keyed by a site id and a cNum value, with current state and ageing from
 * JSON. It also has local fields (id, status, jc id, area, action, task type) that carry no
 * @Expose and are set through setters. Parceling writes the ten fields in an order that differs
 * from declaration order. The Parcel constructor reads in that same write order, which is the
 * order that has to be kept.
 */
package com.welvador.nvengineer.npa_dashboard.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SapIdCellIdWiseTaskList implements Parcelable {

    private int id;
    private int status;
    private String jcId;
    private String area;
    private String action;
    private String taskType;
    @Expose
    @SerializedName("sapId")
    private String sapId;
    @Expose
    @SerializedName("cNum")
    private String cNum;
    @Expose
    @SerializedName("currentState")
    private String currentState;
    /**
     * An Integer so that a missing "ageing" key leaves null; getAgeing can return null, and
     * unboxing it without a check throws NullPointerException.
     */
    @Expose
    @SerializedName("ageing")
    private Integer ageing;


    public SapIdCellIdWiseTaskList() {
    }


    public String getAction() {
        return action;
    }


    public Integer getAgeing() {
        return ageing;
    }


    public String getArea() {
        return area;
    }


    /**
     * Gson binds the field through its "cNum" annotation, not through this getter's name, so
     * renaming the getter does not affect JSON.
     */
    public String getCNum() {
        return cNum;
    }


    public String getCurrentState() {
        return currentState;
    }


    public int getId() {
        return id;
    }


    public String getJcId() {
        return jcId;
    }


    public String getSapId() {
        return sapId;
    }


    public int getStatus() {
        return status;
    }


    public String getTaskType() {
        return taskType;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAgeing(Integer ageing) {
        this.ageing = ageing;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCNum(String cNum) {
        this.cNum = cNum;
    }

    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJcId(String jcId) {
        this.jcId = jcId;
    }

    public void setSapId(String sapId) {
        this.sapId = sapId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, sapId, cNum, currentState, ageing, action, jcId, area, taskType,
        // status; the Parcel constructor mirrors it one for one.
        dest.writeInt(this.id);
        dest.writeString(this.sapId);
        dest.writeString(this.cNum);
        dest.writeString(this.currentState);
        // writeValue is used because writeInt would unbox and throw on a null ageing. The type tag
        // lets readValue return null again.
        dest.writeValue(this.ageing);
        dest.writeString(this.action);
        dest.writeString(this.jcId);
        dest.writeString(this.area);
        dest.writeString(this.taskType);
        // status is a primitive and is written last with writeInt, so the constructor must read it
        // last with readInt.
        dest.writeInt(this.status);
    }

    public SapIdCellIdWiseTaskList(Parcel in) {
        this.id = in.readInt();
        this.sapId = in.readString();
        this.cNum = in.readString();
        this.currentState = in.readString();
        this.ageing = (Integer) in.readValue(Integer.class.getClassLoader());
        this.action = in.readString();
        this.jcId = in.readString();
        this.area = in.readString();
        this.taskType = in.readString();
        this.status = in.readInt();
    }

    public static final Creator<SapIdCellIdWiseTaskList> CREATOR = new Creator<SapIdCellIdWiseTaskList>() {
        @Override
        public SapIdCellIdWiseTaskList createFromParcel(Parcel source) {
            return new SapIdCellIdWiseTaskList(source);
        }

        @Override
        public SapIdCellIdWiseTaskList[] newArray(int size) {
            return new SapIdCellIdWiseTaskList[size];
        }
    };
}
