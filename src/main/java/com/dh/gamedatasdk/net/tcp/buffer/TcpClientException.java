/*
 * Unchecked exception for TCP client errors; the message-and-cause constructor is private, so only
 * this class can pass both.
 */
package com.dh.gamedatasdk.net.tcp.buffer;

public final class TcpClientException extends RuntimeException
{
  private static final long serialVersionUID = -4138189188602563502L;

  public TcpClientException()
  {
  }

  public TcpClientException(String message)
  {
    super(message);
  }

  private TcpClientException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public TcpClientException(Throwable cause)
  {
    super(cause);
  }
}
