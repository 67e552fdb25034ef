package unnamed;

import java.io.IOException;

/**
 * A destination to which ranges of byte arrays can be written.
 */
public abstract class ByteOutput {

  /**
   * Writes a range of a byte array to the sink.
   *
   * @param b Byte Array.
   * @param off offset
   * @param len length.
   */
  public abstract void write(byte[] b, int off, int len) throws IOException;

}
