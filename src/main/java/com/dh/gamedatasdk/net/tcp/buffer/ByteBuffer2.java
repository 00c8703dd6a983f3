package com.dh.gamedatasdk.net.tcp.buffer;

/**
 * Byte buffer over a java.nio.ByteBuffer (big-endian) that can grow as it is written.
 */
public abstract class ByteBuffer2
{
  private static final BufferAllocator allocator = new SimpleBufferAllocator();

  public static ByteBuffer2 allocate(int capacity)
  {
    return allocator.allocate(capacity, false);
  }

  public abstract ByteBuffer2 setAutoExpand(boolean autoExpand);

  public abstract int position();

  public abstract ByteBuffer2 position(int newPosition);

  public abstract int limit();

  public abstract int remaining();

  public abstract ByteBuffer2 flip();

  public abstract ByteBuffer2 get(byte[] dst);

  public abstract short getShort(int index);

  public abstract int getInt(int index);

  public abstract ByteBuffer2 put(byte[] src);

  public abstract ByteBuffer2 put(byte[] src, int offset, int length);

  /**
   * Puts the remaining bytes of src and moves its position to its limit.
   */
  public abstract ByteBuffer2 putBuffer(ByteBuffer2 src);

  public abstract ByteBuffer2 putShort(short value);

  public abstract ByteBuffer2 putInt(int value);

  /**
   * Read state: 0 holds no data, 1 nothing read yet (position at the start), 2 reading has begun
   * (position past the start).
   */
  public abstract int state();
}
