/*
 * Acknowledgement handling for TCP frames: a singleton command handler whose dispatch accepts only
 * the codes registered in its constructor. For an accepted frame it reads a message id from the
 * frame and drops that id from both RequestManager and MsgDbManager. TcpIoDisposeHandler calls
 * dispatch on its Handler thread and catches any exception it throws.
 */
package com.dh.gamedatasdk.net.tcp.dispatch2;

import android.content.Context;

import com.dh.gamedatasdk.db.MsgDbManager;
import com.dh.gamedatasdk.net.tcp.codec2.ByteUtil;
import com.dh.gamedatasdk.net.tcp.request.RequestManager;
import com.dh.logsdk.log.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class CmdDispatcher extends BaseCmdHandler {
    private static CmdDispatcher instance;

    /**
     * Created on first call; since the constructor fills the inherited command list, that list
     * holds the nine codes once for the life of the instance.
     */
    public static CmdDispatcher getInstance() {
        if (instance == null) {
            instance = new CmdDispatcher();
        }
        return instance;
    }

    /**
     * Only these codes pass isCmdSupported: 2049 to 2057.
     */
    private CmdDispatcher() {
        // 初始化支持的命令
        getCmdList().add(Integer.valueOf(2049));
        getCmdList().add(Integer.valueOf(2050));
        getCmdList().add(Integer.valueOf(2051));
        getCmdList().add(Integer.valueOf(2052));
        getCmdList().add(Integer.valueOf(2053));
        getCmdList().add(Integer.valueOf(2054));
        getCmdList().add(Integer.valueOf(2055));
        getCmdList().add(Integer.valueOf(2056));
        getCmdList().add(Integer.valueOf(2057));
    }

    /**
     * Returns true only when the frame's command code is supported and both removal calls were
     * made; unsupported codes return false without touching storage. TcpIoDisposeHandler ignores
     * the return value.
     */
    public final boolean dispatch(Context appContext, byte[] message) {
        boolean result = false;
        if (!isCmdSupported(message)) {
            return result;
        }
        // 消息ID位于第4字节之后
        ByteBuffer buffer = ByteBuffer.allocate(message.length);
        // The frame is copied into a fresh big-endian buffer of the same length; position is then
        // set through Buffer so the call binds to the Buffer method, not the ByteBuffer override
        // added in Java 9.
        buffer.put(message);
        ((Buffer) buffer).position(4);
        // Reads bytes 4 to 7 as a big-endian int: for example 00 00 01 2C there gives id 300. A
        // frame shorter than 8 bytes throws from position or getInt instead.
        int _msgId = buffer.getInt();
        // The request entry is dropped before the stored message is deleted; both calls use the
        // application context passed in by the caller.
        RequestManager.getInstance(appContext).remove(_msgId);
        MsgDbManager.getInstance().deleteMsg(appContext, _msgId);
        result = true;
        return result;
    }

    private boolean disposeGameStatus(byte[] message) {
        boolean result = false;
        if (!isCmdSupported(message)) {
            return result;
        }
        int operation = ByteUtil.getCommandCode(message);
        Log.i("disposeGameStatus will done " + operation);
        result = true;
        return result;
    }

    private boolean disposeAccountInfo(byte[] message) {
        boolean result = false;
        if (!isCmdSupported(message)) {
            return result;
        }
        int operation = ByteUtil.getCommandCode(message);
        Log.i("disposeAccountInfo will done " + operation);
        result = true;
        return result;
    }

    private boolean disposePayInfo(byte[] message) {
        boolean result = false;
        if (!isCmdSupported(message)) {
            return result;
        }
        int operation = ByteUtil.getCommandCode(message);
        Log.i("disposePayInfo will done " + operation);
        result = true;
        return result;
    }

    private boolean disposeRewardInfo(byte[] message) {
        boolean result = false;
        if (!isCmdSupported(message)) {
            return result;
        }
        int operation = ByteUtil.getCommandCode(message);
        Log.i("disposeRewardInfo will done " + operation);
        result = true;
        return result;
    }

    private boolean disposePurchaseInfo(byte[] message) {
        boolean result = false;
        if (!isCmdSupported(message)) {
            return result;
        }
        int operation = ByteUtil.getCommandCode(message);
        Log.i("disposePurchaseInfo will done " + operation);
        result = true;
        return result;
    }

    private boolean disposeUseProps(byte[] message) {
        boolean result = false;
        if (!isCmdSupported(message)) {
            return result;
        }
        int operation = ByteUtil.getCommandCode(message);
        Log.i("disposeUseProps will done " + operation);
        result = true;
        return result;
    }

    private boolean disposeGameTasks(byte[] message) {
        boolean result = false;
        if (!isCmdSupported(message)) {
            return result;
        }
        int operation = ByteUtil.getCommandCode(message);
        Log.i("disposeGameTasks will done " + operation);
        result = true;
        return result;
    }

    private boolean disposeAppDownInfo(byte[] message) {
        boolean result = false;
        if (!isCmdSupported(message)) {
            return result;
        }
        int operation = ByteUtil.getCommandCode(message);
        Log.i("disposeAppDownInfo will done " + operation);
        result = true;
        return result;
    }

    private boolean disposeSelfEventInfo(byte[] message) {
        boolean result = false;
        if (!isCmdSupported(message)) {
            return result;
        }
        int operation = ByteUtil.getCommandCode(message);
        Log.i("disposeSelfEventInfo will done " + operation);
        result = true;
        return result;
    }

}
