package com.dh.gamedatasdk.net.tcp.core.listener;

import com.dh.gamedatasdk.net.tcp.client.TcpClient;

/**
 * tcp事件
 */
public interface IoHandler {

	/**
	 * 创建session
	 * @param tcpClient {@link TcpClient}
	 * @throws Exception 如果过程出错，返回异常
	 */
	void sessionCreated(TcpClient tcpClient) throws Exception;

	/**
	 * 消息接收
	 * @param tcpClient {@link TcpClient}
	 * @param message Object
	 * @throws Exception 如果过程出错，返回异常
	 */
	void messageReceived(TcpClient tcpClient, Object message) throws Exception;

	/**
	 * 异常捕获
	 * @param tcpClient {@link TcpClient}
	 * @param cause 异常
	 * @throws Exception 如果过程出错，返回异常
	 */
	void exceptionCaught(TcpClient tcpClient, Throwable cause)
			throws Exception;

	/**
	 * 打开session
	 * @param tcpClient {@link TcpClient}
	 * @throws Exception 如果过程出错，返回异常
	 */
	void sessionOpened(TcpClient tcpClient) throws Exception;

	/**
	 * 消息发送
	 * @param tcpClient {@link TcpClient}
	 * @param message Object
	 * @throws Exception 如果过程出错，返回异常
	 */
	void messageSent(TcpClient tcpClient, Object message) throws Exception;

	/**
	 * 关闭session
	 * @param tcpClient {@link TcpClient}
	 * @throws Exception 如果过程出错，返回异常
	 */
	void sessionClosed(TcpClient tcpClient) throws Exception;

}
