package app.net;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An HTTP/2 connection as ClientBuilder sets it up: its listener, the policy for pushed streams
 * (flowControl), the ids of the pushed streams still in flight and the frame writer.
 */
final class Connection implements CallQueue {
    final BaseWriter listener;
    final Policy flowControl;
    final Set<Integer> streams = new LinkedHashSet<Integer>();
    final FrameWriter writer;

    Connection(ClientBuilder builder) throws ClassNotFoundException {
        this.listener = builder.listener;
        this.flowControl = builder.policy;
        this.writer = new FrameWriter(builder.sink);
    }

    /** Resets the stream with errorCode. */
    @Override
    public void dispatch(int streamId, ErrorCode errorCode) throws IOException {
        this.writer.rstStream(streamId, errorCode);
    }
}
