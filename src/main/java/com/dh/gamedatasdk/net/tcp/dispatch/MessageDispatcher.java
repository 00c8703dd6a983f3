/*
 * Routes outgoing TCP messages to the send thread and moves them to and from the local message
 * database. dispatchMessage starts the send thread when its state is not Running and then enqueues
 * the message; resendDbMessages replays stored rows through that same path once per instance.
 * saveMessages and saveQueued write messages from the send queue and the resend queue into the
 * database, the step GDSDKHelper runs when the app is killed.
 */
package com.dh.gamedatasdk.net.tcp.dispatch;

import android.content.Context;

import com.dh.gamedatasdk.db.MsgDbManager;
import com.dh.gamedatasdk.db.entities.GdDbMsg;
import com.dh.gamedatasdk.net.tcp.client2.ConnectionState;
import com.dh.gamedatasdk.net.tcp.client2.SendMessageThread;
import com.dh.gamedatasdk.net.tcp.message.TcpMessage;
import com.dh.gamedatasdk.net.tcp.request.RequestManager;
import com.dh.gamedatasdk.net.tcp.request.RequestMessage;
import com.dh.gamedatasdk.net.tcp.request.MessageParser;
import com.dh.logsdk.log.Log;

import java.util.List;

/**
 * TCP消息分发类
 */
public final class MessageDispatcher {
	private static MessageDispatcher instance;
	
	public static MessageDispatcher getInstance() {
		if (instance == null) {
			instance = new MessageDispatcher();
		}
		
		return instance;
	}
	
	/**
	 * Reports whether the send thread's connection state is Running.
	 */
	private static boolean isConnected() {
		boolean result = false;
		if (SendMessageThread.getConnectionState() == ConnectionState.Running) {
			result = true;
		}
		return result;
	}
	
	private void connectIfNeeded(Context context) {
		boolean isConnected = (SendMessageThread.getConnectionState() == ConnectionState.Running);
		if (!isConnected) {
			SendMessageThread.getInstance(context).startThread();
		}
	}
	
	/**
	 * 分发TCP消息
	 * @param msg
	 */
	public int dispatchMessage(Context context, TcpMessage msg) {
		// Returns -1 when the Context or message is null, so nothing is queued, and 0 once the
		// message is handed to the send thread.
		int result = -1;
		if (context != null && msg != null) {
			connectIfNeeded(context);
			SendMessageThread.getInstance(context).enqueue(msg);
			result = 0;
		}
		return result;
	}
	
	/**
	 * Set after the first resendDbMessages call, even when nothing was loaded or the Context was
	 * null, so stored rows are replayed at most once per instance.
	 */
	private boolean initialized = false;
	
	public void resendDbMessages(Context context) {
		if (!initialized ) {
			List<GdDbMsg> list = MsgDbManager.getInstance().loadMsgs(context);
			if (list != null && list.size() > 0) {
				RequestMessage alMsg = null;
				for (GdDbMsg gdDbMsg : list) {
					// The stored msgId is the decimal string written by enqueueMsg, turned back
					// into an int and passed with the body bytes to MessageParser.
					alMsg = MessageParser.parse(Integer.valueOf(gdDbMsg.getMsgId()), gdDbMsg.getDataBytes());
					if (alMsg != null) {
						// Rows that MessageParser cannot parse are skipped.
						this.dispatchMessage(context, alMsg);
					}
				}
			}
		}
		
		initialized = true;
	}
	
	/**
	 * Persists the message id and body as a GdDbMsg row; nothing is written when the Context or
	 * data is null.
	 */
	public static void enqueueMsg(Context context, int msgId, byte[] data) {
		if (context != null && data != null) {
			GdDbMsg gdDbMsg = GdDbMsg.newInstance(String.valueOf(msgId), data);
			if(gdDbMsg != null) {
				MsgDbManager.getInstance().saveMsg(context, gdDbMsg);
			}
		}
	}
	
	private void enqueueRequest(Context context, RequestMessage request) {
		if(context != null && request != null) {
			enqueueMsg(context, request.getMsgId(), request.getBody());
		}
	}
	
	/**
	 * Persists each message; null entries are skipped.
	 */
	public void saveMessages(Context context, List<RequestMessage> messages) {
		
		for (RequestMessage request : messages) {
			if (context != null && request != null) {
				enqueueMsg(context, request.getMsgId(), request.getBody());
			}
		}
	}
	
	public void saveQueued(Context context) {
		if (context != null) {
			// Pending messages are drained from the send thread first, then the resend queue's
			// messages are saved, the same two steps GDSDKHelper.onKillProgram performs.
			List<RequestMessage> msgList = SendMessageThread.getInstance(context).drainPending();
			Log.e("请求队列数量:" + msgList.size());
			saveMessages(context, msgList);
			
			msgList = RequestManager.getInstance(context).getAllMessages();
			Log.e("重发队列数量:" + msgList.size());
			saveMessages(context, msgList);
		}
	}
}
