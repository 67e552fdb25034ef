/*
 * Collects the values of one task submission: site, state, area, jc and action identifiers plus a
 * free-text comment, each a string bound by Gson to its @SerializedName key. There are setters but
 * no getters, so the contents leave the object only through Gson, the parcel or toString. Every
 * field goes through writeString and readString in declaration order, and both accept null.
 */
package com.welvador.nvengineer.npa_dashboard.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NpaTaskSubmit implements Parcelable {
    @Expose
    @SerializedName("sapId")
    private String sapId;
    /**
     * r4gState has no setter here, so it only gets a value from Gson or from the Parcel
     * constructor.
     */
    @Expose
    @SerializedName("r4gState")
    private String r4gState;
    @Expose
    @SerializedName("area")
    private String area;
    /**
     * jcName also has no setter and is filled only by Gson or a parcel.
     */
    @Expose
    @SerializedName("jcName")
    private String jcName;
    @Expose
    @SerializedName("jcId")
    private String jcId;
    @Expose
    @SerializedName("action")
    private String action;
    @Expose
    @SerializedName("subAction")
    private String subAction;
    /**
     * The Java field commnet is bound to the JSON key "comments". Renaming the field leaves the
     * JSON unchanged; changing the annotation changes it.
     */
    @Expose
    @SerializedName("comments")
    private String commnet;

    public NpaTaskSubmit() {
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCommnet(String commnet) {
        this.commnet = commnet;
    }

    public void setJcId(String jcId) {
        this.jcId = jcId;
    }

    public void setSapId(String sapId) {
        this.sapId = sapId;
    }

    public void setSubAction(String subAction) {
        this.subAction = subAction;
    }


    @Override
    public String toString() {
        return "NpaTaskSubmit{" +
                "sapId='" + sapId + '\'' +
                ", r4gState='" + r4gState + '\'' +
                ", area='" + area + '\'' +
                ", jcName='" + jcName + '\'' +
                ", jcId='" + jcId + '\'' +
                ", action='" + action + '\'' +
                ", subAction=" + subAction +
                ", commnet='" + commnet + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The eight writes follow declaration order, and the Parcel constructor reads in that same
        // order, so inserting a field means adding it at the same position in both.
        dest.writeString(this.sapId);
        dest.writeString(this.r4gState);
        dest.writeString(this.area);
        dest.writeString(this.jcName);
        dest.writeString(this.jcId);
        dest.writeString(this.action);
        dest.writeString(this.subAction);
        dest.writeString(this.commnet);
    }

    public NpaTaskSubmit(Parcel in) {
        this.sapId = in.readString();
        this.r4gState = in.readString();
        this.area = in.readString();
        this.jcName = in.readString();
        this.jcId = in.readString();
        this.action = in.readString();
        this.subAction = in.readString();
        this.commnet = in.readString();
    }

    public static final Creator<NpaTaskSubmit> CREATOR = new Creator<NpaTaskSubmit>() {
        @Override
        public NpaTaskSubmit createFromParcel(Parcel source) {
            return new NpaTaskSubmit(source);
        }

        @Override
        public NpaTaskSubmit[] newArray(int size) {
            return new NpaTaskSubmit[size];
        }
    };
}
