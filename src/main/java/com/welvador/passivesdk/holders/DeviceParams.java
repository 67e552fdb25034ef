/*
 * Holds device and app details for one report, almost all as Strings, including identifiers, make
 * and model, OS and build values, sensor readings and usage figures. Each setter stores its
 * argument unchanged, with one exception: setCpuAndMemoryUsage keeps a list only when it is
 * non-empty and otherwise stores null. The class never fills any field itself. toString prints
 * every field except memoryUsage.
 */
package com.welvador.passivesdk.holders;

import java.util.ArrayList;

public class DeviceParams {

 private String imsi;
 private String imei;
 private String make;
 private String model;
 private String versionName;
 private String moduleName;
 private String deviceOS;
 private String BasebandVersion;
 /**
  * Either null or a non-empty list, because setCpuAndMemoryUsage turns an empty list into null.
  */
 private ArrayList<String> cpuAndMemoryUsage;
 private String buildNumber;
 /**
  * Kept as text like the other "is" flags here (isEnterprise, isFlightMode), so nothing in this
  * class parses it or checks its value.
  */
 private String isdualSimCardReady;
 
 private String isEnterprise;

 private String isFlightMode;
 private String fingerprint;
 private String macAdress;
 private String BarometerReading;
 private String dataUsage;
 private String lightReadingValue;
private Integer userActivity;
 private String androidId;
 private String advertiseId;
 
 public void setIsdualSimCardReady(String isdualSimCardReady) {
 	this.isdualSimCardReady = isdualSimCardReady;
 }
 public String getLightReadingValue() {
     return lightReadingValue;
 }

 public void setLightReadingValue(String lightReadingValue) {
     this.lightReadingValue = lightReadingValue;
 }

 public String getMacAdress() {
     return macAdress;
 }

 public void setMacAdress(String macAdress) {
     this.macAdress = macAdress;
 }

 public String getMake() {
     return make;
 }

 public void setMake(String make) {
     this.make = make;
 }

 public String getModel() {
     return model;
 }

 public void setModel(String model) {
     this.model = model;
 }

 public String getModuleName() {
     return moduleName;
 }

 public void setModuleName(String moduleName) {
     this.moduleName = moduleName;
 }

 public Integer getUserActivity() {
     return userActivity;
 }


public void setVersionName(String versionName) {
     this.versionName = versionName;
 }

public String getVersionName() {
	return versionName;
}
public String getIsFlightMode() {
	return isFlightMode;
}

 public String getAdvertiseId(){
     return advertiseId;
 }
 public void setAdvertiseId(String advertiseId){
     this.advertiseId = advertiseId;
 }
/**
 * The parameter is a raw ArrayList, so a list holding any element type can be stored into this
 * ArrayList<String> field. A non-String element fails only where it is later read as a String.
 * Passing null or a list of size 0 leaves the field null, and a list of size 2 is stored as the
 * same list object.
 */
public void setCpuAndMemoryUsage(ArrayList usageList) {
  if(usageList!=null&&usageList.size()>0) {
   this.cpuAndMemoryUsage = usageList;
  }else{
   this.cpuAndMemoryUsage=null;
  }
}


public String getAndroidId() {
  return androidId;
}

public void setAndroidId(String androidId) {
  this.androidId = androidId;
}

public String getBarometerReading() {
  return BarometerReading;
}
public void setBarometerReading(String barometerReading) {
  BarometerReading = barometerReading;
}

public String getBasebandVersion() {
  return BasebandVersion;
}

public void setBasebandVersion(String basebandVersion) {
  BasebandVersion = basebandVersion;
}



public String getBuildNumber() {
  return buildNumber;
}

public void setBuildNumber(String buildNumber) {
  this.buildNumber = buildNumber;
}

/**
 * Returns the stored list itself, so changes the caller makes to it show in this object. Null
 * means no list was set, or the one given was null or empty.
 */
public ArrayList getCpuAndMemoryUsage() {
  return cpuAndMemoryUsage;
}

/**
 * A separate single value, unrelated to the cpuAndMemoryUsage list, and it does not appear in
 * toString.
 */
private String memoryUsage;

public void setMemoryUsage(String memoryUsage) {
  this.memoryUsage = memoryUsage;
}

public String getMemoryUsage() {
  return memoryUsage;
}

public void setDataUsage(String dataUsage) {
  this.dataUsage = dataUsage;
}

public String getDataUsage() {
  return dataUsage;
}

public void setDeviceOS(String deviceOS) {
  this.deviceOS = deviceOS;
}

public String getDeviceOS() {
  return deviceOS;
}

public void setFingerprint(String fingerprint) {
  this.fingerprint = fingerprint;
}

public String getFingerprint() {
  return fingerprint;
}

public void setIsFlightMode(String isFlightModeActive) {
  this.isFlightMode = isFlightModeActive;
}

public String getImei() {
  return imei;
}

/**
 * Each String field is printed inside quotes, so null shows as 'null' and an empty string as ''.
 * cpuAndMemoryUsage prints in the list's own bracketed form, and userActivity prints unquoted.
 */
@Override
public String toString() {
	return "DeviceParams{" +
			"imsi='" + imsi + '\'' +
			", imei='" + imei + '\'' +
			", make='" + make + '\'' +
			", model='" + model + '\'' +
			", versionName='" + versionName + '\'' +
			", moduleName='" + moduleName + '\'' +
			", deviceOS='" + deviceOS + '\'' +
			", BasebandVersion='" + BasebandVersion + '\'' +
			", cpuAndMemoryUsage=" + cpuAndMemoryUsage +
			", buildNumber='" + buildNumber + '\'' +
			", isdualSimCardReady='" + isdualSimCardReady + '\'' +
			", isEnterprise='" + isEnterprise + '\'' +
			", isFlightMode='" + isFlightMode + '\'' +
			", fingerprint='" + fingerprint + '\'' +
			", macAdress='" + macAdress + '\'' +
			", BarometerReading='" + BarometerReading + '\'' +
			", dataUsage='" + dataUsage + '\'' +
			", lightReadingValue='" + lightReadingValue + '\'' +
			", userActivity=" + userActivity +
			", androidId='" + androidId + '\'' +
			", advertiseId='" + advertiseId + '\'' +
			'}';
}

public void setImei(String imei) {
  this.imei = imei;
}

public String getImsi() {
  return imsi;
}

public void setImsi(String imsi) {
  this.imsi = imsi;
}

public String getIsEnterprise() {
  return isEnterprise;
}

public void setIsEnterprise(String isEnterprise) {
  this.isEnterprise = isEnterprise;
}

public String getIsdualSimCardReady() {
	return isdualSimCardReady;
}}
