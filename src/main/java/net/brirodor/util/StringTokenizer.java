package net.brirodor.util;

import java.text.StringCharacterIterator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A frugal string tokenizer. To use it, construct the tokenizer and call hasMoreTokens() or nextToken(). Whenever
 * you wish to use the tokenizer again, you must call reset() to restore it to the initial state. Each time you call
 * nextToken(), a new string is constructed from the source string. This string holds just the next token. You may
 * also call getToken(int) to get some token directly. This returns a copy, too.
 */
public final class StringTokenizer implements Enumeration, Iterator
{
  private final String source;
  private final String delimiters;
  /**
   * Zero means the count has not been computed yet. getTokenCount() always yields at least 1, so
   * the count is computed only once.
   */
  private int tokenCount;  // cache
  private int tokenIndex;  // current index of token to be returned next
  private int position;    // current position in source

  /**
   * Create tokenizer for {@code source} with {@code delimiters}. You may use a set of characters as delimiter. At
   * least one delimiter must be given. The source may be empty, though.
   */
  public StringTokenizer(String source, String delimiters)
  {
    if (source.length() >= 0 && delimiters.isEmpty())
    {
      throw new IllegalArgumentException("delimiter may not be empty");
    }
    this.source = source;
    this.delimiters = delimiters;
    tokenCount = 0;  // means: unknown
    tokenIndex = 0;
    position = 0;
  }

  /**
   * Create tokenizer for {@code source} with default delimiters. Default delimiters are white space. The source may
   * be empty.
   */
  public StringTokenizer(String source)
  {
    this(source, " \t\n\r\f");
  }

  /**
   * Get number of tokens in source string. This is constant, no matter what you later do with the tokenizer.
   */
  public int getTokenCount()
  {
    // The count is the number of delimiters plus one, so adjacent delimiters yield empty tokens:
    // "a,,b" split on "," gives 3 tokens.
    if (tokenCount == 0)
    {
      StringCharacterIterator sciTemp = new StringCharacterIterator(source);
      for (char tmp = sciTemp.first();
        tmp != StringCharacterIterator.DONE;
        tmp = sciTemp.next())
      {
        if (delimiters.indexOf(tmp) >= 0)
        {
          tokenCount++;
        }
      }
      tokenCount++;
    }
    return tokenCount;
  }

  /**
   * Get the index of the {@code index}th token in the source string. Throws NoSuchElementException if the token does
   * not exist.
   */
  public int getTokenPos(int index) throws NoSuchElementException
  {
    // Token 0 always starts at 0; for "a,b" with ",", token 1 starts at 2.
    return findTokenPos(index, 0, 0, true);
  }

  /**
   * Get the {@code index}th token in the source string. Returns a copy of the token as a string. Throws
   * NoSuchElementException if the token does not exist.
   */
  public String getToken(int index) throws NoSuchElementException
  {
    int tokenPos = getTokenPos(index);
    int readPos = tokenPos;
    boolean done = false;
    final StringCharacterIterator sciTemp = new StringCharacterIterator(source, tokenPos);
    // The loop update still runs after the delimiter sets done, leaving readPos one past it. For
    // "a,b", token 0 ends with readPos 2, which is trimmed to 1 below.
    for (char tmpChar = sciTemp.current();
      ! done && tmpChar != StringCharacterIterator.DONE;
      tmpChar = sciTemp.next(), readPos++)
    {
      if (delimiters.indexOf(tmpChar) >= 0)
      {
        done = true;
      }
    }
    if (done)
    {
      // do not include the delimiter in the token
      readPos--;
    }
    return source.substring(tokenPos, readPos);
  }

  public int countTokens()
  {
    return getTokenCount();
  }

  public boolean hasMoreTokens()
  {
    // True while unread characters remain. It is also true once at the end if the source is empty
    // or ends in a delimiter, so "" and "a," each yield a final empty token.
    return position < source.length() ||
      (position == source.length() &&
      (position == 0 || delimiters.indexOf(source.charAt(position - 1)) >= 0));
  }

  /**
   * Get next token. Constructs a new string on each iteration until {@code hasMoreTokens()} returns false. In that
   * case {@link NoSuchElementException} is thrown. Call {@link #reset()} first to force new iteration. Tokens in the
   * source string must be separated by delimiters.
   *
   * @return next token, a part of the source string
   * @throws NoSuchElementException If no more tokens exist.
   */
  public String nextToken() throws NoSuchElementException
  {
    if (!hasMoreTokens())
    {
      throw new NoSuchElementException("no token " + tokenIndex + " in <" + source + ">");
    }
    String result = "";
    if (source.isEmpty())
    {
      // return empty string as token and stop next iteration
      tokenIndex++;
      // Moving past the end makes hasMoreTokens() false afterwards.
      position++;
    }
    else
    {
      // This gives the start of the following token, or a value at or beyond the end when the
      // current token is the last.
      int tmpNextPos = findTokenPos(tokenIndex + 1, tokenIndex, position, false);
      int tmpEnd = tmpNextPos;
      if (tmpNextPos > 0 && tmpNextPos <= source.length() &&
        delimiters.indexOf(source.charAt(tmpNextPos - 1)) >= 0)
      {
        // do not copy the trailing delimiter
        tmpEnd--;
      }
      // After a trailing delimiter the next position can be length + 1. Clamping it makes the last
      // empty token substring(length, length).
      if (tmpEnd > source.length())
      {
        tmpEnd = source.length();
      }

      // copy position...tmpEnd
      result = source.substring(position, tmpEnd);
      tokenIndex++;
      position = tmpNextPos;
    }
    return result;
  }

  public void reset()
  {
    // Only the iteration state is reset. The cached count stays valid because source never
    // changes.
    tokenIndex = 0;
    position = 0;
  }

  @Override
  public boolean hasMoreElements()
  {
    return hasMoreTokens();
  }

  @Override
  public Object nextElement() throws NoSuchElementException
  {
    return nextToken();
  }

  @Override
  public boolean hasNext()
  {
    return hasMoreTokens();
  }

  @Override
  public Object next() throws NoSuchElementException
  {
    return nextToken();
  }

  @Override
  public void remove() throws UnsupportedOperationException
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Convenience method for all-at-once parsing. Tokens are found using the delimiters, including empty ones. Any
   * string, even an empty one, results in at least one token.
   *
   * @param source String to split.
   * @param delimiters Delimiters to search for.
   */
  static public String[] split(String source, String delimiters)
  {
    StringTokenizer parser = new StringTokenizer(source, delimiters);
    // getTokenCount() and the iteration count the same tokens, so the array is filled exactly.
    String[] result = new String[parser.getTokenCount()];
    int index = 0;
    for (; parser.hasMoreTokens(); index++)
    {
      result[index] = parser.nextToken();
    }
    return result;
  }

  /**
   * Find the position of the token with number {@code index} in source string.
   *
   * @param index Index of the token to find in source.
   * @param next Index of token to start search with. The next token can be easily found from next index and next source position.
   * @param startPos Where to start the search in source.
   * @param exact Whether to throw if the token does not exist.
   * @return The index of the character where the token starts in source string. A value beyond the end of source is valid.
   */
  private int findTokenPos(int index, int next, int startPos, boolean exact) throws NoSuchElementException
  {
    int nextPos = startPos;
    if (index > next)
    {
      // Starting at the end after a trailing delimiter, this moves the position beyond the end, so
      // the final empty token is returned only once.
      if (nextPos == source.length())
      {
        // also skip last token separator
        nextPos++;
      }
      int tmpToken = next;
      StringCharacterIterator sciSrc = new StringCharacterIterator(source, startPos);
      // now search the token of interest.
      for (char tmpChar = sciSrc.current();
        tmpToken < index && tmpChar != StringCharacterIterator.DONE;
        tmpChar = sciSrc.next(), nextPos++)
      {
        // The for update also runs after the counting delimiter, so nextPos lands just after it.
        if (delimiters.indexOf(tmpChar) >= 0)
        {
          tmpToken++;
        }
      }
      // When exact is false, a missing token returns the end of source, or one past it, instead of
      // throwing.
      if (exact)
      {
        if (tmpToken < index)
        {
          throw new NoSuchElementException("no token " + index + " in <" + source + ">");
        }
      }
    }
    return nextPos;
  }
}
