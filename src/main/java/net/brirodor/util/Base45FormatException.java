/*
 * Signals malformed Base45 input; as an IOException it passes through the stream read signatures.
 */
package net.brirodor.util;

import java.io.IOException;

public class Base45FormatException extends IOException
{
   private static final long serialVersionUID = 6705816212911508150L;

   public Base45FormatException()
   {
      super();
   }

   public Base45FormatException(String pDetails)
   {
      super(pDetails);
   }

}
