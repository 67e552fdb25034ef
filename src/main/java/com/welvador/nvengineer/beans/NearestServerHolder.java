/*
 * Holds one server's address, position, machine name and live flag, which callers read through
 * getters. Only hostUrl and ip can be replaced through setters. toString prints all nine fields in
 * a fixed order that differs from declaration order, so read the output by key, not by position.
 */
package com.welvador.nvengineer.beans;

/***
 * This class consist of the properties of nearest server
 */

public class NearestServerHolder {
    /**
     * Boxed and String fields start as null, and a getter hands back null until a value has been
     * filled in.
     */
    private String dns;
    private String hostUrl;
    private String ip;
    private Double latitude;
    /**
     * Primitive boolean, so it reads false until set and isLive never returns null.
     */
    private boolean live;
    private String location;
    private String locationIndex;
    private Double longitude;
    private String machine;

    public String getDns() {
        return dns;
    }

    public String getHostUrl() {
        return hostUrl;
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

    public String getMachine() {
        return machine;
    }

    public boolean isLive() {
        return live;
    }

    /**
     * setHostUrl and setIp replace values independently, so nothing keeps hostUrl and ip in
     * agreement after one of them changes.
     */
    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public String toString() {
        return "NearestServerHolder{" +
                "ip='" + ip + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", hostUrl='" + hostUrl + '\'' +
                ", live=" + live +
                ", location='" + location + '\'' +
                ", machine='" + machine + '\'' +
                ", locationIndex='" + locationIndex + '\'' +
                ", dns='" + dns + '\'' +
                '}';
    }
}
