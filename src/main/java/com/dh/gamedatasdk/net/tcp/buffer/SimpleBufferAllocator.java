/*
 * Creates IoBuffer objects backed by java.nio ByteBuffers, either on the heap or direct, and wraps
 * existing ByteBuffers the same way. allocate goes through allocateNioBuffer and then wrap, so
 * every buffer handed out is the inner NioBuffer. Duplicates, slices and read-only views share
 * content with their source and pass the parent wrapper to the AbstractIoBuffer constructor.
 * release and free do nothing, so buffers are left to garbage collection.
 */
package com.dh.gamedatasdk.net.tcp.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SimpleBufferAllocator
  implements BufferAllocator
{
  @Override
  public final IoBuffer allocate(int capacity, boolean direct)
  {
    return wrap(allocateNioBuffer(capacity, direct));
  }

  @Override
  public final ByteBuffer allocateNioBuffer(int capacity, boolean direct)
  {
    ByteBuffer nioBuffer;
    if (direct)
      nioBuffer = ByteBuffer.allocateDirect(capacity);
    else
      nioBuffer = ByteBuffer.allocate(capacity);
    return nioBuffer;
  }

  @Override
  public final IoBuffer wrap(ByteBuffer nioBuffer)
  {
    return new NioBuffer(nioBuffer);
  }

  @Override
  public final void release()
  {
  }

  private final class NioBuffer extends AbstractIoBuffer
  {
    private ByteBuffer nioBuffer;

    protected NioBuffer(ByteBuffer buf)
    {
      super(SimpleBufferAllocator.this, buf.capacity());
      this.nioBuffer = buf;
      // New ByteBuffers are already big-endian, so this only changes buffers passed to wrap; it
      // changes the caller's own ByteBuffer, since the same object is stored.
      buf.order(ByteOrder.BIG_ENDIAN);
    }

    	private NioBuffer(NioBuffer byteBuffer, ByteBuffer buf)
    {
      super(byteBuffer);
      this.nioBuffer = buf;
    }

    	@Override
    	public final ByteBuffer getNioBuffer()
    {
      return this.nioBuffer;
    }

    	@Override
    	protected final void setNioBuffer(ByteBuffer buf)
    {
      this.nioBuffer = buf;
    }

    	@Override
    	protected final IoBuffer duplicate()
    {
      return new NioBuffer(this, this.nioBuffer.duplicate());
    }

    	@Override
    	protected final IoBuffer slice()
    {
      return new NioBuffer(this, this.nioBuffer.slice());
    }

    	@Override
    	protected final IoBuffer asReadOnly()
    {
      return new NioBuffer(this, this.nioBuffer.asReadOnlyBuffer());
    }

    @Override
    public final byte[] array()
    {
      // Throws when there is no accessible backing array, as for a read-only view or usually a
      // direct buffer, so check hasArray first.
      return this.nioBuffer.array();
    }

    @Override
    public final int arrayOffset()
    {
      return this.nioBuffer.arrayOffset();
    }

    @Override
    public final boolean hasArray()
    {
      return this.nioBuffer.hasArray();
    }

    @Override
    public final void free()
    {
    }
  }
}
