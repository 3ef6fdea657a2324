/*
 * Named task that passes a stream id and error code to the connection's flowControl, then removes
 * that stream from the connection's streams map while holding the connection's lock.
 */
package app.net;

class SendTask extends NamedRunnable {
    final Connection connection;
    final ErrorCode errorCode;
    final int streamId;

    SendTask(Connection connection, String what, Object[] w, int id, ErrorCode errorCode) {
        super(what, w);
        this.connection = connection;
        this.streamId = id;
        this.errorCode = errorCode;
    }

    @Override
    public void execute() {
        this.connection.flowControl.apply(this.streamId, this.errorCode);
        synchronized (this.connection) {
            this.connection.streams.remove(this.streamId);
        }
    }
}
