/*
 * Subclasses override the result callbacks; the defaults only log, success at debug level with the
 * callback type and failure at error level.
 */
package com.dh.paysdk.listening;

import com.dh.logsdk.log.Log;
import com.dh.paysdk.entities.PayCallBackInfo;

/**
 * Pay result callback
 */
public abstract class PayListening {
	public void OnSuccess(PayCallBackInfo callBackInfo) {
		Log.d("pay OnSuccess " + callBackInfo.getCallBackType());
	}

	public void OnFailure(int errorNo, String strMsg) {
		Log.e("pay OnFailure " + errorNo + " " + strMsg);
	}
}
