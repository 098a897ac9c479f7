/*
 * Stand-in for the app's content server, which cannot be had: a small static file server on
 * loopback (127.0.0.1) that serves the sample content in stubs/content, relative to the working
 * directory (the project root for Maven runs). GET of a file answers 200 with its bytes;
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

    private final Path root;

    private ContentServer(Path root) {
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
        ContentServer contentServer = new ContentServer(root);
        httpServer.createContext("/", contentServer::handle);
        httpServer.start();
        return contentServer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!method.equals("GET")
                    || !file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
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
}
