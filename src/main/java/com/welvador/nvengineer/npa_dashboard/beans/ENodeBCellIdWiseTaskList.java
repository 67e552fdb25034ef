/*
 * Holds one task row keyed by enodeBId and cNum, with its current state and an ageing count. Gson
 * maps it from JSON, and it can be passed through an Android Parcel. It has no accessors, so the
 * fields are set only by Gson or by the Parcel constructor. The four values travel through the
 * Parcel in a fixed order.
 */
package com.welvador.nvengineer.npa_dashboard.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ENodeBCellIdWiseTaskList implements Parcelable {

    @SerializedName("enodeBId")
    @Expose
    private String enodeBId;

    @SerializedName("cNum")
    @Expose
    private String cNum;
    @SerializedName("currentState")
    @Expose
    private String currentState;

    @SerializedName("ageing")
    @Expose
    private Integer ageing;

    /**
     * Gson needs this no-argument constructor to create instances before setting fields.
     */
    public ENodeBCellIdWiseTaskList() {}

    // Parcelling part
    public ENodeBCellIdWiseTaskList(Parcel in){
        // Reads are positional and mirror writeToParcel: the three strings first, then ageing. A
        // null ageing survives because writeValue tags nulls.
        this.enodeBId = (String) in.readValue(String.class.getClassLoader());
        this.cNum = (String) in.readValue(String.class.getClassLoader());
        this.currentState = (String) in.readValue(String.class.getClassLoader());
        this.ageing = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public int describeContents(){
        return 0;
    }

    /**
     * The write order must stay in step with the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags){
        dest.writeValue(this.enodeBId);
        dest.writeValue(this.cNum);
        dest.writeValue(this.currentState);
        dest.writeValue(this.ageing);
    }

    /**
     * The Parcelable framework uses this creator to rebuild instances and to allocate typed
     * arrays.
     */
    public static final Parcelable.Creator<ENodeBCellIdWiseTaskList> CREATOR = new Parcelable.Creator<ENodeBCellIdWiseTaskList>(){

        public ENodeBCellIdWiseTaskList createFromParcel(Parcel in){
            return new ENodeBCellIdWiseTaskList(in);
        }
        public ENodeBCellIdWiseTaskList[] newArray(int size){
            return new ENodeBCellIdWiseTaskList[size];
        }

    };
// Parcelling part
}
