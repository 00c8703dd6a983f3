/*
 * Keeps one shared TcpClient for a fixed host and port and reconnects lazily. getClient builds a
 * new client wired with CodecFactory and TcpSessionHandler whenever the current one is missing or
 * disconnected, and returns null when connecting fails. resetClient drops the reference so the
 * next getClient call connects again.
 */
package com.dh.gamedatasdk.net.tcp.client2;

import android.content.Context;

import com.dh.gamedatasdk.net.tcp.client.TcpClient;
import com.dh.gamedatasdk.net.tcp.codec.CodecFactory;
import com.dh.gamedatasdk.net.tcp.dispatch2.TcpSessionHandler;
import com.dh.logsdk.log.Log;

public final class TcpClientManager {
    private String host = null;
    private int port = 0;
    private TcpClient client = null;
    private static TcpClientManager instance = null;
    
    private TcpClientManager(){
	host = "tcp.gamedata.example";
	port = 8019;
    }
    
    public static TcpClientManager getInstance(){
	if(instance == null)
	    instance = new TcpClientManager();
	return instance;
    }
    
    public final TcpClient getClient(Context mContext){
	// Each call made while disconnected creates a new TcpClient and tries to connect; a failed
	// attempt leaves client null, so the next call tries again.
	if(!isConnected()){
	    client = new TcpClient(host, port);
	    client.setProtocolCodecFactory(new CodecFactory());
	    
	    client.setIoHandler(TcpSessionHandler.getInstance(mContext));
	    boolean isConnect = client.connect();
	    Log.d("gamedata connect state --> "+isConnect);
	    if(!isConnect){
		client = null;
	    }
	}
	return client;
    }
    
    public final void resetClient(){
	// Only drops the reference; the old client is not closed here.
	client = null;
    }
    
    private boolean isConnected() {
	return (client != null && client.isConnected());
    }
    
    private void closeClient() {
	synchronized(this){
	    if (isConnected()) {
		client.close();
	    }
	    client = null;
	}
    }
}
