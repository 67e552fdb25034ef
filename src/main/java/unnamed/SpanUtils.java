package unnamed;

import android.text.Spannable;

/**
 * Utility methods for working with {@link Spannable} instances.
 */
public final class SpanUtils {

  /**
   * Removes all spans of the same type, start and end indices and flags as {@code newSpan},
   * then sets {@code newSpan}. All other existing spans are left unaltered.
   *
   * @param spannable {@link Spannable} to which the span is being added.
   * @param newSpan The new span.
   */
  public static void replaceSpan(
      Spannable spannable, Object newSpan, int start, int end, int flags) {
    // getSpans returns every span overlapping the range, so start, end and flags are compared
    // exactly before removing.
    Object[] existingSpans = spannable.getSpans(start, end, newSpan.getClass());
    for (Object existingSpan : existingSpans) {
      if (spannable.getSpanStart(existingSpan) == start
          && spannable.getSpanEnd(existingSpan) == end
          && spannable.getSpanFlags(existingSpan) == flags) {
        spannable.removeSpan(existingSpan);
      }
    }
    // Set after removal so it is the only matching span left.
    spannable.setSpan(newSpan, start, end, flags);
  }
}
