/*
 * Stand-in for the host that streams the video test's clip (the youtube part). The clip is a
 * short PCM WAV: ExoPlayer plays raw audio without any codec, which Robolectric does not have, so
 * the test's player really loads, buffers, plays and ends. The clip can be held back after its
 * first part until the test opens a gate, so the player runs dry and stalls as on a slow network.
 */
package com.welvador.stub;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class YoutubeHandlers {

    /** 8 kHz mono 16-bit: 16 000 bytes per second of clip after the 44-byte header. */
    public static final int BYTES_PER_SECOND = 16000;

    private YoutubeHandlers() {
    }

    /** A WAV clip of the given length holding a plain tone. */
    public static byte[] clip(int seconds) {
        int samples = seconds * BYTES_PER_SECOND / 2;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(BYTES_PER_SECOND / 2).putInt(BYTES_PER_SECOND).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(i / 10.0) * 8000));
        }
        return b.array();
    }

    /**
     * Serves the clip on GET of the path. With a gate, only the first headBytes go out before the
     * gate opens (or 30 s pass); the rest follows then.
     */
    public static void clip(StubServer server, String path, byte[] clip, int headBytes, CountDownLatch gate) {
        server.handle(path, (exchange, request) -> {
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            exchange.sendResponseHeaders(200, clip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                int head = gate == null ? clip.length : Math.min(headBytes, clip.length);
                out.write(clip, 0, head);
                out.flush();
                if (head < clip.length) {
                    gate.await(30, TimeUnit.SECONDS);
                    out.write(clip, head, clip.length - head);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }
}
