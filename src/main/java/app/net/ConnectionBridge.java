package app.net;

import javax.net.ssl.SSLSocket;

/**
 * Helpers the connection code reaches through one shared instance: the header line parser and
 * the TLS spec applier here.
 */
public class ConnectionBridge {
    public static final ConnectionBridge instance = new ConnectionBridge();

    /**
     * Adds one received header line. The name ends at the first ':' after the first character (a
     * leading ':' belongs to the value); a line without one is a value with an empty name.
     */
    void addLine(NamePairsBuilder builder, String line) {
        int colon = line.indexOf(':', 1);
        if (colon != -1) {
            builder.add(line.substring(0, colon), line.substring(colon + 1).trim());
        } else if (line.startsWith(":")) {
            builder.add("", line.substring(1).trim());
        } else {
            builder.add("", line.trim());
        }
    }

    /** Applies the spec ConnectionSpecSelector chose to the socket. */
    void applyTlsConfig(ConnectionSpec spec, SSLSocket socket, boolean isFallback) {
        spec.apply(socket, isFallback);
    }
}
