/*
 * A BaseItem whose label is checked non-empty by Preconditions.checkNotEmpty at construction.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

public final class NonEmptyKey extends BaseItem {
    public NonEmptyKey(String label) {
        this.label = Preconditions.checkNotEmpty(label);
    }
}
