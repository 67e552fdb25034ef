/*
 * Data holder for one unit of a task, linked by building, wing and floor ids, with its own id,
 * unit id, name, unit type and task type. toString prints every field and quotes the string ones.
 */
package com.welvador.nvengineer.odcp;

import unnamed.AppConstants;

public class UnitHolder {

    private Integer buildingId;
    private Integer id;
    private Integer taskId;
    private Integer wingId;
    private Integer floorId;
    private Integer unitId;
    private String unitName;
    private String unitType;
    private String taskType;

    /**
     * Defaults to the enum constant's name, the string "CREATE", until set otherwise.
     */
    private String status = AppConstants.Status.CREATE.name();

    @Override
    public String toString() {
        return "UnitHolder{" +
                "buildingId=" + buildingId +
                ", id=" + id +
                ", taskId=" + taskId +
                ", wingId=" + wingId +
                ", floorId=" + floorId +
                ", unitId=" + unitId +
                ", unitName='" + unitName + '\'' +
                ", unitType='" + unitType + '\'' +
                ", taskType='" + taskType + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
