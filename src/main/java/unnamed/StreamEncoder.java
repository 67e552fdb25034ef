package unnamed;

import java.io.IOException;
import java.io.Writer;

public interface StreamEncoder {
  /**
   * Writes the encoded form into the writer. Write failures propagate as IOException.
   */
  public void encodeTo(Object key, Writer writer) throws IOException, EncodeFailureException;

  public String encode(Object path) throws EncodeFailureException;
}
