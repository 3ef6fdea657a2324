package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownServiceException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * https through StreamAllocation, ConnectionSpecSelector and AlpnPlatform, against a TLS server of
 * the test's own on 127.0.0.1 whose self-signed key (made here with keytool) the client trusts
 * through javax.net.ssl.trustStore.
 */
public class TlsConnectionTest {
    private static File trusted;
    private static File stranger;

    private final List<ServerSocket> servers = new ArrayList<>();
    private final AtomicInteger connections = new AtomicInteger();
    private volatile SSLSocket served;
    private volatile List<String> offered;

    @BeforeClass
    public static void makeKeys() throws Exception {
        File dir = Files.createTempDirectory("tls").toFile();
        trusted = keytool(dir, "trusted");
        stranger = keytool(dir, "stranger");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("trusted", load(trusted).getCertificate("trusted"));
        File trustFile = new File(dir, "trust.p12");
        try (OutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private static File keytool(File dir, String alias) throws Exception {
        File file = new File(dir, alias + ".p12");
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:backend.example", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, process.waitFor());
        return file;
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, "changeit".toCharArray());
        }
        return store;
    }

    @After
    public void stopServers() throws IOException {
        for (ServerSocket server : servers) server.close();
    }

    /**
     * Serves every connection with the key in keys and only the given TLS versions: records the
     * protocols the client offered, answers "hello" to the first request, closes.
     */
    private int serveTls(File keys, String... versions) throws Exception {
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(load(keys), "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        final SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        server.setEnabledProtocols(versions);
        servers.add(server);
        daemon(() -> {
            while (true) {
                try (SSLSocket socket = (SSLSocket) server.accept()) {
                    connections.incrementAndGet();
                    socket.setHandshakeApplicationProtocolSelector((s, names) -> {
                        offered = names;
                        return names.contains("http/1.1") ? "http/1.1" : null;
                    });
                    InputStream in = socket.getInputStream();
                    StringBuilder head = new StringBuilder();
                    while (head.indexOf("\r\n\r\n") == -1) head.append((char) in.read());
                    served = socket;
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nhello".getBytes(StandardCharsets.ISO_8859_1));
                } catch (IOException e) {
                    if (server.isClosed()) return;
                }
            }
        });
        return server.getLocalPort();
    }

    private static void daemon(Runnable body) {
        Thread thread = new Thread(body);
        thread.setDaemon(true);
        thread.start();
    }

    private static Response get(HttpClient client, String url) throws IOException {
        return new Call(client, new RequestBuilder().url(url).build()).execute();
    }

    private static ConnectionSpec tls(String... versions) {
        return new ConnectionSpecBuilder(true).tlsVersions(versions).tlsExtensions(true).build();
    }

    @Test
    public void getOverTlsAppliesChosenSpecAndOffersProtocols() throws Exception {
        int port = serveTls(trusted, "TLSv1.3", "TLSv1.2");
        HttpClient client = new HttpClient();
        ConnectionSpec spec = new ConnectionSpecBuilder(true)
                .cipherSuites(CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384)
                .tlsVersions(ProtocolVersion.TLS_1_2)
                .tlsExtensions(true)
                .build();
        // The cleartext spec fits no SSLSocket: the selector passes it over.
        client.connectionSpecs = Arrays.asList(new ConnectionSpecBuilder(false).build(), spec);

        assertEquals("hello", get(client, "https://127.0.0.1:" + port + "/page").body().string());
        assertEquals("TLSv1.2", served.getSession().getProtocol());
        assertEquals("TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384", served.getSession().getCipherSuite());
        assertEquals(Collections.singletonList("http/1.1"), offered);
        assertEquals("http/1.1", served.getApplicationProtocol());
    }

    @Test
    public void failedHandshakeFallsBackToNextSpecAndNoFittingSpecFails() throws Exception {
        int port = serveTls(trusted, "TLSv1.2");
        HttpClient client = new HttpClient();
        client.connectionSpecs = Arrays.asList(tls("TLSv1.3"), tls("TLSv1.2"));
        assertEquals("hello", get(client, "https://127.0.0.1:" + port + "/").body().string());
        assertEquals(2, connections.get());
        assertEquals("TLSv1.2", served.getSession().getProtocol());

        client.connectionSpecs = Collections.singletonList(new ConnectionSpecBuilder(false).build());
        try {
            get(client, "https://127.0.0.1:" + port + "/");
            fail();
        } catch (UnknownServiceException expected) {
            // No spec fits the socket: nothing is sent.
        }
    }

    @Test
    public void untrustedCertificateIsNotRetried() throws Exception {
        int port = serveTls(stranger, "TLSv1.3", "TLSv1.2");
        HttpClient client = new HttpClient();
        client.connectionSpecs = Arrays.asList(tls("TLSv1.3", "TLSv1.2"), tls("TLSv1.2"));
        try {
            get(client, "https://127.0.0.1:" + port + "/");
            fail();
        } catch (SSLHandshakeException expected) {
            assertEquals(1, connections.get());
        }
    }

    @Test
    public void httpsThroughHttpProxyTunnels() throws Exception {
        final int port = serveTls(trusted, "TLSv1.3", "TLSv1.2");
        final ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        servers.add(proxy);
        final StringBuilder connect = new StringBuilder();
        daemon(() -> {
            try (Socket in = proxy.accept(); Socket out = new Socket("127.0.0.1", port)) {
                InputStream from = in.getInputStream();
                while (connect.indexOf("\r\n\r\n") == -1) connect.append((char) from.read());
                in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                daemon(() -> pipe(out, in));
                pipe(in, out);
            } catch (IOException ignored) {
                // The test's assertions report what went wrong.
            }
        });
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", Integer.toString(proxy.getLocalPort()));
        try {
            // 127.* never goes through a proxy: the name leads there, and only the proxy resolves it.
            assertEquals("hello", get(new HttpClient(), "https://backend.example:" + port + "/").body().string());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        assertTrue(connect.toString(), connect.toString().startsWith("CONNECT backend.example:" + port + " HTTP/1.1\r\n"));
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) to.getOutputStream().write(buffer, 0, n);
        } catch (IOException ignored) {
            // Either end closing ends the pipe.
        }
    }

    @Test
    public void builderRefusesTlsSettingsOnCleartextAndBuildsWhatItWasGiven() {
        ConnectionSpecBuilder cleartext = new ConnectionSpecBuilder(false);
        for (Runnable call : Arrays.<Runnable>asList(
                () -> cleartext.cipherSuites(CipherSuite.TLS_AES_128_GCM_SHA256),
                () -> cleartext.cipherSuites("TLS_AES_128_GCM_SHA256"),
                () -> cleartext.tlsVersions(ProtocolVersion.TLS_1_2),
                () -> cleartext.tlsVersions("TLSv1.2"),
                () -> cleartext.tlsExtensions(true))) {
            try {
                call.run();
                fail();
            } catch (IllegalStateException expected) {
                // Cleartext has no TLS settings.
            }
        }

        ConnectionSpec spec = new ConnectionSpecBuilder(true)
                .cipherSuites(CipherSuite.TLS_AES_256_GCM_SHA384, CipherSuite.TLS_AES_128_GCM_SHA256)
                .tlsVersions(ProtocolVersion.TLS_1_3, ProtocolVersion.TLS_1_2)
                .tlsExtensions(true)
                .build();
        assertTrue(spec.tls);
        assertArrayEquals(new String[] {"TLS_AES_256_GCM_SHA384", "TLS_AES_128_GCM_SHA256"}, spec.cipherSuites);
        assertArrayEquals(new String[] {"TLSv1.3", "TLSv1.2"}, spec.tlsVersions);
        assertTrue(spec.tlsExtensions);
    }
}
