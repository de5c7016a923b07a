package net.brirodor.util.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * {@link XmlEntityResolverFile}
 * 
 * 
 */
public class XmlEntityResolverFile implements EntityResolver
{

  private static final Logger log =
      Logger.getLogger ( XmlEntityResolverFile.class );

  /**
   * uses the current working directory as base path and restricts access to
   * it.
   * 
   * @see XmlEntityResolverFile#setRestrictToBasePath(boolean)
   */
  public XmlEntityResolverFile ( )
  {
    // "." is relative, so the base is whatever the working directory is when paths get resolved.
    this ( new File ( "." ) );
  }

  /**
   * sets 
   * <ul>
   * <li>{@code pBasePath} as base for relative system identifier.</li>
   * <li>"{@link #setRestrictToBasePath(boolean) restrictToBasePath}" to 
   * <code>true</code>.</li>
   * </ul> 
   *
   * @param pBasePath is used to resolve a relative system identifier.
   */
  public XmlEntityResolverFile ( File pBasePath )
  {
    this ( pBasePath, true );
  }

  /**
   * @param pBasePath is used as base for relative system identifier.
   * @see XmlEntityResolverFile#setRestrictToBasePath(boolean)
   */
  public XmlEntityResolverFile ( File pBasePath, boolean pRestrictToBasePath )
  {
    super ( );
    this.basePath = ArgumentTool.nonNullArgument ( pBasePath, "pBasePath" );
    this.restrictToBasePath = pRestrictToBasePath;
    if (XmlEntityResolverFile.log.isDebugEnabled ( ))
    {
      XmlEntityResolverFile.log.debug ( "created new "
          + (this.restrictToBasePath ? "" : "un")
          + "restricted instance for base path: " + basePath.getAbsolutePath ( ) );
    }
  }

  private final File basePath;

  private boolean restrictToBasePath = true;

  final public File getBasePath ( )
  {
    return this.basePath;
  }

  final public boolean isRestrictToBasePath ( )
  {
    return this.restrictToBasePath;
  }

  final public void setRestrictToBasePath ( boolean pRestrictToBasePath )
  {
    this.restrictToBasePath = pRestrictToBasePath;
  }

  /*
   * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String,
   * java.lang.String)
   */
  @Override
  public InputSource resolveEntity ( String pPublicId, String pSystemId )
      throws IOException
  {
    // try resolving the entity
    InputSource theEntity = null;
    if (pSystemId != null)
    {
      // try locating file relative to the base path
      String theSystemId = pSystemId;
      if (theSystemId.startsWith ( "file:" ))
      {
        theSystemId = theSystemId.substring ( 5 );
        // any colon after the first character is taken as a drive letter marker.
        if (theSystemId.indexOf ( ':' ) > 0)
        {
          // drive letter present: strip all leading slashes
          while (theSystemId.startsWith ( "/" ))
          {
            theSystemId = theSystemId.substring ( 1 );
          }
        }
        else
        {
          // keep a single leading slash
          while (theSystemId.startsWith ( "//" ))
          {
            theSystemId = theSystemId.substring ( 1 );
          }
        }
      }
      File theFile = new File ( theSystemId );
      // relative ids are taken against the base path, not against the location of the referencing
      // document.
      if (! theFile.isAbsolute ( ))
      {
        XmlEntityResolverFile.log
            .debug ( "prepending base path to relative system id" );
        theFile = new File ( this.basePath, theSystemId );
      }
      // fallback: "dtd/sub/a.dtd" missing under the base is tried as base/a.dtd; this also applies
      // to absolute ids, and only '/' counts as a separator.
      if (! theFile.isFile ( ))
      {
        // relative path not found, try just the file name
        int theLastSlashIndex = theSystemId.lastIndexOf ( '/' );
        String theFileName =
            theLastSlashIndex < 0
                ? theSystemId
                : theSystemId.substring ( theLastSlashIndex + 1 );
        theFile = new File ( this.basePath, theFileName );
      }
      if (theFile.isFile ( ))
      {
        if (this.restrictToBasePath)
        {
          // canonical paths resolve ".." and symbolic links before the check, and Path.startsWith
          // compares whole elements, so "/data/base2" is not inside "/data/base".
          String theCompletePath = this.basePath.getCanonicalPath ( );
          String theResolvedPath = theFile.getCanonicalPath ( );
          // compare whole path elements, not just the character prefix
          if (! new File ( theResolvedPath ).toPath ( )
              .startsWith ( new File ( theCompletePath ).toPath ( ) ))
          {
            XmlEntityResolverFile.log.warn ( "restricting access to "
                + theResolvedPath );
            // null here marks a rejected file, which the log below tells apart from a file not
            // found.
            theFile = null;
          }
        }
        if (theFile != null)
        {
          theEntity = new InputSource ( new FileInputStream ( theFile ) );
          // the file URL becomes the entity's system id so relative references inside it resolve
          // against its own location.
          theEntity.setSystemId ( theFile.toURI ( ).toURL ( ).toString ( ) );
        }
      }
      if (XmlEntityResolverFile.log.isInfoEnabled ( ))
      {
        XmlEntityResolverFile.log.info ( "resolve request:" );
        XmlEntityResolverFile.log.info ( "- pub:  " + pPublicId );
        XmlEntityResolverFile.log.info ( "- sys:  " + pSystemId );
        if (theFile == null)
        {
          XmlEntityResolverFile.log
              .info ( "=> NOT resolved due to base path constraint" );
        }
        else if (theEntity == null)
        {
          XmlEntityResolverFile.log.info ( "=> NOT resolved because not found" );
        }
        else
        {
          XmlEntityResolverFile.log
              .info ( "=> resolved to " + theFile.getAbsolutePath ( ) );
        }
      }
    }
    // null when no system id is given, no file was found or the file lay outside the base path.
    return theEntity;
  }

}
