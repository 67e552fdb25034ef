package unnamed;

import java.util.Set;

public abstract class ProviderBase implements InstanceContainer {

    @Override
    public <T> T getInstance(Class<T> key) {
        InstanceProvider<T> provider = getProvider(key);

        if (provider == null) {
            return null;
        } else {
            return provider.get();
        }
    }

    /**
     * Unlike getInstance, there is no null check: getSetProvider must return a provider for every
     * key passed here.
     */
    @Override
    public <T> Set<T> getSet(Class<T> key) {

        return (Set<T>) getSetProvider(key).get();
    }

}
