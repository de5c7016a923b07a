/*
 * Decodes Base45 text read from the wrapped stream into bytes. Each read() pulls up to three
 * characters, hands them to Base45Tool for decoding, returns the first resulting byte and holds a
 * second one in pendingByte for the next call. Skipping, marking and resetting are refused, and
 * markSupported reports false to match.
 */
package net.brirodor.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Base45DecodingInputStream extends FilterInputStream
{
   private int pendingByte;

   private boolean hasPendingByte;

   private final byte[] decodedBuffer = new byte[2];

   private boolean endOfInput;

   /**
    * Running position of the next character, passed to each decodeCharacter call.
    */
   private int charIndex;

   public Base45DecodingInputStream(final InputStream pInput)
   {
      super(ArgumentTool.nonNullArgument(pInput, "pInput"));
   }

   @Override
   public final long skip(final long pNumberOfBytes) throws IOException
   {
      throw new IOException("Base45DecodingInputStream::skip not supported");
   }

   @Override
   public final void mark(final int pMaxBytesUntilReset)
   {
      throw new RuntimeException("Base45DecodingInputStream::mark not supported");
   }

   @Override
   public final boolean markSupported()
   {
      return false;
   }

   @Override
   public final void reset() throws IOException
   {
      throw new IOException("Base45DecodingInputStream::reset not supported");
   }

   @Override
   public final int read() throws IOException
   {
      // A held byte is served before the end-of-input test, so the second byte of the last group
      // is still delivered.
      if (hasPendingByte)
      {
         hasPendingByte = false;

         return pendingByte;
      }

      if (endOfInput)
         return -1;

      final int vFirstByte = in.read();

      if (vFirstByte == -1)
      {
         endOfInput = true;
         return -1;
      }

      final int vFirstValue = Base45Tool.decodeCharacter(vFirstByte, charIndex);
      ++charIndex;

      final int vSecondByte = in.read();

      // A lone trailing character cannot form a group, so the stream ends with
      // Base45FormatException; endOfInput makes later reads return -1.
      if (vSecondByte == -1)
      {
         endOfInput = true;
         throw new Base45FormatException("missing data");
      }

      final int vSecondValue = Base45Tool.decodeCharacter(vSecondByte, charIndex);
      ++charIndex;

      final int vThirdByte = in.read();

      int vThirdValue;

      // Input ended after two characters: 0 fills the third value, and the false flag passed to
      // decodeGroup marks the group as a short pair.
      if (vThirdByte == -1)
      {
         vThirdValue = 0;
         endOfInput = true;
      }
      else
      {
         vThirdValue = Base45Tool.decodeCharacter(vThirdByte, charIndex);
         ++charIndex;
      }

      // a complete group of three characters yields two bytes, a trailing pair only one
      final int vDecodedNumberOfBytes =
            Base45Tool.decodeGroup(vFirstValue, vSecondValue, vThirdValue, !endOfInput, decodedBuffer, 0);

      final int vDecodedFirst = (decodedBuffer[0] & 0xFF);

      if (vDecodedNumberOfBytes > 1)
      {
         hasPendingByte = true;
         pendingByte = (decodedBuffer[1] & 0xFF);
      }

      return vDecodedFirst;
   }

   @Override
   public final int read(final byte[] pBuffer, final int pOffset, final int pLength) throws IOException
   {
      int vNumberOfHits = 0;

      // Built on read(), so group handling stays in one place; returns -1 only when no byte was
      // produced, and 0 for a zero length.
      for (int vIndex = 0; vIndex < pLength; ++vIndex)
      {
         final int vByte = read();

         if (vByte == -1)
         {
            if (vNumberOfHits > 0)
               return vNumberOfHits;

            return -1;
         }

         pBuffer[pOffset + vIndex] = (byte) vByte;
         ++vNumberOfHits;
      }

      return vNumberOfHits;
   }

}
