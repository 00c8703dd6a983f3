/*
 * Gives page JavaScript a set of calls, each handed to an SDK singleton (DHLoginSDKHelper,
 * UserInfoDao, KdAuthHelper, EmulatorSessionManager) or to PackageInfoUtils, together with the
 * stored Context. Queries return JSON made with Gson or the helper's own toJson, and an empty
 * string when nothing is found. Action calls return nothing, except addUser, which returns the
 * save result.
 */
package com.dh.loginsdk.web.javascript;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.JavascriptInterface;

import com.dh.emulatorsdk.EmulatorSessionManager;
import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.loginsdk.db.UserInfoDao;
import com.dh.loginsdk.db.entities.UserInfo;
import com.dh.loginsdk.dialog.KdAuthHelper;
import com.dh.loginsdk.entities.AppPackInfo;
import com.es.sdk.common.utils.PackageInfoUtils;
import com.google.gson.Gson;

import java.util.List;

public class JavaScriptInterface {


	/**
	 * Stored as given and passed to each delegate call.
	 */
	private Context appContext;

	public JavaScriptInterface(Context context) {
		appContext = context;
	}


	@JavascriptInterface
	public String getLoginConfig() {
		return DHLoginSDKHelper.getInstance().getLoginSDKConfig().toJson(appContext);
	}

	@JavascriptInterface
	public String getUniqueValue() {
		return DHLoginSDKHelper.getInstance().getUniqueValue(appContext);
	}

	@JavascriptInterface
	public String getSDKVersion() {
		return DHLoginSDKHelper.getInstance().getVersion();
	}

	/**
	 * Closes through the SDK helper, not through any particular WebDialog instance.
	 */
	@JavascriptInterface
	public void closeWebView() {
		DHLoginSDKHelper.getInstance().closeDialog();
	}

	/** 查询用户 */
	@JavascriptInterface
	public String findUser() {
		// A null list from the DAO gives "", while an empty list is serialized by Gson as "[]", so
		// the page can tell the two apart.
		String data = "";
		// 查询到的账号集合
		List<UserInfo> users = UserInfoDao.getInstance()
				.getRecentUsers(appContext);

		if (users != null) {
			Gson gson = new Gson();
			data = gson.toJson(users);
		}
		return data;
	}

	/** 根据uid 查询用户 */
	@JavascriptInterface
	public String findUserById(String uid) {
		// A uid with no stored user gives "" instead of JSON.
		String data = "";

		// 查询到的账号
		UserInfo user = UserInfoDao.getInstance().getUser(appContext,
				uid);

		if (user != null) {
			Gson gson = new Gson();
			data = gson.toJson(user);
		}

		return data;
	}

	/** 添加用户 */
	@JavascriptInterface
	public boolean addUser(String uid, String userName, String token) {
		UserInfo userinfo = new UserInfo();
		userinfo.setUid(uid);
		userinfo.setUname(userName);
		userinfo.setToken(token);
		// Saved with the current time in milliseconds.
		userinfo.setTime(System.currentTimeMillis());
		return UserInfoDao.getInstance().saveUser(appContext,
				userinfo);
	}

	/** 删除用户 */
	@JavascriptInterface
	public void deleteUser(String uid) {
		UserInfoDao.getInstance().deleteUser(appContext, uid);
	}

	/** 删除所有用户 */
	@JavascriptInterface
	public void deleteAllUser() {
		UserInfoDao.getInstance().deleteAllUsers(appContext);
	}

	/** 获取Tjl快捷登陆的账号 */
	@JavascriptInterface
	public String getTjlAccounts() {
		List<String> tjlAccounts = DHLoginSDKHelper.getInstance()
				.getTjlAccounts();
		// A null account list gives "", but an empty one gives "[]".
		if (tjlAccounts == null)
			return "";
		Gson gson = new Gson();
		return gson.toJson(tjlAccounts);
	}

	/** Tjl快捷登陆 */
	@JavascriptInterface
	public void quickTjlLogin(String account) {
		DHLoginSDKHelper.getInstance().quickTjlLogin(account);
	}

	/** kd登陆 */
	@JavascriptInterface
	public void kdLogin() {
		KdAuthHelper.getInstance().authorise(appContext);
	}

	/** 通过包名获取app信息 */
	@JavascriptInterface
	public String getAppInfoByPackageName(String packageName) {
		// A package with no package info gives "", otherwise JSON with its name, version name and
		// version code.
		String data = "";
		PackageInfo packInfo = PackageInfoUtils.getPackageInfo(appContext, packageName);

		if (packInfo != null) {
			AppPackInfo info = new AppPackInfo();
			info.setPackageName(packInfo.packageName);
			info.setVersionName(packInfo.versionName);
			info.setVersionCode(packInfo.versionCode);

			data = info.toJson();
		}

		return data;
	}


	/**
	 * 获取玩家当前在线状态
	 */
	@JavascriptInterface
	public void getOnLinePlayer() {
		// Returns nothing to the page; whatever loadOnlinePlayers produces does not come back
		// through this call.
		EmulatorSessionManager.getInstance().loadOnlinePlayers(appContext);
	}


	/**
	 * 获取玩家会话
	 */
	@JavascriptInterface
	public void getPlayerSession(int sessionId) {
		// Passes the page's integer sessionId through unchanged and returns nothing to the page.
		EmulatorSessionManager.getInstance().loadSession(appContext, sessionId);
	}

}
