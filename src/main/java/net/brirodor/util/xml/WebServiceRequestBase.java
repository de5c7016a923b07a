/*
 * Base for SOAP requests addressed with WS-Addressing headers. A request is either wrapped from a
 * parsed document or built by filling WebServiceRequestBase.tpl with an action, a message id, a
 * recipient and a body document; subclasses report through isActionSupported whether they handle
 * the action. The message id and recipient are read lazily from a:MessageID and a:To and cached
 * like the inherited parts.
 */
package net.brirodor.util.xml;

import java.io.IOException;
import java.util.Map;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.IllegalFormatException;

import org.w3c.dom.Document;

public abstract class WebServiceRequestBase extends GenericSOAPMessage {

   private static final String TEMPLATE = "WebServiceRequestBase.tpl";

   private String messageID;
   private String recipient;

   protected WebServiceRequestBase(final Document pDOM) {
      super(pDOM);
   }

   protected WebServiceRequestBase(final String pAction, final String pMessageID,
         final String pRecipient, final Document pBodyContent) throws IOException {
      super(buildRequestDocument(pAction, pMessageID, pRecipient, pBodyContent));
   }

   private static Document buildRequestDocument(final String pAction, final String pMessageID,
         final String pRecipient, final Document pBodyContent) throws IOException {
      final XmlMessageHelper helper = new XmlMessageHelper(WebServiceRequestBase.class);
      // All four values are required: the strings must be non-empty when trimmed and the body
      // non-null; strings pass through formatStr and the body through formatDoc, in the same order
      // as the names.
      final Map<String, String> replacements =
            XmlMessageHelper.buildReplacementMap(new String[] { "Action", "MessageID", "Recipient",
                  "MessageBody" }, helper.formatStr(ArgumentTool.nonEmptyWhenTrimmed(pAction,
                  "pAction")), helper.formatStr(ArgumentTool.nonEmptyWhenTrimmed(pMessageID,
                  "pMessageID")), helper.formatStr(ArgumentTool.nonEmptyWhenTrimmed(pRecipient,
                  "pRecipient")), helper
                  .formatDoc(ArgumentTool.nonNullArgument(pBodyContent, "pBodyContent")));
      return helper.fillTemplate(TEMPLATE, replacements);
   }

   @Override
   public void checkFormat() throws IllegalFormatException {
      // Adds the request headers to the base check, so a request lacking a:MessageID or a:To is
      // reported here rather than on first access.
      super.checkFormat();
      // access all properties
      getMessageID();
      getRecipient();
   }

   /**
    * Implemented by subclasses to tell whether this request's action is one they handle.
    */
   public abstract boolean isActionSupported();

   public final String getMessageID() throws IllegalFormatException {
      if (messageID == null) {
         messageID = getMandatoryElementText(getHeader(), "a:MessageID");
      }
      return messageID;
   }

   public final String getRecipient() throws IllegalFormatException {
      if (recipient == null) {
         recipient = getMandatoryElementText(getHeader(), "a:To");
      }
      return recipient;
   }

}
