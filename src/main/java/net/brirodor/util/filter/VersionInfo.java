package net.brirodor.util.filter;

import net.brirodor.util.VersionInfoBase;

/**
 * Version information for artifact.
 * <p>
 * Singleton constant for programmatic access to name and version number.
 * Version number never changes during runtime.
 */
public final class VersionInfo extends VersionInfoBase  {

    // Instance

    public static final VersionInfo INSTANCE = new VersionInfo();

    /**
     * Equivalent to calling {@code INSTANCE.doMain(args)}.
     */
    public static void main (final String[] args) {

        // Delegates to the singleton so that command-line output matches programmatic access.
        INSTANCE.doMain( args );
    }

    // Construction

    private VersionInfo() {

        // The private constructor keeps INSTANCE the only instance.
        super(
            "Jane Example (private), Example Country",
            "0.21.834",
            "release"
        );
    }

}
