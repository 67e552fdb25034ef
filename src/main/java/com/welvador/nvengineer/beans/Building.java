/*
 * Holds a building's id, name, types and Society list, with no accessors.
 */
package com.welvador.nvengineer.beans;

import java.util.ArrayList;
import java.util.List;

public class Building {

    private Integer buildingId;

    private String buildingName;

    private String environmentType;

    private String type;

    /**
     * Starts as an empty list, so it is non-null on a new instance.
     */
    private List<Society> floorList = new ArrayList<Society>();


}
