/*
 * Tracks time since the last mark() using the clock's elapsed realtime, and reports whether a
 * given span has passed.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.Clock;

public final class ExpiryTimer {
  public long lastMark;
  public final Clock clock;

  public ExpiryTimer(Clock clock) {
    Preconditions.checkNotNull(clock);
    this.clock = clock;
  }

  public final void mark() {
    lastMark = this.clock.elapsedRealtime();
  }

  /**
   * A zero mark, from construction or reset(), counts as expired. Example: after a mark at 1000,
   * hasExpired(500) is false at 1499 and true at 1500.
   */
  public final boolean hasExpired(long millis) {
    if (this.lastMark == 0L) {
      return true;
    } else {
      return this.clock.elapsedRealtime() - this.lastMark >= millis;
    }
  }

  public final void reset() {
    this.lastMark = 0L;
  }
}
