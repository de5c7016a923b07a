package net.brirodor.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;

/**
 * This class implements operations for {@link File}s that are not already provided by
 * {@link File} class itself.
 */
public final class FileTool {

	/** The logger instance for this class */
	private static final Logger logger = Logger.getLogger(FileTool.class);

	/**
	 * The constructor.
	 */
	private FileTool() {

	}

	/**
	 * This method splits a file into a String-Array consisting of the filenames main name and
	 * extension.
	 * 
	 * @param file
	 *            is the {@link File} to parse.
	 * @return the file split to a string array of the main name and extension
	 */
	public static final String[] getBaseNameAndExtension(File file) {

		// Only the name is used and the directory part is ignored. A null file throws a
		// NullPointerException.
		return getBaseNameAndExtension(file.getName());
	}

	/**
	 * This method splits a filename into a string array of the main name and the extension. <br>
	 * Examples:
	 * <ul>
	 * <li><code>"" -> ["", ""]</code></li>
	 * <li><code>"Test-File" -> ["Test-File", ""]</code></li>
	 * <li><code>"Test-File.txt" -> ["Test-File", "txt"]</code></li>
	 * <li><code>"Test-File-backup.txt.bak" -> ["Test-File-backup.txt", "bak"]</code></li>
	 * </ul>
	 * 
	 * @param filename
	 *            is the filename to parse.
	 * @return the filename split to a string array of the main name and extension
	 */
	public static final String[] getBaseNameAndExtension(String filename) {

		String baseName = filename;
		String extension = ""; //$NON-NLS-1$
		// Requiring the dot index to be above 0 keeps a leading dot in the base name: ".profile"
		// gives [".profile", ""]. A trailing dot gives an empty extension: "a." gives ["a", ""].
		int lastDotIndex = filename.lastIndexOf('.');
		if (lastDotIndex > 0) {
			baseName = filename.substring(0, lastDotIndex);
			extension = filename.substring(lastDotIndex + 1);
		}
		String[] result = new String[] { baseName, extension };

		return result;
	}

	/**
	 * This method gets the basename of the <code>filename</code> of the given <code>file</code>.
	 * See {@link #getBaseNameAndExtension(String)} for examples.
	 * 
	 * @param file
	 *            is the {@link File} to parse.
	 * @return the basename of the given <code>file</code>.
	 */
	public static final String getBaseName(File file) {

		return getBaseName(file.getName());
	}

	/**
	 * This method gets the basename of the given <code>filename</code>. See
	 * {@link #getBaseNameAndExtension(String)} for examples.
	 * 
	 * @param filename
	 *            is the <code>filename</code>.
	 * @return the basename of the given <code>filename</code>.
	 */
	public static final String getBaseName(String filename) {

		String baseName = filename;
		// Uses the same dot rule as getBaseNameAndExtension, and the two must stay in step.
		int lastDotIndex = filename.lastIndexOf('.');
		if (lastDotIndex > 0) {
			baseName = filename.substring(0, lastDotIndex);
		}
		return baseName;

	}

	/**
	 * This method gets the extension of the <code>filename</code> of the given <code>file</code>.
	 * See {@link #getBaseNameAndExtension(String)} for examples.
	 * 
	 * @param file
	 *            is the {@link File} to parse.
	 * @return the extension of the given <code>file</code>.
	 */
	public static final String getExtension(File file) {

		return getExtension(file.getName());
	}

	/**
	 * This method gets the extension of the given <code>filename</code>. See
	 * {@link #getBaseNameAndExtension(String)} for examples.
	 * 
	 * @param filename
	 *            is the <code>filename</code>.
	 * @return the extension of the given <code>filename</code>.
	 */
	public static final String getExtension(String filename) {

		String extension = ""; //$NON-NLS-1$
		// Uses the same dot rule as getBaseNameAndExtension, and the two must stay in step.
		int lastDotIndex = filename.lastIndexOf('.');
		if (lastDotIndex > 0) {
			extension = filename.substring(lastDotIndex + 1);
		}
		return extension;
	}

	/**
	 * This method gets the {@link #getExtension(File) extension} in {@link String#toLowerCase()
	 * lower case}.
	 * 
	 * @param file
	 *            is the {@link File} to parse.
	 * @return the extension in {@link String#toLowerCase() lower case} of the given <code>file</code> .
	 */
	public static final String getExtensionLowerCase(File file) {

		// toLowerCase() uses the default locale.
		return getExtension(file.getName()).toLowerCase();
	}

	/**
	 * This method gets the {@link #getExtension(String) extension} in {@link String#toLowerCase()
	 * lower case}.
	 * 
	 * @param filename
	 *            is the <code>filename</code>.
	 * @return the extension in {@link String#toLowerCase() lower case} of the given <code>filename</code>.
	 */
	public static final String getExtensionLowerCase(String filename) {

		return getExtension(filename).toLowerCase();
	}

	/**
	 * This method compares the two given {@link String paths} using {@link File#separatorChar}
	 * and the case sensitivity of the platform's file system.
	 * 
	 * @param path1
	 *            is the first path to compare.
	 * @param path2
	 *            is the second path to compare.
	 * @return a negative integer, zero, or a positive integer if <code>path1</code> is less than,
	 *         equal to, or greater than <code>path2</code>.
	 */
	public static int comparePaths(String path1, String path2) {

		return comparePaths(path1, path2, File.separatorChar, Platform.CASE_SENSITIVE_FILE_SYSTEM);
	}

	/**
	 * This method compares the two given {@link String paths} in a case sensitive or insensitive
	 * way and using the given separator.
	 * 
	 * @param path1
	 *            is the first path to compare.
	 * @param path2
	 *            is the second path to compare.
	 * @param separatorChar
	 *            is the {@link File#separatorChar} used in the given <code>paths</code>.
	 * @param caseSensitive
	 *            defines if the comparation is {@link String#compareTo(String) case sensitive} or
	 *            {@link String#compareToIgnoreCase(String) case insensitive}.
	 * @return a negative integer, zero, or a positive integer if <code>path1</code> is less than,
	 *         equal to, or greater than <code>path2</code>.
	 */
	public static int comparePaths(String path1, String path2, char separatorChar, boolean caseSensitive) {

		int index1;
		String prefix1;
		String suffix1;
		int index2;
		String prefix2;
		String suffix2;
		String path1Temp = path1;
		String path2Temp = path2;
		int length1 = path1Temp.length();
		int length2 = path2Temp.length();
		// A trailing separator makes the rest of the path the directory part and the name empty.
		// So "/a/b/" compares as directory "/a/b" with the name "".
		boolean hasTrailingSlash1 = path1Temp.endsWith("" + separatorChar); //$NON-NLS-1$
		boolean hasTrailingSlash2 = path2Temp.endsWith("" + separatorChar); //$NON-NLS-1$
		if (hasTrailingSlash1) {
			index1 = length1 - 1;
		} else {
			index1 = path1Temp.lastIndexOf(separatorChar);
		}
		if (hasTrailingSlash2) {
			index2 = length2 - 1;
		} else {
			index2 = path2Temp.lastIndexOf(separatorChar);
		}
		// The index must be above 0, so a path with no separator, or with one only at position 0
		// like "/c", gets a null prefix. Such paths sort before any path with a parent directory.
		if (index1 > 0) {
			prefix1 = path1Temp.substring(0, index1);
		} else {
			prefix1 = null;
		}
		if (index2 > 0) {
			prefix2 = path2Temp.substring(0, index2);
		} else {
			prefix2 = null;
		}
		if (prefix1 == null && prefix2 != null) {
			return -1;
		} else if (prefix1 != null && prefix2 == null) {
			return 1;
		} else if (prefix1 == null && prefix2 == null) {
			// prefix1 is null <-> two root directories: /c, /d
		} else {
			// Directory parts are compared first and names only break ties. So "/a/z" sorts before
			// "/b/a" whatever the names are.
			int preCompare;
			if (caseSensitive) {
				preCompare = prefix1.compareTo(prefix2);
			} else {
				preCompare = prefix1.compareToIgnoreCase(prefix2);
			}
			if (preCompare != 0) {
				return preCompare;
			}
		}
		// With no usable separator, the whole string is compared as the name, including a leading
		// separator as in "/c".
		if (index1 > 0) {
			suffix1 = path1Temp.substring(index1 + 1);
		} else {
			suffix1 = path1Temp;
		}
		if (index2 > 0) {
			suffix2 = path2Temp.substring(index2 + 1);
		} else {
			suffix2 = path2Temp;
		}
		if (caseSensitive) {
			return suffix1.compareTo(suffix2);
		} else {
			return suffix1.compareToIgnoreCase(suffix2);
		}
	}

	/**
	 * This method lists the child files of the directory with the given <code>path</code>.
	 * 
	 * @param path
	 *            is the path of the directory for that the children shall be listed.
	 * @param onlyDirectories
	 *            - <code>true</code> to only list {@link File#isDirectory() directories},
	 *            <code>false</code> to only list {@link File#isFile() files}.
	 * @return the child files (or directories).
	 */
	public static final File[] listChildrenOf(String path, final boolean onlyDirectories) {

		return listChildrenOf(new File(path), onlyDirectories);
	}

	/**
	 * This method lists the child files of the directory with the given <code>path</code>.
	 * 
	 * @param file
	 *            is the {@link File} of the directory for that the children shall be listed.
	 * @param onlyDirectories
	 *            - <code>true</code> to only list {@link File#isDirectory() directories},
	 *            <code>false</code> to only list {@link File#isFile() files}.
	 * @return the child files (or directories).
	 */
	public static final File[] listChildrenOf(File file, final boolean onlyDirectories) {

		// listFiles returns null when file is not a directory or cannot be read, and that null is
		// returned as is.
		return file.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {

				// Entries that are neither a directory nor a regular file appear in neither list.
				if (onlyDirectories) {
					return pathname.isDirectory();
				} else {
					return pathname.isFile();
				}
			}
		});
	}

	/**
	 * This method {@link File#getCanonicalPath() canonicalizes} the given {@link File} and returns
	 * its link target. <br>
	 * The link target is the {@link File#getCanonicalFile() canonical destination} of the
	 * {@link File#getAbsoluteFile() absolute file}, made relative to the parent directory of the
	 * given {@link File} where possible.
	 * 
	 * @param file
	 *            is the {@link File} to convert.
	 * @param caseSensitive
	 *            is passed to {@link #makeRelative(String, File, boolean)} and defines if the
	 *            target may also be made relative to the root directory.
	 * @return the {@link File}s link target or <code>null</code> if it is not a link or its
	 *         canonical form cannot be determined.
	 */
	public static final String getLinkTargetOf(File file, boolean caseSensitive) {

		try {
			// getCanonicalFile resolves links and may throw. The failure is logged and null is
			// returned, the same result as for a non-link.
			return getLinkTargetOf(file, file.getCanonicalFile(), caseSensitive);
		} catch (IOException e) {
			logger.warn("cannot determine canonical form of file: " + file, e); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * This method returns the link target of the given {@link File}. <br>
	 * The link target is the {@link File#getCanonicalFile() canonical destination} of the
	 * {@link File#getAbsoluteFile() absolute file}, made relative to the parent directory of the
	 * given {@link File} where possible.
	 * <p>
	 * <b>ATTENTION:</b> Only use this method if you already {@link File#getCanonicalFile()
	 * calculated} the <code>canonicalPath</code> of the desired link {@link File} <code>file</code>
	 * .
	 * </p>
	 * 
	 * @param file
	 *            is the {@link File} to convert.
	 * @param canonicalFile
	 *            The {@link File#getCanonicalFile() calculated} the <code>canonicalPath</code> of
	 *            the desired link {@link File} <code>file</code>.
	 * @param caseSensitive
	 *            is passed to {@link #makeRelative(String, File, boolean)} and defines if the
	 *            target may also be made relative to the root directory.
	 * @return the {@link File}s link target or <code>null</code> if not a link.
	 */
	public static final String getLinkTargetOf(File file, File canonicalFile, boolean caseSensitive) {

		// If any of these paths are equal, the file resolves to itself and has no link target.
		if (file.equals(canonicalFile)) {
			return null;
		}
		File absoluteFile = file.getAbsoluteFile();
		File canonicalAbsoluteFile = canonicalFile.getAbsoluteFile();
		if (absoluteFile.equals(canonicalAbsoluteFile)) {
			return null;
		}
		String absolutePath = absoluteFile.getAbsolutePath();
		String canonicalAbsolutePath = canonicalAbsoluteFile.getAbsolutePath();
		if (absolutePath.equals(canonicalAbsolutePath)) {
			return null;
		}
		String targetPath = canonicalAbsolutePath;
		// The target is expressed relative to the link's own directory. Without a parent
		// directory, the absolute canonical path is returned.
		File parentFile = absoluteFile.getParentFile();
		if (parentFile != null) {
			targetPath = makeRelative(targetPath, parentFile, caseSensitive);
		}
		return targetPath;
	}
	/**
	 * This method makes the given <code>path</code> relative to the given <code>baseDir</code>.
	 * 
	 * @param path
	 *            is the path that shall be made relative.
	 * @param baseDir
	 *            is the base directory (>= root directory ("/") ).
	 * @param caseSensitive
	 *            - <code>true</code> if the <code>path</code> may also be made relative when the
	 *            only common directory is the root directory, <code>false</code> otherwise.
	 * @return the relative path based on the given <code>baseDir</code> or the unchanged path if the
	 *         given <code>path</code> is NOT inside the given <code>baseDir</code>.
	 */
	public static String makeRelative(String path, File baseDir, boolean caseSensitive) {

		String filePath = path;
		File dir = baseDir;

		boolean isChild = false;
		
		int upCount = 0;
		// Walks up from baseDir. upCount counts the levels climbed before a directory containing
		// path is found, and each level becomes one ".." in the result.
		while (dir != null) {
			String dirPath = dir.getAbsolutePath();
			dir = dir.getParentFile();
			// A prefix match counts only at a separator boundary, so "/ab/c" is not treated as
			// inside "/a". A dirPath that ends in a separator, such as the root "/", matches
			// directly.
			if (filePath.startsWith(dirPath) && (filePath.length() == dirPath.length()
					|| dirPath.endsWith(File.separator) || filePath.startsWith(File.separator, dirPath.length()))) {
				// Here dir is null only when the match is the top directory. That match is used
				// only if caseSensitive is true. Otherwise the loop stops and the path is returned
				// unchanged. For example, path "/a/x/y" with baseDir "/a/b/c" gives "../../x/y",
				// while path equal to baseDir gives "".
				if (dir != null || caseSensitive) {
					int l = dirPath.length();
					if (filePath.length() <= l) {
						filePath = ""; //$NON-NLS-1$
					} else {
						filePath = filePath.substring(l);
					}
					// Separators left after the cut are stripped, so the result never starts with
					// one.
					while (filePath.length() > 0 && filePath.startsWith(File.separator)) {
						filePath = filePath.substring(File.separator.length());
					}
					isChild = true;
				}
				break;
			} else {
				upCount++;
			}
		}
		StringBuilder path2 = new StringBuilder();

		// Without a match, no ".." is added and filePath still holds the input.
		if (isChild) {
			for (int i = 0; i < upCount; i++) {
				path2.append(".."); //$NON-NLS-1$
				path2.append(File.separator);
			}
		}

		path2.append(filePath);
		return path2.toString();
	}

	/**
	 * This method copies the contents of <code>sourceFile</code> to <code>targetFile</code>.<br>
	 * Warning: If <code>targetFile exists</code>, its contents will be overwritten.
	 * 
	 * @param sourceFile
	 *            is the {@link File} to copy.
	 * @param targetFile
	 *            is the destination {@link File}.
	 * @throws IOException
	 *             if an I/O error occurs during the copy operation.
	 */
	public static void copy(File sourceFile, File targetFile) throws IOException {

		// Copying a file onto itself is skipped, because opening the output would truncate the
		// source. The check compares pathnames only.
		if (!sourceFile.equals(targetFile)) {
		    FileInputStream fileIn = new FileInputStream(sourceFile);
            try {
                // The output is opened after the input, so a missing source fails before the
                // target is created or truncated.
                FileOutputStream fileOut = new FileOutputStream(targetFile);
                try {
                    StreamTool.copy(fileIn, fileOut, true, true);
                } finally {
                    fileOut.close();
                }
            } finally {
                fileIn.close();
            }
		}
	}

	/**
	 * This method moves <code>sourceFile</code> to <code>targetFile</code>.
	 * 
	 * @param sourceFile
	 *            is the {@link File} to move.
	 * @param targetFile
	 *            is the destination {@link File}.
	 * @throws IOException
	 *             if an I/O error occurs during the move operation.
	 */
	public static void move(File sourceFile, File targetFile) throws IOException {

		// When renameTo fails, the fallback copies and then deletes. If the delete fails, the
		// exception is thrown after the target already holds the contents and the source is still
		// present.
		if (!sourceFile.renameTo(targetFile)) {
			logger.warn("renaming file '" + sourceFile.getAbsolutePath() + "' to '" //$NON-NLS-1$ //$NON-NLS-2$
					+ targetFile.getAbsolutePath() + "' failed -> need to copy contents"); //$NON-NLS-1$
			copy(sourceFile, targetFile);
			if (!sourceFile.delete()) {
				throw new IOException("could not delete '" + sourceFile.getAbsolutePath() //$NON-NLS-1$
						+ "' after copying contents to '" + targetFile.getAbsolutePath() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * This method gets a {@link File#exists() non-existent} {@link File} for the given parameters.
	 * 
	 * @param dir
	 *            is the {@link File#isDirectory() directory} the {@link File} should live in.
	 * @param messageFormat
	 *            is the {@link MessageFormat} used to compute the {@link File#getName() name} of
	 *            the {@link File}. <br>
	 *            The 1st parameter of {@link MessageFormat#format(Object)} is the given
	 *            <code>now</code> {@link Date}. <br>
	 *            The 2nd parameter of {@link MessageFormat#format(Object)} is an {@link Integer}
	 *            counting up from <code>0</code>.
	 * @param now
	 *            is the {@link Date} passed to the {@link MessageFormat}. May be
	 *            <code>null</code>.
	 * @return a {@link File} that does not {@link File#exists() exist}.
	 */
	public static File getInexistentFile(File dir, MessageFormat messageFormat, Date now) {

		return getInexistentFile(dir, messageFormat, now, 0);
	}

	/**
	 * This method gets a {@link File#exists() non-existent} {@link File} for the given parameters.
	 * 
	 * @param dir
	 *            is the {@link File#isDirectory() directory} the {@link File} should live in.
	 * @param messageFormat
	 *            is the {@link MessageFormat} used to compute the {@link File#getName() name} of
	 *            the {@link File}. <br>
	 *            The 1st parameter of {@link MessageFormat#format(Object)} is the given
	 *            <code>now</code> {@link Date}. <br>
	 *            The 2nd parameter of {@link MessageFormat#format(Object)} is an {@link Integer}
	 *            counting up from <code>firstNumberSuffix</code>.
	 * @param now
	 *            is the {@link Date} passed to the {@link MessageFormat}. May be
	 *            <code>null</code>.
	 * @param firstNumberSuffix
	 *            is the first suffix to use for iterated {@link File#getName() filenames}.
	 * @return a {@link File} that does not {@link File#exists() exist}.
	 */
	public static File getInexistentFile(File dir, MessageFormat messageFormat, Date now, int firstNumberSuffix) {

		File file;
		int suffix = firstNumberSuffix;
		// Probes one name after another until one does not exist. The file is not created here.
		do {
			String filename = messageFormat.format(new Object[] { now, Integer.valueOf(suffix) });
			file = new File(dir, filename);
			suffix++;
		} while (file.exists());
		return file;
	}

	/**
	 * This method gets a {@link File#exists() non-existent} {@link File} for the given parameters.
	 * 
	 * @param dir
	 *            is the {@link File#isDirectory() directory} the {@link File} should live in.
	 * @param prefix
	 *            is the unescaped prefix.
	 * @param suffix
	 *            is the unescaped suffix.
	 * @param messageFormat
	 *            is the {@link MessageFormat} pattern used to compute the {@link File#getName() name}
	 *            of the {@link File}. <br>
	 *            Its 1st parameter is the escaped <code>prefix</code>. <br>
	 *            Its 2nd parameter is the iteration part: empty for <code>0</code>, otherwise
	 *            <code>'-'</code> followed by the number.<br>
	 *            Its 3rd parameter is the escaped <code>suffix</code>.
	 * @param number
	 *            is the 1st number suffix used for iterations.
	 * @return a {@link File} that does not {@link File#exists() exist}.
	 * @throws IllegalArgumentException
	 *             if the resulting pattern does not match the constraints of a
	 *             {@link MessageFormat} pattern.
	 */
	public static File getInexistentFile(File dir, String prefix, String suffix, String messageFormat, int number) {

		// The prefix and suffix are escaped so that quotes and braces in them stay literal in the
		// second formatting pass.
		String escapedPrefix = escapeForMessageFormat(prefix);
		String escapedSuffix = escapeForMessageFormat(suffix);
		// Builds the real pattern in two passes; this pass inserts the choice subpattern as text.
		// For example, "{0}{1}.{2}" with prefix "log" and suffix "txt" gives
		// "log{1,choice,0#|0<-{1,number,integer}}.txt". Numbers 0, 1 and 2 then give "log.txt",
		// "log-1.txt" and "log-2.txt". Numbers from 1000 up get the locale's grouping separator.
		String pattern = MessageFormat.format(messageFormat, escapedPrefix,
				"{1,choice,0#|0<-{1,number,integer}}", escapedSuffix);
		MessageFormat format = new MessageFormat(pattern);
		// Argument 0 is unused in the built pattern, so now is passed as null and the number is
		// argument 1.
		return getInexistentFile(dir, format, null, number);
	}

	/**
	 * This method replaces <code>"//"</code> by <code>"/"</code>, replaces the characters
	 * <code>:\?*~%|"&lt;&gt;</code> by <code>'_'</code> and trims the result.
	 * 
	 * @param filename
	 *            is the file name to convert.
	 * @return the converted file name.
	 */
	public static String getSafeFileName(String filename) {
		// Each "//" becomes "/" in a single left-to-right pass, so "///" becomes "//". '/' itself
		// is kept.
		return filename.replaceAll("//", "/").replaceAll("[:\\\\?*\\~\\%\\|\"<>]", "_").trim();
	}

	/**
	 * This method escape text with quotes so {@link MessageFormat} does not interpret the text as
	 * {@link MessageFormat#toPattern() pattern}.
	 * 
	 * @param text
	 *            is the text to escape.
	 * @return the escaped text.
	 */
	private static String escapeForMessageFormat(String text) {

		// Quotes must be doubled first, otherwise the quotes added around braces would be doubled
		// too. For example, "a{b}'" becomes "a'{'b'}'''".
		return text.replaceAll("\\'", "''").replaceAll("\\{", "'{'").replaceAll("\\}", "'}'");
	}

}
