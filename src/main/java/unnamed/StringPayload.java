/*
 * TypedEntry that wraps one string; read takes all remaining input as that string, and getType
 * returns a fixed constant.
 */
package unnamed;

/**
 * {@link TypedEntry} holding a single string value.
 */
public final class StringPayload implements TypedEntry {

  public final String value;

  public StringPayload(String value) {
    this.value = value;
  }

  public static StringPayload read(ExtractorInput input) {
    return new StringPayload(input.readString(input.remaining()));
  }

  @Override
  public int getType() {
    return 1852994675;
  }
}
