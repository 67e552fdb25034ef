/*
 * Mutable record for one building within a task, holding its location, identifiers, status and the
 * wings nested under it, with a toString for debug output.
 */
package com.welvador.nvengineer.odcp;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;

public class BuildingHolder {

    private Integer id;
    private Integer taskId;
    private Integer taskLocalId;
    /**
     * Defaults to 0 rather than null, so a building without a server id still prints a number.
     */
    private Integer buildingId = 0;
    private Double lattitude;
    private Double longitude;
    private String buildingName;
    /**
     * New buildings start with the CREATE status name.
     */
    private String status = AppConstants.Status.CREATE.name();
    private String buildingAddress;
    private Integer numberOfFloors;
    private String buildingRjid;
    private List<WingHolder> listOfWing = new ArrayList<>();

    @Override
    public String toString() {
        // Leaves out taskLocalId, buildingAddress, numberOfFloors and buildingRjid; each wing
        // prints through its own toString inside the list.
        return "BuildingHolder [id=" + id + ", taskId=" + taskId + ", buildingId=" + buildingId + ", lattitude=" + lattitude + ", longitude=" + longitude + ", buildingName=" + buildingName + ", status=" + status + ", listOfWing="
                + listOfWing + "]";
    }
}
