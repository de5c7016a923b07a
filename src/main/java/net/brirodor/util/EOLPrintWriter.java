package net.brirodor.util;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * {@link PrintWriter} that uses a special {@link EOL}
 * {@link #println() for line-breaks}.
 */
public final class EOLPrintWriter extends PrintWriter {

  private final EOL eol;
  
  private final String delimiter;

  /**
   * @param pEOL is the {@link EOL} mode to use for line-breaks.
   * @param pWriter is the {@link Writer} to delegate for writing.
   */
  public EOLPrintWriter(EOL pEOL, Writer pWriter) {

    super( ArgumentTool.nonNullArgument( pWriter, "pWriter" ) );
    
    this.eol = ArgumentTool.nonNullArgument( pEOL, "pEOL" );
    if (EOL.UNKNOWN == this.eol) {
      // The UNKNOWN delimiter is not a line break, so it is refused.
      throw new IllegalArgumentException( "EOL may not be UNKNOWN" );
    }
    this.delimiter = this.eol.getDelimiter();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void println() {

    // PrintWriter's println(x) overloads end by calling println(), so every line break here uses
    // the chosen delimiter instead of line.separator.
    write( this.delimiter );
  }
  
}
