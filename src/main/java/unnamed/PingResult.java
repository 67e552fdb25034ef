package unnamed;

/**
 * One row of the ping / traceroute list (PingListAdapter): a is the row's title, b its value as
 * HTML, c the time it took.
 */
public class PingResult {
    public String a;
    public String b;
    public String c;

    public PingResult(String a, String b, String c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
