package app.net;

/**
 * A reply: its status, headers and (once read) body, and the request it answers.
 */
public final class Response {
    final Request request;
    final Protocol protocol;
    final int code;
    final String message;
    final NamePairs headers;
    final ResponseBody body;

    Response(ResponseBuilder builder) {
        this.request = builder.request;
        this.protocol = builder.protocol;
        this.code = builder.code;
        this.message = builder.message;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    public Request request() {
        return request;
    }

    public int code() {
        return code;
    }

    public NamePairs headers() {
        return headers;
    }

    public String header(String name) {
        return headers.valueOf(name);
    }

    public ResponseBody body() {
        return body;
    }
}
