package com.dh.gamedatasdk.entities;

import android.text.TextUtils;

/**
 * Settings of the game-data SDK: app id, channel and device id.
 */
public final class Config {
	private int appId;
	private String channel;
	private String deviceUUID;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	/**
	 * True once the app id and the device id are set.
	 */
	public boolean checkHasInit() {
		return appId != 0 && !TextUtils.isEmpty(deviceUUID);
	}
}
