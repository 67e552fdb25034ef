package unnamed;

import android.content.Context;

import javax.inject.Provider;

/**
 * A {@link ProviderFactory2} that creates a {@link ContextConfig} from a {@link Context} and an integer.
 */
public final class ContextIntFactory implements ProviderFactory2<ContextConfig> {

    /**
     * Both providers are kept and queried on every get, never at construction.
     */
    public final Provider<Context> contextProvider;
    public final Provider<Integer> sizeProvider;

    public ContextIntFactory(Provider<Context> contextProvider, Provider<Integer> sizeProvider) {
        this.contextProvider = contextProvider;
        this.sizeProvider = sizeProvider;
    }

    /**
     * Create a {@link ContextIntFactory}.
     *
     * @param contextProvider A provider for the {@link Context}.
     * @param sizeProvider A provider for the integer value.
     * @return The new instance.
     */
    public static ContextIntFactory create(Provider<Context> contextProvider, Provider<Integer> sizeProvider) {
        return new ContextIntFactory(contextProvider, sizeProvider);
    }

    @Override
    public ContextConfig get() {
        // Every call builds a new ContextConfig, so callers never share an instance.
        return new ContextConfig(contextProvider.get(),sizeProvider.get());
    }
}
