package net.brirodor.util;

/**
 * Base45 encoding (RFC 9285): two bytes become three characters, a single
 * trailing byte two characters, least significant digit first.
 */
public final class Base45Tool
{
   /**
    * The 45 characters, by value.
    */
   private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:";

   private Base45Tool()
   {
   }

   /**
    * @param pCharacter Character to decode.
    * @param pIndex Position of the character in the input, for the error message.
    * @return The value of the character, 0 to 44.
    * @throws Base45FormatException The character is not in the Base45 alphabet.
    */
   public static int decodeCharacter(final int pCharacter, final int pIndex) throws Base45FormatException
   {
      // Values outside 0 to 127, negative ones included, give -1, just like characters that are
      // not in the alphabet.
      final int vValue = (pCharacter >= 0 && pCharacter < 0x80) ? ALPHABET.indexOf(pCharacter) : -1;

      if (vValue < 0)
         throw new Base45FormatException("invalid character 0x" + Integer.toHexString(pCharacter) + " at index " + pIndex);

      return vValue;
   }

   /**
    * Decodes a group of three character values into two bytes, or of two into one byte.
    *
    * @param pFirst Value of the first (least significant) character.
    * @param pSecond Value of the second character.
    * @param pThird Value of the third character, ignored for a short group.
    * @param pFullGroup <code>true</code> for a group of three characters, <code>false</code> for two.
    * @param pBuffer Receives the bytes.
    * @param pOffset Where the bytes go in <code>pBuffer</code>.
    * @return The number of bytes decoded, 2 or 1.
    * @throws Base45FormatException The group's value does not fit into two bytes, or one byte for a short group.
    */
   public static int decodeGroup(final int pFirst, final int pSecond, final int pThird, final boolean pFullGroup,
         final byte[] pBuffer, final int pOffset) throws Base45FormatException
   {
      if (pFullGroup)
      {
         // Least significant digit first. For example, values 0, 0, 1 give 2025, which becomes the
         // bytes 0x07 0xE9.
         final int vValue = pFirst + pSecond * 45 + pThird * 45 * 45;

         // Three digits reach up to 45^3 - 1 = 91124, so any value above 65535 cannot come from
         // two bytes.
         if (vValue > 0xFFFF)
            throw new Base45FormatException("group value too large: " + vValue);

         // High byte first.
         pBuffer[pOffset] = (byte) (vValue >> 8);
         pBuffer[pOffset + 1] = (byte) vValue;
         return 2;
      }

      final int vValue = pFirst + pSecond * 45;

      // Two digits reach up to 2024, so any value above 255 cannot come from one byte.
      if (vValue > 0xFF)
         throw new Base45FormatException("final group value too large: " + vValue);

      pBuffer[pOffset] = (byte) vValue;
      return 1;
   }

   /**
    * Encodes two bytes into three characters, or a single byte into two.
    *
    * @param pFirst The first byte.
    * @param pSecond The second byte, ignored for a single byte.
    * @param pPair <code>true</code> for two bytes, <code>false</code> for a single byte.
    * @param pBuffer Receives the characters.
    * @param pOffset Where the characters go in <code>pBuffer</code>.
    * @return The number of characters written, 3 or 2.
    */
   public static int encodePair(final int pFirst, final int pSecond, final boolean pPair, final byte[] pBuffer,
         final int pOffset)
   {
      // Masking turns negative bytes into 0 to 255. For example, "AB" is 16706 = 11 + 11*45 +
      // 8*2025, which gives "BB8".
      int vValue = pPair ? ((pFirst & 0xFF) << 8) | (pSecond & 0xFF) : (pFirst & 0xFF);
      final int vCount = pPair ? 3 : 2;

      // Three digits hold up to 91124 and two hold up to 2024, so the value is always fully
      // written.
      for (int vIndex = 0; vIndex < vCount; ++vIndex)
      {
         pBuffer[pOffset + vIndex] = (byte) ALPHABET.charAt(vValue % 45);
         vValue /= 45;
      }

      return vCount;
   }
}
