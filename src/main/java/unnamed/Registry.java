package unnamed;

public class Registry {

    /** Always throws, as no instance is available. */
    public static synchronized Registry getInstance2() {
        throw new IllegalStateException("Call initialize() before getInstance()");
    }


    /**
     * APP is the only scope.
     */
    public enum Scope {
        APP
    }
}
