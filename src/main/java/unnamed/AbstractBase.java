/*
 * Declares an abstract BaseItem subtype that adds no members of its own.
 */
package unnamed;

public abstract class AbstractBase extends BaseItem {
}
