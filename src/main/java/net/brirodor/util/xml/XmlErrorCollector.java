/*
 * Collects SAX parse problems in a list instead of throwing them, so a parse reports each warning,
 * error and fatal error the parser emits rather than stopping at the first. Three flags, set at
 * construction or later, decide per severity whether a report is kept; they are read on each
 * callback, so a change affects only later reports. Entity resolution goes first to an optional
 * delegate and falls back to DefaultHandler.
 */
package net.brirodor.util.xml;

import java.io.IOException;

import net.brirodor.util.ReadOnlyList;
import net.brirodor.util.ShieldableArrayList;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * {@link XmlErrorCollector}
 * 
 * 
 */
public class XmlErrorCollector extends DefaultHandler
{

  /**
   * collects warnings, errors and fatal errors.
   */
  public XmlErrorCollector ( )
  {
    // Keeps all three severities.
    this ( false, false, false );
  }

  public XmlErrorCollector ( boolean pIgnoreWarmings, boolean pIgnoreErrors,
      boolean pIgnoreFatalErrors )
  {
    super ( );
    this.ignoreWarnings = pIgnoreWarmings;
    this.ignoreErrors = pIgnoreErrors;
    this.ignoreFatalErrors = pIgnoreFatalErrors;
  }

  private boolean ignoreWarnings;

  private boolean ignoreErrors;

  private boolean ignoreFatalErrors;

  /**
   * Nothing in this class removes entries, so reusing one collector for a second parse keeps the
   * first parse's problems as well.
   */
  private final ShieldableArrayList< SAXParseException > collectedErrors =
      new ShieldableArrayList< SAXParseException > ( );

  private EntityResolver entityResolverDelegate;

  final public boolean isIgnoreWarnings ( )
  {
    return this.ignoreWarnings;
  }

  final public void setIgnoreWarnings ( boolean pIgnoreWarnings )
  {
    this.ignoreWarnings = pIgnoreWarnings;
  }

  final public boolean isIgnoreErrors ( )
  {
    return this.ignoreErrors;
  }

  final public void setIgnoreErrors ( boolean pIgnoreErrors )
  {
    this.ignoreErrors = pIgnoreErrors;
  }

  final public boolean isIgnoreFatalErrors ( )
  {
    return this.ignoreFatalErrors;
  }

  final public void setIgnoreFatalErrors ( boolean pIgnoreFatalErrors )
  {
    this.ignoreFatalErrors = pIgnoreFatalErrors;
  }

  final public EntityResolver getEntityResolverDelegate ( )
  {
    return this.entityResolverDelegate;
  }

  final public void
      setEntityResolverDelegate ( EntityResolver pEntityResolverDelegate )
  {
    this.entityResolverDelegate = pEntityResolverDelegate;
  }

  final public ReadOnlyList< SAXParseException > getCollectedErrors ( )
  {
    // Hands out the collector's own list, not a snapshot, so exceptions added by later callbacks
    // appear in it.
    return this.collectedErrors;
  }

  /*
   * @see
   * org.xml.sax.helpers.DefaultHandler#resolveEntity(java.lang.String,java.
   * lang.String)
   */
  @Override
  public InputSource resolveEntity ( String pPublicId, String pSystemId )
      throws SAXException, IOException
  {
    InputSource theEntity = null;
    if (this.entityResolverDelegate != null)
    {
      theEntity =
          this.entityResolverDelegate.resolveEntity ( pPublicId, pSystemId );
    }
    // A null from the delegate, or no delegate at all, falls back to DefaultHandler, which returns
    // null and lets the parser open the entity itself.
    if (theEntity == null)
    {
      theEntity = super.resolveEntity ( pPublicId, pSystemId );
    }
    return theEntity;
  }

  /*
   * @see org.xml.sax.helpers.DefaultHandler#warning(org.xml.sax.SAXParseException)
   */
  @Override
  public void warning ( SAXParseException pParseException )
  {
    if (! this.ignoreWarnings)
    {
      this.collectedErrors.add ( pParseException );
    }
  }

  /*
   * @see org.xml.sax.helpers.DefaultHandler#error(org.xml.sax.SAXParseException)
   */
  @Override
  public void error ( SAXParseException pParseException )
  {
    if (! this.ignoreErrors)
    {
      this.collectedErrors.add ( pParseException );
    }
  }

  /*
   * @see
   * org.xml.sax.helpers.DefaultHandler#fatalError(org.xml.sax.SAXParseException)
   */
  @Override
  public void fatalError ( SAXParseException pParseException )
  {
    // Not rethrowing only records the problem; whether parsing goes on after a fatal error is up
    // to the parser.
    if (! this.ignoreFatalErrors)
    {
      this.collectedErrors.add ( pParseException );
    }
  }

}
