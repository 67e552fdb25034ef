/*
 * Wraps a Loader as a LazyLoadCallback whose execute passes the stored loader to the static
 * Loader.load and returns that result.
 */
package unnamed;

public final class DeferredCall implements JobScheduler2.LazyLoadCallback {

    public final Loader source;

    public static JobScheduler2.LazyLoadCallback of(Loader source) {
        return new DeferredCall(source);
    }

    public DeferredCall(Loader source) {
        this.source = source;
    }

    @Override
    public final Object execute() {
        return Loader.load(this.source);
    }

}
