package com.dh.gamedatasdk.net.tcp.core.filter;

/**
 * Receives the messages a filter decodes.
 */
public interface Sender {

	/**
	 * send
	 * @param message Object
	 */
	public void send(Object message);
}
