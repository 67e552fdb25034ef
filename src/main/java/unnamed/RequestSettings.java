package unnamed;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class RequestSettings {

    /**
     * Returns a builder whose minimum level starts at {@link Integer#MIN_VALUE}.
     */
    public static Builder builder() {
            // AutoValue's build() throws on unset non-nullable properties. Presetting the minimum
            // level means callers who never set it still get a valid instance.
            return new AutoValue_RequestSettings.Builder().setMinLevel(Integer.MIN_VALUE);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder setSource(SourceInfo source);
        public abstract Builder setStartTime(long startTime);
        public abstract Builder setEndTime(long endTime);
        public abstract Builder setNetwork(NetworkDetails network);
        public abstract Builder setMinLevel(int minDbm);
        public abstract Builder setLabel(String name);
        public abstract Builder setSamples(List<SampleEntry>  samples);
        /**
         * Throws if a required property, other than the preset minimum level, is still unset.
         */
        public abstract RequestSettings build();

        /**
         * Convenience method, same as calling {@link Builder#setMinLevel(int)}.
         */
        public Builder withMinLevel(int minDbm) {
            return setMinLevel(minDbm);
        }

        /**
         * Convenience method, same as calling {@link Builder#setLabel(String)}.
         */
        public Builder withLabel(String name) {
            return setLabel(name);
        }
    }
}
