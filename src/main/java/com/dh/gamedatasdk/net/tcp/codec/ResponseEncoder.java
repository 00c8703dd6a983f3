/*
 * Hands outgoing data to the Sink unchanged: write casts the object to byte[], so passing any
 * other type throws ClassCastException.
 */
package com.dh.gamedatasdk.net.tcp.codec;

import com.dh.gamedatasdk.net.tcp.core.filter.Sink;
import com.dh.gamedatasdk.net.tcp.core.filter.Writer;
import com.dh.logsdk.log.Log;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public final class ResponseEncoder implements Writer {
    private static final String TAG = "DH_ResponseEncoder2";

    private static final CharsetEncoder utf8Encoder = Charset.forName("UTF-8").newEncoder();

    @Override
    public final void write(Object object, Sink out) throws Exception {
	Log.d(TAG, "write:ResponseEncoder:" + object);
	out.send((byte[]) object);
    }
}
