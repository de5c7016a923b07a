package net.brirodor.util;

/**
 * An import of another file into a replacement mapper configuration.
 */
public final class ReplacementMapperImport implements ReplacementMapperConfigItem, Assignable<ReplacementMapperImport>,
        Duplicatable<ReplacementMapperImport> {

    /** The value of the "file" attribute. */
    private String file;

    /** The value of the "optional" attribute. */
    private boolean optional;

    /**
     * Create a mandatory import of the default file "imported.variables".
     */
    public ReplacementMapperImport() {
        // This bypasses setFile() validation; the default name is non-empty.
        file = "imported.variables";
    }

    /**
     * Create a mandatory import of <code>pFile</code>.
     *
     * @param pFile the file to import; may not be <code>null</code>
     */
    public ReplacementMapperImport(String pFile) {
        setFile(pFile);
    }

    /**
     * Create an import of <code>pFile</code> that is optional if <code>pbOptional</code> is <code>true</code>.
     *
     * @param pFile     the file to import; may not be <code>null</code>
     * @param pbOptional if <code>true</code>, the import may be missing
     */
    public ReplacementMapperImport(String pFile, boolean pbOptional) {
        setFile(pFile);
        setOptional(pbOptional);
    }

    /**
     * Deep copy from <code>pAssignee</code>.
     *
     * @param pAssignee the assignee to copy from; may not be <code>null</code>
     */
    public ReplacementMapperImport(ReplacementMapperImport pAssignee) {
        // Strings are immutable, so copying the two fields gives an independent instance.
        copyFrom(pAssignee);
    }

    @Override
    public ReplacementMapperImport duplicate() {
        ReplacementMapperImport assigned = new ReplacementMapperImport(this);
        return DuplicateTool.checkDuplicated(this, assigned);
    }

    @Override
    public final void assign(ReplacementMapperImport pAssignee) {
        // A null pAssignee throws NullPointerException here.
        if (getClass() != pAssignee.getClass()) {
            throw new ClassCastException("cannot assign " + pAssignee.getClass() + " to " + getClass());
        }
        // Self-assignment leaves the instance unchanged.
        if (pAssignee == this) {
            return;
        }

        assignUnchecked(pAssignee);
    }

    private void assignUnchecked(Object pAssignee) {
        ReplacementMapperImport other = (ReplacementMapperImport) pAssignee;
        copyFrom(other);
    }

    @Override
    public final ReplacementMapperConfigItemKind getKind() {
        return ReplacementMapperConfigItemKind.IMPORT;
    }

    public final String getFile() {
        return file;
    }

    /**
     * Set the file to import.
     *
     * @param pFile the file to import; may not be <code>null</code> or empty
     */
    private void setFile(String pFile) {
        // Rejects null and "". The file can only change afterwards through assign().
        file = ArgumentTool.nonEmptyString(pFile, "pFile");
    }

    public final boolean isOptional() {
        return optional;
    }

    /**
     * optional is part of equals() and hashCode(). Changing it while the instance sits in a
     * hash-based collection breaks lookups.
     */
    public final void setOptional(boolean pbOptional) {
        optional = pbOptional;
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
        ReplacementMapperImport other = (ReplacementMapperImport) pThat;
        return EqualTool.equals(file, other.file) && optional == other.optional;
    }

    @Override
    public final int hashCode() {
        // The class hash is mixed in, so an import and a variable with equal field hashes still
        // differ.
        return HashTool.combine(getClass().hashCode(), computeHash());
    }

    private int computeHash() {
        return HashTool.combine(HashTool.compute(file), HashTool.compute(optional));
    }

    @Override
    public String toString() {
        // The optional flag is not shown.
        return "import " + file;
    }

    /**
     * Initialize this instance as a deep copy of <code>pAssignee</code>.
     *
     * @param pAssignee the assignee to copy from; may not be <code>null</code>
     */
    private void copyFrom(ReplacementMapperImport pAssignee) {
        file = pAssignee.file;
        optional = pAssignee.optional;
    }
}
