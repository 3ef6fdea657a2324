package app.net;

/**
 * The HTTP version a status line names; toString gives the name TLS protocol negotiation uses.
 */
public enum Protocol {
    HTTP_1_0("http/1.0"),
    HTTP_1_1("http/1.1");

    private final String alpnName;

    Protocol(String alpnName) {
        this.alpnName = alpnName;
    }

    @Override
    public String toString() {
        return alpnName;
    }
}
