/*
 * Builds a GS1-style "(01)" GTIN string from decoded digits. The GTIN body is a leading 9, then
 * four numeric groups, each zero-padded to at least three digits. A mod-10 check digit computed
 * over those 13 digits ends the string.
 */
package unnamed;

public abstract class GtinEncoder extends BaseEncoder {

    public GtinEncoder(bb bitArray) {
        super(bitArray);
    }

    // Appends the mod-10 check digit computed over the 13 digits starting at start
    public static void appendCheckDigit(StringBuilder buf, int start) {
        int check = 0;
        for (int i = 0; i < 13; i++) {
            int digit = buf.charAt(i + start) - '0';
            // Even offsets weigh 3 and odd offsets weigh 1; e.g. a 9 followed by twelve zeros sums
            // to 27, so the next step gives 10 - 7 = 3.
            check += (i & 0x01) == 0 ? 3 * digit : digit;
        }

        check = 10 - (check % 10);
        // A sum that is a multiple of 10 yields 10 here, which is folded to 0 so only one digit is
        // appended.
        if (check == 10) {
            check = 0;
        }

        buf.append(check);
    }

    public final void appendGtin14Header(StringBuilder buf, int header) {
        buf.append("(01)");
        int gtinStart = buf.length();
        buf.append('9');
        appendDigitGroups(buf, header, gtinStart);
    }

    public final void appendDigitGroups(StringBuilder buf, int header, int gtinStart) {
        for (int i = 0; i < 4; i++) {
            int group = getDecoder().extractNumericValue(10 * i + header, 10);
            // Pads values below 100 with one zero and below 10 with two, so 7 becomes "007" and 42
            // becomes "042".
            if (group / 100 == 0) {
                buf.append('0');
            }
            if (group / 10 == 0) {
                buf.append('0');
            }
            buf.append(group);
        }
        // gtinStart points at the '9', so the 13 digits checked are that 9 plus the twelve group
        // digits.
        appendCheckDigit(buf, gtinStart);
    }

}
