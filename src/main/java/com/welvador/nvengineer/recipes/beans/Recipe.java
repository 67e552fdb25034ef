/*
 * Carries one recipe, an id and its list of scripts, read from JSON by Gson under the keys id and
 * scripts and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, id first and then the script list.
 */
package com.welvador.nvengineer.recipes.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Recipe implements Parcelable {

    @SerializedName("id")
    private String mId;

    @SerializedName("scripts")
    private List<Script> mScripts;

    public Recipe() {
    }

    public String getId() {
        return mId;
    }

    public List<Script> getScripts() {
        return mScripts;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setScripts(List<Script> scripts) {
        this.mScripts = scripts;
    }

    @Override
    public String toString() {
        return "Recipe{" +
                "mId='" + mId + '\'' +
                ", mScripts=" + mScripts +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        // writeTypedList writes a marker for a null list, so createTypedArrayList on the reading
        // side gives back null rather than an empty list.
        dest.writeTypedList(this.mScripts);
    }

    public Recipe(Parcel in) {
        this.mId = in.readString();
        this.mScripts = in.createTypedArrayList(Script.CREATOR);
    }

    public static final Parcelable.Creator<Recipe> CREATOR = new Parcelable.Creator<Recipe>() {
        @Override
        public Recipe createFromParcel(Parcel source) {
            return new Recipe(source);
        }

        @Override
        public Recipe[] newArray(int size) {
            return new Recipe[size];
        }
    };
}
