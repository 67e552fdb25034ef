/*
 * Holds three ClusterPoint references, taken from the first three slots of an array, and exposes
 * them through getters.
 */
package unnamed;

public final class TriadHolder {

    public final ClusterPoint first;
    public final ClusterPoint second;
    public final ClusterPoint third;

    /**
     * The array needs at least three elements, or an ArrayIndexOutOfBoundsException is thrown. Any
     * extra entries are ignored.
     */
    public TriadHolder(ClusterPoint[] triad) {
        this.first = triad[0];
        this.second = triad[1];
        this.third = triad[2];
    }

    public ClusterPoint getFirst() {
        return first;
    }

    public ClusterPoint getSecond() {
        return second;
    }

    public ClusterPoint getThird() {
        return third;
    }

}
