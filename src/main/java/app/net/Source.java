package app.net;

import java.io.Closeable;
import java.io.IOException;

/**
 * Byte source that must be closed. close may throw IOException.
 */
public interface Source extends Closeable {
    @Override
    void close() throws IOException;

    long read(Buffer buffer, long loca);

    Timeout timeout();

}
