/*
 * Helpers for message fields whose multi-byte values are stored in the reverse byte order from
 * Java's big-endian ByteBuffer. Strings carry a byte-swapped unsigned 16-bit length prefix
 * followed by the bytes, which are decoded as raw chars, GBK or UTF-8. getCommandCode and
 * getMessageId read fixed offsets of a message (bytes 2–3 and 4–7), and getMessageBody returns the
 * bytes after offset 6.
 */
package com.dh.gamedatasdk.net.tcp.codec2;

import com.dh.gamedatasdk.net.tcp.buffer.IoBuffer;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class ByteUtil {

    private static int toUnsignedShort(short shortValue){
	// Widens without sign extension, so (short)0xFFFF becomes 65535 rather than -1.
	return  (shortValue & 0xffff);
    }
    
    /**
     * 按照字节顺序反转的short
     */
    private static short swapShortBytes(short value) {
	short rvalue;
	// The low byte moves up and the high byte moves down: 0x1234 gives 0x3400 + 0x12 = 0x3412.
	rvalue = (short) ((value & 0xff) << 8);
	rvalue = (short) (rvalue + (short) ((value & 0xff00) >> 8));
	return rvalue;
    }
    /**
     * 按照字节顺序反转的int
     */
    private static  int swapIntBytes(int value) {
    // Bytes are stored lowest first and then reassembled with element 0 as the most significant,
    // so 0x11223344 becomes 0x44332211.
    byte[] b1 = new byte[4];
   
    b1[3] = (byte) ((value >> 24) & 0xff);
    b1[2] = (byte) ((value >> 16) & 0xff);
    b1[1] = (byte) ((value >> 8) & 0xff);
    b1[0] = (byte) (value & 0xff);
    int res = 0;
    for (int i = 0; i < 4; i++) {
        res <<= 8;
        int temp = b1[i] & 0xff;
        res |= temp;
    }
    return res;
    }

    /**
     * 按照字节顺序反转的long
     */
    private static  long swapLongBytes(long value) {
     // Same scheme over eight bytes: 0x0102030405060708L becomes 0x0807060504030201L.
     byte[] b1 = new byte[8];
    
     b1[7] = (byte) ((value >> 56) & 0xff);
     b1[6] = (byte) ((value >> 48) & 0xff);
     b1[5] = (byte) ((value >> 40) & 0xff);
     b1[4] = (byte) ((value >> 32) & 0xff);
     b1[3] = (byte) ((value >> 24) & 0xff);
     b1[2] = (byte) ((value >> 16) & 0xff);
     b1[1] = (byte) ((value >> 8) & 0xff);
     b1[0] = (byte) (value & 0xff);
     long res = 0;
     for (int i = 0; i < 8; i++) {
         res <<= 8;
	 long temp = b1[i] & 0xff;
         res |= temp;
     }
     return res;
     }
    /**
     * 字节数字到字符串，\0截断
     */
    private static String bytesToNulString(byte[] data) {
	// Each byte becomes one char with sign extension, so bytes 0x80 and above map to
	// U+FF80–U+FFFF; reading stops at the first zero byte, e.g. {0x41,0x42,0,0x43} gives "AB".
	StringBuffer sBuffer = new StringBuffer();
	for (int i = 0; i < data.length; i++) {
	    if (data[i] == 0) {
		break;
	    } else {
		sBuffer.append((char) data[i]);
	    }
	}
	return sBuffer.toString();
    }

    private static String bytesToString(byte[] data) {
	// Same byte-to-char mapping as bytesToNulString but keeps zero bytes, so the string length
	// equals the array length.
	StringBuffer buffer = new StringBuffer();
	
	for (byte x : data) {
		buffer.append((char)x);
	}
	return buffer.toString();
    }

    private static void writeString(IoBuffer buffer,String str) {
	// The prefix is the byte count of the encoded str, byte-swapped to match readString.
	byte[] bytes = str.getBytes();
	buffer.putShort(ByteUtil.swapShortBytes((short)bytes.length));
	buffer.put(bytes);
    }

    /**
     * 读取字串
     * 
     * @param buffer
     * @return String
     */
    private static String readString(ByteBuffer buffer) {
	String tmp = null;
	// Reads from the buffer's current position and advances it by 2 plus the length; bytes 03 00
	// 41 42 43 read as 0x0300, swap to 3 and give "ABC".
	int _len = ByteUtil.toUnsignedShort(ByteUtil.swapShortBytes(buffer.getShort()));
	byte[] _tmp = new byte[_len];
	buffer.get(_tmp);
	tmp = ByteUtil.bytesToNulString(_tmp);
	return tmp;
    }
    
    /**
     * 读取字串gbk
     * 
     * @param buffer
     * @return String
     */
    private static String readGbkString(ByteBuffer buffer) {
        String _contextText = null;
        int _textLen = toUnsignedShort(swapShortBytes(buffer.getShort()));
        byte[] _contextText_b = new byte[_textLen];
        buffer.get(_contextText_b);
        try {
            // Unlike readString, zero bytes stay inside the decoded text; the raw-char fallback
            // runs only if the charset is unavailable.
            _contextText = new String(_contextText_b,"gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            _contextText = bytesToNulString(_contextText_b);
        }
 	return _contextText;
     }
       
    
    /**
     * 读取字串utf8
     * 
     * @param buffer
     * @return String
     */
    private static String readUtf8String(ByteBuffer buffer) {
        String _contextText = null;
        int _textLen = toUnsignedShort(swapShortBytes(buffer.getShort()));
        byte[] _contextText_b = new byte[_textLen];
        buffer.get(_contextText_b);
        try {
            _contextText = new String(_contextText_b,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            _contextText = bytesToNulString(_contextText_b);
        }
 	return _contextText;
     }
    public static int getCommandCode(byte[] _message) {
        // The message is copied into a new big-endian buffer and bytes 2–3 are read without
        // swapping, masked to 0–65535: bytes 01 02 give 258; fewer than four bytes throws
        // BufferUnderflowException.
        ByteBuffer buffer = ByteBuffer.allocate(_message.length);
        buffer.put(_message);
        buffer.position(2);
        int _unsignOper = buffer.getShort();
        _unsignOper = _unsignOper & 0xFFFF;
        return _unsignOper;
    }    
    /**
     * 获取消息id
     * 
     * @param message
     *            包体数据
     * @return msgId 消息Id
     */
    public static int getMessageId(byte[] message) {
        // Bytes 4–7 are read as a signed big-endian int without swapping; a message shorter than
        // eight bytes throws BufferUnderflowException.
        ByteBuffer buffer = ByteBuffer.allocate(message.length);
        buffer.put(message);
        buffer.position(4);
        return buffer.getInt();
    }    
     
    /**
     * 获取消息体
     * 
     * @param message
     *            包数据
     * @return byte[] 消息体
     */
    private static byte[] getMessageBody(byte[] message) {
        byte[] _body = null;
        // A message of six bytes or fewer yields null rather than an empty array.
        if (message.length <= 6) {
    	return _body;
        }
        ByteBuffer buffer = ByteBuffer.allocate(message.length);
        buffer.put(message);
        buffer.position(6);
        _body = new byte[buffer.remaining()];
        buffer.get(_body);
        return _body;
    }    
    
}
