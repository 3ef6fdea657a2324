package app.net;

import java.io.IOException;

/**
 * One request on its way: enqueue runs it on a thread of its own and hands the Callback the
 * Response, its body read whole, or the IOException that stopped it.
 */
public final class Call {
    final HttpClient client;
    final Request originalRequest;

    Call(HttpClient client, Request originalRequest) {
        this.client = client;
        this.originalRequest = originalRequest;
    }

    public Request request() {
        return originalRequest;
    }

    public void enqueue(final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = execute();
                } catch (IOException e) {
                    callback.onFailure(Call.this, e);
                    return;
                }
                callback.onResponse(Call.this, response);
            }
        }, "HttpClient call").start();
    }

    Response execute() throws IOException {
        Request request = withBodyHeaders(originalRequest);
        StreamAllocation allocation = new StreamAllocation(client, request.body());
        try {
            Http1Codec codec = allocation.newCodec();
            codec.writeRequest(request);
            RequestBody body = request.tag();
            if (body != null) {
                // The body goes through the codec's fixed-length or chunked sink, buffered.
                BufferedSink bodySink = new RealBufferedSink(codec.createSink(request, body.contentLength()));
                body.writeTo(bodySink);
                bodySink.close();
            }
            codec.finishRequest();
            ResponseBuilder reply = codec.readResponseHeaders(false).request(request);
            Response response = reply.build();
            return reply.body(codec.openResponseBody(response).load()).build();
        } finally {
            allocation.streamFinished();
        }
    }

    // The headers HTTP/1.1 needs that the caller does not set: Host, and the body's type and length.
    private static Request withBodyHeaders(Request request) {
        RequestBuilder builder = request.newBuilder();
        if (request.header("Host") == null) {
            builder.header("Host", request.body().hostHeader());
        }
        RequestBody body = request.tag();
        if (body != null) {
            builder.header("Content-Type", body.contentType());
            long length = body.contentLength();
            if (length != -1L) {
                builder.header("Content-Length", Long.toString(length));
            } else {
                builder.header("Transfer-Encoding", "chunked");
            }
        }
        return builder.build();
    }
}
