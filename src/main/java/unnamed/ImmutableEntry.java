/*
 * Holds a key and value fixed in the constructor. The getters return them and setValue always
 * throws, so callers using it as a Map.Entry cannot change it.
 */
package unnamed;

import java.io.Serializable;

/**
 * A {@link java.util.Map.Entry} whose key and value cannot be changed.
 */
public class ImmutableEntry<K, V> extends AbstractMapEntry<K, V> implements Serializable {
    private static final long serialVersionUID = 0L;
    public final K key;
    public final V value;

    public ImmutableEntry(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final K getKey() {
        return key;
    }

    @Override
    public final V getValue() {
        return value;
    }

    @Override
    public final V setValue(V newValue) {
        throw new UnsupportedOperationException();
    }
}
