package app.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.UnknownServiceException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One call's connection: picks the Route (the proxy from java.net.ProxySelector, so the
 * http.proxyHost/http.proxyPort properties apply), opens the socket and gives the Http1Codec
 * over it. Nothing pools connections: streamFinished closes the socket.
 */
final class StreamAllocation {
    private final HttpClient client;
    private final HttpUrl url;
    private Route route;
    private Socket socket;

    StreamAllocation(HttpClient client, HttpUrl url) {
        this.client = client;
        this.url = url;
    }

    Http1Codec newCodec() throws IOException {
        Proxy proxy = selectProxy();
        InetSocketAddress target;
        if (proxy.type() == Proxy.Type.HTTP) {
            InetSocketAddress proxyAddress = (InetSocketAddress) proxy.address();
            target = new InetSocketAddress(proxyAddress.getHostString(), proxyAddress.getPort());
        } else {
            target = new InetSocketAddress(url.host(), url.port());
        }
        route = new Route(new Address(url, proxy), proxy, target);
        socket = proxy.type() == Proxy.Type.SOCKS ? new Socket(proxy) : new Socket();
        socket.connect(target, client.connectTimeoutMillis);
        if (url.isHttps()) {
            socket = connectTls(socket);
        }
        Source in = socketSource(socket.getInputStream());
        in.timeout().timeout(client.readTimeoutMillis, TimeUnit.MILLISECONDS);
        return new Http1Codec(client, this, SourceBuffers.parse(in), new RealBufferedSink(socketSink(socket.getOutputStream())));
    }

    private Proxy selectProxy() {
        ProxySelector selector = ProxySelector.getDefault();
        List<Proxy> proxies = selector != null ? selector.select(url.uri()) : null;
        return proxies != null && !proxies.isEmpty() ? proxies.get(0) : Proxy.NO_PROXY;
    }

    /**
     * The TLS seam: issue 5 (branch tls) wraps the connected socket here through
     * ConnectionSpecSelector (and tunnels through an HTTP proxy with CONNECT first). Until then an
     * https call fails with this IOException.
     */
    private Socket connectTls(Socket plain) throws IOException {
        throw new UnknownServiceException("https is not supported yet: " + url.host());
    }

    /** The connection this allocation holds: itself, as each call has exactly one. */
    StreamAllocation getConnection() {
        return this;
    }

    Route route() {
        return route;
    }

    /**
     * Called when a body will be read until the connection ends; as no connection is reused,
     * nothing needs to change here.
     */
    void release() {
    }

    /** Closes the socket; called when the body ends and when the call ends. */
    void streamFinished() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
            // Closing is best effort: the call is over either way.
        }
    }

    // Reads the socket, waiting no longer than the source's timeout or deadline allow.
    private Source socketSource(final InputStream in) {
        return new Source() {
            private final Timeout timeout = new Timeout();

            @Override
            public long read(Buffer sink, long byteCount) {
                try {
                    timeout.throwIfReached();
                    long waitNanos = timeout.timeoutNanos();
                    if (timeout.hasDeadline()) {
                        long left = Math.max(1, timeout.deadlineNanoTime() - System.nanoTime());
                        waitNanos = waitNanos == 0 ? left : Math.min(waitNanos, left);
                    }
                    socket.setSoTimeout((int) Math.min(Integer.MAX_VALUE, (waitNanos + 999_999) / 1_000_000));
                    byte[] bytes = new byte[(int) Math.min(byteCount, Buffer.SEGMENT_SIZE)];
                    int read = in.read(bytes);
                    if (read == -1) return -1L;
                    sink.write(bytes, 0, read);
                    return read;
                } catch (IOException e) {
                    throw Util.sneakyRethrow(e);
                }
            }

            @Override
            public Timeout timeout() {
                return timeout;
            }

            @Override
            public void close() throws IOException {
                socket.close();
            }
        };
    }

    private Sink socketSink(final OutputStream out) {
        return new Sink() {
            private final Timeout timeout = new Timeout();

            @Override
            public void write(Buffer source, long byteCount) {
                try {
                    out.write(source.readByteArray(byteCount));
                } catch (IOException e) {
                    throw Util.sneakyRethrow(e);
                }
            }

            @Override
            public void flush() throws IOException {
                out.flush();
            }

            @Override
            public Timeout timeout() {
                return timeout;
            }

            @Override
            public void close() throws IOException {
                socket.close();
            }
        };
    }
}
