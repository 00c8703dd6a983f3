package com.dh.gamedatasdk.net.tcp.buffer;

/**
 * Byte buffer over a java.nio.ByteBuffer (big-endian) that can grow as it is written.
 */
public abstract class IoBuffer
{
  private static final BufferAllocator allocator = new SimpleBufferAllocator();

  public static IoBuffer allocate(int capacity)
  {
    return allocator.allocate(capacity, false);
  }

  public abstract IoBuffer setAutoExpand(boolean autoExpand);

  public abstract int position();

  public abstract IoBuffer position(int newPosition);

  public abstract int limit();

  public abstract int remaining();

  public abstract IoBuffer flip();

  public abstract IoBuffer get(byte[] dst);

  public abstract short getShort(int index);

  public abstract int getInt(int index);

  public abstract IoBuffer put(byte[] src);

  public abstract IoBuffer put(byte[] src, int offset, int length);

  /**
   * Puts the remaining bytes of src and moves its position to its limit.
   */
  public abstract IoBuffer putBuffer(IoBuffer src);

  public abstract IoBuffer putShort(short value);

  public abstract IoBuffer putInt(int value);

  /**
   * Read state: 0 holds no data, 1 nothing read yet (position at the start), 2 reading has begun
   * (position past the start).
   */
  public abstract int state();
}
