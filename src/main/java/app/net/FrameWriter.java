package app.net;

import java.io.IOException;

/**
 * Writes HTTP/2 frames to a sink (RFC 7540 section 4.1): a 9-byte header of 24-bit length, type,
 * flags and 31-bit stream id, then the payload. Header blocks are encoded by its HpackEncoder.
 */
final class FrameWriter {
    static final int TYPE_RST_STREAM = 0x3;
    static final int TYPE_GOAWAY = 0x7;
    private final BufferedSink sink;
    final Buffer hpackBuffer = new Buffer();
    final HpackEncoder hpackWriter;

    FrameWriter(BufferedSink sink) throws ClassNotFoundException {
        this.sink = sink;
        this.hpackWriter = new HpackEncoder(this.hpackBuffer);
    }

    /** RST_STREAM (section 6.4): the stream ends with errorCode. */
    synchronized void rstStream(int streamId, ErrorCode errorCode) throws IOException {
        Buffer frame = frameHeader(streamId, 4, TYPE_RST_STREAM);
        frame.writeInt(errorCode.httpCode);
        send(frame);
    }

    /** GOAWAY (section 6.8) with last stream id 0: the connection ends with errorCode. */
    synchronized void sendError(ErrorCode errorCode) throws IOException {
        Buffer frame = frameHeader(0, 8, TYPE_GOAWAY);
        frame.writeInt(0);
        frame.writeInt(errorCode.httpCode);
        send(frame);
    }

    private static Buffer frameHeader(int streamId, int length, int type) {
        Buffer frame = new Buffer();
        frame.writeByte(length >>> 16);
        frame.writeByte(length >>> 8);
        frame.writeByte(length);
        frame.writeByte(type);
        frame.writeByte(0);
        frame.writeInt(streamId & 0x7fffffff);
        return frame;
    }

    private void send(Buffer frame) throws IOException {
        this.sink.write(frame, frame.size());
        this.sink.flush();
    }
}
