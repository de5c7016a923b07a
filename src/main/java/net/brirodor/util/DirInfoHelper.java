package net.brirodor.util;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import javax.xml.validation.Schema;

import net.brirodor.util.xml.XmlSchemaTool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Static helpers that build, search, merge, load and save dir-info trees; the class cannot be
 * instantiated.
 */
public final class DirInfoHelper {

	public static final int XML_SCHEMA_V1 = 1;
	public static final int XML_SCHEMA_V2 = 2;

	// SimpleDateFormat is not thread-safe --> synchronize before use
	private static final SimpleDateFormat dateFormat = createDateFormat();

	private DirInfoHelper() {
	}

	/**
	 * create a dir-info for a file or a directory, wrapped in directory infos
	 * for its parent directories (relative to pDirInfoRoot if it is not null).
	 *
	 * @param pFile
	 *            the file corresponding to the dir-info to be created; either a
	 *            file or a directory
	 * @param pDirInfoRoot
	 *            the root directory the created branch is made relative to
	 *            (can be null)
	 * @return the top-most dir-info of the created branch
	 */
	public static DirInfo create(File pFile, File pDirInfoRoot) {
		// The absolute form lets getParentFile walk up to the file-system root instead of stopping
		// at the first relative segment.
		File iDirInfoFile = ArgumentTool.nonNullArgument(pFile, "pFile").getAbsoluteFile();
		DirInfo iDirInfo;
		if (iDirInfoFile.isDirectory()) {
			iDirInfo = new DirInfoDirectory(iDirInfoFile.getName());
		} else {
			iDirInfo = new DirInfoFile(iDirInfoFile.getName());
		}

		// Strips the root path plus one separator so the branch starts below the root; e.g. root
		// "/data" and file "/data/a/b.txt" leave "a/b.txt", giving dir "a" holding file "b.txt". A
		// file outside the root keeps its absolute path.
		if (pDirInfoRoot != null) {
			String iRootPath = pDirInfoRoot.getAbsolutePath();
			String iFilePath = iDirInfoFile.getAbsolutePath();
			if (iFilePath.startsWith(iRootPath)) {
				iDirInfoFile = new File(iFilePath.substring(iRootPath.length() + 1));
			}
		}
		File iParent = iDirInfoFile.getParentFile();
		// Stops at the file-system root, whose name is empty. Each pass wraps the branch built so
		// far in its parent, so every level has exactly one entry.
		while (iParent != null && iParent.getName() != null && iParent.getName().length() > 0) {
			DirInfoDirectory iDirInfoParent = new DirInfoDirectory(iParent.getName());
			iDirInfoParent.addEntry(iDirInfo);
			iDirInfo = iDirInfoParent;
			iParent = iParent.getParentFile();
		}
		return iDirInfo;
	}

	/**
	 * format the given dir-info to be easily displayable.
	 *
	 * @param pDirInfo
	 *            the dir-info to be formatted
	 * @return the formatted representation
	 */
	public static String format(DirInfo pDirInfo) {
		// inspect single branch 'down' to formatted representation
		StringBuilder iRepresentation = new StringBuilder();

		// Follows only the first entry of each directory; e.g. dir "a" holding file "b.txt" gives
		// "a/b.txt", and a branch ending in an empty directory ends with "/".
		DirInfo iDirInfo = pDirInfo;
		while (iDirInfo != null) {
			iRepresentation.append(iDirInfo.getName());
			if (iDirInfo.isFile()) {
				iDirInfo = null;
			} else {
				iRepresentation.append("/");
				Iterator<DirInfo> iEntries = ((DirInfoDirectory) iDirInfo).getEntries();
				if (iEntries.hasNext()) {
					iDirInfo = iEntries.next();
				} else {
					iDirInfo = null;
				}
			}
		}
		return iRepresentation.toString();
	}

	/**
	 * <p>
	 * inspect single branch 'down' to file-leaf.
	 * </p>
	 *
	 * @param pDirInfo
	 *            the top dir-info to be inspected
	 * @return the file-leaf; null if the branch ends without a file
	 */
	public static DirInfoFile getFileLeaf(DirInfo pDirInfo) {
		DirInfo iDirInfo = pDirInfo;
		// Descends only through the first entry of each directory; an empty directory ends the
		// walk with null.
		while (iDirInfo != null && iDirInfo.isDirectory()) {
			Iterator<DirInfo> iEntries = ((DirInfoDirectory) iDirInfo).getEntries();
			if (iEntries.hasNext()) {
				iDirInfo = iEntries.next();
			} else {
				iDirInfo = null;
			}
		}
		return (DirInfoFile) iDirInfo;
	}

	/**
	 * find the same dir-info branch in pParent. Both the files (via names) and
	 * folders (via branchs, so including sub-folders!) must match in type and
	 * value.
	 *
	 * @param pParent
	 *            the parent dir-info to be searched in
	 * @param pDirInfo
	 *            the dir-info branch to be searched for
	 * @return the found dir-info; null if nothing could be found
	 */
	public static DirInfo find(DirInfoDirectory pParent, DirInfo pDirInfo) {
		// Entries are matched by name first; a file matching a directory, or the reverse, yields
		// null.
		DirInfo iFound = pParent.getEntry(pDirInfo.getName());
		if (iFound != null) {
			if (iFound.isDirectory() != pDirInfo.isDirectory()) {
				iFound = null;
			} else if (iFound.isDirectory() && pDirInfo.isDirectory()) {
				// inspect recursively; works only for 1-branches of incoming
				// dir-info-trees
				Iterator<DirInfo> iEntries = ((DirInfoDirectory) pDirInfo).getEntries();
				// Only the first entry of each incoming level is followed. An incoming directory
				// without entries matches the same-named directory whatever it contains.
				if (iEntries.hasNext()) {
					iFound = find((DirInfoDirectory) iFound, iEntries.next());
				}
			}
		}
		return iFound;
	}

	/**
	 * merge the given dir-info into the target. If a directory of the same
	 * name already exists in pTarget, the entries of the given one are merged
	 * into it recursively; otherwise the given dir-info is added to pTarget.
	 *
	 * @param pTarget
	 *            the target where the given dir-info is merged into
	 * @param pDirInfo
	 *            the dir-info to be merged
	 */
	public static void merge(DirInfoDirectory pTarget, DirInfo pDirInfo) {
		// Files are always added, even when an entry of that name already exists; duplicates are
		// left to DirInfoDirectory.addEntry.
		if (pDirInfo.isDirectory()) {
			DirInfo iTheirDir = pTarget.getEntry(pDirInfo.getName());
			if (iTheirDir != null) {
				// Assumes the existing same-named entry is a directory; a file of that name makes
				// this cast throw ClassCastException.
				DirInfoDirectory iDir = (DirInfoDirectory) iTheirDir;
				Iterator<DirInfo> iEntries = ((DirInfoDirectory) pDirInfo).getEntries();
				while (iEntries.hasNext()) {
					merge(iDir, iEntries.next());
				}
			} else {
				pTarget.addEntry(pDirInfo);
			}
		} else {
			pTarget.addEntry(pDirInfo);
		}
	}

	private static Schema selectSchema(int pnXmlVersion) throws IllegalArgumentException {
		// Only V1 and V2 are accepted, and the check runs before any schema is loaded.
		ArgumentTool.valueInRange(pnXmlVersion, XML_SCHEMA_V1, XML_SCHEMA_V2, "pnXmlVersion");
		return pnXmlVersion == XML_SCHEMA_V1 ? DirInfoHelper.getSchemaV1() : DirInfoHelper.getSchemaV2();
	}

	/**
	 * Each schema is loaded on the first call of its getter, through its holder class.
	 */
	public static Schema getSchemaV1() {
		return SchemaV1Holder.schema;
	}

	public static Schema getSchemaV2() {
		return SchemaV2Holder.schema;
	}

	private static Schema loadSchema(String pXsdFileName) {
		return XmlSchemaTool.loadValidSchema(DirInfo.class, pXsdFileName);
	}

	public static DirInfoDirectory loadDirInfo(InputStream pDirInfoXml, int pnXmlVersion) throws IOException, SAXException {
		ArgumentTool.nonNullArgument(pDirInfoXml, "pDirInfoXml");

		// The document is validated against the selected schema before any entry is parsed, so
		// parseEntry only sees documents the schema accepts.
		Document iDirInfoXmlDoc = XmlSchemaTool.parseValidated(selectSchema(pnXmlVersion), pDirInfoXml);

		// parse
		Element iDirInfoXmlNode = iDirInfoXmlDoc.getDocumentElement();
		DirInfo iDirInfo = parseEntry(iDirInfoXmlNode, pnXmlVersion);
		if (iDirInfo.isDirectory()) {
			return (DirInfoDirectory) iDirInfo;
		} else {
			// A document whose root is a single file is wrapped in a directory named "." so
			// callers always get a directory back.
			DirInfoDirectory iFake = new DirInfoDirectory(".");
			iFake.addEntry(iDirInfo);
			return iFake;
		}
	}

	public static void saveDirInfo(OutputStream pDirInfoXml, int pnXmlVersion, DirInfoDirectory pDirInfo, String pHeader, String pFooter)
			throws IOException {
		// Defaults to two spaces per nesting level.
		saveDirInfo(pDirInfoXml, pnXmlVersion, pDirInfo, pHeader, pFooter, "  ");
	}

	public static void saveDirInfo(OutputStream pDirInfoXml, int pnXmlVersion, DirInfoDirectory pDirInfo, String pHeader, String pFooter, String pIndentation)
			throws IOException {
		ArgumentTool.nonNullArgument(pDirInfoXml, "pDirInfoXml");
		ArgumentTool.nonNullArgument(pDirInfo, "pDirInfo");

		// An empty indentation is treated like null, so every element starts at the beginning of
		// its line.
		String iIndentation = pIndentation != null && !pIndentation.isEmpty() ? pIndentation : null;
		int iiLength = iIndentation != null ? iIndentation.length() : 0;
		// Only spaces and tabs are accepted, so the indentation adds nothing but whitespace to the
		// XML.
		for (int i = 0; i < iiLength; i++) {
			switch (iIndentation.charAt(i)) {
			case ' ':
			case '\t':
				break;
			default:
				throw new IllegalArgumentException("indentation must only contain space or tab");
			}
		}
		// Line ends follow the platform separator; the text is encoded as UTF-8.
		EOL iEol = EOL.fromDelimiter(System.getProperty("line.separator"));
		PrintWriter iOut = new EOLPrintWriter(iEol, new BufferedWriter(new OutputStreamWriter(new BufferedOutputStream(pDirInfoXml), "UTF-8")));

		// Header and footer are written verbatim, without escaping.
		if (pHeader != null && pHeader.length() > 0) {
			iOut.print(pHeader);
		}

		writeEntry(pnXmlVersion, pDirInfo, iOut, 0, iIndentation);

		if (pFooter != null && pFooter.length() > 0) {
			iOut.print(pFooter);
		}

		// The stream is only flushed, never closed; closing pDirInfoXml stays with the caller.
		iOut.flush();
	}

	private static DirInfo parseEntry(Element pEntryNode, int pnXmlVersion) throws SAXException {
		String iEntryType = pEntryNode.getTagName();

		if ("dir".equals(iEntryType)) {
			return parseDir(pEntryNode, pnXmlVersion);
		} else if ("file".equals(iEntryType)) {
			return parseFile(pEntryNode, pnXmlVersion);
		} else {
			throw new SAXException("invalid tag: " + iEntryType);
		}
	}

	private static DirInfo parseDir(Element pDirNode, int pnXmlVersion) throws SAXException {
		DirInfoDirectory iDirinfoRoot = new DirInfoDirectory(pDirNode.getAttribute("name"));
		NodeList iEntries = pDirNode.getChildNodes();

		for (int i = 0; i < iEntries.getLength(); ++i) {
			Node iNode = iEntries.item(i);
			if (iNode.getNodeType() == Node.ELEMENT_NODE) {
				iDirinfoRoot.addEntry(parseEntry((Element) iNode, pnXmlVersion));
			}
		}

		// Entries are sorted after parsing, so their order does not depend on the order in the
		// document.
		iDirinfoRoot.sort();

		return iDirinfoRoot;
	}

	private static DirInfo parseFile(Element pFileNode, int pnXmlVersion) throws SAXException {
		DirInfoFile iFile = new DirInfoFile(pFileNode.getAttribute("name"));

		// Absent optional attributes become -1, which writeFile leaves out again, so missing
		// values survive a load/save round trip.
		iFile.setSize(parseNumber(pFileNode, "size", 10, false));
		// V1 stores the time as hex number, later versions as formatted date
		if (pnXmlVersion == XML_SCHEMA_V1) {
			iFile.setTime(parseNumber(pFileNode, "time", 16, false));
		} else {
			iFile.setTime(parseTime(pFileNode, "time", false));
		}
		iFile.setWords(parseNumber(pFileNode, "words", 10, false));
		iFile.setLines(parseNumber(pFileNode, "lines", 10, false));
		iFile.setCRC(parseNumber(pFileNode, "crc", 16, false));
		// a missing crc (-1) is stored as '0'
		if (iFile.getCRC() == -1) {
			iFile.setCRC(0);
		}
		// The digests stay null when their attribute is absent.
		iFile.setMD5(parseBytes(pFileNode, "md5"));
		iFile.setSHA1(parseBytes(pFileNode, "sha1"));

		return iFile;
	}

	private static long parseTime(Element pNode, String pAttributeName, boolean pRequired) throws SAXException {
		String iValue = pNode.getAttribute(pAttributeName);

		if (iValue != null && iValue.length() != 0) {
			try {
				// use synchronized approach here to ensure thread-safe access
				long iDate;
				synchronized (dateFormat) {
					// The parse is strict and in GMT (see createDateFormat); the result is
					// milliseconds since the epoch.
					iDate = dateFormat.parse(iValue).getTime();
				}
				return iDate;
			} catch (ParseException e) {
				throw new SAXException("invalid " + pAttributeName + " attribute: " + e + " (should match format \"" + "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" + //$NON-NLS-1$
						"\")"); //$NON-NLS-1$
			}
		}

		if (pRequired) {
			throw new SAXException("empty " + pAttributeName + " attribute");
		} else {
			return -1L;
		}
	}

	private static long parseNumber(Element pNode, String pAttributeName, int pnRadix, boolean pRequired) throws SAXException {
		String iValue = pNode.getAttribute(pAttributeName);

		if (iValue != null && iValue.length() != 0) {
			try {
				// With radix 16, "ff" gives 255; with radix 10 the same text fails, as do values
				// outside the long range, and both are reported as SAXException.
				return Long.parseLong(iValue, pnRadix);
			} catch (NumberFormatException e) {
				throw new SAXException("invalid " + pAttributeName + " attribute: " + e);
			}
		}

		if (pRequired) {
			throw new SAXException("empty " + pAttributeName + " attribute");
		} else {
			return -1L;
		}
	}

	private static byte[] parseBytes(Element pNode, String pAttributeName) throws SAXException {
		byte[] iBytes = null;
		String iValue = pNode.getAttribute(pAttributeName);
		if (iValue != null && iValue.length() > 0) {
			try {
				iBytes = HexTool.decode(iValue);
			} catch (IllegalFormatException e) {
				throw new SAXException("invalid " + pAttributeName + " attribute: " + e);
			}
		}
		return iBytes;
	}

	private static void writeEntry(int pnXmlVersion, DirInfo pDirInfo, PrintWriter pPrintWriter, int pnLevel, String pIndentation) throws IOException {
		String iIndentation = pIndentation != null && !pIndentation.isEmpty() ? pIndentation : null;
		if (pDirInfo.isDirectory()) {
			writeDirectory(pnXmlVersion, (DirInfoDirectory) pDirInfo, pPrintWriter, pnLevel, iIndentation);
		} else {
			writeFile(pnXmlVersion, (DirInfoFile) pDirInfo, pPrintWriter, pnLevel, iIndentation);
		}
	}

	private static void writeDirectory(int pnXmlVersion, DirInfoDirectory pDirInfo, PrintWriter pPrintWriter, int pnLevel, String pIndentation) throws IOException {
		writeIndent(pPrintWriter, pnLevel, pIndentation);
		if (pDirInfo.getEntryCount() == 0) {
			pPrintWriter.println("<dir name=\"" + escapeXml(pDirInfo.getName()) + "\"/>");
		} else {
			pPrintWriter.println("<dir name=\"" + escapeXml(pDirInfo.getName()) + "\">");
			int iEntryLevel = pnLevel + 1;
			// Sorts the tree being saved in place, so saving changes the caller's entry order.
			pDirInfo.sort();
			for (Iterator<DirInfo> iEntries = pDirInfo.getEntries(); iEntries.hasNext();) {
				writeEntry(pnXmlVersion, iEntries.next(), pPrintWriter, iEntryLevel, pIndentation);
			}
			writeIndent(pPrintWriter, pnLevel, pIndentation);
			pPrintWriter.println("</dir>");
		}
	}

	private static void writeFile(int pnXmlVersion, DirInfoFile pFile, PrintWriter pPrintWriter, int pnLevel, String pIndentation) throws IOException {
		writeIndent(pPrintWriter, pnLevel, pIndentation);
		String iFileTime;

		if (pnXmlVersion == XML_SCHEMA_V1) {
			// V1 writes the time in hex to match the radix-16 read in parseFile; e.g. 255 ms
			// becomes "ff".
			iFileTime = Long.toHexString(pFile.getTime());
		} else {
			synchronized (dateFormat) {
				iFileTime = dateFormat.format(new Date(pFile.getTime()));
			}
		}

		// Negative numbers and null digests are omitted. A crc of 0 is omitted as well; parseFile
		// reads that back as -1 and stores it as 0 again.
		pPrintWriter.println("<file" + " name=\"" + escapeXml(pFile.getName()) + "\"" + (pFile.getSize() < 0 ? "" : " size=\"" + pFile.getSize() + "\"")
				+ (pFile.getTime() < 0 ? "" : " time=\"" + iFileTime + "\"")
				+ (pFile.getWords() < 0 ? "" : " words=\"" + pFile.getWords() + "\"") + (pFile.getLines() < 0 ? "" : " lines=\"" + pFile.getLines() + "\"")
				+ ("0".equals(Long.toHexString(pFile.getCRC())) ? "" : " crc=\"" + Long.toHexString(pFile.getCRC()) + "\"") + (pFile.getMD5() == null ? "" : " md5=\""
						+ HexTool.encode(pFile.getMD5()) + "\"") + (pFile.getSHA1() == null ? "" : " sha1=\"" + HexTool.encode(pFile.getSHA1()) + "\"") + "/>");
	}

	private static String escapeXml(String pValue) {
		StringBuilder iReturn = new StringBuilder(2 * pValue.length()); // could be enlarged
																		// if one
																		// of the
																		// if-clause
																		// holds
		for (int i = 0; i < pValue.length(); i++) {
			char c = pValue.charAt(i);

			// Control characters become numeric references, e.g. a tab (0x9) becomes "&#x9;", so
			// they are not turned into spaces when the attribute value is read back.
			if (c >= 0x0 && c <= 0x1f) {
				iReturn.append("&#x");
				iReturn.append(Integer.toHexString(c));
				iReturn.append(";");
			} else {
				switch (c) {
				// escape published characters defined in
				// "http://www.w3.org/TR/REC-xml/#syntax"
				// or see http://www.w3.org/TR/REC-xml/#sec-predefined-ent
				case '&':
					iReturn.append("&amp;");
					break;
				case '"':
					iReturn.append("&quot;");
					break;
				case '<':
					iReturn.append("&lt;");
					break;
				case '>':
					iReturn.append("&gt;");
					break;
				default:
					iReturn.append(c);
				}
			}
		}
		return iReturn.toString();
	}

	/**
	 * Level 0 gets no indent, and a null indentation writes nothing at any level.
	 */
	private static void writeIndent(PrintWriter pWriter, int pnLevel, String pIndentation) {
		if (pIndentation != null) {
			for (int i = 0; i < pnLevel; ++i) {
				pWriter.print(pIndentation);
			}
		}
	}

	private static SimpleDateFormat createDateFormat() {
		// Shared by every V2 read and write; callers must synchronize on it.
		SimpleDateFormat iDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		// The fixed GMT zone makes the literal 'Z' true for every value written.
		iDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0000"));
		// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
		// over.
		iDateFormat.setLenient(false);
		return iDateFormat;
	}

	//
	// hidden classes
	//

	/**
	 * lazy loading of the V1 schema by using a nested holder class
	 */
	private static final class SchemaV1Holder {

		/**
		 * JVM class initialization runs this load once, on first access, even with concurrent
		 * callers; a loading failure surfaces at that first access.
		 */
		public static final Schema schema = DirInfoHelper.loadSchema("DirInfoV1.xsd");

	}

	/**
	 * lazy loading of the V2 schema by using a nested holder class
	 */
	private static final class SchemaV2Holder {

		public static final Schema schema = DirInfoHelper.loadSchema("DirInfoV2.xsd");

	}
}
