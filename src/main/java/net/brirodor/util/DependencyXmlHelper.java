package net.brirodor.util;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.validation.Schema;

import net.brirodor.util.xml.XmlSchemaTool;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Converts an XML-based package dependency specification into a {@link Dependencies} instance.
 *
 */
public final class DependencyXmlHelper {

	/**
	 * Lazily initialized holder of the dependency schema instance.
	 */
	private static final class SchemaHolder {

		/** the schema for dependency XML definitions */
		public static final Schema SCHEMA = loadDependencySchema();

	} // SchemaHolder

	/**
	 * avoid instantiation by clients as this class is a stateless utility collection
	 */
	private DependencyXmlHelper() {
		// nothing to do
	} // DependencyXmlHelper()

	/**
	 * Return the schema to be used for parsing and validating the dependencies XML.
	 *
	 * @return the XML schema for {@link Dependencies}
	 */
	public static Schema getSchema() {
		// The first call initializes SchemaHolder, which loads the schema exactly once. JVM class
		// initialization serializes concurrent first calls.
		return SchemaHolder.SCHEMA;
	} // getSchema()

	/**
	 * Load the schema belonging to the {@link Dependency} class.
	 *
	 * @return the schema for the package dependency XML
	 */
	private static Schema loadDependencySchema() {
		return XmlSchemaTool.loadValidClassSchema(Dependency.class);
	} // loadDependencySchema()


	/**
	 * Parse XML corresponding to this schema into a package dependency specification instance.
	 *
	 * @param pDefinitionXml   the XML defining a number of package dependencies according to the schema
	 * @return the dependencies described by the (valid) XML stream
	 * @throws IOException   when there's a problem reading the XML definition
	 * @throws SAXException   when the dependencies XML is not valid according to the schema,
	 *                        e.g., a value does not conform to the defined data type
	 */
	public static Dependencies parse(final InputStream pDefinitionXml) throws IOException, SAXException {
		ArgumentTool.nonNullArgument(pDefinitionXml, "pDefinitionXml");

		// The document is validated against the schema before any attribute is read, so invalid
		// input fails here with a SAXException.
		Element rootNode = XmlSchemaTool.parseValidated(getSchema(), pDefinitionXml).getDocumentElement();

		Dependencies dependencies = new Dependencies();
		// Collects every "package" element at any depth, in document order.
		NodeList dependencyList = rootNode.getElementsByTagName("package");
		for (int d = 0; d < dependencyList.getLength(); d++) {
			Element packageNode = (Element) dependencyList.item(d);
			// Absent attributes come back as empty strings.
			String packageName = packageNode.getAttribute("name");
			String packageVersion = packageNode.getAttribute("version");
			String classToLoad = packageNode.getAttribute("classToLoad");
			String fromJarFile = packageNode.getAttribute("fromJarFile");
			String match = packageNode.getAttribute("match");
			String ifUnavailable = packageNode.getAttribute("ifUnavailable");
			boolean bStrict = Boolean.parseBoolean(packageNode.getAttribute("strict"));
			boolean bSpecMatch = "spec".equals(match);
			boolean bNoVersionMatch = "none".equals(match);
			// Only a case-insensitive "true" yields true. An absent allowNonDevBuildUpdate
			// therefore turns off the build-update tolerance the constructor enables.
			boolean bAllowNonDevBuildUpdate = Boolean.parseBoolean(packageNode.getAttribute("allowNonDevBuildUpdate"));
			// Every value other than "fail", including an absent attribute, makes the dependency
			// optional. "warn" also logs when it is missing.
			boolean bOptional = !"fail".equals(ifUnavailable);
			boolean bWarnIfUnavailable = "warn".equals(ifUnavailable);


			Dependency dependency = null;
			// Without classToLoad, the class to load defaults to "<name>.VersionInfo".
			if (classToLoad.length() == 0) {
				// check for 'match' attribute conflict with disabled class-based matching
				if (bNoVersionMatch) {
					throw new SAXException("attribute 'match' may not have the value 'none' if no class is defined");
				}
				dependency = new Dependency(packageName, packageVersion, bSpecMatch, bStrict);
			} else {
				dependency = new Dependency(packageName, packageVersion, classToLoad, bSpecMatch, bStrict, bNoVersionMatch);
			}

			if (fromJarFile != null && fromJarFile.length() > 0) {
				dependency.setJarFile(fromJarFile);
			}

			dependency.setAllowNonDevelopmentBuildUpdate(bAllowNonDevBuildUpdate);
			dependency.setOptional(bOptional);
			dependency.setWarnIfOptionalAndUnavailable(bWarnIfUnavailable);

			dependencies.addDependency(dependency);
		}

		return dependencies;
	} // parse()

} // DependencyXmlHelper
