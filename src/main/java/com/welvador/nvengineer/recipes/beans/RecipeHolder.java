/*
 * Gson bean for one recipe entry holding a name, a repeat count and a wait time, the wait time
 * read from the JSON key time rather than waitTime.
 */
package com.welvador.nvengineer.recipes.beans;

import com.google.gson.annotations.SerializedName;

public class RecipeHolder {

    @SerializedName("name")
    public String name;

    @SerializedName("count")
    public int count;

    @SerializedName("time")
    public int waitTime;

    @Override
    public String toString() {
        return "RecipeHolder{" +
                "mName: " + name +
                ", mWaitTime: " + waitTime +
                ", mCount: " + count +
                '}';
    }
}
