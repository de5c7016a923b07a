package net.brirodor.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.validation.Schema;

import net.brirodor.util.xml.XmlSchemaTool;
import net.brirodor.util.xml.XmlSerializer;
import net.brirodor.util.xml.XmlTool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A helper class for the use of an XML representation of replacement mapper definitions.
 */
public final class ReplacementMapperConfigXmlHelper {

    /**
     * The default name of the file that contains the XSD for replacement mapper XML configurations.
     */
    public static final String XML_SCHEMA_NAME = "ReplacementMapperConfig.xsd";

    /** The logger. */
    private static final Logger logger = Logger.getLogger(ReplacementMapperConfigXmlHelper.class);

    /**
     * Set up a new mapper suitable for user under the auspices of this class. If you set up a mapper in any other way,
     * you must update its date and time variables as well.
     *
     * @return a new mapper that is ready to use; may not be <code>null</code>
     */
    public static ReplacementMapper setupMapper() {
        ReplacementMapper result = new ReplacementMapper();
        updateMapper(result);
        return result;
    }

    /**
     * Update a mapper's dynamic time variables to the current time.
     *
     * <p>
     * The following variables are added:
     * <ul>
     * <li>DYN_YEAR</li>
     * <li>DYN_MONTH</li>
     * <li>DYN_DAY</li>
     * <li>DYN_HOUR</li>
     * <li>DYN_MINUTE</li>
     * <li>DYN_SECOND</li>
     * <li>DYN_TIME, if not yet present</li>
     * <li>DYN_DATE, if not yet present</li>
     * <li>DYN_TIMESTAMP, if not yet present</li>
     * <li>DYN_VERSION</li>
     * </ul>
     * </p>
     *
     * @param pMapper the mapper to update; must not be <code>null</code>
     */
    public static void updateMapper(ReplacementMapper pMapper) {
        updateMapper(pMapper, System.currentTimeMillis());
    }

    /**
     * Update a mapper's dynamic time variables to the given time.
     *
     * <p>
     * See {@link #updateMapper(ReplacementMapper)} for more information.
     * </p>
     *
     * @param  pMapper the mapper to update; must not be <code>null</code>
     * @param  pTime   the time in milliseconds relative to January 1, 1970 00:00:00 GMT.
     *                 See {@link Calendar#setTimeInMillis(long)} for more information.
     */
    public static void updateMapper(ReplacementMapper pMapper, long pTime) {
        // Calendar.getInstance() uses the default time zone, so all DYN_ values are local time.
        // Two-digit fields are zero-padded: a minute of 7 becomes "07".
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(pTime);
        DecimalFormat decimalFormat = new DecimalFormat("00");
        // The year is not padded.
        pMapper.setVariable("DYN_YEAR", "" + calendar.get(Calendar.YEAR));
        // month numbers are 0..11 -> add 1
        pMapper.setVariable("DYN_MONTH", decimalFormat.format(calendar.get(Calendar.MONTH) + 1));
        pMapper.setVariable("DYN_DAY", decimalFormat.format(calendar.get(Calendar.DAY_OF_MONTH)));
        pMapper.setVariable("DYN_HOUR", decimalFormat.format(calendar.get(Calendar.HOUR_OF_DAY)));
        pMapper.setVariable("DYN_MINUTE", decimalFormat.format(calendar.get(Calendar.MINUTE)));
        pMapper.setVariable("DYN_SECOND", decimalFormat.format(calendar.get(Calendar.SECOND)));

        // DYN_TIME, DYN_DATE and DYN_TIMESTAMP hold references to the other DYN_ variables rather
        // than literal text. Calling this method again refreshes them through the referenced
        // fields. They are set only when absent, so a caller's own definition is kept.
        String buffer;
        if (!pMapper.containsVariable("DYN_TIME")) {
            buffer = pMapper.makeReference("DYN_HOUR") + ":" + pMapper.makeReference("DYN_MINUTE") + ":" + pMapper
                    .makeReference("DYN_SECOND");

            pMapper.setVariable("DYN_TIME", buffer);
        }
        if (!pMapper.containsVariable("DYN_DATE")) {
            buffer = pMapper.makeReference("DYN_YEAR") + "-" + pMapper.makeReference("DYN_MONTH") + "-" + pMapper
                    .makeReference("DYN_DAY");
            pMapper.setVariable("DYN_DATE", buffer);
        }
        if (!pMapper.containsVariable("DYN_TIMESTAMP")) {
            // Refers to DYN_DATE and DYN_TIME, so it must be built after both exist.
            buffer = pMapper.makeReference("DYN_DATE") + "T" + pMapper.makeReference("DYN_TIME");
            pMapper.setVariable("DYN_TIMESTAMP", buffer);
        }
        // Unlike the composite variables, this is overwritten on every call.
        pMapper.setVariable("DYN_VERSION", VersionInfo.INSTANCE.getVersion());
    }

    /**
     * Get the schema for replacement mapper configuration XML files.
     *
     * @return the schema; may not be <code>null</code>
     */
    public static Schema getSchema() {
        // The schema is loaded on first use, when SchemaHolder is initialised; the JVM runs that
        // initialisation once. If loadSchema() throws, later calls fail with NoClassDefFoundError.
        return SchemaHolder.schema;
    }

    /**
     * Load and validate the schema for replacement mapper configuration XML files belonging to the class
     * {@link ReplacementMapperConfig}.
     *
     * @return the schema; may not be <code>null</code>
     */
    private static Schema loadSchema() {
        return XmlSchemaTool.loadValidClassSchema(ReplacementMapperConfig.class);
    }

    /**
     * Load all items from the file <code>pFile</code> and its import files into the mapper <code>pMapper</code>.
     *
     * @param  pFile   the definition file to load from; may not be <code>null</code>
     * @param  pMapper the mapper into which the imported items will be inserted overwriting existing values; may not be
     *                 <code>null</code>
     * @throws IOException           if there was a problem reading the file
     * @throws SAXException          if there was a problem parsing the replacement mapper configuration
     * @throws ReplacementException if there was a problem executing some internal variable replacement structure
     */
    public static void loadFrom(File pFile, ReplacementMapper pMapper) throws IOException, SAXException, ReplacementException {
        // getParent() is null for a bare name such as "vars.xml"; imports are then resolved
        // against the working directory.
        String callDir = pFile.getParent();
        if (callDir == null) {
            callDir = ".";
        }
        // The absolute path opened below bypasses this locator's "./" prefix.
        ResourceLocator baseLocator = new ResourceLocatorImplFile();
        // The ResourceLocatorImplFile constructor throws IllegalArgumentException if callDir is
        // not an existing directory.
        ResourceLocator callDirResourceLocator = new ResourceLocatorImplFile(callDir + "/");
        InputStream is = baseLocator.open(pFile.getAbsolutePath());
        // Imports in the file resolve relative to the file's own directory, not the working
        // directory.
        parse(is, callDirResourceLocator, pMapper);
    }

    /**
     * Parse a replacement mapper configuration XML and return the corresponding replacement mapper.
     *
     * <p>
     * The mapper will be set up and updated to the current data and time using {@link #setupMapper()}.
     * </p>
     *
     * @param  pDefinitionXml a character stream containing the XML definition; may not be <code>null</code>
     * @param  pResourceLocator the resource locator to use for parsing imports; may not be <code>null</code>
     * @return the parsed replacement mapper; never <code>null</code>
     * @throws IOException if there was a problem reading the file
     * @throws SAXException if there was a problem parsing the replacement mapper configuration
     * @throws ReplacementException if there was a problem executing some internal variable replacement structure
     */
    public static ReplacementMapper parse(InputStream pDefinitionXml, ResourceLocator pResourceLocator) throws IOException, SAXException,
            ReplacementException {
        ReplacementMapper result = setupMapper();
        parse(pDefinitionXml, pResourceLocator, result);
        return result;
    }

    /**
     * Parse a replacement mapper configuration XML and return the corresponding replacement mapper configuration. The
     * imports loaded from the file must be provided by other means.
     *
     * @param  pDefinitionXml a character stream containing the XML definition; may not be <code>null</code>
     * @return the parsed replacement mapper configuration; never <code>null</code>
     * @throws IOException if there was a problem reading the file
     * @throws SAXException if there was a problem parsing the replacement mapper configuration
     */
    public static ReplacementMapperConfig parse(InputStream pDefinitionXml) throws IOException, SAXException {
        // Unlike the mapper-based parse, this neither expands names nor opens imports or value
        // files. It only records them in document order.
        ArgumentTool.nonNullArgument(pDefinitionXml, "pDefinitionXml");
        Document doc = XmlSchemaTool.parseValidated(getSchema(), pDefinitionXml);
        Element root = doc.getDocumentElement();

        ReplacementMapperConfig result = new ReplacementMapperConfig();
        result.setStartTag(root.getAttribute("start"));
        result.setEndTag(root.getAttribute("end"));

        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element childElt = (Element) node;
                if ("Import".equals(childElt.getTagName())) {
                    Element importElt = childElt;
                    // Only the exact string "true" makes the import optional.
                    result.addImport(new ReplacementMapperImport(importElt.getAttribute("file"), "true".equals(importElt.getAttribute(
                            "optional"))));
                } else if ("Variable".equals(childElt.getTagName())) {
                    Element variableElt = childElt;
                    String name = variableElt.getAttribute("name");
                    String value = variableElt.getAttribute("value");
                    String valueFile = variableElt.getAttribute("valueFile");

                    // DOM getAttribute() returns "" for a missing attribute, so the length test
                    // detects absence. A non-empty valueFile wins when both attributes are
                    // present. hasAttribute() below lets value="" pass as a legal empty value.
                    if (valueFile != null && valueFile.length() > 0) {
                        // simply add the variable to the config
                        result.addVariable(new ReplacementMapperVariable(name, true, valueFile));
                    } else if (variableElt.hasAttribute("value")) {
                        // simply add the variable to the config
                        result.addVariable(new ReplacementMapperVariable(name, false, value));
                    } else {
                        // Raised even after schema validation when a Variable has neither
                        // attribute.
                        throw new SAXException("either value or valueFile must be specified in Variable");
                    }
                }
            }
        }
        return result;
    }

    /**
     * Parse a property file stream and add all properties to the currently configured mapper.
     *
     * @param  pDefinitionProperties a character stream containing the property file; may not be <code>null</code>
     * @param  pMapper               the mapper to add all properties to; may not be <code>null</code>
     * @throws IOException if there was a problem reading the file
     */
    public static void parseProperties(InputStream pDefinitionProperties, ReplacementMapper pMapper) throws IOException {
        ArgumentTool.nonNullArgument(pDefinitionProperties, "pDefinitionProperties");
        ArgumentTool.nonNullArgument(pMapper, "pMapper");

        // Properties.load(InputStream) reads ISO 8859-1. Within one file the last duplicate key
        // wins. Every property overwrites an existing variable of the same name.
        Properties props = new Properties();
        props.load(pDefinitionProperties);
        Enumeration<?> propNames = props.propertyNames();
        while (propNames.hasMoreElements()) {
            // The keys come from load(), so they are all Strings.
            String name = (String) propNames.nextElement();
            pMapper.setVariable(name, props.getProperty(name));
        }
    }

    /**
     * Parse a replacement mapper configuration XML and modify the current mapper. If the mapper is not yet set up, it
     * is recommended to call {@link #parse(InputStream, ResourceLocator)} directly.
     *
     * <p>
     * If an import file cannot be found, an {@link IOException} is thrown. To avoid this, use the optional
     * functionality.
     * </p>
     *
     * @param  pDefinitionXml   a character stream containing the XML definition; may not be <code>null</code>
     * @param  pResourceLocator the resource locator to use for parsing imports; may not be <code>null</code>
     * @param  pMapper          the mapper to modify; may not be <code>null</code>
     * @throws IOException if there was a problem reading the file
     * @throws SAXException if there was a problem parsing the replacement mapper configuration
     * @throws ReplacementException if there was a problem executing some internal variable replacement structure
     */
    public static void parse(InputStream pDefinitionXml, ResourceLocator pResourceLocator, ReplacementMapper pMapper) throws IOException,
            SAXException, ReplacementException {
        // Children are handled in document order. A Variable therefore affects the expansion of
        // Import and valueFile names that come after it. Later definitions overwrite earlier ones,
        // including those from imports.
        ArgumentTool.nonNullArgument(pDefinitionXml, "pDefinitionXml");
        Document doc = XmlSchemaTool.parseValidated(getSchema(), pDefinitionXml);
        Element root = doc.getDocumentElement();

        String start = root.getAttribute("start");
        String end = root.getAttribute("end");
        if (logger.isDebugEnabled()) {
            logger.debug("setting start/end: " + start + end);
        }
        // Set before any fill() so that names in this document expand with this document's
        // reference strings.
        pMapper.setVariableReferenceStrings(start, end);

        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element childElt = (Element) node;
                if ("Import".equals(childElt.getTagName())) {
                    Element importElt = childElt;
                    String file = importElt.getAttribute("file");
                    boolean optional = "true".equals(importElt.getAttribute("optional"));
                    if (logger.isDebugEnabled()) {
                        logger.debug("expanding " + file + " ...");
                    }

                    // expand the base value and load the base definition file
                    String expandedCallFile = pMapper.fill(file);
                    if (logger.isDebugEnabled()) {
                        logger.debug("loading " + expandedCallFile + " ...");
                    }
                    InputStream curInputStream = null;
                    try {
                        // For an optional import, any IOException is swallowed, not only a missing
                        // file. curInputStream then stays null and the import is skipped.
                        curInputStream = pResourceLocator.open(expandedCallFile);
                    } catch (IOException ex) {
                        if (!optional) {
                            // the import is mandatory -> rethrow Exception
                            throw ex;
                        }
                        if (logger.isDebugEnabled()) {
                            logger.debug("ignoring non-existent optional import");
                        }
                    }
                    if (curInputStream != null) {
                        // The extension check ignores case: "Vars.PROPS" is read as a properties
                        // file, and all other names as XML.
                        String lowerCaseName = expandedCallFile.toLowerCase();
                        if (lowerCaseName.endsWith(".properties") || lowerCaseName.endsWith(".props")) {
                            parseProperties(curInputStream, pMapper);
                        } else {
                            // derive the new resource locator to use by now
                            ResourceLocator newLocator = pResourceLocator.deriveNewLocatorForLocation(expandedCallFile);

                            // The same mapper is shared, so the imported variables are in place
                            // before the remaining children of this document run.
                            parse(curInputStream, newLocator, pMapper);
                        }
                    }

                    if (logger.isDebugEnabled()) {
                        logger.debug("resetting start/end: " + start + end);
                    }
                    // The nested parse may have switched the reference strings to its own
                    // start/end. They are restored so the following children use this document's
                    // strings.
                    pMapper.setVariableReferenceStrings(start, end);

                } else if ("Variable".equals(childElt.getTagName())) {
                    Element variableElt = childElt;
                    String name = variableElt.getAttribute("name");
                    String value = variableElt.getAttribute("value");
                    String valueFile = variableElt.getAttribute("valueFile");

                    if (valueFile != null && valueFile.length() > 0) {
                        // expand the file and load it as value
                        if (logger.isDebugEnabled()) {
                            logger.debug("expanding " + valueFile + " ...");
                        }

                        // The whole content of the expanded file becomes the variable's value.
                        String expandedCallFile = pMapper.fill(valueFile);
                        if (logger.isDebugEnabled()) {
                            logger.debug("loading variable " + name + " from " + expandedCallFile + " ...");
                        }
                        InputStream curInputStream = pResourceLocator.open(expandedCallFile);

                        if (curInputStream == null) {
                            throw new IOException("file not found: " + expandedCallFile);
                        }

                        pMapper.setVariable(name, StreamTool.readIntoString(curInputStream));
                    } else if (variableElt.hasAttribute("value")) {
                        // simply set the variable in the mapper
                        if (logger.isDebugEnabled()) {
                            logger.debug("setting variable " + name);
                        }
                        // value may be the empty string.
                        pMapper.setVariable(name, value);
                    } else {
                        throw new SAXException("either value or valueFile must be specified in Variable");
                    }
                }
            }
        }
    }

    /**
     * Convert the configuration into an XML string.
     *
     * @param pConfig the configuration to convert; may not be <code>null</code>
     * @param pOut    the output stream to write to; may not be <code>null</code>
     * @throws IOException  if there was a problem
     * @throws SAXException if there was a problem
     */
    public static void format(ReplacementMapperConfig pConfig, OutputStream pOut) throws IOException, SAXException {
        format(null, pConfig, pOut);
    }

    /**
     * Convert the configuration into an XML string.
     *
     * @param  pFileName the name of the file the replacement mapper definition will be written to; <code>null</code> to
     *                   omit adding a header to the result
     * @param  pConfig   the configuration to convert; may not be <code>null</code>
     * @param  pOut      the output stream to write to; may not be <code>null</code>
     * @throws IOException  if there was a problem
     * @throws SAXException if there was a problem
     */
    public static void format(String pFileName, ReplacementMapperConfig pConfig, OutputStream pOut) throws IOException, SAXException {
        ReplacementMapperConfig config = ArgumentTool.nonNullArgument(pConfig, "pConfig");
        Document doc = XmlSchemaTool.newDocument(getSchema());
        Element root = doc.createElement("ReplacementMapperConfig");
        // start/end are written only when they differ from "${" and "}".
        if (!"${".equals(config.getStartTag())) {
            root.setAttribute("start", config.getStartTag());
        }
        if (!"}".equals(config.getEndTag())) {
            root.setAttribute("end", config.getEndTag());
        }
        doc.appendChild(root);
        // The raw Iterator is cast because getItems() is untyped. Items are written in iteration
        // order, which keeps the Import/Variable order that parsing depends on.
        @SuppressWarnings({"unchecked", "rawtypes"}) Iterator<ReplacementMapperConfigItem> it = (Iterator) config.getItems();
        while (it.hasNext()) {
            ReplacementMapperConfigItem item = it.next();
            if (item instanceof ReplacementMapperVariable) {
                ReplacementMapperVariable var = (ReplacementMapperVariable) item;
                Element varElement = doc.createElement("Variable");
                varElement.setAttribute("name", var.getName());
                if (var.isFile()) {
                    varElement.setAttribute("valueFile", var.getValue());
                } else {
                    varElement.setAttribute("value", var.getValue());
                }
                root.appendChild(varElement);
            } else if (item instanceof ReplacementMapperImport) {
                ReplacementMapperImport imp = (ReplacementMapperImport) item;
                Element impElement = doc.createElement("Import");
                impElement.setAttribute("file", imp.getFile());
                if (imp.isOptional()) {
                    impElement.setAttribute("optional", "true");
                }
                root.appendChild(impElement);
            } else {
                // Items of any other kind are dropped from the output.
                logger.warn("unsupported item in config: " + item);
            }
        }
        writeDocument(pFileName, doc, pOut);
    }

    /**
     * Convert the mapper into an XML string representation and write it to <code>pOut</code>. Only the raw mapping
     * variables are exported, replacements are ignored.
     *
     * <p>
     * Variables starting with "DYN_" will not be exported as these are used to store time-sensitive data such as date
     * and time.
     * </p>
     *
     * @param pMapper the mapper to export; may not be <code>null</code>
     * @param pOut    the output stream to write to; may not be <code>null</code>
     * @throws IOException  if there was a problem writing to <code>pOut</code>
     * @throws SAXException if there was a problem generating the XML
     */
    public static void format(ReplacementMapper pMapper, OutputStream pOut) throws IOException, SAXException {
        format(null, pMapper, pOut);
    }

    /**
     * Convert the mapper into an XML string representation and write it to <code>pOut</code>. Only the raw mapping
     * variables are exported, replacements are ignored.
     *
     * <p>
     * Variables starting with "DYN_" will not be exported as these are used to store time-sensitive data such as date
     * and time.
     * </p>
     *
     * @param  pFileName the name of the file the replacement mapper definition will be written to; <code>null</code> to
     *                   omit adding a header to the result
     * @param  pMapper   the mapper to export; may not be <code>null</code>
     * @param  pOut      the output stream to write to; may not be <code>null</code>
     * @throws IOException  if there was a problem writing to <code>pOut</code>
     * @throws SAXException if there was a problem generating the XML
     */
    public static void format(String pFileName, ReplacementMapper pMapper, OutputStream pOut) throws IOException, SAXException {
        // Imports are not reproduced; every non-DYN_ variable is written inline as value,
        // including those first loaded from a valueFile.
        logger.debug("creating xml document");
        Document doc = XmlSchemaTool.newDocument(getSchema());
        logger.debug("formatting xml document");
        Element root = doc.createElement("ReplacementMapperConfig");
        if (!"${".equals(pMapper.getStartTag())) {
            root.setAttribute("start", pMapper.getStartTag());
        }
        if (!"}".equals(pMapper.getEndTag())) {
            root.setAttribute("end", pMapper.getEndTag());
        }
        doc.appendChild(root);
        // Sorted names give the same output for the same variables.
        for (String varName : pMapper.getSortedVariableNames()) {
            if (!varName.startsWith("DYN_")) {
                String value = pMapper.getVariable(varName);
                Element varElement = doc.createElement("Variable");
                varElement.setAttribute("name", varName);
                varElement.setAttribute("value", value);
                root.appendChild(varElement);
            }
        }
        logger.debug("serializing xml document");
        writeDocument(pFileName, doc, pOut);
    }

    /**
     * Write the given XML document to the given output stream.
     *
     * @param pFileName the name of the file to set in the header; may be <code>null</code> to generate no header
     * @param pDocument the XML document to write; may not be <code>null</code>
     * @param pOut      the output stream to write to; may not be <code>null</code>
     * @throws IOException  in case of an I/O exception during writing
     * @throws SAXException in case of a problem during serialization
     */
    private static void writeDocument(String pFileName, Document pDocument, OutputStream pOut) throws IOException, SAXException {
        if (pFileName != null) {
            // The header embeds the "user.name" system property and the version. It goes before
            // the root and the EOF comment after it, and both only when pFileName is given.
            String header = XmlTool.getXmlFileHeader(System.getProperty("user.name"), pFileName, "variable mapping",
                    XML_SCHEMA_NAME, VersionInfo.INSTANCE.getVersion());
            pDocument.insertBefore(pDocument.createComment(header), pDocument.getDocumentElement());

            // Add EOF comment
            pDocument.appendChild(pDocument.createComment(XmlTool.getEOFComment()));
        }

        XmlSerializer serializer = new XmlSerializer();
        // The output is always UTF-8.
        serializer.setEncoding("UTF-8");
        serializer.serialize(pDocument, pOut);
    }

    /**
     * Not used.
     */
    private ReplacementMapperConfigXmlHelper() {
        // nothing to do
    }

    /**
     * Holder for schema to avoid early initialization.
     */
    private static final class SchemaHolder {
        /** The schema. */
        public static final Schema schema;

        static {
            schema = loadSchema();
        }
    }
}
