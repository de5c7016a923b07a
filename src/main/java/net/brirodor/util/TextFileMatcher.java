package net.brirodor.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import net.brirodor.util.lang.Message;

import org.xml.sax.SAXException;

/**
 * TextFileMatcher is to compare a textual file with a set of defined (by an xml config-file) files.<br><br>
 * <u>Configuration of TextFileMatcher</u><br>
 * The Configuration is made in an xml-File and it has the following syntax : <br>
 * <code>
 * &lt;TextFileMatcher&gt;<br>
 *  &lt;Variable name=&quot;user_domain_suffix&quot; value=&quot;(-[-0-9a-z_$\.]+)?&quot;/&gt;<br>
 *  ... * all Variables you need<br>
 *  &lt;Defaults binary=&quot;false&quot; eol=&quot;LF&quot; ignore=&quot;false&quot;/&gt;<br>
 *  &lt;Spec namePattern=&quot;copyright.txt&quot; matchFile=&quot;templates/FILENAME&quot; eol=&quot;CRLF&quot;/&gt;<br>
 *  ... * all the Specs you need<br>
 * &lt;/TextFileMatcher&gt;<br>
 * </code>
 * <br>
 * <u>Failure Situations</u><br>
 * Not a complete list:<br>
 * Config File does not comply with the xsd-Schema.<br>
 * File to be matched does not match with any of the Spec's in the Config<br>
 */
public class TextFileMatcher {
    /**
     * A "**" template line skips file lines until the next template line matches. As the last
     * template line it accepts everything that is left, including nothing.
     */
    private static final String WILDCARD_ANY_LINES = "**";
    /**
     * A "++" template line repeats the preceding pattern for as many consecutive file lines as it
     * matches, including none.
     */
    private static final String REPEAT_MARKER = "++";

    private String configDirectory;
    private ResourceLocator resourceLocator;
    private TextFileMatcherConfig config;
    /**
     * Holds templates after the config variables are expanded, keyed by the matchFile path as
     * written in the spec. It is emptied on every loadConfig.
     */
    private HashMap<String, TextFileData> dataCache;
    /**
     * Keyed by the raw pattern text, before '$' is escaped in compilePattern.
     */
    private HashMap<String, RegularExpression> patternCache;
    private ReplacementMapper replacementMapper;


    public TextFileMatcher(final ResourceLocator pResourceLoader) {
        super();
        resourceLocator = ArgumentTool.nonNullArgument(pResourceLoader, "pResourceLoader");
        config = new TextFileMatcherConfig();
        dataCache = new HashMap<String, TextFileData>();
        patternCache = new HashMap<String, RegularExpression>();
        replacementMapper = new ReplacementMapper();

        // configure replacement mapper
        replacementMapper.setVariableReferenceStrings("$[{[", "]}]");
        ReplacementMapperConfigXmlHelper.updateMapper(replacementMapper);
    }


    public void loadConfig(final String pConfigFilePath) throws IOException, SAXException {
        // Template paths from the specs are resolved against this directory. It is null when the
        // config path has no parent, and then template paths are used unchanged.
        configDirectory = new File(pConfigFilePath).getParent();

        config.load(resourceLocator.open(pConfigFilePath));

        // to handle the dynamic Variables we define the Variables here with a value
        // that is neutral for expandVariables() method and the other methods of the variablemapper
        config.setVariable("DYN_FILENAME", "$[{[DYN_FILENAME]}]");
        config.setVariable("DYN_FILEPATH", "$[{[DYN_FILEPATH]}]");
        config.setVariable("DYN_FILEDIR", "$[{[DYN_FILEDIR]}]");
        config.setVariable("DYN_FILEBASE", "$[{[DYN_FILEBASE]}]");
        config.setVariable("DYN_FILEEXT", "$[{[DYN_FILEEXT]}]");

        // reset caches
        dataCache.clear();
        // Both caches are cleared because cached templates hold lines expanded with the previous
        // config's variables. These calls must stay after config.load, because load discards all
        // earlier variables, the DYN_ ones included.
        patternCache.clear();
    }


    /**
     * Checks one file against the first spec whose name pattern matches. The stream may be null.
     * It is closed here whenever no content is read.
     */
    public void matchToConfig(final String pFileBeingMatched, final InputStream pExpectedContent) throws IllegalFormatException, SyntaxException, IOException {
        TextFileMatcherSpec spec = null;
        // The loop stops at the first matching spec, so the order of Spec elements in the config
        // decides which rules apply.
        for (Iterator iterSpecs = config.getSpecs(); (iterSpecs.hasNext()) && (spec == null);) {
            TextFileMatcherSpec curSpec = (TextFileMatcherSpec) iterSpecs.next();
            RegularExpression expr = compilePattern(curSpec.getNamePattern());
            if (expr.isMatch(pFileBeingMatched)) {
                spec = curSpec;
            }
        }

        // did we find a spec to match the file?
        if (spec == null) {
            if (pExpectedContent != null) {
                pExpectedContent.close();
            }
            throw new IllegalFormatException(new Message(TextFileMatcher.class, "unknown_file_type").format(pFileBeingMatched));
        }

        // check content of file
        if (spec.isExamineContentNecessary()) {
            // check for Unicode-BOM.
            TextFileMatcherBOM bomMode = spec.getUnicodeBOM();
            boolean expectBOM = bomMode != TextFileMatcherBOM.FORBIDDEN;

            // The encoding is taken from a leading Unicode byte order mark, and the BOM check
            // below asks this reader whether one was present.
            BOMAwareInputStreamReader streamReader = StreamTool.autoDetectEncodingFromUnicodeByteOrderMark(pExpectedContent);
            boolean foundBOM = streamReader.hasUnicodeByteOrderMark();

            // The following switch statement validates the presence of a BOM
            //   against the specified configuration requirements.
            switch (bomMode) {
                case FORBIDDEN:
                    if (foundBOM) {
                        throw new IllegalFormatException(new Message(TextFileMatcher.class, "bom_forbidden").format());
                    }
                    break;
                case OPTIONAL:
                    // no need to check anything
                    break;
                case REQUIRED:
                    if (!foundBOM) {
                        throw new IllegalFormatException(new Message(TextFileMatcher.class, "bom_required").format());
                    }
                    break;
                // With the three current constants this is not reachable. A new constant needs its
                // own case here.
                default:
                    throw new IllegalStateException("unsupported case: " + bomMode);
            }

            TextFileData expectedData = new TextFileData(streamReader);
            StringList expectedLines = expectedData.refLines();
            int numberOfLines = expectedLines.getSize();
            // An empty file has no line ending to compare, so the EOL check below skips it. A null
            // spec EOL accepts any ending.
            boolean isEmpty = (numberOfLines == 0);

            //check End of Line
            if ((spec.getEOL() != null) && (!isEmpty) && (spec.getEOL() != expectedData.getEOL())) {
                throw new IllegalFormatException(new Message(TextFileMatcher.class, "invalid_eol").format(expectedData.getEOL(),
                        spec.getEOL()));
            }

            // check all character in the file to see if it is ascii
            if (spec.isAsciiOnly()) {
                for (int iLine = 0; iLine < numberOfLines; iLine++) {
                    String line = expectedLines.getEntry(iLine);
                    for (int i = 0; i < line.length(); i++) {
                        char ch = line.charAt(i);
                        // Compares UTF-16 code units, so a character outside the BMP is reported
                        // as its first surrogate. Example: 'é' is 0xE9 = 233 and fails on line
                        // iLine + 1.
                        if (ch > 127) {
                            throw new IllegalFormatException(new Message(TextFileMatcher.class, "non_ascii_character").format(Integer.valueOf(iLine + 1), Character.valueOf(ch), Integer.toHexString(ch)));
                        }
                    }
                }
            }

            // check for matchFile
            if (spec.getMatchFile() != null) {
                // The dynamic file variables must be set before loadTemplate, which fills them
                // into its copy of the template.
                replacementMapper.setDynamicFileVariables(new File(pFileBeingMatched));
                TextFileData matchData = loadTemplate(spec.getMatchFile());
                matchLines(matchData, expectedData);
            }
        } else if (pExpectedContent != null) {
            // close file (we did not read any data)
            pExpectedContent.close();
        }
    }


    private void matchLines(final TextFileData pMatchLines, final TextFileData pExpectedLines) throws IllegalFormatException, SyntaxException {
        // compares the lists line by line, interpreting each line of pMatchLines as a regular expression:
        // ** skips lines until the following pattern matches (or covers the rest when it is the last line)
        // ++ repeats the preceding pattern as long as it matches

        StringList base = pMatchLines.refLines();
        StringList file = pExpectedLines.refLines();

        int baseSize = base.getSize();
        int fileSize = file.getSize();
        // An empty template accepts only an empty file. Two empty lists pass, because the loop
        // below never runs.
        if ((baseSize == 0) && (fileSize > 0)) {
            throw new IllegalFormatException(new Message(TextFileMatcher.class, "expected_empty_file").format());
        }

        int baseIndex = 0;
        int fileIndex = 0;

        String lastCondition = null;
        while (baseIndex < baseSize) {
            String condition = base.getEntry(baseIndex);
            if (REPEAT_MARKER.equals(condition)) {
                // repeat last rule used...
                if (lastCondition == null) {
                    throw new IllegalFormatException(new Message(TextFileMatcher.class, "pattern_repeat_error").format(REPEAT_MARKER));
                }
                // A "++" directly after "**" or another "++" is rejected. After a "** c" pair,
                // lastCondition is c, so "** c ++" is allowed.
                if (WILDCARD_ANY_LINES.equals(lastCondition) || REPEAT_MARKER.equals(lastCondition)) {
                    throw new IllegalFormatException(new Message(TextFileMatcher.class, "pattern_syntax_error").format(lastCondition, REPEAT_MARKER));
                }
                // NO index update for base-data while file-index moves forward (until no more match is hit).
                RegularExpression lastRegex = compilePattern(lastCondition);

                // Zero repetitions are accepted. The base index still advances when the current
                // file line does not match.
                boolean matchFound = (fileIndex < fileSize) && lastRegex.isMatch(file.getEntry(fileIndex));
                while ((fileIndex < fileSize) && (matchFound)) {
                    fileIndex++;
                    if (fileIndex < fileSize) {
                        matchFound = lastRegex.isMatch(file.getEntry(fileIndex));
                    }
                }
                // move forward to next entry
                baseIndex++;
            } else if (WILDCARD_ANY_LINES.equals(condition)) {
                // an end-of-data wildcard covers all remaining contents
                if (baseIndex == baseSize - 1) {
                    // A trailing "**" consumes all remaining file lines, which may be none.
                    baseIndex = baseSize;
                    fileIndex = fileSize;
                } else {
                    condition = base.getEntry(baseIndex + 1);
                    // "**" must be followed by a plain pattern, which becomes the line searched
                    // for.
                    if (WILDCARD_ANY_LINES.equals(condition) || REPEAT_MARKER.equals(condition)) {
                        throw new IllegalFormatException(new Message(TextFileMatcher.class, "pattern_syntax_error").format(WILDCARD_ANY_LINES, condition));
                    }
                    int startIndex = fileIndex;
                    // wildcard detected, now search forward from current fileIndex for first line matching regex of the conditionEntry
                    RegularExpression exactRegex = compilePattern(condition);
                    // The search starts at the current line, so "**" may also skip zero lines.
                    boolean matchFound = (fileIndex < fileSize) && exactRegex.isMatch(file.getEntry(fileIndex));
                    while ((fileIndex < fileSize) && (!matchFound)) {
                        fileIndex++;
                        if (fileIndex < fileSize) {
                            matchFound = exactRegex.isMatch(file.getEntry(fileIndex));
                        }
                    }
                    if (!matchFound) {
                        // did not find match to skip, so bail-out early
                        throw new IllegalFormatException(new Message(TextFileMatcher.class, "no_match_after_wildcard").format(condition,
                                WILDCARD_ANY_LINES, Integer.valueOf(startIndex + 1)));
                    }
                    // The wildcard and its pattern are consumed together, along with the file line
                    // that matched.
                    baseIndex += 2; //use condition entry and wildcard
                    fileIndex += 1; //continue with next file line
                    lastCondition = condition; //remember last expanded condition...
                }
            } else {
                if (fileIndex >= fileSize) {
                    // The template still has a pattern but the file has ended. The reported line
                    // is one past the last file line.
                    throw new IllegalFormatException(new Message(TextFileMatcher.class, "unexpected_eof").format(Integer.valueOf(fileIndex + 1), condition));
                }
                // no wildcards encountered, meaning we use a direct condition
                String examineLine = file.getEntry(fileIndex);
                RegularExpression lastRegex = compilePattern(condition);
                if (lastRegex.isMatch(examineLine)) {
                    baseIndex++;
                    fileIndex++;
                } else {
                    throw new IllegalFormatException(new Message(TextFileMatcher.class, "content_mismatch").format(Integer.valueOf(fileIndex + 1), examineLine, condition));
                }
            }
            // After a "**" pair, condition holds the pattern that followed the wildcard, so a
            // later "++" repeats that pattern.
            lastCondition = condition;
        }
        // The template is used up but file lines remain. The pattern that applied last is
        // reported.
        if (fileIndex < fileSize) {
            throw new IllegalFormatException(new Message(TextFileMatcher.class, "content_mismatch").format(Integer.valueOf(fileIndex + 1), file.getEntry(fileIndex), lastCondition));
        }
    }


    /**
     * Expands config variables once per template path and caches the result. Dynamic file
     * variables are filled into a fresh duplicate on every call, so the cached lines keep the DYN_
     * placeholders for the next file. The cache key is the path before configDirectory is
     * prefixed.
     */
    private TextFileData loadTemplate(final String pRelativePathToMatchFile) throws SyntaxException, IOException {
        TextFileData result = dataCache.get(pRelativePathToMatchFile);
        if (result == null) {
            // load template to match against
            String fullPath = pRelativePathToMatchFile;
            if ((configDirectory != null) && (configDirectory.length() > 0)) {
                // '/' is used as the separator on every platform.
                fullPath = configDirectory + "/" + pRelativePathToMatchFile;
            }
            InputStream templateStream = resourceLocator.open(fullPath);
            result = new TextFileData(StreamTool.autoDetectEncodingFromUnicodeByteOrderMark(templateStream)); //assume file is text
            try {
                StringList list = result.refLines();
                int numberOfLines = list.getSize();
                for (int i = 0; i < numberOfLines; i++) {
                    String line = list.getEntry(i);
                    // The DYN_ variables expand to their own placeholder text, so they come
                    // through this step unchanged.
                    line = config.expandVariables(line);
                    list.setEntry(i, line);
                }
            } catch (ReplacementException e) {
                // The "1:" prefix marks a failure while expanding config variables, and "2:" marks
                // a failure while filling dynamic variables.
                throw new SyntaxException(new Message(TextFileMatcher.class, "cant_expand_variables").format("1: " + ExceptionTool.getMessageOf(e)));
            }
            dataCache.put(pRelativePathToMatchFile, result);
        }

        // fill in the dynamic file variables on a copy of the cached template
        try {
            // Works on a duplicate so that one file's names are never written into the cached
            // template.
            TextFileData withDynamicMatchVariables = result.duplicate();
            StringList list = withDynamicMatchVariables.refLines();
            int numberOfLines = list.getSize();
            for (int i = 0; i < numberOfLines; i++) {
                String line = list.getEntry(i);
                line = replacementMapper.fill(line);
                list.setEntry(i, line);
            }
            result = withDynamicMatchVariables;
        } catch (ReplacementException e) {
            throw new SyntaxException(new Message(TextFileMatcher.class, "cant_expand_variables").format("2: " + ExceptionTool.getMessageOf(e)));
        }
        return result;
    }


    private RegularExpression compilePattern(final String pPattern) throws SyntaxException {
        RegularExpression result = patternCache.get(pPattern);
        if (result == null) {
            try {
                String pattern = pPattern;
                int patternLength = pattern.length();
                int dollarPos = pattern.indexOf('$');
                // If any '$' comes before the last character, every '$' becomes literal, the final
                // one included. A pattern whose only '$' is last keeps it as the end anchor.
                // Example: "a$" stays anchored, while "$x$" becomes "\$x\$".
                if ((dollarPos >= 0) && (dollarPos < patternLength - 1)) {
                    pattern = pattern.replace("$", "\\$");
                }
                result = new RegularExpression(pattern);
                patternCache.put(pPattern, result);
            } catch (RegularExpressionException e) {
                // The message of the cause is reported together with the pattern as written,
                // before escaping.
                throw new SyntaxException(new Message(TextFileMatcher.class, "invalid_pattern").format(pPattern, ExceptionTool.getMessageOf(e.getCause())));
            }
        }
        return result;
    }
}
