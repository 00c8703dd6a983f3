/*
 * Singleton Sink that writes byte[] messages out through a TcpClient; every getInstance call
 * replaces the shared static client, so send always uses the one passed last.
 */
package com.dh.gamedatasdk.net.tcp.core.filter;

import com.dh.gamedatasdk.net.tcp.client.TcpClient;

public final class ByteSender implements Sink {
	
	
	/**
	 * 实例
	 */
	private static ByteSender instance;
	/**
	 * Tcp客户端
	 */
	private static TcpClient client;

	/**
	 * 构造
	 */
	private ByteSender() {
	}

	/**
	 * 单例
	 * @param client {@link TcpClient}
	 * @return {@link ByteSender}
	 */
	public static ByteSender getInstance(TcpClient client) {
		if (instance == null) {
			instance = new ByteSender();
		}
		ByteSender.client = client;
		return instance;
	}

	
	@Override
	public final void send(Object message) {
		// A message that is not a byte[] throws ClassCastException here.
		client.write((byte[])message);
	}

}
