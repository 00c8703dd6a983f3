package com.dh.gamedatasdk.net.tcp.core.filter;

import com.dh.gamedatasdk.net.tcp.client.TcpClient;
import com.dh.gamedatasdk.net.tcp.buffer.IoBuffer;

/**
 * 过滤
 */
public interface Filter {

	/**
	 * accept
	 * @param client {@link TcpClient}
	 * @param bb {@link IoBuffer}
	 * @param sender {@link Sender}
	 * @return boolean
	 * @throws Exception 如果过程出错，返回异常
	 */
	public boolean accept(TcpClient client,IoBuffer bb,Sender sender) throws Exception;
}
