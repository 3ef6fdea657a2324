// Stand-in for the ad service that AdHttpRequest reaches (after DialogResultHandler's check).
// It serves no ads and nothing paid for: every GET gets the same plain notice as text. Run with
// `java stubs/ads/AdServer.java [port]` (0 or none: a free port); it listens on 127.0.0.1 only,
// prints "port N" once ready, and logs each request's method and path to stderr. The app reaches
// it through AdHttpRequest.address (system property ads.address).

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AdServer {
    static final String NOTICE = "No ad here: this is the ad service's stand-in.";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            System.err.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            byte[] body = NOTICE.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("port " + server.getAddress().getPort());
        System.out.flush();
    }
}
