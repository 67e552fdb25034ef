/*
 * Returns its argument unchanged; the parameter accepts null through @CheckForNull.
 */
package unnamed;

import javax.annotation.CheckForNull;

public final class NullableHelper {

    public static <T> T asNullable(@CheckForNull T value) {
        return value;
    }
}
