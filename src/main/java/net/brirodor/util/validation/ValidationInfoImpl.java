/*
 * Mutable collector that validation code fills while walking nested structures. Callers bracket
 * each nested scope with pushContext and popContext; every add in between records an item tagged
 * with the innermost open context, whose parent chain mirrors the stack. The items are exposed
 * read-only through getItems.
 */
package net.brirodor.util.validation;

import java.util.Stack;

import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.ReadOnlyList;
import net.brirodor.util.ShieldableArrayList;
import net.brirodor.util.lang.Message;

public final class ValidationInfoImpl implements ValidationInfo {

   private static final long serialVersionUID = 3464641801446254539L;

   /**
    * Stack of open scopes; each entry already links to the entry below it as its parent.
    */
   private final Stack<ValidationContext> mOpenContexts;
   private final ShieldableArrayList<ValidationItem> mItems;

   public ValidationInfoImpl() {
      mOpenContexts = new Stack<ValidationContext>();
      mItems = new ShieldableArrayList<ValidationItem>();
   }

   public ValidationInfoImpl(final String pMessage) {
      this();
      add(pMessage);
   }

   @Override
   public final ReadOnlyList<ValidationItem> getItems() {
      return mItems;
   }

   public final void pushContext(final String pContext) {
      // The new context's parent is the previous top, so pushing "order" and then "line" makes
      // "line" point back to "order".
      mOpenContexts.push(new ValidationContextImpl(pContext, getCurrentContext()));
   }

   public final ValidationContext getCurrentContext() {
      return mOpenContexts.isEmpty() ? null : mOpenContexts.peek();
   }

   /**
    * Popping with nothing open is ignored instead of throwing; items added afterwards fall back to
    * the outer context, or to none.
    */
   public final void popContext() {
      if (!mOpenContexts.isEmpty()) {
         mOpenContexts.pop();
      }
   }

   /**
    * The context is captured at this moment, so later pushes or pops do not change items already
    * added.
    */
   public final void add(final String pMessage) {
      mItems.add(new ValidationItemImpl(pMessage, getCurrentContext()));
   }

   public final void add(final Class<?> pBundle, final String pMessageId,
         final Object... pParameters) {
      // Builds the text through Message from the bundle class and message id, formatted with the
      // parameters, then records it like a plain string.
      add(new Message(pBundle, pMessageId).format(pParameters));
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

   /**
    * Equality covers the open contexts as well as the items, so two infos with identical items
    * differ while one of them still has a scope open.
    */
   protected boolean isEqual(final Object pOther) {
      final ValidationInfoImpl other = (ValidationInfoImpl) pOther;
      return EqualTool.equals(mOpenContexts, other.mOpenContexts)
            && EqualTool.equals(mItems, other.mItems);
   }

   @Override
   public final int hashCode() {
      return HashTool.combine(getClass().hashCode(), computeHashCode());
   }

   protected int computeHashCode() {
      return HashTool.combine(HashTool.compute(mOpenContexts), HashTool.compute(mItems));
   }

   @Override
   public String toString() {
      // Only a count is printed, e.g. "2 item(s)"; ValidationException falls back to this when
      // there is not exactly one item.
      return mItems.size() + " item(s)";
   }

}
