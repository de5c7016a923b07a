package net.brirodor.util;

/**
 * Read-only view of a map with lookup by key.
 */
public interface ReadOnlyMap<K,V> extends ReadOnlyMapBase<K,V>
{
/**
 * Takes an Object key, as java.util.Map does.
 */
boolean containsKey(Object key);

V get(Object key);
}
