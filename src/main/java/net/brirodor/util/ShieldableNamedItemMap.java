package net.brirodor.util;

/**
 * Insertion-ordered map that stores each item under its own name.
 */
public class ShieldableNamedItemMap<T extends NamedItem> extends ShieldableLinkedHashMapBase<String,T> implements ReadOnlyNamedItemMap<T>
{
private static final long serialVersionUID = 3482607589633654955L;


// public constructors

public ShieldableNamedItemMap()
{
// intentionally unimplemented, constructor with no parameters swaps this for default capacity
}

public ShieldableNamedItemMap(int initialCapacity)
{
super(initialCapacity);
}


// public instance methods

@Override public final boolean containsName(String name)
{
return super.containsKey(name);
}

@Override public final T getByName(String name)
{
return super.get(name);
}

/**
 * Adding a name already present replaces the earlier item, and the entry keeps its original
 * position.
 */
public final void add(T item)
{
super.put(item.getName(), item);
}
}
