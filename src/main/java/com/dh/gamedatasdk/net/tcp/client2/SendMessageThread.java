/*
 * Runs one background sender thread that takes TcpMessage objects from a blocking queue and writes
 * their bodies to a TCP client. When the device has no active network, or the client is not
 * connected, it stores the message offline instead. getInstance builds a new instance when none
 * exists or when the shared state is None or Runned, so a finished thread is replaced rather than
 * restarted; startThread must then be called to run it. Written RequestMessages are registered
 * with RequestManager, and offline ones go to MessageDispatcher under their message id.
 */
package com.dh.gamedatasdk.net.tcp.client2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dh.gamedatasdk.net.tcp.client.TcpClient;
import com.dh.gamedatasdk.net.tcp.message.TcpMessage;
import com.dh.gamedatasdk.net.tcp.dispatch2.TcpIoDisposeHandler;
import com.dh.gamedatasdk.net.tcp.request.RequestManager;
import com.dh.gamedatasdk.net.tcp.request.RequestMessage;
import com.dh.gamedatasdk.net.tcp.dispatch.MessageDispatcher;
import com.dh.logsdk.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public final class SendMessageThread extends Thread {
    
    /**
     * Static, so every getInstance caller shares the same sender until it is replaced after its
     * run has ended.
     */
    private static SendMessageThread instance = null;
    
    private Context context;
    
    private LinkedBlockingQueue<TcpMessage> queue = new LinkedBlockingQueue<TcpMessage>();
    
    /**
     * Static loop flag shared across instances: set by startThread, cleared by the shutdown marker
     * or drainPending, checked by run before each take and again before writing.
     */
    private static boolean running = false;
    
    /**
     * Lifecycle state read by getInstance to decide whether to build a new thread; the constructor
     * leaves it at Created, startThread sets Starting, run sets Running on entry and Runned on
     * exit.
     */
    private static ConnectionState state = ConnectionState.None;
    
    private SendMessageThread(String name, Context context){
	this.context = context.getApplicationContext();
	state = ConnectionState.Creating;
	setName(name);
	instance = this;
	state = ConnectionState.Created;
    }
    
    public static SendMessageThread getInstance(Context context){
	if(context == null){
	    Log.e("SendMessage context is null");
	    return null;
	}
	// Obtains the TcpIoDisposeHandler singleton for this context before the sender is built; the
	// returned object is not kept.
	TcpIoDisposeHandler.getInstance(context);
	
	/*Creating sendMessage thread*/
	if (instance == null || state == ConnectionState.None || state == ConnectionState.Runned) {
	    Log.d("发送消息线程 建立");
	    instance = new SendMessageThread("sendMessageThread", context);
	}
	return instance;
    }
    public static ConnectionState getConnectionState() {
	return state;
    }
    
    public final void startThread(){
	running = true;
	synchronized(state){
	    // start() is called only from Created, so a repeated startThread on an already started
	    // instance does not call start a second time.
	    if (state == ConnectionState.Created) {
		start();
		state = ConnectionState.Starting;
	    }
	}
    }
    
    public final void enqueue(TcpMessage msg){
	// Null messages are dropped; the queue has no capacity bound, so put only fails if the calling
	// thread is interrupted.
	if(msg != null)
	    try {
		queue.put(msg);
	    } catch (Exception e) {
		e.printStackTrace();
		Log.e("Send Msg err: " + e.getMessage());
	    }
    }
    
    public final void shutdown(){
	try {
	    // The marker is queued behind messages already waiting, so those are sent or stored before
	    // run returns.
	    queue.put(new ShutdownSignal());
	} catch (InterruptedException ex) {
	    Log.d("shutdown() interrupted! err:" + ex.getMessage());
	}
    }
    
    @Override
    public final void run(){
	state = ConnectionState.Running;
	try{
	    while(running){
		// take blocks until a message arrives, so a cleared running flag is only noticed after the
		// next message or the shutdown marker.
		TcpMessage request = queue.take();
		
		if(request instanceof ShutdownSignal){
		    running = false;
		    return;
		}
		//check net
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		boolean haveNet = false;
		if(info != null && info.isConnectedOrConnecting()){
		    haveNet = true;
		}
		// With no network, the current message is saved offline and the thread goes on, so the
		// messages queued behind it are saved as they are taken.
		if(!haveNet){
		    saveOffline(request);
		    continue;
		}
		// getClient reconnects when the shared client is not connected and returns null when that
		// fails, which sends the message to saveOffline below.
		TcpClient client = TcpClientManager.getInstance().getClient(context);
		if(running && client != null && client.isConnected()){
		    client.write(request.getBody());
		    // Only RequestMessages are registered with RequestManager after writing; other message
		    // types are just written.
		    if(request instanceof RequestMessage){
			RequestManager.getInstance(context).add((RequestMessage)request);
		    }
		}else{
		    saveOffline(request);
		}
	    }
	}catch (Exception e) {
	    Log.e("run error " + e.toString());
	    Log.e(getName(), e.toString());
	}finally{
	    Log.d("发送消息线程结束");
	   // Reached on every exit, whether by shutdown marker, cleared flag or exception, which lets
	   // getInstance build a fresh thread.
	   state = ConnectionState.Runned; 	     
	}
    }
    
    private void saveOffline(TcpMessage request){
	// Only RequestMessages are stored, keyed by their message id; other message types are
	// discarded here.
	if(request != null && request instanceof RequestMessage){
	    RequestMessage r_msg = (RequestMessage) request;
	    MessageDispatcher.getInstance().enqueueMsg(context, r_msg.getMsgId(), r_msg.getBody());
	}
    }
    
    public final List<RequestMessage> drainPending(){
	// Clears running so the loop stops after its current message, then returns only the queued
	// RequestMessages; other queued types, a shutdown marker included, are dropped, and an empty
	// queue gives an empty list.
	running = false;
	List<RequestMessage> ret = new ArrayList<RequestMessage>();
	try{
	    if(queue.size() > 0){
		// Taken off in one step, so a message put meanwhile stays queued instead of being lost
		List<TcpMessage> arrayMessage = new ArrayList<TcpMessage>();
		queue.drainTo(arrayMessage);
		if(arrayMessage.size() > 0){
		    for(TcpMessage msg : arrayMessage){
			if(msg instanceof  RequestMessage){
			    ret.add((RequestMessage)msg);
			}
		    }
		    return ret;
		}
	    }
	}catch(Exception e){
	    Log.e(e.getMessage());
	}
	return ret;
    }
    
    private final class ShutdownSignal implements TcpMessage{

	@Override
	public final byte[] getBody() {
	    return null;
	}
	
    }
}
