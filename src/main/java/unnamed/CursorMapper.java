/*
 * Shared stateless function that casts its input to a Cursor and hands it to
 * CursorUtils.mapCursor; a non-Cursor input throws ClassCastException.
 */
package unnamed;

import android.database.Cursor;

public final class CursorMapper implements CursorUtils.CursorFunction {
    public static final CursorMapper INSTANCE = new CursorMapper();

    public static CursorUtils.CursorFunction getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object input) {
        return CursorUtils.mapCursor((Cursor) input);
    }
}
