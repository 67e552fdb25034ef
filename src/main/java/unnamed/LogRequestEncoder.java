/*
 * Encodes a BatchedLogRequest by adding its log requests to the EncoderContext under the name
 * "logRequest"; other argument types fail the casts.
 */
package unnamed;

import java.io.IOException;

public final class LogRequestEncoder implements ValueEncoder {
  @Override
  public void encode(final Object obj, final Object obj2) throws MediaSourceException, IOException {
    final BatchedLogRequest request = (BatchedLogRequest)obj;
    ((EncoderContext)obj2).add("logRequest", request.getLogRequests());
  }
}
