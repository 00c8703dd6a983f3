/*
 * Supplies the buffers behind IoBuffer, including the bare NIO buffers that
 * AbstractIoBuffer.expand grows into.
 */
package com.dh.gamedatasdk.net.tcp.buffer;

import java.nio.ByteBuffer;

/**
 * Creates the buffers behind IoBuffer.
 */
public interface BufferAllocator
{
  IoBuffer allocate(int capacity, boolean direct);

  ByteBuffer allocateNioBuffer(int capacity, boolean direct);

  IoBuffer wrap(ByteBuffer nioBuffer);

  void release();
}
