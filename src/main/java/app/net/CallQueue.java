package app.net;

import java.io.IOException;

/**
 * Where DelayedCall hands a stream reset it was asked to send later; Connection is the one that
 * sends it.
 */
interface CallQueue {
    void dispatch(int streamId, ErrorCode errorCode) throws IOException;
}
