package app.net;

/**
 * Builds a Response from what the codec reads: status line, headers, then the body.
 */
public final class ResponseBuilder {
    Request request;
    Protocol protocol;
    int code = -1;
    String message;
    NamePairs headers;
    ResponseBody body;

    public ResponseBuilder protocol(Protocol protocol) {
        this.protocol = protocol;
        return this;
    }

    public ResponseBuilder code(int code) {
        this.code = code;
        return this;
    }

    public ResponseBuilder message(String message) {
        this.message = message;
        return this;
    }

    public ResponseBuilder headers(NamePairs headers) {
        this.headers = headers;
        return this;
    }

    public ResponseBuilder request(Request request) {
        this.request = request;
        return this;
    }

    public ResponseBuilder body(ResponseBody body) {
        this.body = body;
        return this;
    }

    public Response build() {
        return new Response(this);
    }
}
