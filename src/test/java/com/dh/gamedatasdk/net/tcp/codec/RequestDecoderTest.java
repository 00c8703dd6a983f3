package com.dh.gamedatasdk.net.tcp.codec;

import static java.util.Arrays.copyOfRange;
import static org.junit.Assert.*;

import com.dh.gamedatasdk.net.tcp.buffer.IoBuffer;
import com.dh.gamedatasdk.net.tcp.client.TcpClient;
import com.dh.gamedatasdk.net.tcp.request.RequestMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestDecoderTest {
	private final RequestDecoder decoder = new RequestDecoder();
	private final TcpClient client = new TcpClient("127.0.0.1", 8019);
	private final List<Object> frames = new ArrayList<>();

	@Test
	public void splitsTwoFramesInOneReadAndJoinsFramesSplitOverTwoReads() throws Exception {
		byte[] a = frame(2049, 11, 3), b = frame(2050, 12, 0), c = frame(2051, 13, 5);
		assertTrue(read(a, b));
		assertFrames(a, b);

		// a frame cut in its payload
		assertFalse(read(copyOfRange(c, 0, 9)));
		assertFrames();
		assertTrue(read(copyOfRange(c, 9, c.length)));
		assertFrames(c);

		// a whole frame, then the head of the next one
		assertFalse(read(a, copyOfRange(c, 0, 4)));
		assertFrames(a);
		assertTrue(read(copyOfRange(c, 4, c.length)));
		assertFrames(c);

		// a whole frame, then 1 byte of the next one
		assertFalse(read(a, copyOfRange(c, 0, 1)));
		assertFrames(a);
		assertTrue(read(copyOfRange(c, 1, c.length)));
		assertFrames(c);

		// two whole frames, then part of a third
		assertFalse(read(a, b, copyOfRange(c, 0, 9)));
		assertFrames(a, b);
		assertTrue(read(copyOfRange(c, 9, c.length), a));
		assertFrames(c, a);

		// a frame over three reads: the kept part and a read still short of the end
		assertFalse(read(copyOfRange(c, 0, 4)));
		assertFalse(read(copyOfRange(c, 4, 9)));
		assertFrames();
		assertTrue(read(copyOfRange(c, 9, c.length)));
		assertFrames(c);
	}

	@Test
	public void requestWithNoPayloadHasAnEmptyPayloadField() {
		RequestMessage m = RequestMessage.create();
		m.setOperateCode(7);
		assertArrayEquals(frame(7, m.getMsgId(), 0), m.getBody());
	}

	/** One read of the client: the bytes as TcpClient hands them to the decoder. */
	private boolean read(byte[]... parts) throws Exception {
		IoBuffer in = IoBuffer.allocate(1).setAutoExpand(true);
		for (byte[] part : parts) {
			in.put(part);
		}
		in.flip();
		return decoder.accept(client, in, frames::add);
	}

	private void assertFrames(byte[]... expected) {
		assertEquals(expected.length, frames.size());
		for (int i = 0; i < expected.length; i++) {
			assertArrayEquals(expected[i], (byte[]) frames.get(i));
		}
		frames.clear();
	}

	private static byte[] frame(int op, int msgId, int payload) {
		return ByteBuffer.allocate(12 + payload).putShort((short) (10 + payload)).putShort((short) op).putInt(msgId).putInt(payload).array();
	}
}
