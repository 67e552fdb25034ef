/*
 * Wraps a non-null ordering and compares with the arguments swapped, so compare(a, b) returns
 * ordering.compare(b, a).
 */
package unnamed;

import java.io.Serializable;

import javax.annotation.CheckForNull;

/**
 * An ordering that reverses the wrapped ordering.
 */
public final class ReverseOrdering<T> extends BaseOrdering<T> implements Serializable {
  public final BaseOrdering<? super T> ordering;

  public ReverseOrdering(BaseOrdering<? super T> forwardOrder) {
    this.ordering = NullChecks.checkNotNull(forwardOrder);
  }

  @Override
  public int compare(T a, T b) {
    return ordering.compare(b, a);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <S extends T> BaseOrdering<S> reverse2() {
    // Reversing a reversed ordering unwraps it instead of nesting, returning the original forward
    // ordering.
    return (BaseOrdering<S>) ordering;
  }

  @Override
  public boolean equals(@CheckForNull Object object) {
    if (object == this) {
      return true;
    }
    if (object instanceof ReverseOrdering) {
      ReverseOrdering<?> that = (ReverseOrdering<?>) object;
      // Two reversals are equal when their wrapped orderings are equal.
      return this.ordering.equals(that.ordering);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Negating keeps hashes consistent with equals while usually differing from the forward
    // ordering's hash.
    return -ordering.hashCode();
  }

  @Override
  public String toString() {
    return ordering + ".reverse()";
  }


  private static final long serialVersionUID = 0;
}
