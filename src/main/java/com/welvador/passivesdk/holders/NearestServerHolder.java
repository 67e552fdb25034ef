/*
 * Describes one server entry: IP, coordinates, host URL, live flag, location labels, machine and
 * DNS name. The class has getters only and no setters or constructor taking values, so nothing
 * here assigns the fields. Because it implements Serializable, Java serialization can write and
 * restore the values.
 */
package com.welvador.passivesdk.holders;

import java.io.Serializable;

public class NearestServerHolder implements Serializable {

  private String ip;
  private Double latitude;
  private Double longitude;
  private String hostUrl;
  /**
   * live and machine have no getter, so toString is their only reader in this class.
   */
  private boolean live;
  private String location;
  private String machine;
  private String locationIndex;
  private String dns;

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
