package unnamed;

/**
 * Base type whose only shared state is a mutable label.
 */
public abstract class BaseItem {
    public String label;
}
