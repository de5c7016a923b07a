package net.brirodor.util;

import java.util.Map;

/**
 * Concrete insertion-ordered map; its behavior comes from ShieldableLinkedHashMapBase and its
 * contract from ReadOnlyMap.
 */
public class ShieldableLinkedHashMap <K,V> extends ShieldableLinkedHashMapBase<K,V> implements ReadOnlyMap<K,V>
{
private static final long serialVersionUID = 8059719037920746431L;


// public constructors

public ShieldableLinkedHashMap()
{
// intentionally unimplemented, constructor with no parameters swaps this for default capacity
}

public ShieldableLinkedHashMap(int initialCapacity)
{
super(initialCapacity);
}

public ShieldableLinkedHashMap(Map<? extends K, ? extends V> initialEntries)
{
super(initialEntries);
}
}
