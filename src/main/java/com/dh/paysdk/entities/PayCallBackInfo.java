/*
 * Carries only the callback type, which PayListening.OnSuccess logs; it stays null until
 * setCallBackType is called.
 */
package com.dh.paysdk.entities;

/**
 * Pay callback info
 */
public class PayCallBackInfo {
	private PayCallBackType callBackType;

	public PayCallBackType getCallBackType() {
		return callBackType;
	}

	public void setCallBackType(PayCallBackType callBackType) {
		this.callBackType = callBackType;
	}
}
