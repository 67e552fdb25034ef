/*
 * Data holder for one wing of a building within a task, carrying its floors as FloorHolder
 * objects. The floor list starts empty rather than null and status defaults to "CREATE"; toString
 * embeds each floor's own toString.
 */
package com.welvador.nvengineer.odcp;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;

public class WingHolder {

    private Integer id;
    private Integer wingId;
    private Integer taskId;
    private Integer buildingId;
    private String wingName;
    private List<FloorHolder> listOfFloor = new ArrayList<>();
    private String status = AppConstants.Status.CREATE.name();
    private Integer wingNumber;

    @Override
    public String toString() {
        return "WingHolder [id=" + id + ", wingId=" + wingId + ", taskId=" + taskId + ", buildingId=" + buildingId + ", wingName=" + wingName + ", listOfFloor=" + listOfFloor + ", status=" + status + ", wingNumber=" + wingNumber + "]";
    }


}
