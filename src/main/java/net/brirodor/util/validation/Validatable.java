/*
 * Contract for objects that report their validation problems as a ValidationInfo, or throw them as
 * a ValidationException.
 */
package net.brirodor.util.validation;

public interface Validatable {

   public boolean isValid();

   public ValidationInfo getValidationInfo();

   public void collectValidationInfo(ValidationInfoImpl pInfo);

   public void validate() throws ValidationException;

}
