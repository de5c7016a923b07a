package net.brirodor.util.xml;

import java.io.InputStream;

import net.brirodor.util.ArgumentTool;

import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;

/**
 * {@link LSResourceResolver} that finds an imported or included schema, or a DTD,
 * as a resource beside a class, by the last segment of its system id.
 */
public class XmlResourceResolver implements LSResourceResolver
{

  /**
   * @param pAutoResource the class beside which the resources are located.
   */
  public XmlResourceResolver ( Class<?> pAutoResource )
  {
    super ( );
    this.autoResource = ArgumentTool.nonNullArgument ( pAutoResource );
  }

  private final Class<?> autoResource;

  /**
   * @return the resource as {@link XmlInput}, or <code>null</code> if there is no such resource.
   */
  @Override
  public LSInput resolveResource (
      String pType,
      String pNamespaceURI,
      String pPublicId,
      String pSystemId,
      String pBaseURI )
  {
    if (pSystemId == null)
    {
      // Returning null leaves resolution to the parser's default behaviour.
      return null;
    }
    // Only the last path segment is used: ".../a/types.xsd" and ".../b/types.xsd" both load
    // "types.xsd". An id without '/' is used whole.
    String theName = pSystemId.substring ( pSystemId.lastIndexOf ( '/' ) + 1 );
    // An id ending in '/' gives an empty name, so no lookup is made.
    InputStream theStream = theName.isEmpty ( ) ? null : this.autoResource.getResourceAsStream ( theName );
    if (theStream == null)
    {
      return null;
    }
    XmlInput theInput = new XmlInput ( );
    theInput.setByteStream ( theStream );
    theInput.setPublicId ( pPublicId );
    theInput.setSystemId ( pSystemId );
    theInput.setBaseURI ( pBaseURI );
    return theInput;
  }

}
