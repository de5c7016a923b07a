package net.brirodor.util;

/**
 * Callback interface for the word and new-line events of a tokenizer.
 */
public interface TokenizerListener
{
  /**
   * Called for each word event.
   *
   * @param pzWord
   *   the string that represents the word
   */
  public void handleWord(String pzWord);

  /**
   * Called when a new line is found.
   *
   * @param pnLine
   *   the line count that identifies which line is new
   */
  public void handleNewLine(long pnLine);
}
