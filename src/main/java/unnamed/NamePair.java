/*
 * Holds two strings, either possibly null; without equals, instances compare by reference.
 */
package unnamed;

public class NamePair {

    public final String first;
    public final String second;

    public NamePair(final String first,final String second) {
        this.first = first;
        this.second = second;
    }
}
