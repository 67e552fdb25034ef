/*
 * Collects what a device registration carries: IMSI, IMEI, make, model, app version, OS, position,
 * MCC, MNC, cell id, gcmKey, apkId and apkOs. There are setters only and no toString, so the
 * object can be filled field by field, but nothing here reads the values back.
 */
package com.welvador.passivesdk.holders;

public class SDKDeviceRegistration {
  private String imsi;
  private String imei;
  private String make;
  private String model;
  private String versionName;
  private String deviceOs;
  /**
   * Boxed Doubles, so a position that was never set stays null rather than 0.0.
   */
  private Double latitude;
  private Double longitude;
  private Integer mcc;
  private Integer mnc;
  private Integer cellId;
  private String gcmKey;
  private String apkId;
  private String apkOs;

  public void setLatitude(Double latitude) {
    this.latitude = latitude;
  }

  public void setCellId(Integer cellId) {
    this.cellId = cellId;
  }

  public void setApkId(String apkId) {
    this.apkId = apkId;
  }

  public void setLongitude(Double longitude) {
    this.longitude = longitude;
  }

  public void setMcc(Integer mcc) {
    this.mcc = mcc;
  }

  public void setApkOs(String apkOs) {
    this.apkOs = apkOs;
  }

  public void setMnc(Integer mnc) {
    this.mnc = mnc;
  }

  public void setDeviceOs(String deviceOs) {
    this.deviceOs = deviceOs;
  }

  public void setGcmKey(String gcmKey) {
    this.gcmKey = gcmKey;
  }

  public void setImei(String imei) {
    this.imei = imei;
  }

  public void setImsi(String imsi) {
    this.imsi = imsi;
  }

  public void setMake(String make) {
    this.make = make;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public void setVersionName(String versionName) {
    this.versionName = versionName;
  }
}
