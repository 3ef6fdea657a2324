package app.net;

/**
 * The ResponseBody the codec opens: the reply's headers (for its media type) and its body source.
 */
final class RealResponseBody extends ResponseBody {
    private final NamePairs headers;
    private final BufferedSource source;

    RealResponseBody(NamePairs headers, BufferedSource source) {
        this.headers = headers;
        this.source = source;
    }

    @Override
    MediaType contentType() {
        String value = headers.valueOf("Content-Type");
        return value != null ? MediaType.parse(value) : null;
    }

    @Override
    BufferedSource source() {
        return source;
    }
}
