/*
 * Merges two strings one character at a time, alternating first and second; first must be as long
 * as second or one longer. For example, "ace" and "bd" give "abcde".
 */
package unnamed;

public final class StringInterleaver {

   public static String interleave(String first, String second) {
      if (first.length() - second.length() < 0 || first.length() - second.length() > 1) {
         throw new IllegalArgumentException("Invalid input received");
      }
      final StringBuilder result = new StringBuilder(first.length() + second.length());
      for (int index = 0; index < first.length(); index++) {
         result.append(first.charAt(index));
         if (second.length() > index) {
            result.append(second.charAt(index));
         }
      }
      return result.toString();
   }
}
