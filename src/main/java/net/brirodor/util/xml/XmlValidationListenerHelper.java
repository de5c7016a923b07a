package net.brirodor.util.xml;

import java.util.ArrayList;

import org.xml.sax.SAXParseException;

/**
 * Helper class that manages listeners for XML validation of content objects.
 */
public class XmlValidationListenerHelper {

  // -------------------------------------------------------------------------
  // Variables
  // -------------------------------------------------------------------------
  private ArrayList<XmlValidationListener> listeners;

  // -------------------------------------------------------------------------
  // Methods
  // -------------------------------------------------------------------------
  /**
   * add a validation-listener to the instance; no-op if the given listener is
   * 'null'.
   */
  public final synchronized void addValidationListener(final XmlValidationListener pListener) {
    if (pListener != null) {
      // create if first
      if (listeners == null) {
        listeners = new ArrayList<XmlValidationListener>();
      }

      // Duplicates are kept. A listener added twice is notified twice and must be removed twice.
      listeners.add(pListener);
    }
  }

  /**
   * remove a validation-listener from the object; no-op if the given listener is
   * 'null'.
   */
  public final synchronized void removeValidationListener(final XmlValidationListener pListener) {
    if (pListener != null && listeners != null) {
      // Only the first entry equal to pListener is removed.
      listeners.remove(pListener);

      // delete for gc
      if (listeners.size() == 0) {
        // A null list is what makes fireValidated a no-op; addValidationListener creates it again.
        listeners = null;
      }
    }
  }

  /**
   * fires a validation event to notify the content object was validated.
   * <p>
   * no-op if there are no stored listeners present.
   * 
   * @param pValidated the object that was validated
   */
  public final void fireValidated(final Object pValidated) {
    // forward
    fireValidated(new XmlValidationEvent(pValidated));
  }

  /**
   * fires a validation event to notify the content object was validated.
   * <p>
   * no-op if there are no stored listeners present.
   * 
   * @param pValidated the object that was validated
   * @param pValidationException the exception causing a failed validation
   */
  public final void fireValidated(final Object pValidated, final SAXParseException pValidationException) {
    // forward
    fireValidated(new XmlValidationEvent(pValidated, pValidationException));
  }

  
  /**
   * fires a validation event to notify the content object was validated.
   * <p>
   * no-op if there are no stored listeners present.
   */
  public final synchronized void fireValidated(final XmlValidationEvent pEvent) {
    // A null event is ignored. The Object-taking overloads still build an event even when no
    // listener is registered.
    if (listeners != null && pEvent != null) {
      // A copy is iterated so a listener may add or remove listeners from its callback without a
      // ConcurrentModificationException. The lock is re-entrant on the same thread, and listeners
      // run while it is held.
      for (XmlValidationListener listener : new ArrayList<XmlValidationListener>(listeners)) {
        listener.validated(pEvent);
      }
    }
  }
}
