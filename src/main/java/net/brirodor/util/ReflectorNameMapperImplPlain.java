package net.brirodor.util;

/**Plain name mapping: camel case names, <code>get</code>/<code>is</code>
 * and <code>set</code> accessor names and upper case constant names.
 */
public class ReflectorNameMapperImplPlain implements ReflectorNameMapper
{
	/**Maps a name to a field name in camel case with a lower case first letter.
	 */
	@Override
	public String mapName(String name)
	{
		return mapToCamelCase(name, false);
	}

	/**Maps a name to camel case with an upper case first letter, drops the
	 * characters that may not stand in a class name and puts an underscore
	 * before a leading digit.
	 */
	@Override
	public String mapClassName(String classNameFragment)
	{
		StringBuilder result = new StringBuilder();
		// Only the first letter of each word changes case; the rest keep theirs.
		for (char c : mapToCamelCase(classNameFragment, true).toCharArray())
		{
			if (Character.isJavaIdentifierPart(c))
			{
				result.append(c);
			}
		}
		// Empty input gives "_", and a leading digit gets an underscore in front: "2nd item" gives
		// "_2ndItem".
		if (result.length() == 0 || !Character.isJavaIdentifierStart(result.charAt(0)))
		{
			result.insert(0, '_');
		}
		return result.toString();
	}

	/**Maps a camel case or word sequence name to upper case words
	 * separated by underscores, e.g. "firstName" to "FIRST_NAME".
	 */
	@Override
	public String mapToConstantName(String name)
	{
		StringBuilder result = new StringBuilder();
		// Starting with a blank means a leading capital gets no underscore before it.
		char previous = ' ';
		for (char c : name.trim().toCharArray())
		{
			// A run of blanks or underscores becomes one underscore: "a  b" gives "A_B". A
			// trailing "_" stays.
			if (c == ' ' || c == '_')
			{
				c = '_';
				if (previous == '_')
				{
					continue;
				}
			}
			else if (Character.isUpperCase(c) && Character.isLowerCase(previous))
			{
				result.append('_');
			}
			result.append(Character.toUpperCase(c));
			previous = c;
		}
		return result.toString();
	}

	@Override
	public String mapToCamelCase(String name, boolean upper)
	{
		StringBuilder result = new StringBuilder();
		// A leading underscore yields an empty first word, which the isEmpty check skips.
		for (String word : name.trim().split("[ _]+"))
		{
			if (!word.isEmpty())
			{
				boolean first = result.length() == 0;
				// "FIRST_NAME" with upper false gives "fIRSTNAME", because the letters after the
				// first keep their case.
				result.append((first && !upper) ? Character.toLowerCase(word.charAt(0)) : Character.toUpperCase(word.charAt(0)));
				result.append(word, 1, word.length());
			}
		}
		return result.toString();
	}

	@Override
	public String mapFieldName(String name, Class fieldType)
	{
		return mapName(name);
	}

	@Override
	public String mapGetter(String fieldName)
	{
		return "get" + mapToCamelCase(fieldName, true);
	}

	/**Maps to "is..." for a <code>boolean</code> field, else to "get...".
	 */
	@Override
	public String mapGetter(String fieldName, Class fieldType)
	{
		// Only primitive boolean gets "is"; Boolean.class still maps to "get...".
		return (fieldType == boolean.class) ? "is" + mapToCamelCase(fieldName, true) : mapGetter(fieldName);
	}

	@Override
	public String mapSetter(String fieldName)
	{
		return "set" + mapToCamelCase(fieldName, true);
	}

	@Override
	public String mapSetter(String fieldName, Class fieldType)
	{
		return mapSetter(fieldName);
	}
}
