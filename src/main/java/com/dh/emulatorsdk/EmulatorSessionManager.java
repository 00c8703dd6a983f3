/*
 * Fetches the emulator host's online players or one player's session on a background thread and
 * posts the outcome to the login dialog's Handler. A success message carries what UrlUtils.get
 * returned, and a failure message carries the IOException's message. Both loaders share load and
 * differ only in the URL and the two message codes. With no login handler, the request is only
 * logged.
 */
package com.dh.emulatorsdk;

import android.content.Context;
import android.os.Handler;

import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.loginsdk.dialog.LoginDialogManager;
import com.dh.loginsdk.utils.UrlUtils;
import com.dh.logsdk.log.Log;

import java.io.IOException;

/**
 * 模拟器主机：在线玩家和玩家会话，结果发给登录对话框的handler
 */
public class EmulatorSessionManager {

	private static EmulatorSessionManager instance = null;

	/**
	 * Creates the instance on the first call and returns that same object after that.
	 */
	public static EmulatorSessionManager getInstance() {
		if (instance == null) {
			instance = new EmulatorSessionManager();
		}
		return instance;
	}

	/**
	 * 获取在线玩家
	 */
	public void loadOnlinePlayers(Context context) {
		load(LoginDialogManager.getEmulatorUrl(false), LoginDialogManager.MSG_EMULATOR_ONLINE_PLAYER_SUCCESS,
				LoginDialogManager.MSG_EMULATOR_ONLINE_PLAYER_FAILURE);
	}

	/**
	 * 获取玩家会话
	 */
	public void loadSession(Context context, int sessionId) {
		// The session id goes in as a query parameter, so sessionId 42 adds ?sessionId=42 to the
		// URL.
		load(LoginDialogManager.getEmulatorUrl(true) + "?sessionId=" + sessionId, LoginDialogManager.MSG_EMULATOR_SESSION_SUCCESS,
				LoginDialogManager.MSG_EMULATOR_SESSION_FAILURE);
	}

	private void load(final String url, final int successWhat, final int failureWhat) {
		// The handler is fetched once on the calling thread before the worker starts, so the
		// worker posts to the dialog that existed at call time.
		final Handler handler = DHLoginSDKHelper.getInstance().getLoginHandler();
		if (handler == null) {
			Log.e("no login dialog for " + url);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// sendToTarget delivers the message on the handler's own thread, so the dialog
					// handles it off this worker.
					handler.obtainMessage(successWhat, UrlUtils.get(url)).sendToTarget();
				} catch (IOException e) {
					Log.e("emulator host " + url + " : " + e.getMessage());
					handler.obtainMessage(failureWhat, e.getMessage()).sendToTarget();
				}
			}
		}).start();
	}
}
