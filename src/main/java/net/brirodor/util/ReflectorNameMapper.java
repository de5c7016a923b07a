package net.brirodor.util;

/**Implements name mapping, i.e. the mapping of name fragments to
 * real field names, method names, etc.
 * 
 * <p>Implementing classes <b>must</b> take care of the case amibguity of field names,
 * i.e. the primary/secondary correlation. Note that the method signature
 * of the <code>get</code>, <code>set</code> and <code>mapFieldName</code>
 * always contain the complete field name (including prefix).
 */
public interface ReflectorNameMapper
{
	/**Maps a name to a canonical, valid Java field name.
	 * 
	 * <p>A canonical Java field name might consist of a primary
	 * and a secondary field name.</p> 
	 */
	String mapName(String name);

	/**Turns a name (probably a made-up name) into a valid Java class name.
	 * 
	 * <p>No need to care about prefixes and such.</p>
	 */
	String mapClassName(String classNameFragment);

	String mapToConstantName(String name);
	
	/** Turns a word sequence, separated by spaces or underscores
	 *  into a strict camel case notation.
	 * 
	 * @param name			field name
	 * @param upper			if true upper case first letter, otherwise lower case
	 * @return				camel case name
	 */
	String mapToCamelCase(String name, boolean upper);

	/**Takes a name fragment in plain text (may contain spaces, underscores, etc.)
	 *  and maps it to a canonical, valid Java field name.
	 */
	String mapFieldName(String name, Class fieldType);
	
	/**
	 * ReflectorBeanTool calls this one-argument form with the property name stripped of any [n] or
	 * (k) suffix.
	 */
	String mapGetter(String fieldName);
	String mapGetter(String fieldName, Class fieldType);
	
	/**
	 * ReflectorBeanTool uses this only for a plain final segment; indexed and keyed writes go
	 * through the getter.
	 */
	String mapSetter(String fieldName);
	String mapSetter(String fieldName, Class fieldType);
}
