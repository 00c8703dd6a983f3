/*
 * Turns a framed byte array back into a RequestMessage. It checks the frame header against the
 * expected message ID, then picks a protobuf type by the operation code and parses the bytes after
 * the 12-byte header into it. The frame matches what RequestMessage.getBody writes: a 2-byte
 * length of everything after itself, a 2-byte operation code, a 4-byte message ID, a 4-byte
 * payload length, then the payload. parse does the whole job inline, checkHeader, parseBody and
 * stripHeader hold the same steps split apart, and wrap packs a parsed payload into a
 * RequestMessage.
 */
package com.dh.gamedatasdk.net.tcp.request;

import com.dh.gamedatasdk.net.tcp.buffer.IoBuffer;
import com.dh.logsdk.log.Log;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 消息解析器
 */
public final class MessageParser {

    /**
     * Returns null when msgId is 0, bytesData is null, the header does not match, the operation
     * code is outside 1 to 9, or any step throws, in which case the exception is only logged. The
     * result carries msgId through setMsgId, so a positive msgId is kept by its getMsgId instead
     * of a new one being derived.
     */
    public static RequestMessage parse(int msgId, byte[] bytesData) {
        RequestMessage message = null;
        if (msgId != 0 && bytesData != null) {
            try {
                // Copies the array into a buffer and flips it so the limit equals bytesData.length
                // before the header is read.
                IoBuffer iobuffer = IoBuffer.allocate(bytesData.length);
                iobuffer.setAutoExpand(true);
                iobuffer.put(bytesData);
                iobuffer.flip();
                iobuffer.position(0);
                int remain = iobuffer.remaining();
                boolean isOk = false;
                if (remain >= 2) {
                    // The first short counts the bytes after the length field itself: a frame with
                    // a 20-byte payload is 32 bytes long and stores 30 here.
                    int length = iobuffer.getShort(0);
                    Log.v("AlMessageHelper body_length -->>" + length);
                    // The message ID sits at offset 4, after the length and operation code shorts.
                    int mId = iobuffer.getInt(4);
                    Log.v("AlMessageHelper _msgId -->>" + mId);
                    // At position 2, remaining() is the number of bytes after the length field, so
                    // the 32-byte frame gives 30 and must equal the stored length. The frame's ID
                    // must also equal the msgId asked for.
                    iobuffer.position(2);
                    remain = iobuffer.remaining();
                    if (remain == length && mId == msgId) {
                        isOk = true;
                    }
                }
                if (!isOk) {
                    Log.d("this bytes data is err !");
                } else {
                    int op = iobuffer.getShort(2);
                    // The payload length field at offset 8 is not read. The payload is taken as
                    // everything from offset 12 to the end of the array, and an array shorter than
                    // 12 bytes makes this size negative and ends in the catch.
                    int protLen = bytesData.length - 12;
                    //解析出来protobuff字节数据
                    byte[] tempByte = new byte[protLen];
                    System.arraycopy(bytesData, 12, tempByte, 0, protLen);
                    // Operation codes 1 to 9 are the same codes RequestFactory assigns to each
                    // message type. Any other code leaves message null.
                    if (op == 1) {
                        AlGamedataMessenger.AlGameStatus almsg = AlGamedataMessenger.AlGameStatus.parseFrom(tempByte);
                        message = wrap(msgId, op, almsg);
                    } else if (op == 2) {
                        AlGamedataMessenger.AlAccountInfo almsg = AlGamedataMessenger.AlAccountInfo.parseFrom(tempByte);
                        message = wrap(msgId, op, almsg);
                    } else if (op == 3) {
                        AlGamedataMessenger.AlChargeInfo almsg = AlGamedataMessenger.AlChargeInfo.parseFrom(tempByte);
                        message = wrap(msgId, op, almsg);
                    } else if (op == 4) {
                        AlGamedataMessenger.AlRewardInfo almsg = AlGamedataMessenger.AlRewardInfo.parseFrom(tempByte);
                        message = wrap(msgId, op, almsg);
                    } else if (op == 5) {
                        AlGamedataMessenger.AlPurchaseInfo almsg = AlGamedataMessenger.AlPurchaseInfo.parseFrom(tempByte);
                        message = wrap(msgId, op, almsg);
                    } else if (op == 6) {
                        AlGamedataMessenger.AlPropsUseInfo almsg = AlGamedataMessenger.AlPropsUseInfo.parseFrom(tempByte);
                        message = wrap(msgId, op, almsg);
                    } else if (op == 7) {
                        AlGamedataMessenger.AlGameTaskInfo almsg = AlGamedataMessenger.AlGameTaskInfo.parseFrom(tempByte);
                        message = wrap(msgId, op, almsg);
                    } else if (op == 8) {
                        AlGamedataMessenger.AlAppDownloadInfo almsg = AlGamedataMessenger.AlAppDownloadInfo.parseFrom(tempByte);
                        message = wrap(msgId, op, almsg);
                    } else if (op == 9) {
                        AlGamedataMessenger.AlSelfEventInfo almsg = AlGamedataMessenger.AlSelfEventInfo.parseFrom(tempByte);
                        message = wrap(msgId, op, almsg);
                    }
                }

            } catch (Exception e) {
                // Reading past the end of a short array and a protobuf parse failure both end
                // here, and the caller sees only a null result.
                Log.e(e.getMessage());
            }
        }
        return message;
    }

    /**
     * Runs the same header test as parse: true only when at least 2 bytes remain, the stored
     * length equals the bytes after the length field, and the ID at offset 4 equals msgId. When at
     * least 2 bytes are present it leaves the position at 2, where the operation code starts.
     */
    private static boolean checkHeader(int msgId, IoBuffer in) throws Exception {
        in.position(0);
        int remain = in.remaining();
        boolean isOk = false;
        if (remain >= 2) {
            int body_length = in.getShort(0);
            Log.v("AlMessageHelper body_length -->>" + body_length);

            int _msgId = in.getInt(4);
            Log.v("AlMessageHelper _msgId -->>" + _msgId);

            in.position(2);
            remain = in.remaining();
            if (remain == body_length && _msgId == msgId) {
                isOk = true;
            }
        }
        return isOk;
    }

    /**
     * Parses the bytes after the 12-byte header as the protobuf type chosen by op, as parse does.
     * Unlike parse, it lets a parse failure propagate to the caller. An op outside 1 to 9 returns
     * null.
     */
    private static RequestMessage parseBody(int msgId, int op, byte[] bytesData) throws InvalidProtocolBufferException {
        int protLen = bytesData.length - 12;
        //解析出来protobuff字节数据
        byte[] tempByte = new byte[protLen];
        System.arraycopy(bytesData, 12, tempByte, 0, protLen);
        RequestMessage message = null;
        if (op == 1) {
            AlGamedataMessenger.AlGameStatus almsg = AlGamedataMessenger.AlGameStatus.parseFrom(tempByte);
            message = wrap(msgId, op, almsg);
        } else if (op == 2) {
            AlGamedataMessenger.AlAccountInfo almsg = AlGamedataMessenger.AlAccountInfo.parseFrom(tempByte);
            message = wrap(msgId, op, almsg);
        } else if (op == 3) {
            AlGamedataMessenger.AlChargeInfo almsg = AlGamedataMessenger.AlChargeInfo.parseFrom(tempByte);
            message = wrap(msgId, op, almsg);
        } else if (op == 4) {
            AlGamedataMessenger.AlRewardInfo almsg = AlGamedataMessenger.AlRewardInfo.parseFrom(tempByte);
            message = wrap(msgId, op, almsg);
        } else if (op == 5) {
            AlGamedataMessenger.AlPurchaseInfo almsg = AlGamedataMessenger.AlPurchaseInfo.parseFrom(tempByte);
            message = wrap(msgId, op, almsg);
        } else if (op == 6) {
            AlGamedataMessenger.AlPropsUseInfo almsg = AlGamedataMessenger.AlPropsUseInfo.parseFrom(tempByte);
            message = wrap(msgId, op, almsg);
        } else if (op == 7) {
            AlGamedataMessenger.AlGameTaskInfo almsg = AlGamedataMessenger.AlGameTaskInfo.parseFrom(tempByte);
            message = wrap(msgId, op, almsg);
        } else if (op == 8) {
            AlGamedataMessenger.AlAppDownloadInfo almsg = AlGamedataMessenger.AlAppDownloadInfo.parseFrom(tempByte);
            message = wrap(msgId, op, almsg);
        } else if (op == 9) {
            AlGamedataMessenger.AlSelfEventInfo almsg = AlGamedataMessenger.AlSelfEventInfo.parseFrom(tempByte);
            message = wrap(msgId, op, almsg);
        }
        return message;
    }

    /**
     * Sets msgId explicitly, so the returned message reports the frame's ID rather than deriving
     * one on its first getMsgId call.
     */
    private static RequestMessage wrap(int msgId, int op, GeneratedMessageLite lite) {
        RequestMessage message = RequestMessage.create();
        message.setMsgId(msgId);
        message.setOperateCode(op);
        message.setPayload(lite);
        return message;
    }

    /**
     * Returns a copy of everything after the 12-byte header: for a 32-byte frame, the last 20
     * bytes.
     */
    private static byte[] stripHeader(byte[] bytesData) {
        int protLen = bytesData.length - 12;
        //解析出来protobuff字节数据
        byte[] tempByte = new byte[protLen];
        System.arraycopy(bytesData, 12, tempByte, 0, protLen);
        return tempByte;
    }

}
