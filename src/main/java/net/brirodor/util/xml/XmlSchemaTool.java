package net.brirodor.util.xml;

import static net.brirodor.util.ArgumentTool.nonEmptyWhenTrimmed;
import static net.brirodor.util.ArgumentTool.nonNullArgument;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import net.brirodor.util.JavaTool;
import net.brirodor.util.NullDevice;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * General utilities for XML Schema processing.
 *
 */
public final class XmlSchemaTool {

    /**
     * Namespace URI that a schema document's own elements must use, bound to the "xsd" prefix by
     * XSD_NS_ATTR.
     */
    public static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

    public static final String XSD_PREFIX = "xsd";

    public static final String XSD_NS_ATTR = "xmlns:" + XSD_PREFIX;

    public static final String XSD_EXTENSION = ".xsd";

    /**
     * Namespace URI of instance attributes such as xsi:schemaLocation, bound to the "xsi" prefix
     * by XSI_NS_ATTR.
     */
    public static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";

    public static final String XSI_PREFIX = "xsi";

    public static final String XSI_NS_ATTR = "xmlns:" + XSI_PREFIX;

    public static final String XSI_SCHEMA_LOCATION_ATTR = "schemaLocation";

    /**
     * Qualified attribute name built from the parts above, giving "xsi:schemaLocation".
     */
    public static final String XSI_SCHEMA_LOCATION_NS_ATTR = XSI_PREFIX + ':' + XSI_SCHEMA_LOCATION_ATTR;

    private XmlSchemaTool() {
    }

    // ==== utilities ==================================================================================================

    public static Schema getSchemaForInstances() {
        // The holder class is initialised on the first call only, and the JVM makes that
        // initialisation thread-safe. If loading fails, the IllegalStateException surfaces as
        // ExceptionInInitializerError, and every later call gets NoClassDefFoundError.
        return SchemaForInstancesHolder.schema;
    }

    /**
     * This holder is kept apart from SchemaForSchemasHolder so that using one schema never forces
     * the other resource to be parsed.
     */
    private static final class SchemaForInstancesHolder {
        public static final Schema schema;

        static {
            schema = loadXmlNamespaceSchema();
        }
    }

    public static Schema getSchemaForSchemas() {
        return SchemaForSchemasHolder.schema;
    }

    private static final class SchemaForSchemasHolder {
        public static final Schema schema;

        static {
            schema = loadXmlSchemaForSchemas();
        }
    }

    /**
     * The resource name is relative to this class's package, and imports are resolved by an
     * XmlResourceResolver for this class.
     */
    private static Schema loadXmlNamespaceSchema() {
        return XmlSchemaTool.loadValidSchema(XmlSchemaTool.class, "xml.xsd");
    }

    private static Schema loadXmlSchemaForSchemas() {
        return XmlSchemaTool.loadValidSchema(XmlSchemaTool.class, "XMLSchema.xsd");
    }

    /**
     * Variant of {@link #loadClassSchema(Class)} that throws unchecked exceptions without declaring them.
     *
     * @param autoResource the class for which to load resources
     * @return a newly created schema; never {@code null}
     * @throws IllegalStateException if there is a problem loading the schema
     */
    public static Schema loadValidClassSchema(Class autoResource) {
        // Turns the checked exceptions into IllegalStateException, for schemas bundled with the
        // code that are expected to load.
        try {
            return loadClassSchema(autoResource);
        } catch (IOException e) {
            throw new IllegalStateException("io exception while loading supposedly valid schema", e);
        } catch (SAXException e) {
            throw new IllegalStateException("sax exception while loading supposedly valid schema", e);
        }
    }

    /**
     * Variant of {@link #loadClassSchema(Class, LSResourceResolver)} that throws unchecked exceptions without
     * declaring them.
     *
     * @param autoResource the class for which to load resources
     * @param resolver  the resource resolver; must not be {@code null}
     * @return a newly created schema; never {@code null}
     * @throws IllegalStateException if there is a problem loading the schema
     */
    public static Schema loadValidClassSchema(Class autoResource, LSResourceResolver resolver) {
        try {
            return loadClassSchema(autoResource, resolver);
        } catch (IOException e) {
            throw new IllegalStateException("io exception while loading supposedly valid schema", e);
        } catch (SAXException e) {
            throw new IllegalStateException("sax exception while loading supposedly valid schema", e);
        }
    }

    /**
     * Variant of {@link #loadSchema(Class, String)} that throws unchecked exceptions without declaring them.
     *
     * @param autoResource the class for which to load resources
     * @param resourceName  the resource name; must not be empty
     * @return a newly created schema; never {@code null}
     * @throws IllegalStateException if there is a problem loading the schema
     */
    public static Schema loadValidSchema(Class autoResource, String resourceName) {
        try {
            return loadSchema(autoResource, resourceName);
        } catch (IOException e) {
            throw new IllegalStateException("io exception while loading supposedly valid schema", e);
        } catch (SAXException e) {
            throw new IllegalStateException("sax exception while loading supposedly valid schema", e);
        }
    }

    /**
     * Variant of {@link #loadSchema(Class, String, LSResourceResolver)} that throws unchecked exceptions without
     * declaring them.
     *
     * @param autoResource the class for which to load resources
     * @param resourceName  the resource name; must not be empty
     * @param resolver   the resource resolver; must not be {@code null}
     * @return a newly created {@link Schema} instance
     * @throws IllegalStateException if there is a problem loading the schema
     */
    public static Schema loadValidSchema(Class autoResource, String resourceName, LSResourceResolver resolver) {
        try {
            return loadSchema(autoResource, resourceName, resolver);
        } catch (IOException e) {
            throw new IllegalStateException("io exception while loading supposedly valid schema", e);
        } catch (SAXException e) {
            throw new IllegalStateException("sax exception while loading supposedly valid schema", e);
        }
    }

    // === schema loading ==============================================================================================

    /**
     * Loads resources for an XSD that matches the provided class. The name for this schema resource is formed by
     * appending the {@link #XSD_EXTENSION XSD file extension} to the pure name of the provided class, and it is
     * expected to be located  in the same package as the provided class.
     *
     * @param autoResource the class for which to load resources
     * @return a newly created schema; never {@code null}
     * @throws IOException  if there is a problem loading the schema
     * @throws SAXException if there is a problem parsing the schema
     * @see #loadClassSchema(Class, LSResourceResolver)
     * @see #loadSchema(Class, String)
     */
    public static Schema loadClassSchema(Class autoResource) throws IOException, SAXException {
        Class schemaResource = nonNullArgument(autoResource);
        // The resource name is the pure class name plus ".xsd", so a class whose pure name is
        // "Order" looks up "Order.xsd" next to that class.
        String schemaName = JavaTool.getPureClassName(schemaResource) + XSD_EXTENSION;
        return loadSchema(autoResource, schemaName);
    }

    /**
     * Variant of {@link #loadClassSchema(Class)} that allows the specification of a resource resolver
     * that is used during the resolving of schema imports and includes.
     *
     * @param autoResource the class for which to load resources
     * @param resolver   the resource resolver; must not be {@code null}
     * @return a newly created schema; never {@code null}
     * @throws IOException  if there is a problem loading the schema
     * @throws SAXException if there is a problem parsing the schema
     */
    public static Schema loadClassSchema(Class autoResource, LSResourceResolver resolver)
            throws IOException, SAXException {
        Class schemaResource = nonNullArgument(autoResource);
        String schemaName = JavaTool.getPureClassName(schemaResource) + XSD_EXTENSION;
        return loadSchema(autoResource, schemaName, resolver);
    }

    /**
     * Loads the named schema resource. This method is equivalent to invoking
     * {@link #loadSchema(Class, String, LSResourceResolver)} with an {@link XmlResourceResolver} for the provided
     * class as the resolver argument.
     *
     * @param autoResource the class for which to load the resources
     * @param resourceName  the name of the schema to load
     * @return a newly created schema; never {@code null}
     * @throws IOException  if there is a problem loading the schema
     * @throws SAXException if there is a problem parsing the schema
     */
    public static Schema loadSchema(Class autoResource, String resourceName) throws IOException, SAXException {
        return loadSchema(autoResource, resourceName, new XmlResourceResolver(autoResource));
    }

    /**
     * Loads the named schema resource.
     *
     * @param autoResource the class for which to load the resources
     * @param resourceName  the name of the schema to load
     * @param resolver   the resource resolver; must not be {@code null}
     * @return a newly created schema; never {@code null}
     * @throws IOException  if there is a problem loading the schema
     * @throws SAXException if there is a problem parsing the schema
     */
    public static Schema loadSchema(Class autoResource, String resourceName, LSResourceResolver resolver)
            throws IOException, SAXException {
        Class schemaResource = nonNullArgument(autoResource);
        String schemaName = nonEmptyWhenTrimmed(resourceName);
        // A relative name is resolved against the class's package, while a name starting with '/'
        // is taken from the classpath root. A missing resource yields null, not an exception.
        InputStream schemaStream = schemaResource.getResourceAsStream(schemaName);
        // Reports a missing resource as IOException rather than letting a null stream reach the
        // parser.
        if (schemaStream == null) {
            throw new IOException("resource not found: " + schemaName + " (by " + schemaResource + ")");
        }
        // The resolver is required on this path, unlike the InputStream overload, where null is
        // allowed.
        return loadSchema(schemaStream, nonNullArgument(resolver));
    }

    /**
     * Loads the schema using the specified input stream.
     *
     * @param schemaSource the schema document contents
     * @return a newly created schema; never {@code null}
     * @throws SAXException if there is a problem parsing the schema
     * @see #loadSchema(InputStream, LSResourceResolver)
     */
    public static Schema loadSchema(InputStream schemaSource) throws SAXException {
        // With a null resolver the schema factory falls back to its default resolution of imports
        // and includes.
        return loadSchema(schemaSource, null);
    }

    /**
     * Loads the schema using the specified input stream.
     *
     * @param schemaSource the schema document contents
     * @param resolver   the resource resolver; may be {@code null}
     * @return a newly created schema; never {@code null}
     * @throws SAXException if there is a problem parsing the schema
     */
    public static Schema loadSchema(InputStream schemaSource, LSResourceResolver resolver) throws SAXException {
        // The StreamSource has no system ID. Relative schemaLocation values in imports or includes
        // therefore have no base URI and can only be found through the resolver.
        return loadSchema(new StreamSource(nonNullArgument(schemaSource)), resolver);
    }

    /**
     * Loads the schema using the specified document.
     *
     * @param schemaSource the schema document contents
     * @return a newly created schema; never {@code null}
     * @throws SAXException if there is a problem parsing the schema
     * @see #loadSchema(Document, LSResourceResolver)
     */
    public static Schema loadSchema(Document schemaSource) throws SAXException {
        return loadSchema(schemaSource, null);
    }

    /**
     * Loads the schema using the specified document.
     *
     * @param schemaSource the schema document contents
     * @param resolver   the resource resolver; may be {@code null}
     * @return a newly created schema; never {@code null}
     * @throws SAXException if there is a problem parsing the schema
     */
    public static Schema loadSchema(Document schemaSource, LSResourceResolver resolver) throws SAXException {
        return loadSchema(new DOMSource(nonNullArgument(schemaSource)), resolver);
    }

    /**
     * Loads the schema using the specified {@link Source} content.
     *
     * @param schemaSource the schema document contents
     * @return a newly created schema; never {@code null}
     * @throws SAXException if there is a problem parsing the schema
     * @see #loadSchema(Source, LSResourceResolver)
     */
    public static Schema loadSchema(Source schemaSource) throws SAXException {
        return loadSchema(schemaSource, null);
    }

    /**
     * Loads the schema using the specified {@link Source} content.
     *
     * @param schemaSource the schema document contents
     * @param resolver   the resource resolver; may be {@code null}
     * @return a newly created schema; never {@code null}
     * @throws SAXException if there is a problem parsing the schema
     */
    public static Schema loadSchema(Source schemaSource, LSResourceResolver resolver) throws SAXException {
        // A new SchemaFactory is made on every call because SchemaFactory instances are not
        // thread-safe. The Schema it returns may be shared.
        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        // Null is accepted here and clears any custom resolution.
        factory.setResourceResolver(resolver);
        return factory.newSchema(nonNullArgument(schemaSource));
    }

    /**
     * Loads schemas from multiple locations and combines them as by
     * {@link SchemaFactory#newSchema(Source[])}.
     */
    public static Schema loadCombinedSchema(URL... locations) throws IOException, SAXException {
        // Both the array and each of its elements must be non-null.
        nonNullArgument(locations);
        StreamSource[] schemaSources = new StreamSource[locations.length];
        for (int index = 0; index < locations.length; index++) {
            URL url = nonNullArgument(locations[index]);
            // The URL is passed as the system ID so that relative includes and imports inside each
            // schema resolve against that schema's own location. This factory has no custom
            // resolver.
            schemaSources[index] = new StreamSource(url.openStream(), url.toString());
        }
        SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        return schemaFactory.newSchema(schemaSources);
    }

    /**
     * Creates an empty document using a document builder configured with the provided schema.
     *
     * @param schema the schema of the document builder
     * @return a new document that contains no parsed content
     * @throws IllegalStateException if there is a problem creating the document builder
     */
    public static Document newDocument(Schema schema) {
        // The document starts empty. The schema only takes effect when this builder parses input,
        // so nodes added later are not checked.
        return newDocumentBuilder(schema).newDocument();
    }

    /**
     * Parses the given input stream and returns the resulting document, validated relative to the specified schema.
     *
     * @param schema the schema against which to validate the document
     * @param input the input stream
     * @return a new document that is valid with respect to the provided schema and that contains the parse tree for the
     *      provided input
     * @throws IOException  in case of I/O errors while reading from the input stream
     * @throws SAXException if the provided input could not successfully be parsed
     */
    public static Document parseValidated(Schema schema, InputStream input) throws IOException, SAXException {
        return parseValidated(schema, input, false);
    }

    /**
     * Parses the given input stream and returns the resulting document, using a new document builder that validates
     * relative to the specified schema.
     *
     * @param schema the schema against which to validate the document
     * @param input the input stream
     * @param expandEntityReferences by setting this flag to {@code true}, the builder is configured to expand entity
     *                               reference nodes and to not create entity reference nodes in the resulting
     *                               document
     * @return a new document that is valid with respect to the provided schema and that contains the parse tree for the
     *      provided input
     * @throws IOException  in case of I/O errors while reading from the input stream
     * @throws SAXException if the provided input could not successfully be parsed
     */
    public static Document parseValidated(Schema schema, InputStream input, boolean expandEntityReferences)
            throws IOException, SAXException {
        // The declared encoding of the input is honoured, because the parser reads raw bytes here.
        return newDocumentBuilder(schema, expandEntityReferences).parse(nonNullArgument(input));
    }

    /**
     * Parses the given reader and returns the resulting document, using a new document builder that validates
     * relative to the specified schema.
     *
     * @param schema the schema against which to validate the document
     * @param input the reader
     * @return a new document that is valid with respect to the provided schema and that contains the parse tree for the
     *      provided input
     * @throws IOException  in case of I/O errors while reading from the reader
     * @throws SAXException if the provided input could not successfully be parsed
     */
    public static Document parseValidated(Schema schema, Reader input) throws IOException, SAXException {
        return parseValidated(schema, input, false);
    }

    /**
     * Parses the given reader and returns the resulting document, using a new document builder that validates
     * relative to the specified schema.
     *
     * @param schema the schema against which to validate the document
     * @param input the reader
     * @param expandEntityReferences by setting this flag to {@code true}, the builder is configured to expand entity
     *                               reference nodes and to not create entity reference nodes in the resulting
     *                               document
     * @return a new document that is valid with respect to the provided schema and that contains the parse tree for the
     *      provided input
     * @throws IOException  in case of I/O errors while reading from the reader
     * @throws SAXException if the provided input could not successfully be parsed
     */
    public static Document parseValidated(Schema schema, Reader input, boolean expandEntityReferences)
            throws IOException, SAXException {
        // The reader already supplies characters, so any encoding in the XML declaration has no
        // effect. No system ID is set, so relative references in the input have no base URI.
        return newDocumentBuilder(schema, expandEntityReferences).parse(new InputSource(nonNullArgument(input)));
    }

    /**
     * This method is equivalent to invoking {@link #validate(Node, Schema, boolean)} with {@code false} passed for the
     * {@code preventStdErr} argument.
     *
     * @param document the document
     * @param schema the schema
     * @throws IOException  if there is an i/o error
     * @throws SAXException if the document does not match the schema
     * @see #validate(Node, Schema, boolean)
     */
    public static void validate(Document document, Schema schema) throws IOException, SAXException {
        validate(document, schema, false);
    }

    /**
     * This method is equivalent to invoking {@link #validate(Node, Schema, boolean)} with {@code false} passed for the
     * {@code preventStdErr} argument.
     *
     * @param node the node
     * @param schema the schema
     * @throws IOException  if there is an i/o error
     * @throws SAXException if the document does not match the schema
     * @see #validate(Node, Schema, boolean)
     */
    public static void validate(Node node, Schema schema) throws IOException, SAXException {
        validate(node, schema, false);
    }

    /**
     * Validates a node against the provided schema using a validator with the strict {@link XmlErrorHandler}.
     *
     * @param node          the node
     * @param schema        the schema
     * @param preventStdErr if {@code true} then {@link System#err standard error} is temporarily redirected to a
     *                      {@link NullDevice black hole} during validation
     * @throws IOException  if there is an i/o error
     * @throws SAXException if the document does not match the schema
     */
    public static void validate(Node node, Schema schema, boolean preventStdErr) throws IOException, SAXException {
        // A fresh Validator is made on every call because Validator instances are not thread-safe,
        // even though the Schema is.
        Validator validator = nonNullArgument(schema).newValidator();
        validator.setErrorHandler(XmlErrorHandler.STRICT);
        Source source = new DOMSource(nonNullArgument(node));
        if (preventStdErr) {
            // discard anything written to standard error during validation
            PrintStream oldErr = System.err;
            // System.err is process-wide, so output written by other threads during validation is
            // discarded as well.
            System.setErr(new NullDevice());
            try {
                validator.validate(source);
            } finally {
                // Restored in finally so that standard error comes back even when validation
                // throws.
                System.setErr(oldErr);
            }
        } else {
            validator.validate(source);
        }
    }

    /**
     * This method is equivalent to invoking {@link #newDocumentBuilder(Schema, boolean)}
     * with the {@code expandEntityReferences} argument set to {@code false}.
     *
     * @param schema the schema that each document instance must match to be accepted when parsing
     * @return a new document builder with preconfigured settings
     * @throws IllegalStateException if there is a problem creating the builder
     */
    public static DocumentBuilder newDocumentBuilder(Schema schema) throws IllegalStateException {
        return newDocumentBuilder(schema, false);
    }

    /**
     * Creates and returns a new document builder with the specified settings. The builder's error handler is
     * set to the strict {@link XmlErrorHandler}.
     *
     * @param schema the schema that each document instance must match to be accepted when parsing
     * @param expandEntityReferences {@code true} to enable document builders that
     *            {@linkplain DocumentBuilderFactory#setExpandEntityReferences(boolean) will not contain
     *            entity reference nodes}
     * @return a new document builder with the desired settings
     * @throws IllegalStateException         if there is a problem creating the builder
     */
    public static DocumentBuilder newDocumentBuilder(Schema schema, boolean expandEntityReferences)
            throws IllegalStateException {
        try {
            DocumentBuilderFactory factory = XmlInstanceTool.newDocumentBuilderFactory(expandEntityReferences);
            // A null schema is allowed by JAXP and gives a builder that does not validate.
            factory.setSchema(schema);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // The error handler is set on each builder because it cannot be configured on the
            // factory.
            builder.setErrorHandler(XmlErrorHandler.STRICT);
            return builder;
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException("xml parser misconfiguration", e);
        }
    }

    /**
     * Creates a SAX parser that validates against the schema, or does not validate when the schema
     * is null. The strict handler is installed on the XMLReader. SAXParser.parse with a
     * DefaultHandler registers that handler as the error handler and replaces the strict one. The
     * strict handling therefore stays in effect only when parsing through getXMLReader().
     */
    public static SAXParser newSAXParser(Schema schema) throws SAXException, IllegalStateException {
        try {
            SAXParserFactory factory = XmlInstanceTool.newSAXParserFactory();
            factory.setSchema(schema);
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            reader.setErrorHandler(XmlErrorHandler.STRICT);
            return parser;
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException("xml parser misconfiguration", e);
        }
    }

}
