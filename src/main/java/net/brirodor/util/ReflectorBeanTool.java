/*
 * Reads and writes properties along dotted paths such as "order.items[1].price" or "prices(EUR)",
 * going through getter and setter methods. getProperty takes the segment before the first dot and
 * parses it with PropertyPath. It calls the getter through a Reflector cached per class, applies
 * any index or key, then recurses on the rest of the path. setProperty resolves everything before
 * the last dot with getProperty. It then either changes the element inside the array, List or Map
 * the getter returns, or calls the setter.
 */
package net.brirodor.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ReflectorBeanTool
{
	private ReflectorNameMapper nameMapper = new ReflectorNameMapperImplPlain();
	
	/**
	 * Created on the first reflectorFor call. It is transient, so after deserialization it is null
	 * and reflectorFor builds it again.
	 */
	private transient HashMap<Class, Reflector> reflectorCache;
	
	public Object getProperty(Object beanObject, String property) throws ReflectorException, IndexOutOfBoundsException, NoSuchElementException
	{
		property = property.trim();
		if(property.length() == 0) throw new ReflectorException("empty property name");

		Object value;

		
		final int dot = property.indexOf('.');
		// A dot at position 0 does not split, so ".a" stays one segment. For
		// "order.items[1].price", name is "order" and next is "items[1].price".
		final boolean multi = dot > 0; 

		String name = multi ? property.substring(0, dot).trim() : property;
		String next = multi ? property.substring(dot + 1).trim(): null;
		
		PropertyPath path = new PropertyPath(name);
		boolean special = path.isIndexed() || path.isKeyed();
		
		// The getter is looked up by the bare name without the bracket or paren part, e.g. "items"
		// for "items[1]".
		value = reflectorFor(beanObject.getClass()).getFieldByMethod(beanObject, nameMapper.mapGetter(path.name));
		
		// Indexing or keying into a null value fails here, but a plain null value is returned or
		// passed on below.
		if(special && (value == null)) throw new NoSuchElementException(name);
		
		if(path.isIndexed())
		{
			int index = path.index;
			
			if(value.getClass().isArray())
			{
				Class cType = value.getClass().getComponentType();
				// Primitive arrays must be cast to their exact array type before reading; the
				// element is then autoboxed. An index out of range throws
				// ArrayIndexOutOfBoundsException.
				if(cType.isPrimitive())
				{
					if(int.class == cType)
						value = ((int[]) value)[index];
					else if(boolean.class == cType)
						value = ((boolean[]) value)[index] ? Boolean.TRUE : Boolean.FALSE;
					else if(long.class == cType)
						value = ((long[]) value)[index];
					else if(double.class == cType)
						value = ((double[]) value)[index];
					else if(float.class == cType)
						value = ((float[]) value)[index];
					else if(short.class == cType)
						value = ((short[]) value)[index];
					else if(char.class == cType)
						value = ((char[]) value)[index];
					else if(byte.class == cType)
						value = ((byte[]) value)[index];
					else throw new Error("unsupported primitive type: " + cType.getName());
				}
				else value = ((Object[]) value)[index];
			}
			else if(value instanceof List)
			{
				List vList = (List) value;
				value = vList.get(index);
			}
			else if(value instanceof Collection)
			{
				Collection vList = (Collection) value;
				Iterator vListIt = vList.iterator();
				// Other collections are walked in iterator order: for index 2 the loop skips two
				// elements and the third is returned. If the collection is shorter, hasNext below
				// is false and IndexOutOfBoundsException follows.
				for(int i = 0; vListIt.hasNext() && (i < index); i++)
					vListIt.next();
				
				if(vListIt.hasNext())
					value = vListIt.next();
				else
					throw new IndexOutOfBoundsException("" + index);
			}
			else throw new ReflectorException("unsupported type for indexed bean access: " + value.getClass().getName() + " (must be a Collection or an array)");
		}
		else if(path.isKeyed())
		{
			if(value instanceof Map)
			{
				Map vList = (Map) value;
				Object key = path.key;
				
				// containsKey tells a key mapped to null apart from a missing key. Numeric keys
				// are Integers, so "(1)" does not find a String key "1".
				if(vList.containsKey(key))
					value = vList.get(key);
				else
					throw new NoSuchElementException("'" + key + "' not found in '" + name + "'");
			}
			else throw new ReflectorException("unsupported type for keyed bean access: " + value.getClass().getName() + " (must be a Map)");
		}
		
		if(multi)
		{
			// A null intermediate value stops the walk, since the next segment would need its
			// class.
			if(value == null)
				throw new NoSuchElementException("'" + name + "' is null while accessing '" + next + "'");

			value = getProperty(value, next);
		}
		
		return value;
	}


	public void setProperty(Object beanObject, String property, Object value) throws ReflectorException, IndexOutOfBoundsException, NoSuchElementException
	{
		property = property.trim();
		if(property.length() == 0) throw new ReflectorException("empty property name");
		
		// Splits at the last dot, so for "a.b.c[0]" the owner "a.b" is read with getProperty and
		// only "c[0]" is written.
		final int dot = property.lastIndexOf('.');
		final boolean multi = dot > 0; 

		String first = multi ? property.substring(0, dot).trim() : null;
		String fields = multi ? property.substring(dot + 1).trim(): property;
		
		Object tmpObject;
		if(multi)
			tmpObject = getProperty(beanObject, first);
		else
			tmpObject = beanObject;
		
		final PropertyPath path = new PropertyPath(fields);
		final boolean special = path.isIndexed() || path.isKeyed();
		final Reflector reflector = reflectorFor(tmpObject.getClass());
		
		if(special)
		{
			// For indexed or keyed segments the setter is never called; the object returned by the
			// getter is changed in place.
			final Object oldValue = reflector.getFieldByMethod(tmpObject, nameMapper.mapGetter(path.name));

			if(path.isIndexed())
			{
				int index = path.index;
				if(oldValue.getClass().isArray())
				{
					Class cType = oldValue.getClass().getComponentType();
					if(cType.isPrimitive())
					{
						// The value must be the matching wrapper type, e.g. an Integer for int[];
						// any other type throws ClassCastException and null throws
						// NullPointerException.
						if(int.class == cType)
							((int[]) oldValue)[index] = ((Integer) value).intValue();
						else if(boolean.class == cType)
							((boolean[]) oldValue)[index] = ((Boolean) value).booleanValue();
						else if(long.class == cType)
							((long[]) oldValue)[index] = ((Long) value).longValue();
						else if(double.class == cType)
							((double[]) oldValue)[index] = ((Double) value).doubleValue();
						else if(float.class == cType)
							((float[]) oldValue)[index] = ((Float) value).floatValue();
						else if(short.class == cType)
							((short[]) oldValue)[index] = ((Short) value).shortValue();
						else if(char.class == cType)
							((char[]) oldValue)[index] = ((Character) value).charValue();
						else if(byte.class == cType)
							((byte[]) oldValue)[index] = ((Byte) value).byteValue();
						else throw new Error("unsupported primitive type: " + cType.getName());
					}
					else ((Object[]) oldValue)[index] = value;
				}
				else if(oldValue instanceof List)
				{
					// Only Lists can be written by index; other Collections, which getProperty can
					// read, are rejected here.
					List vList = (List) oldValue;
					vList.set(index, value);
				}
				else throw new ReflectorException("unsupported type for indexed bean access: " + oldValue.getClass().getName() + " (must be a List or an array)");
			}
			else if(path.isKeyed())
			{
				if(oldValue instanceof Map)
				{
					Map vList = (Map) oldValue;
					Object key = path.key;
					
					// Only keys already present can be replaced; a new key throws instead of being
					// added.
					if(vList.containsKey(key))
						vList.put(key, value);
					else
						throw new NoSuchElementException("'" + key + "' not found in '" + fields + "'");
				}
				else throw new ReflectorException("unsupported type for keyed bean access: " + oldValue.getClass().getName() + " (must be a Map)");
			}
		}
		else
		{
			// A plain segment goes to the setter under its full trimmed name.
			reflector.setFieldByMethod(tmpObject, nameMapper.mapSetter(fields), value);
		}
	}

	
	/**
	 * Parses one path segment into a bare name plus either an integer index from "[n]" or a key
	 * from "(k)".
	 */
	private static final class PropertyPath
	{
		private String name;
		private int index;
		private Object key;
		
		private PropertyPath(String name) throws ReflectorException
		{
			boolean bracketed = false;
			boolean keyed = false;
				
			name = name.trim();				
			if(name.length() == 0) throw new ReflectorException("empty property name");
			
			int openBracket = name.indexOf('[');
			// A bracket at position 0 does not count, so the segment is a plain name.
			bracketed = openBracket > 0;

			// Parentheses are only looked for when there is no bracket.
			int openParen = bracketed ? -1 : name.indexOf('(');
			keyed = openParen > 0;
		
			// The absent delimiter position is -1, so Math.max picks the one that was found.
			this.name = (bracketed || keyed) ? name.substring(0, Math.max(openParen, openBracket)).trim() : name;
	
			// Index -1 and key null mark a plain segment. A parsed negative index such as "a[-1]"
			// therefore also reads as plain.
			this.index = -1;
			this.key = null;
			
			if(bracketed)
			{
				int closeBracket = name.indexOf(']', openBracket);
				// The closing delimiter must be the last character, so "a[1]x" is rejected.
				if(closeBracket != (name.length() - 1))
					if(closeBracket < 0)
						throw new ReflectorException("syntax error: missing closing ']' in accessing '" + name + "'");
					else
						throw new ReflectorException("syntax error: superfluous stuff after closing ']' in accessing '" + name + "'");
					
				
				String indexExpr = name.substring(openBracket + 1, closeBracket).trim();
				try
				{
					index = Integer.parseInt(indexExpr);
				}
				catch(Exception ex)
				{
					throw new ReflectorException("syntax error: '" + indexExpr + "' is not an integer: " + ex + " (while accessing '" + name + "')");
				}
			}
			else if(keyed)
			{
				int closeParen = name.indexOf(')', openParen);
				if(closeParen != (name.length() - 1))
					if(closeParen < 0)
						throw new ReflectorException("syntax error: missing closing ')' in accessing '" + name + "'");
					else
						throw new ReflectorException("syntax error: superfluous stuff after closing ')' in accessing '" + name + "'");
					
				String keyExpr = name.substring(openParen + 1, closeParen).trim();
				
				try
				{
					// Keys that parse as integers become Integers, e.g. "(42)" gives 42. Anything
					// else, e.g. "(id)", stays the trimmed string.
					key = Integer.valueOf(keyExpr);
				}
				catch(Exception ex)
				{
					key = keyExpr;
				}
			}
		}
		
		private boolean isIndexed()
		{
			return index >= 0;
		}
		
		private boolean isKeyed()
		{
			return key != null;
		}
	}
	
	
	/**
	 * On the first call the map is created and a new Reflector is always registered. Later calls
	 * reuse the cached one or create and store it on a miss.
	 */
	private Reflector reflectorFor(final Class cls) throws ReflectorException
	{
		Reflector r = null;
		boolean registerR = false;
		if(reflectorCache == null)
		{
			reflectorCache = new HashMap<Class, Reflector>();
			registerR = true;
		}
		else
			registerR = ((r = reflectorCache.get(cls)) == null);
		
		if(registerR)
		{
			r = new Reflector(cls);
			reflectorCache.put(cls, r);
		}
	
		return r;
	}

}
