package com.dh.gamedatasdk.net.tcp.message;

/**
 * A message the send thread writes to the TCP client.
 */
public interface TcpMessage {

	/**
	 * @return the framed bytes to write
	 */
	public byte[] getBody();
}
