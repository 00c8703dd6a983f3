/*
 * Singleton bridge that receives frames posted by TcpSessionHandler on an Android Handler and
 * passes each one to CmdDispatcher on that Handler's thread, logging rather than propagating any
 * exception.
 */
package com.dh.gamedatasdk.net.tcp.dispatch2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dh.logsdk.log.Log;

/**
 * Handler管理
 */
public final class TcpIoDisposeHandler implements Handler.Callback {

    private static TcpIoDisposeHandler instance;
    private Context appContext;
    private Handler handler;
    private SysCmdHandler cmdHandler;

    /**
     * The first call also creates TcpSessionHandler and registers this instance with it;
     * messageReceived there needs that registration before any frame arrives.
     */
    public static TcpIoDisposeHandler getInstance(Context context) {
        if (instance == null) {
            instance = new TcpIoDisposeHandler(context);
            TcpSessionHandler.getInstance(context);
            TcpSessionHandler.setHandler(instance);
        }
        return instance;

    }

    private TcpIoDisposeHandler(Context context) {
        this.appContext = context.getApplicationContext();
        if (handler == null) {
            // Handler(Callback) binds to the calling thread's Looper, so the first getInstance
            // must run on a thread that has one, and handleMessage then runs there.
            handler = new Handler(this);
        }
        if (cmdHandler == null) {
            cmdHandler = new SysCmdHandler();
        }
    }

    public final Handler getHandler() {
        return this.handler;
    }

    @Override
    public final boolean handleMessage(Message msg) {

        byte[] _message = null;
        if (msg.obj != null) {
            _message = (byte[]) msg.obj;
        }

        dispatchApiMessage(_message);
        // Returning false lets Handler run its own handleMessage as well after this callback.
        return false;
    }

    private static boolean handleSysCmd(Message msg) {
        try {
            Log.i("in sys cmd : " + msg.what + " is not Dispose");
        } catch (Exception e) {
            Log.e("处理系统消息命令异常：" + e.getMessage());
        }
        return false;
    }

    private boolean dispatchApiMessage(byte[] _message) {
        try {
            CmdDispatcher.getInstance().dispatch(this.appContext, _message);
        } catch (Exception e) {
            Log.e("处理API消息命令异常：" + e.getMessage());
        }
        return false;
    }
}
