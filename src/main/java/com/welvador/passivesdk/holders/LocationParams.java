/*
 * Carries one location fix: coordinates, altitude, provider, accuracy, bearing, speed, time and
 * satellite count. Every value is boxed, so an unset one stays null. Bearing, speed and time have
 * setters but no getters, so within this class only toString reads them back.
 */
package com.welvador.passivesdk.holders;

public class LocationParams {

  private Double latitude;
  private Double longitude;
  private Double altitude;
  private String provider;
  private Float accuracy;
  private Float bearing;
  private Float speed;
  private Long time;
  private Integer satellitesCount;

  public Float getAccuracy() {
    return accuracy;
  }

  public void setAltitude(Double altitude) {
    this.altitude = altitude;
  }

  public void setAccuracy(Float accuracy) {
    this.accuracy = accuracy;
  }

  public void setSatellitesCount(Integer satellitesCount) {
    this.satellitesCount = satellitesCount;
  }

  public void setTime(Long time) {
    this.time = time;
  }

  public void setProvider(String provider) {
    this.provider = provider;
  }

  public Double getAltitude() {
    return altitude;
  }

  public void setLatitude(Double latitude) {
    this.latitude = latitude;
  }

  public void setBearing(Float bearing) {
    this.bearing = bearing;
  }

  public Double getLatitude() {
    return latitude;
  }

  public void setLongitude(Double longitude) {
    this.longitude = longitude;
  }


  public void setSpeed(Float speed) {
    this.speed = speed;
  }

  public Double getLongitude() {
    return longitude;
  }

  public String getProvider() {
  	return provider;
  }

  public Integer getSatellitesCount() {
    return satellitesCount;
  }

  /**
   * Boxed numbers print as null when unset. provider is the only field printed inside quotes.
   */
  @Override
  public String toString() {
    return "LocationParams{" +
            "latitude=" + latitude +
            ", longitude=" + longitude +
            ", altitude=" + altitude +
            ", provider='" + provider + '\'' +
            ", accuracy=" + accuracy +
            ", bearing=" + bearing +
            ", speed=" + speed +
            ", time=" + time +
            ", satellitesCount=" + satellitesCount +
            '}';
  }
}
