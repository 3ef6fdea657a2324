package app.net;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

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
     * Wraps the connected socket in TLS (through an HTTP proxy after a CONNECT tunnel), one
     * ConnectionSpec per attempt as ConnectionSpecSelector picks it, offering the client's
     * protocols through the platform. A recoverable handshake failure retries on a new socket with
     * the next spec; with no spec left the selector's UnknownServiceException ends the call.
     */
    private Socket connectTls(Socket plain) throws IOException {
        ConnectionSpecSelector selector = new ConnectionSpecSelector(client.connectionSpecs);
        while (true) {
            try {
                plain.setSoTimeout(client.readTimeoutMillis);
                if (route.proxy.type() == Proxy.Type.HTTP) tunnel(plain);
                SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                SSLSocket ssl = (SSLSocket) factory.createSocket(plain, url.host(), url.port(), true);
                ConnectionSpec spec = selector.selectSpec(ssl);
                SSLParameters parameters = ssl.getSSLParameters();
                parameters.setEndpointIdentificationAlgorithm("HTTPS");
                ssl.setSSLParameters(parameters);
                if (spec.tlsExtensions) PlatformBase.get().configureProtocols(ssl, url.host(), client.protocols);
                ssl.startHandshake();
                return ssl;
            } catch (IOException e) {
                plain.close();
                if (!selector.isRecoverable(e)) throw e;
                plain = route.proxy.type() == Proxy.Type.SOCKS ? new Socket(route.proxy) : new Socket();
                plain.connect(route.socketAddress, client.connectTimeoutMillis);
            } catch (ClassNotFoundException e) {
                throw Util.sneakyRethrow(e);
            }
        }
    }

    // Asks the HTTP proxy for a tunnel to the https address; any answer but 200 fails the call.
    private void tunnel(Socket plain) throws IOException {
        String authority = url.host() + ":" + url.port();
        OutputStream out = plain.getOutputStream();
        out.write(("CONNECT " + authority + " HTTP/1.1\r\nHost: " + authority + "\r\n\r\n").getBytes("ISO-8859-1"));
        out.flush();
        InputStream in = plain.getInputStream();
        StatusLine status = StatusLine.parse(readLine(in));
        while (!readLine(in).isEmpty()) {
            // The proxy's headers say nothing the tunnel needs.
        }
        if (status.code != 200) throw new IOException("Unexpected response code for CONNECT: " + status.code);
    }

    // One CRLF-ended line, read byte by byte so nothing past the proxy's answer is taken.
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b == -1) throw new EOFException("proxy closed the tunnel");
            if (b != '\r') line.append((char) b);
        }
        return line.toString();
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

    /** Closes the socket; called when the body ends, when the call ends and when the codec is cancelled. */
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
