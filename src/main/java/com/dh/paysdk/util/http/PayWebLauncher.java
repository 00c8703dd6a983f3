/*
 * Runs UrlUtils.get on a new thread for each call and hands the body, or the failure as code -1,
 * to the listener on that thread, not the UI thread.
 */
package com.dh.paysdk.util.http;

import android.app.Activity;

import com.dh.loginsdk.utils.UrlUtils;
import com.dh.logsdk.log.Log;
import com.dh.paysdk.listening.PayListenerBase;

/**
 * Fetches the pay API list off the UI thread
 */
public final class PayWebLauncher {

	public static void request(Activity activity, final String url, final PayListenerBase listener) {
		new Thread() {
			@Override
			public void run() {
				String body;
				try {
					body = UrlUtils.get(url);
				} catch (Exception e) {
					Log.e("PayWebLauncher", url + " " + e);
					listener.OnFailure(-1, e.toString());
					return;
				}
				// This runs outside the try, so an exception thrown by the listener's success
				// handler is not reported as a failure.
				listener.onApiListLoaded(body);
			}
		}.start();
	}
}
