package com.dh.paysdk.util.http;

import android.app.Activity;

import com.dh.logsdk.log.Log;
import com.dh.paysdk.listening.PayListenerBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						listener.OnFailure(code, "http status " + code);
						return;
					}
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					try (InputStream in = conn.getInputStream()) {
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
					}
					body = out.toString("UTF-8");
				} catch (Exception e) {
					Log.e("PayWebLauncher", url + " " + e);
					listener.OnFailure(-1, e.toString());
					return;
				}
				listener.onApiListLoaded(body);
			}
		}.start();
	}
}
