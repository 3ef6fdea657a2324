package app.net;

import java.net.Proxy;

/**
 * The first line of a request: method, target, version. Through an HTTP proxy a plain http request
 * names its whole address (absolute form); otherwise only path and query.
 */
final class RequestLine {
    private RequestLine() {
    }

    static String get(Request request, Proxy.Type proxyType) {
        HttpUrl url = request.body();
        StringBuilder line = new StringBuilder(request.tag() != null ? "POST" : "GET").append(' ');
        if (!url.isHttps() && proxyType == Proxy.Type.HTTP) {
            line.append(url);
        } else {
            line.append(url.encodedPathAndQuery());
        }
        return line.append(" HTTP/1.1").toString();
    }
}
