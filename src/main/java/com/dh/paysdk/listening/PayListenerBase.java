package com.dh.paysdk.listening;

import com.dh.logsdk.log.Log;

/**
 * Callback of the pay API list request
 */
public abstract class PayListenerBase {
	public void onApiListLoaded(String json) {
		Log.d("pay api list " + json);
	}

	public void OnFailure(int errorNo, String strMsg) {
		Log.e("pay api list failure " + errorNo + " " + strMsg);
	}
}
