/*
 * Static factory for namespace- and XInclude-aware JAXP DOM and SAX parsers, plus parse shortcuts.
 * Every parse overload wraps its input in an InputSource and ends in newDocumentBuilder(boolean),
 * which installs the shared STRICT error handler, so any parser warning, error or fatal error
 * aborts the parse with an exception. When secure processing is requested,
 * newDocumentBuilderFactory(boolean) also tries to set the external DTD and schema access
 * properties. It records the outcome in two static flags guarded by LOCK, so later factories
 * either repeat a success or skip a known failure with a warning.
 */
package net.brirodor.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.Logger;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * {@link XmlInstanceTool}
 * 
 * 
 */
final public class XmlInstanceTool
{

  /**
   * the namespace giving meaning to the {@link #XML_PREFIX}.
   */
  public final static String XML_NAMESPACE =
      "http://www.w3.org/XML/1998/namespace";

  /**
   * Bound to XML_NAMESPACE by the namespaces rules, so documents use it without declaring it.
   */
  public final static String XML_PREFIX = "xml";

  public final static String XML_EXTENSION = ".xml";

  public final static String TR_REC_NAMESPACE =
      "http://www.w3.org/TR/REC-xml";

  private static final Logger log = Logger.getLogger ( XmlInstanceTool.class );

  /**
   * @see javax.xml.XMLConstants#FEATURE_SECURE_PROCESSING
   */
  private static final String SECURE_PROCESSING_FEATURE =
      "http://javax.xml.XMLConstants/feature/secure-processing";

  /**
   * @see javax.xml.XMLConstants#ACCESS_EXTERNAL_DTD
   */
  private static final String ACCESS_EXTERNAL_DTD =
      "http://javax.xml.XMLConstants/property/accessExternalDTD";

  /**
   * @see javax.xml.XMLConstants#ACCESS_EXTERNAL_SCHEMA
   */
  private static final String ACCESS_EXTERNAL_SCHEMA =
      "http://javax.xml.XMLConstants/property/accessExternalSchema";

  /**
   * The value written to both external access properties.
   */
  private static final String EMPTY = "";

  /**
   * Guards the two flags below, which are read and written together so concurrent secure factory
   * creation sees one consistent outcome.
   */
  private static final Object LOCK = new Object ( );

  /**
   * Together with externalAccessRestricted this tells three states apart: no attempt yet (false,
   * false), success (true, true) and a failed attempt (true, false).
   */
  private static boolean externalAccessAttempted;

  private static boolean externalAccessRestricted;

  private XmlInstanceTool ( )
  {
    super ( );
  }

  /**
   * creates a new, empty {@link Document}.
   */
  final public static Document newDocument ( )
  {
    // Uses the non-secure builder; no parsing happens, so its error handler plays no part.
    return newDocumentBuilder ( ).newDocument ( );
  }

  final public static Document parse ( InputStream pInputStream )
      throws IOException, SAXException
  {
    // Each overload without the flag parses with secure processing off.
    return parse ( pInputStream, false );
  }

  final public static Document parse (
      InputStream pInputStream,
      boolean pSecureProcessing )
      throws IOException, SAXException
  {
    return parse ( new InputSource ( ArgumentTool.nonNullArgument ( pInputStream ) ),
        pSecureProcessing );
  }

  final public static Document parse ( Reader pReader )
      throws IOException, SAXException
  {
    return parse ( pReader, false );
  }

  final public static Document parse (
      Reader pReader,
      boolean pSecureProcessing )
      throws IOException, SAXException
  {
    return parse ( new InputSource ( ArgumentTool.nonNullArgument ( pReader ) ),
        pSecureProcessing );
  }

  final public static Document parse ( InputSource pInputSource )
      throws IOException, SAXException
  {
    return parse ( pInputSource, false );
  }

  final public static Document parse (
      InputSource pInputSource,
      boolean pSecureProcessing )
      throws IOException, SAXException
  {
    // A new builder on each call, so concurrent parses share no parser state; one DocumentBuilder
    // is not meant for concurrent use.
    return newDocumentBuilder ( pSecureProcessing )
        .parse ( ArgumentTool.nonNullArgument ( pInputSource ) );
  }

  /**
   * creates a new {@link DocumentBuilder} with the errorHandler set to
   * {@link XmlErrorHandler#STRICT}.
   * 
   * @see #newDocumentBuilderFactory()
   */
  final public static DocumentBuilder newDocumentBuilder ( )
      throws IllegalStateException
  {
    return newDocumentBuilder ( false );
  }

  /**
   * creates a new {@link DocumentBuilder} with the errorHandler set to
   * {@link XmlErrorHandler#STRICT}.
   * 
   * @see #newDocumentBuilderFactory(boolean)
   */
  final public static DocumentBuilder newDocumentBuilder (
      boolean pSecureProcessing )
      throws IllegalStateException
  {
    try
    {
      DocumentBuilder theDocumentBuilder =
          newDocumentBuilderFactory ( pSecureProcessing ).newDocumentBuilder ( );
      // STRICT throws on warnings too, so a parser warning stops the parse instead of being
      // logged.
      theDocumentBuilder.setErrorHandler ( XmlErrorHandler.STRICT );
      return theDocumentBuilder;
    } catch (ParserConfigurationException e)
    {
      // The checked ParserConfigurationException is rewrapped as unchecked, so callers of the
      // builder methods need not declare it.
      throw new IllegalStateException ( "xml parser misconfiguration", e );
    }
  }

  /**
   * creates a new {@link DocumentBuilderFactory} which will:<br>
   * 
   * <ul>
   * <li>be {@linkplain DocumentBuilderFactory#setNamespaceAware(boolean)
   * namespace aware}.</li>
   * <li>be {@linkplain DocumentBuilderFactory#setXIncludeAware(boolean) xinclude
   * aware}.</li><ul>
   * 
   * @see #newDocumentBuilder()
   */
  final public static DocumentBuilderFactory newDocumentBuilderFactory ( )
  {
    return newDocumentBuilderFactory ( false );
  }

  /**
   * creates a new {@link DocumentBuilderFactory} which will:<br>
   * 
   * <ul>
   * <li>be {@linkplain DocumentBuilderFactory#setNamespaceAware(boolean)
   * namespace aware}.</li>
   * <li>be {@linkplain DocumentBuilderFactory#setXIncludeAware(boolean) xinclude
   * aware}.</li><ul>
   * 
   * @see #newDocumentBuilder(boolean)
   */
  final public static DocumentBuilderFactory newDocumentBuilderFactory (
      boolean pSecureProcessing )
  {
    DocumentBuilderFactory theDocumentBuilderFactory =
        DocumentBuilderFactory.newInstance ( );
    theDocumentBuilderFactory.setNamespaceAware ( true );
    // XInclude processing relies on the namespace awareness set on the line before; with both on,
    // xi:include elements are replaced by the included content during parsing.
    theDocumentBuilderFactory.setXIncludeAware ( true );
    if (pSecureProcessing)
    {
      try
      {
        XmlInstanceTool.log.info ( "setting XML secure processing feature ..." );
        if (XmlInstanceTool.log.isDebugEnabled ( ))
        {
          try
          {
            // The old value is read only for the debug log; a NullPointerException from getFeature
            // is caught so it cannot abort the setup.
            XmlInstanceTool.log
                .debug ( "=> old: "
                    + theDocumentBuilderFactory.getFeature ( SECURE_PROCESSING_FEATURE ) );
          } catch (NullPointerException e)
          {
            XmlInstanceTool.log.debug ( "=> old: unknown" );
          }
        }
        // If the factory does not support this feature, the ParserConfigurationException becomes
        // an IllegalStateException below, so a secure request never returns a factory without it
        // set.
        theDocumentBuilderFactory.setFeature ( SECURE_PROCESSING_FEATURE, true );
        if (XmlInstanceTool.log.isDebugEnabled ( ))
        {
          XmlInstanceTool.log
              .debug ( "=> new: "
                  + theDocumentBuilderFactory.getFeature ( SECURE_PROCESSING_FEATURE ) );
        }
      } catch (ParserConfigurationException e)
      {
        throw new IllegalStateException ( "xml parser misconfiguration", e );
      }
      synchronized (LOCK)
      {
        // The first call (false, false) and every call after a success (true, true) reach the else
        // branch and set the properties on this new factory; after a failure (true, false) this
        // branch only warns, and the factory is returned without the two properties.
        if ( !externalAccessRestricted && externalAccessAttempted)
        {
          // a previous attempt to restrict processing of external entities
          // failed
          log
              .warn ( "restricting XML access to external entites not supported" );
        }
        else
        {
          // Marked before trying, so an exception part way through still counts as an attempt and
          // blocks later retries.
          externalAccessAttempted = true;
          try
          {
            XmlInstanceTool.log.info ( "setting XML access external DTD property ..." );
            if (XmlInstanceTool.log.isDebugEnabled ( ))
            {
              XmlInstanceTool.log
                  .debug ( "=> old: "
                      + theDocumentBuilderFactory.getAttribute ( ACCESS_EXTERNAL_DTD ) );
            }
            theDocumentBuilderFactory.setAttribute ( ACCESS_EXTERNAL_DTD,
                EMPTY );
            if (XmlInstanceTool.log.isDebugEnabled ( ))
            {
              XmlInstanceTool.log
                  .debug ( "=> new: "
                      + theDocumentBuilderFactory.getAttribute ( ACCESS_EXTERNAL_DTD ) );
            }

            XmlInstanceTool.log.info ( "setting XML access external schema property ..." );
            if (XmlInstanceTool.log.isDebugEnabled ( ))
            {
              XmlInstanceTool.log
                  .debug ( "=> old: "
                      + theDocumentBuilderFactory
                          .getAttribute ( ACCESS_EXTERNAL_SCHEMA ) );
            }
            theDocumentBuilderFactory.setAttribute ( ACCESS_EXTERNAL_SCHEMA,
                EMPTY );
            if (XmlInstanceTool.log.isDebugEnabled ( ))
            {
              XmlInstanceTool.log
                  .debug ( "=> new: "
                      + theDocumentBuilderFactory
                          .getAttribute ( ACCESS_EXTERNAL_SCHEMA ) );
            }
            // Reached only when both setAttribute calls succeed; if the DTD property throws, the
            // schema property is not attempted.
            externalAccessRestricted = true;

          } catch (IllegalArgumentException e)
          {
            // An IllegalArgumentException means the factory did not accept a property; it is
            // logged, not thrown, and the factory is still returned with secure processing on.
            log.warn ( "restricting new external XML access properties not yet supported: "
                + ExceptionTool.getMessageOf ( e ) );
          }
        }
      }
    }
    return theDocumentBuilderFactory;
  }

  /**
   * creates a new, namespace aware {@link SAXParser} with the errorHandler set
   * to {@link XmlErrorHandler#STRICT}.
   */
  final public static SAXParser newSAXParser ( ) throws SAXException,
      IllegalStateException
  {
    try
    {
      SAXParser theSaxParser = newSAXParserFactory ( ).newSAXParser ( );
      // STRICT sits on the reader; a DefaultHandler passed later to SAXParser.parse, such as
      // XmlErrorCollector, becomes the error handler for that parse in its place.
      theSaxParser.getXMLReader ( ).setErrorHandler ( XmlErrorHandler.STRICT );
      return theSaxParser;
    } catch (ParserConfigurationException e)
    {
      throw new IllegalStateException ( "xml parser misconfiguration", e );
    }
  }

  /**
   * creates a new, namespace aware {@link SAXParserFactory}.
   */
  final public static SAXParserFactory newSAXParserFactory ( )
  {
    SAXParserFactory theSaxParserFactory = SAXParserFactory.newInstance ( );
    theSaxParserFactory.setNamespaceAware ( true );
    // Unlike the DOM factory method, this one offers no secure-processing option.
    theSaxParserFactory.setXIncludeAware ( true );
    return theSaxParserFactory;
  }

}
