/*
 * Wraps a parsed SOAP 1.2 message carrying WS-Addressing headers and exposes its parts through
 * lazily cached getters. Each getter resolves a path relative to its parent part, so a deep getter
 * such as getFaultReasonText walks envelope, body, fault and reason on first use and reuses the
 * cached elements afterwards. Mandatory parts are cached by a non-null check, optional parts by a
 * separate loaded flag so a missing part is looked up only once. checkFormat forces the mandatory
 * lookups so format errors surface up front.
 */
package net.brirodor.util.xml;

import net.brirodor.util.IllegalFormatException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GenericSOAPMessage extends XmlDOMHolder {

   /**
    * Prefix mappings registered for every instance, so the paths below can use "a" for the
    * WS-Addressing namespace and "s" for the SOAP 1.2 envelope namespace.
    */
   private static final String[][] NAMESPACES = new String[][] { new String[] { "a",
         "http://www.w3.org/2005/08/addressing" },
         new String[] { "s", "http://www.w3.org/2003/05/soap-envelope" } };

   private Element envelope;
   private Element header;
   private Element body;
   private String action;
   private String relatesTo;
   /**
    * For optional parts a null value cannot tell "not yet looked up" from "absent", so each of
    * them has its own loaded flag.
    */
   private Element bodyContent;
   private boolean bodyContentLoaded;
   private Document bodyDocument;
   private boolean bodyDocumentLoaded;
   private Element fault;
   private boolean faultLoaded;
   private Element faultCode;
   private boolean faultCodeLoaded;
   private String faultCodeText;
   private boolean faultCodeTextLoaded;
   private String faultSubCodeText;
   private boolean faultSubCodeTextLoaded;
   private Element faultReason;
   private boolean faultReasonLoaded;
   private String faultReasonText;
   private boolean faultReasonTextLoaded;

   public GenericSOAPMessage(final Document pDOM) {
      super(pDOM);
      // The mappings have to be in place before any getter runs, since every lookup path relies on
      // these prefixes.
      getNamespaceContext().addMappings(NAMESPACES);
   }

   /**
    * Getters are called only for their side effect of resolving and caching; getRelatesTo is not
    * among them, so a message without a:RelatesTo still passes here.
    */
   public void checkFormat() throws IllegalFormatException {
      // access all properties
      getEnvelope();
      getHeader();
      getAction();
      getBody();
   }

   public final Element getEnvelope() {
      if (envelope == null) {
         // An absolute path evaluated against the whole document; every other lookup starts from
         // an element found through this one.
         envelope = getMandatoryElement(getDOM(), "/s:Envelope");
      }
      return envelope;
   }

   public final Element getHeader() throws IllegalFormatException {
      if (header == null) {
         header = getMandatoryElement(getEnvelope(), "s:Header");
      }
      return header;
   }

   public final Element getBody() throws IllegalFormatException {
      if (body == null) {
         body = getMandatoryElement(getEnvelope(), "s:Body");
      }
      return body;
   }

   public final String getAction() throws IllegalFormatException {
      if (action == null) {
         // Text of the header's a:Action element; WebServiceFault reuses it as the fault type.
         action = getMandatoryElementText(getHeader(), "a:Action");
      }
      return action;
   }

   public final String getRelatesTo() throws IllegalFormatException {
      if (relatesTo == null) {
         relatesTo = getMandatoryElementText(getHeader(), "a:RelatesTo");
      }
      return relatesTo;
   }

   public final Element getBodyContent() {
      if (!bodyContentLoaded) {
         // Whatever XmlTool returns, null included, is cached, because the loaded flag rather than
         // the value marks the lookup as done.
         bodyContent = XmlTool.getFirstChildElement(getBody());
         bodyContentLoaded = true;
      }
      return bodyContent;
   }

   public final Document getBodyDocument() {
      if (!bodyDocumentLoaded) {
         final Element content = getBodyContent();
         if (content != null) {
            // Copies the payload deeply into a new standalone document, so changes to the copy do
            // not touch the envelope; with no payload the result stays null.
            final Document doc = XmlInstanceTool.newDocument();
            doc.appendChild(doc.importNode(content, true));
            bodyDocument = doc;
         }
         bodyDocumentLoaded = true;
      }
      return bodyDocument;
   }

   public final boolean isFault() {
      // A message counts as a fault only when the body holds an s:Fault element.
      return getFault() != null;
   }

   public final Element getFault() {
      if (!faultLoaded) {
         fault = getOptionalElement(getBody(), "s:Fault");
         faultLoaded = true;
      }
      return fault;
   }

   public final Element getFaultCode() {
      if (!faultCodeLoaded) {
         faultCode = getOptionalElement(getFault(), "s:Code");
         faultCodeLoaded = true;
      }
      return faultCode;
   }

   public final String getFaultCodeText() {
      if (!faultCodeTextLoaded) {
         // The s:Value under s:Code; WebServiceFault compares it with s:Sender and s:Receiver to
         // tell the origin.
         faultCodeText = getOptionalElementText(getFaultCode(), "s:Value");
         faultCodeTextLoaded = true;
      }
      return faultCodeText;
   }

   public final String getFaultSubCodeText() {
      if (!faultSubCodeTextLoaded) {
         // Reads two levels down, the value inside s:Subcode of the same code element.
         faultSubCodeText = getOptionalElementText(getFaultCode(), "s:Subcode/s:Value");
         faultSubCodeTextLoaded = true;
      }
      return faultSubCodeText;
   }

   public final Element getFaultReason() {
      if (!faultReasonLoaded) {
         faultReason = getOptionalElement(getFault(), "s:Reason");
         faultReasonLoaded = true;
      }
      return faultReason;
   }

   public final String getFaultReasonText() {
      if (!faultReasonTextLoaded) {
         // Reason text read from s:Reason/s:Text.
         faultReasonText = getOptionalElementText(getFaultReason(), "s:Text");
         faultReasonTextLoaded = true;
      }
      return faultReasonText;
   }

}
