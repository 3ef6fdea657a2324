package app.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Test helper: an HTTP proxy of the test's own on 127.0.0.1. It records each request that
 * arrives (plain, or inside a CONNECT tunnel it ends with a key made for the named host by a test
 * CA) and answers "reply N". trustTestCa() makes the client trust that CA; restoreTrust() undoes it.
 */
final class RecordingProxy {
    /** One request as it arrived. */
    static final class Seen {
        String method;
        String uri;
        Map<String, String> headers = new LinkedHashMap<>();
        List<String> formValues = new ArrayList<>();
    }

    private static File keys;
    private static final Map<String, SSLContext> contexts = new HashMap<>();

    final List<Seen> seen = new CopyOnWriteArrayList<>();
    final ServerSocket server;

    RecordingProxy() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException closed) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void close() throws IOException {
        server.close();
    }

    private void serve(Socket socket) {
        try (Socket plain = socket) {
            String[] head = readHead(plain.getInputStream());
            if (head[0].startsWith("CONNECT ")) {
                String authority = head[0].split(" ")[1];
                String host = authority.substring(0, authority.lastIndexOf(':'));
                SSLContext context = contextFor(host);
                plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                try (SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(plain, host, plain.getPort(), false)) {
                    tls.setUseClientMode(false);
                    answer(tls, readHead(tls.getInputStream()));
                }
            } else {
                answer(plain, head);
            }
        } catch (Exception e) {
            // The client gave up or failed the handshake: nothing to record.
        }
    }

    private void answer(Socket socket, String[] head) throws IOException {
        Seen s = new Seen();
        String[] line = head[0].split(" ");
        s.method = line[0];
        s.uri = line[1];
        int length = 0;
        for (int i = 1; i < head.length; i++) {
            int colon = head[i].indexOf(':');
            String name = head[i].substring(0, colon).trim();
            s.headers.put(name.toLowerCase(), head[i].substring(colon + 1).trim());
            if (name.equalsIgnoreCase("Content-Length")) length = Integer.parseInt(head[i].substring(colon + 1).trim());
        }
        String body = new String(socket.getInputStream().readNBytes(length), StandardCharsets.UTF_8);
        for (String pair : body.isEmpty() ? new String[0] : body.split("&")) {
            s.formValues.add(URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        }
        seen.add(s);
        byte[] reply = ("reply " + seen.size()).getBytes(StandardCharsets.UTF_8);
        socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + reply.length + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        socket.getOutputStream().write(reply);
        socket.getOutputStream().flush();
    }

    // The request line and header lines, up to the blank line.
    private static String[] readHead(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            if (b == '\n') {
                String text = line.toString(StandardCharsets.ISO_8859_1).replace("\r", "");
                if (text.isEmpty()) break;
                lines.add(text);
                line.reset();
            } else {
                line.write(b);
            }
        }
        return lines.toArray(new String[0]);
    }

    // The server key with a certificate for host signed by the test CA (one keytool call).
    private static synchronized SSLContext contextFor(String host) throws Exception {
        SSLContext context = contexts.get(host);
        if (context == null) {
            File crt = new File(caDir(), contexts.size() + ".crt");
            String san = host.matches("[\\d.]+|.*:.*") ? "ip:" + host : "dns:" + host;
            keytool("-gencert", "-alias", "ca", "-keystore", new File(keys, "ca.p12").getPath(), "-infile",
                    new File(keys, "server.csr").getPath(), "-outfile", crt.getPath(), "-ext", "SAN=" + san, "-validity", "2");
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            try (InputStream in = new FileInputStream(crt)) {
                store.setKeyEntry("host", load(new File(keys, "server.p12")).getKey("host", "changeit".toCharArray()),
                        "changeit".toCharArray(), new Certificate[] {CertificateFactory.getInstance("X.509").generateCertificate(in)});
            }
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(store, "changeit".toCharArray());
            context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            contexts.put(host, context);
        }
        return context;
    }

    private static synchronized File caDir() throws Exception {
        if (keys == null) {
            keys = Files.createTempDirectory("proxy-keys").toFile();
            keytool("-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-dname", "CN=test CA", "-ext", "bc:c", "-validity", "2",
                    "-keystore", new File(keys, "ca.p12").getPath());
            File server = new File(keys, "server.p12");
            keytool("-genkeypair", "-alias", "host", "-keyalg", "RSA", "-dname", "CN=test server", "-keystore", server.getPath());
            keytool("-certreq", "-alias", "host", "-keystore", server.getPath(), "-file", new File(keys, "server.csr").getPath());
        }
        return keys;
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/keytool").getPath()));
        command.addAll(List.of(args));
        command.addAll(List.of("-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit"));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (process.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed");
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, "changeit".toCharArray());
        }
        return store;
    }

    /** Makes the client's default TLS context trust the test CA (or the trust store given). */
    static void trustTestCa(File trustStore) throws Exception {
        KeyStore trust = trustStore != null ? load(trustStore) : KeyStore.getInstance("PKCS12");
        if (trustStore == null) {
            trust.load(null, null);
            trust.setCertificateEntry("ca", load(new File(caDir(), "ca.p12")).getCertificate("ca"));
        }
        TrustManagerFactory managers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        managers.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, managers.getTrustManagers(), null);
        SSLContext.setDefault(context);
    }

    /** Puts back a default context of the platform's own making. */
    static void restoreTrust() throws Exception {
        SSLContext.setDefault(SSLContext.getInstance("Default"));
    }
}
