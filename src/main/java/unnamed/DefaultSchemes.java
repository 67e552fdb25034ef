/*
 * Exposes a fixed two-entry array holding KnownSchemes.primary followed by KnownSchemes.secondary.
 */
package unnamed;

import com.google.android.gms.common.util.VisibleForTesting;

@VisibleForTesting
public final class DefaultSchemes {
  public static final SchemeEntry[] schemes = new SchemeEntry[] {
      KnownSchemes.primary,
      KnownSchemes.secondary
  };
}
