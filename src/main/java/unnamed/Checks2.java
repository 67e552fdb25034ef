package unnamed;

import java.util.Objects;

public final class Checks2 {

    /**
     * Throws an IllegalStateException naming the type if the value is not set.
     */
    public static <T> void checkSet(T value, Class<T> type) {
        if (value == null) {
            // getCanonicalName is null for local and anonymous classes, so the message then reads
            // "null must be set".
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }

    public static <T> T requireNonNull(T obj) {
        // Throws NullPointerException on null and otherwise returns obj, so it can be used inline.
        return Objects.requireNonNull(obj);
    }

    public static <T> T requireNonNull(T obj, String message) {
        return Objects.requireNonNull(obj, message);
    }

}
