/*
 * Mutable record for one floor of a wing, carrying identifiers, environment type, floor number,
 * status and the units on it, plus a toString for debug output.
 */
package com.welvador.nvengineer.odcp;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;

public class FloorHolder {

    private Integer id;
    private Integer floorId;
    private Integer wingId;
    private Integer taskId;
    private Integer buildingId;
    private String floorName;
    private String environmentType;
    /**
     * Floor numbering starts at 1 unless set otherwise.
     */
    private Integer floorNumber = 1;

    /**
     * New floors start with the CREATE status name.
     */
    private String status = AppConstants.Status.CREATE.name();
    private List<UnitHolder> listOfUnit = new ArrayList<>();

    @Override
    public String toString() {
        // Each unit in the list prints through its own toString.
        return "FloorHolder [id=" + id + ", floorId=" + floorId + ", wingId=" + wingId + ", taskId=" + taskId + ", buildingId="
                + buildingId + ", floorName=" + floorName + ", status=" + status + ", listOfUnit=" + listOfUnit + ", environmentType="+environmentType+", floorNumber=" + floorNumber +"]";
    }
}
