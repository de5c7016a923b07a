package net.brirodor.util;

/**
 * The kind of an item in a <code>ReplacementMapperConfigItem</code>.
 * 
 * @see ReplacementMapperConfigItem
 */
public enum ReplacementMapperConfigItemKind {

	/** Kind for variable definitions. */
	VARIABLE,
	/** Kind for import definitions. */
	IMPORT;

	private static final long serialVersionUID = -1458940670138605544L;

}
