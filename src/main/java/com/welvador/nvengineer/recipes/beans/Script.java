/*
 * Carries one script entry that Gson fills from JSON, with @SerializedName mapping keys such as
 * "callSetUpTime" onto the m-prefixed fields. uploadStatus, uniqueWoId and id have no annotation,
 * so Gson matches them by their own field names. The class also implements Parcelable so an
 * instance can pass between Android components. writeToParcel emits the twelve fields in a fixed
 * sequence, the Parcel constructor reads them back in that same sequence, and CREATOR connects
 * that constructor to the framework. Every numeric field is boxed, so any of them may be null.
 */
package com.welvador.nvengineer.recipes.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Script implements Parcelable {


    @SerializedName("count")
    private Long mCount;

    @SerializedName("name")
    private String mName;

    @SerializedName("time")
    private Long mTime;

    /**
     * The JSON key is the singular "resolution", but its value must be an array of strings because
     * the field is a List.
     */
    @SerializedName("resolution")
    private List<String> mResolutions;

    @SerializedName("duration")
    private Long mDuration;

    @SerializedName("callSetUpTime")
    private Long mCallSetupTime;

    @SerializedName("fileSize")
    private Long mFileSize;

    @SerializedName("url")
    private String mUrl;

    /**
     * Unlike its neighbours this field is not annotated, yet it is still written to and read from
     * the Parcel.
     */
    private Integer uploadStatus;
    private String uniqueWoId;
    @SerializedName("wptUrl")
    private String mWptUrl;
    private Long id;

    /**
     * Leaves every field null until Gson or the setters fill it.
     */
    public Script() {
    }

    public Long getCallSetupTime() {
        return mCallSetupTime;
    }

    public Long getCount() {
        return mCount;
    }

    public Long getDuration() {
        return mDuration;
    }

    public Long getFileSize() {
        return mFileSize;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return mName;
    }

    public List<String> getResolutions() {
        return mResolutions;
    }

    public Long getTime() {
        return mTime;
    }

    public String getUniqueWoId() {
        return uniqueWoId;
    }

    public Integer getUploadStatus() {
        return uploadStatus;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getWptUrl() {
        return mWptUrl;
    }

    public void setCallSetupTime(Long aCallSetupTime) {
        mCallSetupTime = aCallSetupTime;
    }

    public void setCount(Long aCount) {
        mCount = aCount;
    }

    public void setDuration(Long aDuration) {
        mDuration = aDuration;
    }

    public void setFileSize(Long aFileSize) {
        mFileSize = aFileSize;
    }

    public void setId(Long id) {

        this.id = id;
    }

    public void setName(String aName) {
        mName = aName;
    }

    public void setResolutions(List<String> aResolutions) {
        mResolutions = aResolutions;
    }

    public void setTime(Long aTime) {
        mTime = aTime;
    }

    @Override
    public String toString() {
        return "Script{" +
                "mCount=" + mCount +
                ", mName='" + mName + '\'' +
                ", mTime=" + mTime +
                ", mResolutions=" + mResolutions +
                ", mDuration=" + mDuration +
                ", mCallSetupTime=" + mCallSetupTime +
                ", mFileSize=" + mFileSize +
                ", mUrl='" + mUrl + '\'' +
                ", uploadStatus=" + uploadStatus +
                ", uniqueWoId='" + uniqueWoId + '\'' +
                ", mWptUrl='" + mWptUrl + '\'' +
                ", id=" + id +
                '}';
    }

    public void setUniqueWoId(String uniqueWoId) {
        this.uniqueWoId = uniqueWoId;
    }

    public void setUploadStatus(Integer uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format and must match the reads in Script(Parcel) exactly. It is
        // not declaration order: mWptUrl is written before id, and uniqueWoId comes last.
        // writeValue tags each boxed value with its type, so a null Long survives the round trip.
        dest.writeValue(this.mCount);
        dest.writeString(this.mName);
        dest.writeValue(this.mTime);
        // A null list is accepted here, and createStringArrayList then rebuilds it as null.
        dest.writeStringList(this.mResolutions);
        dest.writeValue(this.mDuration);
        dest.writeValue(this.mCallSetupTime);
        dest.writeValue(this.mFileSize);
        dest.writeString(this.mUrl);
        dest.writeValue(this.uploadStatus);
        dest.writeString(this.mWptUrl);
        dest.writeValue(this.id);
        dest.writeString(this.uniqueWoId);
    }

    public void setUrl(String aUrl) {
        mUrl = aUrl;
    }

    public void setWptUrl(String aWptUrl) {
        mWptUrl = aWptUrl;
    }

    public Script(Parcel in) {
        // Each read mirrors one write in writeToParcel, because the Parcel carries no field names.
        // Moving a single line on either side shifts every later field onto the wrong value.
        this.mCount = (Long) in.readValue(Long.class.getClassLoader());
        this.mName = in.readString();
        this.mTime = (Long) in.readValue(Long.class.getClassLoader());
        this.mResolutions = in.createStringArrayList();
        this.mDuration = (Long) in.readValue(Long.class.getClassLoader());
        this.mCallSetupTime = (Long) in.readValue(Long.class.getClassLoader());
        this.mFileSize = (Long) in.readValue(Long.class.getClassLoader());
        this.mUrl = in.readString();
        // Read back as Integer to match its writeValue, so casting this value to Long would throw
        // ClassCastException.
        this.uploadStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mWptUrl = in.readString();
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.uniqueWoId = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a Script, and newArray to allocate typed arrays of
     * them.
     */
    public static final Creator<Script> CREATOR = new Creator<Script>() {
        @Override
        public Script createFromParcel(Parcel source) {
            return new Script(source);
        }

        @Override
        public Script[] newArray(int size) {
            return new Script[size];
        }
    };
}
