/*
 * Writes a DOM document as text through a JAXP transformer, using the encoding, compact or
 * indented layout, indent width, declaration, standalone flag and line ending held in the instance
 * fields. The output-stream and writer entry points only build a writer and pass it to the
 * PrintWriter overload, which does all the work. When the document's children are exactly comment,
 * root element, comment and the format is not compact, the three nodes are detached for the call.
 * The declaration comes from a placeholder element, the comments are serialized on their own
 * around the transformed root, and the nodes are put back in a finally block, so the document
 * changes during the call.
 */
package net.brirodor.util.xml;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.brirodor.util.StreamTool;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;

public class XmlSerializer {

    private String encoding;

    private boolean compactFormat;

    /**
     * Every newline in the transformer output is turned into this string, and it is also printed
     * after the declaration and after each wrapped comment.
     */
    private String lineEnding = "\r\n";

    /**
     * Starts at 2 from the constructor and can never go below zero, because the setter ignores
     * negative values.
     */
    private int indent;

    private boolean omitXMLDeclaration;

    private boolean omitUnicodeBOM;

    private boolean standalone;

    public XmlSerializer() {
        this(false);
    }

    public XmlSerializer(boolean compactFormat) {
        this.compactFormat = compactFormat;
        indent = 2;
        omitXMLDeclaration = false;
    }

    public final boolean isCompactFormat() {
        return compactFormat;
    }

    public final void setCompactFormat(boolean compactFormat) {
        this.compactFormat = compactFormat;
    }

    public final String getEncoding() {
        return encoding;
    }

    public final void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public final int getIndent() {
        return indent;
    }

    public final void setIndent(int indent) {
        // A negative width is ignored and the previous value is kept, with no error raised.
        if (indent >= 0) {
            this.indent = indent;
        }
    }

    public final boolean isOmitXMLDeclaration() {
        return omitXMLDeclaration;
    }

    public final void setOmitXMLDeclaration(boolean omitXMLDeclaration) {
        this.omitXMLDeclaration = omitXMLDeclaration;
    }

    public final boolean isOmitUnicodeBOM() {
        return omitUnicodeBOM;
    }

    public final void setOmitUnicodeBOM(boolean omitUnicodeBOM) {
        this.omitUnicodeBOM = omitUnicodeBOM;
    }

    public final boolean isStandalone() {
        return standalone;
    }

    public final void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    public final String getLineEnding() {
        return lineEnding;
    }

    public final void setLineEnding(String lineEnding) {
        this.lineEnding = lineEnding;
    }

    public void serialize(Document document, OutputStream output) throws IOException {
        Writer writer;
        if (omitUnicodeBOM) {
            // Without a byte order mark, a null encoding falls back to UTF-8 for the writer only;
            // the transformer gets an encoding property only when the encoding is non-empty.
            writer = new OutputStreamWriter(output, encoding != null ? encoding : "UTF-8");
        } else {
            writer = StreamTool.writeUnicodeByteOrderMark(output, encoding);
        }
        // The PrintWriter overload flushes the whole writer chain, and the stream is left open for
        // the caller.
        serialize(document, new PrintWriter(new BufferedWriter(writer)));
        writer.flush();
    }

    public void serialize(Document document, Writer output) throws IOException {
        serialize(document, new PrintWriter(output));
    }

    public void serialize(Document document, PrintWriter output) throws IOException {
        DocumentWrapper save = null;
        try {
            TransformerFactory factory = TransformerFactory.newInstance();
            // Compact format forces a width of 0 and skips both indentation settings below.
            int currentIndent = compactFormat ? 0 : indent;
            if (!compactFormat) {
                // The same width goes to this factory attribute and to the indent-amount output
                // property below, so a transformer that reads either one indents the same way.
                factory.setAttribute("indent-number", currentIndent);
            }
            Transformer transformer = factory.newTransformer();
            if (encoding != null && encoding.length() > 0) {
                transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
            }
            if (!compactFormat) {
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "" + currentIndent);
            }
            if (omitXMLDeclaration) {
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            } else {
                // The standalone flag only matters when a declaration is written.
                transformer.setOutputProperty(OutputKeys.STANDALONE, standalone ? "yes" : "no");
            }
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            // A non-null result means the comments and root have already been detached, so the
            // finally block must always put them back.
            save = wrapDocumentComments(document);
            try {
                if (save != null) {
                    // This reattaches the root and switches the transformer to omit the
                    // declaration, so the next transform prints only the root element.
                    writeXmlDeclaration(save, transformer, output);
                    output.print(save.leadingMarkup);
                    output.print(lineEnding);
                }
                StringWriter text = new StringWriter();
                transformer.transform(new DOMSource(document), new StreamResult(text));
                // CRLF is first folded to LF so that it does not become CR plus the line ending;
                // for example "a\r\nb" with "\r\n" gives "a\r\nb", not "a\r\r\nb".
                output.print(text.toString().replace("\r\n", "\n").replace("\n", lineEnding));
                if (save != null) {
                    output.print(save.trailingMarkup);
                    output.print(lineEnding);
                }
            } finally {
                // Runs even when a transform fails, so the caller's document gets its three nodes
                // back.
                restoreDocumentComments(save);
            }
        } catch (TransformerConfigurationException e) {
            // Both transformer failures are wrapped in IOException, so callers only handle one
            // checked type.
            throw new IOException("cannot create transformer", e);
        } catch (TransformerException e) {
            throw new IOException("cannot serialize xml", e);
        }
        output.flush();
    }

    /**
     * Returns null in compact mode or for any other child layout, for example a document with a
     * doctype node or with only one comment.
     */
    private DocumentWrapper wrapDocumentComments(Document document) {
        if (!compactFormat) {
            NodeList nodeList = document.getChildNodes();
            if (nodeList.getLength() == 3) {
                Node n0 = nodeList.item(0);
                Node n1 = nodeList.item(1);
                Node n2 = nodeList.item(2);
                if (n0 instanceof Comment && n1 instanceof Element && n2 instanceof Comment) {
                    return new DocumentWrapper(document, (Comment) n0, (Element) n1, (Comment) n2);
                }
            }
        }
        return null;
    }

    private void writeXmlDeclaration(DocumentWrapper save, Transformer transformer, PrintWriter output)
            throws IOException, TransformerException {
        try {
            if (!omitXMLDeclaration) {
                // The document is empty at this point, so a placeholder element with the root's
                // tag name is added to give the transformer a document element; its output is cut
                // after the first "?>", which ends the declaration.
                Element headerElement = save.document.createElement(save.rootElement.getTagName());
                save.document.appendChild(headerElement);
                try {
                    StringWriter stringWriter = new StringWriter();
                    transformer.transform(new DOMSource(save.document), new StreamResult(stringWriter));
                    String header = stringWriter.toString();
                    header = header.substring(0, header.indexOf("?>") + 2);
                    output.print(header);
                    output.print(lineEnding);
                } finally {
                    save.document.removeChild(headerElement);
                }
            }
        } finally {
            // The root is always appended back, whether or not a declaration was written, so the
            // body transform and the comment restore both find it.
            save.document.appendChild(save.rootElement);
        }
        // This changes only this call's transformer, which serialize creates fresh each time.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    }

    private void restoreDocumentComments(DocumentWrapper save) {
        if (save != null) {
            // Putting the leading comment before the reattached root and appending the trailing
            // comment restores the order comment, root, comment.
            save.document.insertBefore(save.leadingComment, save.document.getFirstChild());
            save.document.appendChild(save.trailingComment);
        }
    }

    /**
     * Holds the three detached nodes together with comment markup produced before they were
     * removed.
     */
    private static final class DocumentWrapper {

        private final Document document;

        private final Comment leadingComment;

        private final Element rootElement;

        private final Comment trailingComment;

        private final String leadingMarkup;

        private final String trailingMarkup;

        public DocumentWrapper(Document document, Comment topComment, Element rootElement, Comment bottomComment) {
            this.document = document;
            this.leadingComment = topComment;
            this.rootElement = rootElement;
            this.trailingComment = bottomComment;
            // The DOM Load and Save 3.0 feature is cast to DOMImplementationLS, and one serializer
            // is reused for both comments.
            LSSerializer serializer = ((DOMImplementationLS) this.document.getImplementation()
                    .getFeature("LS", "3.0")).createLSSerializer();
            leadingMarkup = serializeComment(serializer, this.leadingComment);
            trailingMarkup = serializeComment(serializer, this.trailingComment);
            // Nodes are removed only after their markup is captured, which leaves the document
            // empty for the declaration step.
            this.document.removeChild(this.leadingComment);
            this.document.removeChild(this.rootElement);
            this.document.removeChild(this.trailingComment);
        }

        private String serializeComment(LSSerializer serializer, Comment comment) {
            String markup = serializer.writeToString(comment);
            // writeToString may put an XML declaration in front; everything through "?>" is
            // dropped, so "<?xml version=\"1.0\"?><!--c-->" becomes "<!--c-->", while markup
            // without "?>" is returned as it is.
            int declEnd = markup.indexOf("?>");
            return declEnd < 0 ? markup : markup.substring(declEnd + 2);
        }

    }

}
