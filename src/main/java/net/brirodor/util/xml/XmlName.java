package net.brirodor.util.xml;

import javax.xml.XMLConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Helpers about the namespace prefixes of a DOM.
 */
final public class XmlName
{

  /**
   * Holds only static helpers and is never instantiated.
   */
  private XmlName ( )
  {
  }

  /**
   * @return the prefix that is bound to the namespace at the given element, or
   *         <code>null</code> if none is in scope.
   */
  final public static String determinePrefixForNamespaceAt ( Element pElement, String pNamespaceURI )
  {
    // Walks up from the element through its ancestors and stops at the Document, which is no
    // Element.
    for (Node theNode = pElement; theNode instanceof Element; theNode = theNode.getParentNode ( ))
    {
      NamedNodeMap theAttributes = theNode.getAttributes ( );
      // If one element binds the URI to several prefixes, the attribute map's order decides which
      // one is returned.
      for (int i = 0; i < theAttributes.getLength ( ); i++)
      {
        Attr theAttribute = (Attr) theAttributes.item ( i );
        String theName = theAttribute.getName ( );
        // Only "xmlns:p" declarations count; a default "xmlns" binding never yields a prefix.
        if (theName.startsWith ( XMLConstants.XMLNS_ATTRIBUTE + ":" )
            && pNamespaceURI.equals ( theAttribute.getValue ( ) ))
        {
          String thePrefix = theName.substring ( XMLConstants.XMLNS_ATTRIBUTE.length ( ) + 1 );
          // the binding counts only where it is not redeclared below
          if (pNamespaceURI.equals ( pElement.lookupNamespaceURI ( thePrefix ) ))
          {
            return thePrefix;
          }
        }
      }
    }
    return null;
  }

  /**
   * removes the prefixed namespace declarations of the given element whose
   * prefix is used neither by the element, its attributes nor its descendants.
   */
  final public static void removeUnusedNamespaceDeclarations ( Element pElement )
  {
    NamedNodeMap theAttributes = pElement.getAttributes ( );
    // Iterates backwards because removing from the live attribute map shifts the later indices.
    for (int i = theAttributes.getLength ( ) - 1; i >= 0; i--)
    {
      Attr theAttribute = (Attr) theAttributes.item ( i );
      String theName = theAttribute.getName ( );
      if (theName.startsWith ( XMLConstants.XMLNS_ATTRIBUTE + ":" )
          && ! isPrefixUsed ( pElement, theName.substring ( XMLConstants.XMLNS_ATTRIBUTE.length ( ) + 1 ) ))
      {
        pElement.removeAttributeNode ( theAttribute );
      }
    }
  }

  private static boolean isPrefixUsed ( Element pElement, String pPrefix )
  {
    // Declarations themselves have the prefix "xmlns", so "xmlns:p" does not count as a use of p.
    if (pPrefix.equals ( prefixOf ( pElement.getNodeName ( ) ) ))
    {
      return true;
    }
    NamedNodeMap theAttributes = pElement.getAttributes ( );
    for (int i = 0; i < theAttributes.getLength ( ); i++)
    {
      if (pPrefix.equals ( prefixOf ( theAttributes.item ( i ).getNodeName ( ) ) ))
      {
        return true;
      }
    }
    for (Node theChild = pElement.getFirstChild ( ); theChild != null; theChild = theChild.getNextSibling ( ))
    {
      if (theChild instanceof Element && isPrefixUsed ( (Element) theChild, pPrefix ))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * The prefix is the text before the first colon, or null when there is no colon.
   */
  private static String prefixOf ( String pQualifiedName )
  {
    int theColon = pQualifiedName.indexOf ( ':' );
    return theColon < 0 ? null : pQualifiedName.substring ( 0, theColon );
  }

}
