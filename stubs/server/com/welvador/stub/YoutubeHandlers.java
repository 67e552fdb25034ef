/*
 * Stand-in for the host that streams the video test (the youtube part): an HLS stream, one master
 * playlist with a variant per resolution, whose segments are MPEG-TS with an H.264 picture stream.
 * The pictures carry no image data (the test's stand-in decoder passes the bytes through), but
 * their parameter sets, slices and timestamps are real, so ExoPlayer loads, buffers, switches
 * variants, plays and ends as it would on a device. A segment can be held back until the test
 * opens a gate, so the player runs dry and stalls as on a slow network.
 */
package com.welvador.stub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class YoutubeHandlers {

    /** Segments of two seconds at ten pictures a second. */
    public static final int SEGMENT_SECONDS = 2;
    public static final int FRAMES_PER_SECOND = 10;
    private static final int VIDEO_PID = 0x100;
    private static final int PMT_PID = 0x1000;

    private YoutubeHandlers() {
    }

    /**
     * Serves prefix + "/master.m3u8" with one variant per height (in the given order), their media
     * playlists and their segments, a stream of segments * SEGMENT_SECONDS. The variant heldHeight
     * is the one the test plays: the others answer a second late, so the player's first pictures
     * come from it, and its segment heldSegment waits (at most 30 s) for the gate; a null gate holds
     * nothing.
     */
    public static void hls(StubServer server, String prefix, int[] heights, int segments, int heldHeight, int heldSegment,
                           CountDownLatch gate) {
        StringBuilder master = new StringBuilder("#EXTM3U\n");
        for (int height : heights) {
            master.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(height * 1000)
                    .append(",RESOLUTION=").append(height * 16 / 9).append('x').append(height)
                    .append(",CODECS=\"avc1.42c00a\"\n").append("v").append(height).append(".m3u8\n");
            StringBuilder media = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                    .append(SEGMENT_SECONDS).append("\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
            for (int i = 0; i < segments; i++) {
                media.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(height).append("_").append(i).append(".ts\n");
            }
            server.put(prefix + "/v" + height + ".m3u8", media.append("#EXT-X-ENDLIST\n").toString());
        }
        server.put(prefix + "/master.m3u8", master.toString());
        server.handle(prefix + "/", (exchange, request) -> {
            String name = request.path.substring(request.path.lastIndexOf('/') + 1);
            if (!name.endsWith(".ts")) {
                byte[] stored = server.stored(request.path);
                StubServer.send(exchange, stored == null ? 404 : 200, "application/vnd.apple.mpegurl", stored == null ? new byte[0] : stored);
                return;
            }
            int height = Integer.parseInt(name.substring(0, name.indexOf('_')));
            int index = Integer.parseInt(name.substring(name.indexOf('_') + 1, name.indexOf('.')));
            try {
                if (height != heldHeight) {
                    Thread.sleep(1000);
                } else if (index == heldSegment && gate != null) {
                    gate.await(30, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            StubServer.send(exchange, 200, "video/mp2t", segment(index));
        });
    }

    /** One segment: PAT, PMT and one PES per picture, the first picture with SPS and PPS. */
    public static byte[] segment(int index) {
        ByteArrayOutputStream ts = new ByteArrayOutputStream();
        int[] counters = new int[0x2000];
        packetize(ts, 0, section(0x00, new byte[]{0, 1, (byte) (0xE0 | PMT_PID >> 8), (byte) PMT_PID}), counters);
        packetize(ts, PMT_PID, section(0x02, new byte[]{(byte) (0xE0 | VIDEO_PID >> 8), (byte) VIDEO_PID, (byte) 0xF0, 0,
                0x1B, (byte) (0xE0 | VIDEO_PID >> 8), (byte) VIDEO_PID, (byte) 0xF0, 0}), counters);
        int frames = SEGMENT_SECONDS * FRAMES_PER_SECOND;
        for (int f = 0; f < frames; f++) {
            long pts = 90000L * (index * frames + f) / FRAMES_PER_SECOND + 90000L;
            ByteArrayOutputStream es = new ByteArrayOutputStream();
            nal(es, 0x09, new byte[]{(byte) 0xF0});
            if (f == 0) {
                nal(es, 0x67, sps());
                nal(es, 0x68, new Bits().ue(0).ue(0).u(0, 1).u(0, 1).ue(0).ue(0).ue(0).u(0, 1).u(0, 2)
                        .se(0).se(0).se(0).u(0, 3).trailing());
            }
            nal(es, 0x65, new Bits().ue(0).ue(7).ue(0).u(0, 4).ue((index * frames + f) % 2)
                    .u(0, 2).se(0).u(0x55, 8).u(0xAA, 8).trailing());
            byte[] payload = es.toByteArray();
            ByteArrayOutputStream pes = new ByteArrayOutputStream();
            pes.write(new byte[]{0, 0, 1, (byte) 0xE0, 0, 0, (byte) 0x80, (byte) 0x80, 5}, 0, 9);
            pes.write((int) (0x21 | (pts >> 29) & 0x0E));
            pes.write((int) (pts >> 22));
            pes.write((int) ((pts >> 14) | 1));
            pes.write((int) (pts >> 7));
            pes.write((int) ((pts << 1) | 1));
            pes.write(payload, 0, payload.length);
            packetize(ts, VIDEO_PID, pes.toByteArray(), counters);
        }
        return ts.toByteArray();
    }

    /** Baseline-profile sequence parameter set of a 176 x 144 picture. */
    private static byte[] sps() {
        return new Bits().u(66, 8).u(0xC0, 8).u(10, 8).ue(0).ue(0).ue(2).ue(1).u(0, 1)
                .ue(176 / 16 - 1).ue(144 / 16 - 1).u(1, 1).u(1, 1).u(0, 1).u(0, 1).trailing();
    }

    private static void nal(ByteArrayOutputStream out, int header, byte[] rbsp) {
        out.write(new byte[]{0, 0, 0, 1, (byte) header}, 0, 5);
        int zeros = 0;
        for (byte b : rbsp) {
            if (zeros >= 2 && (b & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
    }

    /** A PSI section (PAT or PMT of program 1) with its MPEG-2 CRC, after a zero pointer field. */
    private static byte[] section(int tableId, byte[] body) {
        int length = 5 + body.length + 4;
        byte[] s = new byte[1 + 3 + length];
        s[1] = (byte) tableId;
        s[2] = (byte) (0xB0 | length >> 8);
        s[3] = (byte) length;
        s[5] = 1;
        s[6] = (byte) 0xC1;
        System.arraycopy(body, 0, s, 9, body.length);
        int crc = 0xFFFFFFFF;
        for (int i = 1; i < s.length - 4; i++) {
            crc ^= (s[i] & 0xFF) << 24;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        for (int i = 0; i < 4; i++) {
            s[s.length - 4 + i] = (byte) (crc >>> (24 - 8 * i));
        }
        return s;
    }

    /** Splits a PES or section into 188-byte packets, stuffing the last one. */
    private static void packetize(ByteArrayOutputStream out, int pid, byte[] data, int[] counters) {
        for (int pos = 0; pos < data.length; ) {
            int chunk = Math.min(184, data.length - pos);
            byte[] p = new byte[188];
            p[0] = 0x47;
            p[1] = (byte) ((pos == 0 ? 0x40 : 0) | pid >> 8);
            p[2] = (byte) pid;
            int counter = counters[pid]++ & 0x0F;
            if (chunk == 184) {
                p[3] = (byte) (0x10 | counter);
                System.arraycopy(data, pos, p, 4, 184);
            } else {
                p[3] = (byte) (0x30 | counter);
                int adaptation = 183 - chunk;
                p[4] = (byte) adaptation;
                if (adaptation > 0) {
                    p[5] = 0;
                    for (int i = 6; i < 5 + adaptation; i++) {
                        p[i] = (byte) 0xFF;
                    }
                }
                System.arraycopy(data, pos, p, 5 + adaptation, chunk);
            }
            out.write(p, 0, 188);
            pos += chunk;
        }
    }

    /** Writes the bit fields of a parameter set or slice header. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        Bits u(int value, int bits) {
            for (int i = bits - 1; i >= 0; i--) {
                current = current << 1 | (value >> i & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int bits = 32 - Integer.numberOfLeadingZeros(value + 1);
            return u(0, bits - 1).u(value + 1, bits);
        }

        Bits se(int value) {
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        byte[] trailing() {
            u(1, 1);
            while (count != 0) {
                u(0, 1);
            }
            return out.toByteArray();
        }
    }
}
