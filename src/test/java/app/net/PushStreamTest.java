package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import org.junit.Test;

/** The HTTP/2 connection ClientBuilder makes, and its tasks for pushed streams. */
public class PushStreamTest {
    private final Buffer received = new Buffer();

    private Connection connect(ClientBuilder builder, final boolean fail) throws Exception {
        Sink sink = new Sink() {
            @Override
            public void write(Buffer source, long byteCount) {
                received.write(source, byteCount);
            }

            @Override
            public void flush() throws IOException {
                if (fail) {
                    throw new IOException("closed");
                }
            }

            @Override
            public Timeout timeout() {
                return Timeout.NONE;
            }

            @Override
            public void close() {
            }
        };
        return builder.socket(null, "127.0.0.1", null, new RealBufferedSink(sink)).build();
    }

    private String frames() {
        ByteString bytes = received.readByteString();
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes.size(); i++) {
            hex.append(String.format("%02x", bytes.getByte(i) & 0xff));
        }
        return hex.toString();
    }

    @Test
    public void buildKeepsListenerAndPolicy() throws Exception {
        BaseWriter listener = new BaseWriter() {
            @Override
            public void write(FrameWriter frameWriter) {
            }
        };
        Connection connection = new ClientBuilder(true).listener(listener).build();
        assertSame(listener, connection.listener);
        assertSame(Policy.DEFAULT, connection.flowControl);
        assertSame(BaseWriter.DEFAULT, new ClientBuilder(true).build().listener);
    }

    // RST_STREAM: length 4, type 3, flags 0, stream 3, CANCEL (8).
    @Test
    public void releaseTaskCancelsPushedData() throws Exception {
        Connection connection = connect(new ClientBuilder(true), false);
        connection.streams.add(3);
        Buffer data = new Buffer();
        data.writeUtf8("pushed");
        new ReleaseTask(connection, "push %s", new Object[] {3}, 3, data, 6, false).run();
        assertEquals("000004030000000003" + "00000008", frames());
        assertEquals(0, data.size());
        assertTrue(connection.streams.isEmpty());
    }

    @Test
    public void sendTaskHandsResetToPolicy() throws Exception {
        final StringBuilder resets = new StringBuilder();
        ClientBuilder builder = new ClientBuilder(true);
        builder.policy = new Policy() {
            @Override
            boolean apply(int streamId, Buffer source, int byteCount, boolean last) {
                return false;
            }

            @Override
            void apply(int streamId, ErrorCode errorCode) {
                resets.append(streamId).append(' ').append(errorCode);
            }
        };
        Connection connection = connect(builder, false);
        connection.streams.add(5);
        new SendTask(connection, "reset %s", new Object[] {5}, 5, ErrorCode.CANCEL).run();
        assertEquals("5 CANCEL", resets.toString());
        assertTrue(connection.streams.isEmpty());
        assertEquals("", frames());
    }

    @Test
    public void delayedCallDispatchesAndSwallowsIOException() throws Exception {
        Connection connection = connect(new ClientBuilder(true), false);
        new DelayedCall(connection, "reset %s", new Object[] {7}, 7, ErrorCode.CANCEL).run();
        assertEquals("000004030000000007" + "00000008", frames());
        new DelayedCall(connect(new ClientBuilder(true), true), "reset %s", new Object[] {7}, 7, ErrorCode.CANCEL).run();
    }

    // GOAWAY: length 8, type 7, flags 0, stream 0, last stream 0, SETTINGS_ERROR.
    @Test
    public void defaultListenerAnswersSettingsError() throws Exception {
        Connection connection = connect(new ClientBuilder(true), false);
        connection.listener.write(connection.writer);
        assertEquals("000008070000000000" + "00000000" + "00000004", frames());
    }
}
