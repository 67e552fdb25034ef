/*
 * Stand-in for the app's servers (README, "stubs/"): one local HTTP server on 127.0.0.1 for the
 * whole project. By default it stores what is uploaded (POST / PUT) under its path and serves
 * what was stored (GET). Each part adds its own handlers (stubs/server/com/welvador/stub/*Handlers.java)
 * for the paths that its code calls. Every request is recorded for the tests.
 */
package com.welvador.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer implements AutoCloseable {

    /** One request as the server received it. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(HttpExchange ex, byte[] body) {
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getPath();
            this.query = ex.getRequestURI().getRawQuery();
            this.headers = ex.getRequestHeaders();
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** Answers one request; the body of the request is already read. */
    public interface Handler {
        void handle(HttpExchange exchange, Request request) throws IOException;
    }

    private final HttpServer server;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::dispatch);
        server.start();
    }

    /** Base address, without a trailing slash: http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Answers requests whose path starts with the prefix (the longest prefix wins). */
    public StubServer handle(String pathPrefix, Handler handler) {
        handlers.put(pathPrefix, handler);
        return this;
    }

    /** Puts content that a GET of the path returns. */
    public StubServer put(String path, String content) {
        stored.put(path, content.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public byte[] stored(String path) {
        return stored.get(path);
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests whose path starts with the prefix. */
    public List<Request> requests(String pathPrefix) {
        List<Request> out = new ArrayList<>();
        for (Request r : requests()) {
            if (r.path.startsWith(pathPrefix)) out.add(r);
        }
        return out;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            Request req = new Request(ex, ex.getRequestBody().readAllBytes());
            requests.add(req);
            String best = null;
            for (String prefix : handlers.keySet()) {
                if (req.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
            }
            if (best != null) {
                handlers.get(best).handle(ex, req);
            } else if (req.method.equals("GET") || req.method.equals("HEAD")) {
                byte[] content = stored.get(req.path);
                if (content == null) send(ex, 404, "text/plain", "not found");
                else send(ex, 200, "application/octet-stream", content);
            } else {
                stored.put(req.path, req.body);
                send(ex, 200, "application/json", "{\"status\":\"success\"}");
            }
        } finally {
            ex.close();
        }
    }

    public static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
