/*
 * Stand-in for the maker's utilities library (com.belnoro.utils), which no registry serves: only
 * the members this project calls.
 */
package com.belnoro.utils.pool;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe keyed pool whose elements live getExpirationTime() milliseconds from their creation
 * time. An element that has expired or is dirty is dropped when it is next read.
 */
public abstract class BasePool<K, V> {
    private final Map<K, PooledElement<V>> pool = new ConcurrentHashMap<>();

    private record PooledElement<V>(V element, LocalDateTime creationTime) {
    }

    public abstract long getExpirationTime();

    public abstract boolean isDirty(V element);

    public void addElement(V element, K key) {
        addElement(element, key, LocalDateTime.now());
    }

    public void addElement(V element, K key, LocalDateTime creationTime) {
        pool.put(key, new PooledElement<>(element, creationTime));
    }

    public V getElement(K key) {
        final PooledElement<V> pooled = pool.get(key);
        if (pooled == null) {
            return null;
        }
        if (Duration.between(pooled.creationTime(), LocalDateTime.now()).toMillis() > getExpirationTime()
                || isDirty(pooled.element())) {
            pool.remove(key, pooled);
            return null;
        }
        return pooled.element();
    }

    /**
     * The key of a live pooled element equal to the one given, else null.
     */
    public K getKey(V element) {
        for (final K key : pool.keySet()) {
            if (Objects.equals(element, getElement(key))) {
                return key;
            }
        }
        return null;
    }

    public void removeElement(K key) {
        pool.remove(key);
    }

    public Collection<V> getAllPooledElements() {
        return pool.keySet().stream().map(this::getElement).filter(Objects::nonNull).toList();
    }
}
