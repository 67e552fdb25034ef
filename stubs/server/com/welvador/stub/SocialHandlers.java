/*
 * Stand-in for the picture host of the social part: the profile pictures of the user and of the
 * friends, whose addresses come in the profile and friend data (the friend endpoints themselves
 * sit behind hidden ServerConfig addresses). A picture put or posted under the prefix is kept and
 * served back as image/png; an unknown picture answers 404.
 */
package com.welvador.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SocialHandlers {

    private SocialHandlers() {
    }

    /** Returns the stored pictures by path, so a test can put one there as a user would have. */
    public static Map<String, byte[]> pictures(StubServer server, String prefix) {
        Map<String, byte[]> pictures = new ConcurrentHashMap<>();
        server.handle(prefix, (exchange, request) -> {
            if (request.method.equals("GET")) {
                byte[] picture = pictures.get(request.path);
                if (picture == null) StubServer.send(exchange, 404, "text/plain", "no picture");
                else StubServer.send(exchange, 200, "image/png", picture);
            } else {
                pictures.put(request.path, request.body);
                StubServer.send(exchange, 200, "application/json", "{\"result\":\"success\"}");
            }
        });
        return pictures;
    }
}
