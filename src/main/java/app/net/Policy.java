package app.net;

import java.io.IOException;

/**
 * What a connection does with the streams its peer pushes. DEFAULT cancels each one: its data is
 * dropped and the stream reported as cancelled, and its reset needs nothing more.
 */
abstract class Policy {
    static final Policy DEFAULT = new Policy() {
        @Override
        boolean apply(int streamId, Buffer source, int byteCount, boolean last) {
            source.skip(byteCount);
            return true;
        }

        @Override
        void apply(int streamId, ErrorCode errorCode) {
        }
    };

    /**
     * Takes byteCount bytes of a pushed stream's data from source; true asks to cancel the stream.
     */
    abstract boolean apply(int streamId, Buffer source, int byteCount, boolean last) throws IOException;

    /** The peer reset a pushed stream with errorCode. */
    abstract void apply(int streamId, ErrorCode errorCode);
}
