/*
 * Reads a profile and level from the third and fourth bytes of the buffer, advancing it by four
 * bytes, and maps the profile to a codec string prefix.
 */
package unnamed;

import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * Reads a profile and level from a buffer and builds a codec string from them.
 */
public final class CodecStringParser {

    public final int profile;
    public final int level;
    public final String codecString;

    public CodecStringParser(int profile, int level, String codecString) {
        this.profile = profile;
        this.level = level;
        this.codecString = codecString;
    }

    /** Returns null for an unsupported profile. */
    public static CodecStringParser parse(ParsableByteArray buffer) {
        buffer.skipBytes(2);
        int first = buffer.readUnsignedByte();
        int profile = first >> 1;
        int level = buffer.readUnsignedByte() >> 3 & 0x1F;
        // The level's sixth bit comes from the low bit of the profile byte: bytes 0x0B and 0x30
        // give profile 5 and level 6 | 32 = 38, formatted as "dvhe.05.38".
        level |= (first & 1) << 5;

        String codecString;
        if (profile == 4 || profile == 5 || profile == 7) {
            codecString = "dvhe";
        } else if (profile == 8) {
            codecString = "hev1";
        } else if (profile == 9) {
            codecString = "avc3";
        } else {
            return null;
        }
        codecString += ".0" + profile + (level < 10 ? ".0" : ".") + level;
        return new CodecStringParser(profile, level, codecString);
    }

}
