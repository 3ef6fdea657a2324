package app.net;

import java.io.EOFException;
import java.nio.charset.StandardCharsets;

/**
 * Bytes in memory: written at the end, read from the front. size counts the readable bytes. As a
 * Source it hands its bytes on, so an in-memory body reads like one from the network.
 */
public final class Buffer implements Source {
    /** The unit RealBufferedSink batches writes in: only whole ones go downstream before a flush. */
    static final int SEGMENT_SIZE = 8192;

    private byte[] data = new byte[SEGMENT_SIZE];
    private int pos;
    long size;

    public long size() {
        return size;
    }

    /** The bytes that fill whole segments; the partial tail is left out. */
    public long completeSegmentByteCount() {
        return size - size % SEGMENT_SIZE;
    }

    // Makes room for count more bytes at the end, moving the unread bytes to the front first.
    private int writableAt(int count) {
        int limit = pos + (int) size;
        if (limit + count > data.length) {
            byte[] target = (int) size + count > data.length ? new byte[Math.max(data.length * 2, (int) size + count)] : data;
            System.arraycopy(data, pos, target, 0, (int) size);
            data = target;
            pos = 0;
            limit = (int) size;
        }
        size += count;
        return limit;
    }

    public Buffer writeByte(int b) {
        data[writableAt(1)] = (byte) b;
        return this;
    }

    public Buffer writeShort(int s) {
        return writeByte(s >>> 8).writeByte(s);
    }

    public Buffer writeInt(int i) {
        return writeShort(i >>> 16).writeShort(i);
    }

    public Buffer writeLong(long v) {
        return writeInt((int) (v >>> 32)).writeInt((int) v);
    }

    public Buffer write(byte[] source) {
        return write(source, 0, source.length);
    }

    public Buffer write(byte[] source, int offset, int byteCount) {
        CollectionUtil.checkOffsetAndCount(source.length, offset, byteCount);
        System.arraycopy(source, offset, data, writableAt(byteCount), byteCount);
        return this;
    }

    public Buffer write(ByteString byteString) {
        return write(byteString.data);
    }

    public Buffer writeUtf8(String string) {
        return write(string.getBytes(StandardCharsets.UTF_8));
    }

    public Buffer writeDecimalLong(long v) {
        return writeUtf8(Long.toString(v));
    }

    public Buffer writeHexadecimalUnsignedLong(long v) {
        return writeUtf8(Long.toHexString(v));
    }

    /** Moves byteCount bytes from the front of source to the end of this buffer. */
    public void write(Buffer source, long byteCount) {
        CollectionUtil.checkOffsetAndCount(source.size, 0, byteCount);
        System.arraycopy(source.data, source.pos, data, writableAt((int) byteCount), (int) byteCount);
        source.skip(byteCount);
    }

    @Override
    public long read(Buffer sink, long byteCount) {
        if (size == 0) return -1L;
        long count = Math.min(byteCount, size);
        sink.write(this, count);
        return count;
    }

    /** The byte at index from the front, without reading it. */
    public byte getByte(long index) {
        CollectionUtil.checkOffsetAndCount(size, index, 1);
        return data[pos + (int) index];
    }

    /** The index of the first b at or after fromIndex, or -1. */
    public long indexOf(byte b, long fromIndex) {
        for (long i = fromIndex; i < size; i++) {
            if (data[pos + (int) i] == b) return i;
        }
        return -1L;
    }

    public byte readByte() {
        byte b = getByte(0);
        skip(1);
        return b;
    }

    public void skip(long byteCount) {
        CollectionUtil.checkOffsetAndCount(size, 0, byteCount);
        pos += (int) byteCount;
        size -= byteCount;
        if (size == 0) pos = 0;
    }

    public byte[] readByteArray(long byteCount) {
        if (byteCount > size) throw Util.sneakyRethrow(new EOFException());
        byte[] result = new byte[(int) byteCount];
        System.arraycopy(data, pos, result, 0, result.length);
        skip(byteCount);
        return result;
    }

    public byte[] readByteArray() {
        return readByteArray(size);
    }

    public ByteString readByteString() {
        return new ByteString(readByteArray());
    }

    public String readUtf8(long byteCount) {
        return new String(readByteArray(byteCount), StandardCharsets.UTF_8);
    }

    public void clear() {
        skip(size);
    }

    @Override
    public Timeout timeout() {
        return Timeout.NONE;
    }

    @Override
    public void close() {
    }
}
