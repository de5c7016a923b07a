/*
 * InputStreamReader that carries two facts about its input supplied by the caller: whether the
 * data begins with a Unicode byte order mark and, if known, a fixed character width. Reading is
 * left to InputStreamReader; the flags are only reported back and never checked against the bytes.
 */
package net.brirodor.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class BOMAwareInputStreamReader extends InputStreamReader
{
   private final boolean hasByteOrderMark;

   private final int fixedCharacterSize;

   /**
    * Uses the platform default charset and records no byte order mark.
    */
   public BOMAwareInputStreamReader(InputStream pInput)
   {
      super(pInput);

      this.hasByteOrderMark = false;
      // Zero means no fixed size is known, which is what hasKnownFixedCharacterSize tests.
      this.fixedCharacterSize = 0;
   }

   public BOMAwareInputStreamReader(InputStream pInput, final String pCharsetName, final boolean pHasByteOrderMark)
         throws UnsupportedEncodingException
   {
      super(pInput, pCharsetName);

      this.hasByteOrderMark = pHasByteOrderMark;
      this.fixedCharacterSize = 0;
   }

   public BOMAwareInputStreamReader(InputStream pInput, final String pCharsetName, final boolean pHasByteOrderMark,
         final int pFixedCharacterSize)
               throws UnsupportedEncodingException
   {
      super(pInput, pCharsetName);

      this.hasByteOrderMark = pHasByteOrderMark;
      this.fixedCharacterSize = pFixedCharacterSize;
   }

   public final boolean hasUnicodeByteOrderMark()
   {
      return this.hasByteOrderMark;
   }

   public final boolean hasKnownFixedCharacterSize()
   {
      return (this.fixedCharacterSize != 0);
   }

   public final int getFixedCharacterSize()
   {
      return this.fixedCharacterSize;
   }

}
