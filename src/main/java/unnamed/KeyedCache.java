/*
 * Keeps a HashMap from each key to its entry alongside the LinkedEntryMap structure, so findEntry,
 * contains and putIfAbsent look keys up in the map. putIfAbsent and remove keep that map in step
 * with the base structure.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link LinkedEntryMap} that also indexes its entries by key in a {@link HashMap}.
 */
public class KeyedCache<K, V> extends LinkedEntryMap<K, V> {
    public HashMap<K, LinkedEntryMap.Entry<K, V>> entries = new HashMap<K, LinkedEntryMap.Entry<K, V>>();

    @Override
    public LinkedEntryMap.Entry<K, V> findEntry(K key) {
        return entries.get(key);
    }

    public boolean contains(K key) {
        return entries.containsKey(key);
    }

    @Override
    public V putIfAbsent(K key, V value) {
        // An existing key returns its value without replacing it. A new key returns null, and the
        // entry built by addEntry is indexed, so a stored null value looks the same as a fresh
        // insert.
        LinkedEntryMap.Entry<K, V> entry = findEntry(key);
        if (entry != null) {
            return entry.value;
        }
        entries.put(key, addEntry(key, value));
        return null;
    }

    @Override
    public V remove(K key) {
        V value = super.remove(key);
        entries.remove(key);
        return value;
    }

    public Map.Entry<K, V> getEntry(K key) {
        if(contains(key)) {
            return entries.get(key).previous;
        }

        return null;
    }
}
