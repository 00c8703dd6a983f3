package com.dh.paysdk.entities;

/**
 * Pay info from the game's JSON
 */
public class PayInfo {
	private int appId;
	private int sourcetype;
	/** who pays */
	private String uid;
	/** on which server */
	private String serverId;
	/** what is bought */
	private String productName;
	/** how much */
	private String amount;

	public int getAppId() {
		return appId;
	}

	public void setSourcetype(int sourcetype) {
		this.sourcetype = sourcetype;
	}
}
