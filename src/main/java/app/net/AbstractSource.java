package app.net;

/**
 * The base of the codec's body sources. Its timeout wraps the connection's, and endOfInput ends
 * the body: state 6, the timeout detached and the connection closed (no call reuses one).
 */
abstract class AbstractSource implements Source {
    final Http1Codec codec;
    final ForwardingTimeout timeout;
    boolean closed;

    AbstractSource(Http1Codec codec) {
        this.codec = codec;
        this.timeout = new ForwardingTimeout(codec.source.timeout());
    }

    @Override
    public Timeout timeout() {
        return timeout;
    }

    /** complete is false when the body was cut short or dropped unread. */
    final void endOfInput(boolean complete) {
        if (codec.state == 6) return;
        if (codec.state != 5) throw new IllegalStateException("state: " + codec.state);
        codec.detachTimeout(timeout);
        codec.state = 6;
        codec.connection.streamFinished();
    }
}
