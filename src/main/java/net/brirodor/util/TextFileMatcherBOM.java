package net.brirodor.util;

/**
 * TextFileMatcherBOM defines the logic for specifying the requirement of a Unicode Byte-Order-Mark in a file.
 * TextFileMatcher checks/enforces these when matching a TextFile.
 */
public enum TextFileMatcherBOM {

    /** Value indicating that the match attempt should fail if the file is prefixed with a Unicode Byte-Order-Mark. */
    FORBIDDEN,

    /** Value indicating that the match should not care whether the file is prefixed with a Unicode Byte-Order-Mark. */
    OPTIONAL,

    /** Value indicating that the match attempt should fail if the file is *not* prefixed with a Unicode Byte-Order-Mark. */
    REQUIRED;

    /** Serial Version UID. */
    private static final long serialVersionUID = 8181130700542216865L;
}
