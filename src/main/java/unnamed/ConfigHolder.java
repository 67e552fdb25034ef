/*
 * Pairs optional profile settings with an enabled flag; both fields are public and final, so the
 * getters only mirror them.
 */
package unnamed;

public final class ConfigHolder {
    public final ProfileSettings config;
    public final boolean enabled;

    /**
     * Leaves config null, so getConfig callers must handle null.
     */
    public ConfigHolder(boolean enabled) {
        this(null, enabled);
    }

    public ProfileSettings getConfig() {
        return config;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ConfigHolder(ProfileSettings config, boolean enabled) {
        this.enabled = enabled;
        this.config = config;
    }
}
