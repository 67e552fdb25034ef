/*
 * Holds the column positions of the start, end, style and text fields from a Format: line, plus
 * its total field count. parse splits the text after the prefix on commas and requires start, end
 * and text. Style may be absent, in which case it stays -1.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.exoplayer2.util.Assertions;

/**
 * Column positions parsed from a "Format:" line.
 */
public final class SsaFormat {

  public final int startIndex;
  public final int endIndex;
  public final int styleIndex;
  public final int textIndex;
  public final int fieldCount;

  public SsaFormat(int startIndex, int endIndex, int styleIndex, int textIndex, int fieldCount) {
    this.startIndex = startIndex;
    this.endIndex = endIndex;
    this.styleIndex = styleIndex;
    this.textIndex = textIndex;
    this.fieldCount = fieldCount;
  }

  /**
   * Returns an instance parsed from the given {@code formatLine}, or null if it cannot be parsed.
   *
   * @param formatLine A format line to parse.
   */
  public static SsaFormat parse(String formatLine) {
    // A line without the prefix fails this check and throws; it does not return null.
    Assertions.checkArgument(formatLine.startsWith("Format:"));
    // substring(7) drops the seven-character prefix; e.g. "Format: start, end, text" gives start
    // 0, end 1, text 2, style -1 and fieldCount 3.
    String[] fieldNames = TextUtils.split(formatLine.substring(7), ",");
    int startTimeIndex = -1;
    int endTimeIndex = -1;
    int styleIndex = -1;
    int textIndex = -1;
    for (int i = 0; i < fieldNames.length; i++) {
      // Each trimmed name goes through AsciiCase.toLowerCase before matching, and if a name
      // repeats, its last position wins.
      switch (AsciiCase.toLowerCase(fieldNames[i].trim())) {
        case "start":
          startTimeIndex = i;
          break;
        case "end":
          endTimeIndex = i;
          break;
        case "style":
          styleIndex = i;
          break;
        case "text":
          textIndex = i;
          break;
        default:
          break;
      }
    }
    return (startTimeIndex != -1 && endTimeIndex != -1 && textIndex != -1)
        ? new SsaFormat(startTimeIndex, endTimeIndex, styleIndex, textIndex, fieldNames.length)
        : null;
  }
}
