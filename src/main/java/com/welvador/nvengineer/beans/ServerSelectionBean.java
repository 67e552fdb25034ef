/*
 * Describes a candidate server along with its distance, using the same nine fields as
 * NearestServerHolder plus Distance. Setters fill every field, while getters expose only distance,
 * ip, position, location and locationIndex.
 */
package com.welvador.nvengineer.beans;

public class ServerSelectionBean {

    private String ip;
    private Double latitude;
    private Double longitude;
    private String hostUrl;
    private boolean live;
    private String location;
    private String machine;
    /**
     * The field name is capitalised, and setDistance assigns it without this because its parameter
     * is spelled distance, so the two names don't clash.
     */
    private Double Distance;
    private String locationIndex;
    private String dns;


    /**
     * Distance is stored, not worked out from latitude and longitude here; this returns whatever
     * setDistance last stored, or null.
     */
    public Double getDistance() {
        return Distance;
    }

    public String getIp() {
        return ip;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationIndex() {
        return locationIndex;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setDistance(Double distance) {
        Distance = distance;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationIndex(String locationIndex) {
        this.locationIndex = locationIndex;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMachine(String machine) {
        this.machine = machine;
    }

    @Override
    public String toString() {
        // dns does not appear in this output, so logs of this bean won't show it, and the Distance
        // key keeps its capital D.
        return "ServerSelectionBean{" +
                "ip='" + ip + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", hostUrl='" + hostUrl + '\'' +
                ", live=" + live +
                ", location='" + location + '\'' +
                ", machine='" + machine + '\'' +
                ", Distance=" + Distance +
                ", locationIndex='" + locationIndex + '\'' +
                '}';
    }
}
