/*
 * Decodes a bit stream into text using three modes held by a ParseCursor together with the current
 * bit position. decode calls decodeSegment repeatedly; each call clears the shared result buffer,
 * seeks the cursor and runs decodeMode. decodeMode then dispatches to decodeNumeric,
 * decodeAlphanumeric or decodeByte until a step reports done or stops advancing. Each mode reads
 * symbols with a read method guarded by its matching canRead check, and changes mode when it meets
 * one of the zero-bit patterns tested by the terminator methods. A digit left over at the end of
 * one segment is passed as prefix text into the next.
 */
package unnamed;

public final class SegmentDecoder {

   /**
    * The cursor and result are reset by every decodeSegment, so one instance must not decode two
    * segments at once.
    */
   public final ParseCursor cursor = new ParseCursor();
   public final BitArray bits;
   public final StringBuilder result = new StringBuilder();

   public SegmentDecoder(BitArray bits) {
      this.bits = bits;
   }

   /**
    * Reads most significant bit first, since subtraction binds tighter than the shift. For
    * example, bits 1,0,1 with length 3 give 4|1 = 5.
    */
   public static int extractBits(BitArray bits, int position, int length) {
      int bitValue = 0;
      for (int i = 0; i < length; i++) {
         if (bits.get(position + i)) {
            bitValue |= 1 << length - i - 1;
         }
      }
      return bitValue;
   }

   public String decode(StringBuilder resultsToAppend, int position) throws DecodeException, FormatException {
      SegmentResult tempResult = null;
      do {
         // Carries the previous segment's leftover value into the next segment as its starting
         // text.
         tempResult = decodeSegment(position, tempResult == null || !tempResult.hasValue() ? null : String.valueOf(tempResult.value()));
         // When CharMapper.map returns null, nothing is appended for this segment.
         final String s = CharMapper.map(tempResult.text());
         if (s != null) {
            resultsToAppend.append(s);
         }
         // Ends the loop when a segment consumed no bits, which is how decoding stops at the end
         // of the data.
         if (position == tempResult.position()) {
            break;
         }
         position = tempResult.position();
      } while (true);

      return resultsToAppend.toString();
   }

   /**
    * Tries a 5-bit code first, then a 6-bit code, matching the ranges that canReadAlphanumeric
    * admits.
    */
   public final CharResult readAlphanumeric(int position) {
      int bits = readBits(position, 5);
      if (bits == 15) {
         return new CharResult(position + 5, '$');
      }

      // 5 maps to '0' and 14 maps to '9'.
      if (bits >= 5 && bits < 15) {
         return new CharResult(position + 5, (char) ('0' + bits - 5));
      }

      bits = readBits(position, 6);
      // 32+33 gives 'A' and 57+33 gives 'Z'.
      if (bits >= 32 && bits < 58) {
         return new CharResult(position + 6, (char) (bits + 33));
      }

      char c;
      switch (bits) {
      case 58:
         c = '*';
         break;
      case 59:
         c = ',';
         break;
      case 60:
         c = '-';
         break;
      case 61:
         c = '.';
         break;
      case 62:
         c = '/';
         break;
      default:
         // canReadAlphanumeric accepts only codes that one of the branches above maps, so
         // decodeAlphanumeric never reaches this case.
         throw new IllegalStateException("Decoding invalid alphanumeric value: " + bits);
      }
      return new CharResult(position + 6, c);
   }

   /**
    * Returns the cursor's end position and the text decoded so far, plus a leftover value when the
    * mode step produced one.
    */
   public SegmentResult decodeSegment(int position, String prependingValue) throws FormatException {
      result.setLength(0);
      if (prependingValue != null) {
         result.append(prependingValue);
      }

      cursor.seek(position);
      SegmentResult segment = decodeMode();
      if (segment != null && segment.hasValue()) {
         return new SegmentResult(cursor.position(), result.toString(), segment.value());
      }
      return new SegmentResult(cursor.position(), result.toString());
   }

   /**
    * Reads a 5-bit digit or '$', then a 7-bit letter, then an 8-bit punctuation code, in the same
    * order canReadByte checks them.
    */
   public final CharResult readExtendedChar(int position) throws FormatException {

      int bytes = readBits(position, 5);
      if (bytes == 15) {
         return new CharResult(position + 5, '$');
      }
      if (bytes >= 5 && bytes < 15) {
         return new CharResult(position + 5, (char) ('0' + bytes - 5));
      }

      bytes = readBits(position, 7);
      // 64 gives 'A' and 89 gives 'Z'; in the next range, 90+7 gives 'a' and 115+7 gives 'z'.
      if (bytes >= 64 && bytes < 90) {
         return new CharResult(position + 7, (char) (bytes + 1));
      }
      if (bytes >= 90 && bytes < 116) {
         return new CharResult(position + 7, (char) (bytes + 7));
      }

      bytes = readBits(position, 8);
      char parsedChar;
      switch (bytes) {
      case 232:
         parsedChar = '!';
         break;
      case 233:
         parsedChar = '"';
         break;
      case 234:
         parsedChar = '%';
         break;
      case 235:
         parsedChar = '&';
         break;
      case 236:
         parsedChar = '\'';
         break;
      case 237:
         parsedChar = '(';
         break;
      case 238:
         parsedChar = ')';
         break;
      case 239:
         parsedChar = '*';
         break;
      case 240:
         parsedChar = '+';
         break;
      case 241:
         parsedChar = ',';
         break;
      case 242:
         parsedChar = '-';
         break;
      case 243:
         parsedChar = '.';
         break;
      case 244:
         parsedChar = '/';
         break;
      case 245:
         parsedChar = ':';
         break;
      case 246:
         parsedChar = ';';
         break;
      case 247:
         parsedChar = '<';
         break;
      case 248:
         parsedChar = '=';
         break;
      case 249:
         parsedChar = '>';
         break;
      case 250:
         parsedChar = '?';
         break;
      case 251:
         parsedChar = '_';
         break;
      case 252:
         parsedChar = ' ';
         break;
      default:
         throw FormatException.getFormatInstance();
      }
      return new CharResult(position + 8, parsedChar);
   }

   /**
    * Packs two digits, each in the range 0 to 10, into one 7-bit group. A field of 10 is not a
    * decimal digit, and NumericResult interprets it.
    */
   public final NumericResult readNumericGroup(int position) throws FormatException {
      // Fewer than 7 bits remain, so a short 4-bit group is read and the position jumps to the end
      // of the data.
      if (position + 7 > bits.getSize()) {
         int numeric = readBits(position, 4);
         if (numeric == 0) {
            return new NumericResult(bits.getSize(), 10, 10);
         }
         return new NumericResult(bits.getSize(), numeric - 1, 10);
      }
      int bitValue = readBits(position, 7);
      // For example, 20 gives (20-8)/11 = 1 and (20-8)%11 = 1, so the digits are "11"; 8 gives
      // "00".
      int firstDigit = (bitValue - 8) / 11;
      int secondDigit = (bitValue - 8) % 11;
      return new NumericResult(position + 7, firstDigit, secondDigit);
   }

   public int readBits(int position, int length) {
      return extractBits(bits, position, length);
   }

   /**
    * True only when three bits remain and all three are zero.
    */
   public final boolean isTerminator(int position) {
      if (position + 3 > bits.getSize()) {
         return false;
      }
      for (int i = position; i < position + 3; i++) {
         if (bits.get(i)) {
            return false;
         }
      }
      return true;
   }

   /**
    * Matches the pattern 00100, but only for the bits that exist. Near the end, two remaining bits
    * "00" are enough to return true.
    */
   public final boolean isFiveBitTerminator(int position) {
      if (position + 1 > bits.getSize()) {
         return false;
      }
      for (int i = 0; i < 5 && i + position < bits.getSize(); i++) {
         if (i == 2) {
            if (!bits.get(position + 2)) {
               return false;
            }
         } else if (bits.get(position + i)) {
            return false;
         }
      }
      return true;
   }

   /**
    * Matches four zero bits, truncated at the end the same way as the five-bit check.
    */
   public final boolean isFourBitTerminator(int position) {
      if (position + 1 > bits.getSize()) {
         return false;
      }
      for (int i = 0; i < 4 && i + position < bits.getSize(); i++) {
         if (bits.get(position + i)) {
            return false;
         }
      }
      return true;
   }

   public final boolean canReadAlphanumeric(int position) {
      if (position + 5 > bits.getSize()) {
         return false;
      }

      int value = readBits(position, 5);
      if (value >= 5 && value < 16) {
         return true;
      }

      if (position + 6 > bits.getSize()) {
         return false;
      }

      value = readBits(position, 6);
      // Rejects 63 and any code starting with 0000x whose 5-bit value is below 5.
      return value >= 16 && value < 63;
   }

   public final boolean canReadByte(int position) {
      if (position + 5 > bits.getSize()) {
         return false;
      }

      int value = readBits(position, 5);
      if (value >= 5 && value < 16) {
         return true;
      }

      if (position + 7 > bits.getSize()) {
         return false;
      }

      value = readBits(position, 7);
      if (value >= 64 && value < 116) {
         return true;
      }

      if (position + 8 > bits.getSize()) {
         return false;
      }

      value = readBits(position, 8);
      return value >= 232 && value < 253;
   }

   /**
    * Near the end, a 4-bit group is enough. Otherwise a group is readable only if its first four
    * bits are not all zero, because 0000 is the latch that decodeNumeric handles.
    */
   public final boolean canReadNumeric(int position) {
      if (position + 7 > bits.getSize()) {
         return position + 4 <= bits.getSize();
      }
      for (int i = position; i < position + 3; i++) {
         if (bits.get(i)) {
            return true;
         }
      }
      return bits.get(position + 3);
   }

   public final StepResult decodeAlphanumeric() {
      while (canReadAlphanumeric(cursor.position())) {
         CharResult charResult = readAlphanumeric(cursor.position());
         cursor.seek(charResult.position());
         // A result that reports isTerminal closes the segment with the text decoded so far.
         if (charResult.isTerminal()) {
            SegmentResult segmentResult = new SegmentResult(cursor.position(), result.toString());
            return new StepResult(segmentResult, true);
         } else {
            result.append(charResult.character());
         }
      }
      // Once no symbol can be read, 000 keeps alphanumeric mode and 00100 moves to byte mode. If
      // neither pattern matches, the cursor stays put.
      if (isTerminator(cursor.position())) {
         cursor.advance(3);
         cursor.switchToAlphanumeric();
      } else if (isFiveBitTerminator(cursor.position())) {
         // When five or fewer bits remain, the cursor jumps straight to the end rather than
         // advancing past it.
         if (cursor.position() + 5 < bits.getSize()) {
            cursor.advance(5);
         } else {
            cursor.seek(bits.getSize());
         }
         cursor.switchToByte();
      }
      return new StepResult(false);
   }

   public final SegmentResult decodeMode() throws FormatException {
      boolean isDone;
      StepResult stepResult;
      do {
         int oldPosition = cursor.position();
         if (cursor.isAlphanumeric()) {
            stepResult = decodeAlphanumeric();
            isDone = stepResult.isDone();
         } else if (cursor.isByte()) {
            stepResult = decodeByte();
            isDone = stepResult.isDone();
         } else {
            stepResult = decodeNumeric();
            isDone = stepResult.isDone();
         }
         // A step that neither finished nor moved the cursor would repeat forever, so the loop
         // stops and returns that step's segment, which decodeSegment allows to be null.
         boolean parsingInitiated = oldPosition != cursor.position();
         if (!parsingInitiated && !isDone) {
            break;
         }
      } while (!isDone);
      return stepResult.segment();
   }

   public final StepResult decodeByte() throws FormatException {
      while (canReadByte(cursor.position())) {
         CharResult charResult = readExtendedChar(cursor.position());
         cursor.seek(charResult.position());
         if (charResult.isTerminal()) {
            SegmentResult segmentResult = new SegmentResult(cursor.position(), result.toString());
            return new StepResult(segmentResult, true);
         } else {
            result.append(charResult.character());
         }
      }
      // Byte mode leaves on 000 to alphanumeric and on 00100 to numeric.
      if (isTerminator(cursor.position())) {
         cursor.advance(3);
         cursor.switchToAlphanumeric();
      } else if (isFiveBitTerminator(cursor.position())) {
         if (cursor.position() + 5 < bits.getSize()) {
            cursor.advance(5);
         } else {
            cursor.seek(bits.getSize());
         }
         cursor.switchToNumeric();
      }
      return new StepResult(false);
   }

   public final StepResult decodeNumeric() throws FormatException {
      while (canReadNumeric(cursor.position())) {
         NumericResult numericResult = readNumericGroup(cursor.position());
         cursor.seek(numericResult.position());
         if (numericResult.isTerminal()) {
            SegmentResult segmentResult;
            // A terminal group that holds two digits passes its second digit out as the segment's
            // leftover value instead of appending it.
            if (!numericResult.isSingleDigit()) {
               segmentResult = new SegmentResult(cursor.position(), result.toString(), numericResult.secondDigit());
            } else {
               segmentResult = new SegmentResult(cursor.position(), result.toString());
            }
            return new StepResult(segmentResult, true);
         } else {
            result.append(numericResult.firstDigit());
            if (!numericResult.isSingleDigit()) {
               result.append(numericResult.secondDigit());
            } else {
               SegmentResult segmentResult = new SegmentResult(cursor.position(), result.toString());
               return new StepResult(segmentResult, true);
            }
         }
      }
      // Four zero bits keep numeric mode and skip the latch. Otherwise the step reports no
      // progress, and decodeMode stops.
      if (isFourBitTerminator(cursor.position())) {
         cursor.switchToNumeric();
         cursor.advance(4);
      }
      return new StepResult(false);
   }

}
