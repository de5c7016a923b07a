/*
 * Decides per severity whether a SAX parse problem is logged and whether it is rethrown to stop
 * the parse. Each callback first logs, at warn, error or fatal level and with or without the stack
 * trace, then throws unless that severity is ignored, so logging and failing combine freely. The
 * three shared presets cover the usual cases: IGNORE_ALL swallows everything silently, STRICT logs
 * nothing and throws on every problem including warnings, and LOG_ONLY logs everything and never
 * throws.
 */
package net.brirodor.util.xml;

import net.brirodor.util.Logger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * {@link XmlErrorHandler}
 * 
 * 
 */
final public class XmlErrorHandler implements ErrorHandler
{

  /**
   * Shared instances; STRICT is installed by XmlInstanceTool on every builder it makes. They are
   * typed ErrorHandler, which hides the setters, and changing one through a cast would change
   * every parser holding it.
   */
  public final static ErrorHandler IGNORE_ALL =
      new XmlErrorHandler ( true, true, true, false, false, false );

  public final static ErrorHandler STRICT =
      new XmlErrorHandler ( false, false, false, false, false, false );

  public final static ErrorHandler LOG_ONLY =
      new XmlErrorHandler ( true, true, true, true, true, true );

  private static final Logger log = Logger.getLogger ( XmlErrorHandler.class );

  /**
   * neither ignores nor logs anything.
   * <p>
   * {@link #isLogStackTraces()} is set to {@code true}
   */
  public XmlErrorHandler ( )
  {
    // Same flags as STRICT, but a fresh instance whose settings can be changed without touching
    // the shared preset.
    this ( false, false, false, false, false, false );
  }

  /**
   * {@link #isLogStackTraces()} is set to {@code true}
   */
  public XmlErrorHandler ( boolean pIgnoreWarning, boolean pIgnoreError,
      boolean pIgnoreFatalError, boolean pLogWarning, boolean pLogError,
      boolean pLogFatalError )
  {
    super ( );
    this.ignoreWarnings = pIgnoreWarning;
    this.ignoreErrors = pIgnoreError;
    this.ignoreFatalErrors = pIgnoreFatalError;
    this.logWarnings = pLogWarning;
    this.logErrors = pLogError;
    this.logFatalErrors = pLogFatalError;
    // This six-flag form always turns stack traces on; the seven-flag form below lets a caller log
    // messages only.
    this.logStackTraces = true;
  }

  public XmlErrorHandler ( boolean pIgnoreWarning, boolean pIgnoreError,
      boolean pIgnoreFatalError, boolean pLogWarning, boolean pLogError,
      boolean pLogFatalError, boolean pLogStackTraces )
  {
    super ( );
    this.ignoreWarnings = pIgnoreWarning;
    this.ignoreErrors = pIgnoreError;
    this.ignoreFatalErrors = pIgnoreFatalError;
    this.logWarnings = pLogWarning;
    this.logErrors = pLogError;
    this.logFatalErrors = pLogFatalError;
    this.logStackTraces = pLogStackTraces;
  }

  private boolean ignoreWarnings;

  private boolean ignoreErrors;

  private boolean ignoreFatalErrors;

  private boolean logWarnings;

  private boolean logErrors;

  private boolean logFatalErrors;

  private boolean logStackTraces;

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

  final public boolean isLogWarnings ( )
  {
    return this.logWarnings;
  }

  final public void setLogWarnings ( boolean pLogWarnings )
  {
    this.logWarnings = pLogWarnings;
  }

  final public boolean isLogErrors ( )
  {
    return this.logErrors;
  }

  final public void setLogErrors ( boolean pLogErrors )
  {
    this.logErrors = pLogErrors;
  }

  final public boolean isLogFatalErrors ( )
  {
    return this.logFatalErrors;
  }

  final public void setLogFatalErrors ( boolean pLogFatalErrors )
  {
    this.logFatalErrors = pLogFatalErrors;
  }

  final public boolean isLogStackTraces ( )
  {
    return this.logStackTraces;
  }

  final public void setLogStackTraces ( boolean pLogStackTraces )
  {
    this.logStackTraces = pLogStackTraces;
  }

  /*
   * @see org.xml.sax.ErrorHandler#warning(org.xml.sax.SAXParseException)
   */
  @Override
  final public void warning ( SAXParseException pParseException )
      throws SAXException
  {
    if (this.logWarnings)
    {
      if (this.logStackTraces)
      {
        // Passing the exception as well lets the logger print its stack trace; the other branch
        // logs only the message text.
        log.warn ( pParseException.getMessage ( ), pParseException );
      }
      else
      {
        log.warn ( pParseException.getMessage ( ) );
      }
    }
    if (! this.ignoreWarnings)
    {
      // Rethrowing the same exception aborts the parse and gives the caller the parser's own line
      // and column data.
      throw pParseException;
    }
  }

  /*
   * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException)
   */
  @Override
  final public void error ( SAXParseException pParseException )
      throws SAXException
  {
    if (this.logErrors)
    {
      if (this.logStackTraces)
      {
        log.error ( pParseException.getMessage ( ), pParseException );
      }
      else
      {
        log.error ( pParseException.getMessage ( ) );
      }
    }
    if (! this.ignoreErrors)
    {
      // Errors follow the same rule as warnings: logged first if enabled, then thrown unless
      // ignored.
      throw pParseException;
    }
  }

  /*
   * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
   */
  @Override
  final public void fatalError ( SAXParseException pParseException )
      throws SAXException
  {
    if (this.logFatalErrors)
    {
      if (this.logStackTraces)
      {
        log.fatal ( pParseException.getMessage ( ), pParseException );
      }
      else
      {
        log.fatal ( pParseException.getMessage ( ) );
      }
    }
    if (! this.ignoreFatalErrors)
    {
      // A fatal error is also thrown unless ignored; with ignoreFatalErrors set, this handler
      // leaves the next step to the parser.
      throw pParseException;
    }
  }

}
