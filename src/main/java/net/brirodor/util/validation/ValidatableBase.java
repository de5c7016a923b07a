/*
 * Implements the Validatable queries on top of one subclass hook: each call builds a fresh
 * ValidationInfoImpl, lets collectValidationInfo fill it, and judges validity by whether any item
 * was added.
 */
package net.brirodor.util.validation;

public abstract class ValidatableBase implements Validatable {

   protected ValidatableBase() {
   }

   @Override
   public boolean isValid() {
      ValidationInfo info = getValidationInfo();
      return info.getItems().size() == 0;
   }

   @Override
   public ValidationInfo getValidationInfo() {
      ValidationInfoImpl info = new ValidationInfoImpl();
      collectValidationInfo(info);
      return info;
   }

   @Override
   public abstract void collectValidationInfo(ValidationInfoImpl pInfo);

   @Override
   public void validate() throws ValidationException {
      ValidationInfo info = getValidationInfo();
      if (info.getItems().size() > 0) {
         throw new ValidationException(info);
      }
   }

}
