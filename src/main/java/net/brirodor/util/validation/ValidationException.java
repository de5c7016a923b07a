/*
 * Checked exception carrying the ValidationInfo that caused it; its message is derived from that
 * info rather than handed to the superclass.
 */
package net.brirodor.util.validation;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.ReadOnlyList;

public class ValidationException extends Exception {

   private static final long serialVersionUID = -4923654483640347048L;

   private final ValidationInfo mInfo;

   public ValidationException(final String pMessage) {
      // The string is wrapped as a one-item info without context, so getInfo then holds exactly
      // that item.
      this(new ValidationInfoImpl(pMessage));
   }

   public ValidationException(final ValidationInfo pInfo) {
      mInfo = ArgumentTool.nonNullArgument(pInfo, "pInfo");
   }

   public final ValidationInfo getInfo() {
      return mInfo;
   }

   @Override
   public String getMessage() {
      if (mInfo != null) {
         ReadOnlyList<ValidationItem> items = mInfo.getItems();
         // A single item yields its own message text; otherwise the info's toString is used, which
         // for ValidationInfoImpl is a count such as "3 item(s)".
         if (items.size() == 1) {
            return items.get(0).getMessage();
         }
         else {
            return mInfo.toString();
         }
      }
      else {
         return super.getMessage();
      }
   }

}
