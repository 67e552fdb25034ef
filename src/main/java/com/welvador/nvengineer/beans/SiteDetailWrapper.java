/*
 * Holds a site's coordinates, cell id, pci and sapid behind plain getters and setters, with no
 * checks on the values.
 */
package com.welvador.nvengineer.beans;

public class SiteDetailWrapper {

    private Double latitude;
    private Double longitude;
    /**
     * cellid and pci are primitive ints that default to 0, while latitude and longitude are
     * Doubles that stay null until set.
     */
    private int cellid;
    private int pci;
    private String sapid;

    public int getCellid() {
        return cellid;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public int getPci() {
        return pci;
    }

    public String getSapid() {
        return sapid;
    }

    public void setCellid(int cellid) {
        this.cellid = cellid;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setPci(int pci) {
        this.pci = pci;
    }

    public void setSapid(String sapid) {
        this.sapid = sapid;
    }

    @Override
    public String toString() {
        // Adds no separators between a value and the next label, so cellid 5 and latitude 1.0
        // print as "CellId=5latitude =1.0".
        return "SiteDelailWrapper [CellId=" + cellid + "latitude =" + latitude + "longitude =" + longitude + "pci ="
                + pci + "sapid =" + sapid + "]";
    }

}
