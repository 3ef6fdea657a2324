package app.net;

/**
 * Reads a body that ends when the server closes the connection.
 */
final class UnknownLengthSource extends AbstractSource {
    private boolean inputExhausted;

    UnknownLengthSource(Http1Codec codec) {
        super(codec);
    }

    @Override
    public long read(Buffer sink, long byteCount) {
        if (byteCount < 0) throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        if (closed) throw new IllegalStateException("closed");
        if (inputExhausted) return -1L;
        long read = codec.source.read(sink, byteCount);
        if (read == -1L) {
            inputExhausted = true;
            endOfInput(true);
        }
        return read;
    }

    @Override
    public void close() {
        if (closed) return;
        if (!inputExhausted) endOfInput(false);
        closed = true;
    }
}
