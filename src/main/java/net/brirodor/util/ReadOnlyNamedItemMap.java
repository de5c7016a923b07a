package net.brirodor.util;

/**
 * Read-only view of a map of named items, keyed by their names.
 */
public interface ReadOnlyNamedItemMap<T extends NamedItem> extends ReadOnlyMapBase<String,T>
{
boolean containsName(String name);

/**
 * Looks an item up by the name it was added under.
 */
T getByName(String name);
}
