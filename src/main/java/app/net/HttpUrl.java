package app.net;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * An http or https address, parsed from the text a RequestBuilder is given.
 */
public final class HttpUrl {
    private final URL url;

    private HttpUrl(URL url) {
        this.url = url;
    }

    /** Throws IllegalArgumentException for text that is no http or https address. */
    public static HttpUrl parse(String text) {
        try {
            URL url = new URL(text);
            String scheme = url.getProtocol();
            if ((scheme.equals("http") || scheme.equals("https")) && !url.getHost().isEmpty()) {
                return new HttpUrl(url);
            }
        } catch (MalformedURLException e) {
            // Falls through to the same error as an unsupported scheme.
        }
        throw new IllegalArgumentException("unexpected url: " + text);
    }

    public boolean isHttps() {
        return url.getProtocol().equals("https");
    }

    public String host() {
        return url.getHost();
    }

    public int port() {
        return url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
    }

    /** The host, with the port only when it is not the scheme's own: the Host header's value. */
    public String hostHeader() {
        return url.getPort() == -1 || url.getPort() == url.getDefaultPort() ? host() : host() + ":" + port();
    }

    /**
     * Path and query as a request line carries them: bytes a URI may not hold as they are (spaces,
     * controls, non-ASCII, and "<>\^`{|}) are %-encoded.
     */
    public String encodedPathAndQuery() {
        String file = url.getFile();
        if (file.isEmpty()) return "/";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte b : file.getBytes(StandardCharsets.UTF_8)) {
            if (b > ' ' && b < 0x7f && "\"<>\\^`{|}".indexOf(b) == -1) {
                out.write(b);
            } else {
                byte[] escape = String.format("%%%02X", b & 0xff).getBytes(StandardCharsets.US_ASCII);
                out.write(escape, 0, escape.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.US_ASCII);
    }

    /** For ProxySelector and CookieHandler. */
    public URI uri() {
        try {
            return new URI(toString());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The absolute form, without a fragment: what a request line through a proxy carries. */
    @Override
    public String toString() {
        return url.getProtocol() + "://" + hostHeader() + encodedPathAndQuery();
    }
}
