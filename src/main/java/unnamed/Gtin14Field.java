/*
 * Produces the text of an (01) field. It writes the "(01)" prefix, appends b().f(4, 4), hands the
 * buffer to encodeCompressedGtinWithoutAI with 8 and the prefix end, and returns b().a of the
 * buffer with 48.
 */
package unnamed;

/**
 * Decodes a field that starts with the application identifier (01).
 *
 */
public final class Gtin14Field extends AI01decoder {

    public Gtin14Field(BitArray information) {
        super(information);
    }

    @Override
    public String d() throws NotFoundException, FormatException {
        StringBuilder buf = new StringBuilder();
        buf.append("(01)");
        int initialPosition = buf.length();
        buf.append(b().f(4, 4));
        encodeCompressedGtinWithoutAI(buf, 8, initialPosition);
        return b().a(buf, 48);
    }
}
