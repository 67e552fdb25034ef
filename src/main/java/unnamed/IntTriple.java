/*
 * Holds three ints as an immutable value with field-by-field equality and hashing, and rebuilds
 * one from an Android Bundle through CREATOR, reading each int under a key from mp1.u0.
 */
package unnamed;

import android.os.Bundle;

/** An immutable value defined by three integers. */
public final class IntTriple implements bc {

  public static final IntTriple EMPTY = new IntTriple(0, 0, 0);

  public final int first;
  public final int second;
  public final int third;

  public IntTriple(final int first, final int second, final int third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof IntTriple)) {
      return false;
    }
    final IntTriple other = (IntTriple) obj;
    return first == other.first && second == other.second && third == other.third;
  }

  @Override
  public int hashCode() {
    // Uses the usual 17/31 mixing, so (1, 2, 3) gives ((17*31+1)*31+2)*31+3 = 507473; large fields
    // simply wrap in int arithmetic.
    int result = 17;
    result = 31 * result + first;
    result = 31 * result + second;
    result = 31 * result + third;
    return result;
  }

  public static final String FIELD_FIRST = mp1.u0(0);
  public static final String FIELD_SECOND = mp1.u0(1);
  public static final String FIELD_THIRD = mp1.u0(2);

  public static final bc.a<IntTriple> CREATOR = bundle -> fromBundle(bundle);

  public static IntTriple fromBundle(final Bundle bundle) {
    // A missing key reads as 0, so an empty Bundle yields a triple equal to EMPTY, though as a new
    // instance.
    final int first = bundle.getInt(FIELD_FIRST, 0);
    final int second = bundle.getInt(FIELD_SECOND, 0);
    final int third = bundle.getInt(FIELD_THIRD, 0);
    return new IntTriple(first, second, third);
  }
}
