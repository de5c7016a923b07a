/*
 * A single validation finding: a message plus the context it was recorded in, which may be null.
 */
package net.brirodor.util.validation;

import java.io.Serializable;

public interface ValidationItem extends Serializable {

   public ValidationContext getContext();

   public String getMessage();

}
