/*
 * Buffers writes in memory and pushes them on to a wrapped Sink. Each write method appends to
 * buffer and then calls emitCompleteSegments, which sends on only what
 * Buffer.completeSegmentByteCount reports, so a partial tail waits for flush or close. Once closed
 * is set, every write, flush and emitCompleteSegments throws IllegalStateException. Exception and
 * toString text is built at run time by decodeString from the encodedBytes table.
 */
package app.net;

import java.io.IOException;

final class RealBufferedSink implements BufferedSink {
    private static final byte[] encodedBytes = {65, 50, -30, -50, -8, -2, -3, 15, 2, -18, 16, 1, 2, -12, 75, 11, -4, 4, 76, -28, 1, 30, -77, -6, 10, 1};
    private static int seed = 201;
    /**
     * Set only by close; checked by every write path before touching the buffer.
     */
    boolean closed;
    /**
     * Holds bytes not yet handed to sink; the buffer() method exposes this same object.
     */
    public final Buffer buffer = new Buffer();
    public final Sink sink;

    RealBufferedSink(Sink sink) {
        // A null sink is rejected here, so every later method can call sink without checking.
        if (sink == null) {
            int offset = encodedBytes[11] - 1;
            byte lastIndex = encodedBytes[15];
            throw new NullPointerException(decodeString(lastIndex, offset, offset | 74).intern());
        }
        this.sink = sink;
    }

    // Rebuilds an obfuscated string from the running differences stored in encodedBytes.
    private static String decodeString(int lastIndex, int offset, int base) {
        // Builds a string of lastIndex + 1 characters: the first is base + 41, and each later one
        // is the previous minus encodedBytes[tableIndex] plus 1, with tableIndex starting at 15 -
        // offset.
        int tableIndex = 15 - offset;
        byte[] table = encodedBytes;
        int length = lastIndex + 1;
        int position = -1;
        int current = base + 41;
        byte[] result = new byte[length];
        int end = length - 1;
        if (table == null) {
            current = current + -end + 1;
            tableIndex++;
        }
        while (true) {
            position++;
            result[position] = (byte) current;
            if (position == end) {
                // String(byte[], int) with a high byte of 0 turns each byte into a char in the
                // range 0 to 255.
                return new String(result, 0);
            }
            current = current + -table[tableIndex] + 1;
            tableIndex++;
        }
    }

    @Override
    public void close() {
        // A second close returns at once, so buffered bytes are never sent twice.
        if (this.closed) {
            return;
        }
        // The first failure is kept; a later close failure is dropped so the original cause is the
        // one reported.
        Throwable failure = null;
        try {
            if (this.buffer.size > 0) {
                Sink sink = this.sink;
                Buffer buffer = this.buffer;
                sink.write(buffer, buffer.size);
            }
        } catch (Throwable writeError) {
            failure = writeError;
        }
        // The sink is closed even if the final write failed, so the underlying resource is still
        // released.
        try {
            this.sink.close();
        } catch (Throwable closeError) {
            if (failure == null) {
                failure = closeError;
            }
        }
        // Marked closed before any rethrow, so a failed close still leaves the sink unusable.
        this.closed = true;
        if (failure != null) {
            // Rethrows through Util.sneakyRethrow so a checked throwable can escape a method that
            // declares none.
            Util.sneakyRethrow(failure);
        }
    }

    @Override
    public void flush() throws IOException {
        int lastIndex = encodedBytes[17] + 1;
        if (this.closed) {
            throw new IllegalStateException(decodeString(lastIndex, encodedBytes[15], 58).intern());
        }
        if (this.buffer.size > 0) {
            Sink sink = this.sink;
            Buffer buffer = this.buffer;
            sink.write(buffer, buffer.size);
        }
        // All buffered bytes are written first, then the wrapped sink is flushed, so nothing stays
        // here.
        this.sink.flush();
    }

    @Override
    public String toString() {
        int lastIndex = -encodedBytes[23];
        // Joins a decoded prefix, the wrapped sink's own string and a decoded suffix.
        return decodeString(lastIndex, lastIndex, 57).intern() + this.sink
                + decodeString(encodedBytes[11] - 1, encodedBytes[15], encodedBytes[11] - 1).intern();
    }

    @Override
    public Timeout timeout() {
        // Shares the wrapped sink's timeout instead of keeping its own.
        return this.sink.timeout();
    }

    @Override
    public Buffer buffer() {
        return this.buffer;
    }

    @Override
    public BufferedSink emitCompleteSegments() {
        int lastIndex = encodedBytes[17] + 1;
        if (this.closed) {
            throw new IllegalStateException(decodeString(lastIndex, encodedBytes[15], 58).intern());
        }
        // Sends only bytes in complete segments, so a partial tail is kept back to batch with
        // later writes.
        long completeSegmentByteCount = this.buffer.completeSegmentByteCount();
        if (completeSegmentByteCount > 0) {
            this.sink.write(this.buffer, completeSegmentByteCount);
        }
        return this;
    }

    @Override
    public BufferedSink writeByte(int value) {
        int lastIndex = encodedBytes[17] + 1;
        if (this.closed) {
            throw new IllegalStateException(decodeString(lastIndex, encodedBytes[15], 58).intern());
        }
        this.buffer.writeByte(value);
        // Every write method ends like this, so data moves on to sink as soon as segments fill,
        // without waiting for flush.
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeDecimalLong(long value) {
        int lastIndex = encodedBytes[17] + 1;
        if (this.closed) {
            throw new IllegalStateException(decodeString(lastIndex, encodedBytes[15], 58).intern());
        }
        this.buffer.writeDecimalLong(value);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeHexadecimal(long value) {
        int lastIndex = encodedBytes[17] + 1;
        if (this.closed) {
            throw new IllegalStateException(decodeString(lastIndex, encodedBytes[15], 58).intern());
        }
        this.buffer.writeHexadecimalUnsignedLong(value);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeUtf8(String string) {
        int lastIndex = encodedBytes[17] + 1;
        if (this.closed) {
            throw new IllegalStateException(decodeString(lastIndex, encodedBytes[15], 58).intern());
        }
        this.buffer.writeUtf8(string);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink write(byte[] source) {
        int lastIndex = encodedBytes[17] + 1;
        if (this.closed) {
            throw new IllegalStateException(decodeString(lastIndex, encodedBytes[15], 58).intern());
        }
        this.buffer.write(source);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink write(byte[] source, int offset, int byteCount) {
        if (this.closed) {
            int lastIndex = encodedBytes[17] + 1;
            throw new IllegalStateException(decodeString(lastIndex, encodedBytes[15], 58).intern());
        }
        this.buffer.write(source, offset, byteCount);
        return emitCompleteSegments();
    }

    @Override
    public void write(Buffer source, long byteCount) {
        int lastIndex = encodedBytes[17] + 1;
        if (this.closed) {
            throw new IllegalStateException(decodeString(lastIndex, encodedBytes[15], 58).intern());
        }
        this.buffer.write(source, byteCount);
        // Unlike the other writes, this one returns nothing, because the Sink interface's write
        // has no return value.
        emitCompleteSegments();
    }

    @Override
    public BufferedSink writeInt(int value) {
        int lastIndex = encodedBytes[17] + 1;
        if (this.closed) {
            throw new IllegalStateException(decodeString(lastIndex, encodedBytes[15], 58).intern());
        }
        this.buffer.writeInt(value);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeLong(long value) {
        int lastIndex = encodedBytes[17] + 1;
        if (this.closed) {
            throw new IllegalStateException(decodeString(lastIndex, encodedBytes[15], 58).intern());
        }
        this.buffer.writeLong(value);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeShort(int value) {
        int lastIndex = encodedBytes[17] + 1;
        if (this.closed) {
            throw new IllegalStateException(decodeString(lastIndex, encodedBytes[15], 58).intern());
        }
        this.buffer.writeShort(value);
        return emitCompleteSegments();
    }
}
