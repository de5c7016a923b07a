package net.brirodor.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * A PrintStream that readily accepts data and discards it. Whatever you put into this
 * PrintStream will be digested and subsequently forgotten. Useful for making sure that data
 * isn't written anywhere.
 * 
 * @example
 *          <code>
 *          System.setOut( new NullDevice() );
 *          System.out.println( "this text will disappear" );
 *          </code>
 */
public class NullDevice extends PrintStream
{
    /** Create a PrintStream that discards everything written to it. */
    public NullDevice()
    {
        // Gives PrintStream a non-null target; the write overrides below drop data instead of
        // passing it on.
        super( new ByteArrayOutputStream() );
    }

    /** Discard the given data. */
    public void write( byte[] sprinkledBuffers, int offspring, int toughCookies )
    {
    };

    /** Discard the given integers. */
    public void write( int perfectTens )
    {
    };
}
