package net.brirodor.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * Enum for different end-of-line modes.
 */
public enum EOL {

  /**
   * In linux, the new-line delimiter is "\n".
   */
  LF("\n"),

  /**
   * In windows, the new-line delimiter is "\r\n".
   */
  CRLF("\r\n"),

  /**
   * In macos, the new-line delimiter is "\r".
   */
  CR("\r"),

  /**
   * In some minds there is an enforced new-line delimiter of "\n\r".
   */
  LFCR("\n\r"),

  /**
   * This shall not be used, but only to represent the case that a new-line delimiter could
   * not be determined.
   */
  UNKNOWN("\uffff");

  /**
   * The serialVersionUID.
   */
  private static final long serialVersionUID = 242199674849879246L;

  /**
   * @param pName
   *        is the {@link #name() name}.
   * @return the {@link EOL} for the given {@link EOL#name() name}.
   */
  public static EOL fromName( String pName ) {

    return EnumHelper.parseFromNameNullAndCaseSafe( EOL.class, pName );
  }
  
  private final String mDelim;

  public String getDelimiter(){
    return mDelim;
  }
  
  public static EOL fromDelimiter( String pEOL ) {
    // Only an exact one- or two-character delimiter is recognised; null, empty or longer input
    // yields UNKNOWN.
    if (pEOL != null && pEOL.length() > 0) {
      char c1 = pEOL.charAt( 0 );
      if (pEOL.length() == 1){
        if (c1 == '\n') {
          return LF;
        } else if (c1 == '\r') {
          return CR;
        }
      } else if (pEOL.length() == 2) {
        char c2 = pEOL.charAt( 1 );
        if (c1 == '\n' && c2 == '\r') {
          return LFCR;
        } else if (c1 == '\r' && c2 == '\n') { // Windows
          return CRLF;
        }
      } 
    }
    return UNKNOWN;
  }

  /**
   * @return the newline delimiter used by the current {@link System}.
   */
  public static EOL getSystemEOL() {
    // A line.separator value other than the four known delimiters, or a missing one, gives
    // UNKNOWN.
    return fromDelimiter( System.getProperty( "line.separator" ) );
  }

  private EOL( String pDelimiter ) {
    mDelim = pDelimiter;
  }
  
  /**
   * @param pText is the {@link String} to enforce to this {@link EOL mode}.
   * @return the {@link String} where all the {@link #getDelimiter() newline-delimiters} are
   *         unified to this {@link EOL}.
   * @throws IllegalArgumentException if the given <code>pText</code> cannot be read.
   */
  public final String enforce(String pText)
  throws IllegalArgumentException {

    // A null text throws NullPointerException.
    StringBuilder result = new StringBuilder( pText.length() );
    // readLine splits on "\n", "\r" and "\r\n", but would read "\n\r" as two breaks around an
    // empty line, so that pair is folded to "\n" first.
    try (BufferedReader lineReader = new BufferedReader( new StringReader( pText.replace( LFCR.mDelim, LF.mDelim ) ) )) {
      boolean first = true;
      String line = lineReader.readLine();
      while (line != null) {
        if (first) {
          first = false;
        } else {
          result.append( mDelim );
        }
        result.append( line );
        line = lineReader.readLine();
      }
      // readLine hides whether the text ended with a break, so the last character restores it.
      // Example: "a\r\nb\n" under LF gives "a\nb\n", while "a" stays "a". MIN_VALUE stands for
      // empty text as a non-break character.
      int lastNewline = pText.isEmpty() ? Character.MIN_VALUE : pText.charAt( pText.length() - 1 );
      switch (lastNewline) {
        case '\r' : 
        case '\n' : result.append( mDelim );
      }
    } catch (IOException e) {
      throw new IllegalArgumentException( "cannot read from string", e );
    }
    return result.toString();
  }
  
}
