package unnamed;

/**
 * <p>Report for information that is exactly 60 bits long: a prefix followed by a padded number.</p>
 */
public abstract class AbstractReport extends PaddedNumberWriter {

  public AbstractReport(BitArray information) {
    super(information);
  }

  @Override
  public String encode() throws NotFoundException {
    // Only exactly 60 bits are decoded, and any other length is reported as not found.
    if (getInformation().getSize() != 60) {
      throw NotFoundException.create();
    }

    StringBuilder result = new StringBuilder();
    appendPrefix(result, 5);
    writePaddedNumber(result, 45, 15);

    return result.toString();
  }
}
