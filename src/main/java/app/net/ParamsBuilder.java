package app.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a form body (FormBody) from name/value pairs, URL-encoded as UTF-8.
 */
public final class ParamsBuilder {
    private final StringBuilder form = new StringBuilder();

    public ParamsBuilder add(String name, String value) {
        if (form.length() > 0) form.append('&');
        form.append(encode(name)).append('=').append(encode(value));
        return this;
    }

    public FormBody build() {
        return new FormBody(form.toString());
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
