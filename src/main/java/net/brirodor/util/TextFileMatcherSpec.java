package net.brirodor.util;

/**
 * TextFileMatcherSpec is a specification how text file contents must be validated.
 */
public class TextFileMatcherSpec implements Assignable<TextFileMatcherSpec>, Duplicatable<TextFileMatcherSpec> {

    private String namePattern;
    private String matchFile;
    private EOL eol; // null indicates a value has not been set
    private boolean asciiOnly;
    private TextFileMatcherBOM unicodeBOM;
    private boolean binary;
    private boolean ignore;


    /**
     * Instances a TextFileMatcherSpec with the supplied <code>pNamePattern</code>.
     *
     * @param pNamePattern The Filename Pattern associated with this specification. Used to match filenames for this spec.
     */
    public TextFileMatcherSpec(final String pNamePattern) {
        super();
        // OPTIONAL is the value that isValid and isExamineContentNecessary treat as unset.
        unicodeBOM = TextFileMatcherBOM.OPTIONAL; // default is optional.
        // A null or empty pattern is rejected.
        namePattern = ArgumentTool.nonEmptyString(pNamePattern, "pNamePattern");
    }


    /**
     * Creates a TextFileMatcherSpec as a copy of the supplied <code>pOther</code> TextFileMatcherSpec.
     *
     * @param pOther The TextFileMatcherSpec to be copied. May not be <code>null</code>.
     */
    public TextFileMatcherSpec(final TextFileMatcherSpec pOther) {
        super();
        // Copies every field, including namePattern, without repeating the non-empty check.
        copyFrom(pOther);
    }


    /**
     * Gets a duplicate copy of this TextFileMatcherSpec.
     *
     * @return A duplicate of this TextFileMatcherSpec.
     */
    @Override
    public TextFileMatcherSpec duplicate() {
        return DuplicateTool.checkDuplicated(this, new TextFileMatcherSpec(this));
    }


    /**
     * Gets a pattern that matches the name of a file that should be verified with this specification.
     *
     * @return the name pattern for a filename.
     */
    public String getNamePattern() {
        return namePattern;
    }


    /**
     * Gets a path to an "expected" file. When set, the file matched with this specification should match the expected file.
     *
     * @return Name of the expected file. May be <code>null</code> if not set/defaulted.
     */
    public String getMatchFile() {
        return matchFile;
    }


    /**
     * Sets the a path to an "expected" file. When set, the file matched with this specification should match the expected file.
     *
     * @param pMatchFile A path to an "expected" file. May be <code>null</code>.
     */
    public void setMatchFile(final String pMatchFile) {
        matchFile = pMatchFile;
    }


    /**
     * Gets the End of Line designation.
     *
     * @return End of Line designation -- one of [<code>null</code>|CR|CRLF|LF|LFCR].  The default value is <code>null</code>, which
     * effectively indicates that does not have a default setting.  It is up to the user to determine the appropriate implication of a
     * null EOL value.
     */
    public EOL getEOL() {
        return eol;
    }


    /**
     * Sets the End of Line designation -- one of [<code>null</code>|CR|CRLF|LF|LFCR]. The default value is <code>null</code>, which
     * effectively indicates that does not have a default setting. It must stay unset when binary/ignore are
     * enabled ({@link #isValid() see here}).
     *
     * @param pEOL End of Line designation -- one of [<code>null</code>|CR|CRLF|LF|LFCR].
     */
    public void setEOL(final EOL pEOL) {
        eol = pEOL;
    }


    /**
     * Gets the flag designating whether the file should be checked for ASCII-only characters.
     *
     * @return The flag designating whether the file should be checked for ASCII-only characters.
     */
    public boolean isAsciiOnly() {
        return asciiOnly;
    }


    /**
     * Sets the flag designating whether the file should be checked for ASCII-only characters
     *
     * @param pAsciiOnly The flag designating whether the file should be checked for ASCII-only characters
     */
    public void setAsciiOnly(final boolean pAsciiOnly) {
        asciiOnly = pAsciiOnly;
    }


    /**
     * Gets the requirement of a Unicode Byte-order-Mark in a file. Never <code>null</code>.
     *
     * @return the requirement of a Unicode Byte-order-Mark in a file.
     */
    public final TextFileMatcherBOM getUnicodeBOM() {
        return unicodeBOM;
    }


    /**
     * Sets the requirement of a Unicode Byte-order-Mark in a file. This is not used in case of binary file or file to ignore.
     *
     * @param pUnicodeBOM The requirement of a Unicode Byte-order-Mark in a file
     */
    public final void setUnicodeBOM(final TextFileMatcherBOM pUnicodeBOM) {
        // Null is rejected, so getUnicodeBOM never returns null.
        unicodeBOM = ArgumentTool.nonNullArgument(pUnicodeBOM);
    }


    /**
     * Gets the flag designating whether the file is a binary file which should be compared as binary.
     *
     * @return <code>true</code> if the file is a binary file.
     */
    public final boolean isBinary() {
        return binary;
    }


    /**
     * Sets the flag designating whether the file is a binary file. Initially this value is <code>false</code>.
     *
     * @param pBinary Whether this spec defines a binary file.
     */
    public final void setBinary(final boolean pBinary) {
        binary = pBinary;
    }


    /**
     * Gets the flag designating whether the file should be ignored in the check.
     *
     * @return <code>true</code> if we want to ignore the file in the check.
     */
    public final boolean isIgnore() {
        return ignore;
    }


    /**
     * Sets the flag designating whether the file should be ignored in the check. Initially this value is <code>false</code>.
     *
     * @param pIgnore The flag designating whether the file should be ignored in the check
     */
    public final void setIgnore(final boolean pIgnore) {
        ignore = pIgnore;
    }


    /**
     * Returns whether this instance is valid.  An instance is valid if and only if it is not marked as binary or ignored or if all text
     * file configuration properties are set to their respective null/default/unused state. This is useful when an external API wants to
     * ensure that misconfiguration does not occur where this TextFileMatcherSpec specifies both text-file rulesets and `binary' or
     * `ignore' statuses.
     *
     * @return true if the current configuration is consistent, false otherwise.
     */
    public final boolean isValid() {
        // A text spec is always valid. A binary or ignored spec is valid only while every text
        // setting is at its neutral value. Example: ignore=true with asciiOnly=true is invalid.
        boolean binaryOrFile = (this.binary || this.ignore);
        boolean matchNone = (this.matchFile == null);
        boolean eolNone = (this.eol == null);
        boolean asciiNone = !this.asciiOnly;
        boolean bomNone = (this.unicodeBOM == TextFileMatcherBOM.OPTIONAL);
        return (!binaryOrFile || (matchNone && eolNone && asciiNone && bomNone));
    }


    /**
     * Gets a flag indicating whether the contents of files to which this instance is applied have to be read. Returns false for
     * binary or ignored specs and for specs whose only rule is a Unicode Byte-Order-Mark requirement other than OPTIONAL.
     *
     * @return true if the contents of the file should be examined.
     */
    public final boolean isExamineContentNecessary() {
        // Binary and ignored specs never have their content read.
        boolean binaryOrFile = (this.binary || this.ignore);
        boolean matchNone = (this.matchFile == null);
        boolean eolNone = (this.eol == null);
        boolean asciiNone = !this.asciiOnly;
        boolean bomNone = (this.unicodeBOM == TextFileMatcherBOM.OPTIONAL);
        return (!binaryOrFile && !(matchNone && eolNone && asciiNone && !bomNone));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void assign(final TextFileMatcherSpec pOther) {
        // Requires the exact same class, so a subclass instance is rejected in either direction. A
        // null argument fails with NullPointerException here.
        if (getClass() != pOther.getClass()) {
            throw new ClassCastException("cannot assign " + pOther.getClass() + " to " + getClass());
        }
        // Self-assignment is skipped.
        if (pOther != this) {
            doAssign(pOther);
        }
    }


    /**
     * Copies the data of <code>pOther</code> into this instance.
     *
     * @param pOther the object to copy from, of the same class as <code>this</code>.
     */
    protected void doAssign(final Object pOther) {
        // the input object already has been tested for correct class
        copyFrom((TextFileMatcherSpec) pOther);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(final Object pOther) {
        boolean result;

        if (pOther == this) {
            result = true;
        } else if ((pOther == null) || (getClass() != pOther.getClass())) {
            result = false;
        } else {
            // At this point pOther has exactly this object's class and is not null.
            result = isEqual(pOther);
        }
        return result;
    }


    /**
     * To be overwritten by derived class to add its own data to the comparison. Deriving this method from {@link #equals(Object)}
     * guarantees that the parameter is of the <code>exact class</code> of <code>this</code>, since checking for the class is performed
     * <code>before</code> calling the derived method.
     *
     * @param pOther tested object (same class as <code>this</code>. May not be <code>null</code>.
     *
     * @return <code>true</code> if equal.
     */
    protected boolean isEqual(final Object pOther) {
        TextFileMatcherSpec otherSpec = (TextFileMatcherSpec) pOther;
        // Must compare the same fields that computeHashCode hashes.
        boolean result = EqualTool.equals(namePattern, otherSpec.namePattern) && EqualTool.equals(matchFile, otherSpec.matchFile)
            && EqualTool.equals(eol, otherSpec.eol) && EqualTool.equals(asciiOnly, otherSpec.asciiOnly)
            && EqualTool.equals(unicodeBOM, otherSpec.unicodeBOM) && EqualTool.equals(binary, otherSpec.binary)
            && EqualTool.equals(ignore, otherSpec.ignore);
        return result;
    }


    /* docu equals() */
    @Override
    public final int hashCode() {
        // Equal specs always share their class, because equals checks for it, so mixing in the
        // class hash keeps hashCode consistent with equals.
        int baseClassHash = getClass().hashCode(); // attention: returned hash includes also class of object!!!
        int hash = computeHashCode();
        int result = HashTool.combine(baseClassHash, hash);
        return result;
    }


    /**
     * Returns a hash code derived from the text file assignments.
     *
     * @return a hash code of this spec's data. Consistent with {@link #equals(Object)}.
     */
    protected int computeHashCode() {
        int namePatternHash = HashTool.compute(namePattern);
        int matchFileHash = HashTool.compute(matchFile);
        int eolHash = HashTool.compute(eol);
        int asciiOnlyHash = HashTool.compute(asciiOnly);
        int unicodeBomHash = HashTool.compute(unicodeBOM);
        int binaryHash = HashTool.compute(binary);
        int ignoreHash = HashTool.compute(ignore);
        // Must cover the same seven fields as isEqual.
        return HashTool.combine(namePatternHash, matchFileHash, eolHash, asciiOnlyHash, unicodeBomHash, binaryHash, ignoreHash);
    }


    /**
     * Gets the textual representation of this TextFileMatcherSpec. This is suitable for debugging purposes.   Not to be shown to the
     * user.
     *
     * @return A string representing this TextFileMatcherSpec instance. Guaranteed to never be <code>null</code>.
     */
    @Override
    public String toString() {
        return "name=" + namePattern + " match=" + matchFile + " eol=" + eol + " ascii-only=" + asciiOnly + " bom=" + unicodeBOM
            + " binary=" + binary + " ignore=" + ignore;
    }


    /**
     * A new field must be added here and also to isEqual, computeHashCode and toString.
     */
    private void copyFrom(final TextFileMatcherSpec pOther) {
        namePattern = pOther.namePattern;
        matchFile = pOther.matchFile;
        eol = pOther.eol;
        asciiOnly = pOther.asciiOnly;
        unicodeBOM = pOther.unicodeBOM;
        binary = pOther.binary;
        ignore = pOther.ignore;
    }
}
