/*
 * Singleton IoHandler for the TCP client: it turns received frames into Android Messages for
 * TcpIoDisposeHandler, closes a connected client on error, and on session close stops the send
 * thread and resets the client in TcpClientManager. The dispatcher is held in a static field set
 * through setHandler, which TcpIoDisposeHandler.getInstance calls; receiving a frame before that
 * throws NullPointerException. Other events only log.
 */
package com.dh.gamedatasdk.net.tcp.dispatch2;

import android.content.Context;
import android.os.Message;

import com.dh.gamedatasdk.net.tcp.client2.ConnectionState;
import com.dh.gamedatasdk.net.tcp.client2.SendMessageThread;
import com.dh.gamedatasdk.net.tcp.client2.TcpClientManager;
import com.dh.gamedatasdk.net.tcp.codec2.ByteUtil;
import com.dh.gamedatasdk.net.tcp.client.TcpClient;
import com.dh.gamedatasdk.net.tcp.core.listener.IoHandlerAdapter;
import com.dh.logsdk.log.Log;

/**
 * IO事件
 */
public final class TcpSessionHandler extends IoHandlerAdapter {

    private static TcpSessionHandler instance;

    private static TcpIoDisposeHandler handler;

    /**
     * Application context, used to reach SendMessageThread when a session closes.
     */
    private Context appContext;

    public static TcpSessionHandler getInstance(Context context) {
        if (instance == null) {
            instance = new TcpSessionHandler(context.getApplicationContext());
        }
        return instance;
    }

    public static void setHandler(TcpIoDisposeHandler tcpIoDisposeHandler) {
        handler = tcpIoDisposeHandler;
    }


    private TcpSessionHandler(Context context) {
        this.appContext = context;
    }


    @Override
    public final void exceptionCaught(TcpClient tcpClient, Throwable cause) throws Exception {
        super.exceptionCaught(tcpClient, cause);
        Log.e("exceptionCaught--->>>" + cause.getMessage());
        // Only a client still connected is closed; a null client or one already disconnected is
        // left alone.
        if (tcpClient != null && tcpClient.isConnected()) {
            tcpClient.close();
        }
    }


    @Override
    public final void messageReceived(TcpClient tcpClient, Object message) throws Exception {
        super.messageReceived(tcpClient, message);


        Log.i("messageReceived --->>> " + message);

        // Received messages are expected to be raw frames; any other type throws
        // ClassCastException.
        byte[] _message = (byte[]) message;

        int _operationCode = ByteUtil.getCommandCode(_message);
        Log.i(" _operationCode --->>> " + _operationCode);
        // The command code becomes Message.what and the frame becomes obj, so dispatching leaves
        // the calling thread and runs on the Handler's thread.
        Message msgTcp = handler.getHandler().obtainMessage(_operationCode, _message);
        handler.getHandler().sendMessage(msgTcp);

    }


    @Override
    public final void messageSent(TcpClient tcpClient, Object message) throws Exception {
        super.messageSent(tcpClient, message);
        Log.i("messageSent --->>> " + message);
    }


    @Override
    public final void sessionClosed(TcpClient tcpClient) throws Exception {
        super.sessionClosed(tcpClient);
        Log.i("sessionClosed --->>> " + SendMessageThread.getConnectionState());
        // The send thread is shut down only while Starting or Running, and this happens before the
        // client is reset in the manager.
        if (SendMessageThread.getConnectionState() == ConnectionState.Starting
                || SendMessageThread.getConnectionState() == ConnectionState.Running) {
            SendMessageThread.getInstance(appContext).shutdown();
        }
        TcpClientManager.getInstance().resetClient();
    }


    @Override
    public final void sessionCreated(TcpClient tcpClient) throws Exception {
        super.sessionCreated(tcpClient);
        Log.i("sessionCreated--->>>");
    }


    @Override
    public final void sessionOpened(TcpClient tcpClient) throws Exception {
        super.sessionOpened(tcpClient);
        Log.i("sessionOpened--->>>");
    }

}
