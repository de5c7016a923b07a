package net.brirodor.util;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/** A HashMap that also keeps its keys and values in insertion order. */
public class OrderedHashMap<K,V> extends AbstractMap<K,V> implements Duplicatable<OrderedHashMap<K,V>>, Serializable {

	// serial.  DO NOT CHANGE WITHOUT PROPER VERSION MANAGEMENT.
	private static final long serialVersionUID = -4735750122558126306L;

	// instance members
	private HashMap<K,V> mMap;
	private LinkedList<K> mKeyList;
	private LinkedList<V> mValueList;

	/** Create an initially empty defaulted OrderedHashMap. */
	public OrderedHashMap() {
		this.initialize();
	}

	/** Creates a new, empty map with the specified initial capacity and default
	 *  load factor, which is <tt>0.75</tt>.
	 * @param initialCapacity
	 *   the initial capacity of the hash table.
	 * @throws IllegalArgumentException 
	 *   if the initial capacity is negative
	 */
	public OrderedHashMap(int initialCapacity) {
		this.initializeWithCapacity( initialCapacity );
	}

	/** Constructs an empty map with the specified initial capacity and load factor. 
	 * @param initialCapacity 
	 *   the initial capacity
	 * @param loadFactor
	 *   the load factor
	 * @throws IllegalArgumentException
	 *   if the initial capacity is negative or the load factor is nonpositive
	 */
	public OrderedHashMap(int initialCapacity, float loadFactor) {
		this.initializeWithCapacityAndLoadFactor( initialCapacity, loadFactor );
	}

	/** Copy constructor. */
	public OrderedHashMap(Map<K,V> m) {
		this.initializeWithCapacity( m.size() );
		this.putAll( m );
	}
	
	/**
	 * Copy constructor.
	 * 
	 * @param m
	 *            the map to clone
	 */
	public OrderedHashMap(OrderedHashMap<K, V> m) {
		this.initializeWithCapacity(m.size());
		for (K key : m.mKeyList) {
			this.put(
					DuplicateTool.duplicateAny(key), 
					DuplicateTool.duplicateAny(m.mMap.get(key)));
		}
	}

	/** Duplicate this map and all members using the appropriate Duplicatable duplicate methods. */
	public OrderedHashMap<K, V> duplicate() {
		return DuplicateTool.checkDuplicated(this, new OrderedHashMap<>(this));
	}

	// implement the Map interface

	/**
	 * Returns the number of key-value mappings in this map. If the map
	 * contains more than <tt>Integer.MAX_VALUE</tt> elements, returns
	 * <tt>Integer.MAX_VALUE</tt>.
	 * 
	 * @return the number of key-value mappings in this map
	 */
	public final int size() {
		return this.mMap.size();
	}

	/**
	 * Returns <tt>true</tt> if this map contains no key-value mappings.
	 * 
	 * @return <tt>true</tt> if this map contains no key-value mappings
	 */
	public final boolean isEmpty() {
		return this.mMap.isEmpty();
	}

	/**
	 * Returns the value at the given position in insertion order.
	 * 
	 * @throws IndexOutOfBoundsException
	 *            if the index is out of range
	 */
	public final V get(int index) 
		throws IndexOutOfBoundsException {
		return this.mValueList.get(index);
	}

	/**
	 * Returns the value to which the specified key is mapped, or <tt>null</tt>
	 * if this map contains no mapping for the key.
	 * 
	 * <p>
	 * More formally, if this map contains a mapping from a key <tt>k</tt> to a
	 * value <tt>v</tt> such that
	 * <tt>(key==null ? k==null : key.equals(k))</tt>, then this method returns
	 * <tt>v</tt>; otherwise it returns <tt>null</tt>. (There can be at most one
	 * such mapping.)
	 * 
	 * <p>
	 * A return value of <tt>null</tt> does not <i>necessarily</i> indicate that
	 * the map contains no mapping for the key; it's also possible that the map
	 * explicitly maps the key to <tt>null</tt>. The
	 * {@link #containsKey(Object)} operation may be used to distinguish these
	 * two cases.
	 * 
	 * @see #put(Object, Object)
	 */
	public final V get(Object key) {
		return this.mMap.get(key);
	}
	
	public final K getKey(int index) 
		throws IndexOutOfBoundsException {
		return this.mKeyList.get(index);
	}

	/**
	 * Associates the specified value with the specified key in this map If the
	 * map previously contained a mapping for the key, the old value is
	 * replaced.
	 * 
	 * @param key
	 *            key with which the specified value is to be associated
	 * @param value
	 *            value to be associated with the specified key
	 * @return previous value associated with specified key, or <tt>null</tt> if
	 *         there was no mapping for key. A <tt>null</tt> return can also
	 *         indicate that the HashMap previously associated <tt>null</tt>
	 *         with the specified key.
	 */
	public final V put(K key, V value) {
		if (this.mMap.containsKey(key)) {
			int i=0;
			for (K k : this.mKeyList) {
				if (k == null ? key == null : k.equals(key)) {
					this.mValueList.set(i, value);
					break;
				}
				i++;
			}
		} else {
			this.mKeyList.add(key);
			this.mValueList.add(value);
		}
		return this.mMap.put(key, value);
	}

	/**
	 * Copies all of the mappings from the specified map to this map. These
	 * mappings will replace the current mappings for any of the keys contained
	 * in the specified map.
	 * 
	 * @param t
	 *            mappings to be stored in this map
	 * @throws NullPointerException
	 */
	public final void putAll(Map<? extends K,? extends V> t) {
		for (Map.Entry<? extends K,? extends V> entry : t.entrySet()) {
			this.put((K) entry.getKey(), (V) entry.getValue());
		}
	}
	
	public final void move(int index, boolean up) 
		throws IndexOutOfBoundsException {
		int moveTo = up ? index + 1 : index - 1;
		if (moveTo >= 0 && moveTo < this.mMap.size()) {
			this.mKeyList.add(moveTo, this.mKeyList.remove(index));
			this.mValueList.add(moveTo, this.mValueList.remove(index));
			for (K key : this.mKeyList) {
				this.mMap.put(key, this.mMap.remove(key));
			}
		}
	}

	/**
	 * Removes the mapping at the given position from this map.
	 * 
	 * @param index
	 *            position of the mapping to be removed from the map.
	 * @return the value that was associated with the key at that position.
	 */
	public final V remove(int index) 
		throws IndexOutOfBoundsException {
		K key = this.mKeyList.get(index);
		this.mKeyList.remove(index);
		this.mValueList.remove(index);
		return this.mMap.remove(key);
	}

	/**
	 * Removes the mapping for this key from this map if present.
	 * 
	 * @param key
	 *            key whose mapping is to be removed from the map.
	 * @return previous value associated with specified key, or <tt>null</tt> if
	 *         there was no mapping for key. A <tt>null</tt> return can also
	 *         indicate that the map previously associated <tt>null</tt> with
	 *         the specified key.
	 */
	@SuppressWarnings("unchecked")
	public final V remove(Object key) {
		V result = null;
		if (this.mMap.containsKey(key)) {
			
			Iterator<K> itr_key = this.mKeyList.iterator();
			Iterator<V> itr_val = this.mValueList.iterator();
			while (itr_key.hasNext()) {
				K k = itr_key.next();
				itr_val.next();
				if (k == null ? key == null : k.equals(key)) {
					itr_key.remove();
					itr_val.remove();
					result = this.mMap.remove(key);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Removes all mappings from this map. The map will be empty after this call
	 * returns.
	 */
	public final void clear() {
		this.initialize();
	}

	/**
	 * Returns <tt>true</tt> if this map contains a mapping for the specified
	 * key.
	 * 
	 * @param key
	 *            The key whose presence in this map is to be tested
	 * @return <tt>true</tt> if this map contains a mapping for the specified
	 *         key.
	 */
	public final boolean containsKey(Object key) {
		return this.mMap.containsKey(key);
	}

	/**
	 * Returns <tt>true</tt> if this map maps one or more keys to the specified
	 * value.
	 * 
	 * @param value
	 *            value whose presence in this map is to be tested
	 * @return <tt>true</tt> if this map maps one or more keys to the specified
	 *         value
	 */
	public final boolean containsValue(Object value) {
		return this.mMap.containsValue(value);
	}

	public final Set<Map.Entry<K, V>> entrySet() {
		return Collections.unmodifiableMap(this.mMap).entrySet();
	}

	public final Set<K> keySet() {
		return Collections.unmodifiableSet(this.mMap.keySet());
	}

	public final Collection<V> values() {
		return Collections.unmodifiableList(this.mValueList);
	}
	
	public final Iterator<K> keyIterator() {
		return Collections.unmodifiableList(this.mKeyList).iterator();
	}
	
	public final Iterator<V> valueIterator() {
		return Collections.unmodifiableList(this.mValueList).iterator();
	}

	/** Compare this map to another object for equality. */
	public final boolean equals(Object arg) {
		// trivial case #1
		if (arg == this) {
			// same object
			return true;
		}
		// trivial case #2
		else if (arg == null || this.getClass() != arg.getClass()) {
			// argument null or wrong type
			return false;
		}
		else {
			// delegate to concrete type for members equality
			return this.isEqual(arg);
		}
	}
	
	protected boolean isEqual(Object arg) {
		boolean result = true;
		OrderedHashMap<?,?> other = (OrderedHashMap<?,?>)arg;
		if (this.size() == other.size()) {
			Iterator<?> itr_this = this.keyIterator();
			Iterator<?> itr_other = other.keyIterator();
			while (itr_this.hasNext() && itr_other.hasNext() && result == true) {
				Object thisKey = itr_this.next();
				Object otherKey = itr_other.next();
				if (EqualTool.equals(thisKey,otherKey)) {
					if (EqualTool.equals(this.get(thisKey),other.get(otherKey)) == false) {
						result = false;
					}
				} else {
					result = false;
				}
			}
		} else {
			result = false;
		}
		return result;
	}
	
	public final int hashCode() {
		return HashTool.combine(this.getClass().hashCode(), this.computeHashCode());
	}
	
	protected int computeHashCode() {
		int hash = this.mKeyList.size();
		for (K key : this.mKeyList) {
			hash = HashTool.combine(hash, key);
			hash = HashTool.combine(hash, this.get(key));
		}
		return hash;
	}
	
	public String toString() {
		StringBuilder result = new StringBuilder("{");
		int c=0;
		for (Iterator<?> itr = this.keyIterator(); itr.hasNext(); c++) {
			if (c>0) {result.append(", ");}
			Object key = itr.next();
			Object value = this.get(key);
			result.append(key == null ? "null" : key.toString()).append("=").append(value == null ? "null" : value.toString());
		}
		return result.append("}").toString();
	}

	// private methods
	
	private void initialize() {
		this.initializeWithCapacity( 10 );
	}

	private void initializeWithCapacity(int pInitialCapacity) {
		this.initializeWithCapacityAndLoadFactor( pInitialCapacity, 0.75f );
	}

	private void initializeWithCapacityAndLoadFactor(int pInitialCapacity, float pLoadFactor) {
		this.mMap = new LinkedHashMap<K,V>( pInitialCapacity, pLoadFactor );
		this.mKeyList = new LinkedList<K>();
		this.mValueList = new LinkedList<V>();
	}
	

}
