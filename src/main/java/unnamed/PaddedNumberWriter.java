/*
 * Writes the result of b().f(start, length) twice: first as given to appendValue, then as
 * computeValue of it, left-padded with zeros.
 */
package unnamed;

public abstract class PaddedNumberWriter extends h {
  public PaddedNumberWriter(bb input) {
    super(input);
  }

  public final void writePaddedNumber(StringBuilder sb, int start, int length) {
    int padding = b().f(start, length);
    appendValue(sb, padding);

    int value = computeValue(padding);
    int multiplier = 100000;

    // Adds a zero for each of 100000 down to 10 that the value does not reach, e.g. 42 gives
    // "000042" and 0 gives "000000".
    for (int i = 0; i < 5; ++i) {
      // Add padding if necessary
      if (value / multiplier == 0) {
        sb.append('0');
      }

      multiplier /= 10;
    }

    sb.append(value);
  }

  public abstract void appendValue(StringBuilder sb, int value);

  public abstract int computeValue(int value);
}
