/*
 * Named, serializable node in a chain of nested validation scopes; getParent returns null at the
 * outermost scope.
 */
package net.brirodor.util.validation;

import java.io.Serializable;

import net.brirodor.util.NamedItem;

public interface ValidationContext extends NamedItem, Serializable {

   public ValidationContext getParent();

}
