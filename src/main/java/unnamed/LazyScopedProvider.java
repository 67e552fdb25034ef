package unnamed;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider wrapper that caches the instance in the first call to {@link #get()} and returns
 * that value on subsequent calls.
 */
public final class LazyScopedProvider<T> implements Provider<T> {
    /**
     * Sentinel meaning "not yet computed", so any value the delegate returns counts as set.
     */
    public static final Object UNSET = new Object();

    // written inside this instance's monitor, visibility is provided via volatile
    public volatile Object value = UNSET;
    public volatile Provider<T> delegate;

    /**
     * Wraps the given {@code provider} so that scoped behaviour is enforced.
     */
    public static <P extends Provider<T>, T> Provider<T> wrap(P provider) {
        // An already-wrapped provider is returned as is, avoiding a second cache layer.
        Preconditions.checkNotNull(provider);
        return (provider instanceof LazyScopedProvider)
                ? provider
                : new LazyScopedProvider<>(provider);
    }


    public LazyScopedProvider(Provider<T> provider) {
        this.delegate = provider;
    }

    /**
     * Keep the instance from the first time it was returned by our delegate,
     * and subsequent calls by the same delegate always return the same instance.
     */
    @Override
    public T get() {
        Object result = value;
        // double-check idiom with a local variable
        if (result == UNSET) {
            synchronized (this) { // this provider's monitor
                result = value; // check again
                if (result == UNSET) {
                    result = delegate.get();
                    value = checkNotRecursive(value, result);
                    // The delegate is dropped once the value is stored, so it is never called
                    // again.
                    delegate = null;
                }
            }
        }
        return (T) result;
    }

    /**
     * The monitor is reentrant, so a recursive get inside delegate.get() can store a value first.
     * The outer result must be that same object, or this throws.
     */
    public static Object checkNotRecursive(Object previousValue, Object value2) {
        boolean wasIndirectlyInvoked = previousValue != UNSET;
        if (wasIndirectlyInvoked && previousValue != value2) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: " + previousValue + " & " + value2 + ". "
                    + "This is likely due to a circular dependency.");
        }
        return value2;
    }
}
