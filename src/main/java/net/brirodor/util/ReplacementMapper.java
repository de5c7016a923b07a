package net.brirodor.util;

import java.io.File;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;

/**
 * Class which performs variable replacement in a text. Variable reference is
 * like DOS but <code>%</code> is replaced by a <code>$</code>, so from here on
 * a variable reference looks like this: <code>${var}</code>. On demand,
 * reference string can be redefined.
 * 
 * @see VariableSet
 * @see ReplacementMapperConfig
 */
public final class ReplacementMapper implements VariableSet, Assignable<ReplacementMapper>, Duplicatable<ReplacementMapper> {

	public static final String DEFAULT_START_TAG = "${";
	public static final String DEFAULT_END_TAG = "}";

	public static final String DYN_FILENAME = "DYN_FILENAME";
	public static final String DYN_FILEPATH = "DYN_FILEPATH";
	public static final String DYN_FILEDIR = "DYN_FILEDIR";
	public static final String DYN_FILEBASE = "DYN_FILEBASE";
	public static final String DYN_FILEEXT = "DYN_FILEEXT";

	private static final Logger log = Logger.getLogger(ReplacementMapper.class);

	private final HashMap<String, String> variables = new HashMap<String, String>();
	/**
	 * The resolver is built over this same map, so every put and remove below is seen by fill
	 * without copying. The back-with and check-first flags are stored in the resolver, not in this
	 * class.
	 */
	private final SimpleMap variableResolver = new SimpleMap(this.variables, true, false, false);
	private String startTag = DEFAULT_START_TAG;
	private String endTag = DEFAULT_END_TAG;
	/**
	 * Defaults to false.
	 */
	private boolean keepUnresolvedReferences;

	/**
	 * Creates a new instance of this class.
	 */
	public ReplacementMapper() {
		super();
	}

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param pVariables Initial variables.
	 * 
	 * @throws IllegalArgumentException if pVariables contains an invalid variable
	 *           name.
	 * @throws NullPointerException if pVariables is <code>null</code>.
	 */
	public ReplacementMapper(final Map<String, String> pVariables) throws IllegalArgumentException {
		super();
		setVariables(pVariables);
	}

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param pVariables Initial variables.
	 * 
	 * @throws IllegalArgumentException if pVariables contains an invalid variable
	 *           name.
	 * @throws NullPointerException if pVariables is <code>null</code>.
	 */
	public ReplacementMapper(final Properties pVariables) throws IllegalArgumentException {
		super();
		setVariables(pVariables);
	}

	/**
	 * Creates a new instance of this class which is a copy of pOriginal.
	 * 
	 * @param pOriginal Original instance.
	 */
	public ReplacementMapper(final ReplacementMapper pOriginal) {
		super();
		copyFrom(pOriginal);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ReplacementMapper duplicate() {
		final ReplacementMapper lResult = new ReplacementMapper(this);
		return DuplicateTool.checkDuplicated(this, lResult);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void assign(final ReplacementMapper pOther) {
		// Any non-null argument of this final class passes the check; a null argument fails with
		// NullPointerException at getClass. Self-assignment is skipped because copyFrom clears the
		// variables first and would then copy from the emptied map.
		if (this.getClass() == pOther.getClass()) {
			if (pOther != this) {
				assignObject(pOther);
			}
		} else {
			throw new ClassCastException("cannot assign " + pOther.getClass() + " to " + this.getClass());
		}
	}

	private void assignObject(final Object pOther) {
		copyFrom((ReplacementMapper) pOther);
	}

	/**
	 * {@inheritDoc}
	 */
	public final int getVariableCount() {
		return this.variables.size();
	}

	/**
	 * {@inheritDoc}
	 */
	public final Iterable<String> getVariableNames() {
		// Returns a live view of the keys, not a copy. Changing variables while iterating it fails
		// fast.
		return this.variables.keySet();
	}

	/**
	 * {@inheritDoc}
	 */
	public final String[] getSortedVariableNames() {
		// Returns a sorted copy in case-sensitive String order, so "Z" comes before "a".
		final String[] lResult = new String[this.variables.size()];
		this.variables.keySet().toArray(lResult);
		Arrays.sort(lResult);
		return lResult;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean containsVariable(final String pName) {
		return this.variables.containsKey(pName);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getVariable(final String pName) throws NoSuchElementException {
		// setVariable never stores null values, so containsKey is what tells a missing variable
		// apart from a present one.
		final String lName = ArgumentTool.nonEmptyString(pName, "pName");
		if (this.variables.containsKey(lName)) {
			return this.variables.get(lName);
		} else {
			throw new NoSuchElementException(lName);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final void removeVariable(final String pName) throws NoSuchElementException {
		final String lName = ArgumentTool.nonEmptyString(pName, "pName");
		if (this.variables.containsKey(lName)) {
			this.variables.remove(lName);
		} else {
			throw new NoSuchElementException(lName);
		}
	}

	/**
	 * Removes a variable if it exists.
	 * 
	 * @param pName The variable.
	 */
	public final void removeVariableIfExists(final String pName) {
		// Does nothing if the name is absent, but still rejects a null or empty name.
		this.variables.remove(ArgumentTool.nonEmptyString(pName, "pName"));
	}

	/**
	 * Sets a variable.
	 * 
	 * @param pName Name of the variable.
	 * @param pValue Value of the variable.
	 * 
	 * @throws IllegalArgumentException if pName is <code>null</code>, empty or
	 *           contains invalid characters.
	 * @throws IllegalArgumentException if pValue is <code>null</code>.
	 */
	public void setVariable(final String pName, final String pValue) throws IllegalArgumentException {
		// Overwrites an existing value with the same name.
		this.variables.put(validateName(pName), ArgumentTool.nonNullArgument(pValue, "pValue"));
	}

	/**
	 * Sets all variables for the specified file. Only the absolute file path must
	 * be specified. The other variables will be derived.
	 * 
	 * @param pFile The file whose names and paths to set in the variables. Can be
	 *          <code>null</code>, in that case all file variables will be
	 *          removed.
	 */
	public void setDynamicFileVariables(final File pFile) {
		// Example: for /tmp/a.txt, DYN_FILENAME is "a.txt", DYN_FILEPATH is "/tmp/a.txt" and
		// DYN_FILEDIR is "/tmp".
		if (pFile != null) {
			setVariable(ReplacementMapper.DYN_FILENAME, pFile.getName());
			setVariable(ReplacementMapper.DYN_FILEPATH, pFile.getAbsolutePath());
			File lParent = pFile.getParentFile();
			// A file without a parent, such as a relative "a.txt", uses its own absolute path as
			// DYN_FILEDIR.
			if (lParent == null) {
				lParent = pFile;
			}
			setVariable(ReplacementMapper.DYN_FILEDIR, lParent.getAbsolutePath());
			setVariable(ReplacementMapper.DYN_FILEBASE, FileTool.getBaseName(pFile));
			setVariable(ReplacementMapper.DYN_FILEEXT, FileTool.getExtension(pFile));
		} else {
			// Only the five DYN_ variables are removed; all other variables stay.
			this.variables.remove(ReplacementMapper.DYN_FILENAME);
			this.variables.remove(ReplacementMapper.DYN_FILEPATH);
			this.variables.remove(ReplacementMapper.DYN_FILEDIR);
			this.variables.remove(ReplacementMapper.DYN_FILEBASE);
			this.variables.remove(ReplacementMapper.DYN_FILEEXT);
		}
	}

	@SuppressWarnings("boxing")
	private static String validateName(final String pName) {
		final String lName = ArgumentTool.nonEmptyString(pName, "pName");
		// Only ASCII letters, digits, '-', '_' and '.' are accepted. For example "my.var-1"
		// passes, while "my var" and "a$b" throw.
		final String lAllowedChars = "-_.abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		final StringCharacterIterator lCharIter = new StringCharacterIterator(lName);
		// The loop ends at DONE, which the iterator returns after the last character.
		for (char lChar = lCharIter.current(); lChar != CharacterIterator.DONE; lChar = lCharIter.next()) {
			if (lAllowedChars.indexOf(lChar) < 0) {
				throw new IllegalArgumentException("invalid variable name: " + lName);
			}
		}
		return pName;
	}

	/**
	 * Sets the variables to the variables of pValues. This method does not
	 * clear the variables first, use the clear method to delete all variables.
	 * 
	 * @param pValues The variables with the new values to use.
	 */
	public final void setVariables(final ReplacementMapper pValues) throws NullPointerException {
		// Merges into the current variables, and every name is validated again.
		setVariables(pValues.variables);
	}

	/**
	 * Sets the variables to the variables of pVariables. This method does not
	 * clear the variables first, use the clear method to delete all variables.
	 * 
	 * @param pVariables The variables with the new values to use.
	 */
	public final void setVariables(final Map<String, String> pVariables) throws IllegalArgumentException {
		// Existing names are overwritten and other names are kept. If one entry fails, the entries
		// before it stay applied, and HashMap iteration order decides which entries those are.
		for (final Map.Entry<String, String> lVariable : pVariables.entrySet()) {
			setVariable(lVariable.getKey(), lVariable.getValue());
		}
	}

	/**
	 * Adds the passed properties to the variables. Entries with a
	 * <code>null</code> key are skipped.
	 * 
	 * @param pVariables The properties.
	 */
	public final void setVariables(final Properties pVariables) throws IllegalArgumentException {
		for (final Map.Entry<Object, Object> lVariable : pVariables.entrySet()) {
			final Object lKey = lVariable.getKey();
			if (lKey != null) {
				final String lStringKey = lKey.toString();
				// Non-String keys and values are stored as their string form; a null value becomes
				// the text "null".
				setVariable(lStringKey, "" + lVariable.getValue());
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear() {
		this.variables.clear();
	}

	/**
	 * Returns the starting reference string.
	 * 
	 * @return The starting reference string.
	 */
	public final String getStartTag() {
		return this.startTag;
	}

	/**
	 * Returns the ending string.
	 * 
	 * @return The ending string.
	 */
	public final String getEndTag() {
		return this.endTag;
	}

	/**
	 * Sets the strings which must be adjacent to a variable to be replaced, so in
	 * <code>${FOO}</code> the starting string in <code>${</code> and the
	 * ending string is <code>}</code>.
	 * 
	 * @param pStartTag The starting tag.
	 * @param pEndTag The ending tag.
	 * 
	 * @throws IllegalArgumentException if pStartTag or pEndTag is
	 *           <code>null</code> or empty.
	 */
	public void setVariableReferenceStrings(final String pStartTag, final String pEndTag) throws IllegalArgumentException {
		// Both tags are checked before either is assigned, so a failing call leaves the old tags
		// in place.
		ArgumentTool.nonEmptyString(pStartTag, "pStartTag");
		ArgumentTool.nonEmptyString(pEndTag, "pEndTag");
		this.startTag = pStartTag;
		this.endTag = pEndTag;
	}

	/**
	 * Creates a variable reference string for the passed variable name based on
	 * the reference strings.
	 * 
	 * @param pName The name of the variable.
	 * 
	 * @return The variable reference string for the variable.
	 * 
	 * @throws IllegalArgumentException if pName is <code>null</code>, empty or
	 *           contains invalid characters.
	 */
	public final String makeReference(final String pName) {
		// The name is validated here but not in expandVariable.
		return this.startTag + validateName(pName) + this.endTag;
	}

	/**
	 * Returns the flag which decides whether system properties should be used
	 * when looking for a variable and a matching system property exists.
	 * 
	 * @return <code>true</code> if this instance should use system properties as
	 *         back; <code>false</code> otherwise.
	 */
	public final boolean isBackWithSystemProperties() {
		return this.variableResolver.isBackWithSystemProperties();
	}

	/**
	 * Sets the flag which decides whether system properties should be used when
	 * looking for a variable and a matching system property exists.
	 * 
	 * @param pBackWithSystemProperties Whether system properties back this
	 *          instance.
	 */
	public final void setBackWithSystemProperties(final boolean pBackWithSystemProperties) {
		this.variableResolver.setBackWithSystemProperties(pBackWithSystemProperties);
	}

	/**
	 * Returns the flag which decides whether a system property with the same name
	 * as a requested variable overrules this map.
	 * 
	 * @return Whether system properties overrule this map.
	 */
	public final boolean isCheckSystemPropertiesFirst() {
		return this.variableResolver.isCheckSystemPropertiesFirst();
	}

	/**
	 * Sets whether system properties overrule this instance.
	 * 
	 * @param pCheckSystemPropertiesFirst <code>true</code> if system properties
	 *          should overrule this instance; <code>false</code> if system
	 *          properties are used as a fallback.
	 */
	public final void setCheckSystemPropertiesFirst(final boolean pCheckSystemPropertiesFirst) {
		this.variableResolver.setCheckSystemPropertiesFirst(pCheckSystemPropertiesFirst);
	}

	/**
	 * Returns the flag which decides whether environment variables should be used
	 * when looking for a variable and a matching environment variable exists.
	 * 
	 * @return <code>true</code> if this instance should use environment variables
	 *         as back; <code>false</code> otherwise.
	 */
	public final boolean isBackWithEnvironmentVariables() {
		return this.variableResolver.isBackWithEnvironmentVariables();
	}

	/**
	 * Sets the flag which decides whether environment variables should be used
	 * when looking for a variable and a matching environment variable exists.
	 * 
	 * @param pBackWithEnvironmentVariables Whether environment variables back
	 *          this instance.
	 */
	public final void setBackWithEnvironmentVariables(final boolean pBackWithEnvironmentVariables) {
		this.variableResolver.setBackWithEnvironmentVariables(pBackWithEnvironmentVariables);
	}

	/**
	 * Returns the flag which decides whether an environment variable with the
	 * same name as a requested variable overrules this map.
	 * 
	 * @return Whether environment variables overrule this map.
	 */
	public final boolean isCheckEnvironmentVariablesFirst() {
		return this.variableResolver.isCheckEnvironmentVariablesFirst();
	}

	/**
	 * Sets whether environment variables overrule this instance.
	 * 
	 * @param pCheckEnvironmentVariablesFirst <code>true</code> if environment
	 *          variables should overrule this instance; <code>false</code> if
	 *          environment variables are used as a fallback.
	 */
	public final void setCheckEnvironmentVariablesFirst(final boolean pCheckEnvironmentVariablesFirst) {
		this.variableResolver.setCheckEnvironmentVariablesFirst(pCheckEnvironmentVariablesFirst);
	}

	/**
	 * Get the flag if missing variables should be substituted by empty strings.
	 * 
	 * @return <code>true</code> if missing variables are substituted by empty
	 *         strings; <code>false</code>, otherwise.
	 */
	public final boolean isReplaceMissingVariablesWithEmpty() {
		return this.variableResolver.isReplaceMissingVariablesWithEmpty();
	}

	/**
	 * Set flag for substituting of missing variables by empty strings.
	 * 
	 * @param pReplaceMissingVariablesWithEmpty If <code>true</code>, missing
	 *          variables are replaced by an empty string.
	 */
	public final void setReplaceMissingVariablesWithEmpty(final boolean pReplaceMissingVariablesWithEmpty) {
		this.variableResolver.setReplaceMissingVariablesWithEmpty(pReplaceMissingVariablesWithEmpty);
	}

	/**
	 * Returns the flag which decides whether unresolved variable references are
	 * kept in the output.
	 * 
	 * @return <code>true</code> if unresolved references are kept in the output;
	 *         <code>false</code>, otherwise.
	 */
	public final boolean isKeepUnresolvedReferences() {
		return this.keepUnresolvedReferences;
	}

	/**
	 * Sets the flag which decides whether unresolved variable references are kept
	 * in the output.
	 * 
	 * @param pKeepUnresolvedReferences <code>true</code> if unresolved
	 *          references are kept in the output; <code>false</code>, otherwise.
	 */
	public final void setKeepUnresolvedReferences(final boolean pKeepUnresolvedReferences) {
		this.keepUnresolvedReferences = pKeepUnresolvedReferences;
	}

	/**
	 * Returns an array of all variable names referenced in the specified
	 * template. If a variable is referenced multiple times, it appears multiple
	 * times in the result.
	 * 
	 * @param pTemplate The text which is searched for variable references.
	 * 
	 * @return An array of all variables which are referenced in the specified
	 *         template.
	 * 
	 * @throws IllegalStateException if the reference strings used in this object
	 *           are not <code>${</code> and <code>}</code>.
	 */
	public String[] determineRequiredVariableNames(final String pTemplate) {
		// The pattern below is fixed to "${" and "}", so custom tags cannot be scanned.
		if (DEFAULT_START_TAG.equals(this.startTag) && DEFAULT_END_TAG.equals(this.endTag)) {
			try {
				// The pattern matches "${", then one or more characters other than "}", then "}".
				// "${}" is not matched. "x${A}y${B}" yields {"A", "B"}. Names found here are not
				// validated, so they may contain characters that setVariable rejects.
				final StringSection[] lSections = new RegularExpression("\\$\\{[^}]+\\}").findAllOccurrencesIn(pTemplate);
				// A null result is treated as "no references found".
				if (lSections == null) {
					return new String[0];
				}
				final String[] lResult = new String[lSections.length];
				for (int i = 0; i < lSections.length; i++) {
					final StringSection lSection = lSections[i];
					// +2 skips the length of "${" and -1 drops the length of "}".
					lResult[i] = pTemplate.substring(lSection.getStart() + 2, lSection.getEnd() - 1);
				}
				return lResult;
			} catch (final RegularExpressionException e) {
				// The pattern is a constant, so this exception is wrapped as unchecked instead of
				// being declared.
				throw new RuntimeException("invalid hardcoded regular expression", e);
			}
		} else {
			throw new IllegalStateException("reference strings (start/end tags) are not '${' and '}'");
		}
	}

	/**
	 * Fills all variables within the passed string.
	 * 
	 * @param pString The string in which to perform all variable replacements.
	 * 
	 * @return The string with potential variable references filled in with their
	 *         respective values.
	 * 
	 * @throws ReplacementException if replacement fails.
	 */
	public String fill(final String pString) throws ReplacementException {
		// Each reference is looked up through variableResolver, so system properties and
		// environment variables take part according to its flags.
		return StringTool.multiReplace(pString, this.startTag, this.endTag, this.variableResolver, this.keepUnresolvedReferences);
	}

	/**
	 * Replace the variable by it`s value
	 * 
	 * @param pVariableName The name of the variable.
	 * 
	 * @return The expanded variable.
	 * 
	 * @throws ReplacementException if replacement fails.
	 */
	public String expandVariable(final String pVariableName) throws ReplacementException {
		// The name is inserted unvalidated between the current tags.
		return fill(this.startTag + pVariableName + this.endTag);
	}

	/**
	 * Expand variable with default value. This method returns the value of the
	 * variable specified by <code>pVariableName</code>. If the variable does not
	 * exist or its expansion fails, <code>pDefaultValue</code> is used.
	 * 
	 * @param pVariableName The name of the variable.
	 * @param pDefaultValue The value to use if the variable doesn't exist.
	 * 
	 * @return The expanded variable.
	 * 
	 * @see #expandVariable(String, String, boolean)
	 */
	public String expandVariable(final String pVariableName, final String pDefaultValue) {
		return expandVariable(pVariableName, pDefaultValue, false);
	}

	/**
	 * Expand variable with default value. This method returns the value of the
	 * variable specified by <code>pVariableName</code>. If the variable does not
	 * exist or its expansion fails, <code>pDefaultValue</code> is used.
	 * 
	 * @param pVariableName The name of the variable.
	 * @param pDefaultValue The value to use if the variable doesn't exist.
	 * @param pCreateMissing Flag which decides whether a missing variable is
	 *          automatically created via {@link #setVariable(String, String)}.
	 * 
	 * @return The expanded variable.
	 * 
	 * @see #expandVariable(String)
	 */
	public String expandVariable(final String pVariableName, final String pDefaultValue, final boolean pCreateMissing) {
		// containsVariable checks only this map. A name available only from system properties or
		// the environment therefore returns the default and is never expanded here.
		String lResult = pDefaultValue;
		if (containsVariable(pVariableName)) {
			try {
				lResult = expandVariable(pVariableName);
			} catch (final ReplacementException e) {
				// A failed expansion is logged, and the default is returned instead of an
				// exception.
				log.warn("expansion of variable '" + pVariableName + "' failed", e);
			}
		} else if (pCreateMissing) {
			// setVariable validates the name and rejects a null default, so creating a missing
			// variable can throw. The default is returned as given, not filled.
			setVariable(pVariableName, pDefaultValue);
		}
		return lResult;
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
			return equalsMapper(pOther);
		}
	}

	private boolean equalsMapper(final Object pOther) {
		final ReplacementMapper lOther = (ReplacementMapper) pOther;
		// hashCode below uses the same fields; keep the two methods in step.
		return EqualTool.equals(this.variables, lOther.variables) && EqualTool.equals(this.startTag, lOther.startTag)
				&& EqualTool.equals(this.endTag, lOther.endTag) && (isBackWithSystemProperties() == lOther.isBackWithSystemProperties())
				&& (isCheckSystemPropertiesFirst() == lOther.isCheckSystemPropertiesFirst())
				&& (isReplaceMissingVariablesWithEmpty() == lOther.isReplaceMissingVariablesWithEmpty())
				&& (this.keepUnresolvedReferences == lOther.keepUnresolvedReferences);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int hashCode() {
		// The class hash is mixed in with the field hash.
		return HashTool.combine(this.getClass().hashCode(), computeHash());
	}

	private int computeHash() {
		return HashTool.combine(HashTool.compute(this.variables), HashTool.compute(this.startTag), HashTool.compute(this.endTag), HashTool
				.compute(isBackWithSystemProperties()),
				HashTool.compute(isCheckSystemPropertiesFirst()), HashTool.compute(isReplaceMissingVariablesWithEmpty()),
				HashTool.compute(this.keepUnresolvedReferences));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Example: with the default tags and one variable A=1, this yields "${{A=1}}".
		return this.startTag + this.variables.toString() + this.endTag;
	}

	/**
	 * Clears first so the result equals the source instead of merging into it. The flags are
	 * copied through the setters into this instance's own resolver, so no resolver is shared.
	 */
	private void copyFrom(final ReplacementMapper pOther) {
		this.variables.clear();
		setVariables(pOther.variables);
		this.startTag = pOther.startTag;
		this.endTag = pOther.endTag;
		setBackWithSystemProperties(pOther.isBackWithSystemProperties());
		setCheckSystemPropertiesFirst(pOther.isCheckSystemPropertiesFirst());
		setBackWithEnvironmentVariables(pOther.isBackWithEnvironmentVariables());
		setCheckEnvironmentVariablesFirst(pOther.isCheckEnvironmentVariablesFirst());
		setReplaceMissingVariablesWithEmpty(pOther.isReplaceMissingVariablesWithEmpty());
		this.keepUnresolvedReferences = pOther.keepUnresolvedReferences;
	}

}
