package app.net;

/**
 * Collects a request's address, headers and body; build() gives the Request. A request with a
 * body goes as POST, one without as GET.
 */
public final class RequestBuilder {
    HttpUrl httpUrl;
    String url;
    NamePairsBuilder headers;
    RequestBody body;
    Object tag;

    public RequestBuilder() {
        this.headers = new NamePairsBuilder();
    }

    RequestBuilder(Request request) {
        this.httpUrl = request.body;
        this.url = request.name;
        this.headers = request.headers.newBuilder();
        this.body = request.tag;
        this.tag = request.owner == request ? null : request.owner;
    }

    /** Throws IllegalArgumentException for text that is no http or https address. */
    public RequestBuilder url(String url) {
        this.httpUrl = HttpUrl.parse(url);
        this.url = url;
        return this;
    }

    /** Sets the header, replacing any value it had. */
    public RequestBuilder header(String name, String value) {
        headers.set(name, value);
        return this;
    }

    /** Sends the form as this request's body. */
    public RequestBuilder merge(FormBody form) {
        this.body = form;
        return this;
    }

    public Request build() {
        if (httpUrl == null) throw new IllegalStateException("url == null");
        return new Request(this);
    }
}
