/*
 * Covers schema loading and validation, error collection, refusal of external entities, whitespace
 * tidying and element navigation, serializer options, text escaping, SOAP fault and request
 * messages, validation items with nested context, and word counts. Documents are built from inline
 * strings, mostly through stream(), which encodes text as UTF-8. SCHEMA defines one item element
 * whose int id attribute is required, and the schema tests share it.
 */
package net.brirodor.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.validation.Schema;

import net.brirodor.util.IllegalFormatException;
import net.brirodor.util.stats.CountedObject;
import net.brirodor.util.stats.StringStats;
import net.brirodor.util.validation.ValidatableBase;
import net.brirodor.util.validation.ValidationException;
import net.brirodor.util.validation.ValidationInfoImpl;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class XmlTest
{
    private static final String SCHEMA =
        "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:element name='item'><xs:complexType>"
            + "<xs:attribute name='id' type='xs:int' use='required'/>"
            + "</xs:complexType></xs:element></xs:schema>";

    private static ByteArrayInputStream stream(String text)
    {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    // X1
    @Test
    public void testX1ParseAndValidate() throws Exception
    {
        final Schema schema = XmlSchemaTool.loadSchema(stream(SCHEMA));
        // A valid instance is parsed into a DOM, and the attribute value comes back as text.
        assertEquals("7", XmlSchemaTool.parseValidated(schema, stream("<item id='7'/>")).getDocumentElement().getAttribute("id"));
        try
        {
            // With the required id missing, the exception message must name the attribute.
            XmlSchemaTool.parseValidated(schema, stream("<item/>"));
            fail("a missing required attribute was accepted");
        }
        catch (SAXException expected)
        {
            assertTrue(expected.getMessage(), expected.getMessage().contains("id"));
        }

        // The schema text is itself checked against the schema for schemas; xs:elemnt is no schema
        // element, so the second check fails and names it.
        XmlSchemaTool.validate(XmlInstanceTool.parse(stream(SCHEMA)), XmlSchemaTool.getSchemaForSchemas());
        try
        {
            XmlSchemaTool.validate(XmlInstanceTool.parse(stream(SCHEMA.replace("xs:element", "xs:elemnt"))),
                XmlSchemaTool.getSchemaForSchemas());
            fail("a misspelt schema element was accepted");
        }
        catch (SAXException expected)
        {
            assertTrue(expected.getMessage(), expected.getMessage().contains("elemnt"));
        }
    }

    @Test
    public void testErrorCollectorAndDeniedEntities() throws Exception
    {
        final XmlErrorCollector collector = new XmlErrorCollector();
        final javax.xml.parsers.DocumentBuilder builder = XmlSchemaTool.newDocumentBuilder(XmlSchemaTool.loadSchema(stream(SCHEMA)));
        // With the collector as error handler, the invalid int does not abort parsing; parse
        // returns normally and the errors end up in the collector.
        builder.setErrorHandler(collector);
        builder.parse(stream("<item id='x'/>"));
        assertTrue(collector.getCollectedErrors().size() > 0);

        final javax.xml.parsers.DocumentBuilder denying = XmlInstanceTool.newDocumentBuilder();
        // The resolver refuses the external DTD; either a SAX or an I/O exception counts as a
        // refusal.
        denying.setEntityResolver(new XmlEntityResolverDenied());
        try
        {
            denying.parse(stream("<!DOCTYPE a SYSTEM 'other.dtd'><a/>"));
            fail("an external entity was resolved");
        }
        catch (SAXException | IOException expected)
        {
            // expected
        }
    }

    // X2
    @Test
    public void testX2SerializeAndTidy() throws Exception
    {
        final Document doc = XmlInstanceTool.parse(new StringReader("<a xml:lang='de'><b>  x &amp; y  </b>\n  <c/></a>"));
        // Only the newline-and-spaces node between b and c is whitespace-only, giving a count of
        // 1; the padded text inside b holds other characters and stays.
        assertEquals(1, XmlTool.removeIgnorableWhitespace(doc.getDocumentElement()));
        final Element b = XmlTool.getFirstChildElement(doc.getDocumentElement());
        assertEquals("c", XmlTool.getNextSiblingElement(b).getTagName());
        // b has no xml:lang of its own, so the value comes from its parent a.
        assertEquals("de", XmlLang.determineLanguageOf(b));

        final XmlSerializer serializer = new XmlSerializer();
        serializer.setEncoding("ISO-8859-1");
        serializer.setOmitUnicodeBOM(true);
        // With these settings the output must start with a declaration naming ISO-8859-1, with no
        // BOM before it, and lines end in LF with two-space indentation.
        serializer.setLineEnding("\n");
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        serializer.serialize(doc, out);
        final String text = out.toString(StandardCharsets.ISO_8859_1);
        assertTrue(text, text.startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\""));
        assertTrue(text, text.contains("\n  <b>"));

        final StringWriter written = new StringWriter();
        // With default settings every LF must belong to a CRLF, so removing all CRLFs leaves no
        // LF.
        new XmlSerializer().serialize(XmlInstanceTool.parse(stream("<!--c1--><r><x/></r><!--c2-->")), written);
        assertFalse(written.toString(), written.toString().replace("\r\n", "").contains("\n"));

        final String raw = "<a href=\"x\">'&'</a>";
        // All five special characters become entities, the apostrophe as &#39;, and decode
        // restores the input.
        assertEquals("&lt;a href=&quot;x&quot;&gt;&#39;&amp;&#39;&lt;/a&gt;", XmlTool.encode(raw));
        assertEquals(raw, XmlTool.decode(XmlTool.encode(raw)));
    }

    /**
     * A minimal request whose constructor passes the action, message id, recipient and body, as
     * the getters in testX3SoapMessages confirm.
     */
    private static final class Request extends WebServiceRequestBase
    {
        Request(Document body) throws IOException
        {
            super("urn:act", "uuid:1", "http://localhost/service", body);
        }

        @Override
        public boolean isActionSupported()
        {
            return true;
        }
    }

    // X3
    @Test
    public void testX3SoapMessages() throws Exception
    {
        // Reason text with markup characters must come back unchanged.
        final WebServiceFault fault = WebServiceFault.newActionNotSupportedFault("uuid:9", "no <such> action");
        fault.checkFormat();
        assertTrue(fault.isFault());
        assertTrue(fault.isClientFault());
        assertEquals("a:ActionNotSupported", fault.getFaultSubCodeText());
        assertEquals("uuid:9", fault.getMessageID());
        assertEquals("no <such> action", fault.getFaultReasonText());
        // Placeholders in the reason text are not expanded.
        final String text = "cannot expand ${HOME} or ${FaultCode}";
        assertEquals(text, WebServiceFault.newActionNotSupportedFault("uuid:9", text).getFaultReasonText());
        assertEquals(WebServiceFault.FAULT_TYPE_ACTION, fault.getFaultType());

        final Request request = new Request(XmlInstanceTool.parse(stream("<q xmlns='urn:q'>1 &lt; 2</q>")));
        request.checkFormat();
        assertEquals("urn:act", request.getAction());
        assertEquals("uuid:1", request.getMessageID());
        assertEquals("http://localhost/service", request.getRecipient());
        // The entity in the body is decoded on parsing, so the text content reads 1 < 2.
        assertEquals("1 < 2", request.getBodyDocument().getDocumentElement().getTextContent());
        assertFalse(request.isFault());

        // The envelope has an empty header and no a:Action element, and checkFormat must name that
        // element in its error.
        final GenericSOAPMessage noAction = new GenericSOAPMessage(XmlInstanceTool.parse(stream(
            "<s:Envelope xmlns:s='http://www.w3.org/2003/05/soap-envelope'><s:Header/><s:Body/></s:Envelope>")));
        try
        {
            noAction.checkFormat();
            fail("an envelope without action was accepted");
        }
        catch (IllegalFormatException expected)
        {
            assertTrue(expected.getMessage().contains("a:Action"));
        }
    }

    // X4
    @Test
    public void testX4ValidationItemsWithContext()
    {
        final ValidatableBase order = new ValidatableBase()
        {
            @Override
            public void collectValidationInfo(ValidationInfoImpl pInfo)
            {
                // The two pushes and two pops are balanced; the item takes the context active when
                // it is added.
                pInfo.pushContext("order");
                pInfo.pushContext("line 2");
                pInfo.add("quantity missing");
                pInfo.popContext();
                pInfo.popContext();
            }
        };
        assertFalse(order.isValid());
        try
        {
            order.validate();
            fail("invalid object validated");
        }
        catch (ValidationException expected)
        {
            // The message is the item's text, and the context prints outer first, joined by ": ",
            // with exactly two levels, since the parent of its parent is null.
            assertEquals("quantity missing", expected.getMessage());
            assertEquals("order: line 2", expected.getInfo().getItems().get(0).getContext().toString());
            assertNull(expected.getInfo().getItems().get(0).getContext().getParent().getParent());
        }
    }

    // X5
    @Test
    public void testX5CountsSorted()
    {
        final StringStats stats = new StringStats();
        // b occurs three times, c twice and a once, giving 3 distinct words and 6 in total; sorted
        // by descending count, b comes first and a last.
        for (String word : "b a c b c b".split(" "))
        {
            stats.count(word);
        }
        assertEquals(3, stats.getSize());
        assertEquals(6, stats.getTotalCount());
        final CountedObject<String>[] sorted = stats.getStatsSortedByCount();
        assertEquals("b", sorted[0].getInstance());
        assertEquals(3, sorted[0].getCount());
        assertEquals("a", sorted[2].getInstance());
    }
}
