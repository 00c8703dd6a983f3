package com.jaltenix.now.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * WeChat pay through ipaynow: the order fields, the pay request built from them, and the listener
 * that WXPayDialog answers
 */
public class XqtPay {
	public static String mhtOrderNo;
	public static String payChannelType;
	public static String consumerId;
	public static String mhtOrderName;
	public static String mhtOrderDetail;
	public static String mhtOrderAmt;
	public static String notifyUrl;
	public static String superid;
	public static String sign;

	public static WXForDHListener dh_listener;

	public interface WXForDHListener {
		void result(String res);
	}

	public interface XqtPayListener {
		void success(String info);

		void error(String msg);
	}

	/** Keeps the listener and starts the pay activity */
	public static void Pay(Activity activity, Intent intent, WXForDHListener listener) {
		dh_listener = listener;
		activity.startActivity(intent);
	}

	/** Builds the pay request (name=value&..) from the order fields; every field is required */
	public static void Transit(Context context, XqtPayListener listener) {
		String[][] fields = { { "mhtOrderNo", mhtOrderNo }, { "payChannelType", payChannelType },
				{ "consumerId", consumerId }, { "mhtOrderName", mhtOrderName },
				{ "mhtOrderDetail", mhtOrderDetail }, { "mhtOrderAmt", mhtOrderAmt },
				{ "notifyUrl", notifyUrl }, { "superid", superid }, { "mhtSignature", sign } };
		StringBuilder request = new StringBuilder();
		for (String[] field : fields) {
			if (TextUtils.isEmpty(field[1])) {
				listener.error("missing " + field[0]);
				return;
			}
			if (request.length() > 0) {
				request.append('&');
			}
			request.append(field[0]).append('=').append(field[1]);
		}
		listener.success(request.toString());
	}
}
