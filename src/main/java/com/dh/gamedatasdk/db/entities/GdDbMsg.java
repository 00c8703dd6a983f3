package com.dh.gamedatasdk.db.entities;

import com.dh.gamedatasdk.sqlite.orm.table.EntityInfo;

/**
 * A stored message: its id (the key) and its framed bytes.
 */
public final class GdDbMsg {
	@EntityInfo.Key
	private String msgId;
	private byte[] dataBytes;

	public static GdDbMsg newInstance(String msgId, byte[] dataBytes) {
		GdDbMsg msg = new GdDbMsg();
		msg.msgId = msgId;
		msg.dataBytes = dataBytes;
		return msg;
	}

	public String getMsgId() {
		return msgId;
	}

	public byte[] getDataBytes() {
		return dataBytes;
	}
}
