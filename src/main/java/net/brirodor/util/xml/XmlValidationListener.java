package net.brirodor.util.xml;

/**
 * Listener interface for XML validation on Objects.
 *
 */
public interface XmlValidationListener {

  // -------------------------------------------------------------------------
  // Methods
  // -------------------------------------------------------------------------
  /**
   * The object was validated.
   *
   * @param pEvent
   *          the event that has occurred
   */
  public void validated(final XmlValidationEvent pEvent);
}
