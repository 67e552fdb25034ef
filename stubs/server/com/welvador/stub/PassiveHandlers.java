/*
 * Stand-in handlers of the passive SDK's servers (README, "stubs/"), on the shared StubServer:
 * the speed-test server on the paths SpeedTestEngine, LatencyTester and NearestServerManager build:
 * the reachability image, the latency download, the download chunks (bytes are really sent) and
 * the upload (bytes are really read, counted as they arrive). The passive data sync and the result
 * upload go to hidden ServerConfig addresses, so no handler stands for them.
 * The transfers are paced (bytes per second) so that the byte counters of a test stay small.
 */
package com.welvador.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PassiveHandlers {

    public static final String IMAGE_PATH = "/assets/joker.jpg";
    public static final String LATENCY_PATH = "/nvelocity/fileUpload/downloadForLetency";
    public static final String DOWNLOAD_CHUNK_PATH = "/nvelocity/fileUpload/downloadChunk";
    public static final String DOWNLOAD_PATH = "/nvelocity/fileUpload/download";
    public static final String UPLOAD_PATH = "/nvelocity/fileUpload/fileUpload";

    /** Bytes of one download answer; the client asks again while its phase lasts. */
    public static final int CHUNK = 256 * 1024;

    public final StubServer server;
    public final AtomicLong bytesSent = new AtomicLong();
    public final AtomicLong bytesReceived = new AtomicLong();
    public final long bytesPerSecond;
    private final Map<AtomicLong, Long> started = new ConcurrentHashMap<>();

    private PassiveHandlers(StubServer server, long bytesPerSecond) {
        this.server = server;
        this.bytesPerSecond = bytesPerSecond;
    }

    /** The speed-test paths, each transfer direction paced at bytesPerSecond. */
    public static PassiveHandlers install(StubServer server, long bytesPerSecond) {
        PassiveHandlers handlers = new PassiveHandlers(server, bytesPerSecond);
        byte[] image = new byte[2048];
        server.handle(IMAGE_PATH, (ex, req) -> StubServer.send(ex, 200, "image/jpeg", image));
        server.handle(LATENCY_PATH, (ex, req) -> StubServer.send(ex, 200, "text/plain", "pong"));
        server.handle(DOWNLOAD_CHUNK_PATH, handlers::download);
        server.handle(DOWNLOAD_PATH, handlers::download);
        // The upload body must be counted while it streams in, before StubServer's own reading of
        // whole bodies: it gets a context of its own on the same server.
        handlers.httpServer().createContext(UPLOAD_PATH, handlers::upload);
        return handlers;
    }

    private void download(HttpExchange ex, StubServer.Request req) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, CHUNK);
        byte[] block = new byte[16 * 1024];
        try (OutputStream out = ex.getResponseBody()) {
            for (int sent = 0; sent < CHUNK; sent += block.length) {
                out.write(block);
                bytesSent.addAndGet(block.length);
                pace(bytesSent);
            }
        } catch (IOException ignored) {
            // the client stops reading when its download phase ends
        }
    }

    private void upload(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            byte[] block = new byte[16 * 1024];
            int read;
            while ((read = in.read(block)) > 0) {
                bytesReceived.addAndGet(read);
                pace(bytesReceived);
            }
        } catch (IOException ignored) {
            // the client drops the connection when its upload phase ends
        }
        try {
            StubServer.send(ex, 200, "text/plain", "ok");
        } catch (IOException ignored) {
        } finally {
            ex.close();
        }
    }

    /** Holds the caller back while its direction is ahead of the pace since its first byte. */
    private void pace(AtomicLong counter) {
        long start = started.computeIfAbsent(counter, c -> System.currentTimeMillis());
        while (counter.get() > bytesPerSecond * (System.currentTimeMillis() - start + 100) / 1000) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private HttpServer httpServer() {
        try {
            Field field = StubServer.class.getDeclaredField("server");
            field.setAccessible(true);
            return (HttpServer) field.get(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
