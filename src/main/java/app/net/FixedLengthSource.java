package app.net;

import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

/**
 * Reads a body of Content-Length bytes; an earlier end of the connection is a ProtocolException.
 */
final class FixedLengthSource extends AbstractSource {
    private long bytesRemaining;

    FixedLengthSource(Http1Codec codec, long length) {
        super(codec);
        this.bytesRemaining = length;
        if (bytesRemaining == 0) endOfInput(true);
    }

    @Override
    public long read(Buffer sink, long byteCount) {
        if (byteCount < 0) throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        if (closed) throw new IllegalStateException("closed");
        if (bytesRemaining == 0) return -1L;
        long read = codec.source.read(sink, Math.min(bytesRemaining, byteCount));
        if (read == -1L) {
            endOfInput(false);
            throw Util.sneakyRethrow(new ProtocolException("unexpected end of stream"));
        }
        bytesRemaining -= read;
        if (bytesRemaining == 0) endOfInput(true);
        return read;
    }

    @Override
    public void close() {
        if (closed) return;
        if (bytesRemaining != 0 && !CollectionUtil.discard(this, 100, TimeUnit.MILLISECONDS)) {
            endOfInput(false);
        }
        closed = true;
    }
}
