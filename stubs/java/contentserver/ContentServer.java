/*
 * Stand-in for the app's content server, which cannot be had: a small static file server on
 * loopback (127.0.0.1) that serves the sample content in stubs/content, relative to the working
 * directory (the project root for Maven runs). GET or HEAD of a file answers 200 with its bytes;
 * anything else answers 404. Folders are not listed.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ContentServer {

    public static final int DEFAULT_PORT = 8765;

    private final HttpServer server;
    private final Path root;

    private ContentServer(HttpServer server, Path root) {
        this.server = server;
        this.root = root;
    }

    /** Serves stubs/content on 127.0.0.1:port. Throws UncheckedIOException if the port is taken. */
    public static ContentServer start(int port) {
        Path root = Paths.get("stubs", "content").toAbsolutePath().normalize();
        HttpServer httpServer;
        try {
            httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("content server cannot listen on port " + port, e);
        }
        ContentServer contentServer = new ContentServer(httpServer, root);
        httpServer.createContext("/", contentServer::handle);
        httpServer.start();
        return contentServer;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!(method.equals("GET") || method.equals("HEAD"))
                    || !file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
            if (method.equals("HEAD")) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    /** Starts the server on port 8765, or on args[0], and keeps running until the process ends. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Content server: http://127.0.0.1:" + port + "/ serving stubs/content");
    }
}
