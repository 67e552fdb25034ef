/*
 * Stand-in web pages for the IP tool's ad hoc web test (README, "stubs/"), on the shared
 * StubServer. The test's custom URL list is where an address can be set, so the tests put these
 * pages there: a page of a given size (its bytes are really sent) and a page that is not found. The address look-ups (UrlConstants.IP_INFO_URL and EXTERNAL_IP_URL, which the
 * tests point here) answer as ipinfo.io does, for the address asked about or for the caller's own.
 * The result upload goes to a hidden ServerConfig address, so no handler stands for it.
 */
package com.welvador.stub;

import java.util.Arrays;

public final class IpToolHandlers {

    public static final String PAGE_PATH = "/iptool/page";
    public static final String MISSING_PATH = "/iptool/missing";
    /** Base of the look-ups: IP_INFO_PATH + ip + "/json" for an address, IP_INFO_PATH + "json" for the caller's. */
    public static final String IP_INFO_PATH = "/ipinfo/";
    public static final String CITY = "Loopback City";

    private IpToolHandlers() {
    }

    /** The pages and the address look-ups; the page is pageBytes long. */
    public static void install(StubServer server, int pageBytes) {
        byte[] page = new byte[pageBytes];
        Arrays.fill(page, (byte) 'a');
        server.handle(PAGE_PATH, (ex, req) -> StubServer.send(ex, 200, "text/html", page));
        server.handle(MISSING_PATH, (ex, req) -> StubServer.send(ex, 404, "text/html", "not found"));
        server.handle(IP_INFO_PATH, (ex, req) -> {
            String rest = req.path.substring(IP_INFO_PATH.length());
            String ip = rest.equals("json") ? ex.getRemoteAddress().getAddress().getHostAddress() : rest.replace("/json", "");
            StubServer.send(ex, 200, "application/json", "{\"ip\":\"" + ip + "\",\"city\":\"" + CITY
                    + "\",\"region\":\"Local\",\"org\":\"AS64500 Stand-in\"}");
        });
    }
}
