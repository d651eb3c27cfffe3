package com.lanmezo.universal.internal.util;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.HashMap;

/**
 * Keeps two maps: key to value and value to key. The reverse map can hold more entries, because
 * the many-to-one add links extra values to the same key.
 */
public class Mapping<K, V> {

    private final HashMap<K, V> keyToValue = new HashMap<>();
    private final HashMap<V, K> valueToKey = new HashMap<>();

    public void add(K key, V value) {
        // Re-adding a key overwrites its forward entry but leaves the old value's reverse entry,
        // so getKey(oldValue) still returns this key.
        keyToValue.put(key, value);
        valueToKey.put(value, key);
    }

    /**
     * Add a mapping many to one
     *
     * @param key   the key
     * @param value the principal value
     * @param more  the others values that link to the key
     */
    public void add(K key, V value, @NonNull Collection<V> more) {
        keyToValue.put(key, value);
        valueToKey.put(value, key);
        // Extra values map back to the key only; getValue(key) still returns the principal value.
        for (V v : more) {
            valueToKey.put(v, key);
        }
    }

    public K getKey(V value) {
        return valueToKey.get(value);
    }
    public V getValue(K key) {
        return keyToValue.get(key);
    }

}
