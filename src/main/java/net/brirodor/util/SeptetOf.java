/*
 * Seven-value tuple whose values all share the single type T.
 */
package net.brirodor.util;

public class SeptetOf<T> extends Septet<T,T,T,T,T,T,T>
{
public SeptetOf(T first, T second, T third, T fourth, T fifth, T sixth, T seventh)
{
super(first, second, third, fourth, fifth, sixth, seventh);
}
}
