/*
 * Replacement for the promo server and the error server, which cannot be had here. It serves the
 * files under stubs/server/www (promo/apps.json, featured/apps.json and their images) and records
 * every crash report sent to /error.php. The app reaches it by its host names through the hosts
 * file stubs/server/hosts, given to the JVM as -Djdk.net.hosts.file.
 *
 * Start: java stubs/server/promoserver/PromoServer.java [port, default 80]
 */
package promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PromoServer {

    private final HttpServer mServer;
    private final Path mRoot;
    /**
     * Filled by handler threads and read through reports; each entry maps decoded parameter names
     * to values.
     */
    private final List<Map<String, String>> mReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private PromoServer(int port, Path root) throws IOException {
        // Absolute and normalized so the startsWith test in handle compares resolved files against
        // the same form of the root.
        mRoot = root.toAbsolutePath().normalize();
        // Bound to the loopback address only; a backlog of 0 leaves the queue length to the system
        // default.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static PromoServer start(int port, Path root) throws IOException {
        return new PromoServer(port, root);
    }

    /** The crash reports received so far, each as its query parameters. */
    public List<Map<String, String>> reports() {
        synchronized (mReports) {
            // A snapshot: reports that arrive later do not appear in the returned list.
            return new ArrayList<>(mReports);
        }
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/error.php")) {
            // Any method is recorded, and only the query string is read; a request body is
            // ignored.
            Map<String, String> report = parseQuery(exchange.getRequestURI().getRawQuery());
            mReports.add(report);
            System.out.println("error report: " + report);
            send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        // Dropping the leading slash makes the path resolve under the root: /promo/apps.json maps
        // to root/promo/apps.json, while /../x normalizes outside the root and gets 404, as does /
        // itself, which names a directory.
        Path file = mRoot.resolve(path.substring(1)).normalize();
        if (!file.startsWith(mRoot) || !Files.isRegularFile(file)) {
            send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        // Chosen by suffix alone: every file not ending in .json is labelled image/png.
        String type = file.toString().endsWith(".json") ? "application/json" : "image/png";
        send(exchange, 200, Files.readAllBytes(file), type);
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of 0 makes HttpServer use chunked encoding, so an empty file is sent chunked.
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> values = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                // A pair without = gets an empty value, and a repeated name keeps its first
                // position but its last value: a=1&b&a=2 gives {a=2, b=}; an empty query string
                // gives one entry with an empty name.
                values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return values;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        // The root is relative, so the server must be started from the directory that holds stubs.
        start(port, Paths.get("stubs/server/www"));
        System.out.println("promo and error server on 127.0.0.1:" + port);
    }
}
