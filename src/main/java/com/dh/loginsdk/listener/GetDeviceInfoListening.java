/*
 * Default callbacks for a device-info request. They only log, so a subclass overrides OnSuccess or
 * OnFailure to act on the result.
 */
package com.dh.loginsdk.listener;

import com.dh.loginsdk.entities.DeviceInfo;
import com.dh.logsdk.log.Log;

/**
 * 设备信息回调
 */
public class GetDeviceInfoListening {

	public void OnSuccess(DeviceInfo deviceInfo) {
		Log.d("get device info success");
	}

	public void OnFailure(int errorNo, String strMsg) {
		Log.e("get device info failure : " + errorNo + " " + strMsg);
	}
}
