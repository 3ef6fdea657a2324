/*
 * Stand-in for the app's backend server (the host that ApiHelper's six calls reach). A small HTTP
 * proxy-style server on 127.0.0.1; the app's own client reaches it through its proxy setting
 * (-Dhttp.proxyHost/-Dhttps.proxyHost=127.0.0.1, -Dhttp.proxyPort/-Dhttps.proxyPort=<port>). A
 * plain request arrives with an absolute URL; an https one as a CONNECT tunnel, which the stand-in
 * ends itself with a key for the host the CONNECT names, signed by its own CA (made with keytool
 * on first start, in backend-keys/ beside the log). The client trusts that CA through
 * -Djavax.net.ssl.trustStore=<backend-keys/trust.p12> (PKCS12, password changeit).
 *
 * It answers from its own data file (data.properties beside it) and picks the entry from what the
 * request itself carries, never from the app's hidden strings:
 *   POST, one form field whose value is the id the URL ends with  -> "list.<id>", else "list"
 *   POST, six form fields (a submitted order)                     -> "status" (always unpaid)
 *   POST, any other form                                          -> "post"
 *   any request whose URL carries a time (10+ digits)             -> "keycheck": always refused
 *   GET whose path segment names an entry "get.<segment>"         -> that entry
 *   any other GET (ApiHelper.postJson: the app's id in its query)  -> "config"
 * "${time}" in an entry becomes the current time in milliseconds. Every request is logged, one
 * line each, to the log file (third argument, default backend.log beside the data file).
 *
 * Run: java stubs/backend/Backend.java <port> <datafile> [logfile]   (port 0 picks a free one)
 */

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class Backend {
    static final Pattern TIME = Pattern.compile("\\d{10,}");
    static final Pattern TRAILING_ID = Pattern.compile("(\\d+)$");
    static final String PASS = "changeit";

    final Properties data = new Properties();
    final Path log;
    final File keys;
    final Map<String, SSLContext> contexts = new HashMap<>();

    Backend(Path dataFile, Path log) throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(dataFile.toFile()), StandardCharsets.UTF_8)) {
            data.load(in);
        }
        this.log = log;
        this.keys = log.toAbsolutePath().resolveSibling("backend-keys").toFile();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java stubs/backend/Backend.java <port> <datafile> [logfile]");
            System.exit(2);
        }
        Path dataFile = Paths.get(args[1]);
        Path logFile = args.length > 2 ? Paths.get(args[2]) : dataFile.toAbsolutePath().resolveSibling("backend.log");
        Backend backend = new Backend(dataFile, logFile);
        File trust = backend.makeCa();
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("backend stand-in on 127.0.0.1:" + server.getLocalPort() + ", log " + logFile + ", trust store " + trust);
        System.out.flush();
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> backend.serve(socket)).start();
        }
    }

    /** One connection: a plain request, or a CONNECT tunnel ended here with TLS. */
    void serve(Socket socket) {
        try (Socket plain = socket) {
            List<String> head = readHead(plain.getInputStream());
            if (head.isEmpty()) return;
            if (head.get(0).startsWith("CONNECT ")) {
                String authority = head.get(0).split(" ")[1];
                String host = authority.substring(0, authority.lastIndexOf(':'));
                SSLContext context = contextFor(host);
                plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                try (SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(plain, host, plain.getPort(), false)) {
                    tls.setUseClientMode(false);
                    List<String> inner = readHead(tls.getInputStream());
                    if (!inner.isEmpty()) answer(tls, inner, "https://" + authority);
                }
            } else {
                answer(plain, head, "");
            }
        } catch (Exception e) {
            System.err.println("backend stand-in: " + e);
        }
    }

    void answer(Socket socket, List<String> head, String origin) throws IOException {
        String[] line = head.get(0).split(" ");
        String method = line[0];
        URI uri = URI.create(line[1].startsWith("/") ? origin + line[1] : line[1]);
        int length = 0;
        List<String> names = new ArrayList<>();
        for (String header : head.subList(1, head.size())) {
            int colon = header.indexOf(':');
            names.add(header.substring(0, colon).trim());
            if (header.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(header.substring(colon + 1).trim());
            }
        }
        String body = new String(socket.getInputStream().readNBytes(length), StandardCharsets.UTF_8);
        List<String> values = new ArrayList<>();
        if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                values.add(URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String kind = kind(method, uri, values);
        String reply = data.getProperty(kind, data.getProperty(kind.replaceAll("\\..*", ""), "{}"))
                .replace("${time}", Long.toString(System.currentTimeMillis()));
        synchronized (this) {
            try (PrintWriter out = new PrintWriter(new FileWriter(log.toFile(), true))) {
                out.println(System.currentTimeMillis() + " " + method + " " + uri + " fields=" + values.size()
                        + " headers=" + names + " -> " + kind);
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    // The request line and header lines, up to the blank line.
    static List<String> readHead(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            if (b != '\n') {
                line.write(b);
                continue;
            }
            String text = line.toString(StandardCharsets.ISO_8859_1).replace("\r", "");
            if (text.isEmpty()) break;
            lines.add(text);
            line.reset();
        }
        return lines;
    }

    /**
     * The stand-in's CA and its one server key (with a signing request for it), made once; returns
     * the trust store that holds the CA's certificate.
     */
    File makeCa() throws Exception {
        File ca = new File(keys, "ca.p12");
        File trust = new File(keys, "trust.p12");
        if (!trust.exists()) {
            keys.mkdirs();
            keytool("-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-dname", "CN=backend stand-in CA", "-ext", "bc:c",
                    "-validity", "3650", "-keystore", ca.getPath());
            File server = new File(keys, "server.p12");
            keytool("-genkeypair", "-alias", "host", "-keyalg", "RSA", "-dname", "CN=backend stand-in", "-keystore", server.getPath());
            keytool("-certreq", "-alias", "host", "-keystore", server.getPath(), "-file", new File(keys, "server.csr").getPath());
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setCertificateEntry("ca", load(ca).getCertificate("ca"));
            try (OutputStream out = new FileOutputStream(trust)) {
                store.store(out, PASS.toCharArray());
            }
        }
        return trust;
    }

    /**
     * The server key with a certificate for host (a DNS name or an IP address), signed by the CA on
     * first use (one keytool call).
     */
    synchronized SSLContext contextFor(String host) throws Exception {
        SSLContext context = contexts.get(host);
        if (context == null) {
            File crt = new File(keys, "host-" + Integer.toHexString(host.hashCode()) + ".crt");
            if (!crt.exists()) {
                String san = host.matches("[\\d.]+|.*:.*") ? "ip:" + host : "dns:" + host;
                keytool("-gencert", "-alias", "ca", "-keystore", new File(keys, "ca.p12").getPath(),
                        "-infile", new File(keys, "server.csr").getPath(), "-outfile", crt.getPath(), "-ext", "SAN=" + san, "-validity", "3650");
            }
            KeyStore server = load(new File(keys, "server.p12"));
            Certificate signed;
            try (InputStream in = new FileInputStream(crt)) {
                signed = CertificateFactory.getInstance("X.509").generateCertificate(in);
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setKeyEntry("host", server.getKey("host", PASS.toCharArray()), PASS.toCharArray(),
                    new Certificate[] {signed, load(new File(keys, "ca.p12")).getCertificate("ca")});
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(store, PASS.toCharArray());
            context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            contexts.put(host, context);
        }
        return context;
    }

    static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/keytool").getPath()));
        command.addAll(List.of(args));
        command.addAll(List.of("-storetype", "PKCS12", "-storepass", PASS, "-keypass", PASS));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (process.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed");
    }

    static KeyStore load(File file) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, PASS.toCharArray());
        }
        return store;
    }

    /** Picks the data entry from the request's method, URL and form shape. */
    String kind(String method, URI uri, List<String> values) {
        String url = uri.toString();
        if (TIME.matcher(url).find()) {
            return "keycheck";
        }
        if ("POST".equals(method)) {
            Matcher id = TRAILING_ID.matcher(url);
            if (values.size() == 1 && id.find() && id.group(1).equals(values.get(0))) {
                return "list." + id.group(1);
            }
            return values.size() == 6 ? "status" : "post";
        }
        for (String segment : (uri.getPath() == null ? "" : uri.getPath()).split("/")) {
            if (!segment.isEmpty() && data.containsKey("get." + segment)) {
                return "get." + segment;
            }
        }
        return "config";
    }
}
