package unnamed;

/**
 * Stand-in for Firebase's remote-config settings (see RemoteConfig): developer mode and the
 * minimum interval between fetches.
 */
public class ConfigSettings {

    public final boolean developerModeEnabled;
    public final long minimumFetchIntervalInSeconds;

    public ConfigSettings(Builder builder) {
        developerModeEnabled = builder.developerModeEnabled;
        minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        public boolean developerModeEnabled;
        public long minimumFetchIntervalInSeconds = 43200L;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            developerModeEnabled = enabled;
            return this;
        }

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public ConfigSettings build() {
            return new ConfigSettings(this);
        }
    }
}
