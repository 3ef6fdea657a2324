package app.net;

/**
 * A Sink with a buffer of its own and the writes that fill it (RealBufferedSink).
 */
public interface BufferedSink extends Sink {
    Buffer buffer();

    BufferedSink emitCompleteSegments();

    BufferedSink writeByte(int value);

    BufferedSink writeShort(int value);

    BufferedSink writeInt(int value);

    BufferedSink writeLong(long value);

    BufferedSink writeDecimalLong(long value);

    /** Writes value as hex digits, as chunked encoding heads each chunk. */
    BufferedSink writeHexadecimal(long value);

    BufferedSink writeUtf8(String string);

    BufferedSink write(byte[] source);

    BufferedSink write(byte[] source, int offset, int byteCount);
}
