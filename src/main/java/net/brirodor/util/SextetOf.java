/*
 * Six-value tuple whose values all share the single type T.
 */
package net.brirodor.util;

public class SextetOf<T> extends Sextet<T,T,T,T,T,T>
{
public SextetOf(T first, T second, T third, T fourth, T fifth, T sixth)
{
super(first, second, third, fourth, fifth, sixth);
}
}
