/*
 * Collects device details through setters and turns them into JSON with Gson. Gson takes the keys
 * from the field names, so the field names are the JSON format.
 */
package com.dh.loginsdk.entities;

import com.google.gson.Gson;

/**
 * 设备信息
 */
public class DeviceInfo {
	private String deviceMode;
	/**
	 * A primitive int, so Gson writes 0 when it is never set. With default Gson, unset string
	 * fields are left out of the JSON.
	 */
	private int deviceNetWorkType;
	private String deviceSIM;
	private String deviceDPI;
	private String deviceOSName;
	private String deviceOSVersion;
	private String deviceUniqueCode;

	public void setDeviceMode(String deviceMode) {
		this.deviceMode = deviceMode;
	}

	public void setDeviceNetWorkType(int deviceNetWorkType) {
		this.deviceNetWorkType = deviceNetWorkType;
	}

	public void setDeviceSIM(String deviceSIM) {
		this.deviceSIM = deviceSIM;
	}

	public void setDeviceDPI(String deviceDPI) {
		this.deviceDPI = deviceDPI;
	}

	public void setDeviceOSName(String deviceOSName) {
		this.deviceOSName = deviceOSName;
	}

	public void setDeviceOSVersion(String deviceOSVersion) {
		this.deviceOSVersion = deviceOSVersion;
	}

	public void setDeviceUniqueCode(String deviceUniqueCode) {
		this.deviceUniqueCode = deviceUniqueCode;
	}

	/**
	 * Builds a new Gson on each call.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}
}
