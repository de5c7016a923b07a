package net.brirodor.util;

/**
 * Same name-based equality and hashing as the other named item bases, but not Serializable.
 */
public class NamedItemBaseSimple implements NamedItem {
    private final String name;
    
    public NamedItemBaseSimple( String pName )
    {
        this.name = ArgumentTool.nonEmptyWhenTrimmed( pName, "pName" );
    }
    
    public NamedItemBaseSimple( NamedItemBaseSimple item )
    {
        this.name = item.name;
    }
    
    /** @return The name of this item. */
    public final String getName()
    {
        return this.name;
    }
    
    // implement equality based on the name of the item
    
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
    
    /**
     * Only called by equals with an argument of exactly this class; equality is by name alone.
     */
    protected boolean isEqual( Object arg )
    {
        NamedItemBaseSimple item = (NamedItemBaseSimple)arg;
        return EqualTool.equals( this.name, item.name );
    }

    public final int hashCode()
    {
        // The class hash is mixed in because equals requires the same runtime class.
        return HashTool.combine( this.getClass().hashCode(), this.computeHashCode() );
    }
    
    /** Concrete type implementation of hashcode scheme. */
    protected int computeHashCode()
    {
        return HashTool.combine( HashTool.compute( this.name ) );
    }

    public String toString()
    {
        return this.name;
    }
}
