package com.dh.paysdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.dh.common.ResourceHelper;
import com.dh.loginsdk.db.entities.UserInfo;
import com.dh.loginsdk.utils.UrlUtils;
import com.dh.loginsdk.web.WebCallback;
import com.dh.loginsdk.web.WebParams;
import com.dh.logsdk.log.Log;
import com.dh.paysdk.DHPaySDKHelper;
import com.dh.paysdk.dialog.NoticeDialog;
import com.dh.paysdk.dialog.PayDialog;
import com.dh.paysdk.dialog.PayUrlInterceptor;
import com.dh.paysdk.entities.PayAPIListInfo;
import com.dh.paysdk.entities.PayCallBackInfo;
import com.dh.paysdk.entities.PayCallBackType;
import com.dh.paysdk.entities.WeChatPayInfo;
import com.dh.paysdk.listening.PayListening;
import com.dh.paysdk.util.alipay.PayResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaltenix.now.paysdk.WXPayDialog;
import com.jaltenix.now.paysdk.XqtPay;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * 拉起支付页面的操作执行对象
 */
public class DialogPayController {
	private PayDialog dialog = null;
	Activity hostActivity;
	PayListening listener;
	/**
	 * Kept as the fallback whenever the constructor receives a theme of zero or less.
	 */
	private int theme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;

	private DialogPayController(Activity hostActivity, int theme, PayListening listener) {
		this.hostActivity = hostActivity;
		this.listener = listener;

		if (theme > 0)
			this.theme = theme;

		dialog = new PayDialog(hostActivity, new PayWebCallback(), this.theme, true);
		dialog.setUrlInterceptor(new PayDialogListener());
	}

	/**
	 * 创建支付对象
	 */
	public static DialogPayController create(Activity hostActivity, int theme, PayListening listener) {
		return new DialogPayController(hostActivity, theme, listener);
	}

	/**
	 * 重新建起对象
	 */
	private void rebuildDialog() {
		dialog = new PayDialog(hostActivity, new PayWebCallback(), theme, true);
		dialog.setUrlInterceptor(new PayDialogListener());
	}

	private PayDialog getDialog() {
		return dialog;
	}

	private static final String TAG = "DialogPay";

	/**
	 * 加载URL
	 */
	public final void loadUrl(String url) {
		try {
			// The dialog is null after release() or when the no-argument constructor was used, in
			// which case loading is silently skipped.
			if (getDialog() != null) {
				getDialog().loadUrl(url);
				getDialog().showDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 加载URL
	 * 
	 * @param postData
	 *            post参数
	 */
	public final void loadUrlWithParams(String url, WebParams postData) {
		try {
			if (getDialog() != null) {
				// Posts the parameters instead of issuing a GET; the Alipay branch uses this to
				// send resultCode.
				getDialog().postUrl(url, postData);
				getDialog().showDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 在回调完成后，请释放此对象，避免内存溢出等错误
	 */
	public final void release() {
		// Destroys the web view before closing the dialog. Nulling the field makes a repeated
		// release() and any later load call do nothing.
		if (getDialog() != null) {
			getDialog().destroyWebView();
			getDialog().closeDialog();
			dialog = null;
		}
	}

	final class PayDialogListener implements PayUrlInterceptor {
		private DialogPayController payHelper;

		PayDialogListener() {
			payHelper = DialogPayController.this;
		}

		@Override
		public boolean shouldInterceptUrl(String url) {
			boolean flag = true;
			String relurl = UrlUtils.getUrlPath(url);
			PayAPIListInfo info = DHPaySDKHelper.getInstance()
					.getPayAPIListInfo();
			// Compares only the path against actionurl, not cp_actionurl. For example,
			// actionurl?back=1 matches. While the API list has not loaded (info is null), the
			// notice dialog is shown instead.
			if (info != null && info.getActionurl().equals(relurl)
					&& UrlUtils.parseUrlParams(url).containsKey("back")) {
				// Success is reported with PayCallBackGame and the method returns true; the
				// payment dialog is not released here.
				if (payHelper.listener != null) {
					PayCallBackInfo callBackInfo = new PayCallBackInfo();
					callBackInfo.setCallBackType(PayCallBackType.PayCallBackGame);
					payHelper.listener.OnSuccess(callBackInfo);
				}
			} else {
				flag = false;
				payHelper.showNoticeDialog();
			}
			return flag;
		}
	}

	/**
	 * The local NoticeDialog shadows the dialog field, so closeDialog() in the buttons closes the
	 * notice, while release() closes the payment dialog.
	 */
	private void showNoticeDialog() {
		final NoticeDialog dialog = new NoticeDialog(hostActivity, true);
		dialog.setNoticeTitle(ResourceHelper.getString("dh_pay_notice_",
				hostActivity));
		dialog.setNoticeMessage(ResourceHelper
				.getString("dh_pay_not_complete_", hostActivity));
		dialog.setNegativeButton(ResourceHelper.getString(
				"dh_pay_give_up_order_", hostActivity),
				new View.OnClickListener() {

					@Override
					public final void onClick(View v) {
						// Giving up is reported through OnSuccess with PayGiveUpOrder, not through
						// OnFailure. The payment dialog is then released.
						if (listener != null) {
							PayCallBackInfo info = new PayCallBackInfo();
							info.setCallBackType(PayCallBackType.PayGiveUpOrder);
							listener.OnSuccess(info);
						}
						dialog.closeDialog();
						release(); // 释放资源
					}
				});
		dialog.setPositiveButton(ResourceHelper.getString("dh_pay_continue_order_",
				hostActivity), new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Continuing only dismisses the notice and leaves the payment dialog open.
				dialog.closeDialog();
			}

		});
		dialog.show();
	}

	/**
	 * 处理返回的链接地址
	 * 
	 */
	final class PayWebCallback implements WebCallback {
		@Override
		public boolean handleUrl(String url) {
			String relurl = UrlUtils.getUrlPath(url);
			boolean flag = false;
			// Only URLs whose path equals this exact address are handled; every other URL returns
			// false.
			if ("dh://pay.payhost.example/".equals(relurl)) {
				Map<String, String> params = UrlUtils.parseUrlParams(url);
				if ("callbackgame".equals(params.get("mod"))) {
					if (listener != null) {
						PayCallBackInfo info = new PayCallBackInfo();
						info.setCallBackType(PayCallBackType.PayCallBackGame);
						listener.OnSuccess(info);
					}
					flag = true;
					release(); // 释放资源
				} else if ("alipay".equals(params.get("mod"))) {

					try {

						// URL decoding turns every '+' into a space, which would break the Base64
						// text, so spaces are restored to '+'; for example, ab+c decodes to ab c
						// and is restored to ab+c.
						String orderInfo = URLDecoder.decode(params.get("val"), "UTF-8");

						if (orderInfo.contains(" ")) {
							orderInfo = orderInfo.replace(" ", "+");
						}

						final String dictionaryString = new String(
								Base64.decode(orderInfo, Base64.DEFAULT));

						// PayTask.pay blocks until the payment finishes, so it runs on a new
						// thread and the result is posted back to the UI thread.
						new Thread() {
							@Override
							public void run() {
								super.run();
								PayTask alipay = new PayTask(hostActivity);
								// 调用支付接口，获取支付结果
								final String result = alipay.pay(dictionaryString,
										true);
								// 处理交易结果
								if (!TextUtils.isEmpty(result)) {
									PayResult payResult = new PayResult(result);
									if (!TextUtils.isEmpty(payResult
											.getResultStatus())) {
										int resultState = Integer
												.valueOf(payResult
														.getResultStatus());
										switch (resultState) {
										// Only status 9000 is acted on; any other status ends the
										// thread without a callback to the game.
										case 9000:
											final PayAPIListInfo payAPIListInfo = DHPaySDKHelper
													.getInstance()
													.getPayAPIListInfo();
											if (payAPIListInfo != null
													&& payAPIListInfo.getAlipay_callback_url() != null) {
												hostActivity
														.runOnUiThread(new Runnable() {

															@Override
															public void run() {
																// Base64.DEFAULT inserts line breaks, so they are
																// removed to send resultCode as a single line.
																String resultStringWithBase64 = Base64
																		.encodeToString(
																				result
																						.getBytes(),
																				Base64.DEFAULT);
																resultStringWithBase64 = resultStringWithBase64
																		.replace(
																				"\n",
																				"");
																WebParams resultPost = new WebParams();
																resultPost
																		.put("resultCode",
																				resultStringWithBase64);
																loadUrlWithParams(
																		payAPIListInfo
																				.getAlipay_callback_url(),
																		resultPost);
															}
														});
											}
											break;

										default:
											break;
										}
									}
								}

							}

						}.start();

					} catch (Exception e) {
						e.printStackTrace();
					}
					// The URL counts as handled even when decoding threw and no payment started.
					flag = true;
				}
				else if ("xqtweixin".equals(params.get("mod"))) {
					try {
						String encodeInfo = params.get("val");
						String decodeInfo = URLDecoder.decode(encodeInfo,"UTF-8");
						// Decoded like the alipay value, but the result is JSON that describes a
						// WeChatPayInfo order.
						final String orderInfo = new String(Base64.decode(decodeInfo,Base64.DEFAULT));
						hostActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									Gson gson = new Gson();
									WeChatPayInfo wxPayInfo = gson.fromJson(orderInfo, WeChatPayInfo.class);
									/**
									 * 初始化SDK所需参数
									 */
									XqtPay.mhtOrderNo = wxPayInfo.getMhtOrderNo();				////////订单号
									XqtPay.payChannelType = wxPayInfo.getPayChannelType();		////////支付类型
									XqtPay.consumerId = wxPayInfo.getConsumerId();				////////消费者ID
									XqtPay.mhtOrderName = wxPayInfo.getMhtOrderName();			////////商品名称
									XqtPay.mhtOrderDetail = wxPayInfo.getMhtOrderDetail();		////////商品详情
									XqtPay.mhtOrderAmt = wxPayInfo.getMhtOrderAmt();			////////商品金额
									XqtPay.notifyUrl = wxPayInfo.getNotifyUrl();				////////异步返回地址
									XqtPay.superid = wxPayInfo.getSuperid();					////////超ID
									XqtPay.sign = wxPayInfo.getSign();							////////签名
									Intent intent = new Intent();
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									//跳转微信支付sdk增加的代码：
									intent.setClass(hostActivity,WXPayDialog.class);		//设置类名 此处WXPayDialog是我们自定义的Activity对象
									XqtPay.Pay(hostActivity, intent, new XqtPay.WXForDHListener(){
										@Override
										public void result(String res) {
											// A result of 00 reloads the index page with back=1;
											// any other result reloads it with back=0. Both
											// reloads are posted to the UI thread before touching
											// the dialog.
											if("00".equals(res)){
												hostActivity.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														/**
														 * 在这里加上webView的操作
														 * back = 1   刷新结果页面
														 */
														if(DHPaySDKHelper.getInstance().isSDKTest()){
															// The test flag is read when the result arrives, not
															// when the payment started.
															loadUrl("http://sandbox.pay.cdnhost.example/sdk/index.aspx?back=1");
														} else {
															loadUrl("http://pay.payhost.example/sdk/index.aspx?back=1");
														}
													}
												});
											}else {
												/**
												 * 在这里加上webView的操作
												 * back = 0   刷新失败页面
												 */
												hostActivity.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														if(DHPaySDKHelper.getInstance().isSDKTest()){
															loadUrl("http://sandbox.pay.cdnhost.example/sdk/index.aspx?back=0");
														}else {
															loadUrl("http://pay.payhost.example/sdk/index.aspx?back=0");
														}
													}
												});
											}
										}
									});
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
							}
						});
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					flag = true;
				}
			}
			return flag;
		}
	}

	/**
	 * Leaves the dialog null, so loadUrl, loadUrlWithParams and release do nothing on an object
	 * built this way.
	 */
	public DialogPayController() {
	}

	/**
	 * 获取finalDB 对象 该对象可以用来增删该查
	 * 
	 * @param context
	 *            上下文对象
	 * @return finalDB 对象
	 */
	public static FinalDb getFinalDb(Context context) {
		// Opens dhuser.db at version 1 with debug logging off and checks the UserInfo table before
		// returning the database.
		FinalDb.DaoConfig daoConfig = new FinalDb.DaoConfig();
		daoConfig.setContext(context);
		daoConfig.setDbName("dhuser.db");
		daoConfig.setDbVersion(1);
		daoConfig.setDebug(false);
		FinalDb db = FinalDb.create(daoConfig);
		db.checkTableExist(UserInfo.class);
		return db;
	}

}
