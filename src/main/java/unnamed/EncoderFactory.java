/*
 * Creates senders bound to one destination and serializer, but only for encodings in the supported
 * set given at construction; any other encoding raises IllegalArgumentException naming it and
 * listing the supported set.
 */
package unnamed;

import java.util.Set;

public final class EncoderFactory implements SenderFactory {
  public final Set<PayloadEncoding> supportedEncodings;
  public final DestinationInfo destination;
  public final PayloadSerializer serializer;

  public EncoderFactory(
          Set<PayloadEncoding> supportedEncodings, DestinationInfo destination, PayloadSerializer serializer) {
    this.supportedEncodings = supportedEncodings;
    this.destination = destination;
    this.serializer = serializer;
  }

  @Override
  public <T> Sender<T> createSender(String name,
      Class<T> type, PayloadEncoding encoding, PayloadTransformer<T, byte[]> transformer) {
    if (supportedEncodings.contains(encoding)) {
      // Each call builds a new DefaultSender; the type argument is not passed on.
      return new DefaultSender<>(destination,
          name, encoding, transformer, serializer);
    } else {
      throw new IllegalArgumentException(
          String.format(
              "%s is not supported byt this factory. Supported encodings are: %s.",
              encoding, supportedEncodings));
    }
  }
}
