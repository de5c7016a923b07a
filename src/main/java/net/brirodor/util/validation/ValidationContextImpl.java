/*
 * Immutable named context linked to an optional parent, so a chain of contexts identifies where in
 * a nested structure a validation item arose.
 */
package net.brirodor.util.validation;

import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.NamedItemBaseSerializable;

public final class ValidationContextImpl extends NamedItemBaseSerializable
      implements ValidationContext {

   private static final long serialVersionUID = -8485158268748086575L;

   private final ValidationContext mParent;

   public ValidationContextImpl(final String pName) {
      this(pName, null);
   }

   public ValidationContextImpl(final String pName, final ValidationContext pParent) {
      super(pName);
      mParent = pParent;
   }

   @Override
   public final ValidationContext getParent() {
      return mParent;
   }

   @Override
   protected boolean isEqual(final Object pOther) {
      final ValidationContextImpl other = (ValidationContextImpl) pOther;
      // Two contexts are equal only when their names and their whole parent chains match, so the
      // same name under different parents stays distinct.
      return super.isEqual(pOther) && EqualTool.equals(mParent, other.mParent);
   }

   @Override
   protected int computeHashCode() {
      return HashTool.combine(super.computeHashCode(), HashTool.compute(mParent));
   }

   @Override
   public String toString() {
      // Prefixes the parent's text recursively, so the output lists the outermost context first,
      // each level separated by ": ".
      return (mParent != null ? mParent.toString() + ": " : "") + super.toString();
   }

}
