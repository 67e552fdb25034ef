/*
 * Single-method test on a value of type T.
 */
package unnamed;

public interface Predicate<T> {

    boolean apply(T input);
}
