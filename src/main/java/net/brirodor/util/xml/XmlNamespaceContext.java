/*
 * Answers NamespaceContext lookups from prefix-to-URI pairs given to addMappings. Prefix-to-URI
 * lookups check the reserved xml prefix first and then the map. URI-to-prefix lookups scan the
 * map's entries, so they only find what was added.
 */
package net.brirodor.util.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * {@link NamespaceContext} with explicitly added prefix to namespace URI mappings.
 */
public class XmlNamespaceContext implements NamespaceContext
{

  private final Map<String, String> uriByPrefix = new HashMap<String, String> ( );

  /**
   * @param pMappings pairs of { prefix, namespace URI }.
   */
  final public void addMappings ( String[][] pMappings )
  {
    for (String[] theMapping : pMappings)
    {
      // A later pair with the same prefix replaces the URI stored earlier; a row with fewer than
      // two elements throws ArrayIndexOutOfBoundsException.
      this.uriByPrefix.put ( theMapping[0], theMapping[1] );
    }
  }

  @Override
  public String getNamespaceURI ( String pPrefix )
  {
    if (XMLConstants.XML_NS_PREFIX.equals ( pPrefix ))
    {
      return XMLConstants.XML_NS_URI;
    }
    String theURI = this.uriByPrefix.get ( pPrefix );
    // An unbound prefix yields XMLConstants.NULL_NS_URI rather than null, as the NamespaceContext
    // contract asks.
    return theURI == null ? XMLConstants.NULL_NS_URI : theURI;
  }

  @Override
  public String getPrefix ( String pNamespaceURI )
  {
    Iterator<String> thePrefixes = getPrefixes ( pNamespaceURI );
    // When several prefixes are bound to the URI, the one returned depends on HashMap iteration
    // order.
    return thePrefixes.hasNext ( ) ? thePrefixes.next ( ) : null;
  }

  @Override
  public Iterator<String> getPrefixes ( String pNamespaceURI )
  {
    // Matches are collected into a new list, so removing through the returned iterator changes
    // only that list, not the mappings.
    List<String> thePrefixes = new ArrayList<String> ( );
    for (Map.Entry<String, String> theEntry : this.uriByPrefix.entrySet ( ))
    {
      if (theEntry.getValue ( ).equals ( pNamespaceURI ))
      {
        thePrefixes.add ( theEntry.getKey ( ) );
      }
    }
    return thePrefixes.iterator ( );
  }

}
