package app.net;

/**
 * A request's Cache-Control header, as Request reads it once.
 */
public final class CacheControl {
    final String headerValue;

    private CacheControl(String headerValue) {
        this.headerValue = headerValue;
    }

    public static CacheControl parse(NamePairs headers) {
        return new CacheControl(headers.valueOf("Cache-Control"));
    }
}
