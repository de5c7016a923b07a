package net.brirodor.util.xml;

import net.brirodor.util.ArgumentTool;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * {@link XmlLang}
 * 
 * 
 */
final public class XmlLang
{

  public final static String XML_LANG_ATTR = "xml:lang";

  private XmlLang ( )
  {
    super ( );
  }

  /**
   * searches up the element's hierarchy until an attribute {@code xml:lang} is
   * found ({@link #XML_LANG_ATTR})
   * 
   * @return {@code null} if there is no such language indicator from the given
   * element to the {@linkplain Element#getOwnerDocument() root document
   * element}.
   */
  final public static String determineLanguageOf ( Element pElement )
  {
    return determineLanguageOf ( pElement, null );
  }

  final public static String determineLanguageOf ( Element pElement,
      String pDefault )
  {
    // a null element returns the default straight away.
    Element theElement = pElement;
    while (theElement != null)
    {
      // getAttribute gives "" when the attribute is absent, and an empty xml:lang is treated the
      // same, so the search continues upward.
      final String theLanguage = theElement.getAttribute ( XML_LANG_ATTR );
      if (ArgumentTool.isNullOrEmpty ( theLanguage ))
      {
        Node theParent = theElement.getParentNode ( );
        // the walk stops at the first non-element parent, such as the document, or null for a
        // detached element, and then returns the default.
        if (theParent instanceof Element)
        {
          theElement = (Element) theParent;
        }
        else
        {
          theElement = null;
        }
      }
      else
      {
        return theLanguage;
      }
    }
    return pDefault;
  }

}
