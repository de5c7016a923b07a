/*
 * Abstract holder of one primitive and one boxed field for each of boolean, byte, char, double,
 * float, int, long and short, plus a String. The final equals and hashCode do the class checks,
 * then call the protected hooks isEqual and computeHashCode. Subclasses extend those hooks by
 * calling the super version first and adding their own fields. Call init after construction to
 * fill the fields with fixed values; until then the primitives hold Java defaults, and the boxed
 * fields and text are null. Every accessor logs at info level when that is enabled.
 */
package net.brirodor.util.testing;

import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.Logger;

public abstract class SampleBase {
	private static final Logger log = Logger.getLogger(SampleBase.class);

	/**
	 * Each primitive field is followed by its boxed counterpart. isEqual, computeHashCode and
	 * toString all visit the fields in this declaration order.
	 */
	private boolean flag;
	private Boolean boxedFlag;
	private byte byteValue;
	private Byte boxedByte;
	private char charValue;
	private Character boxedChar;
	private double doubleValue;
	private Double boxedDouble;
	private float floatValue;
	private Float boxedFloat;
	private int intValue;
	private Integer boxedInteger;
	private long longValue;
	private Long boxedLong;
	private short shortValue;
	private Short boxedShort;
	private String text;

	/**
	 * This method is final, so subclasses change its behaviour only through doFoobar. A null
	 * argument is dropped before dispatch.
	 */
	public final void foobar(final SampleBase aSample) {
		if (aSample != null) {
			doFoobar(aSample);
		}
	}

	protected void doFoobar(final SampleBase aSample) {
		System.out.println("SampleBase::doFoobar()");
	}

	/**
	 * Overwrites every field with a fixed value, including any value set earlier through a setter.
	 * Subclasses call this first and then set their own fields. Each primitive gets a different
	 * value from its boxed partner, for example intValue 1024 against boxedInteger 2048.
	 */
	public void init() {
		this.flag = true;
		this.boxedFlag = Boolean.TRUE;
		this.byteValue = 0x20;
		this.boxedByte = Byte.valueOf((byte) 64);
		this.charValue = '@';
		this.boxedChar = Character.valueOf('*');
		this.doubleValue = 3.1415926;
		this.boxedDouble = Double.valueOf(2.7182818);
		this.floatValue = 3.14f;
		this.boxedFloat = Float.valueOf(2.71f);
		this.intValue = 1024;
		this.boxedInteger = Integer.valueOf(2048);
		this.longValue = 4096;
		this.boxedLong = Long.valueOf(8192l);
		this.shortValue = 256;
		this.boxedShort = Short.valueOf((short) 512);
		this.text = "init";
		log.info("init()");
	}

	/**
	 * Identity returns true and null returns false. The exact getClass comparison means a Sample
	 * and a SampleTwo are never equal, even when every inherited field matches, and it ensures the
	 * casts in the isEqual overrides cannot fail.
	 */
	public final boolean equals(final Object anObject) {
		if (anObject == this) {
			return true;
		}
		if (anObject == null) {
			return false;
		}
		if (getClass() != anObject.getClass()) {
			return false;
		}
		return isEqual(anObject);
	}

	/**
	 * Reached only from equals, after the class check. The chain of && stops at the first field
	 * pair that differs. Overrides must and-combine this result with their own fields.
	 */
	protected boolean isEqual(final Object anObject) {
		log.debug("equals()");
		final SampleBase other = (SampleBase) anObject;
		return EqualTool.equals(this.flag, other.flag)
			&& EqualTool.equals(this.boxedFlag, other.boxedFlag)
			&& EqualTool.equals(this.byteValue, other.byteValue)
			&& EqualTool.equals(this.boxedByte, other.boxedByte)
			&& EqualTool.equals(this.charValue, other.charValue)
			&& EqualTool.equals(this.boxedChar, other.boxedChar)
			&& EqualTool.equals(this.doubleValue, other.doubleValue)
			&& EqualTool.equals(this.boxedDouble, other.boxedDouble)
			&& EqualTool.equals(this.floatValue, other.floatValue)
			&& EqualTool.equals(this.boxedFloat, other.boxedFloat)
			&& EqualTool.equals(this.intValue, other.intValue)
			&& EqualTool.equals(this.boxedInteger, other.boxedInteger)
			&& EqualTool.equals(this.longValue, other.longValue)
			&& EqualTool.equals(this.boxedLong, other.boxedLong)
			&& EqualTool.equals(this.shortValue, other.shortValue)
			&& EqualTool.equals(this.boxedShort, other.boxedShort)
			&& EqualTool.equals(this.text, other.text);
	}

	/**
	 * Mixes the hash of the runtime class into the hook's field hash, so instances of different
	 * classes are hashed apart in the same way that equals keeps them apart.
	 */
	public final int hashCode() {
		return HashTool.combine(getClass().hashCode(), computeHashCode());
	}

	protected int computeHashCode() {
		log.debug("hashCode()");
		return HashTool.combine(HashTool.compute(this.flag), HashTool
			.compute(this.boxedFlag), HashTool.compute(this.byteValue),
			HashTool.compute(this.boxedByte), HashTool
				.compute(this.charValue), HashTool.compute(this.boxedChar),
			HashTool.compute(this.doubleValue), HashTool
				.compute(this.boxedDouble), HashTool.compute(this.floatValue),
			HashTool.compute(this.boxedFloat), HashTool.compute(this.intValue),
			HashTool.compute(this.boxedInteger), HashTool
				.compute(this.longValue), HashTool.compute(this.boxedLong),
			HashTool.compute(this.shortValue), HashTool.compute(this.boxedShort),
			HashTool.compute(this.text));
	}

	/**
	 * Lists every field, comma separated inside angle brackets, in declaration order; a null field
	 * prints as null. After init the text begins <true,true,32,64,@,*, because the byte 0x20
	 * prints as 32.
	 */
	public String toString() {
		final String result = "<"
			+ this.flag + "," + this.boxedFlag + "," + this.byteValue + ","
			+ this.boxedByte + "," + this.charValue + "," + this.boxedChar + ","
			+ this.doubleValue + "," + this.boxedDouble + "," + this.floatValue
			+ "," + this.boxedFloat + "," + this.intValue + ","
			+ this.boxedInteger + "," + this.longValue + "," + this.boxedLong
			+ "," + this.shortValue + "," + this.boxedShort + "," + this.text
			+ ">";
		// The guard avoids building the log message when debug output is off; result itself is
		// built either way because it is returned.
		if (log.isDebugEnabled()) {
			log.debug("toString() : " + result);
		}
		return result;
	}

	/**
	 * Only logs; the fields keep Java defaults (false, zero, null) until init or the setters run.
	 */
	protected SampleBase() {
		log.info("SampleBase()");
	}

	/**
	 * Accessors come in pairs per type. Setters for the primitive and boxed fields share one name
	 * and are told apart by overloading, while the getters need different names.
	 */
	protected final boolean isBoolean() {
		if (log.isInfoEnabled()) {
			log.info("isBoolean() : " + this.flag);
		}
		return this.flag;
	}

	/**
	 * The log shows the new value and then, after the arrow, the value being replaced.
	 */
	protected final void setBoolean(final boolean aBoolean) {
		if (log.isInfoEnabled()) {
			log.info("setBoolean( boolean " + aBoolean + " ) -> " + this.flag);
		}
		this.flag = aBoolean;
	}

	protected final Boolean getBoolean() {
		if (log.isInfoEnabled()) {
			log.info("getBoolean() : " + this.boxedFlag);
		}
		return this.boxedFlag;
	}

	/**
	 * A bare null argument can match only this overload, so setBoolean(null) clears the boxed flag
	 * and leaves the primitive untouched.
	 */
	protected final void setBoolean(final Boolean aBoolean) {
		if (log.isInfoEnabled()) {
			log.info("setBoolean( Boolean " + aBoolean + " ) -> " + this.boxedFlag);
		}
		this.boxedFlag = aBoolean;
	}

	/**
	 * The Primitive suffix is needed because getByte belongs to the boxed field. Double, float,
	 * long and short follow the same split, while char and int use getChar and getInt instead.
	 */
	protected final byte getBytePrimitive() {
		if (log.isInfoEnabled()) {
			log.info("getBytePrimitive() : " + this.byteValue);
		}
		return this.byteValue;
	}

	protected final void setByte(final byte aByte) {
		if (log.isInfoEnabled()) {
			log.info("setByte( byte " + aByte + " ) -> " + this.byteValue);
		}
		this.byteValue = aByte;
	}

	protected final Byte getByte() {
		if (log.isInfoEnabled()) {
			log.info("getByte() : " + this.boxedByte);
		}
		return this.boxedByte;
	}

	protected final void setByte(final Byte aByte) {
		if (log.isInfoEnabled()) {
			log.info("setByte( Byte " + aByte + " ) -> " + this.boxedByte);
		}
		this.boxedByte = aByte;
	}

	protected final char getChar() {
		if (log.isInfoEnabled()) {
			log.info("getChar() : " + this.charValue);
		}
		return this.charValue;
	}

	protected final void setCharacter(final char aChar) {
		if (log.isInfoEnabled()) {
			log.info("setCharacter( char " + aChar + " ) -> " + this.charValue);
		}
		this.charValue = aChar;
	}

	protected final Character getCharacter() {
		if (log.isInfoEnabled()) {
			log.info("getCharacter() : " + this.boxedChar);
		}
		return this.boxedChar;
	}

	protected final void setCharacter(final Character aChar) {
		if (log.isInfoEnabled()) {
			log.info("setCharacter( Character " + aChar + " ) -> " + this.boxedChar);
		}
		this.boxedChar = aChar;
	}

	protected final double getDoublePrimitive() {
		if (log.isInfoEnabled()) {
			log.info("getDoublePrimitive() : " + this.doubleValue);
		}
		return this.doubleValue;
	}

	protected final void setDouble(final double aDouble) {
		if (log.isInfoEnabled()) {
			log.info("setDouble( double " + aDouble + " ) -> " + this.doubleValue);
		}
		this.doubleValue = aDouble;
	}

	protected final Double getDouble() {
		if (log.isInfoEnabled()) {
			log.info("getDouble() : " + this.boxedDouble);
		}
		return this.boxedDouble;
	}

	protected final void setDouble(final Double aDouble) {
		if (log.isInfoEnabled()) {
			log.info("setDouble( Double " + aDouble + " ) -> " + this.boxedDouble);
		}
		this.boxedDouble = aDouble;
	}

	protected final float getFloatPrimitive() {
		if (log.isInfoEnabled()) {
			log.info("getFloatPrimitive() : " + this.floatValue);
		}
		return this.floatValue;
	}

	protected final void setFloat(final float aFloat) {
		if (log.isInfoEnabled()) {
			log.info("setFloat( float " + aFloat + " ) -> " + this.floatValue);
		}
		this.floatValue = aFloat;
	}

	protected final Float getFloat() {
		if (log.isInfoEnabled()) {
			log.info("getFloat() : " + this.boxedFloat);
		}
		return this.boxedFloat;
	}

	protected final void setFloat(final Float aFloat) {
		if (log.isInfoEnabled()) {
			log.info("setFloat( Float " + aFloat + " ) -> " + this.boxedFloat);
		}
		this.boxedFloat = aFloat;
	}

	protected final int getInt() {
		if (log.isInfoEnabled()) {
			log.info("getInt() : " + this.intValue);
		}
		return this.intValue;
	}

	/**
	 * setInteger(5) binds here, because an exact primitive match is chosen before boxing is tried.
	 * Only an Integer expression or a bare null reaches the boxed overload.
	 */
	protected final void setInteger(final int anInt) {
		if (log.isInfoEnabled()) {
			log.info("setInteger( int " + anInt + " ) -> " + this.intValue);
		}
		this.intValue = anInt;
	}

	protected final Integer getInteger() {
		if (log.isInfoEnabled()) {
			log.info("getInteger() : " + this.boxedInteger);
		}
		return this.boxedInteger;
	}

	protected final void setInteger(final Integer anInteger) {
		if (log.isInfoEnabled()) {
			log.info("setInteger( Integer " + anInteger + " ) -> " + this.boxedInteger);
		}
		this.boxedInteger = anInteger;
	}

	protected final long getLongPrimitive() {
		if (log.isInfoEnabled()) {
			log.info("getLongPrimitive() : " + this.longValue);
		}
		return this.longValue;
	}

	protected final void setLong(final long aLong) {
		if (log.isInfoEnabled()) {
			log.info("setLong( long " + aLong + " ) -> " + this.longValue);
		}
		this.longValue = aLong;
	}

	protected final Long getLong() {
		if (log.isInfoEnabled()) {
			log.info("getLong() : " + this.boxedLong);
		}
		return this.boxedLong;
	}

	protected final void setLong(final Long aLong) {
		if (log.isInfoEnabled()) {
			log.info("setLong( Long " + aLong + " ) -> " + this.boxedLong);
		}
		this.boxedLong = aLong;
	}

	protected final short getShortPrimitive() {
		if (log.isInfoEnabled()) {
			log.info("getShortPrimitive() : " + this.shortValue);
		}
		return this.shortValue;
	}

	/**
	 * setShort((short) 3) lands here. setShort(3) does not compile, because a method call neither
	 * narrows int to short nor boxes int to Short.
	 */
	protected final void setShort(final short aShort) {
		if (log.isInfoEnabled()) {
			log.info("setShort( short " + aShort + " ) -> " + this.shortValue);
		}
		this.shortValue = aShort;
	}

	protected final Short getShort() {
		if (log.isInfoEnabled()) {
			log.info("getShort() : " + this.boxedShort);
		}
		return this.boxedShort;
	}

	protected final void setShort(final Short aShort) {
		if (log.isInfoEnabled()) {
			log.info("setShort( Short " + aShort + " ) -> " + this.boxedShort);
		}
		this.boxedShort = aShort;
	}

	protected final String getString() {
		if (log.isInfoEnabled()) {
			log.info("getString() : " + this.text);
		}
		return this.text;
	}

	protected final void setString(final String aString) {
		if (log.isInfoEnabled()) {
			log.info("setString( String " + aString + " ) -> " + this.text);
		}
		this.text = aString;
	}
}
