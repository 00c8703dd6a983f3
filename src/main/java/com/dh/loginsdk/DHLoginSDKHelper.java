/*
 * Serves as the single entry point callers use to configure login, open the web login dialog and
 * reach its state. setLoginConfig stores the LoginSDKConfig that KdAuthHelper and
 * LoginDialogManager read back through getLoginSDKConfig. It also initialises GDSDKHelper with the
 * app id, the main channel and the device id from DeviceIdUtils. OpenLogin and OpenJSText share
 * one LoginDialogManager, reusing it while isDialogAlive holds and replacing it otherwise. The
 * listener, handler, Tjl account and quick-login methods all delegate to that manager, and return
 * null or do nothing until one of those two methods has created it.
 */
package com.dh.loginsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.dh.PayWebUtil;
import com.dh.gamedatasdk.GDSDKHelper;
import com.dh.gamedatasdk.entities.Config;
import com.dh.loginsdk.dialog.LoginDialogManager;
import com.dh.loginsdk.entities.DeviceInfo;
import com.dh.loginsdk.entities.LoginSDKConfig;
import com.dh.loginsdk.listener.GetDeviceInfoListening;
import com.dh.loginsdk.listener.LoginListening;
import com.dh.loginsdk.utils.DeviceIdUtils;
import com.dh.loginsdk.utils.DeviceUtils;
import com.dh.logsdk.log.Log;

import java.util.List;

/**
 * SDK的唯一入口
 */
public class DHLoginSDKHelper {

	/**
	 * Created lazily on the first getInstance call and never cleared here, so every caller shares
	 * the same config and dialog manager.
	 */
	private static DHLoginSDKHelper instance = null;
	
	/**
	 * Non-null by default so getLoginSDKConfig works before setLoginConfig, which replaces it with
	 * the caller's object.
	 */
	private LoginSDKConfig loginSDKConfig = new LoginSDKConfig();
	
	/**
	 * Stays null until OpenLogin or OpenJSText runs; after closeDialog the manager object remains
	 * but its web dialog is released, so the next open builds a new manager.
	 */
	private LoginDialogManager loginDialog;// 登录对话框

	// 避免类在外部被实例化
	private DHLoginSDKHelper() {
		Log.d(" new create DHLoginSDKHelper");
	}

	/**
	 * 获得单例对象
	 * 
	 * @return
	 */
	public static DHLoginSDKHelper getInstance() {

		if (instance == null) {
			instance = new DHLoginSDKHelper();
		}
		return instance;
	}

	
	public String getVersion(){
		return PayWebUtil.VERSION;
	}

	/**
	 * 设置登陆相关的配置
	 * 
	 * @param loginSDKConfig
	 */
	public void setLoginConfig(Context activity, LoginSDKConfig loginSDKConfig) {
		// Stored first so that later reads by KdAuthHelper and the quick-login code see this app
		// id and key.
		this.loginSDKConfig = loginSDKConfig;
		
		//初始化GMAE DATA 配置
		Config mConfig = new Config();
		mConfig.setAppId(loginSDKConfig.getAppId());
		mConfig.setChannel(loginSDKConfig.getMainChannel());
		// The same id that getDeviceinfo reports as the unique code is sent as the game-data
		// device UUID.
		mConfig.setDeviceUUID(getUniqueValue(activity));
		GDSDKHelper.getInstance().init(activity, mConfig);
	}

	/**
	 * 获取当前设置项
	 * 
	 * @return
	 */
	public LoginSDKConfig getLoginSDKConfig() {
		return this.loginSDKConfig;
	}

	/**
	 * 打开登录对话框。如果对话框仍可用，则重新绑定新的activity和回调。
	 * 
	 * @param activity
	 * @param listener
	 */
	public void OpenLogin(Activity activity, LoginListening listener) {

		// A manager whose activity is finishing or whose web dialog was released is replaced;
		// otherwise only its activity and listener are swapped and the existing dialog is kept.
		if (loginDialog == null || !loginDialog.isDialogAlive()) {
			loginDialog = LoginDialogManager.create(activity, listener);
		} else {
			loginDialog.rebind(activity, listener);
		}

		// Skips reloading the login page while the dialog is already visible.
		if (!loginDialog.isShowing()) {
			loginDialog.showDialog();
		}
	}

	/**
	 * 获取登陆事件回调
	 * 
	 * @return
	 */
	public LoginListening getLoginListening() {
		LoginListening listener = null;
		if (null != loginDialog) {
			listener = loginDialog.getListener();
		}
		return listener;
	}
	/**
	 * 获取登录事件执行者
	 * @return
	 */
	public Handler getLoginHandler() {
		Handler handler = null;
		if (null != loginDialog) {
			// This is the main-looper handler of the current manager, which KdAuthHelper posts its
			// results to.
			handler = loginDialog.getHandler();
		}
		return handler;
	}

	/**
	 * JS API调用
	 * 
	 * @param activity
	 */
	public void OpenJSText(Activity activity, String webUrl) {
		if (loginDialog == null || !loginDialog.isDialogAlive()) {
			// A null listener means no login success or failure callback reaches the caller from
			// this page.
			loginDialog = LoginDialogManager.create(activity, null);
		} else {
			loginDialog.rebind(activity, null);
		}

		if (!loginDialog.isShowing()) {
			// Shows the header bar with this fixed title before loading the given URL.
			loginDialog.showJsPage(true, "Open Js API", webUrl);
		}
	}

	/**
	 * 关闭当前显示对话框
	 * 
	 */
	public void closeDialog() {
		if (loginDialog != null) {
			// Passing false means the close is not treated as a successful login.
			loginDialog.dismissDialog(false);
		}
	}

	/**
	 * 获取Tjl登录用户名称
	 * 
	 * @return
	 */
	public List<String> getTjlAccounts() {
		List<String> accounts = null;
		if (loginDialog != null) {
			accounts = loginDialog.getTjlAccounts();
		}
		return accounts;
	}

	/**
	 * 执行Tjl用户登录
	 * 
	 * @param account
	 */
	public void quickTjlLogin(String account) {
		if (loginDialog != null) {
			loginDialog.quickTjlLogin(account);
		}
	}

	/**
	 * 获取设备信息
	 * 
	 * @param activity
	 * @param listening
	 */
	@Deprecated
	public void getDeviceinfo(final Activity activity, final GetDeviceInfoListening listening) {
		// Device queries run on a background thread; the result is handed to the listener on the
		// UI thread through runOnUiThread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final DeviceInfo info = new DeviceInfo();
				info.setDeviceMode(DeviceUtils.getDeviceName());
				info.setDeviceNetWorkType(DeviceUtils.getNetworkType(activity));
				info.setDeviceSIM(DeviceUtils.getSimSubscriberId(activity));
				info.setDeviceDPI(DeviceUtils.getScreenSize(activity));
				info.setDeviceOSName("Android");
				info.setDeviceOSVersion(android.os.Build.VERSION.RELEASE);
				info.setDeviceUniqueCode(getUniqueValue(activity));
				
				// With no listener the info is still built, then dropped.
				if (listening != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listening.OnSuccess(info);
						}
					});
				}
			}
		});
		
		thread.start();
	}
	
	/**
	 * 获取唯一值
	 * @param ctx
	 * @return
	 */
	public String getUniqueValue(Context ctx){
		return DeviceIdUtils.getUniqueId(ctx);
	}

}
