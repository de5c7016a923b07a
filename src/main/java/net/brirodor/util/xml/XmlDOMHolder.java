/*
 * Wraps one DOM Document together with a single XPath evaluator whose prefixes resolve through a
 * shared XmlNamespaceContext, and reads elements, attributes and their text by XPath relative to a
 * caller-given context node. Every lookup funnels into getOptionalNode, which takes the first
 * matching node and checks its runtime type. The mandatory variants turn a missing node into an
 * IllegalFormatException, and the text and value helpers unwrap the found node. isNill and setNill
 * read and write the xsi:nil attribute directly rather than through XPath.
 */
package net.brirodor.util.xml;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.IllegalFormatException;
import net.brirodor.util.JavaTool;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * {@link XmlDOMHolder} is an helper class for accessing a DOM and its contents
 * via xpath. it also provide some utility methods.
 * 
 * 
 */
public class XmlDOMHolder
{

  /**
   * <i>sole constructor</i>
   */
  public XmlDOMHolder ( Document pDOM )
  {
    super ( );
    this.dom = ArgumentTool.nonNullArgument ( pDOM );
    this.namespaceContext = new XmlNamespaceContext ( );
    // The namespace context must be attached before any evaluate call, otherwise prefixed names in
    // expressions cannot be resolved; getNamespaceContext hands out this same object, so its state
    // at evaluation time is what the XPath sees.
    this.xpath = XPathFactory.newInstance ( ).newXPath ( );
    this.xpath.setNamespaceContext ( this.namespaceContext );
  }

  private final Document dom;

  private final XmlNamespaceContext namespaceContext;

  /**
   * One XPath instance serves every lookup of this holder, and JAXP XPath objects are not
   * thread-safe, so concurrent use of one holder needs outside coordination.
   */
  private final XPath xpath;

  final public Document getDOM ( )
  {
    return this.dom;
  }

  final public XmlNamespaceContext getNamespaceContext ( )
  {
    return this.namespaceContext;
  }

  final public String getMandatoryElementText ( Node pContextNode, String pXPath )
      throws IllegalArgumentException
  {
    // getTextContent concatenates all descendant text, so for <a>x<b>y</b></a> the result is "xy".
    return getMandatoryElement ( pContextNode, pXPath ).getTextContent ( );
  }

  final public Element getMandatoryElement ( Node pContextNode, String pXPath )
      throws IllegalArgumentException
  {
    return (Element) this.getMandatoryNode ( pContextNode, pXPath, Element.class );
  }

  final public Element getOptionalElement ( Node pContextNode, String pXPath )
      throws IllegalArgumentException
  {
    Node aNode = this.getOptionalNode ( pContextNode, pXPath, Element.class );
    return (Element) aNode;
  }

  final public String getOptionalElementText ( Node pContextNode, String pXPath )
      throws IllegalArgumentException
  {
    Element theElement = this.getOptionalElement ( pContextNode, pXPath );
    // Null comes back both when nothing matches and when the context node is null; a matching but
    // empty element gives "" instead.
    return theElement == null ? null : theElement.getTextContent ( );
  }

  final public String getMandatoryAttribute ( Element pContextElement, String pXPath )
      throws IllegalArgumentException
  {
    return this.getMandatoryAttributeNode ( pContextElement, pXPath ).getValue ( );
  }

  final public Attr getMandatoryAttributeNode ( Element pContextElement, String pXPath )
      throws IllegalArgumentException
  {
    return (Attr) this.getMandatoryNode ( pContextElement, pXPath, Attr.class );
  }

  final public String getOptionalAttribute ( Element pContextElement, String pXPath )
      throws IllegalArgumentException
  {
    Attr theNode = this.getOptionalAttributeNode ( pContextElement, pXPath );
    return theNode == null ? null : theNode.getValue ( );
  }

  final public Attr getOptionalAttributeNode ( Element pContextElement, String pXPath )
      throws IllegalArgumentException
  {
    Node theNode = this.getOptionalNode ( pContextElement, pXPath, Attr.class );
    return (Attr) theNode;
  }

  final public boolean isNill ( Element pContextElement )
  {
    Attr theAttribute =
        pContextElement.getAttributeNodeNS ( "http://www.w3.org/2001/XMLSchema-instance", "nil" );
    // Only the exact value "true" counts; a missing attribute passes null to equals, which gives
    // false.
    return "true".equals ( theAttribute == null ? null : theAttribute.getValue ( ) );
  }

  final public void setNill ( Element pContextElement, boolean pValue )
  {
    if (pValue)
    {
      String thePrefix =
          XmlName.determinePrefixForNamespaceAt (
              pContextElement, "http://www.w3.org/2001/XMLSchema-instance" );
      // With no bound prefix found, the fixed prefix xsi is used and declared on the document
      // element, so the declaration is in scope for every element.
      String theXsiPrefix = thePrefix == null ? "xsi" : thePrefix;
      if (thePrefix == null)
      {
        pContextElement
            .getOwnerDocument ( )
            .getDocumentElement ( )
            .setAttribute (
                "xmlns:xsi",
                "http://www.w3.org/2001/XMLSchema-instance" );
      }
      pContextElement.setAttributeNS (
          "http://www.w3.org/2001/XMLSchema-instance",
          theXsiPrefix + ":nil",
          "true" );
    }
    else
    {
      pContextElement
          .removeAttributeNS ( "http://www.w3.org/2001/XMLSchema-instance", "nil" );
    }
    XmlName.removeUnusedNamespaceDeclarations ( pContextElement );
  }

  /**
   * the XPath expression will be evaluated with the given context node.
   */
  final public Node getMandatoryNode (
      Node pContextNode,
      String pXPath,
      Class<?> pClass )
      throws IllegalArgumentException
  {
    // Only the null result is handled here; a match of the wrong type already fails inside
    // getOptionalNode with the type message.
    Node theNode = this.getOptionalNode ( pContextNode, pXPath, pClass );
    if (theNode == null)
    {
      StringBuilder theErrorMessage = new StringBuilder ( );
      theErrorMessage.append ( "missing mandatory XML " );
      theErrorMessage.append ( JavaTool.getPureClassName ( pClass ) );
      theErrorMessage.append ( " at " ).append ( pXPath );
      // For example, getMandatoryElement(root, "config/name") with no match throws "missing
      // mandatory XML " plus JavaTool's name for Element plus " at config/name".
      throw new IllegalFormatException ( theErrorMessage.toString ( ) );
    }
    return theNode;
  }

  /**
   * the XPath expression will be evaluated with the given context node.
   */
  final public Node getOptionalNode (
      Node pContextNode,
      String pXPath,
      Class<?> pClass )
      throws IllegalArgumentException
  {
    // A null context yields null without evaluating, so a mandatory lookup on a null context fails
    // with the missing-node message.
    if (pContextNode == null)
    {
      return null;
    }
    try
    {
      // XPathConstants.NODE returns the first matching node in document order, or null; further
      // matches are ignored.
      Node theNode =
          (Node) this.xpath.evaluate (
              pXPath, pContextNode, XPathConstants.NODE );
      // For example, getMandatoryElement with "@id" finds an Attr, not an Element, so this throws
      // before the caller's cast could fail.
      if (theNode != null && ! pClass.isInstance ( theNode ))
      {
        StringBuilder theErrorMessage = new StringBuilder ( );
        theErrorMessage.append ( "wrong type for XML " );
        theErrorMessage.append ( JavaTool.getPureClassName ( theNode.getClass ( ) ) );
        theErrorMessage.append ( " instead of " ).append (
            JavaTool.getPureClassName ( pClass ) );
        theErrorMessage.append ( " at: " ).append ( pXPath );
        throw new IllegalFormatException ( theErrorMessage.toString ( ) );
      }
      return theNode;
    } catch (XPathExpressionException e)
    {
      // Errors in compiling or evaluating pXPath leave as IllegalArgumentException with the cause
      // kept.
      throw new IllegalArgumentException ( "problem with XPath", e );
    }
  }

}
