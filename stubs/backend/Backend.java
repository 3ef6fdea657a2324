/*
 * Stand-in for the app's backend server (the host that ApiHelper's six calls reach). A small HTTP
 * server on 127.0.0.1; the app's own client reaches it through its proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so requests arrive with absolute URLs.
 *
 * It answers from its own data file (data.properties beside it) and picks the entry from what the
 * request itself carries, never from the app's hidden strings:
 *   POST, one form field whose value is the id the URL ends with  -> "list.<id>", else "list"
 *   POST, six form fields (a submitted order)                     -> "status" (always unpaid)
 *   POST, any other form                                          -> "post"
 *   any request whose URL carries a time (10+ digits)             -> key check: always refused
 *   GET with a query string (an order/payment lookup)             -> "status" (always unpaid)
 *   GET whose path segment names an entry "get.<segment>"         -> that entry
 *   any other GET                                                 -> "config"
 * "${time}" in an entry becomes the current time in milliseconds. Every request is logged, one
 * line each, to the log file (third argument, default backend.log beside the data file).
 *
 * Run: java stubs/backend/Backend.java <port> <datafile> [logfile]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    static final Pattern TIME = Pattern.compile("\\d{10,}");
    static final Pattern TRAILING_ID = Pattern.compile("(\\d+)$");

    final Properties data = new Properties();
    final Path log;

    Backend(Path dataFile, Path log) throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(dataFile.toFile()), StandardCharsets.UTF_8)) {
            data.load(in);
        }
        this.log = log;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java stubs/backend/Backend.java <port> <datafile> [logfile]");
            System.exit(2);
        }
        Path dataFile = Paths.get(args[1]);
        Path logFile = args.length > 2 ? Paths.get(args[2]) : dataFile.toAbsolutePath().resolveSibling("backend.log");
        Backend backend = new Backend(dataFile, logFile);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", backend::handle);
        server.start();
        System.out.println("backend stand-in on 127.0.0.1:" + server.getAddress().getPort() + ", log " + logFile);
    }

    void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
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
                        + " headers=" + exchange.getRequestHeaders().keySet() + " -> " + kind);
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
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
        if (uri.getRawQuery() != null) {
            return "status";
        }
        for (String segment : (uri.getPath() == null ? "" : uri.getPath()).split("/")) {
            if (!segment.isEmpty() && data.containsKey("get." + segment)) {
                return "get." + segment;
            }
        }
        return "config";
    }
}
