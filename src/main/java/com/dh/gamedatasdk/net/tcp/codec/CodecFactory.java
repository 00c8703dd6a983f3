/*
 * Pairs the decoder for incoming bytes with the encoder for outgoing data of a TcpClient. Each
 * factory creates its own RequestDecoder and ResponseEncoder once and returns those same objects
 * from every getFilter and getWriter call.
 */
package com.dh.gamedatasdk.net.tcp.codec;

import com.dh.gamedatasdk.net.tcp.core.filter.CodecChain;
import com.dh.gamedatasdk.net.tcp.core.filter.Filter;
import com.dh.gamedatasdk.net.tcp.core.filter.Writer;

public final class CodecFactory implements CodecChain {
    
    private RequestDecoder decoder = new RequestDecoder();

    private ResponseEncoder encoder = new ResponseEncoder();

    @Override
    public final Filter getFilter() throws Exception {
	return decoder;
    }

    @Override
    public final Writer getWriter() throws Exception {
	return encoder;
    }

}
