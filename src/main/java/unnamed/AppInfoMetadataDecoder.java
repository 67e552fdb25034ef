/*
 * Decodes a section carried in a metadata buffer into a list of application entries, each pairing
 * a control code with a URL. decode checks the first byte and hands the whole byte array to
 * parseAppInfo, which walks the section with a BitReader. Fixed header fields are skipped, then
 * each application's descriptor loop is scanned for a base URL and a URL tail. An entry is kept
 * only when both strings were found, and null is returned when no entry was.
 */
package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.dvbsi.AppInfoTable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class AppInfoMetadataDecoder extends BufferMetadataDecoder {

  @Override
  public Metadata decode(DecoderInput inputBuffer, ByteBuffer buffer) {
    byte[] data = buffer.array();
    // buffer.get() advances the buffer, but the BitReader below is built on the array and the
    // limit, so parsing starts again at the first byte.
    if (buffer.get() == 0x74) {
      return parseAppInfo(new BitReader(data, buffer.limit()));
    }
    return null;
  }

  public static Metadata parseAppInfo(BitReader sectionData) {
    sectionData.skipBits(12);
    // The 12 skipped bits are the leading byte and four flag bits; reading 12 more leaves the
    // reader at byte 3, so a sectionLength of 100 gives sectionEnd 3 + 100 - 4 = 99.
    int sectionLength = sectionData.readBits(12);
    // the last 4 bytes of the section are not parsed
    int sectionEnd = sectionData.getBytePosition() + sectionLength - 4;

    sectionData.skipBits(44);
    int commonDescriptorsLength = sectionData.readBits(12);
    sectionData.skipBytes(commonDescriptorsLength);
    sectionData.skipBits(16);

    List<AppInfoTable> entryDescriptors = new ArrayList<>();
    while (sectionData.getBytePosition() < sectionEnd) {
      String baseUrl = null;
      String urlTail = null;
      sectionData.skipBits(48);
      int controlCode = sectionData.readBits(8);
      sectionData.skipBits(4);

      int applicationDescriptorsLength = sectionData.readBits(12);
      int descriptorsEndPosition = sectionData.getBytePosition() + applicationDescriptorsLength;
      while (sectionData.getBytePosition() < descriptorsEndPosition) {
        int descriptorTag = sectionData.readBits(8);
        int descriptorLength = sectionData.readBits(8);
        int descriptorEndPosition = sectionData.getBytePosition() + descriptorLength;
        if (descriptorTag == 0x02) {
          int transportProtocolLabel = sectionData.readBits(16);
          sectionData.skipBits(8);
          if (transportProtocolLabel == 0x03) {
            while (sectionData.getBytePosition() < descriptorEndPosition) {
              int urlBaseLength = sectionData.readBits(8);
              // If a descriptor holds several base entries, the last one read wins.
              baseUrl = sectionData.readString(urlBaseLength, TextCharsets.STRING_CHARSET);
              int urlExtensionCount = sectionData.readBits(8);
              for (int j = 0; j < urlExtensionCount; j++) {
                // each extension is skipped by its length in bytes
                int urlExtensionLength = sectionData.readBits(8);
                sectionData.skipBytes(urlExtensionLength);
              }
            }
          }
        } else if (descriptorTag == 0x15) {
          urlTail = sectionData.readString(descriptorLength, TextCharsets.STRING_CHARSET);
        }

        // Jumping to the recorded end, given in bits, skips whatever part of the descriptor was
        // not read, so unknown tags and partial reads do not misalign the next descriptor.
        sectionData.setPosition(descriptorEndPosition * 8);
      }
      sectionData.setPosition(descriptorsEndPosition * 8);

      if (baseUrl != null && urlTail != null) {
        entryDescriptors.add(new AppInfoTable(controlCode, baseUrl + urlTail));
      }
    }
    return !entryDescriptors.isEmpty() ? new Metadata(entryDescriptors) : null;
  }
}
