/*
 * Serializable read-only view of the validation items collected during one check.
 */
package net.brirodor.util.validation;

import java.io.Serializable;

import net.brirodor.util.ReadOnlyList;

public interface ValidationInfo extends Serializable {

   public ReadOnlyList<ValidationItem> getItems();

}
