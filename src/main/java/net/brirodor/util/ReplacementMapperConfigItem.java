package net.brirodor.util;

/**
 * Common interface for variables and ReplacementMapper imports.
 */
public interface ReplacementMapperConfigItem {

	/**
	 * Returns the kind of this item.
	 * 
	 * @return The kind of this item.
	 */
	public abstract ReplacementMapperConfigItemKind getKind();

}
