package app.net;

/**
 * Builds a Response from what the codec reads: status line, headers, then the body.
 */
public final class HeaderReader {
    Request2 request;
    Protocol protocol;
    int code = -1;
    String message;
    NamePairs headers;
    ResponseBody body;

    public HeaderReader protocol(Protocol protocol) {
        this.protocol = protocol;
        return this;
    }

    public HeaderReader code(int code) {
        this.code = code;
        return this;
    }

    public HeaderReader message(String message) {
        this.message = message;
        return this;
    }

    public HeaderReader headers(NamePairs headers) {
        this.headers = headers;
        return this;
    }

    public HeaderReader request(Request2 request) {
        this.request = request;
        return this;
    }

    public HeaderReader body(ResponseBody body) {
        this.body = body;
        return this;
    }

    public Response build() {
        return new Response(this);
    }
}
