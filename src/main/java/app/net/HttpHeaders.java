package app.net;

/**
 * What a reply's headers say about its body.
 */
final class HttpHeaders {
    private HttpHeaders() {
    }

    /** The Content-Length, or -1 when absent or not a number. */
    static long contentLength(Response response) {
        String value = response.header("Content-Length");
        if (value == null) return -1L;
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /**
     * False for the statuses that carry no body (1xx, 204, 304) unless the headers still announce
     * one.
     */
    static boolean hasBody(Response response) {
        int code = response.code();
        if ((code < 100 || code >= 200) && code != 204 && code != 304) return true;
        return contentLength(response) != -1L || "chunked".equalsIgnoreCase(response.header("Transfer-Encoding"));
    }
}
