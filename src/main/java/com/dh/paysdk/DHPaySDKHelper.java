/*
 * A singleton entry point that starts a payment and opens the pay page in a dialog. OpenPay and
 * Pay pick a start URL, set source type 4 when the device name contains DHPLAYER-ES, and request
 * that URL with a PayApiListCallback. The callback parses the response into the shared
 * payAPIListInfo field. It then builds the pay page URL from the order parameters and opens it
 * through DialogPayController on the UI thread. DialogPayController reads payAPIListInfo and
 * isSDKTest back through getInstance(), so both always reflect the most recently loaded list and
 * the current test flag.
 */
package com.dh.paysdk;

import android.app.Activity;
import android.text.TextUtils;

import com.dh.PayWebUtil;
import com.dh.common.SettingsStore;
import com.dh.loginsdk.exception.DHException;
import com.dh.loginsdk.utils.DeviceUtils;
import com.dh.paysdk.entities.CPayInfo;
import com.dh.paysdk.entities.PayAPIListInfo;
import com.dh.paysdk.entities.PayInfo;
import com.dh.paysdk.listening.PayListenerBase;
import com.dh.paysdk.listening.PayListening;
import com.dh.paysdk.pay.DialogPayController;
import com.dh.paysdk.util.PayParamEncoder;
import com.dh.paysdk.util.http.PayWebLauncher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 游戏调用支付sdk的入口
 * 
 */
public class DHPaySDKHelper {
	/**
	 * Static, so the sandbox choice applies to every payment and to DialogPayController's reloads,
	 * which read it through isSDKTest.
	 */
	private static boolean sdkTest = false;
	private static DHPaySDKHelper instance;

	private DHPaySDKHelper() {
	}

	/**
	 * Created on first call, and each later call returns that same object, so webViewTheme and
	 * payAPIListInfo are shared by all payments.
	 */
	public static DHPaySDKHelper getInstance() {
		if (instance == null) {
			instance = new DHPaySDKHelper();
		}
		return instance;
	}

	/**
	 * Appended as the version parameter to every pay page URL built in PayApiListCallback.
	 */
	public String getVersion() {
		return PayWebUtil.VERSION;
	}

	/**
	 * 支付拉起webView的主题。默认为全屏、无标题栏的主题。
	 */
	private int webViewTheme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;

	public int getWebViewTheme() {
		return webViewTheme;
	}

	public void setWebViewtheme(int theme) {
		// Zero or negative values are ignored and the previous theme stays; for example,
		// setWebViewtheme(0) keeps the full-screen default.
		if (theme > 0) {
			this.webViewTheme = theme;
		}
	}

	/**
	 * 是否为测试服务器的执行，默认就是非测试服务器
	 */
	public boolean isSDKTest() {
		return sdkTest;
	}

	public void setSDKTest(boolean isSDKTest) {
		sdkTest = isSDKTest;
	}

	/**
	 * 打开支付界面，供非cp游戏调用的接口
	 * @throws DHException
	 */
	public void OpenPay(Activity hostActivity, PayListening listener,
			PayInfo info) throws DHException {
		if (info == null) {
			throw new DHException("payinfo not set PayInfo ");
		}
		// A start URL saved by an earlier successful callback takes precedence over the built-in
		// default.
		String payStartUrl = SettingsStore.getInstance(hostActivity).getString(
				"pay_start_url",
				"http://pay.payhost.example/sdk/paysdk_callback.aspx");
		// In test mode the sandbox URL replaces even a stored start URL.
		if (sdkTest) {
			payStartUrl = "http://sandbox.pay.cdnhost.example/sdk/paysdk_callback.aspx";
		}

		/**
		 * 为dhPlayer设备添加参数sourcetype
		 */
		if (DeviceUtils.getDeviceName().contains("DHPLAYER-ES")) {
			// This changes the caller's PayInfo object itself, so the value stays on it after the
			// call.
			info.setSourcetype(4);
		}
		
		PayWebLauncher.request(hostActivity, payStartUrl, new PayApiListCallback(
				hostActivity, listener, info));
	}

	/**
	 * 带CPpayinfo支付的使用方法
	 * 
	 * @throws DHException
	 */
	public void Pay(Activity hostActivity, PayListening listener,
			CPayInfo cpPayinfo) throws DHException {
		if (cpPayinfo == null) {
			throw new DHException("payinfo not set PayInfo ");
		}
		String payStartUrl = SettingsStore.getInstance(hostActivity).getString(
				"pay_start_url",
				"http://pay.payhost.example/sdk/paysdk_callback.aspx");
		if (sdkTest) {
			payStartUrl = "http://sandbox.pay.cdnhost.example/sdk/paysdk_callback.aspx";
		}

		/**
		 * 为dhPlayer设备添加参数sourceType
		 */
		if (DeviceUtils.getDeviceName().contains("DHPLAYER-ES")) {
			cpPayinfo.setSourceType(4);
		}
		PayWebLauncher.request(hostActivity, payStartUrl, new PayApiListCallback(
				hostActivity, listener, cpPayinfo));

	}
	
	
	/**
	 * 直接打开支付页面
	 */
	public void OpenPayBack(Activity hostActivity, PayListening listener){
		
		// Skips the API list request and opens the index page with back=1 directly in a new
		// dialog.
		DialogPayController pay = DialogPayController.create(hostActivity, webViewTheme, listener);
	
		String payUrl ;
		if (sdkTest) {
			payUrl = "http://sandbox.pay.cdnhost.example/sdk/index.aspx?back=1";
		} else {
			payUrl = "http://pay.payhost.example/sdk/index.aspx?back=1";
		}
		
		pay .loadUrl(payUrl);
	}

	final class PayApiListCallback extends PayListenerBase {
		private Activity activity;
		private CPayInfo cpPayInfo;
		/**
		 * Records which constructor ran: true means cpPayInfo holds the order, false means payInfo
		 * does, and the other field stays null.
		 */
		private boolean isCpPay = false;
		private PayInfo payInfo;
		private PayListening listening;

		public PayApiListCallback(Activity hostActivity, PayListening listening,
				CPayInfo info) {
			activity = hostActivity;
			this.listening = listening;
			cpPayInfo = info;
			isCpPay = true;
		}

		public PayApiListCallback(Activity hostActivity, PayListening listening,
				PayInfo info) {
			activity = hostActivity;
			this.listening = listening;
			payInfo = info;
		}
		
		/**
		 * Allows exactly one follow-up request per callback; it is set before the retry so that a
		 * second parse failure reports an error instead of looping.
		 */
		private boolean hasRetried = false;

		@Override
		public final void onApiListLoaded(String json) {
			super.onApiListLoaded(json);
			String regex = "(?<=window.location.href=')[^>]+(?=';)";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(json);
			if (m.find()) {
				json = m.group();
			}
			try {
				// If the response was a redirect page, the extracted URL is not JSON, so parsing
				// throws and the catch branch requests that URL once.
				payAPIListInfo = PayAPIListInfo.fromJson(json,
						PayAPIListInfo.class);

				// Creating the dialog and loading the URL are posted to the host activity's UI
				// thread.
				activity.runOnUiThread(new Runnable() {

					@Override
					public final void run() {
						String newUrl = null;
						DialogPayController pay = DialogPayController.create(
								activity, webViewTheme, listening);
						if (!isCpPay) {
							// appId 小于等于0时使用other_game_url支付页面
							if (payInfo.getAppId() <= 0) {
								newUrl = payAPIListInfo.getOther_game_url()
										+ "?"
										+ PayParamEncoder.encode(payInfo)
										+ "&version="
										+ getVersion();
							} else {
								newUrl = payAPIListInfo.getActionurl() + "?"
										+ PayParamEncoder.encode(payInfo)
										+ "&version=" + getVersion();
							}
						} else {
							// appId 小于等于0时使用other_game_url支付页面
							if (cpPayInfo.getAppId() <= 0) {
								newUrl = payAPIListInfo.getOther_game_url()
										+ "?"
										+ PayParamEncoder.encode(cpPayInfo)
										+ "&version=" + getVersion();
							} else {
								newUrl = payAPIListInfo.getCp_actionurl() + "?"
										+ PayParamEncoder.encode(cpPayInfo)
										+ "&version=" + getVersion();
							}
						}
						// Saves the server-supplied start URL so that the next OpenPay or Pay call
						// requests it instead of the default.
						if (!TextUtils.isEmpty(payAPIListInfo
								.getPay_start_url())) {
							SettingsStore.getInstance(activity)
									.putString(
											"pay_start_url",
											payAPIListInfo.getPay_start_url());
						}
						if (!TextUtils.isEmpty(newUrl)) {
							pay.loadUrl(newUrl);
						} else {
							// Uses the same code, -8, as every other failure in this callback.
							listening.OnFailure(-8, "open pay url error");
						}
					}
				});
			} catch (Exception e) {
				if(hasRetried){
					if (listening != null) {
						listening.OnFailure(-8, "get pay api list and parse json error");
					}
				}else{
					hasRetried = true;
					// Retries only when the text is an http or https URL. Passing this callback
					// again means a second failure lands in the hasRetried branch.
					boolean isUrl = !TextUtils.isEmpty(json) && (json.startsWith("http://") || json.startsWith("https://"));
					if(isUrl){
						PayWebLauncher.request(activity, json, this);
					}else{
						if (listening != null) {
							listening.OnFailure(-8, "get pay api list 2 and url is err");
						}	
					}
				}
			}
		}

		@Override
		public final void OnFailure(int errorNo, String strMsg) {
			super.OnFailure(errorNo, strMsg);
			// The network error number and message are replaced by a fixed -8 failure sent to the
			// game's listener.
			listening.OnFailure(-8,
					"get pay api list error. please check network is ok ?");
		}
	}

	/**
	 * Written by PayApiListCallback. DialogPayController reads it to match the action URL and to
	 * find the Alipay callback URL. It stays null until a list parses.
	 */
	private PayAPIListInfo payAPIListInfo;

	public PayAPIListInfo getPayAPIListInfo() {
		return payAPIListInfo;
	}
}
