package net.brirodor.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.validation.Schema;

import net.brirodor.util.xml.XmlSchemaTool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Represents an entire configuration for pattern property validation using TextFileMatcherSpecs.
 */
public class TextFileMatcherConfig {

    /** "Singleton Holder" pattern for managing the lazy-loading of the static schema. */
    private static final class SchemaHolder {

        /**
         * The holder class is initialised on the first getSchema call, so the schema is loaded
         * lazily. JVM class initialisation makes that load happen once, even across threads.
         */
        public static final Schema schema = loadClassSchema();
    }

    /** This is the backing store of the specs in the config file. */
    private ArrayList<TextFileMatcherSpec> specList;

    /** Variable mapper to expand variables. */
    private ReplacementMapper variableMapper;


    /**
     * Default constructor.
     */
    public TextFileMatcherConfig() {
        super();
        specList = new ArrayList<TextFileMatcherSpec>();
        variableMapper = new ReplacementMapper();
        ReplacementMapperConfigXmlHelper.updateMapper(variableMapper);
    }


    /**
     * Gets the schema for the configuration files. Users of this class do not normally need to consume this method
     * since documents will be properly validated when they are loaded via
     * {@link #load(java.io.InputStream)}.
     *
     * @return The schema for the configuration files.
     */
    public static Schema getSchema() {
        return SchemaHolder.schema;
    }


    // the following method is only used to allow 'getSchema' to act as a static initialize block for a private static variable.
    private static Schema loadClassSchema() {
        return XmlSchemaTool.loadValidClassSchema(TextFileMatcherConfig.class);
    }


    /**
     * Loads a specific configuration from an {@link java.io.InputStream} that supplies XML.
     *
     * @param pConfigXml A stream of XML for the configuration. May not be <code>null</code>.
     * @throws java.io.IOException If reading from the supplied <code>pConfigXml</code> fails.
     * @throws org.xml.sax.SAXException If the supplied <code>pConfigXml</code> is invalid.
     */
    public void load(final InputStream pConfigXml) throws IOException, SAXException {
        // A load replaces all earlier specs and variables, including those set through
        // setVariable. If loading fails partway, the specs read so far remain.
        specList.clear();
        variableMapper.clear();
        ReplacementMapperConfigXmlHelper.updateMapper(variableMapper);

        try {
            String expectedFileNamePattern = "(([a-zA-Z]:)?[/\\\\])?(([-0-9a-zA-Z$_\\.]+|\\.\\.)[/\\\\])*[-0-9a-zA-Z$_\\.]+\\.[0-9a-zA-Z]+";
            RegularExpression expr = new RegularExpression(expectedFileNamePattern);

            Document document = XmlSchemaTool.parseValidated(getSchema(), ArgumentTool.nonNullArgument(pConfigXml, "pConfigXml"));
            Element base = document.getDocumentElement();

            // Collects the attributes of the Defaults elements. It is never added to specList, so
            // its name pattern is never matched.
            TextFileMatcherSpec defaults = new TextFileMatcherSpec("defaults");

            NodeList nodes = base.getChildNodes();
            // Document order matters. A Spec sees only the Variables and Defaults that appear
            // before it, and several Defaults elements build on each other.
            for (int i = 0; i < nodes.getLength(); i++) {
                Node curNode = nodes.item(i);
                if (curNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element subNode = (Element) curNode;
                    String tagName = subNode.getTagName();
                    if ("Variable".equals(tagName)) {
                        // Redefining a name replaces its value for all later attributes.
                        variableMapper.setVariable(subNode.getAttribute("name"), subNode.getAttribute("value"));
                    } else if ("Defaults".equals(tagName)) {
                        applyAttributes(subNode, defaults, null);
                    } else if ("Spec".equals(tagName)) {
                        String rawValue = subNode.getAttribute("namePattern");
                        TextFileMatcherSpec nextSpec = new TextFileMatcherSpec(variableMapper.fill(rawValue));
                        if (subNode.hasAttribute("matchFile")) {
                            String matchFile = variableMapper.fill(subNode.getAttribute("matchFile"));
                            // The check runs after variable substitution, so a variable can supply
                            // the path.
                            if (!expr.isMatch(matchFile)) {
                                throw new SAXException("attribute matchFile: '" + matchFile + "' does not match '" + expectedFileNamePattern + "'");
                            }
                            nextSpec.setMatchFile(matchFile);
                        }

                        // matchFile is set before applyAttributes, so isValid also rejects a
                        // matchFile on a binary or ignored spec.
                        applyAttributes(subNode, nextSpec, defaults);

                        specList.add(nextSpec);
                    } else {
                        throw new SAXException("unsupported tag: '" + tagName + "'. should be one of [Variable|Defaults|Spec]");
                    }
                }
            }
        } catch (RegularExpressionException expr) {
            // not expected: the file name pattern is fixed
        } catch (ReplacementException e) {
            throw new SAXException("invalid variable replacement: " + e);
        }

        ReplacementMapperConfigXmlHelper.updateMapper(variableMapper);
    }


    /**
     * An attribute present on the element wins. Otherwise the value comes from pPreceedingSpec,
     * which is null for Defaults, so absent attributes keep their current values. binary and
     * ignore are read first because they decide whether text settings are inherited.
     */
    private void applyAttributes(final Element pSpec, final TextFileMatcherSpec pTarget, final TextFileMatcherSpec pPreceedingSpec)
        throws SAXException, ReplacementException {
        // look up the content
        if (pSpec.hasAttribute("binary")) {
            boolean someBoolean = readBooleanAttribute(pSpec, "binary");
            pTarget.setBinary(someBoolean);
        } else if (pPreceedingSpec != null) {
            pTarget.setBinary(pPreceedingSpec.isBinary());
        }

        if (pSpec.hasAttribute("ignore")) {
            boolean someBoolean = readBooleanAttribute(pSpec, "ignore");
            pTarget.setIgnore(someBoolean);
        } else if (pPreceedingSpec != null) {
            pTarget.setIgnore(pPreceedingSpec.isIgnore());
        }

        // Text settings from the defaults are not inherited by a binary or ignored spec.
        // Inheriting them would make that spec fail isValid.
        boolean attributesAreAppliciable = (!pTarget.isBinary() && !pTarget.isIgnore());

        if (pSpec.hasAttribute("eol")) {
            String value = variableMapper.fill(pSpec.getAttribute("eol"));
            if ("LF".equals(value)) {
                pTarget.setEOL(EOL.LF);
            } else if ("CR".equals(value)) {
                pTarget.setEOL(EOL.CR);
            } else if ("LFCR".equals(value)) {
                pTarget.setEOL(EOL.LFCR);
            } else if ("CRLF".equals(value)) {
                pTarget.setEOL(EOL.CRLF);
            } else {
                throw new SAXException("attribute eol: " + value + " is not in [CR|CRLF|LF|LFCR]");
            }
        } else if ((pPreceedingSpec != null) && (attributesAreAppliciable)) {
            pTarget.setEOL(pPreceedingSpec.getEOL());
        }

        if (pSpec.hasAttribute("ascii-only")) {
            boolean value = readBooleanAttribute(pSpec, "ascii-only");
            pTarget.setAsciiOnly(value);
        } else if ((pPreceedingSpec != null) && (attributesAreAppliciable)) {
            pTarget.setAsciiOnly(pPreceedingSpec.isAsciiOnly());
        }

        if (pSpec.hasAttribute("unicode-bom")) {
            String value = variableMapper.fill(pSpec.getAttribute("unicode-bom"));
            try {
                TextFileMatcherBOM type = EnumHelper.parseFromNameExact(TextFileMatcherBOM.class, value);
                pTarget.setUnicodeBOM(type);
            } catch (IllegalArgumentException e) {
                throw new SAXException("attribute unicode-bom: " + e.getMessage());
            }
        } else if ((pPreceedingSpec != null) && (attributesAreAppliciable)) {
            pTarget.setUnicodeBOM(pPreceedingSpec.getUnicodeBOM());
        }

        // Example: binary="true" together with an explicit eol or ascii-only="true" fails here.
        if (!pTarget.isValid()) {
            throw new SAXException("inconsistent attributes: mix of binary and text content settings: " + pTarget);
        }
    }


    private boolean readBooleanAttribute(final Element pSpec, final String pName) throws SAXException, ReplacementException {
        String rawValue = pSpec.getAttribute(pName);
        String value = variableMapper.fill(rawValue);
        boolean result;
        // Only the exact lowercase forms are accepted, so "True" is rejected.
        if ("true".equals(value)) {
            result = true;
        } else if ("false".equals(value)) {
            result = false;
        } else {
            throw new SAXException("attribute " + pName + ": " + value + " is not in [true|false]");
        }
        return result;
    }


    public void setVariable(final String pName, final String pValue) throws IllegalArgumentException {
        variableMapper.setVariable(pName, pValue);
    }


    public String expandVariables(final String pText) throws ReplacementException {
        return variableMapper.fill(pText);
    }


    /**
     * Gets an unmodifiable iterator over all of the {@link TextFileMatcherSpec} in this configuration. The
     * {@link TextFileMatcherSpec} instances are not cloned.
     *
     * @return An iterator over the {@link TextFileMatcherSpec} that define this configuration. Never <code>null</code>.
     */
    public Iterator<TextFileMatcherSpec> getSpecs() {
        // The wrapper stops callers from removing specs, but the specs themselves can still be
        // changed.
        return Collections.unmodifiableList(specList).iterator();
    }
}
