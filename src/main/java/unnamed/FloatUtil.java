package unnamed;

public final class FloatUtil extends NumberUtilBase {
  /**
   * Returns a hash code for {@code value}. This is the result from calling {@link
   * Float#hashCode()}.
   */
  public static int floatHash(float value) {
    // All NaN values hash alike, while 0.0f and -0.0f hash differently.
    return Float.valueOf(value).hashCode();
  }
}
