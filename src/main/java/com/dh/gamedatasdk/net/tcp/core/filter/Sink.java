package com.dh.gamedatasdk.net.tcp.core.filter;

/**
 * Receives the output a writer encodes.
 */
public interface Sink {

	/**
	 * send
	 * @param message Object
	 */
	public void send(Object message);
}
