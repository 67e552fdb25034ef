/*
 * Adds a third final string, extra, to the two strings that StringPair holds.
 */
package unnamed;

public final class NamedValue extends StringPair {

    public final String extra;

    public NamedValue(String first, String second, String extra) {
        super(first, second);
        this.extra = extra;
    }
}
