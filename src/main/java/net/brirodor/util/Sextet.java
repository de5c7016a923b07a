/*
 * Adds a sixth value to the five-value tuple, extending the inherited equality, hash and text
 * forms with it.
 */
package net.brirodor.util;

@SuppressWarnings("squid:MaximumInheritanceDepth")
public class Sextet<T1,T2,T3,T4,T5,T6> extends Quintet<T1,T2,T3,T4,T5>
{
private final T6 sixth;


// public constructors

public Sextet(T1 first, T2 second, T3 third, T4 fourth, T5 fifth, T6 sixth)
{
super(first, second, third, fourth, fifth);

this.sixth = sixth;
}


// public instance methods

public final T6 getSixth()
{
return sixth;
}


// protected instance methods (Object overrides)

@Override protected boolean isEqual(Object that)
{
// The cast throws ClassCastException unless that is a Sextet.
Sextet<?,?,?,?,?,?> sextet = (Sextet<?,?,?,?,?,?>) that;

return super.isEqual(that) && EqualTool.equals(sixth, sextet.sixth);
}

@Override protected int computeHashCode()
{
// Folds the sixth value's hash into the five-value hash.
return HashTool.combine(super.computeHashCode(), HashTool.compute(sixth));
}

@Override public String toString()
{
// Appends a hyphen and the sixth value.
return super.toString() + '-' + ToStringTool.render(sixth);
}
}
