/*
 * Gson bean for a task-update reply: a result string and a boxed taskModifiedTime, each null when
 * its key is absent.
 */
package com.welvador.nvengineer.wpt.beans;

import com.google.gson.annotations.SerializedName;

public class UpdateTaskStatus {

    @SerializedName("result")
    private String result;
    @SerializedName("taskModifiedTime")
    private Long taskModifiedTime;

    public String getResult() {
        return result;
    }

    public Long getTaskModifiedTime() {
        return taskModifiedTime;
    }
}
