/*
 * Describes one release package: ids, times, name, version name and code, release date, download
 * url, upgrade flag, type, sunset time and remark.
 */
package com.welvador.nvengineer.beans;

public class UpdateAPKPojo {

	private String id;

	private String modifiedTime;

	private String createdTime;

	private String apkName;

	private String apkId;

	private String versionName;

	private String versionCode;

	private String releaseDate;

	private String downloadUrl;

	private String serverUpgrade;
	
	private String type;
	
	private long sunsetDate;
	
	private String remark;

	public String getApkName() {
		return apkName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * The version code is a String, so callers must parse it before comparing versions
	 * numerically.
	 */
	public String getVersionCode() {
		return versionCode;
	}

	@Override
	public String toString() {
		// Leaves out serverUpgrade, type, sunsetDate and remark, so those never show up in this
		// text.
		return "UpdateAPKPojo [id=" + id + ", modifiedTime=" + modifiedTime + ", createdTime=" + createdTime
				+ ", apkName=" + apkName + ", apkId=" + apkId + ", versionName=" + versionName + ", versionCode="
				+ versionCode + ", releaseDate=" + releaseDate + ", downloadUrl=" + downloadUrl + "]";
	}
}
