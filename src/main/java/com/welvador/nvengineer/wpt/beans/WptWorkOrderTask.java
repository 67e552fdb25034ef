/*
 * Carries one work-order task between Android components as a Parcelable: a URL, a list of
 * WptScript entries, and many boxed timing, status and SIM fields set one by one through setters.
 * writeToParcel flattens the fields in a fixed order, and the Parcel constructor reads them back
 * in that same order, so the two must change together. Boxed types let any field stay null, and
 * writeValue/readValue carry that null through a Parcel. toString prints every field, including
 * those with no getter.
 */
package com.welvador.nvengineer.wpt.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WptWorkOrderTask implements Parcelable {
    /**
     * Every field is a boxed or reference type and starts as null; nothing here checks values or
     * gives defaults.
     */
    private String url;
    private List<WptScript> scripts;
    private String type;
    private Long creationTime;
    private Long startDate;
    private String workOrderName;
    private Long endDate;
    private Integer workOrderId;
    private Integer iteration;
    private Integer waitingPeriod;
    private Long startDateTestEndTime;
    private Long endDateTestEndTime;
    private Integer taskServiceStatus;
    private Long busyHourTime;
    private Long testStopTime;
    private String status;
    private String isDualSim;
    /**
     * There is no setter; within this class only the Parcel constructor assigns it, so a task
     * built with the no-arg constructor and setters reports null here.
     */
    private Boolean isDeleted;
    private String operatorNameDualSim;
    private String simStatus;
    private Integer uploadStatus;
    private Long modifiedTime;
    private Integer taskId;
    private String loginId;


    private Long taskUploadModifiedTime;
    /**
     * Has neither getter nor setter; within this class it is only carried through the Parcel and
     * printed by toString.
     */
    private String imeiForWoList;
    private Long startTime;

    /**
     * Has a setter but no getter, so outside this class its value is seen only through toString or
     * after a Parcel round trip.
     */
    private String fromDateddyymm;

    public void setBusyHourTime(Long busyHourTime) {
        this.busyHourTime = busyHourTime;
    }

    public void setCreationTime(Long creationTime) {
        this.creationTime = creationTime;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public void setEndDateTestEndTime(Long endDateTestEndTime) {
        this.endDateTestEndTime = endDateTestEndTime;
    }


    public void setFromDateddyymm(String fromDateddyymm) {
        this.fromDateddyymm = fromDateddyymm;
    }

    public void setIsDualSim(String isDualSim) {
        this.isDualSim = isDualSim;
    }

    public void setIteration(Integer iteration) {
        this.iteration = iteration;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setOperatorNameDualSim(String operatorNameDualSim) {
        this.operatorNameDualSim = operatorNameDualSim;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list show
     * through getScripts.
     */
    public void setScripts(List<WptScript> scripts) {
        this.scripts = scripts;
    }

    public void setSimStatus(String simStatus) {
        this.simStatus = simStatus;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public void setStartDateTestEndTime(Long startDateTestEndTime) {
        this.startDateTestEndTime = startDateTestEndTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public void setTaskServiceStatus(Integer taskServiceStatus) {
        this.taskServiceStatus = taskServiceStatus;
    }

    public void setTaskUploadModifiedTime(Long taskUploadModifiedTime) {
        this.taskUploadModifiedTime = taskUploadModifiedTime;
    }

    public void setTestStopTime(Long testStopTime) {
        this.testStopTime = testStopTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUploadStatus(Integer uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWaitingPeriod(Integer waitingPeriod) {
        this.waitingPeriod = waitingPeriod;
    }

    public void setWorkOrderId(Integer workOrderId) {
        this.workOrderId = workOrderId;
    }

    public void setWorkOrderName(String workOrderName) {
        this.workOrderName = workOrderName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Like every boxed getter here, this can return null; assigning the result to a primitive long
     * then throws NullPointerException.
     */
    public Long getBusyHourTime() {
        return busyHourTime;
    }

    public Long getCreationTime() {
        return creationTime;
    }

    /**
     * May return null as well as true or false; using it directly in an if unboxes it and throws
     * on null.
     */
    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public Long getEndDate() {
        return endDate;
    }

    public Long getEndDateTestEndTime() {
        return endDateTestEndTime;
    }

    public String getIsDualSim() {
        return isDualSim;
    }

    public Integer getIteration() {
        return iteration;
    }

    public String getLoginId() {
        return loginId;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public String getOperatorNameDualSim() {
        return operatorNameDualSim;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that add or remove scripts change
     * this task.
     */
    public List<WptScript> getScripts() {
        return scripts;
    }

    public String getSimStatus() {
        return simStatus;
    }

    public Long getStartDate() {
        return startDate;
    }

    public Long getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public Integer getTaskServiceStatus() {
        return taskServiceStatus;
    }

    public Long getTaskUploadModifiedTime() {
        return taskUploadModifiedTime;
    }

    public Long getTestStopTime() {
        return testStopTime;
    }

    public String getType() {
        return type;
    }

    public Integer getUploadStatus() {
        return uploadStatus;
    }

    public Integer getWaitingPeriod() {
        return waitingPeriod;
    }

    public Integer getWorkOrderId() {
        return workOrderId;
    }

    public String getWorkOrderName() {
        return workOrderName;
    }

    /**
     * scripts is printed through each WptScript's toString, for example [{url='x', doPing=1,
     * doTraceroute=0, doWebTest= 1}] for one script.
     */
    @Override
    public String toString() {
        return "WptWorkOrderTask{" +
                "url='" + url + '\'' +
                ", scripts=" + scripts +
                ", creationTime=" + creationTime +
                ", startDate=" + startDate +
                ", workOrderName='" + workOrderName + '\'' +
                ", endDate=" + endDate +
                ", workOrderId=" + workOrderId +
                ", waitingPeriod=" + waitingPeriod +
                ", iteration=" + iteration +
                ", imeiForWoList='" + imeiForWoList + '\'' +
                ", startTime=" + startTime +
                ", type='" + type + '\'' +
                ", fromDateddyymm='" + fromDateddyymm + '\'' +
                ", uploadStatus=" + uploadStatus +
                ", modifiedTime=" + modifiedTime +
                ", status='" + status + '\'' +
                ", taskId=" + taskId +
                ", isDeleted=" + isDeleted +
                ", busyHourTime=" + busyHourTime +
                ", testStopTime=" + testStopTime +
                ", startDateTestEndTime=" + startDateTestEndTime +
                ", endDateTestEndTime=" + endDateTestEndTime +
                ", taskServiceStatus=" + taskServiceStatus +
                ", taskUploadModifiedTime=" + taskUploadModifiedTime +
                ", operatorNameDualSim=" + operatorNameDualSim +
                ", simStatus=" + simStatus +
                ", isDualSim=" + isDualSim +
                ", loginId='" + loginId + '\'' +
                '}';
    }

    /**
     * Leaves every field null, scripts included; callers fill it through the setters.
     */
    public WptWorkOrderTask() {

    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; inserting or moving one field
     * on only one side shifts every later value into the wrong field or fails the cast.
     */
    public WptWorkOrderTask(Parcel in) {
        url = in.readString();
        // A fresh list is made first because readList adds into an existing list; after
        // unparceling, scripts is therefore never null.
        scripts = new ArrayList<WptScript>();
        // The WptScript class loader lets the Parcel find WptScript's CREATOR for each list
        // element.
        in.readList(scripts, WptScript.class.getClassLoader());
        // readValue returns whatever writeValue stored, so a null written for creationTime comes
        // back as null instead of failing the Long cast.
        creationTime = (Long) in.readValue(Long.class.getClassLoader());
        startDate = (Long) in.readValue(Long.class.getClassLoader());
        workOrderName = in.readString();
        endDate = (Long) in.readValue(Long.class.getClassLoader());
        workOrderId = (Integer) in.readValue(Integer.class.getClassLoader());
        waitingPeriod = (Integer) in.readValue(Integer.class.getClassLoader());
        iteration = (Integer) in.readValue(Integer.class.getClassLoader());
        imeiForWoList = in.readString();
        startTime = (Long) in.readValue(Long.class.getClassLoader());
        type = in.readString();
        fromDateddyymm = in.readString();
        uploadStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        modifiedTime = (Long) in.readValue(Long.class.getClassLoader());
        status = in.readString();
        taskId = (Integer) in.readValue(Integer.class.getClassLoader());
        isDeleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        busyHourTime = (Long) in.readValue(Long.class.getClassLoader());
        testStopTime = (Long) in.readValue(Long.class.getClassLoader());
        startDateTestEndTime = (Long) in.readValue(Long.class.getClassLoader());
        endDateTestEndTime = (Long) in.readValue(Long.class.getClassLoader());
        taskServiceStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        taskUploadModifiedTime = (Long) in.readValue(Long.class.getClassLoader());
        loginId = in.readString();

        // The three SIM strings are the last values in both methods; a new field is simplest to
        // add at the end of each.
        operatorNameDualSim = in.readString();
        simStatus = in.readString();
        isDualSim = in.readString();
    }

    /**
     * Returns 0 because none of the fields hold file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored; every field is written the same way whatever the caller passes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        // writeList writes each WptScript through writeValue, which records its class and then
        // calls its writeToParcel.
        dest.writeList(scripts);
        // writeValue, unlike writeLong or writeInt, tags the value's type and can write null,
        // which is why the boxed fields use it.
        dest.writeValue(creationTime);
        dest.writeValue(startDate);
        dest.writeString(workOrderName);
        dest.writeValue(endDate);
        dest.writeValue(workOrderId);
        dest.writeValue(waitingPeriod);
        dest.writeValue(iteration);
        dest.writeString(imeiForWoList);
        dest.writeValue(startTime);
        dest.writeString(type);
        dest.writeString(fromDateddyymm);
        dest.writeValue(uploadStatus);
        dest.writeValue(modifiedTime);
        dest.writeString(status);
        dest.writeValue(taskId);
        dest.writeValue(isDeleted);
        dest.writeValue(busyHourTime);
        dest.writeValue(testStopTime);
        dest.writeValue(startDateTestEndTime);
        dest.writeValue(endDateTestEndTime);
        dest.writeValue(taskServiceStatus);
        dest.writeValue(taskUploadModifiedTime);
        dest.writeString(loginId);
        dest.writeString(operatorNameDualSim);
        dest.writeString(simStatus);
        dest.writeString(isDualSim);
    }

    /**
     * Android calls createFromParcel to rebuild a task, which hands straight to the Parcel
     * constructor.
     */
    public static final Creator<WptWorkOrderTask> CREATOR = new Creator<WptWorkOrderTask>() {
        @Override
        public WptWorkOrderTask createFromParcel(Parcel in) {
            return new WptWorkOrderTask(in);
        }

        @Override
        public WptWorkOrderTask[] newArray(int size) {
            return new WptWorkOrderTask[size];
        }
    };
}
