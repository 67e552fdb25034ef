package unnamed;

import java.util.Arrays;
import java.util.Map;

/**
 * <p>Decodes Codabar barcodes.</p>
 */
public final class CodabarReader extends OneDReader {

  /**
   * ALPHABET and CHARACTER_ENCODINGS share indices, and decodeDigit returns an index into both.
   */
  public static final char[] ALPHABET = "0123456789-$:/.+ABCD".toCharArray();

  /**
   * These represent the encodings of characters, as patterns of wide and narrow bars. The 7 least-significant
   * bits of each int correspond to the pattern of wide and narrow, with 1s representing "wide" and 0s
   * representing "narrow".
   */
  public static final int[] CHARACTER_ENCODINGS = {
    0x003, 0x006, 0x009, 0x060, 0x012, 0x042, 0x021, 0x024, 0x030, 0x048, // 0-9
    0x00c, 0x018, 0x045, 0x051, 0x054, 0x015, 0x01A, 0x029, 0x00B, 0x00E, // -$:/.+ABCD
  };

  public static final char[] STARTEND_CHARS = {'A', 'B', 'C', 'D'};
  /**
   * Buffers are reused by every decodeRow call, so one reader must not decode two rows at once.
   */
  public final StringBuilder result = new StringBuilder(20);
  /**
   * Lengths of alternating runs. A character spans 7 counters plus one gap counter.
   */
  public int[] counters = new int[80];
  public int counterLength = 0;

  public static boolean arrayContains(char[] array, char key) {
    if (array != null) {
      for (char c : array) {
        if (c == key) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public Result2 decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints) throws NotFoundException {
    Arrays.fill(counters, 0);
    setCounters(row);
    int startOffset = findStartPattern();
    int nextStart = startOffset;

    // Until translation, result holds table indices as chars, not letters.
    result.setLength(0);
    do {
      int charOffset = decodeDigit(nextStart);
      if (charOffset == -1) {
        throw NotFoundException.a();
      }
      // The length check below keeps the start character itself from ending the loop.
      result.append((char) charOffset);
      // Skips the character's 7 counters and the gap after it.
      nextStart += 8;
      // Stop as soon as we see the end character.
      if (result.length() > 1 && arrayContains(STARTEND_CHARS, ALPHABET[charOffset])) {
        break;
      }
    } while (nextStart < counterLength); // no fixed end pattern so keep on reading while data is available

    // Look for whitespace after pattern:
    int trailingWhitespace = counters[nextStart - 1];
    // The gap is the counter just before nextStart, and the 7 before that form the last character.
    // Example: a last character summing to 20 needs a gap of at least 10, unless the row ends
    // there.
    int lastPatternSize = 0;
    for (int i = -8; i < -1; i++) {
      lastPatternSize += counters[nextStart + i];
    }

    // We need to see whitespace equal to 50% of the last pattern size,
    // otherwise this is probably a false positive. The exception is if we are
    // at the end of the row. (I.e. the barcode barely fits.)
    if (nextStart < counterLength && trailingWhitespace < lastPatternSize / 2) {
      throw NotFoundException.a();
    }

    // Reads result while it still holds table indices, so it must run before translation.
    validatePattern(startOffset);

    // Translate character table offsets to actual characters.
    for (int i = 0; i < result.length(); i++) {
      result.setCharAt(i, ALPHABET[result.charAt(i)]);
    }
    // Ensure a valid start and end character
    char startchar = result.charAt(0);
    if (!arrayContains(STARTEND_CHARS, startchar)) {
      throw NotFoundException.a();
    }
    char endchar = result.charAt(result.length() - 1);
    if (!arrayContains(STARTEND_CHARS, endchar)) {
      throw NotFoundException.a();
    }

    // remove stop/start characters character and check if a long enough string is contained
    if (result.length() <= 3) {
      // Almost surely a false positive ( start + stop + at least 1 character)
      throw NotFoundException.a();
    }

    // The length check above requires four characters, so at least two remain after the delimiters
    // are stripped.
    if (hints == null || !hints.containsKey(DecodeHintType.RETURN_CODABAR_START_END)) {
      result.deleteCharAt(result.length() - 1);
      result.deleteCharAt(0);
    }

    // Cue x values are pixel sums: left runs up to the start character, right through the last
    // character, excluding the trailing gap.
    int runningCount = 0;
    for (int i = 0; i < startOffset; i++) {
      runningCount += counters[i];
    }
    float left = runningCount;
    for (int i = startOffset; i < nextStart - 1; i++) {
      runningCount += counters[i];
    }
    float right = runningCount;

    String resultString = result.toString();
    return new Result2(
        resultString,
        null, // no natural byte representation for these barcodes
        new Cue[]{
            new Cue(left, rowNumber),
            new Cue(right, rowNumber),
        },
        BarcodeFormat.CODABAR);
  }

  /**
   * Doubles the array once it is full, so the next write always has room.
   */
  public final void addCount(int count) {
    counters[counterLength] = count;
    counterLength++;
    if (counterLength >= counters.length) {
      int[] temp = new int[counterLength << 1];
      System.arraycopy(counters, 0, temp, 0, counterLength);
      counters = temp;
    }
  }

  /**
   * Only odd offsets are tried. Offset 1 is accepted whatever precedes it. Elsewhere, the
   * preceding space must be at least half the 7-counter width, rounded down.
   */
  public final int findStartPattern() throws NotFoundException {
    for (int i = 1; i < counterLength; i += 2) {
      int charOffset = decodeDigit(i);
      if (charOffset != -1) {
        // Look for whitespace before start pattern, >= 50% of width of start pattern
        if (arrayContains(STARTEND_CHARS, ALPHABET[charOffset])) {
          int patternSize = 0;
          for (int j = i; j < i + 7; j++) {
            patternSize += counters[j];
          }
          if (i == 1 || counters[i - 1] >= patternSize / 2) {
            return i;
          }
        }
      }
    }
    throw NotFoundException.a();
  }

  public final void setCounters(BitArray row) throws NotFoundException {
    counterLength = 0;
    // Start from the first white bit.
    int i = row.f(0);
    int end = row.g();
    if (i >= end) {
      throw NotFoundException.a();
    }
    // Counting starts as white, so counter 0 is the space before the first bar and the odd
    // counters are bars.
    boolean isWhite = true;
    int count = 0;
    while (i < end) {
      if (row.c(i) ^ isWhite) { // that is, exactly one is true
        count++;
      } else {
        addCount(count);
        count = 1;
        isWhite = !isWhite;
      }
      i++;
    }
    addCount(count);
  }

  /**
   * Even and odd counters are judged separately, each against the midpoint of its own min and max.
   * A counter above its cutoff becomes a 1, with the first counter in bit 6. Example:
   * 3,1,1,1,1,1,1 gives cutoffs 2 and 1 and pattern 1000000 in binary.
   */
  public final int decodeDigit(int counterStart) {
    int maxDigitInfoLength = 7;

    // Also requires the gap counter after the 7 to exist.
    if (counterStart + maxDigitInfoLength >= counterLength) {
      return -1;
    }
    int[] counters = this.counters;

    int evenMinValue = Integer.MAX_VALUE;
    int evenMaxValue = 0;
    for (int i = counterStart; i < counterStart + maxDigitInfoLength; i += 2) {
      if (counters[i] < evenMinValue) {
        evenMinValue = counters[i];
      }
      if (counters[i] > evenMaxValue) {
        evenMaxValue = counters[i];
      }
    }
    // When all widths are equal, the cutoff equals them, so none counts as wide.
    int evenCutoff = (evenMinValue + evenMaxValue) / 2;

    int oddMinValue = Integer.MAX_VALUE;
    int oddMaxValue = 0;
    for (int i = counterStart + 1; i < counterStart + maxDigitInfoLength; i += 2) {
      if (counters[i] < oddMinValue) {
        oddMinValue = counters[i];
      }
      if (counters[i] > oddMaxValue) {
        oddMaxValue = counters[i];
      }
    }
    int oddCutoff = (oddMinValue + oddMaxValue) / 2;

    int bitmask = 1 << maxDigitInfoLength - 1;
    int pattern = 0;
    for (int i = 0; i < maxDigitInfoLength; i++) {
      int cutoff = (i & 1) == 0 ? evenCutoff : oddCutoff;
      if (counters[counterStart + i] > cutoff) {
        pattern |= bitmask;
      }
      bitmask >>= 1;
    }

    for (int c = 0; c < CHARACTER_ENCODINGS.length; c++) {
      if (CHARACTER_ENCODINGS[c] == pattern) {
        return c;
      }
    }

    // -1 means the pattern matches no entry.
    return -1;
  }

  public final void validatePattern(int start) throws NotFoundException {
    // First, sum up the total size of our four categories of stripe sizes;
    int[] sizes = {0, 0, 0, 0};
    int[] counts = {0, 0, 0, 0};
    // The loop breaks right after index end and never steps past the final character.
    int end = result.length() - 1;

    // We break out of this loop in the middle, in order to handle
    // inter-character spaces properly.
    int pos = start;
    for (int i = 0; /* no exit condition */; i++) {
      int pattern = CHARACTER_ENCODINGS[result.charAt(i)];
      // Bits are consumed lowest first while j runs from 6 down to 0, mirroring decodeDigit's
      // highest-first build.
      for (int j = 6; j >= 0; j--) {
        // Even j = bars, while odd j = spaces. Categories 2 and 3 are the wide stripes.
        int category = (j & 1) + (pattern & 1) * 2;
        sizes[category] += counters[pos + j];
        counts[category]++;
        pattern >>= 1;
      }
      if (i >= end) {
        break;
      }
      // Move on to the next character, skipping the inter-character gap
      pos += 8;
    }

    // Calculate our allowable size thresholds.
    float[] maxes = new float[4];
    float[] mins = new float[4];

    // Define the threshold of acceptability to be the midpoint between the
    // average small stripe and the average large stripe. No stripe lengths
    // should be on the "wrong" side of that line.
    for (int i = 0; i < 2; i++) {
      mins[i] = 0.0f; // Accept arbitrarily small narrow stripes
      // Example: a narrow average of 2 and a wide average of 6 put both the narrow max and the
      // wide min at 4. The wide max is twice the wide average plus 1.5 divided by the wide count.
      mins[i + 2] = ((float) sizes[i] / counts[i] + (float) sizes[i + 2] / counts[i + 2]) / 2.0f;
      maxes[i] = mins[i + 2];
      // Accept fairly large wide stripes.
      maxes[i + 2] = (sizes[i + 2] * 2.0f + 1.5f) / counts[i + 2];
    }

    // Now verify that all of the stripes are within the thresholds.
    pos = start;
    for (int i = 0; /* no exit condition */; i++) {
      int pattern = CHARACTER_ENCODINGS[result.charAt(i)];
      for (int j = 6; j >= 0; j--) {
        // Even j = bars, while odd j = spaces.
        int category = (j & 1) + (pattern & 1) * 2;
        float size = counters[pos + j];
        // Any stripe outside its category's range rejects the row.
        if (size < mins[category] || size > maxes[category]) {
          throw NotFoundException.a();
        }
        pattern >>= 1;
      }
      if (i >= end) {
        break;
      }
      // Move on to the next character, skipping the inter-character gap
      pos += 8;
    }
  }

}
