/*
 * Writes a body of a declared length to the Http1Codec's sink and refuses to go past that length
 * or to close short of it. write subtracts each accepted count from bytesRemaining. close succeeds
 * only once that count has reached zero; it then detaches this sink's timeout and sets the codec
 * state to 3. After close, write throws and flush does nothing.
 */
package app.net;

import java.io.IOException;
import java.net.ProtocolException;

final class FixedLengthSink implements Sink {

    private static final byte[] encodedBytes = {78, 5, -62, -39, -19, 8, 11, 2, -17, 15, 1, 68, 7, 9, -19, 8, 11, 2, -17, 15, 1, 68, -69, -9, 10, 68, -79, 9, 70, -83, -1, 2, 13, 4, -12, -9, -3, -4, 14, 1, -66, -23, 5, 15, -14, 83, -66, -19, 1, 84, -82, 13, 2, -2, -4, -13, 17, 1, 68};
    private static int decodeSeed = 205;
    private final ForwardingTimeout timeout;
    private boolean closed;
    private long bytesRemaining;
    final Http1Codec stream;

    FixedLengthSink(Http1Codec stream, long bytesRemaining) {
        this.stream = stream;
        // Its own timeout wrapper, which is handed to detachTimeout on close.
        this.timeout = new ForwardingTimeout(this.stream.sink.timeout());
        this.bytesRemaining = bytesRemaining;
    }

    @Override
    public Timeout timeout() {
        return this.timeout;
    }

    // Decodes an obfuscated string from encodedBytes.
    private static String decode(int idx, int len, int seed) {
        // The output is len + 6 bytes. The first byte is seed + 32, and each later byte subtracts
        // encodedBytes[index]. index is incremented before each read, so reading starts at 40 -
        // idx.
        int index = 39 - idx;
        int size = len + 6;
        byte[] table = encodedBytes;
        int pos = 0;
        int value = seed + 32;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = last + -value;
        }

        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }

            value += -table[index];
        }
    }

    @Override
    public void write(Buffer source, long byteCount) {
        try {
            if (this.closed) {
                byte first = encodedBytes[1];
                int length = first - 5;
                throw new IllegalStateException(decode(first, length, length | 0x43).intern());
            } else {
                CollectionUtil.checkOffsetAndCount(source.size(), 0L, byteCount);
                // Checked before anything is written, so an oversized call leaves both the stream
                // and the count unchanged. With 10 bytes remaining, a 12-byte write throws and a
                // 10-byte write leaves 0.
                if (byteCount > this.bytesRemaining) {
                    throw new ProtocolException(decode(36, -encodedBytes[36], -encodedBytes[22]).intern() + this.bytesRemaining + decode(encodedBytes[10] - 1, encodedBytes[38], encodedBytes[10] - 1).intern() + byteCount);
                } else {
                    this.stream.sink.write(source, byteCount);
                    this.bytesRemaining -= byteCount;
                }
            }
        } catch (Throwable t) {
            // ProtocolException is checked; rethrow lets it leave write without a throws clause.
            throw rethrow(t);
        }
    }

    @Override
    public void flush() throws IOException {
        if (!this.closed) {
            this.stream.sink.flush();
        }
    }

    @Override
    public void close() {
        try {
            if (!this.closed) {
                // closed is set before the length check, so a short body throws only on the first
                // close and later calls return silently.
                this.closed = true;
                if (this.bytesRemaining <= 0L) {
                    this.stream.detachTimeout(this.timeout);
                    // Set only after detachTimeout returns; a short body leaves the state as it
                    // was.
                    this.stream.state = 3;
                } else {
                    throw new ProtocolException(decode(28, 1 + encodedBytes[56], encodedBytes[49] + 1).intern());
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
