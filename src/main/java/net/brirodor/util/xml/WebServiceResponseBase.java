/*
 * Base for SOAP responses, built by filling WebServiceResponseBase.tpl with an action, a message
 * id and a body document, or wrapped from a parsed one. getMessageID reads the a:RelatesTo header,
 * the id of the message this one answers.
 */
package net.brirodor.util.xml;

import java.io.IOException;
import java.util.Map;

import net.brirodor.util.ArgumentTool;

import org.w3c.dom.Document;

public abstract class WebServiceResponseBase extends GenericSOAPMessage {

   private static final String TEMPLATE = "WebServiceResponseBase.tpl";

   protected WebServiceResponseBase(final Document pDOM) {
      super(pDOM);
   }

   protected WebServiceResponseBase(final String pAction, final String pMessageID,
         final Document pBodyContent) throws IOException {
      super(buildResponseDocument(pAction, pMessageID, pBodyContent));
   }

   private static Document buildResponseDocument(final String pAction, final String pMessageID,
         final Document pBodyContent) throws IOException {
      final XmlMessageHelper helper = new XmlMessageHelper(WebServiceResponseBase.class);
      // Unlike a request, no recipient is filled in; all three values are required and substituted
      // in the order of the names.
      final Map<String, String> replacements = XmlMessageHelper.buildReplacementMap(
            new String[] {
                  "Action", "MessageID", "MessageBody" },
            helper.formatStr(ArgumentTool.nonEmptyWhenTrimmed(pAction,
                  "pAction")),
            helper.formatStr(ArgumentTool
                  .nonEmptyWhenTrimmed(pMessageID, "pMessageID")),
            helper.formatDoc(ArgumentTool
                  .nonNullArgument(pBodyContent, "pBodyContent")));
      return helper.fillTemplate(TEMPLATE, replacements);
   }

   /**
    * Reads the mandatory a:RelatesTo header rather than a:MessageID.
    */
   public final String getMessageID() {
      return getRelatesTo();
   }

}
