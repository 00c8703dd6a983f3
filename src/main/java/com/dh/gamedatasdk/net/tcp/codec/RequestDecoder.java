/*
 * Splits the incoming byte stream into frames made of a two-byte unsigned length followed by that
 * many body bytes. accept prepends bytes left over from the previous read, kept on the TcpClient
 * as an attribute, and sends each complete frame, prefix included, to the Sender. Further frames
 * in the same read are handled by recursing. An incomplete tail is saved back on the client for
 * the next call, and the result is true only when the data ends exactly on a frame boundary.
 */
package com.dh.gamedatasdk.net.tcp.codec;

import com.dh.gamedatasdk.net.tcp.buffer.IoBuffer;
import com.dh.gamedatasdk.net.tcp.client.TcpClient;
import com.dh.gamedatasdk.net.tcp.core.filter.Filter;
import com.dh.gamedatasdk.net.tcp.core.filter.Sender;
import com.dh.logsdk.log.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public final class RequestDecoder implements Filter {
    private static final String TAG = "DH_decoder_RequestDecoder2";

    private static final String LEFT_BYTE_BUFF_KEY = "leftByteBuff";
    private static final String CHARSET_GBK = "GBK";
    private static final String CHARSET_UTF8 = "UTF-8";
    private static final CharsetDecoder utf8Decoder = Charset.forName(CHARSET_UTF8).newDecoder();
    private static final CharsetDecoder gbkDecoder = Charset.forName(CHARSET_GBK).newDecoder();
    
    @Override
    public final boolean accept(TcpClient tcpClient, IoBuffer in, Sender out) throws Exception {
	boolean isAccepted = false;       // 是否完整请求
	IoBuffer iobuffer = null;      // 存放的缓存
	
	// 取出client中存在剩余的编码
	byte[] bytebuf = (byte[]) tcpClient.getAttribute(LEFT_BYTE_BUFF_KEY);
	if (bytebuf == null) {
	    iobuffer = in;
	} else {
	    // 拼接剩余数据与新数据
	    tcpClient.setAttribute(LEFT_BYTE_BUFF_KEY, null);
	    iobuffer = IoBuffer.allocate(bytebuf.length + in.remaining());
	    iobuffer.setAutoExpand(true);
	    iobuffer.put(bytebuf);
	    iobuffer.putBuffer(in);
	    iobuffer.flip();
	}
	
	// 判断是否收到完整的包
	if (isMessageComplete(iobuffer)) {
	    // 收包处理
	    byte[] frame;
	    iobuffer.position(0);
	    try {
	        frame = readFrame(iobuffer);  
	    } catch (IOException e) {  
	        frame = readFrame(iobuffer);  
	    }
	    out.send(frame);
	    
	    // 还有剩余数据（粘包）
	    if (iobuffer.remaining() > 0) {
		// 剩余数据拷贝到新缓存
		IoBuffer tmpBuff = IoBuffer.allocate(iobuffer.remaining()).setAutoExpand(true);
		byte[] restBytes = new byte[iobuffer.remaining()];
		iobuffer.get(restBytes);
		tmpBuff.put(restBytes);
		tmpBuff.position(0);
		
		Log.v(TAG, " 粘包 " + restBytes);
		
		// 判断是否完整请求
		isAccepted = isMessageComplete(tmpBuff);
		if (isAccepted) {
		    Log.v(TAG, "粘包处理");
		    // When the rest holds a full frame, recursion sends it and deals with any later frames
		    // or partial tail in the same way.
		    return accept(tcpClient, tmpBuff, out);
		}
		
		Log.e(TAG, "断包了，请求处理---------》》》》");
		
		byte[] leftbyte = new byte[tmpBuff.limit()];
		tmpBuff.position(0);
		tmpBuff.get(leftbyte);
		tcpClient.setAttribute(LEFT_BYTE_BUFF_KEY, leftbyte);  
                isAccepted = false;
	    } else {
		isAccepted = true;
	    }
	} else {
	    Log.v(TAG, "不够一个包");
	    isAccepted = false;
	    // The unfinished frame is kept for the next read (the class comment's rule).
	    byte[] leftbyte = new byte[iobuffer.limit()];
	    iobuffer.position(0);
	    iobuffer.get(leftbyte);
	    tcpClient.setAttribute(LEFT_BYTE_BUFF_KEY, leftbyte);
	}
	return isAccepted;
    }
    
    private static byte[] readFrame(IoBuffer in) throws IOException {    
        // The prefix counts body bytes only, so the frame is length + 2; a prefix value of 5 gives
        // a 7-byte array.
        int body_length = in.getShort(0) & 0xFFFF; // 取包体 body_length  
        in.position(0);
  
        byte[] messageByte = new byte[body_length + 2];  
        in.get(messageByte);  
  
        return messageByte;  
    }  
    
    private static boolean isMessageComplete(IoBuffer in) throws Exception {
	boolean retMsg = false;
	in.position(0);
	Integer bodyLengthPosition = 0;
	Log.v(TAG, "messageComplete in :" + in.remaining());
	// Fewer than two bytes cannot hold the prefix, so they count as incomplete; with a prefix of
	// 10, eight following bytes return false and ten or more return true.
	if (in.remaining() >= 2) {
	    int body_length = in.getShort(bodyLengthPosition) & 0xFFFF;
	    Log.v(TAG, "body_length -->>" + body_length);
            in.position(2);
            int remain = in.remaining();
	    retMsg = remain >= body_length;
	}
	return retMsg;
    }
    
}
