package app.net;

import java.io.IOException;

/**
 * Writes a request and reads its reply over one connection (Http1Codec).
 */
public interface RequestCodec {
    void writeRequest(Request request);

    /** The sink for a body of length bytes, -1 for chunked. */
    Sink createSink(Request request, long length);

    void finishRequest() throws IOException;

    ResponseBuilder readResponseHeaders(boolean needsContinue);

    ResponseBody openResponseBody(Response response);

    void cancel() throws IOException;
}
