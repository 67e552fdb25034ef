/*
 * Holds the sync outcome of one task, made up of its id, a reason text and an integer sync status,
 * all null until set.
 */
package com.welvador.nvengineer.recipes.beans;

public class RecipeWorkOrderStatus {

    /**
     * The task id is a String here, while RecipeWorkOrderHolder keeps it as a Long, so matching
     * the two needs a conversion.
     */
    private String taskId;
    private String reason;
    private Integer syncStatus;

    public String getReason() {
        return reason;
    }

    public Integer getSyncStatus() {
        return syncStatus;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSyncStatus(Integer syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "RecipeWorkOrderStatus{" +
                "taskId='" + taskId + '\'' +
                ", reason='" + reason + '\'' +
                ", syncStatus=" + syncStatus +
                '}';
    }
}
