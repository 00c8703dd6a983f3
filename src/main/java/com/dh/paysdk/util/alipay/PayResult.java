/*
 * Splits the raw answer on ';' and keeps the text inside resultStatus={...}. For example,
 * resultStatus={42};memo={} gives "42"; without that part the status is null.
 */
package com.dh.paysdk.util.alipay;

/**
 * Alipay's answer: resultStatus={..};result={..};memo={..}
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
