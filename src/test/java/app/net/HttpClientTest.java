package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

/** The HTTP/1.1 client against a one-shot server of the test's own on 127.0.0.1. */
public class HttpClientTest {
    private ServerSocket server;
    private volatile String received;

    @After
    public void stopServer() throws IOException {
        if (server != null) server.close();
    }

    /** Serves one connection: records the request (head and body), answers reply, closes. */
    private int serve(final byte[] reply) throws IOException {
        if (server != null) server.close();
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        final ServerSocket listening = server;
        Thread thread = new Thread(() -> {
            try (Socket socket = listening.accept()) {
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream request = new ByteArrayOutputStream();
                while (!request.toString("ISO-8859-1").endsWith("\r\n\r\n")) request.write(in.read());
                String head = request.toString("ISO-8859-1");
                int at = head.toLowerCase().indexOf("content-length: ");
                int length = at == -1 ? 0 : Integer.parseInt(head.substring(at + 16, head.indexOf('\r', at)));
                for (int i = 0; i < length; i++) request.write(in.read());
                received = request.toString("ISO-8859-1");
                socket.getOutputStream().write(reply);
            } catch (IOException ignored) {
                // The test's own assertions report what went wrong.
            }
        });
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    private int serve(String reply) throws IOException {
        return serve(reply.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Enqueues the call and waits for its Callback: the Response or the IOException. */
    private static Object run(Request request) throws InterruptedException {
        final Object[] outcome = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        new HttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                outcome[0] = e;
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) {
                outcome[0] = response;
                done.countDown();
            }
        });
        assertTrue("callback not called", done.await(20, TimeUnit.SECONDS));
        return outcome[0];
    }

    private static String body(Object outcome) {
        if (outcome instanceof IOException) throw new AssertionError("failed", (IOException) outcome);
        return ((Response) outcome).body().string();
    }

    private static Request formPost(String url) {
        FormBody form = new ParamsBuilder().add("name", "Zoë & co").add("id", "42").build();
        return new RequestBuilder().url(url).merge(form).header("X-Token", "t1").build();
    }

    @Test
    public void getReadsContentLengthChunkedAndUntilCloseBodies() throws Exception {
        byte[] latin1 = "HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=ISO-8859-1\r\nContent-Length: 4\r\n\r\ncaf\u00e9"
                .getBytes(StandardCharsets.ISO_8859_1);
        int port = serve(latin1);
        assertEquals("caf\u00e9", body(run(new RequestBuilder().url("http://127.0.0.1:" + port + "/page?x=1").build())));
        assertTrue(received, received.startsWith("GET /page?x=1 HTTP/1.1\r\n"));
        assertTrue(received, received.contains("\r\nHost: 127.0.0.1:" + port + "\r\n"));

        port = serve("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nhello\r\n6;x=y\r\n world\r\n0\r\n\r\n");
        assertEquals("hello world", body(run(new RequestBuilder().url("http://127.0.0.1:" + port + "/").build())));

        port = serve("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\nuntil the end");
        assertEquals("until the end", body(run(new RequestBuilder().url("http://127.0.0.1:" + port + "/").build())));
    }

    @Test
    public void postsEncodedFormWithHeaders() throws Exception {
        int port = serve("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok");
        assertEquals("ok", body(run(formPost("http://127.0.0.1:" + port + "/form"))));
        String form = "name=Zo%C3%AB+%26+co&id=42";
        assertTrue(received, received.startsWith("POST /form HTTP/1.1\r\n"));
        assertTrue(received, received.contains("\r\nX-Token: t1\r\n"));
        assertTrue(received, received.contains("\r\nContent-Type: application/x-www-form-urlencoded\r\n"));
        assertTrue(received, received.contains("\r\nContent-Length: " + form.length() + "\r\n"));
        assertTrue(received, received.endsWith("\r\n\r\n" + form));
    }

    @Test
    public void proxySettingSendsAbsoluteRequestLine() throws Exception {
        int port = serve("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(port));
        try {
            assertEquals("ok", body(run(formPost("http://backend.example/form"))));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertTrue(received, received.startsWith("POST http://backend.example/form HTTP/1.1\r\n"));
        assertTrue(received, received.contains("\r\nHost: backend.example\r\n"));
    }

    @Test
    public void failuresReachOnFailure() throws Exception {
        int port = serve("HTTP/1.1 2x0 OK\r\n\r\n");
        assertTrue(run(new RequestBuilder().url("http://127.0.0.1:" + port + "/").build()) instanceof ProtocolException);

        port = serve("HTTP/1.1 200 OK\r\nContent-Length: 10\r\n\r\nshort");
        assertTrue(run(new RequestBuilder().url("http://127.0.0.1:" + port + "/").build()) instanceof ProtocolException);

        port = serve("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nhel");
        assertTrue(run(new RequestBuilder().url("http://127.0.0.1:" + port + "/").build()) instanceof ProtocolException);

        port = serve("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\nzz\r\nhello\r\n0\r\n\r\n");
        assertTrue(run(new RequestBuilder().url("http://127.0.0.1:" + port + "/").build()) instanceof ProtocolException);

        server.close();
        assertTrue(run(new RequestBuilder().url("http://127.0.0.1:" + port + "/").build()) instanceof ConnectException);
    }

    @Test
    public void cancelEndsAReplyStillAwaited() throws Exception {
        // The server takes the connection and never answers.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Request request = new RequestBuilder().url("http://127.0.0.1:" + server.getLocalPort() + "/").build();
        final Http1Codec codec = new StreamAllocation(new HttpClient(), request.body()).newCodec();
        codec.writeRequest(request);
        codec.finishRequest();
        final Throwable[] thrown = new Throwable[1];
        Thread reading = new Thread(() -> {
            try {
                codec.readResponseHeaders(false);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        reading.start();
        Thread.sleep(200);
        codec.cancel();
        // Well before the client's 10 s read timeout.
        reading.join(3000);
        assertFalse("still reading after cancel", reading.isAlive());
        assertTrue(String.valueOf(thrown[0]), thrown[0] instanceof IOException);
    }

    @Test
    public void mediaTypeParsesItsCharset() {
        MediaType type = MediaType.parse("text/html; charset=ISO-8859-1");
        assertEquals(StandardCharsets.ISO_8859_1, type.resolveCharset(StandardCharsets.UTF_8));
        assertEquals(StandardCharsets.UTF_8, MediaType.parse("text/plain").resolveCharset(StandardCharsets.UTF_8));
        assertNull(MediaType.parse("no media type"));
    }
}
