/*
 * Fluent builder that collects a socket, its host name, a source and sink, a listener and a
 * policy, then hands itself to the Connection constructor. The listener and policy start as their
 * DEFAULT instances, and the socket fields stay null until socket is called.
 */
package app.net;

import java.net.Socket;

public class ClientBuilder {
    BaseWriter listener = BaseWriter.DEFAULT;
    String hostname;
    boolean client;
    Policy policy = Policy.DEFAULT;
    BufferedSink sink;
    BufferedSource source;
    Socket socket;

    public ClientBuilder(boolean client) {
        this.client = client;
    }

    /**
     * Each call passes the builder's current field values to a new Connection.
     */
    public Connection build() throws ClassNotFoundException {
        return new Connection(this);
    }

    /**
     * Sets all four transport fields together and returns this for chaining; the values are stored
     * as given, without checks.
     */
    public ClientBuilder socket(Socket socket2, String hostname2, BufferedSource source2, BufferedSink sink2) {
        this.socket = socket2;
        this.hostname = hostname2;
        this.source = source2;
        this.sink = sink2;
        return this;
    }

    public ClientBuilder listener(BaseWriter v) {
        this.listener = v;
        return this;
    }
}
