package net.brirodor.util.filter;

import javax.xml.validation.Schema;

import net.brirodor.util.xml.XmlSchemaTool;

/**
 * Abstraction which provides access to the string filter schema.
 * <p>
 * The schema content must be complete, i.e. it must relate only to
 * namespaces programmatically supported by this artifact.
 * <p>
 * In practice this means that any filter schema must <i>import</i>
 * other namespaces rather than <i>include</i> them, for the other
 * schema is presumably not containing this filter schema either.
 * 
 */
public final class StringFilter {

    // Constants

    /**
     * Namespace for this schema.
     */
    public static final String SCHEMA_NAMESPACE = "http://www.brirodor.net/xml/schema/Filter";

    // StringFilter

    private StringFilter () {

        super();
    }

    // StringFilter

    /**
     * Return schema reflecting set of implemented filter directives.
     * 
     * @return non-{@code null} class schema
     */
    public static Schema getSchema () {

        // Loaded on first call through the holder class, and class initialization runs the load
        // only once, even under concurrent calls.
        return StringFilterSchemaHolder.schema;
    }

    // Utilities

    /**
     * Load schema belonging to this class.
     * 
     * @return loaded schema
     */
    private static Schema loadSchema () {

        // Loads the schema belonging to this class rather than to Filter, so it can differ from
        // FilterSchema's, although both namespace constants hold the same value.
        return XmlSchemaTool.loadValidClassSchema( StringFilter.class );
    }

    /**
     * Holder which loads the schema on first access; class initialization
     * makes this thread-safe.
     * 
     */
    private static final class StringFilterSchemaHolder {

        // Instance

        public static final Schema schema = StringFilter.loadSchema();
    }

}
