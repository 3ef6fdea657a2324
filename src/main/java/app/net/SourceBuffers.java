package app.net;

import java.io.EOFException;
import java.io.IOException;

/**
 * A BufferedSource over a Source: reads from it a segment at a time into its own Buffer. parse
 * wraps a Source.
 */
final class SourceBuffers implements BufferedSource {
    private final Buffer buffer = new Buffer();
    private final Source source;
    private boolean closed;

    private SourceBuffers(Source source) {
        this.source = source;
    }

    static BufferedSource parse(Source source) {
        return new SourceBuffers(source);
    }

    // Reads more from the source until byteCount bytes are buffered; false at the source's end.
    private boolean request(long byteCount) {
        if (closed) throw new IllegalStateException("closed");
        while (buffer.size < byteCount) {
            if (source.read(buffer, Buffer.SEGMENT_SIZE) == -1L) return false;
        }
        return true;
    }

    @Override
    public long read(Buffer sink, long byteCount) {
        if (byteCount < 0) throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        if (!request(1)) return -1L;
        return buffer.read(sink, byteCount);
    }

    @Override
    public String readLine() {
        return readUtf8LineStrict();
    }

    @Override
    public String readUtf8LineStrict() {
        long newline;
        long scanned = 0;
        while ((newline = buffer.indexOf((byte) '\n', scanned)) == -1L) {
            scanned = buffer.size;
            if (!request(scanned + 1)) {
                throw Util.sneakyRethrow(new EOFException("\\n not found: size=" + buffer.size));
            }
        }
        boolean crlf = newline > 0 && buffer.getByte(newline - 1) == '\r';
        String line = buffer.readUtf8(crlf ? newline - 1 : newline);
        buffer.skip(crlf ? 2 : 1);
        return line;
    }

    @Override
    public long readHexadecimalUnsignedLong() {
        if (!request(1)) throw Util.sneakyRethrow(new EOFException());
        long value = 0;
        int digits = 0;
        while (request(digits + 1)) {
            int b = buffer.getByte(digits);
            int digit = Character.digit(b, 16);
            if (digit == -1) break;
            if ((value & 0xf000000000000000L) != 0) {
                throw new NumberFormatException("Number too large: " + Long.toHexString(value) + (char) b);
            }
            value = value << 4 | digit;
            digits++;
        }
        if (digits == 0) {
            throw new NumberFormatException("Expected leading [0-9a-fA-F] character but was 0x"
                    + Integer.toHexString(buffer.getByte(0) & 0xff));
        }
        buffer.skip(digits);
        return value;
    }

    @Override
    public byte[] readByteArray() {
        request(Long.MAX_VALUE);
        return buffer.readByteArray();
    }

    @Override
    public Timeout timeout() {
        return source.timeout();
    }

    @Override
    public void close() throws IOException {
        if (closed) return;
        closed = true;
        source.close();
        buffer.clear();
    }
}
