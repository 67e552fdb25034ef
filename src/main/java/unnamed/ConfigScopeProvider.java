package unnamed;

/**
 * The generic interface to get configuration scope of the given config.
 */
public interface ConfigScopeProvider {
    enum ConfigScope {
        NONE(0), SDK(1), GLOBAL(2), COMBINED(3);

        public final int value;

        ConfigScope(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The generic interface to get configuration scope of the given config.
     *
     * @param config The config name for which the scope is requested.
     * @return Configuration scope.
     */
    ConfigScope scopeFor(String config);
}
