/*
 * Returns pThis after calling its assign with pOther when pThis implements Assignable, and
 * otherwise DuplicateTool.duplicateAny of pOther; a null pOther returns null without touching
 * pThis.
 */
package net.brirodor.util;

public final class AssignTool
{
   private AssignTool()
   {
      // this is a utility class, prevent instantiation
   }

   public static <T> T assign(final T pThis, final T pOther)
   {
      if (pOther != null)
      {
         if (pThis instanceof Assignable<?>)
         {
            @SuppressWarnings("unchecked")
            final Assignable<T> vAssignable = ((Assignable<T>) pThis);
            vAssignable.assign(pOther);
            return pThis;
         }
         // else:
         return DuplicateTool.duplicateAny(pOther);
      }
      // else:
      return null;
   }

}
