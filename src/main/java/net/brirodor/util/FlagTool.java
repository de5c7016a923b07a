package net.brirodor.util;

/**
 * This tool allows you to store multiple boolean flags within a byte, short,
 * char, integer or long value.
 */
public final class FlagTool {

  /**
   * The constructor.
   */
  private FlagTool() {
    super();
  }

  /**
   * This method sets a flag by setting the bits of the given flag
   * actually set in <code>flag</code>. 
   * This is a utility method to modify your bit mask.
   * 
   * @param value is the value to modify.
   * @param flag is the flag to set within the <code>value</code>.
   * @return the new value combined from <code>value</code> and <code>flag</code>.
   */
  public static byte set(byte value, byte flag) {
    
    // OR works on the int-promoted values. Sign-extended bits above bit 7 are dropped by the cast,
    // so 0x01 | 0x04 gives 0x05.
    return (byte) (value | flag);
  }
  
  /**
   * This method sets or clears a flag by calling {@link #set(byte, byte)} or {@link #clear(byte, byte)}.
   * This is a utility method to modify your bit mask.
   * 
   * @param value is the value to modify.
   * @param flag is the flag to set within the <code>value</code>.
   * @param set <code>true</code> if the flag should be {@link #set(byte, byte) set-ed}, 
   *        <code>false</code> if it should be {@link #clear(byte, byte) cleared}.
   * @return the modified <code>value</code>.
   */
  public static byte set(byte value, byte flag, boolean set) {
    
    // A single entry point for code that holds the desired state as a boolean.
    if (set) {
      return set(value, flag);
    } else {
      return clear(value, flag);
    }
  }
  
  /**
   * This method clears a flag by clearing the bits of the given flag
   * actually set in <code>flag</code>. 
   * This is a utility method to modify your bit mask.
   * 
   * @param value is the value to modify.
   * @param flag is the flag to clear within the <code>value</code>.
   * @return the modified <code>value</code> where the bits from the given <code>flag</code> 
   *        are all cleared.
   */
  public static byte clear(byte value, byte flag) {
    
    // ~flag also sets the promoted high bits, which the cast drops. For example, value 0x07 with
    // flag 0x02 gives 0x05.
    return (byte) (value & (~flag));
  }
  
  /**
   * This method is a utility to check bits within a value.
   * 
   * @param value is the value to check.
   * @param flag is the flag to check. 
   *        Typically a single flag constant but can in practice also be a compound 
   *        from basic flag values if you use it with care.
   * @return <code>true</code> if the given <code>flag</code> is set in the given <code>value</code>
   *         - <code>false</code> otherwise.
   */
  public static boolean isSet(byte value, byte flag) {
    
    // All bits of flag must be set, not just one of them. Value 0x05 with flag 0x06 gives false. A
    // flag of 0 is always reported as set.
    return ((value & flag) == flag);
  }
  

  /**
   * This method sets a flag by setting the bits of the given flag
   * actually set in <code>flag</code>. 
   * This is a utility method to modify your bit mask.
   * 
   * @param value is the value to modify.
   * @param flag is the flag to set within the <code>value</code>.
   * @return the new value combined from <code>value</code> and <code>flag</code>.
   */
  public static short set(short value, short flag) {
    
    // Same as the byte version, and the cast keeps the low 16 bits.
    return (short) (value | flag);
  }
  
  /**
   * This method sets or clears a flag by calling {@link #set(short, short)} or {@link #clear(short, short)}.
   * This is a utility method to modify your bit mask.
   * 
   * @param value is the value to modify.
   * @param flag is the flag to set within the <code>value</code>.
   * @param set <code>true</code> if the flag should be {@link #set(short, short) set-ed}, 
   *        <code>false</code> if it should be {@link #clear(short, short) cleared}.
   * @return the modified <code>value</code>.
   */
  public static short set(short value, short flag, boolean set) {
    
    if (set) {
      return set(value, flag);
    } else {
      return clear(value, flag);
    }
  }
  
  /**
   * This method clears a flag by clearing the bits of the given flag
   * actually set in <code>flag</code>. 
   * This is a utility method to modify your bit mask.
   * 
   * @param value is the value to modify.
   * @param flag is the flag to clear within the <code>value</code>.
   * @return the modified <code>value</code> where the bits from the given <code>flag</code> 
   *        are all cleared.
   */
  public static short clear(short value, short flag) {
    
    // The cast back to short drops the high bits that ~ set after promotion.
    return (short) (value & (~flag));
  }
  
  /**
   * This method is a utility to check bits within a value.
   * 
   * @param value is the value to check.
   * @param flag is the flag to check. 
   *        Typically a single flag constant but can in practice also be a compound 
   *        from basic flag values if you use it with care.
   * @return <code>true</code> if the given <code>flag</code> is set in the given <code>value</code>
   *         - <code>false</code> otherwise.
   */
  public static boolean isSet(short value, short flag) {
    
    // Both operands are sign-extended the same way, so the int comparison matches the 16-bit test.
    return ((value & flag) == flag);
  }
  

  /**
   * This method sets a flag by setting the bits of the given flag
   * actually set in <code>flag</code>. 
   * This is a utility method to modify your bit mask.
   * 
   * @param value is the value to modify.
   * @param flag is the flag to set within the <code>value</code>.
   * @return the new value combined from <code>value</code> and <code>flag</code>.
   */
  public static char set(char value, char flag) {
    
    // char is unsigned, so promotion adds no sign bits.
    return (char) (value | flag);
  }
  
  /**
   * This method sets or clears a flag by calling {@link #set(char, char)} or {@link #clear(char, char)}.
   * This is a utility method to modify your bit mask.
   * 
   * @param value is the value to modify.
   * @param flag is the flag to set within the <code>value</code>.
   * @param set <code>true</code> if the flag should be {@link #set(char, char) set-ed}, 
   *        <code>false</code> if it should be {@link #clear(char, char) cleared}.
   * @return the modified <code>value</code>.
   */
  public static char set(char value, char flag, boolean set) {
    
    if (set) {
      return set(value, flag);
    } else {
      return clear(value, flag);
    }
  }
  
  /**
   * This method clears a flag by clearing the bits of the given flag
   * actually set in <code>flag</code>. 
   * This is a utility method to modify your bit mask.
   * 
   * @param value is the value to modify.
   * @param flag is the flag to clear within the <code>value</code>.
   * @return the modified <code>value</code> where the bits from the given <code>flag</code> 
   *        are all cleared.
   */
  public static char clear(char value, char flag) {
    
    // ~flag sets the upper 16 bits of the int, and the char cast drops them again.
    return (char) (value & (~flag));
  }
  
  /**
   * This method is a utility to check bits within a value.
   * 
   * @param value is the value to check.
   * @param flag is the flag to check. 
   *        Typically a single flag constant but can in practice also be a compound 
   *        from basic flag values if you use it with care.
   * @return <code>true</code> if the given <code>flag</code> is set in the given <code>value</code>
   *         - <code>false</code> otherwise.
   */
  public static boolean isSet(char value, char flag) {
    
    // Needs every bit of flag, and a flag of 0 always gives true.
    return ((value & flag) == flag);
  }

  
  /**
   * This method sets a flag by setting the bits of the given flag
   * actually set in <code>flag</code>. 
   * This is a utility method to modify your bit mask.
   * 
   * @param value is the value to modify.
   * @param flag is the flag to set within the <code>value</code>.
   * @return the new value combined from <code>value</code> and <code>flag</code>.
   */
  public static int set(int value, int flag) {
    
    // No promotion or cast is needed at int width.
    return value | flag;
  }
  
  /**
   * This method sets or clears a flag by calling {@link #set(int, int)} or {@link #clear(int, int)}.
   * This is a utility method to modify your bit mask.
   * 
   * @param value is the value to modify.
   * @param flag is the flag to set within the <code>value</code>.
   * @param set <code>true</code> if the flag should be {@link #set(int, int) set-ed}, 
   *        <code>false</code> if it should be {@link #clear(int, int) cleared}.
   * @return the modified <code>value</code>.
   */
  public static int set(int value, int flag, boolean set) {
    
    if (set) {
      return set(value, flag);
    } else {
      return clear(value, flag);
    }
  }
  
  /**
   * This method clears a flag by clearing the bits of the given flag
   * actually set in <code>flag</code>. 
   * This is a utility method to modify your bit mask.
   * 
   * @param value is the value to modify.
   * @param flag is the flag to clear within the <code>value</code>.
   * @return the modified <code>value</code> where the bits from the given <code>flag</code> 
   *        are all cleared.
   */
  public static int clear(int value, int flag) {
    
    // For example, value 0b1110 with flag 0b0100 gives 0b1010.
    return value & (~flag);
  }
  
  /**
   * This method is a utility to check bits within a value.
   * 
   * @param value is the value to check.
   * @param flag is the flag to check. 
   *        Typically a single flag constant but can in practice also be a compound 
   *        from basic flag values if you use it with care.
   * @return <code>true</code> if the given <code>flag</code> is set in the given <code>value</code>
   *         - <code>false</code> otherwise.
   */
  public static boolean isSet(int value, int flag) {
    
    // Needs every bit of flag, and a flag of 0 always gives true.
    return ((value & flag) == flag);
  }

  
  
  /**
   * This method sets a flag by setting the bits of the given flag
   * actually set in <code>flag</code>. 
   * This is a utility method to modify your bit mask.
   * 
   * @param value is the value to modify.
   * @param flag is the flag to set within the <code>value</code>.
   * @return the new value combined from <code>value</code> and <code>flag</code>.
   */
  public static long set(long value, long flag) {
    
    // No promotion or cast is needed at long width. Constants for flags above bit 31 need a long
    // literal.
    return value | flag;
  }
  
  /**
   * This method sets or clears a flag by calling {@link #set(long, long)} or {@link #clear(long, long)}.
   * This is a utility method to modify your bit mask.
   * 
   * @param value is the value to modify.
   * @param flag is the flag to set within the <code>value</code>.
   * @param set <code>true</code> if the flag should be {@link #set(long, long) set-ed}, 
   *        <code>false</code> if it should be {@link #clear(long, long) cleared}.
   * @return the modified <code>value</code>.
   */
  public static long set(long value, long flag, boolean set) {
    
    if (set) {
      return set(value, flag);
    } else {
      return clear(value, flag);
    }
  }
  
  /**
   * This method clears a flag by clearing the bits of the given flag
   * actually set in <code>flag</code>. 
   * This is a utility method to modify your bit mask.
   * 
   * @param value is the value to modify.
   * @param flag is the flag to clear within the <code>value</code>.
   * @return the modified <code>value</code> where the bits from the given <code>flag</code> 
   *        are all cleared.
   */
  public static long clear(long value, long flag) {
    
    // Clears exactly the bits set in flag and keeps all others.
    return value & (~flag);
  }
  
  /**
   * This method is a utility to check bits within a value.
   * 
   * @param value is the value to check.
   * @param flag is the flag to check. 
   *        Typically a single flag constant but can in practice also be a compound 
   *        from basic flag values if you use it with care.
   * @return <code>true</code> if the given <code>flag</code> is set in the given <code>value</code>
   *         - <code>false</code> otherwise.
   */
  public static boolean isSet(long value, long flag) {
    
    // Needs every bit of flag, and a flag of 0 always gives true.
    return ((value & flag) == flag);
  }

}
