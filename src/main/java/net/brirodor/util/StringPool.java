package net.brirodor.util;

import java.util.HashMap;
import java.util.Set;

/**
 * Dynamic implementation of the flyweight pattern for String objects.
 * It is dynamic in the sense that there are no additional steps as with the
 * {@link String#intern() String.intern()} method.
 */
public final class StringPool
{

    // estimated sizes in bytes used by estimateMemoryConsumption()
    private static final long REFERENCE_SIZE = 4;
    private static final long CHAR_SIZE = 2;
    private static final long INT_SIZE = 4;

    private static final long POINTER_SIZE = REFERENCE_SIZE;
    private static final long STRING_OBJECT_OVERHEAD = 20;
    /**
     * Each map entry is estimated at 4 + 4 + 3 × 4 = 20 bytes.
     */
    private static final long ENTRY_OVERHEAD = REFERENCE_SIZE + INT_SIZE + (3 * POINTER_SIZE);
    private static final long MAP_OVERHEAD = 36;


    // === ATTRIBUTES ===
    private final HashMap<String, String> pool;




    // === CONSTRUCTORS ===
    /**
     * Constructor. Creates an empty flyweight StringPool.
     */
    public StringPool()
    {
	this.pool = new HashMap<String, String>();
    }



    /**
     * Constructor. Creates an empty flyweight StringPool with a given capacity.
     * @param paramCapacity the capacity of the StringPool.
     */
    public StringPool(final int paramCapacity)
    {
	this.pool = new HashMap<String, String>(paramCapacity);
    }



    /**
     * Constructor. Creates an empty flyweight StringPool with a given capacity and load-factor.
     * @param paramCapacity the capacity of the StringPool.
     * @param paramLoadFactor the load-factor of the StringPool.
     */
    public StringPool(final int paramCapacity, final float paramLoadFactor)
    {
	this.pool = new HashMap<String, String>(paramCapacity, paramLoadFactor);
    }



    // === METHODS ===

    /**
     * Returns the number of all Strings in this StringPool.
     * @return the number of all Strings in this StringPool.
     */
    public final int getSize()
    {
	return this.pool.size();
    }



    /**
     * Returns all Strings stored in this StringPool.
     * @return all Strings of this StringPool.
     */
    public final Set<String> getEntries()
    {
	// This is a live view of the pool, so later additions and clear() show through it.
	return this.pool.keySet();
    }




    /**
     * Checks whether a String is contained in this StringPool.
     * @param paramString the String to be checked.
     * @return true, if the String paramString is in this StringPool. Otherwise, false.
     */
    public final boolean contains(final String paramString)
    {
	return this.pool.containsKey(paramString);
    }





    /**
     * Returns the flyweight pattern to a given String. If the String paramString
     * is not present in this StringPool, a new entry for paramString is created and stored in this StringPool.
     * @param paramString the String for which the flyweight pattern should be returned.
     * @return the flyweight pattern to the given String paramString, or null if paramString is null.
     */
    public final String getUniqueInstance(final String paramString)
    {
	if (paramString == null)
	    return null;
	// A lookup by equal content returns the pooled instance when one exists.
	String result = this.pool.get(paramString);
	if (result != null)
	    return result;
	else
	{
	    // A fresh String is stored, so the first caller gets back an equal instance that is not
	    // its own object.
	    result = new String(paramString);
	    // Key and value are the same object, so get returns the pooled instance.
	    this.pool.put(result, result);
	    return result;
	}
    }



    /**
     * Clears this StringPool.
     */
    public final void clear()
	    {
	this.pool.clear();
    }

    /**
     * Returns the cumulated length of all Strings of this StringPool.
     * @return the cumulated length of all Strings of this StringPool.
     */
    public final long getTotalStringLength()
    {
	long sum = 0;
	Set<String> keys = this.pool.keySet();
	for (final String string : keys)
	{
	    sum += string.length();
	}
	return sum;
    }


    /**
     * Estimates the memory consumption of this StringPool in bytes.
     * @return the estimated memory consumption of this StringPool in bytes.
     */
    public final long estimateMemoryConsumption()
    {
	long sum = 0;
	for (final String string : this.pool.keySet())
	{
	    sum += STRING_OBJECT_OVERHEAD + string.length() * CHAR_SIZE;
	}
	// size / 0.75 estimates the table slots. For example, three strings of length 2 give 3 × 24 +
	// 36 + 4 × 20 = 188 bytes.
	sum += MAP_OVERHEAD + (long) (this.pool.size() / 0.75) * ENTRY_OVERHEAD;
	return sum;
    }


    @Override
    public final boolean equals( Object pOther) {
      if( pOther == this) {
        return true;
      }
      if( (pOther == null) || (getClass() != pOther.getClass())) {
        return false;
      }
      return equalsPool(pOther);
    }

    private boolean equalsPool(Object pOther) {
      StringPool other = (StringPool) pOther;
      // Two pools are equal when they hold the same strings.
      return this.pool.equals(other.pool);
    }

    @Override
	public final int hashCode() {
      return HashTool.combine( getClass().hashCode(), computeHashCode());
    }
    private int computeHashCode() {
      return pool.hashCode();
    }

    @Override
    public String toString() {
    	return pool.keySet().toString();
    }

} // StringPool
