/*
 * Immutable validation finding pairing a message with an optional context; equality, hashing and
 * printing all cover both fields.
 */
package net.brirodor.util.validation;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

public final class ValidationItemImpl implements ValidationItem {

   private static final long serialVersionUID = -8530810699170544746L;

   private final ValidationContext mContext;
   private final String mMessage;

   public ValidationItemImpl(final String pMessage) {
      this(pMessage, null);
   }

   public ValidationItemImpl(final String pMessage, final ValidationContext pContext) {
      mContext = pContext;
      // The message goes through ArgumentTool.nonEmptyWhenTrimmed; equals and hashCode later
      // dereference mMessage without a null check.
      mMessage = ArgumentTool.nonEmptyWhenTrimmed(pMessage);
   }

   @Override
   public final ValidationContext getContext() {
      return mContext;
   }

   @Override
   public final String getMessage() {
      return mMessage;
   }

   @Override
   public final boolean equals(final Object pOther) {
      if (pOther == this) {
         return true;
      }
      else if (pOther == null || getClass() != pOther.getClass()) {
         return false;
      }
      else {
         return isEqual(pOther);
      }
   }

   private boolean isEqual(final Object pOther) {
      final ValidationItemImpl other = (ValidationItemImpl) pOther;
      return EqualTool.equals(mContext, other.mContext) && mMessage.equals(other.mMessage);
   }

   @Override
   public final int hashCode() {
      // Mixes the class hash with the field hash, keeping the value consistent with the
      // exact-class comparison in equals.
      return HashTool.combine(getClass().hashCode(), computeHashCode());
   }

   private int computeHashCode() {
      return HashTool.combine(HashTool.compute(mContext), mMessage.hashCode());
   }

   @Override
   public String toString() {
      // With a context, its text and ": " precede the message; without one only the message is
      // printed.
      return (mContext != null ? mContext.toString() + ": " : "") + mMessage;
   }

}
