/*
 * Reads a sample as a run of boxes, each an int size then an int type, turning every vttc box into
 * one cue and skipping other top-level boxes. Inside a vttc box, the payl child gives the cue text
 * and the sttg child the settings, both handed to VttCueParser, and the cues are wrapped in a
 * WebvttCueList. One parsableBuffer is reset on each decode call and its position carries through
 * parseVttCueBox.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Decodes WebVTT cues stored in MP4 boxes.
 */
public final class Mp4WebvttDecoder extends BaseTextDecoder {

  // Atom name constants.
  private static final int TYPE_VTTC = 0x76747463;
  private static final int TYPE_STTG = 0x73747467;
  private static final int TYPE_PAYL = 0x7061796C;

  public final ExtractorInput parsableBuffer;

  public Mp4WebvttDecoder() {
    super("Mp4WebvttDecoder");
    parsableBuffer = new ExtractorInput();
  }

  @Override
  public TimelineStore decode(
      byte[] bytes, int length, boolean reset) throws SubtitleDecodingException {
    // Webvtt in mp4 samples have boxes inside of them, so we have to do a traditional box parsing:
    // first 4 bytes size and then 4 bytes type.
    parsableBuffer.reset(bytes, length);
    List<ChunkData> resultingList = new ArrayList<>();
    while (parsableBuffer.bytesLeft() > 0) {
      if (parsableBuffer.bytesLeft() < 8) {
        throw new SubtitleDecodingException("Incomplete Mp4Webvtt Top Level box header found.");
      }
      int atomSize = parsableBuffer.readInt();
      int atomType = parsableBuffer.readInt();
      // A size under 8 cannot hold its own header, and the body must fit in what is left; e.g.
      // size 20 needs 12 body bytes remaining.
      if (atomSize < 8 || atomSize - 8 > parsableBuffer.bytesLeft()) {
        throw new SubtitleDecodingException("Invalid Mp4Webvtt Top Level box size found.");
      }
      if (atomType == TYPE_VTTC) {
        resultingList.add(parseVttCueBox(parsableBuffer, atomSize - 8));
      } else {
        // Skip over other boxes.
        parsableBuffer.skipBytes(atomSize - 8);
      }
    }
    return new WebvttCueList(resultingList);
  }

  public static ChunkData parseVttCueBox(
      ExtractorInput buffer, int remainingCueBoxBytes) throws SubtitleDecodingException {
    ChunkData.Builder cueBuilder = null;
    CharSequence cueText = null;
    while (remainingCueBoxBytes > 0) {
      if (remainingCueBoxBytes < 8) {
        throw new SubtitleDecodingException("Incomplete vtt cue box header found.");
      }
      int atomSize = buffer.readInt();
      int atomType = buffer.readInt();
      // The child must also fit inside its parent vttc box, not only the buffer, so it cannot read
      // past the parent's end.
      if (atomSize < 8 || atomSize > remainingCueBoxBytes
          || atomSize - 8 > buffer.bytesLeft()) {
        throw new SubtitleDecodingException("Invalid vtt cue box size found.");
      }
      int remainingAtomSize = atomSize - 8;
      String boxBody = ArrayUtil.bytesToString(buffer.getData(), buffer.getPosition(), remainingAtomSize);
      buffer.skipBytes(remainingAtomSize);
      // Subtracting the whole atomSize, header included, keeps the count in step with the 8 header
      // bytes already read.
      remainingCueBoxBytes = remainingCueBoxBytes - atomSize;
      if (atomType == TYPE_PAYL) {
        cueText = VttCueParser.parseCueText(/* id= */ null, boxBody.trim(), Collections.emptyList());
      } else if (atomType == TYPE_STTG) {
        cueBuilder = VttCueParser.parseCueSettings(boxBody);
      }
      // Other child boxes are skipped.
    }
    // With no payl child the cue gets empty text rather than null.
    if (cueText == null) {
      cueText = "";
    }
    return cueBuilder != null
        ? cueBuilder.setText(cueText).build()
        : VttCueParser.newCueForText(cueText);
  }
}
