package app.net;

import java.net.CookieHandler;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Makes Calls. Each call opens its own connection, through the proxy java.net.ProxySelector
 * picks.
 */
public class HttpClient {
    final int connectTimeoutMillis = 10_000;
    final int readTimeoutMillis = 10_000;
    List<ConnectionSpec> connectionSpecs = Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS);
    final List<Protocol> protocols = Collections.singletonList(Protocol.HTTP_1_1);

    public Call newCall(Request request) {
        return new Call(this, request);
    }

    /** The process's CookieHandler, null when none is set. */
    public CookieHandler cookieJar() {
        return CookieHandler.getDefault();
    }
}
