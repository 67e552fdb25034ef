package unnamed;

/**
 * Header of a DNS reply as DnsResolver receives it: id, flags, response code and the counts of
 * the four sections (RFC 1035, 4.1.1). A reply shorter than its 12-byte header throws.
 */
public class DnsResponse {

    public final int id;
    public final int flags;
    public final int responseCode;
    public final int questionCount;
    public final int answerCount;
    public final int authorityCount;
    public final int additionalCount;

    public DnsResponse(byte[] data, int length) {
        if (length < 12) {
            throw new IllegalArgumentException("DNS reply of " + length + " bytes");
        }
        id = readShort(data, 0);
        flags = readShort(data, 2);
        responseCode = flags & 0x0f;
        questionCount = readShort(data, 4);
        answerCount = readShort(data, 6);
        authorityCount = readShort(data, 8);
        additionalCount = readShort(data, 10);
    }

    private static int readShort(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }
}
