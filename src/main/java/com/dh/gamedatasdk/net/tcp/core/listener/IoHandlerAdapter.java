/*
 * No-op base implementation of IoHandler, so subclasses override only the events they need; only
 * exceptionCaught does anything, logging the cause under a fixed tag.
 */
package com.dh.gamedatasdk.net.tcp.core.listener;

import com.dh.gamedatasdk.net.tcp.client.TcpClient;
import com.dh.logsdk.log.Log;

/**
 * tcp事件适配
 */
public class IoHandlerAdapter implements IoHandler {
    private static final String TAG = "IoHandlerAdapter";

    @Override
    public void sessionCreated(TcpClient tcpClient) throws Exception {
    }

    @Override
    public void sessionOpened(TcpClient tcpClient) throws Exception {
    }

    @Override
    public void sessionClosed(TcpClient tcpClient) throws Exception {
    }

    @Override
    public void exceptionCaught(TcpClient tcpClient, Throwable cause) throws Exception {
        // cause.toString() includes the exception class name, which getMessage alone would omit; a
        // null cause throws NullPointerException here.
        Log.e(TAG, "exceptionCaught -->> connect exception :" + cause.toString());
    }

    @Override
    public void messageReceived(TcpClient tcpClient, Object message) throws Exception {
    }

    @Override
    public void messageSent(TcpClient tcpClient, Object message) throws Exception {
    }
}
