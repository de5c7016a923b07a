package net.brirodor.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.brirodor.util.ArgumentTool;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Builds XML messages from templates that are located beside a class: each
 * <code>${Name}</code> in a template is replaced by its value, then the text is parsed.
 */
public class XmlMessageHelper
{

  /**
   * @param pAutoResource the class beside which the templates are located.
   */
  public XmlMessageHelper ( Class<?> pAutoResource )
  {
    super ( );
    this.autoResource = ArgumentTool.nonNullArgument ( pAutoResource );
  }

  private final Class<?> autoResource;

  /** a <code>${Name}</code> of a template. */
  private static final Pattern PLACEHOLDER = Pattern.compile ( "\\$\\{([^}]*)\\}" );

  /**
   * @return a map of each key to the value at the same position.
   */
  final public static Map<String, String> buildReplacementMap ( String[] pKeys, String... pValues )
  {
    // Keys and values must pair up one to one.
    if (pKeys.length != pValues.length)
    {
      throw new IllegalArgumentException ( pKeys.length + " keys, but " + pValues.length + " values" );
    }
    // LinkedHashMap keeps the keys in the given order. A repeated key keeps its last value.
    Map<String, String> theMap = new LinkedHashMap<String, String> ( );
    for (int i = 0; i < pKeys.length; i++)
    {
      theMap.put ( pKeys[i], pValues[i] );
    }
    return theMap;
  }

  /**
   * @return the text, escaped for use as XML content.
   */
  final public String formatStr ( String pText )
  {
    return XmlTool.encode ( pText );
  }

  /**
   * @return the document serialized without XML declaration.
   */
  final public String formatDoc ( Document pDocument ) throws IOException
  {
    XmlSerializer theSerializer = new XmlSerializer ( true );
    theSerializer.setOmitXMLDeclaration ( true );
    StringWriter theWriter = new StringWriter ( );
    theSerializer.serialize ( pDocument, theWriter );
    return theWriter.toString ( );
  }

  /**
   * loads the named template, replaces its placeholders and parses the result.
   *
   * @throws IllegalStateException if the template is missing, a placeholder has no
   *         value or the result is no well-formed XML.
   */
  final public Document fillTemplate ( String pTemplateName, Map<String, String> pReplacements )
  {
    // try-with-resources accepts the null of a missing resource, so the null check below can
    // report it.
    try (InputStream theStream = this.autoResource.getResourceAsStream ( pTemplateName ))
    {
      if (theStream == null)
      {
        throw new IllegalStateException ( "template not found: " + pTemplateName );
      }
      // The template bytes are always read as UTF-8.
      String theTemplate = new String ( theStream.readAllBytes ( ), StandardCharsets.UTF_8 );
      // each placeholder is replaced once: the values are not scanned again
      String theText = PLACEHOLDER.matcher ( theTemplate ).replaceAll ( theMatch -> {
        // The placeholder name is the text between "${" and "}"; "${}" looks up the empty key.
        String theValue = pReplacements.get ( theMatch.group ( 1 ) );
        if (theValue == null)
        {
          // This exception is thrown inside the lambda, so it leaves the method as it is rather
          // than being wrapped below.
          throw new IllegalStateException ( "no value for " + theMatch.group ( ) + " in template " + pTemplateName );
        }
        // Quoting makes "$" and "\" in a value appear literally. Values are not XML-escaped here;
        // formatStr does that for text content.
        return Matcher.quoteReplacement ( theValue );
      } );
      return XmlInstanceTool.parse ( new StringReader ( theText ) );
    } catch (IOException | SAXException e)
    {
      // I/O and parse failures both become IllegalStateException, with the cause kept.
      throw new IllegalStateException ( "cannot fill template " + pTemplateName, e );
    }
  }

}
