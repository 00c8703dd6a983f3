package com.dh.gamedatasdk.net.tcp.core.filter;

/**
 * Turns an outgoing message into output and hands it to the given sink.
 */
public interface Writer {

	/**
	 * write
	 * @param msg Object
	 * @param sink {@link Sink}
	 * @throws Exception 如果过程出错，返回异常
	 */
	public void write(Object msg,Sink sink) throws Exception;
	
}
