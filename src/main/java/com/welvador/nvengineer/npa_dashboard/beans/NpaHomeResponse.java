/*
 * Holds the top-level dashboard payload that Gson fills from the JSON keys named in each
 * @SerializedName: three strings plus a list of ids and a list of NpaDashboardWrapper items. There
 * are no setters, so values arrive only through Gson or through the Parcel constructor, which
 * reads the fields back in the same order writeToParcel writes them.
 */
package com.welvador.nvengineer.npa_dashboard.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NpaHomeResponse implements Parcelable {
    @Expose
    @SerializedName("userName")
    private String userName;
    @Expose
    @SerializedName("roleName")
    private String roleName;
    @Expose
    @SerializedName("circleName")
    private String circleName;
    @Expose
    @SerializedName("jcIds")
    private List<String> jcIds = null;
    @Expose
    @SerializedName("npaDashboardWrappers")
    private List<NpaDashboardWrapper> npaDashboardWrappers = null;


    public NpaHomeResponse() {
    }


    public NpaHomeResponse(Parcel in) {
        // readValue pairs with writeValue, which writes a type tag before each value, so a null
        // name written by writeToParcel comes back as null.
        userName = (String) in.readValue(String.class.getClassLoader());
        roleName = (String) in.readValue(String.class.getClassLoader());
        circleName = (String) in.readValue(String.class.getClassLoader());
        // readList adds into the given list, so it must not be null
        jcIds = new ArrayList<>();
        in.readList(jcIds, String.class.getClassLoader());
        npaDashboardWrappers = new ArrayList<>();
        in.readList(npaDashboardWrappers, NpaDashboardWrapper.class.getClassLoader());
    }


    public String getCircleName() {
        return circleName;
    }


    public List<String> getJcIds() {
        return jcIds;
    }


    public List<NpaDashboardWrapper> getNpaDashboardWrappers() {
        return npaDashboardWrappers;
    }


    public String getRoleName() {
        return roleName;
    }


    public String getUserName() {
        return userName;
    }


    @Override
    public int describeContents() {
        // 0 says the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userName);
        dest.writeValue(roleName);
        dest.writeValue(circleName);
        dest.writeList(jcIds);
        // writeList sends each element through writeValue, so NpaDashboardWrapper items must be a
        // type Parcel can write, such as a Parcelable, or writing throws at runtime.
        dest.writeList(npaDashboardWrappers);
    }


    public static final Creator<NpaHomeResponse> CREATOR = new Creator<NpaHomeResponse>() {
        @Override
        public NpaHomeResponse createFromParcel(Parcel source) {
            return new NpaHomeResponse(source);
        }

        @Override
        public NpaHomeResponse[] newArray(int size) {
            return new NpaHomeResponse[size];
        }
    };
}
