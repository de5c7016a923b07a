/*
 * Encodes bytes as Base45 text on the wrapped stream by pairing them: every second write emits the
 * whole three-byte buffer that Base45Tool.encodePair fills, and an odd leftover byte is encoded
 * only at close. Bulk writes inherited from FilterOutputStream reach write(int) one byte at a
 * time, so they pair the same way.
 */
package net.brirodor.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base45EncodingOutputStream extends FilterOutputStream
{
   private int pendingByte;

   private boolean hasPendingByte;

   private final byte[] encodedBuffer = new byte[3];

   public Base45EncodingOutputStream(final OutputStream pOut)
   {
      super(ArgumentTool.nonNullArgument(pOut, "pOut"));
   }

   @Override
   public final void write(final int pByte) throws IOException
   {
      if (hasPendingByte)
      {
         Base45Tool.encodePair(pendingByte, pByte, true, encodedBuffer, 0);

         out.write(encodedBuffer);

         hasPendingByte = false;
      }
      else
      {
         pendingByte = pByte;
         hasPendingByte = true;
      }
   }

   @Override
   public final void close() throws IOException
   {
      if (hasPendingByte)
      {
         final int vNumberOfBytes = Base45Tool.encodePair(pendingByte, 0, false, encodedBuffer, 0);

         out.write(encodedBuffer, 0, vNumberOfBytes);
      }

      // Flushes after the final short group so it reaches the target before closing.
      flush();

      super.close();
   }
}
