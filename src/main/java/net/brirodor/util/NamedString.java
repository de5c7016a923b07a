package net.brirodor.util;

import java.util.ArrayList;

/**
 * The value is mutable and takes part in equals and hashCode, so changing it while the item sits
 * in a hash-based collection breaks lookup.
 */
public class NamedString implements NamedItem
{
    private final String name;
    private String value;
    
    public NamedString( String pName )
    {
        // A null value stands for a name given without any name/value delimiter.
        this( pName, null );
    }
    
    public NamedString( String pName, String pValue )
    {
        this.name = ArgumentTool.nonEmptyWhenTrimmed( pName, "pName" );
        this.value = pValue;
    }
    
    /** Parse the given 'name=value;name=value;etc.' into NamedString objects. Calls:
     *  
     *    parse( input, pairDelimiter, nameValueDelimiter, "<empty-name>", false, true, '\\', true )
     */
    public static NamedString[] parse( 
        String input, 
        String pairDelimiterArg, 
        String nameValueDelimiterArg )
    {
        // Defaults: blank pairs dropped, values trimmed, backslash as escape, escapes removed from
        // values.
        return NamedString.parse( input, pairDelimiterArg, nameValueDelimiterArg, "<empty-name>", false, true, '\\', true );
    }
    
    /** Parse the given input into NamedString objects. For instance, in the case of
     *  name/value pairs like:
     *  
     *    a=11;b=22;c=33
     *  
     *  The pairDelimiter will be ";", the nameValueDelimiter will be "=". The case of
     *  unnamed values with pairDelimiter="&" and nameValueDelimiter="=" might look like:
     *  
     *    11&b=22&c=33
     *  
     *  In that case the "11" is parsed as a name without a value. A value whose name is
     *  blank (like "=11") gets the given defaultNameForValuesWithNoName. If a pair
     *  consisting only of a name is encountered (no nameValueDelimiter at all) then the
     *  returned value will be set to null. Names are always trimmed; values are trimmed
     *  if trimWhitespace is true.
     *  
     *  A pair that ends with the escape character or contains an odd number of quotes
     *  is joined with the following pairs (re-inserting the pairDelimiter) until that is
     *  no longer the case. If containedInQuotes is true, escape characters are removed
     *  from values (a doubled escape character yields a single one). Empty pairs are
     *  returned as null entries only if includeBlankObjects is true. */
    public static NamedString[] parse(
        String pInput,
        String pairDelimiterArg,
        String nameValueDelimiterArg, 
        String defaultNameForValuesWithNoName, 
        boolean includeBlankObjects,
        boolean trimWhitespace,
        char escapeChar,
        boolean containedInQuotes )
    {
        String pairDelimiter = ArgumentTool.nonEmptyString( pairDelimiterArg, "pPairDelimiter" );
        String nameValueDelimiter = ArgumentTool.nonEmptyString( nameValueDelimiterArg, "pNameValueDelimiter" );
        // With equal delimiters, no token left after splitting could contain the name/value
        // delimiter.
        if( pairDelimiter.equals( nameValueDelimiter ) )
        {
            throw new IllegalArgumentException( "pair- and name/value-delimiters may not be the same, but both are '" +
                pairDelimiter + "'" );
        }
        NamedString[] result = null;
        // Null input yields an empty array, never null.
        if( pInput != null )
        {
            ArrayList list = new ArrayList();
            java.util.Iterator<String> st = java.util.Arrays.asList(
                pInput.split( java.util.regex.Pattern.quote( pairDelimiter ), -1 ) ).iterator();
            while( st.hasNext() )
            {
                String name = null;
                String value = null;
                String namedValue = st.next();
                boolean hasEscape = NamedString.endsWithEscape( namedValue, escapeChar );
                int quoteCount = StringTool.count( namedValue, '"' );
                // Rejoins a pair split inside quotes or after an escape: a="x;y";b=2 splits into
                // a="x, y", b=2; one quote in the first token joins the next, giving a="x;y".
                if( hasEscape || quoteCount % 2 != 0 )
                {
                    StringBuilder builder = new StringBuilder( namedValue );
                    // Stops at the end of input even if quotes are still unbalanced, so the
                    // remainder becomes one pair.
                    while( st.hasNext() && ( hasEscape || quoteCount % 2 != 0 ) )
                    {
                        String nextToken = st.next();
                        builder.append( pairDelimiter ).append( nextToken );
                        quoteCount += StringTool.count( nextToken, '"' );
                        // Only the last joined token's trailing escape decides whether joining
                        // continues.
                        hasEscape = NamedString.endsWithEscape( nextToken, escapeChar );
                    }
                    namedValue = builder.toString();
                }
                
                // Splits at the first delimiter only: "a=b=c" gives name "a" and value "b=c".
                int iValuePStart = ( namedValue == null || namedValue.length() == 0 ?
                    -1 : namedValue.indexOf( nameValueDelimiter ) );
                if( iValuePStart >= 0 )
                {
                    name = namedValue.substring( 0, iValuePStart );
                    value = namedValue.substring( iValuePStart + nameValueDelimiter.length() );
                }
                else
                {
                    name = namedValue;
                }
               
                if( name != null )
                {
                    name = name.trim();
                    // A blank name becomes null, so a value with it gets the default name below.
                    if( name.length() == 0 )
                    {
                        name = null;
                    }
                }
                
                if( value != null )
                {
                    if( trimWhitespace )
                    {
                        value = value.trim();
                    }
                    
                    // Escapes are dropped and a doubled one yields one: a\;b becomes a;b and \\
                    // becomes \. A trailing lone escape vanishes; quote characters stay in the
                    // value.
                    if( containedInQuotes )
                    {
                        StringBuilder builder = new StringBuilder();
                        boolean foundEscape = false;
                        for( int i = 0, length = value.length(); i < length; i++ )
                        {
                            char ch = value.charAt( i );
                            if( ch == escapeChar )
                            {
                                if( foundEscape )
                                {
                                    // revert back
                                    builder.append( ch );
                                    foundEscape = false;
                                }
                                else
                                {
                                    // remove the first, and move on
                                    foundEscape = true;
                                }
                            }
                            else
                            {
                                builder.append( ch );
                                foundEscape = false;
                            }
                        }
                        value = builder.toString();
                    }
                }
                
                // "a" gives a null value, while "=" alone gives the default name with an empty
                // value.
                if( name != null )
                {
                    list.add( new NamedString( name, value ) );
                }
                else if( value != null )
                {
                    list.add( new NamedString( defaultNameForValuesWithNoName, value ) );
                }
                else if( includeBlankObjects )
                {
                    // Blank pairs show up as null entries in the returned array.
                    list.add( null );
                }
            }
            result = (NamedString[])list.toArray( new NamedString[ list.size() ] );
        }
        else
        {
            result = new NamedString[ 0 ];
        }
        return result;
    }
    
    private static boolean endsWithEscape( String pString, char pEscapeChar )
    {
        // An empty token never counts as ending with the escape.
        return ( pString.length() > 0 && pString.charAt( pString.length() - 1 ) == pEscapeChar );
    }

    /** @return The name of this item. */
    public final String getName()
    {
        return this.name;
    }
    
    public final String getValue()
    {
        return this.value;
    }
    
    public final void setValue( String pValue )
    {
        this.value = pValue;
    }
    
    // implement equality based on the name and value
    
    /** Compare this item to another object for equality. */
    public final boolean equals( Object arg )
    {
        // trivial case #1
        if( arg == this )
        {
            // same object
            return true;
        }
        // trivial case #2
        else if( arg == null || this.getClass() != arg.getClass() )
        {
            // argument null or wrong type
            return false;
        }
        else
        {
            // delegate to concrete type for members equality
            return this.isEqual( arg );
        }
    }
    
    protected boolean isEqual( Object arg )
    {
        NamedString item = (NamedString)arg;
        return EqualTool.equals( this.name, item.name ) && EqualTool.equals( this.value, item.value );
    }
    
    public final int hashCode()
    {
        return HashTool.combine( this.getClass().hashCode(), this.computeHashCode() );
    }
    
    /** Concrete type implementation of hashcode scheme. */
    protected int computeHashCode()
    {
        return HashTool.combine( HashTool.compute( this.name ), HashTool.compute( this.value ) );
    }

    public String toString()
    {
        // A null value renders as "name=null", the same as the string "null".
        return this.name + "=" + this.value;
    }
}
