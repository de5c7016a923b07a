/*
 * Hook that AssignTool.assign calls on a target with a non-null source.
 */
package net.brirodor.util;

public interface Assignable<T>
{
   public void assign(final T pOther) throws ClassCastException, NullPointerException;
}
