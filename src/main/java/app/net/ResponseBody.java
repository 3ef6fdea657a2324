package app.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A reply's body. The call reads it whole before its callback runs, so a body cut short fails the
 * call (onFailure), and string() and byteStream() throw nothing checked.
 */
public abstract class ResponseBody {
    private byte[] bytes;

    /** The parsed Content-Type, or null. */
    abstract MediaType contentType();

    abstract BufferedSource source();

    /** Reads the body to its end and closes its source. */
    final ResponseBody load() throws IOException {
        BufferedSource source = source();
        try {
            bytes = source.readByteArray();
        } finally {
            source.close();
        }
        return this;
    }

    /** The body as text in the charset its media type names, UTF-8 when it names none. */
    public final String string() {
        MediaType type = contentType();
        Charset charset = type != null ? type.resolveCharset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
        return new String(bytes, charset);
    }

    public final InputStream byteStream() {
        return new ByteArrayInputStream(bytes);
    }
}
