/*
 * Adds a seventh value to the six-value tuple, extending the inherited equality, hash and text
 * forms with it.
 */
package net.brirodor.util;

@SuppressWarnings("squid:MaximumInheritanceDepth")
public class Septet<T1,T2,T3,T4,T5,T6,T7> extends Sextet<T1,T2,T3,T4,T5,T6>
{
private final T7 seventh;


// public constructors

public Septet(T1 first, T2 second, T3 third, T4 fourth, T5 fifth, T6 sixth, T7 seventh)
{
super(first, second, third, fourth, fifth, sixth);

this.seventh = seventh;
}


// public instance methods

public final T7 getSeventh()
{
return seventh;
}


// protected instance methods (Object overrides)

@Override protected boolean isEqual(Object that)
{
// The cast throws ClassCastException unless that is a Septet.
Septet<?,?,?,?,?,?,?> septet = (Septet<?,?,?,?,?,?,?>) that;

return super.isEqual(that) && EqualTool.equals(seventh, septet.seventh);
}

@Override protected int computeHashCode()
{
// Folds the seventh value's hash into the six-value hash.
return HashTool.combine(super.computeHashCode(), HashTool.compute(seventh));
}

@Override public String toString()
{
// Appends a hyphen and the seventh value.
return super.toString() + '-' + ToStringTool.render(seventh);
}
}
