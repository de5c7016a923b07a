/*
 * Orders objects field by field through one Reflector built for a fixed type; the first field that
 * differs decides. The constructor checks that each field type is primitive or Comparable. compare
 * turns reflection errors into ClassCastException.
 */
package net.brirodor.util;

import java.util.Comparator;

public final class ReflectorFieldComparator implements Comparator
{
	private Reflector reflector;
	
	private String[] primaryNames,
	                 secondaryNames;
	
	public ReflectorFieldComparator(Class defaultType, String primaryName, String secondaryName) throws IllegalArgumentException, NullPointerException, ReflectorException
	{
		this(defaultType, new String[] { primaryName }, new String[] { secondaryName });
	}

	public ReflectorFieldComparator(Class defaultType, String[] primaryNames, String[] secondaryNames) throws IllegalArgumentException, NullPointerException, ReflectorException
	{
		reflector = new Reflector(defaultType);
		reflector.disableAccessChecks();

		int len = -1;
		// Both arrays pair up by position, so their lengths must match and at least one pair is
		// required.
		if((len = primaryNames.length) != secondaryNames.length)
			throw new IllegalArgumentException("arrays have different lengths");
		if(len == 0)
			throw new IllegalArgumentException("no fields to compare");
		
		this.primaryNames = new String[len];
		this.secondaryNames = new String[len];
		
		for(int i = 0; i < len; i++)
		{
			String primaryName = primaryNames[i];
			String secondaryName = secondaryNames[i];
			
			// Empty names become null, so each pair needs at least one non-empty name.
			if((primaryName != null) && (primaryName.length() == 0)) primaryName = null;
			if((secondaryName != null) && (secondaryName.length() == 0)) secondaryName = null;
			
			if((primaryName == null) && (secondaryName == null))
				throw new IllegalArgumentException("entries " + i + " are both null or empty");
			
			Class fieldType = reflector.getFieldType(primaryName, secondaryName);
			
			// Primitive field types pass this check as well as Comparable ones.
			if(!fieldType.isPrimitive() && (Comparable.class.isAssignableFrom(fieldType) == false))
				throw new IllegalArgumentException("entry " + i + " (" + primaryName + "/" + secondaryName + ") is not Comparable");
				
			this.primaryNames[i] = primaryName;
			this.secondaryNames[i] = secondaryName;
		}
	}
	
	
	/**Returns an int less than 0 if o1 is less than o2, an int greater than 0 if
	 * o1 is greater than o2, and 0 if o1 and o2 are equal.
	 */
	public int compare(Object o1, Object o2) throws ClassCastException
	{
		try
		{
			for(int i = 0, len = primaryNames.length; i < len; i++)
			{
				String primaryName = primaryNames[i];
				String secondaryName = secondaryNames[i];
				
				Object f1 = reflector.getField(o1, primaryName, secondaryName);
				Object f2 = reflector.getField(o2, primaryName, secondaryName);
				
				// Nulls sort first: f1 null and f2 "x" gives -1. If both are null the field counts
				// as equal and the next pair is checked.
				if((f1 != null) || (f2 != null))
				{
					if(f1 == null) return -1;
					if(f2 == null) return 1;
					
					int cmp = ((Comparable) f1).compareTo((Comparable) f2);
					if(cmp != 0) return cmp;
				}
			}
			
			return 0;
		}
		catch(ReflectorException rex)
		{
			// Comparator.compare cannot declare checked exceptions, so the ReflectorException is
			// rethrown unchecked with its text.
			throw new ClassCastException("error during reflection: " + rex);
		}
	}
}
