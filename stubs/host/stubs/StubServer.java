// Base of the stand-in servers: an HTTP server on a free loopback port that answers each request
// from its path and its query or form fields; a request it can't read gets HTTP 400.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses supply answer, and the constructor starts serving at once on an ephemeral loopback
 * port. handle merges query and body fields into one map, with body fields overwriting query
 * fields of the same name, and turns any RuntimeException from answer into HTTP 400.
 */
public abstract class StubServer {
    private final HttpServer server;

    protected StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server's base address, ending in "/". */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The answer's XML; an IllegalArgumentException (or a bad number or date) means HTTP 400. */
    protected abstract String answer(String path, Map<String, String> fields);

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        parseFields(exchange.getRequestURI().getRawQuery(), fields);
        parseFields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
        int status = 200;
        String body;
        try {
            body = answer(exchange.getRequestURI().getPath().substring(1), fields);
        } catch (RuntimeException e) {
            status = 400;
            body = "<error>" + escape(String.valueOf(e.getMessage())) + "</error>";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseFields(String encoded, Map<String, String> fields) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    protected static String required(Map<String, String> fields, String name) {
        String value = fields.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value.trim();
    }

    protected static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
