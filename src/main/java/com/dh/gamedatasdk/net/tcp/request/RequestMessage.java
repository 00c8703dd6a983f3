package com.dh.gamedatasdk.net.tcp.request;

import android.content.Context;

import com.dh.gamedatasdk.net.tcp.buffer.IoBuffer;
import com.dh.gamedatasdk.net.tcp.message.TcpMessage;
import com.dh.gamedatasdk.net.tcp.dispatch.MessageDispatcher;
import com.dh.gamedatasdk.timing.CountdownController;
import com.dh.logsdk.log.Log;
import com.google.protobuf.GeneratedMessageLite;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 待发送的消息
 */
public final class RequestMessage extends CountdownController implements TcpMessage {

    /**
     * Length of one countdown. Each time it ends, RequestManager either resends or gives up, so
     * total wait grows with the retry count.
     */
    private static int timeoutMillis = 5 * 1000; //总超时时间，默认5秒
    private static int retryIntervalMillis = 1 * 1000; //间隔时间，默认1秒
    /**
     * Keeps derived IDs below 10^9, so they always fit in a positive int.
     */
    private static int idModulus = 1000000000; //对消息ID取模，防止整形溢出
    private static int lastId = 0; //本进程最后生成的消息ID
    /**
     * message id, default is 0, that integer type.
     */
    private int msgId = 0;
    /**
     * operate code, int type.
     */
    private int operateCode;
    /**
     * message body
     */
    private GeneratedMessageLite payload;

    private IoBuffer buffer;

    private int maxRetries = 3; //最大重试次数，默认3次

    private int retryCount = 0; //已近重试次数

    private RequestMessage(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        // Starts at 256 bytes. getBody turns on auto-expand so larger payloads still fit.
        this.buffer = IoBuffer.allocate(256);
    }

    public static RequestMessage create() {
        return new RequestMessage(timeoutMillis, retryIntervalMillis);
    }

    /**
     * 获得消息ID
     *
     * @return message id
     */
    public final int getMsgId() {
        // Derived once, on first use: current millis modulo idModulus. E.g. 1700000123456 ms minus
        // 1700 * 10^9 gives msgId 123456. An ID not above the last one derived becomes that one
        // plus 1, so no ID is given twice in a process. A positive ID from setMsgId is kept as is.
        if (msgId <= 0) {
            synchronized (RequestMessage.class) {
                long temp = System.currentTimeMillis();
                long dst = temp / idModulus;
                msgId = Math.max((int) (temp - dst * idModulus), lastId + 1);
                lastId = msgId;
            }
        }
        return msgId;
    }

    /**
     * 设置消息ID
     *
     * @param msgId
     */
    public final void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    /**
     * 获得消息承载体
     *
     * @return 消息承载体
     */
    private GeneratedMessageLite getPayload() {
        return payload;
    }

    /**
     * 设置消息承载体
     *
     * @param payload 消息承载体
     */
    public final void setPayload(GeneratedMessageLite payload) {
        this.payload = payload;
    }

    private int getOperateCode() {
        return operateCode;
    }

    public final void setOperateCode(int operateCode) {
        this.operateCode = operateCode;
    }

    /**
     * Frame layout: bytes 0-1 hold the length excluding those two bytes, 2-3 the operate code, 4-7
     * the message ID, 8-11 the payload length, and 12 onward the payload. E.g. a 20-byte payload
     * gives len 32, a leading short of 30 and 20 at offset 8. Returns null if encoding throws.
     */
    @Override
    public final byte[] getBody() {
        ByteArrayOutputStream bytes = null;
        byte[] data = null;
        try {
            buffer.setAutoExpand(true);
            buffer.position(2);
            buffer.putShort((short) operateCode);
            buffer.putInt(getMsgId());
            // Skips the payload-length slot, also with no payload. It is filled in after flip,
            // once the total length is known.
            buffer.position(12);
            if (payload != null) {
                bytes = new ByteArrayOutputStream();
                payload.writeTo(bytes);
                buffer.put(bytes.toByteArray());
            }
            buffer.flip();
            buffer.position(0);
            int len = buffer.limit();
            buffer.putShort((short) (len - 2));
            buffer.position(8);
            buffer.putInt(len - 12);
            data = new byte[len];
            buffer.position(0);
            buffer.get(data);
        } catch (Exception e) {
            Log.e(e.getMessage());
            return null;
        } finally {
            if (bytes != null) {
                try {
                    bytes.close();
                } catch (IOException e) {
                    Log.e(e.getMessage());
                }
            }
        }
        return data;
    }

    /**
     * 是否还可以重试
     */
    public final boolean canRetry() {
        // True while fewer than maxRetries sends have been made. With 3, the check after the third
        // send fails.
        return retryCount >= 0 && retryCount < maxRetries;
    }

    public final void resetRetry() {
        retryCount = 0;
    }

    public final void send(Context context) {
        // Counted before dispatch, so the next canRetry() already reflects this attempt.
        retryCount++;
        MessageDispatcher.getInstance().dispatchMessage(context, this);
    }

}
