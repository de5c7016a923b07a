package net.brirodor.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Configuration of a ReplacementMapper consisting of variable and import items
 * together with the start and end tags of variable references.
 * 
 * @see ReplacementMapper
 */
public final class ReplacementMapperConfig implements Assignable<ReplacementMapperConfig>, Duplicatable<ReplacementMapperConfig> {

	private static final Logger log = Logger.getLogger(ReplacementMapperConfig.class);

	/**
	 * items holds variables and imports in list order; variablesByName indexes only the variables.
	 * Every change must update both collections.
	 */
	private final ArrayList<Duplicatable> items = new ArrayList<Duplicatable>();
	private final HashMap<String, ReplacementMapperVariable> variablesByName = new HashMap<String, ReplacementMapperVariable>();
	private String startTag = ReplacementMapper.DEFAULT_START_TAG;
	private String endTag = ReplacementMapper.DEFAULT_END_TAG;

	/**
	 * Creates a new instance of this class.
	 */
	public ReplacementMapperConfig() {
		super();
	}

	/**
	 * Creates a new instance of this class which contains all variables of the
	 * ReplacementMapper.
	 * 
	 * @param pMapper The ReplacementMapper.
	 */
	public ReplacementMapperConfig(final ReplacementMapper pMapper) {
		super();
		// A null mapper gives an empty config with the default tags.
		if (pMapper != null) {
			setStartTag(pMapper.getStartTag());
			setEndTag(pMapper.getEndTag());
			// The variable order follows HashMap iteration; call sort for a stable order.
			for (final String lName : pMapper.getVariableNames()) {
				final ReplacementMapperVariable lVariable = new ReplacementMapperVariable(lName, pMapper.getVariable(lName));
				addVariable(lVariable);
			}
		}
	}

	/**
	 * Creates a new instance of this class as a copy of <code>pOriginal</code>.
	 * 
	 * @param pOriginal The original instance to copy.
	 */
	public ReplacementMapperConfig(final ReplacementMapperConfig pOriginal) {
		super();
		copyFrom(pOriginal);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReplacementMapperConfig duplicate() {
		final ReplacementMapperConfig lResult = new ReplacementMapperConfig(this);
		return DuplicateTool.checkDuplicated(this, lResult);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void assign(final ReplacementMapperConfig pOther) {
		if (this.getClass() == pOther.getClass()) {
			// Self-assignment is skipped because copyFrom clears items before reading them.
			if (pOther != this) {
				assignObject(pOther);
			}
		} else {
			throw new ClassCastException("cannot assign " + pOther.getClass() + " to " + this.getClass());
		}
	}

	private void assignObject(final Object pOther) {
		copyFrom((ReplacementMapperConfig) pOther);
	}

	/**
	 * Returns the items.
	 * 
	 * @return The items.
	 */
	public final Iterator<Duplicatable> getItems() {
		// Iterates the live list, so changing items during iteration fails fast.
		return new ReadOnlyIterator<Duplicatable>(this.items.iterator());
	}

	/**
	 * Returns the number of items.
	 * 
	 * @return The number of items.
	 */
	public final int getItemCount() {
		return this.items.size();
	}

	/**
	 * Returns the item with the passed index.
	 * 
	 * @param pnPos The position of the searched item.
	 * 
	 * @return The item with the passed index.
	 * 
	 * @throws IllegalArgumentException if pnPos is negative or greater than or
	 *           equal to the number of items in this instance.
	 */
	public final Object getItem(final int pnPos) {
		// An out-of-range index throws IllegalArgumentException, not IndexOutOfBoundsException.
		if ((pnPos < 0) || (pnPos >= this.items.size())) {
			throw new IllegalArgumentException("pnPos");
		} else {
			return this.items.get(pnPos);
		}
	}

	/**
	 * Adds an import item.
	 * 
	 * @param pImport The import to add.
	 * 
	 * @throws NullPointerException if pImport is <code>null</code>.
	 */
	public final void addImport(final ReplacementMapperImport pImport) {
		// Imports are not indexed by name, so the same import can be added more than once.
		if (pImport == null) {
			throw new NullPointerException("pImport");
		} else {
			this.items.add(pImport);
		}
	}

	/**
	 * Returns the names of all variables.
	 * 
	 * @return The names of all variables.
	 */
	public final Iterator<String> getVariableNames() {
		return new ReadOnlyIterator<String>(this.variablesByName.keySet().iterator());
	}

	/**
	 * Returns the variable with the passed name.
	 * 
	 * @param pName The name of the variable.
	 * 
	 * @return The variable, <code>null</code> if no such variable exists.
	 */
	public final ReplacementMapperVariable getVariable(final String pName) {
		return this.variablesByName.get(pName);
	}

	/**
	 * Renames a variable in this instance.
	 * 
	 * @param pOldName The old name of the variable.
	 * @param pNewName The new name of the variable.
	 * 
	 * @throws NullPointerException if lVariable is null (i.e. pOldName does not
	 *           refer to an existing variable).
	 * @throws IllegalArgumentException if pNewName is already used by another
	 *           variable.
	 */
	public final void renameVariable(final String pOldName, final String pNewName) {
		final ReplacementMapperVariable lVariable = getVariable(pOldName);
		if (lVariable == null) {
			throw new NullPointerException("lVariable");
		} else if (this.variablesByName.containsKey(pNewName)) {
			throw new IllegalArgumentException("pNewName");
		} else {
			// The list holds this same instance, so the item keeps its position and only the index
			// needs updating.
			lVariable.setName(pNewName);
			this.variablesByName.remove(pOldName);
			this.variablesByName.put(pNewName, lVariable);
		}
	}

	/**
	 * Adds a variable to this instance.
	 * 
	 * @param pCurrent The variable to add.
	 */
	public final void addVariable(final ReplacementMapperVariable pCurrent) {
		// Names must be unique. A new variable is appended at the end of items.
		if (pCurrent == null) {
			throw new NullPointerException("pVariable");
		} else if (this.variablesByName.containsKey(pCurrent.getName())) {
			throw new IllegalArgumentException("pVariable");
		} else {
			this.variablesByName.put(pCurrent.getName(), pCurrent);
			this.items.add(pCurrent);
		}
	}

	/**
	 * Removes the variable with the passed name.
	 * 
	 * @param pName The name of the variable to remove.
	 */
	public final void removeVariable(final String pName) {
		// An unknown name is ignored without an exception.
		if (this.variablesByName.containsKey(pName)) {
			final ReplacementMapperVariable lVariable = getVariable(pName);
			if (lVariable == null) {
				throw new NullPointerException("lVariable");
			} else {
				this.variablesByName.remove(pName);
				this.items.remove(lVariable);
			}
		}
	}

	/**
	 * Returns the starting delimiter of variables.
	 * 
	 * @return The starting delimiter of variables.
	 */
	public final String getStartTag() {
		return this.startTag;
	}

	/**
	 * Sets the starting delimiter of variables.
	 * 
	 * @param pStartTag The starting delimiter of variables.
	 * 
	 * @throws IllegalArgumentException if pStartTag is <code>null</code> or
	 *           empty.
	 */
	public final void setStartTag(final String pStartTag) {
		this.startTag = ArgumentTool.nonEmptyString(pStartTag, "pStartTag");
	}

	/**
	 * Returns the ending delimiter of variables.
	 * 
	 * @return The ending delimiter of variables.
	 */
	public final String getEndTag() {
		return this.endTag;
	}

	/**
	 * Sets the ending delimiter of variables.
	 * 
	 * @param pEndTag The ending delimiter of variables.
	 * 
	 * @throws IllegalArgumentException if pEndTag is <code>null</code> or empty.
	 */
	public final void setEndTag(final String pEndTag) {
		this.endTag = ArgumentTool.nonEmptyString(pEndTag, "pEndTag");
	}

	/**
	 * Sorts the items returned by {@link #getItems() getItems}. Imports appear
	 * before variables; imports are sorted in ascending order by file,
	 * variables in ascending order by name.
	 */
	public final void sort() {
		// Collections.sort is stable, so imports with equal files keep their order. Every item
		// that is not an import must be a ReplacementMapperVariable, or the cast below throws
		// ClassCastException.
		Collections.sort(this.items, new Comparator<Duplicatable>() {

			@Override
			public int compare(final Duplicatable pO1, final Duplicatable pO2) {
				final boolean lO1IsImport = pO1 instanceof ReplacementMapperImport;
				final boolean lO2IsImport = pO2 instanceof ReplacementMapperImport;
				if (lO1IsImport && lO2IsImport) {
					final ReplacementMapperImport lImport1 = (ReplacementMapperImport) pO1;
					final ReplacementMapperImport lImport2 = (ReplacementMapperImport) pO2;
					return lImport1.getFile().compareTo(lImport2.getFile());
				} else if (lO1IsImport != lO2IsImport) {
					return lO1IsImport ? -1 : 1;
				} else {
					final ReplacementMapperVariable lVariable1 = (ReplacementMapperVariable) pO1;
					final ReplacementMapperVariable lVariable2 = (ReplacementMapperVariable) pO2;
					return lVariable1.getName().compareTo(lVariable2.getName());
				}
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean equals(final Object pOther) {
		if (pOther == this) {
			return true;
		} else if ((pOther == null) || (this.getClass() != pOther.getClass())) {
			return false;
		} else {
			return equalsConfig(pOther);
		}
	}

	private boolean equalsConfig(final Object pOther) {
		final ReplacementMapperConfig lOther = (ReplacementMapperConfig) pOther;
		// Items are compared in list order, so the same items in a different order are unequal
		// until both configs are sorted. variablesByName is derived from items and is not
		// compared.
		return EqualTool.equals(this.items, lOther.items) && EqualTool.equals(this.startTag, lOther.startTag)
				&& EqualTool.equals(this.endTag, lOther.endTag);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int hashCode() {
		return HashTool.combine(this.getClass().hashCode(), computeHash());
	}

	private int computeHash() {
		return HashTool.combine(HashTool.compute(this.items), HashTool.compute(this.startTag), HashTool.compute(this.endTag));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return this.startTag + this.items.toString() + this.endTag;
	}

	/**
	 * Both collections are rebuilt through addVariable and addImport so the index stays
	 * consistent. Items are duplicated, not shared with the original. Items that do not implement
	 * ReplacementMapperConfigItem are dropped with a warning.
	 */
	private void copyFrom(final ReplacementMapperConfig pOriginal) {
		this.items.clear();
		this.variablesByName.clear();
		for (final Duplicatable lItem : pOriginal.items) {
			if (lItem instanceof ReplacementMapperConfigItem) {
				final ReplacementMapperConfigItem lItem2 = (ReplacementMapperConfigItem) lItem;
				switch (lItem2.getKind()) {
					case VARIABLE:
						addVariable(((ReplacementMapperVariable) lItem2).duplicate());
						break;
					case IMPORT:
						addImport(((ReplacementMapperImport) lItem2).duplicate());
						break;
					default:
						log.warn("unsupported item kind in config: " + lItem2.getKind());
						break;
				}
			} else {
				log.warn("unsupported item in config: " + lItem);
			}
		}
		this.startTag = pOriginal.startTag;
		this.endTag = pOriginal.endTag;
	}

}
