/*
 * Holds nine order fields as strings, with getters only; nothing in the class sets them. The names
 * match XqtPay's static order fields, except that XqtPay sends sign under the name mhtSignature.
 */
package com.dh.paysdk.entities;

/**
 * WeChat order sent by the pay page
 */
public class WeChatPayInfo {
	private String mhtOrderNo;
	private String payChannelType;
	private String consumerId;
	private String mhtOrderName;
	private String mhtOrderDetail;
	private String mhtOrderAmt;
	private String notifyUrl;
	private String superid;
	private String sign;

	public String getMhtOrderNo() {
		return mhtOrderNo;
	}

	public String getPayChannelType() {
		return payChannelType;
	}

	public String getConsumerId() {
		return consumerId;
	}

	public String getMhtOrderName() {
		return mhtOrderName;
	}

	public String getMhtOrderDetail() {
		return mhtOrderDetail;
	}

	public String getMhtOrderAmt() {
		return mhtOrderAmt;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getSuperid() {
		return superid;
	}

	public String getSign() {
		return sign;
	}
}
