/*
 * Keeps one TCP connection to a host and port, sends byte arrays over it and hands received bytes
 * to a codec filter. connect opens the socket, tells the IoHandler, and starts a daemon listen
 * thread that reads chunks of up to 512 bytes, wraps each in an IoBuffer and passes it to the
 * CodecChain filter; end of stream, a read timeout or a read error closes the client. sendMessage
 * gives the data and a ByteSender for this client to the codec writer, falling back to write,
 * which queues raw bytes on a single writer thread. close sets the shared closed flag, shuts the
 * socket and reports sessionClosed.
 */
package com.dh.gamedatasdk.net.tcp.client;

import com.dh.gamedatasdk.net.tcp.core.filter.ByteSender;
import com.dh.gamedatasdk.net.tcp.core.filter.CodecChain;
import com.dh.gamedatasdk.net.tcp.core.filter.ObjectSender;
import com.dh.gamedatasdk.net.tcp.core.listener.IoHandler;
import com.dh.gamedatasdk.net.tcp.buffer.IoBuffer;
import com.dh.logsdk.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TcpClient {
	private static final String LOG_TAG = "Dh_TcpClient";
	private String ip;
	private int port;
	private OutputStream outputStream;
	InputStream inputStream;
	/**
	 * Per-client key/value store for callers; a plain HashMap, so get returns null for a missing
	 * key and access is not synchronized.
	 */
	private Map<String, Object> attributes = new HashMap<String, Object>();
	IoHandler ioHandler;
	CodecChain protocolCodecFactory;
	Socket socket = null;
	/**
	 * The listen thread of the current connection; a thread that no longer matches this exits on
	 * its next loop check and cannot close the client.
	 */
	private volatile Thread listenThread = null;
	/**
	 * Cleared by connect and set by close; the listen loop returns as soon as it sees it set.
	 */
	Boolean closed = false;
	/**
	 * Start index in the receive array for each read; it is only ever set to 0, so each read fills
	 * from the start.
	 */
	int readOffset = 0;
	// One writer thread at most, ended when idle
	private final ExecutorService writer = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	
	/**
	 * Stores the target only; the host name is resolved and the socket opened in connect.
	 */
	public TcpClient(String ip, int port)
	{
		this.ip = ip;
		this.port = port;
		Log.d(LOG_TAG ,"init dh tcp client");
		if(this.ioHandler != null )
		{
			try{
				this.ioHandler.sessionCreated(this);
			}catch(Exception e)
			{
				Log.e(LOG_TAG, "ioHandler.tcpClientCreated -->> " + e.toString());
			}
		}
	}

	/**
	 * Returns true once the socket connects and the listen thread starts; any exception, including
	 * an unknown host, a refused connection or the 10 second connect timeout, is printed and gives
	 * false.
	 */
	public final boolean connect() {
		try {
			Log.v(LOG_TAG, "try to connect tcp server ip:"+this.ip+"  port:" + this.port);
			// A client connected again after close() listens again
			closed = false;
			socket = new Socket();
			InetSocketAddress inetSocketAddress = new InetSocketAddress(InetAddress.getByName(this.ip), this.port);
			socket.connect(inetSocketAddress, 10000);
			
			if (ioHandler != null) {
				// sessionOpened runs on the calling thread before the socket options are set; an
				// exception from it makes connect return false.
				ioHandler.sessionOpened(this);
			}
			
			
			socket.setKeepAlive(true);
			socket.setTcpNoDelay(true);		
			// A read that waits 20 seconds with no data throws SocketTimeoutException, which
			// closes the client, so the server has to send something at least that often to keep
			// the connection.
			socket.setSoTimeout(20*1000);
			// Linger on with 0 seconds makes closing reset the connection at once and drop unsent
			// data instead of a normal shutdown.
			socket.setSoLinger(true, 0);
			if (isConnected()) {

				
				if (isConnected()) {
					// 启动接收消息的线程，等待服务端返回消息
					listenThread = new Thread(new Runnable() {
						@Override
						public final void run() {
							Log.d(LOG_TAG, "DhTcpClient Enter Thread,Start Listen");
							int length = -1;
							final int MAX_MSG_LEN = 512;					
							byte[] recvedbytes = new byte[MAX_MSG_LEN];					
							while(true){
								// A thread left from an earlier connection ends here
								if(closed || listenThread != Thread.currentThread())
								{
									Log.d(LOG_TAG, "readStreamthread over"); 
									return;
								}
								try {
									synchronized (closed) {
										if(closed)
										{								
											return;
										}
									}
									if(socket == null || (socket != null && socket.isClosed())){
										
										return;
									}								
									
									inputStream = socket.getInputStream();
									if (inputStream == null){
										if (ioHandler != null) {
											ioHandler.exceptionCaught(TcpClient.this,new Throwable("socket.getInputStream() is null")) ;
										} 
										Log.e(LOG_TAG, "获取数据为空，需要重新连接");
										return;
									}
										
									// Blocks until data, end of stream or timeout; for example a
									// 700-byte message may arrive as reads of 512 and 188 bytes,
									// so the filter can see a message split across calls.
									length = inputStream.read(recvedbytes,readOffset,MAX_MSG_LEN - readOffset);
									if(length != -1)
									{
										if (protocolCodecFactory != null) {
										
											// A fresh buffer sized to the bytes read, filled and
											// flipped so the filter sees positions 0 to length;
											// with no codec set the received bytes are dropped.
											IoBuffer inBuffer = IoBuffer.allocate(length);		         	

											inBuffer.setAutoExpand(true);
											inBuffer.put(recvedbytes, 0, length);
								            inBuffer.flip();
											// Whether accept returns true or false, the loop reads
											// again; true only resets readOffset.
											boolean isDone = protocolCodecFactory.getFilter().accept(TcpClient.this, inBuffer, ObjectSender.getInstance(TcpClient.this));
											if(isDone)
											{
												readOffset = 0;
												continue;
											}
										} 
									}else{
										// read returns -1 when the server has closed its side.
										Log.i(LOG_TAG, "read msg over ,push server will restart");
										closeFromListenThread();
										return;
									}
								} catch (SocketTimeoutException e) {
									Log.i("socket time out -->> over");
									// Closing sets closed, so the next pass of the loop returns.
									closeFromListenThread();
								} catch (Exception e) {
									Log.e(LOG_TAG,
											"read socket data err : "
													+ e.toString());
									// A read blocked when close() shuts the socket also ends here;
									// by then listenThread is null, so nothing is closed twice and
									// the loop check returns.
									closeFromListenThread();
								}
							}
						}

					});
					// Daemon, so an open connection does not keep the JVM alive.
					listenThread.setDaemon(true);
					listenThread.start();
				}
				
				// connect success
				return true;
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	private Socket getConnectedSocket() {
		if (socket != null && socket.isConnected()) {
			return socket;
		}
		return null;
	}

	/**
	 * 关闭连接
	 */
	public final synchronized void close() {
		// Already closed: the handler was told once
		if (closed) {
			return;
		}
		try {
			synchronized (closed) {
				// Set before the socket closes, so the listen thread woken by the closing socket
				// sees it and returns.
				closed = true;
			}
			if (socket != null) {
				socket.shutdownOutput();
				socket.shutdownInput();
				socket.close();
				socket = null;
			}
			// Cleared so the first write after a reconnect fetches the new socket's stream.
			outputStream = null;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		// Cleared so a listen thread whose read fails after this finds it is no longer current.
		listenThread = null;
		if (ioHandler != null) {
			try {
				// Reached once per open connection because of the closed check above; a failure
				// goes to exceptionCaught, whose own failure is only logged.
				ioHandler.sessionClosed(this);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(LOG_TAG, "ioHandler.tcpClientClosed -->> " + e.toString()) ;
				
				try {
					ioHandler.exceptionCaught(this,new Throwable("ioHandler.tcpClientClosed -->> " + e.toString())) ;
				} catch (Exception e1) {
					e1.printStackTrace();
					Log.e(LOG_TAG, "ioHandler.exceptionCaught -->> " + e1.toString()) ;
				}
			}
		}
	}

	/**
	 * close() for the listen thread, only while it is this client's listen thread: after a close()
	 * or a new connect() the old thread's failing read closes nothing
	 */
	private synchronized void closeFromListenThread() {
		// Shares the monitor with close, so a close already running finishes first and has cleared
		// listenThread before this compares it.
		if (listenThread == Thread.currentThread()) {
			close();
		}
	}

	/**
	 * Socket.isConnected stays true after a socket is closed, but close nulls the field, so this
	 * then returns false.
	 */
	public final boolean isConnected() {
		if (socket != null) {
			return socket.isConnected();
		}
		return false;
	}



	/**
	 * 发送数据
	 * 
	 * @param data
	 *            发送的数据
	 * @return 发送成功(本地发送成功)
	 */
	public final boolean write(final byte[] data) {

		if (socket == null || socket.isClosed()) {
			Log.e(LOG_TAG, "write ,but the socke is null or close");
			return false;
		}

		// Writes run one at a time on the writer thread, in the order they were made
		writer.execute(new Runnable() {	
			@Override
			public final void run() {
				try {
					// The output stream is fetched once per connection and cached for later writes.
					if (outputStream == null && socket != null) {
						outputStream = socket.getOutputStream();
						Log.v(LOG_TAG,"write ,get socket sendstrem");
					}
					// If the socket was closed before the stream was fetched, the data is dropped
					// with no callback.
					if (outputStream != null) {
						outputStream.write(data);
						outputStream.flush();
						// messageSent runs on the writer thread and receives the raw byte array.
						notifyMessageSent(data);
					}					
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(LOG_TAG,"send msg fail " + e.toString());
					
					if(ioHandler != null)
					{
						try {
							ioHandler.exceptionCaught(TcpClient.this,new Throwable(e.toString()));
						} catch (Exception e1) {
							e1.printStackTrace();
							Log.e(LOG_TAG, "ioHandler.exceptionCaught -->> " + e.toString()) ;
						}
					}
				}
			}
		});
		
				
		// True means only queued: the write can still fail or be skipped on the writer thread.
		return true;
	}
	

	private void startListenThread() {	


			if (isConnected()) {

				// 启动接收消息的线程，等待服务端返回消息
				listenThread = new Thread(new Runnable() {
					@Override
					public final void run() {
						Log.d(LOG_TAG, "DhTcpClient Enter Thread,Start Listen");
						int length = -1;
						final int MAX_MSG_LEN = 512;					
						byte[] recvedbytes = new byte[MAX_MSG_LEN];					
						while(true){
							if(closed)
							{
								Log.d(LOG_TAG, "readStreamthread over"); 
								return;
							}
							try {
								synchronized (closed) {
									if(closed)
									{								
										return;
									}
								}
								if(socket == null || (socket != null && socket.isClosed())){
									
									return;
								}								
								
								inputStream = socket.getInputStream();
								if (inputStream == null){
									if (ioHandler != null) {
										ioHandler.exceptionCaught(TcpClient.this,new Throwable("socket.getInputStream() is null")) ;
									} 
									Log.e(LOG_TAG, "获取数据为空，需要重新连接");
									return;
								}
									
								length = inputStream.read(recvedbytes,readOffset,MAX_MSG_LEN - readOffset);
								if(length != -1)
								{
									if (protocolCodecFactory != null) {
									
										IoBuffer inBuffer = IoBuffer.allocate(length);		         	

										inBuffer.setAutoExpand(true);
										inBuffer.put(recvedbytes, 0, length);
							            inBuffer.flip();
										boolean isDone = protocolCodecFactory.getFilter().accept(TcpClient.this, inBuffer, ObjectSender.getInstance(TcpClient.this));
										if(isDone)
										{
											readOffset = 0;
											continue;
										}
									} 
								}else{
									Log.i(LOG_TAG, "read msg over ,push server will restart");
									close();
									return;
								}
							} catch (SocketTimeoutException e) {
								Log.i("socket time out -->> over");
								close();
							} catch (Exception e) {
								Log.e(LOG_TAG,
										"read socket data err : "
												+ e.toString());
								close();
							}
						}
					}

				});
				listenThread.setDaemon(true);
				listenThread.start();
			}
		
	}
	
	/**
	 * Exceptions from messageSent go to exceptionCaught, and one from that is only logged, so
	 * neither reaches the writer thread.
	 */
	private void notifyMessageSent(Object message)
	{
		if (ioHandler != null) {
			try {
				ioHandler.messageSent(this,message);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					ioHandler.exceptionCaught(this,new Throwable("send message fail -->> " + e.toString())) ;
				} catch (Exception e1) {
					e1.printStackTrace();
					Log.e(LOG_TAG, "ioHandler.exceptionCaught -->> " + e.toString()) ;
				}
			}
		}
	}
	
	/**
	 * Runs on the calling thread; exceptions from messageReceived are reported to exceptionCaught
	 * and not rethrown.
	 */
	public final void notifyMessageReceived(Object message)
	{
		if (ioHandler != null) {
			try {
				ioHandler.messageReceived(this,message);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					ioHandler.exceptionCaught(this,new Throwable("send message fail -->> " + e.toString())) ;
				} catch (Exception e1) {
					e1.printStackTrace();
					Log.e(LOG_TAG, "ioHandler.exceptionCaught -->> " + e.toString()) ;
				}
			}
		}
	}
	
	/**
	 * 发送消息
	 * 
	 * @param message
	 */
	public final void sendMessage(final byte[] message)
	{
		
		if(message == null)
		{
			Log.e("message is null");
			return;
		}
		
		if (protocolCodecFactory != null) {
			try {
				// If the codec writer throws, the message is sent raw with write, without
				// encoding.
				protocolCodecFactory.getWriter().write(message, ByteSender.getInstance(this));
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(LOG_TAG, "protocolCodecFactory.getEncoder -->> " + e.toString());
				write(message);
			}
		}else{
			Log.d(LOG_TAG, "protocolCodecFactory is null ,send message fail");
			write(message);
		}
	}
	
	public final Object getAttribute(String key)
	{
		return attributes.get(key);
	}
	
	public final void setAttribute(String key, Object attribute)
	{
		attributes.put(key, attribute);
	}
	

	private CodecChain getProtocolCodecFactory() {
		return protocolCodecFactory;
	}


	public final void setProtocolCodecFactory(CodecChain protocolFactory) {
		this.protocolCodecFactory = protocolFactory;
	}
	
	private IoHandler getIoHandler() {
		return ioHandler;
	}

	/**
	 * Must be set before connect for sessionOpened to reach it; callbacks come from the caller's
	 * thread, the listen thread and the writer thread.
	 */
	public final void setIoHandler(IoHandler handler) {
		this.ioHandler = handler;
	}
	


	
}
