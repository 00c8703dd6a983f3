package com.dh.emulatorsdk;

import android.content.Context;
import android.os.Handler;

import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.loginsdk.dialog.LoginDialogManager;
import com.dh.logsdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 模拟器主机：在线玩家和玩家会话，结果发给登录对话框的handler
 */
public class EmulatorSessionManager {

	private static EmulatorSessionManager instance = null;

	public static EmulatorSessionManager getInstance() {
		if (instance == null) {
			instance = new EmulatorSessionManager();
		}
		return instance;
	}

	/**
	 * 获取在线玩家。7 and 8 must match MSG_EMULATOR_ONLINE_PLAYER_* in LoginDialogManager.
	 */
	public void loadOnlinePlayers(Context context) {
		load(LoginDialogManager.getEmulatorUrl(false), 7, 8);
	}

	/**
	 * 获取玩家会话。9 and 10 must match MSG_EMULATOR_SESSION_* in LoginDialogManager.
	 */
	public void loadSession(Context context, int sessionId) {
		load(LoginDialogManager.getEmulatorUrl(true) + "?sessionId=" + sessionId, 9, 10);
	}

	private void load(final String url, final int successWhat, final int failureWhat) {
		final Handler handler = DHLoginSDKHelper.getInstance().getLoginHandler();
		if (handler == null) {
			Log.e("no login dialog for " + url);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("status " + conn.getResponseCode());
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
					handler.obtainMessage(successWhat, out.toString("UTF-8")).sendToTarget();
				} catch (IOException e) {
					Log.e("emulator host " + url + " : " + e.getMessage());
					handler.obtainMessage(failureWhat, e.getMessage()).sendToTarget();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
