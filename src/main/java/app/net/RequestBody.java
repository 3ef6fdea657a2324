package app.net;

/**
 * What a request sends after its headers.
 */
public abstract class RequestBody {
    /** The Content-Type header's value. */
    public abstract String contentType();

    /** The byte count, or -1 when unknown (the body then goes chunked). */
    public abstract long contentLength();

    public abstract void writeTo(BufferedSink sink);
}
