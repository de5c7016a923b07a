package net.brirodor.util.filter;

import java.io.IOException;
import java.io.InputStream;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.xml.XmlSchemaTool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Helper class which can create instance filters based on XML data.
 */
public final class FilterXmlHelper {

    /**
     * Utility class.
     */
    private FilterXmlHelper () {

        super();
    }

    /**
     * Return filter for the filter configuration in given stream.
     * <p>
     * Method validates XML stream against the schema supported by the given
     * factory.
     * 
     * @param pXmlStream opened stream
     * @param pFactory factory to be used
     * @return filter
     * @throws IOException if stream cannot be read
     * @throws SAXException if stream is not parsable or validation failed
     */
    public static <T> Filter<T> createFilter (
        final InputStream pXmlStream, final FilterFactoryXml<T> pFactory
    )   throws IOException, SAXException {

        // Only this overload validates against the factory's schema. The factory is checked for
        // null before its schema is used.
        Document document = XmlSchemaTool.parseValidated(
            ArgumentTool.nonNullArgument( pFactory, "pFactory" ).getSchema(),
            pXmlStream );

        // The parsed document then takes the same path as an already loaded one.
        return createFilter( document, pFactory );
    }

    /**
     * Return filter for the filter configuration in given document.
     * 
     * @param pDocument related document
     * @param pFactory factory to be used
     * @return filter
     */
    public static <T> Filter<T> createFilter (
        final Document pDocument, final FilterFactoryXml<T> pFactory ) {

        // No validation is done here. The document element goes to the factory as is, and per the
        // factory contract an unknown element ends in IllegalArgumentException.
        return createFilter(
            ArgumentTool.nonNullArgument( pDocument, "pDocument" ).getDocumentElement(),
            pFactory );
    }

    /**
     * Return filter for the filter configuration in given element.
     *  
     * @param pElement root filter element 
     * @param pFactory factory to be used
     * @return filter
     */
    public static <T> Filter<T> createFilter (
        final Element pElement, final FilterFactoryXml<T> pFactory ) {

        // The factory is checked before the element, so a null factory is reported first.
        return ArgumentTool.nonNullArgument( pFactory, "pFactory" ).createFilter(
            ArgumentTool.nonNullArgument( pElement, "pElement" ));
    }

}
