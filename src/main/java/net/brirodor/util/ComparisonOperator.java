package net.brirodor.util;

/**
 * <p>Defines logical operators to compare two values.</p>
 */
public enum ComparisonOperator {

  SMALLER("<"),

  SMALLER_EQUAL("<="),

  EQUAL("=="),

  NOT_EQUAL("!="),

  GREATER_EQUAL(">="),

  GREATER(">");

  private static final long serialVersionUID = -7186273489500893203L;

  private final String mOp;

  /**
   * <p>Returns {@code true} if comparison between {@code pValue1} and {@code pValue2} is true
   * regarding the given comparison operator.</p>
   *
   * @param pValue1
   *          the first value to compare.
   * @param pValue2
   *          the second value to compare.
   * @return true if the first operand satisfies the given comparison operator.
   */
  public boolean isTrue(final boolean pValue1, final boolean pValue2) {
    // Boxes both values so the comparison goes through CompareTool.compare(Object, Object). The
    // same pattern applies to every primitive overload below.
    return isTrue(Boolean.valueOf(pValue1), Boolean.valueOf(pValue2));
  }

  /**
   * <p>Returns {@code true} if comparison between {@code pValue1} and {@code pValue2} is true
   * regarding the given comparison operator.</p>
   *
   * @param pValue1
   *          the first value to compare.
   * @param pValue2
   *          the second value to compare.
   * @return true if the first operand satisfies the given comparison operator.
   */
  public boolean isTrue(final byte pValue1, final byte pValue2) {
    return isTrue(Byte.valueOf(pValue1), Byte.valueOf(pValue2));
  }

  /**
   * <p>Returns {@code true} if comparison between {@code pValue1} and {@code pValue2} is true
   * regarding the given comparison operator.</p>
   *
   * @param pValue1
   *          the first value to compare.
   * @param pValue2
   *          the second value to compare.
   * @return true if the first operand satisfies the given comparison operator.
   */
  public boolean isTrue(final short pValue1, final short pValue2) {
    return isTrue(Short.valueOf(pValue1), Short.valueOf(pValue2));
  }

  /**
   * <p>Returns {@code true} if comparison between {@code pValue1} and {@code pValue2} is true
   * regarding the given comparison operator.</p>
   *
   * @param pValue1
   *          the first int value to compare.
   * @param pValue2
   *          the second int value to compare.
   * @return true if the first operand satisfies the given comparison operator.
   */
  public boolean isTrue(final int pValue1, final int pValue2) {
    return isTrue(Integer.valueOf(pValue1), Integer.valueOf(pValue2));
  }

  /**
   * <p>Returns {@code true} if comparison between {@code pValue1} and {@code pValue2} is true
   * regarding the given comparison operator.</p>
   *
   * @param pValue1
   *          the first value to compare.
   * @param pValue2
   *          the second value to compare.
   * @return true if the first operand satisfies the given comparison operator.
   */
  public boolean isTrue(final long pValue1, final long pValue2) {
    return isTrue(Long.valueOf(pValue1), Long.valueOf(pValue2));
  }

  /**
   * <p>Returns {@code true} if comparison between {@code pValue1} and {@code pValue2} is true
   * regarding the given comparison operator.</p>
   *
   * @param pValue1
   *          the first number to compare.
   * @param pValue2
   *          the second number to compare.
   * @return true if the first operand satisfies the given comparison operator.
   */
  public boolean isTrue(final float pValue1, final float pValue2) {
    // Both boxed to Float, so Float.compareTo decides: EQUAL.isTrue(0.0f, -0.0f) is false and
    // EQUAL.isTrue(NaN, NaN) is true, unlike the == operator.
    return isTrue(Float.valueOf(pValue1), Float.valueOf(pValue2));
  }

  /**
   * <p>Returns {@code true} if comparison between {@code pValue1} and {@code pValue2} is true
   * regarding the given comparison operator.</p>
   *
   * @param pValue1
   *          the first number to compare.
   * @param pValue2
   *          the second number to compare.
   * @return true if the first operand satisfies the given comparison operator.
   */
  public boolean isTrue(final double pValue1, final double pValue2) {
    // Both boxed to Double, so Double.compareTo decides: EQUAL.isTrue(0.0, -0.0) is false and
    // EQUAL.isTrue(NaN, NaN) is true, unlike the == operator.
    return isTrue(Double.valueOf(pValue1), Double.valueOf(pValue2));
  }


  /**
   * <p>Returns {@code true} if comparison between {@code pValue1} and {@code pValue2} is true
   * regarding the given comparison operator.</p>
   *
   * @param pValue1
   *          the first value to compare.
   * @param pValue2
   *          the second value to compare.
   * @return true if the first operand satisfies the given comparison operator.
   * @throws ClassCastException
   *           if the values cannot be compared with each other.
   */
  public boolean isTrue(final Object pValue1, final Object pValue2) throws ClassCastException {
    // Null sorts below any value, and mixed classes are ordered by class name.
    // GREATER.isTrue(Long.valueOf(1), Integer.valueOf(5)) is true because "java.lang.Long" >
    // "java.lang.Integer".
    int tResult = CompareTool.compare(pValue1, pValue2);
    switch (this) {
      case SMALLER:
        return tResult < 0;
      case SMALLER_EQUAL:
        return tResult <= 0;
      case EQUAL:
        return tResult == 0;
      case NOT_EQUAL:
        return tResult != 0;
      case GREATER_EQUAL:
        return tResult >= 0;
      case GREATER:
        return tResult > 0;
      default:
        // Reached only if a constant is added without a case here.
        throw new IllegalStateException("unsupported case: " + name());
    }
  }

  /**
   * <p>Returns a string representation of the comparison operator.</p>
   *
   * @return the comparison operator as string.
   */
  @Override
  public String toString() {
    // Yields the symbol, such as "<=", not the constant name. Use name() where the constant name
    // is needed.
    return mOp;
  }

  /**
   * <p>Resolves a comparison operator from a given string representation.</p>
   *
   * @param pOp
   *          the string representation of an operator.
   * @return the operator if exists.
   * @throws IllegalArgumentException
   *           if no operator matches the given string.
   */
  public static ComparisonOperator fromString(String pOp) {
    // Exact, case-sensitive match on the symbol with no trimming. " <" and "SMALLER" are rejected,
    // and null matches nothing, so it also throws.
    if (SMALLER.mOp.equals(pOp)) {
      return SMALLER;
    }
    if (SMALLER_EQUAL.mOp.equals(pOp)) {
      return SMALLER_EQUAL;
    }
    if (EQUAL.mOp.equals(pOp)) {
      return EQUAL;
    }
    if (NOT_EQUAL.mOp.equals(pOp)) {
      return NOT_EQUAL;
    }
    if (GREATER_EQUAL.mOp.equals(pOp)) {
      return GREATER_EQUAL;
    }
    if (GREATER.mOp.equals(pOp)) {
      return GREATER;
    }
    throw new IllegalArgumentException("invalid comparison operator: " + pOp);
  }
  
  /**
   * Each constant stores the symbol that both toString and fromString use.
   */
  private ComparisonOperator(String pOp) {
    mOp = pOp;
  }

}
