package com.dh.gamedatasdk.net.tcp.buffer;

import java.nio.ByteBuffer;

/**
 * Creates the buffers behind ByteBuffer2.
 */
public interface BufferAllocator
{
  ByteBuffer2 allocate(int capacity, boolean direct);

  ByteBuffer allocateNioBuffer(int capacity, boolean direct);

  ByteBuffer2 wrap(ByteBuffer nioBuffer);

  void release();
}
