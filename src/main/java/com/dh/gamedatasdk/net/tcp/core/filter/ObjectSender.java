/*
 * Singleton Sender that hands decoded messages back to a TcpClient through notifyMessageReceived;
 * each getInstance call overwrites the shared static client, so every holder of the instance
 * delivers to the client passed last.
 */
package com.dh.gamedatasdk.net.tcp.core.filter;

import com.dh.gamedatasdk.net.tcp.client.TcpClient;

public final class ObjectSender implements Sender {
	
	/**
	 * 实例
	 */
	private static ObjectSender instance;
	/**
	 * Tcp客户端
	 */
	private static TcpClient client;

	/**
	 * 构造
	 */
	private ObjectSender() {
	}

	/**
	 * 单例
	 * @param client {@link TcpClient}
	 * @return {@link ObjectSender}
	 */
	public static ObjectSender getInstance(TcpClient client) {
		if (instance == null) {
			instance = new ObjectSender();
		}
		ObjectSender.client = client;
		return instance;
	}
	
	
	@Override
	public final void send(Object message) {
		client.notifyMessageReceived(message);
	}

}
