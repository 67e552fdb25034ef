/*
 * Stand-in pages for the web performance work orders (part wpt): the pages a work order names are
 * stored with StubServer.put and served by its GET; this adds the redirects that a page load
 * follows: /wpt/redirect/<path> answers 302 with Location /<path>.
 */
package com.welvador.stub;

public final class WptHandlers {

    private WptHandlers() {
    }

    public static StubServer install(StubServer server) {
        return server.handle("/wpt/redirect/", (exchange, request) -> {
            exchange.getResponseHeaders().set("Location", request.path.substring("/wpt/redirect".length()));
            exchange.sendResponseHeaders(302, -1);
        });
    }
}
