/*
 * Represents a SOAP fault message, either parsed from an existing document or built from a
 * template. Building fills WebServiceFault.tpl with the fault type, the related message id, the
 * reason text, a sender or receiver origin and a code with its optional namespace declaration.
 * Reading goes through the inherited getters: the fault type is the a:Action header, the message
 * id is a:RelatesTo, and the origin comes from the fault code value.
 */
package net.brirodor.util.xml;

import java.util.Map;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.IllegalFormatException;

import org.w3c.dom.Document;

public final class WebServiceFault extends GenericSOAPMessage {

   /**
    * Action values naming the kind of fault; a built fault carries one of them as its fault type.
    */
   public static final String FAULT_TYPE_SOAP =
         "http://www.w3.org/2005/08/addressing/soap/fault";
   public static final String FAULT_TYPE_ACTION = "http://www.w3.org/2005/08/addressing/fault";
   public static final String FAULT_TYPE_MS_INTERNAL_ERROR =
         "http://schemas.microsoft.com/net/2005/12/windowscommunicationfoundation/dispatcher/fault";

   /**
    * Code values; the "ms" prefix is only declared in the document when MS_NAMESPACE_DECLARATION
    * is passed as the namespace.
    */
   public static final String FAULT_CODE_DEST_UNREACHABLE = "a:DestinationUnreachable";
   public static final String FAULT_CODE_ACTION_NOT_SUPPORTED = "a:ActionNotSupported";
   public static final String FAULT_CODE_MS_INTERNAL_ERROR = "ms:InternalServiceFault";

   /**
    * Namespace argument for the "a:" codes, adding no declaration to the template.
    */
   private static final String EMPTY = "";
   /**
    * Attribute text with a leading space, inserted verbatim into the template so the "ms:" code
    * prefix resolves.
    */
   private static final String MS_NAMESPACE_DECLARATION =
         " xmlns:ms=\"http://schemas.microsoft.com/net/2005/12/windowscommunicationfoundation/dispatcher\"";

   private static final String TEMPLATE = "WebServiceFault.tpl";
   /**
    * SOAP 1.2 code values: s:Sender marks a client-side fault, s:Receiver a server-side one.
    */
   private static final String SENDER_CODE = "s:Sender";
   private static final String RECEIVER_CODE = "s:Receiver";

   public WebServiceFault(final Document pDOM) {
      super(pDOM);
   }

   public WebServiceFault(final String pFaultType, final String pMessageID, final String pMessage,
         final boolean pClient, final String pNamespace, final String pCode) {
      // The fault type is checked inside the super call because no statement may run before it;
      // buildFaultDocument then checks it again along with the other arguments.
      super(buildFaultDocument(ArgumentTool.nonEmptyWhenTrimmed(pFaultType, "pFaultType"),
            pMessageID, pMessage, pClient, pNamespace, pCode));
   }

   public static WebServiceFault newDestinationUnreachableFault(final String pMessageID,
         final String pMessage) {
      // The factories fix type, namespace and code; destination-unreachable and
      // action-not-supported faults always name the sender as origin.
      return new WebServiceFault(buildFaultDocument(FAULT_TYPE_SOAP, pMessageID, pMessage, true,
            EMPTY, FAULT_CODE_DEST_UNREACHABLE));
   }

   public static WebServiceFault newActionNotSupportedFault(final String pMessageID,
         final String pMessage) {
      return new WebServiceFault(buildFaultDocument(FAULT_TYPE_ACTION, pMessageID, pMessage, true,
            EMPTY, FAULT_CODE_ACTION_NOT_SUPPORTED));
   }

   public static WebServiceFault newMSInternalErrorFault(final String pMessageID,
         final boolean pClient, final String pMessage) {
      return new WebServiceFault(buildFaultDocument(FAULT_TYPE_MS_INTERNAL_ERROR, pMessageID,
            pMessage, pClient, MS_NAMESPACE_DECLARATION, FAULT_CODE_MS_INTERNAL_ERROR));
   }

   private static Document buildFaultDocument(final String pFaultType, final String pMessageID,
         final String pMessage, final boolean pClient, final String pNamespace,
         final String pCode) {
      final XmlMessageHelper helper = new XmlMessageHelper(WebServiceFault.class);
      // A null id becomes the placeholder "UnknownMessageID", so a fault can still be built when
      // the failing message's id is not known.
      final String id = pMessageID != null ? pMessageID : "UnknownMessageID";
      // Names and values are matched by position, so the six names must stay in the order of the
      // six values; the id and message pass through formatStr, while type, origin, namespace and
      // code are inserted as given. The message and code must be non-empty when trimmed, the
      // namespace only non-null, which lets EMPTY through.
      final Map<String, String> replacements =
            XmlMessageHelper.buildReplacementMap(new String[] { "FaultType", "MessageID",
                  "FaultMessage", "FaultOrigin", "FaultCodeNamespace", "FaultCode" },
                  ArgumentTool.nonEmptyWhenTrimmed(pFaultType, "pFaultType"),
                  helper.formatStr(id),
                  helper.formatStr(ArgumentTool.nonEmptyWhenTrimmed(pMessage, "pFaultMessage")),
                  (pClient ? SENDER_CODE : RECEIVER_CODE),
                  ArgumentTool.nonNullArgument(pNamespace, "pFaultCodeNamespace"),
                  ArgumentTool.nonEmptyWhenTrimmed(pCode, "pFaultCode"));
      // Fills the named template through the helper created for this class and returns the
      // resulting document.
      return helper.fillTemplate(TEMPLATE, replacements);
   }

   @Override
   public void checkFormat() throws IllegalFormatException {
      super.checkFormat();
      // access all properties
      getFaultType();
      getMessageID();
      getFaultReasonText();
   }

   public final String getFaultType() throws IllegalFormatException {
      return getAction();
   }

   public final String getMessageID() throws IllegalFormatException {
      return getRelatesTo();
   }

   public final boolean isClientFault() {
      // Compares the code text with "s:Sender" literally, so a fault whose SOAP namespace is bound
      // to another prefix reports neither client nor server, and so does a message without a
      // fault.
      return SENDER_CODE.equals(getFaultCodeText());
   }

   public final boolean isServerFault() {
      return RECEIVER_CODE.equals(getFaultCodeText());
   }

}
