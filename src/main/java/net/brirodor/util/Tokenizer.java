/*
 * Splits a character stream into words and lines and reports each to the listener, counting both;
 * characters arrive one at a time through handleChar, and -1 marks the end of the stream. Between
 * calls the object keeps the previous character and the word being collected.
 */
package net.brirodor.util;

class Tokenizer {

    public static final String WORD_CHARS = "\'-_";
    private Logger logger;
    private char lastChar;
    private StringBuilder wordBuffer;
    private TokenizerListener listener;
    private long wordCount;
    private long lineCount;

    Tokenizer(TokenizerListener listener, Logger logger) {
	this.listener = ArgumentTool.nonNullArgument(listener, "pListener");
	this.logger = ArgumentTool.nonNullArgument(logger, "pLogger");
	lastChar = (char) 0xFFFF;
    }

    void handleChar(int c) {
	char ch = (char) c;
	if (logger.isDebugEnabled()) {
	    logger.debug("handleChar: "
		    + (Character.isLetter(ch) ? String.valueOf(ch)
		    : ("0x" + Integer.toHexString(c))));
	}
	if (c == -1) {
	    // Handle end of stream.
	    if (lastChar != '\n' && lastChar != '\r' && lastChar != '\uFFFF') {
		handleLineEnd();
	    }
	} else {
	    if (ch == '\n' || ch == '\r') {
		// Handle end of line.
		if (lastChar != '\r' || ch != '\n') {
		    handleLineEnd();
		}
	    } else {
		// Check character type.
		boolean _isLetter = Character.isLetter(ch);
		if (_isLetter
			|| (wordBuffer != null && WORD_CHARS.indexOf(ch) >= 0)) {
		    // A letter starts a word only when the previous char is neither a letter nor a digit,
		    // and a digit drops the current word without reporting it, so a token mixing letters
		    // and digits, such as "a1b", yields no word.
		    if (_isLetter && wordBuffer == null
			    && !Character.isLetterOrDigit(lastChar)) {
			wordBuffer = new StringBuilder();
		    }
		    if (wordBuffer != null) {
			wordBuffer.append(ch);
		    }
		} else if (Character.isDigit(ch)) {
		    wordBuffer = null;
		} else {
		    flushWord();
		}
	    }
	}
	lastChar = ch;
    }

    long getWordCount() {
	return wordCount;
    }

    long getLineCount() {
	return lineCount;
    }

    private void flushWord() {
	if (wordBuffer != null) {
	    // Only one trailing apostrophe, hyphen or underscore is removed: "rock-" gives "rock", but
	    // "rock--" gives "rock-".
	    if (WORD_CHARS.indexOf(wordBuffer.charAt(wordBuffer.length() - 1)) >= 0) {
		wordBuffer.deleteCharAt(wordBuffer.length() - 1);
	    }
	    String word = wordBuffer.toString();
	    wordBuffer = null;
	    if (logger.isInfoEnabled()) {
		logger.info("handleWord: " + word);
	    }
	    listener.handleWord(word);
	    ++wordCount;
	}
    }

    private void handleLineEnd() {
	// The pending word is reported before its line, and lines are numbered from 0.
	flushWord();
	if (logger.isInfoEnabled()) {
	    logger.info("handleLine: " + lineCount);
	}
	listener.handleNewLine(lineCount);
	++lineCount;
    }
}
