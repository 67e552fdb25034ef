/*
 * Encodes an object either into a supplied Writer or into a returned String.
 */
package unnamed;

import com.google.firebase.encoders.EncodingException;

import java.io.IOException;
import java.io.Writer;

public interface StreamEncoder {
  public void encodeTo(Object key, Writer writer) throws IOException, EncodingException;

  public String encode(Object path) throws EncodingException;
}
