package com.dh.gamedatasdk.net.tcp.core.filter;

import com.dh.gamedatasdk.net.tcp.client.TcpClient;
import com.dh.gamedatasdk.net.tcp.buffer.ByteBuffer2;

/**
 * 过滤
 */
public interface Filter {

	/**
	 * accept
	 * @param client {@link TcpClient}
	 * @param bb {@link ByteBuffer2}
	 * @param sender {@link Sender}
	 * @return boolean
	 * @throws Exception 如果过程出错，返回异常
	 */
	public boolean accept(TcpClient client,ByteBuffer2 bb,Sender sender) throws Exception;
}
