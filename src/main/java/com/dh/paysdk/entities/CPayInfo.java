package com.dh.paysdk.entities;

/**
 * Pay info of a CP game
 */
public class CPayInfo {
	private int appId;
	private int sourceType;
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

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
