/*
 * Named task that gives one stream's buffered bytes to the connection's flowControl and sends a
 * CANCEL reset when that call returns true. Once the stream is cancelled or its output is
 * finished, the task removes it from the connection's streams map. IOExceptions are swallowed.
 */
package app.net;

import java.io.IOException;

class ReleaseTask extends NamedRunnable {
    final Connection connection;
    final int streamId;
    final Buffer source;
    final int byteCount;
    final boolean outFinished;

    ReleaseTask(Connection connection, String what, Object[] w, int id, Buffer buffer, int count, boolean finished) {
        super(what, w);
        this.connection = connection;
        this.streamId = id;
        this.source = buffer;
        this.byteCount = count;
        this.outFinished = finished;
    }

    @Override
    public void execute() {
        try {
            boolean cancel = this.connection.flowControl.apply(this.streamId, this.source, this.byteCount, this.outFinished);
            if (cancel) {
                this.connection.writer.rstStream(this.streamId, ErrorCode.CANCEL);
            }
            if (cancel || this.outFinished) {
                // Holds the connection's monitor, which SendTask also locks, while removing from
                // the shared streams map.
                synchronized (this.connection) {
                    this.connection.streams.remove(this.streamId);
                }
            }
        } catch (IOException e) {
        }
    }
}
