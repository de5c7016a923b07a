package net.brirodor.util.xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;

import net.brirodor.util.ASCIITool;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.DateTool;
import net.brirodor.util.EOL;
import net.brirodor.util.Logger;
import net.brirodor.util.StringTool;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * XML convenience methods.
 */
public final class XmlTool {

  // -------------------------------------------------------------------------
  // Methods
  // -------------------------------------------------------------------------
  /**
   * checks if the given string can be be used as XML name.
   * <p>
   * This include element names, attribute names, etc.
   * </p>
   *
   * @param pName
   *          the string to check; 'null' or empty yields false
   * @return true if the string contains a valid XML name
   */
  public static boolean isValidName(String pName) {
    // if null or ""
    if (pName == null || pName.length() == 0) {
      return false;
    }

    // letters, '_' and ':' anywhere; digits, '.' and '-' only after the first character
    for (int i = 0; i < pName.length(); i++) {
      // Character.isLetter and isDigit accept any Unicode letter or digit, not only ASCII. For
      // example, "a1.b-c" and "ns:x" pass, while "1a" and ".x" fail.
      char c = pName.charAt(i);

      // if no letter and not '_' and not ':'
      if (!Character.isLetter(c) && c != '_' && c != ':') {
        // if no digit and not '.' and not '-'
        if (!Character.isDigit(c) && c != '.' && c != '-') {
          return false;
        } else if (i == 0) {
          // e.g. "1abc" "-xyz"
          return false;
        }
      }
      // a valid character, continue
    }

    // looks good
    return true;
  }

  /**
   * encodes the XML characters &amp; &lt; &gt; &quot; and ' so that they can be
   * output as regular text inside an element.
   *
   * @param pString
   * @return encoded string
   */
  public static String encode(String pString) {
    // A null argument yields an empty string, never null. For example, "a<b & 'c'" becomes "a&lt;b
    // &amp; &#39;c&#39;".
    StringBuilder sb = new StringBuilder();

    if (pString != null) {
      for (int i = 0; i < pString.length(); i++) {
        char c = pString.charAt(i);

        // The cases are the character codes of '<', '>', '&', '"' and the apostrophe.
        switch (c) {
          case 60:
            sb.append("&lt;");
            break;
          case 62:
            sb.append("&gt;");
            break;
          case 38:
            sb.append("&amp;");
            break;
          case 34:
            sb.append("&quot;");
            break;
          case 39:
            // The apostrophe is written as a numeric reference; decode accepts both this form and
            // "&apos;".
            sb.append("&#39;");
            break;
          default:
            sb.append(c);
        }
      }
    }

    return sb.toString();
  }

  /**
   * decode encoded XML entity references
   *
   * @param pString
   * @return decoded string
   */
  public static String decode(String pString) {
    // The argument must not be null, because the StringBuilder constructor rejects it.
    StringBuilder sb = new StringBuilder(pString);
    int amppos = StringTool.indexOf(sb, "&", 0);

    while (amppos >= 0) {
      int semipos = StringTool.indexOf(sb, ";", amppos + 1);

      // The ';' is searched from amppos + 1, so a found one always lies past the '&'. With no ';'
      // left, no later '&' can be closed either, so the scan ends.
      if (semipos <= amppos) {
        // bad
        amppos = -1;

      } else {
        // Only the six names below are known. Anything else, e.g. "&nbsp;" or "&#60;", is left as
        // it is.
        String entity = sb.substring(amppos + 1, semipos);
        String replaceBy = null;

        if ("lt".equals(entity)) {
          replaceBy = "<";
        } else if ("gt".equals(entity)) {
          replaceBy = ">";
        } else if ("amp".equals(entity)) {
          replaceBy = "&";
        } else if ("quot".equals(entity)) {
          replaceBy = "\"";
        } else if ("#39".equals(entity)) {
          replaceBy = "'";
        } else if ("apos".equals(entity)) {
          replaceBy = "'";
        }

        // transform if we have something to transform
        if (replaceBy != null) {
          sb.replace(amppos, semipos + 1, replaceBy);
        }

        // The scan resumes right after the replacement, so each reference is decoded once:
        // "&amp;lt;" becomes "&lt;", not "<".
        amppos = StringTool.indexOf(sb, "&", amppos + 1);
      }

    }

    return sb.toString();
  }

  /**
   * normalizes the whitespaces of a XML document
   *
   * @param pDoc
   *          the XML document
   * @see #normalizeSpace(Element)
   * @see #normalizeSpace(String)
   */
  public static void normalizeSpace(Document pDoc) {
    // Adjacent Text nodes are merged first, so each run of text is normalized as one string.
    pDoc.normalizeDocument();
    normalizeSpace(pDoc.getDocumentElement());
  }

  /**
   * normalizes the whitespaces of the node and all of its descendants.<br>
   * see {@link #normalizeSpacePerLine(String)} for a description on how spaces
   * are affected.<br>
   * in addition, all empty <i>Text</i> nodes get removed.
   * <p>
   * This method traverses the whole subtree under the given element and
   * therefore should be used sparingly.
   * <p>
   * TODO : has no affect if xml:space attribute is set to a value of
   * "preserve".
   */
  public static void normalizeSpace(Element pElement) {
    NodeList nl = pElement.getChildNodes();
    int n = nl.getLength();

    // store node objects first (otherwise removing an element would affect the
    // order)
    Node[] nodes = new Node[n];

    for (int i = 0; i < n; i++) {
      nodes[i] = nl.item(i);
    }

    for (int i = 0; i < n; i++) {
      Node node = nodes[i];

      // Only element and text children are handled; CDATA sections, comments and other nodes stay
      // unchanged.
      switch (node.getNodeType()) {
        // Element
        case Node.ELEMENT_NODE:
          normalizeSpace((Element) node);
          break;
          // Text
        case Node.TEXT_NODE:
          String text = node.getNodeValue();
          text = normalizeSpacePerLine(text);
          // A text node left empty, e.g. one holding only line breaks and indentation, is removed
          // rather than kept empty. Removing it is fine here because the loop walks the snapshot,
          // not the live list.
          if (ArgumentTool.isNullOrEmpty(text)) {
            pElement.removeChild(node);
          } else {
            node.setTextContent(text);
          }
          break;
      }
    }
  }

  /**
   * normalizes the whitespaces per line.<br>
   * each line gets normalized using {@link #normalizeSpace(String)} and empty
   * lines are removed; the remaining lines are joined with LF.<br>
   * if more than one line remains and the original string started or ended
   * with a line break, the result gets prefixed and suffixed with LF.
   *
   * @param pText
   * @return normalized string
   */
  public static String normalizeSpacePerLine(String pText) {
    String text = pText;

    // A null argument gives null. An empty string gives an empty string, since readLine then finds
    // no line.
    if (text != null) {
      try {
        // for now use LF delimiter
        String delim = EOL.LF.getDelimiter();
        StringWriter swNormalized = new StringWriter();
        BufferedReader br = new BufferedReader(new StringReader(text));
        // readLine splits at "\n", "\r" and "\r\n", so all three line endings come out as LF.
        String line = br.readLine();
        // remember the number of lines for clean up
        int lineCount = 0;

        while (line != null) {
          String nline = normalizeSpace(line);

          // add all-nonempty-lines as it is
          if (nline != null && !nline.isEmpty()) {
            // write a delimiter for all lines if not the first
            if (lineCount > 0) {
              swNormalized.write(delim);
            }

            swNormalized.write(nline);
            lineCount++;
          }

          line = br.readLine();
        }

        // any pre-format for multiple lines
        String pre = "";

        // For example, "\n  a  b \n c\n" becomes "\na b\nc\n". A single remaining line never gets
        // the LF prefix and suffix.
        if (lineCount > 1) {
          // if multiple lines check if the text starts or ends with a line break
          char preChar = text.charAt(0);
          char postChar = text.charAt(text.length() - 1);

          if (preChar == '\r' || preChar == '\n' || postChar == '\r' || postChar == '\n') {
            pre = delim;
          }
        }

        // use the delimiter found above as pre- and suffix
        text = pre + swNormalized.toString() + pre;

      } catch (IOException e) {
        // shouldn't happen
      }
    }

    return text;
  }

  /**
   * the whitespace characters get replaced by ordinary spaces, while the space
   * in front and at the end of the string is discarded as well as multiple
   * occurring spaces limited to one.
   *
   * @see #normalizeSpacePerLine(String)
   * @see #normalizeSpace(Element)
   */
  public static String normalizeSpace(String pText) {
    String text = pText;

    if (text != null) {
      // first trim away any leading / closing spaces
      text = text.trim();

      int n = text.length();

      // create a buffer which is large enough to hold all characters
      StringBuilder out = new StringBuilder(n);

      boolean prevIsSpace = false;

      for (int i = 0; i < n; i++) {
        char c = text.charAt(i);

        // if whitespace
        if (Character.isWhitespace(c)) {
          // only append a space if the previous character was not a whitespace
          if (!prevIsSpace) {
            out.append(' ');
          }
          prevIsSpace = true;
        } else {
          // this is not a whitespace
          out.append(c);
          prevIsSpace = false;
        }
      }
      text = out.toString();
    }

    return text;
  }

  /**
   * removes ignorable whitespace-only {@link Text} nodes.
   * <p>
   * A whitespace-only text node is removed if it is the first child, follows
   * an element, or is the last pending whitespace text before an element or
   * the end of the children.
   * </p>
   * <p>
   * This can be useful where the given document is used for formatted display
   * or to write to a file, where these nodes are not used.
   * </p>
   * <p>
   * This method traverses the whole subtree under the given element and
   * therefore should be used sparingly.
   * </p>
   *
   * @param pElement
   * @return the number of text nodes removed
   */
  public static int removeIgnorableWhitespace(Element pElement) {
    // For example, with children [ws, <a/>, ws, "x", ws, <b/>, ws], the first and last ws are
    // removed and the two next to "x" stay. The result is 2 plus the removals below <a/> and <b/>.
    int removed = 0;

    // for later lookup
    ArrayList<Text> removables = new ArrayList<Text>();

    // keep track of the previously accessed node
    Node prevChild = null;
    // pending whitespace text that is a candidate for removal
    Text prevWpTxt = null;
    // the previous sibling of the current node if it was an element, else null
    Element prevSibling = null;

    // Nodes are only collected here and removed after the loop: a removed node has no next
    // sibling, so removing inside the loop would end it early.
    for (Node child = pElement.getFirstChild(); child != null; child = child.getNextSibling()) {

      switch (child.getNodeType()) {
        case Node.ELEMENT_NODE:

          // if the previous was a whitespace text
          if (prevWpTxt != null) {
            // lookup
            removables.add(prevWpTxt);
            prevWpTxt = null;
          }

          Element ele = (Element) child;

          // The count includes text nodes removed in all descendants.
          removed += removeIgnorableWhitespace(ele);
          prevSibling = ele;
          break;

        case Node.TEXT_NODE:

          Text txt = (Text) child;

          // if whitespace
          if (ASCIITool.isWhitespace(txt.getTextContent())) {
            // a whitespace node is not needed if :
            // 1. its previous-sibling is an element
            // 2. it is the first child
            if (prevSibling != null || prevChild == null) {
              // A whitespace text after another text or a comment is never a candidate. While one
              // is pending, a further whitespace text leaves the first one pending.
              prevWpTxt = txt;
            }
          } else {
            // not a dangling whitespace text - don't care
            prevWpTxt = null;
          }

          prevSibling = null;
          break;

        default:
          // not a text - don't care
          prevWpTxt = null;
          prevSibling = null;
      }

      // keep track
      prevChild = child;
    }

    // if the last was a whitespace text
    if (prevWpTxt != null) {

      // lookup
      removables.add(prevWpTxt);
    }

    int numRemovables = removables.size();

    if (numRemovables > 0) {
      removed += numRemovables;

      // remove all to-be-removed
      for (Text remove : removables) {
        pElement.removeChild(remove);
      }
    }

    return removed;
  }

  /**
   * returns the start-delimiter comment for the XML header.
   * <p>
   * this uses ISO 8601 to get a machine/human readable date in standard time
   * format
   *
   * @param pCreatedNameOrDate
   *          (dev-)name or date (ISO8601); e.g. YYYY-MM-DD
   * @param pFileName
   *          the name of the containing file name
   * @param pFormat
   *          the file format name; e.g. XML
   * @param pFormatDesc
   *          the file format description; e.g. XML 1.0 Recommendation
   * @param pEnvironment
   *          the environment the file was stored / created in
   * @return the header comment
   */
  public static String getXmlFileHeader(String pCreatedNameOrDate, String pFileName, String pFormat,
      String pFormatDesc, String pEnvironment) {
    return getFileHeader(pCreatedNameOrDate, pFileName, pFormat + " as defined in " + pFormatDesc,
        pEnvironment);
  }

  /**
   * returns the start-delimiter comment for the XML Schema.
   * <p>
   * this uses ISO 8601 to get a machine/human readable date in standard time
   * format
   *
   * @param pCreatedNameOrDate
   *          (dev-)name or date (ISO8601); e.g. YYYY-MM-DD
   * @param pFileName
   *          the name of the containing file name
   * @return the header comment
   */
  public static String getXmlSchemaFileHeader(String pCreatedNameOrDate, String pFileName) {
    return getFileHeader(pCreatedNameOrDate, pFileName, "XML Schema Definition",
        "W3C Recommendation, 2 May 2001");
  }

  /**
   * returns the start-delimiter comment for a file header.
   * <p>
   * this uses ISO 8601 to get a machine/human readable date in standard time
   * format
   *
   * @param pCreatedNameOrDate
   *          (dev-)name or date (ISO8601); e.g. YYYY-MM-DD
   * @param pFileName
   *          the name of the containing file name
   * @param pLanguage
   *          the the file language; e.g. XML
   * @param pEnvironment
   *          the environment the file was stored / created in
   * @return the header comment
   */
  public static String getFileHeader(String pCreatedNameOrDate, String pFileName, String pLanguage,
      String pEnvironment) {
    Date now = new Date();
    String dateHeader = DateTool.getCurrentYearString();
    // The stamp is taken when this method runs; pCreatedNameOrDate is written in front of it
    // unchanged.
    String dateISO = DateTool.format("yyyy-MM-dd HH:mm:ss", now);

    // Lines end with CRLF whatever the platform, and the last line has no line break.
    return " "
        + "== FILE ================================================================" + "\r\n"
        + "== name       : " + pFileName + "\r\n"
        + "== project    : SampleWorks: Libraries" + "\r\n"
        + "== created    : " + pCreatedNameOrDate + " - " + dateISO + "\r\n"
        + "== language   : " + pLanguage + "\r\n"
        + "== environment: " + pEnvironment + "\r\n"
        + "== copyright  : (c) 1990-" + dateHeader
        + " by John Sample (private), Switzerland" + "\r\n"
        + "== license    : this is free software licensed under the GPL. see COPYING" + "\r\n"
        + "========================================================================= ";
  }

  /**
   * returns a generic delimiter comment (without identifier).
   */
  public static String getDelimiterComment() {
    return getDelimiterComment(null);
  }

  /**
   * returns a generic delimiter comment.
   */
  public static String getDelimiterComment(String pName) {
    StringBuilder sb = new StringBuilder(64);
    sb.append(" ==");

    if (pName != null && pName.length() > 0) {
      sb.append(" ").append(pName).append(" ");
    }

    // The result is at least 33 characters and a long name is not cut. For example, "Methods"
    // gives " == Methods " padded with 18 '=' up to 30, then "== ".
    while (sb.length() < 30) {
      sb.append("=");
    }

    sb.append("== ");
    return sb.toString();
  }

  /**
   * returns the end-of-file delimiter comment.
   *
   * @return the EOF comment
   */
  public static String getEOFComment() {
    return " == "
        + "EOF ============================================================= ";
  }

  /**
   * returns the first child Element of the given node.
   * <p>
   * if the given node contains no children or no element is found 'null' is
   * returned.
   *
   * @param pElement
   *          the parent node, if null, 'null' is returned
   */
  public static Element getFirstChildElement(Node pElement) {
    Element child = null;

    if (pElement != null) {
      Node firstChild = pElement.getFirstChild();

      if (firstChild != null) {
        child = firstChild instanceof Element ? (Element) firstChild : null;

        // find the first sibling Element, if no child Element
        if (child == null) {
          child = getNextSiblingElement(firstChild);
        }
      }
    }

    return child;
  }

  /**
   * returns the first <u>child</u> Element of the given name of the given
   * node.
   * <p>
   * if the given node contains no children or no element is found 'null' is
   * returned.
   *
   * @param pElement
   *          the parent node, if null, 'null' is returned
   */
  public static Element getFirstChildElement(Node pElement, String pName) {
    Element child = null;

    if (pElement != null) {
      Node firstChild = pElement.getFirstChild();

      if (firstChild != null) {
        // pName must not be null once the node has an element child, as it is compared with
        // equals.
        child = firstChild instanceof Element ? (Element) firstChild : null;

        // if the first child is not of the given name
        if (child == null || !pName.equals(getName(child))) {
          // find the next of the given name
          child = getNextSiblingElement(firstChild, pName);
        }
      }
    }

    return child;
  }

  /**
   * returns the last child Element of the given node.
   * <p>
   * if the given node contains no children or no element is found 'null' is
   * returned.
   *
   * @param pElement
   *          the parent node, if null, 'null' is returned
   */
  public static Element getLastChildElement(Node pElement) {
    Element child = null;

    if (pElement != null) {
      Node lastChild = pElement.getLastChild();

      if (lastChild != null) {
        child = lastChild instanceof Element ? (Element) lastChild : null;

        // find the previous sibling Element, if no child Element
        if (child == null) {
          child = getPreviousSiblingElement(lastChild);
        }
      }
    }

    return child;

  }

  /**
   * returns the last <u>child</u> Element of the given name of the given node.
   * <p>
   * if the given node contains no children or no element is found 'null' is
   * returned.
   *
   * @param pElement
   *          the parent node, if null, 'null' is returned
   */

  public static Element getLastChildElement(Node pElement, String pName) {
    Element child = null;

    if (pElement != null) {
      Node lastChild = pElement.getLastChild();

      if (lastChild != null) {
        child = lastChild instanceof Element ? (Element) lastChild : null;

        // if the last child is not of the given name
        if (child == null || !pName.equals(getName(child))) {
          // find the previous of the given name
          child = getPreviousSiblingElement(lastChild, pName);
        }
      }
    }

    return child;
  }

  /**
   * returns the next sibling {@link Element} of the given node.
   * <p>
   * if the given node has no elements following, 'null' is returned.
   *
   * @param pElement
   *          the node, if null, 'null' is returned
   */
  public static Element getNextSiblingElement(Node pElement) {
    Element sibling = null;

    if (pElement != null) {
      Node nextSibling = pElement.getNextSibling();

      // the next sibling may be of a different type
      while (nextSibling != null && sibling == null) {
        sibling = nextSibling instanceof Element ? (Element) nextSibling : null;

        // not an element - try the next one
        if (sibling == null) {
          nextSibling = nextSibling.getNextSibling();
        }
      }
    }

    return sibling;
  }

  /**
   * returns the next sibling {@link Element} <u>of the given name</u> of the
   * given node.
   * <p>
   * if the given node has no wanted elements following, 'null' is returned.
   *
   * @param pElement
   *          the node, if null, 'null' is returned
   */
  public static Element getNextSiblingElement(Node pElement, String pName) {
    Element sibling = null;

    if (pElement != null) {
      Node nextSibling = pElement.getNextSibling();

      // the next sibling may be of a different type / name
      while (nextSibling != null && sibling == null) {
        // try to get the element
        sibling = nextSibling instanceof Element ? (Element) nextSibling : null;

        // not a matching element - try the next one
        if (sibling == null || !pName.equals(getName(sibling))) {
          sibling = null;
          nextSibling = nextSibling.getNextSibling();
        }
      }
    }

    return sibling;
  }

  /**
   * returns the next sibling {@link Element} <u>of the same name</u> of the given
   * node.
   * <p>
   * if the given node has no wanted elements following, 'null' is returned.
   *
   * @param pElement
   *          the node, if null, 'null' is returned
   */
  public static Element getNextSiblingElementWithSameName(Element pElement) {
    return pElement == null ? null : getNextSiblingElement(pElement, getName(pElement));
  }

  /**
   * returns the local name of the element, or its node name if it has no local
   * name.
   */
  private static String getName(Element pElement) {
    // Namespace-aware nodes are matched by local name, so a prefixed "xs:element" matches
    // "element". Otherwise the full node name is used.
    String name = pElement.getLocalName();
    return name != null ? name : pElement.getNodeName();
  }

  /**
   * returns the previous sibling {@link Element} of the given node.
   *
   * @param pElement
   *          the node, if null, 'null' is returned
   */
  public static Element getPreviousSiblingElement(Node pElement) {
    Element sibling = null;

    if (pElement != null) {
      Node prevSibling = pElement.getPreviousSibling();

      // the previous sibling may be of a different type
      while (prevSibling != null && sibling == null) {
        sibling = prevSibling instanceof Element ? (Element) prevSibling : null;

        // not an element - try the previous one
        if (sibling == null) {
          prevSibling = prevSibling.getPreviousSibling();
        }
      }
    }

    return sibling;
  }

  /**
   * returns the previous sibling {@link Element} <u>of the given name</u> of the
   * given node.
   *
   * @param pElement
   *          the node, if null, 'null' is returned
   */
  public static Element getPreviousSiblingElement(Node pElement, String pName) {
    Element sibling = null;

    if (pElement != null) {
      Node prevSibling = pElement.getPreviousSibling();

      // the previous sibling may be of a different type / name
      while (prevSibling != null && sibling == null) {
        sibling = prevSibling instanceof Element ? (Element) prevSibling : null;

        // not a matching element - try the previous one
        if (sibling == null || !pName.equals(getName(sibling))) {
          sibling = null;
          prevSibling = prevSibling.getPreviousSibling();
        }
      }
    }

    return sibling;
  }

  /**
   * returns the previous sibling {@link Element} <u>of the same name</u> of the
   * given node.
   *
   * @param pElement
   *          the node, if null, 'null' is returned
   */
  public static Element getPreviousSiblingElementWithSameName(Element pElement) {
    return pElement == null ? null : getPreviousSiblingElement(pElement, getName(pElement));
  }


  /**
   * deletes the contents of an element by removing all of its children.
   *
   * @param pElement
   */

  public static void clearElement(Element pElement) {
    // The first child is read again on each pass because a removed node no longer links to its
    // siblings. pElement must not be null.
    Node child = pElement.getFirstChild();

    while (child != null) {
      pElement.removeChild(child);
      child = pElement.getFirstChild();
    }
  }

  /**
   * move an element one up/down (left/right) past its neighbouring sibling
   * element.
   *
   * @param pElement
   *          the element for the move, if null not done
   * @param pBefore
   *          move before or after
   * @return if moved true else false (e.g. if the given element has no sibling)
   */
  public static boolean moveElement(Element pElement, boolean pBefore) {
    boolean moved = false;

    if (pElement != null) {
      Node parent = pElement.getParentNode();

      // Only elements whose parent is an Element move, so a document's root element is never
      // moved.
      if (parent instanceof Element) {
        Element parentElement = (Element) parent;
        Element currentElement = pElement;
        Element nextElement;

        if (pBefore) {
          // move before
          // get the previous sibling
          nextElement = getPreviousSiblingElement(currentElement);

          // if no previous = first child
          if (nextElement != null) {

            // delete the current
            parentElement.removeChild(currentElement);
            // add it before the previous sibling
            parentElement.insertBefore(currentElement, nextElement);
            moved = true;
          }

        } else {
          // move after
          // get the next sibling
          nextElement = getNextSiblingElement(currentElement);

          // if no next = last child
          if (nextElement != null) {
            // To land after the next element, the element is inserted before the element that
            // follows it. If there is none, it is appended after any trailing text nodes.
            nextElement = getNextSiblingElement(nextElement);

            // insert it before next's next
            if (nextElement != null) {
              // delete the current
              parentElement.removeChild(currentElement);
              parentElement.insertBefore(currentElement, nextElement);

            } else {
              // no next's next - move to the end with appendChild
              // delete the current
              parentElement.removeChild(currentElement);
              parentElement.appendChild(currentElement);
            }
            moved = true;
          }
        }
      }
    }

    return moved;
  }

  
  /**
   * recursively dumps the structure of the given parent element to the given
   * logger and printer
   * <p>
   * whitespaces are displayed as [WHITESPACE].
   * <p>
   * if either, logger or printer doesn't have to be informed it can be omitted
   * by passing 'null' for the particular parameter
   * </p>
   * 
   * @param pParent
   *          the parent node
   * @param pIndent
   *          the indent
   * @param pLogger
   *          the logger to display to
   * @param pPrinter
   *          the printer to display to
   */
  public static void dumpStructure(Node pParent, String pIndent, Logger pLogger, PrintWriter pPrinter) {
    // prepare string
    String indent = pIndent + "  ";

    // pParent itself is not printed. Its children appear at pIndent, and each deeper level adds
    // two spaces.
    for (Node child = pParent.getFirstChild(); child != null; child = child.getNextSibling()) {

      short nodeType = child.getNodeType();
      String type;

      switch (nodeType) {
        case Node.DOCUMENT_NODE:
          type = "DOCUMENT";
          break;
        case Node.DOCUMENT_FRAGMENT_NODE:
          type = "FRAGMENT";
          break;
        case Node.DOCUMENT_TYPE_NODE:
          type = "DTD";
          break;
        case Node.ELEMENT_NODE:
          type = "ELEMENT";
          break;
        case Node.ATTRIBUTE_NODE:
          type = "ATTRIBUTE";
          break;
        case Node.TEXT_NODE:
          type = "TEXT";
          break;
        case Node.CDATA_SECTION_NODE:
          type = "CDATA";
          break;
        case Node.COMMENT_NODE:
          type = "COMMENT";
          break;
        case Node.ENTITY_NODE:
          type = "ENTITY";
          break;
        case Node.ENTITY_REFERENCE_NODE:
          type = "REFERENCE";
          break;
        case Node.PROCESSING_INSTRUCTION_NODE:
          type = "PINSTR";
          break;
        case Node.NOTATION_NODE:
          type = "NOTATION";
          break;
        default:
          type = "UKNOWN";
          break;
      }

      String name;

      // switch if we have a handled type
      switch (nodeType) {
        case Node.ELEMENT_NODE :
          // if element
          Element ele = (Element) child;
          name = ele.getTagName();

          break;

        case Node.ATTRIBUTE_NODE :
          // if attribute
          Attr attr = (Attr) child;
          name = attr.getName() + "='" + attr.getValue() + "'";

          break;

        case Node.TEXT_NODE :
          // if text
          Text txt = (Text) child;
          String txtVal = txt.getTextContent();

          if (ASCIITool.isWhitespace(txtVal)) {
            txtVal = "[WHITESPACE]";

          } else {
            txtVal = "'" + txtVal + "'";
          }

          name = txtVal;
          break;

        default :
          // Other node types print their toString, whose format depends on the DOM implementation.
          name = "" + child;
          break ;
      }

      if (pLogger != null || pPrinter != null) {

        String msg = pIndent + type + ": " + name;

        // if logger
        if (pLogger != null) {
          pLogger.debug(msg);
        }

        // if printer
        if (pPrinter != null) {
          pPrinter.println(msg);
        }
      }

      // recurse
      dumpStructure(child, indent, pLogger, pPrinter);
    }
  }

  
  /**
   * hidden for closed design.
   */
  private XmlTool() {
    // private
  }
}
