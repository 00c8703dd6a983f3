/*
 * Implements IoBuffer by delegating to the NIO buffer that a subclass stores, and adds growth on
 * writes. put, putShort, putInt and position(int) first call expand. When auto-expand is on,
 * expand swaps in a larger buffer from the allocator and raises the limit. Reads and flip go
 * straight to the current NIO buffer and never grow it.
 */
package com.dh.gamedatasdk.net.tcp.buffer;

import java.nio.ByteBuffer;

/**
 * IoBuffer on top of the NIO buffer a subclass holds. With auto-expand on, writes and position
 * moves past the end enlarge the buffer (and its limit) instead of throwing.
 */
public abstract class AbstractIoBuffer extends IoBuffer
{
  private final BufferAllocator allocator;
  /**
   * Starts false, so a new buffer throws on overflow until setAutoExpand(true) is called.
   */
  private boolean autoExpand;

  protected AbstractIoBuffer(BufferAllocator allocator, int initialCapacity)
  {
    this.allocator = allocator;
  }

  /**
   * For views that share the parent's content; they do not expand.
   */
  protected AbstractIoBuffer(AbstractIoBuffer parent)
  {
    this.allocator = parent.allocator;
  }

  public abstract ByteBuffer getNioBuffer();

  protected abstract void setNioBuffer(ByteBuffer buf);

  protected abstract IoBuffer duplicate();

  protected abstract IoBuffer slice();

  protected abstract IoBuffer asReadOnly();

  public abstract byte[] array();

  public abstract int arrayOffset();

  public abstract boolean hasArray();

  public abstract void free();

  @Override
  public final IoBuffer setAutoExpand(boolean autoExpand)
  {
    this.autoExpand = autoExpand;
    return this;
  }

  /**
   * Makes room up to end: a larger buffer with the same content and position, then a limit of at
   * least end.
   */
  private void expand(int end)
  {
    if (!autoExpand)
      return;
    ByteBuffer buf = getNioBuffer();
    if (end > buf.capacity())
    {
      // The new capacity doubles the old one, or jumps straight to end if that is larger: capacity
      // 16 with end 20 gives 32, and capacity 16 with end 50 gives 50.
      ByteBuffer bigger = allocator.allocateNioBuffer(Math.max(end, buf.capacity() * 2), buf.isDirect());
      int pos = buf.position();
      // clear sets position 0 and limit to capacity, so put copies all the old content and not
      // only the bytes between position and limit.
      buf.clear();
      bigger.put(buf);
      // Keeps the byte order, so multi-byte values written after the swap are encoded the same
      // way.
      bigger.order(buf.order());
      bigger.position(pos);
      setNioBuffer(bigger);
      buf = bigger;
    }
    // The limit can sit below capacity, for example after flip, so it is raised even when no new
    // buffer was needed.
    if (end > buf.limit())
      buf.limit(end);
  }

  @Override
  public final int position()
  {
    return getNioBuffer().position();
  }

  @Override
  public final IoBuffer position(int newPosition)
  {
    expand(newPosition);
    getNioBuffer().position(newPosition);
    return this;
  }

  @Override
  public final int limit()
  {
    return getNioBuffer().limit();
  }

  @Override
  public final int remaining()
  {
    return getNioBuffer().remaining();
  }

  @Override
  public final IoBuffer flip()
  {
    getNioBuffer().flip();
    return this;
  }

  @Override
  public final IoBuffer get(byte[] dst)
  {
    getNioBuffer().get(dst);
    return this;
  }

  @Override
  public final short getShort(int index)
  {
    return getNioBuffer().getShort(index);
  }

  @Override
  public final int getInt(int index)
  {
    return getNioBuffer().getInt(index);
  }

  @Override
  public final IoBuffer put(byte[] src)
  {
    return put(src, 0, src.length);
  }

  @Override
  public final IoBuffer put(byte[] src, int offset, int length)
  {
    // Room is checked from the current position: putting 3 bytes at position 10 calls expand(13).
    expand(position() + length);
    getNioBuffer().put(src, offset, length);
    return this;
  }

  @Override
  public final IoBuffer putBuffer(IoBuffer src)
  {
    // Copies through a temporary array, which moves src's position to its limit.
    byte[] bytes = new byte[src.remaining()];
    src.get(bytes);
    return put(bytes);
  }

  @Override
  public final IoBuffer putShort(short value)
  {
    expand(position() + 2);
    getNioBuffer().putShort(value);
    return this;
  }

  @Override
  public final IoBuffer putInt(int value)
  {
    expand(position() + 4);
    getNioBuffer().putInt(value);
    return this;
  }

  @Override
  public final int state()
  {
    // An empty limit means no data. Otherwise a position of 0 means nothing has been read yet.
    if (limit() == 0)
      return 0;
    return position() == 0 ? 1 : 2;
  }
}
