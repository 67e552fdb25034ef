/*
 * Stand-in web pages for the IP tool's ad hoc web test (README, "stubs/"), on the shared
 * StubServer. The test's custom URL list is where an address can be set, so the tests put these
 * pages there: a page of a given size (its bytes are really sent), a redirect to it and a page
 * that is not found. The result upload goes to a hidden ServerConfig address and the address
 * look-ups go to the fixed ipinfo.io host, so no handler stands for them.
 */
package com.welvador.stub;

import java.util.Arrays;

public final class IpToolHandlers {

    public static final String PAGE_PATH = "/iptool/page";
    public static final String REDIRECT_PATH = "/iptool/moved";
    public static final String MISSING_PATH = "/iptool/missing";

    private IpToolHandlers() {
    }

    /** The three pages; the page is pageBytes long. */
    public static void install(StubServer server, int pageBytes) {
        byte[] page = new byte[pageBytes];
        Arrays.fill(page, (byte) 'a');
        server.handle(PAGE_PATH, (ex, req) -> StubServer.send(ex, 200, "text/html", page));
        server.handle(REDIRECT_PATH, (ex, req) -> {
            ex.getResponseHeaders().set("Location", PAGE_PATH);
            StubServer.send(ex, 302, "text/html", new byte[0]);
        });
        server.handle(MISSING_PATH, (ex, req) -> StubServer.send(ex, 404, "text/html", "not found"));
    }
}
