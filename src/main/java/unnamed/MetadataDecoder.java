package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;

/**
 * Decodes {@link Metadata} from an input.
 */
public interface MetadataDecoder {

  /**
   * @param input The input to decode.
   * @return The decoded metadata.
   */
  Metadata decode(MetadataInputBuffer input);

}
