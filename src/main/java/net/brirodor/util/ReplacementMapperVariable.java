package net.brirodor.util;

import java.util.regex.Pattern;

/**
 * A variable name-value pair.
 */
public final class ReplacementMapperVariable implements ReplacementMapperConfigItem, Assignable<ReplacementMapperVariable>,
        Duplicatable<ReplacementMapperVariable> {

    /** Pattern to match variable names. */
    public static final String NAME_PATTERN = "[a-zA-Z][a-zA-Z0-9._\\-]*";

    /** Pattern for variable names. */
    private static final Pattern namePattern = Pattern.compile(NAME_PATTERN);

    /** Name of the variable. */
    private String name;

    /** Whether <code>value</code> is to be taken as a file instead. */
    private boolean valueIsFile;

    /** Value of the variable or name of a file to import to obtain the value. */
    private String value;

    /**
     * Create a variable initialized with the empty string value.
     *
     * @param pName the name of the variable; must match {@link #NAME_PATTERN}
     */
    public ReplacementMapperVariable(String pName) {
        // An empty value is allowed only because it is a direct value, not a file name.
        this(pName, false, "");
    }

    /**
     * Create a variable with value <code>pDirectValue</code> and only variable name and direct value specification.
     *
     * @param pName        the name of the variable; must match {@link #NAME_PATTERN}
     * @param pDirectValue the value of the variable; may not be <code>null</code>
     */
    public ReplacementMapperVariable(String pName, String pDirectValue) {
        this(pName, false, pDirectValue);
    }

    /**
     * Create a variable with name and value as given.
     *
     * @param pName   the name of the variable; must match {@link #NAME_PATTERN}
     * @param pbFile  if <code>true</code>, the value is interpreted as a filename from which to load the value
     * @param pValue  the value of the variable; may not be <code>null</code>
     */
    public ReplacementMapperVariable(String pName, boolean pbFile, String pValue) {
        // setValue() runs before setFile() because setFile() checks value, which would still be
        // null. With valueIsFile still false, the value is stored untrimmed even for files: "
        // a.txt " keeps its spaces, while a blank "  " with pbFile true is rejected.
        setName(pName);
        setValue(pValue);
        setFile(pbFile);
    }

    /**
     * Deep copy from <code>pAssignee</code>.
     *
     * @param pAssignee the assignee to copy from; may not be <code>null</code>
     */
    public ReplacementMapperVariable(ReplacementMapperVariable pAssignee) {
        copyFrom(pAssignee);
    }

    @Override
    public ReplacementMapperVariable duplicate() {
        ReplacementMapperVariable assigned = new ReplacementMapperVariable(this);
        return DuplicateTool.checkDuplicated(this, assigned);
    }

    @Override
    public final void assign(ReplacementMapperVariable pAssignee) {
        if (getClass() != pAssignee.getClass()) {
            throw new ClassCastException("cannot assign " + pAssignee.getClass() + " to " + getClass());
        }
        if (pAssignee == this) {
            return;
        }

        assignUnchecked(pAssignee);
    }

    private void assignUnchecked(Object pAssignee) {
        ReplacementMapperVariable other = (ReplacementMapperVariable) pAssignee;
        copyFrom(other);
    }

    @Override
    public final ReplacementMapperConfigItemKind getKind() {
        return ReplacementMapperConfigItemKind.VARIABLE;
    }

    public final String getName() {
        return name;
    }

    /**
     * Set the name.
     *
     * @param pName the name to set; may not be <code>null</code>
     */
    final void setName(String pName) {
        // A name must start with a letter, followed by letters, digits, '.', '_' or '-'.
        // "DYN_YEAR" passes; "1abc" and "" fail.
        if (pName == null) {
            throw new NullPointerException("pName");
        }
        if (!namePattern.matcher(pName).matches()) {
            throw new IllegalArgumentException("pName must match '" + NAME_PATTERN + "'");
        }
        name = pName;
    }

    public final boolean isFile() {
        return valueIsFile;
    }

    /**
     * Set whether the variable is loaded from a file.
     *
     * @param pbFile if <code>true</code>, the value is interpreted as a filename from which to load the value
     */
    public final void setFile(boolean pbFile) {
        // Returning early on an unchanged flag means an existing value is not re-checked.
        if (valueIsFile == pbFile) {
            // nothing to do
            return;
        }

        // Switching to file mode needs a non-blank value; switching back is always allowed. The
        // value is not re-trimmed on the switch.
        if (pbFile && value.trim().isEmpty()) {
            throw new IllegalArgumentException("pbFile");
        }
        valueIsFile = pbFile;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Set the value.
     *
     * @param pValue the value to set; may not be <code>null</code>
     */
    public final void setValue(String pValue) {
        if (pValue == null) {
            throw new NullPointerException("pValue");
        }

        // Only file names are trimmed: in file mode " x.txt " is stored as "x.txt", while direct
        // values keep all whitespace.
        String trimmed = valueIsFile ? pValue.trim() : pValue;
        if (valueIsFile && trimmed.isEmpty()) {
            throw new IllegalArgumentException("pValue");
        }
        value = trimmed;
    }

    @Override
    public final boolean equals(Object pThat) {
        if (pThat == this) {
            return true;
        }
        if (pThat == null || getClass() != pThat.getClass()) {
            return false;
        }

        return isEqualTo(pThat);
    }

    private boolean isEqualTo(Object pThat) {
        ReplacementMapperVariable other = (ReplacementMapperVariable) pThat;
        return EqualTool.equals(name, other.name) && EqualTool.equals(valueIsFile, other.valueIsFile) && EqualTool.equals(value,
                other.value);
    }

    @Override
    public final int hashCode() {
        return HashTool.combine(getClass().hashCode(), computeHash());
    }

    private int computeHash() {
        return HashTool.combine(HashTool.compute(name), HashTool.compute(valueIsFile), HashTool.compute(value));
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // "@" marks a file-backed value, e.g. "name=@values.txt".
        result.append(name).append("=").append(valueIsFile ? "@" : "").append(value);
        return result.toString();
    }

    /**
     * Initialize this instance as a deep copy of <code>pAssignee</code>.
     *
     * @param pAssignee the assignee to copy from; may not be <code>null</code>
     */
    private void copyFrom(ReplacementMapperVariable pAssignee) {
        name = pAssignee.name;
        valueIsFile = pAssignee.valueIsFile;
        value = pAssignee.value;
    }
}
