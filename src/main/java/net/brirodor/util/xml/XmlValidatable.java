package net.brirodor.util.xml;

import org.xml.sax.SAXParseException;

/**
 * denotes that a content can be validated as XML.
 *
 */
public interface XmlValidatable {

  // -------------------------------------------------------------------------
  // Methods
  // -------------------------------------------------------------------------
  /**
   * Validates the content as XML.
   *
   * @throws SAXParseException
   *           if the content is not valid
   */
  public void validateXml() throws SAXParseException;

  /**
   * Validates the content as XML silently without throwing an exception.
   * This is useful when an object is being created and no exception can be
   * thrown.
   * <p>
   * refer to {@link #validateXml()} for more information.
   *
   * @return <code>null</code> if no exception occurred, otherwise the Exception
   *         causing the error
   */
  public SAXParseException validateXmlSilently();

  /**
   * adds a {@link XmlValidationListener}.
   *
   * @param pListener
   */
  public void addValidationListener(final XmlValidationListener pListener);

  /**
   * removes a {@code XmlValidationListener}.
   *
   * @param pListener
   */
  public void removeValidationListener(final XmlValidationListener pListener);
}
