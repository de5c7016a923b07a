package net.brirodor.util.xml;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * {@link XmlEntityResolverDenied} denies any request to resolve an external
 * entity.
 * 
 * 
 */
final public class XmlEntityResolverDenied implements EntityResolver
{

  /**
   * <i>sole constructor</i>
   */
  public XmlEntityResolverDenied ( )
  {
    super ( );
  }

  /*
   * @see
   * org.xml.sax.EntityResolver#resolveEntity(java.lang.String,java.lang.String)
   */
  @Override
  final public InputSource resolveEntity ( String pPublicId, String pSystemId )
      throws SAXParseException
  {
    // deny any request to import an external entity
    String theIdentifier;
    // the message names the system id first, then the public id, and "unknown" when both are null.
    if (pSystemId != null)
    {
      theIdentifier = pSystemId;
    }
    else if (pPublicId != null)
    {
      theIdentifier = pPublicId;
    }
    else
    {
      theIdentifier = "unknown";
    }
    // throwing aborts the parse; position 1,1 is fixed since no real location is known here.
    throw new SAXParseException ( "not allowed to import external entity '"
            + theIdentifier
            + "'", pPublicId, pSystemId, 1, 1 );
  }
}
