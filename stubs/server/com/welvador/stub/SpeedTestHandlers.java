/*
 * Speed-test handlers for the stand-in server (README, "stubs/"). The speed test talks to
 * http://<server>/nvelocity/fileUpload/...: it downloads chunks (downloadChunk, and download on
 * NR) again and again while the test runs, streams an endless chunked upload (fileUpload), times
 * small downloads for the latency (downloadForLetency) and checks that the server answers with the
 * test image (/assets/joker.jpg). These handlers send and receive those bytes for real and count
 * them, so a test can feed the device's byte counters with what really crossed the link. Each
 * direction is paced at a given rate, as a link of that speed would, so the counts stay small.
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
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class SpeedTestHandlers {

    public static final String BASE = "/nvelocity/fileUpload/";
    /** Size of one downloadChunk answer; the full download (NR) sends four of them. */
    public static final int CHUNK = 256 * 1024;

    /** Bytes sent to and received from the speed test, and the requests of each kind. */
    public final AtomicLong sentBytes = new AtomicLong();
    public final AtomicLong receivedBytes = new AtomicLong();
    public final AtomicInteger downloads = new AtomicInteger();
    public final AtomicInteger uploads = new AtomicInteger();
    public final AtomicInteger latencyRequests = new AtomicInteger();
    public final long bytesPerSecond;
    private final Map<AtomicLong, Long> started = new ConcurrentHashMap<>();

    private SpeedTestHandlers(long bytesPerSecond) {
        this.bytesPerSecond = bytesPerSecond;
    }

    /** The speed-test paths on the stub, each direction paced at bytesPerSecond. */
    public static SpeedTestHandlers install(StubServer stub, long bytesPerSecond) {
        SpeedTestHandlers h = new SpeedTestHandlers(bytesPerSecond);
        stub.handle(BASE + "downloadChunk", (ex, req) -> h.download(ex, CHUNK));
        stub.handle(BASE + "download", (ex, req) -> h.download(ex, 4 * CHUNK));
        stub.handle(BASE + "downloadForLetency", (ex, req) -> {
            h.latencyRequests.incrementAndGet();
            h.download(ex, 1024);
        });
        stub.handle("/assets/joker.jpg", (ex, req) -> StubServer.send(ex, 200, "image/jpeg", new byte[2048]));
        // StubServer reads a whole body before its handlers run, and the speed test's chunked
        // upload only ends when the test drops the connection. So the upload path gets its own
        // context on the same server, which reads the body as it streams in.
        try {
            Field f = StubServer.class.getDeclaredField("server");
            f.setAccessible(true);
            ((HttpServer) f.get(stub)).createContext(BASE + "fileUpload", h::upload);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return h;
    }

    private void download(HttpExchange ex, int size) throws IOException {
        downloads.incrementAndGet();
        byte[] block = new byte[16 * 1024];
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, size);
        try (OutputStream out = ex.getResponseBody()) {
            for (int left = size; left > 0; left -= block.length) {
                int n = Math.min(left, block.length);
                out.write(block, 0, n);
                pace(sentBytes, n);
            }
        } catch (IOException stopped) {
            // the test stopped reading and aborted the request
        }
    }

    /** Counts the bytes and waits until the link, busy since its first byte, could have carried them. */
    private void pace(AtomicLong counter, int n) {
        long start = started.computeIfAbsent(counter, c -> System.nanoTime());
        long due = counter.addAndGet(n) * 1_000_000_000L / bytesPerSecond - (System.nanoTime() - start);
        if (due > 0) {
            try {
                Thread.sleep(due / 1_000_000, (int) (due % 1_000_000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void upload(HttpExchange ex) throws IOException {
        uploads.incrementAndGet();
        byte[] buf = new byte[64 * 1024];
        try (InputStream in = ex.getRequestBody()) {
            for (int n; (n = in.read(buf)) > 0; ) {
                pace(receivedBytes, n);
            }
            StubServer.send(ex, 200, "application/json", "{\"status\":\"success\"}");
        } catch (IOException dropped) {
            // the test ends its upload by dropping the connection
        } finally {
            ex.close();
        }
    }
}
