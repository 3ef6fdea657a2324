package app.net;

import java.net.CookieHandler;

/**
 * Makes Calls. Each call opens its own connection, through the proxy java.net.ProxySelector
 * picks.
 */
public class HttpClient {
    final int connectTimeoutMillis = 10_000;
    final int readTimeoutMillis = 10_000;

    public Call newCall(Request2 request) {
        return new Call(this, request);
    }

    /** The process's CookieHandler, null when none is set. */
    public CookieHandler cookieJar() {
        return CookieHandler.getDefault();
    }
}
