package net.brirodor.util.xml;

import java.util.EventObject;

import org.xml.sax.SAXParseException;

/**
 * XML validation event.
 */
public class XmlValidationEvent extends EventObject {

  // -------------------------------------------------------------------------
  // Constants/Variables
  // -------------------------------------------------------------------------
  private static final long serialVersionUID = -8432847782820510861L;

  // -------------------------------------------------------------------------
  // Constructor
  // -------------------------------------------------------------------------
  public XmlValidationEvent(final Object pValidated) {
    // forward
    this(pValidated, null);
  }

  /**
   * Creates new XmlValidationEvent
   *
   * @param pValidated
   * @param pValidationException
   */
  public XmlValidationEvent(final Object pValidated, final SAXParseException pValidationException) {
    // EventObject rejects a null source with an IllegalArgumentException, so pValidated must not
    // be null.
    super(pValidated);

    // Null means no failure was reported, which is also what the one-argument constructor sets.
    mValidationException = pValidationException;
  }

  // -------------------------------------------------------------------------
  // Variables
  // -------------------------------------------------------------------------
  private final SAXParseException mValidationException;

  // -------------------------------------------------------------------------
  // Methods
  // -------------------------------------------------------------------------
  /**
   * gets the object that was validated
   *
   * @return the validated object
   */
  public final Object getValidatedObject() {
    // This is the same object as getSource().
    return super.getSource();
  }

  /**
   * gets the validation exception if the validation failed.
   *
   * @return the exception causing a failed validation
   */
  public final SAXParseException getValidationException() {
    return mValidationException;
  }
}
