package unnamed;

/** Supplies a readable label. */
public interface Labelled {
    /**
     * Returns a CharSequence, so callers needing a String must convert it.
     */
    CharSequence getLabel();
}
