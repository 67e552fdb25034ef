/*
 * Holds one event's name, network type, timestamp, duration, integer code and a string-to-string
 * parameter map, with typed readers over that map. Instances come from a builder got through
 * builder() or toBuilder(). Both seed the builder with a fresh mutable HashMap. The putInt,
 * putLong and putString helpers write into that map through the builder's getParams() before
 * build() is called.
 */
package unnamed;

import com.google.auto.value.AutoValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for storing all event information, for use by handlers.
 */
@AutoValue
public abstract class EventPayload {

    /**
     * Starts with an empty mutable map so the put helpers have somewhere to write; the remaining
     * fields are filled by the caller's setters.
     */
    public static Builder builder() {

        return new ResultConfig.ResultConfigBuilder()
                .setParams(new HashMap<String, String>());
    }

    public abstract String getName();

    public abstract NetworkType getNetworkType();

    public abstract long getTimestamp();

    public abstract long getDuration();

    public abstract Integer getCode();

    public abstract Map<String, String> getParams();

    /**
     * A missing key gives an empty string rather than null.
     */
    public final String getString(String key) {
        String value = getParams().get(key);
        return value == null ? "" : value;
    }

    /**
     * A missing key gives 0. A stored value that is not a decimal int, e.g. "abc" or "3000000000",
     * makes Integer.valueOf throw NumberFormatException.
     */
    public final int getInt(String key) {
        String value = getParams().get(key);
        return value == null ? 0 : Integer.valueOf(value);
    }

    public final long getLong(String key) {
        String value = getParams().get(key);
        return value == null ? 0L : Long.valueOf(value);
    }

    /**
     * Read-only view over the live parameter map; writes through it throw
     * UnsupportedOperationException.
     */
    public final Map<String, String> asMap() {
        return Collections.unmodifiableMap(getParams());
    }

    /**
     * Copies the parameters into a new HashMap, so puts on the returned builder leave this
     * payload's map unchanged.
     */
    public Builder toBuilder() {
        return new ResultConfig.ResultConfigBuilder()
                .setName(this.getName())
                .setCode(this.getCode())
                .setNetworkType(this.getNetworkType())
                .setTimestamp(this.getTimestamp())
                .setDuration(this.getDuration())
                .setParams(new HashMap<>(this.getParams()));
    }

    /**
     * Fluent API for constructing a {@link EventPayload}.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        public abstract EventPayload build();

        public abstract Builder setName(String name);

        public abstract Builder setNetworkType(NetworkType networkType);

        public abstract Builder setTimestamp(long timestamp);

        public abstract Builder setDuration(long duration);

        public abstract Builder setCode(Integer code);

        public abstract Builder setParams(Map<String, String> params);

        public abstract Map<String, String> getParams();

        /**
         * Values are stored as decimal strings, e.g. putInt("code", 42) stores "42", which getInt
         * later parses back.
         */
        public final Builder putInt(String key, int value) {
            getParams().put(key, String.valueOf(value));
            return this;
        }

        public final Builder putLong(String key, long value) {
            getParams().put(key, String.valueOf(value));
            return this;
        }

        public final Builder putString(String key, String value) {
            getParams().put(key, value);
            return this;
        }
    }

}
