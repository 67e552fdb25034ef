/*
 * Case-insensitive comparison and case conversion limited to the ASCII letters A-Z and a-z; every
 * other char, including non-ASCII letters, must match exactly or is left unchanged.
 */
package unnamed;

public final class AsciiCase {

    /**
     * s1 must be non-null even when both arguments are the same reference, because its length is
     * read before the identity check.
     */
    public static boolean equalsIgnoreCase(CharSequence s1, CharSequence s2) {
        final int length = s1.length();
        if (s1 == s2) {
            return true;
        }
        if (length != s2.length()) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            char char1 = s1.charAt(i);
            char char2 = s2.charAt(i);
            if (char1 != char2) {
                int index1 = letterIndex(char1);
                // Differing chars match only when both are letters with the same index; bounding
                // index1 below 26 is enough because index2 must equal it.
                if (index1 >= 26 || index1 != letterIndex(char2)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * ORing with a space (0x20) folds 'A'..'Z' onto 'a'..'z', and subtracting 97 ('a') gives 0..25
     * for letters; the char cast wraps negatives to large unsigned values, e.g. '0' gives
     * 48|32=48, 48-97=-49, then 65487, so every non-letter yields 26 or more.
     */
    public static int letterIndex(char c) {
        return (char) ((c | ' ') - 97);
    }

    /**
     * Returns the same String instance when no uppercase ASCII letter is found; otherwise copies
     * once and flips bit 0x20 from the first hit onward, e.g. "aB" becomes "ab".
     */
    public static String toLowerCase(String str) {
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (isUpperAsciiLetter(str.charAt(i))) {
                char[] chars = str.toCharArray();
                for (int j = i; j < length; j++) {
                    char ch = chars[j];
                    if (isUpperAsciiLetter(ch)) {
                        chars[j] = (char) (ch ^ ' ');
                    }
                }
                return String.valueOf(chars);
            }
        }
        return str;
    }

    /**
     * Mirror of toLowerCase: the same instance comes back when no lowercase ASCII letter is found,
     * and otherwise one copy is made with each lowercase letter from the first hit onward flipped
     * to uppercase.
     */
    public static String toUpperCase(String str) {
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (isLowerAsciiLetter(str.charAt(i))) {
                char[] chars = str.toCharArray();
                for (int j = i; j < length; j++) {
                    char ch = chars[j];
                    if (isLowerAsciiLetter(ch)) {
                        chars[j] = (char) (ch ^ ' ');
                    }
                }
                return String.valueOf(chars);
            }
        }
        return str;
    }

    public static boolean isUpperAsciiLetter(char ch) {
        return ch >= 'A' && ch <= 'Z';
    }

    public static boolean isLowerAsciiLetter(char ch) {
        return ch >= 'a' && ch <= 'z';
    }
}
