/*
 * Lazily created shared holder for the current screen state: task, nearby buildings, selected
 * building, user details, test history, technology and the ad-hoc map marker. getInstance builds
 * the single object on its first call and returns that same object afterwards, so every caller
 * reads and writes one set of fields through the accessors.
 */
package com.welvador.nvengineer.odcp;

import com.google.android.gms.maps.model.LatLng;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.inbuilding.holders.TaskHolder;

import java.util.ArrayList;
import java.util.List;

public class DataHandler {

    private TaskHolder taskHolder;
    /**
     * Starts empty, so getNearestBuildingList returns a list, not null, until a setter passes
     * null.
     */
    private List<NearestBuildingHolder> nearestBuildingList = new ArrayList<>();
    private BuildingHolder selectedBuilding;
    private NearestBuildingHolder selectedNearestBuilding;
    private GeoBondUserDetails userDetails;
    private List<TestHistory> testHistoryResultList = new ArrayList<>();
    private String selectedTechnology;

    /**
     * Public and assignable, so code can replace or clear the instance directly without going
     * through getInstance.
     */
    public static DataHandler instance;
    private boolean isProduction;
    private String coverageJson;
    private LatLng markerLatLngForAdhoc;

    public static DataHandler getInstance() {
        // Creates the object only when none exists yet; later calls return the stored one.
        if (instance == null) {
            instance = new DataHandler();
        }
        return instance;
    }

    public List<NearestBuildingHolder> getNearestBuildingList() {
        return nearestBuildingList;
    }

    public void setMarkerLatLngForAdhoc(LatLng markerLatLngForAdhoc) {
        this.markerLatLngForAdhoc = markerLatLngForAdhoc;
    }

    public void setNearestBuildingList(List<NearestBuildingHolder> nearestBuildingList) {
        // Keeps the caller's list reference itself, so later changes to that list show through
        // getNearestBuildingList.
        this.nearestBuildingList = nearestBuildingList;
    }

    public void setSelectedNearestBuilding(NearestBuildingHolder selectedNearestBuilding) {
        this.selectedNearestBuilding = selectedNearestBuilding;
    }
}
