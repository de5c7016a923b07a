package net.brirodor.util;

/**
 * Helper class for the chained calculation of hash values for arbitrary
 * combinations of types.
 *
 * @see java.lang.Object
 */
public final class HashTool {

	// ---- Constants

	private static final int HASH_MULTIPLIER = 31;

	
	// ---- Construction
	
	/**
	 * No instance needed; use only static methods.
	 * 
	 */
	private HashTool() {
	}

	
	// ---- Combination methods
	
	/**
	 * Combines a new primitive or an object with an already calculated hash along
	 * the lines of {@link java.lang.String#hashCode()}: the high-bit order differentiates 
	 * between swapped sequences, like "ab" and "ba" and thus between different sequences
	 * of object sets. E.g. A,B,A will still result in a different hash than B,A,B.
	 * <p>
	 *
	 * @param pNextCode Next hash from old functions; start with 0
	 * @param pValue A valid value, but <code>null</code> is allowed
	 * @return A hash code
	 */
	static public int combine(int pNextCode, Object pValue) {

		// compute(Object) hashes arrays by content and null as 0. Example: combine(0, "a") = 97.
		// Overflow wraps silently.
		int nHash = HASH_MULTIPLIER * pNextCode + compute(pValue);
		return nHash;
	}

	/**
	 * Combines a new primitive with an already calculated hash along the lines of
	 * {@link java.lang.String#hashCode()}: the high-bit order differentiates between
	 * swapped sequences, like "ab" and "ba" and thus between different sequences
	 * of object sets. A,B,A and B,A,B won't result in the same overall hash.
	 * <p>
	 *
	 * @param pNextCode Next hash from old functions; start with 0
	 * @param pValue A primitive to be combined with the prior hash code
	 * @return A hash code
	 */
	static public int combine(int pNextCode, int pValue) {

		// Example: combine(1, 2) = 31 * 1 + 2 = 33.
		int nHash = HASH_MULTIPLIER * pNextCode + pValue;
		return nHash;
	}

	/**
	 * Combines a sequence of hashes along the lines of {@link #combine(int, int)}, starting
	 * with 1 (0 for a <code>null</code> sequence).
	 * 
	 * @param pCodes Sequence of pre-computed hashes
	 * @return A new combined hash
	 */
	static public int combine(int... pCodes) {
		
		// Example: combine(2, 3) = (31 * 1 + 2) * 31 + 3 = 1026. An empty sequence gives 1 and a
		// null one gives 0, as java.util.Arrays.hashCode does.
		int nHash = 0;
		
		if( pCodes != null ) {
			nHash = 1;
			for( int i = 0; i < pCodes.length; ++i ) {
				nHash = HASH_MULTIPLIER * nHash + pCodes[i];
			}
		}

		return nHash;
	}

	// ---- Mappers to primitive types

	static public int compute(int pValue) {
		
		return (Integer.valueOf(pValue)).hashCode();
	}

	static public int compute(boolean pValue) {
		
		// Same values as Boolean.hashCode(): 1231 for true, 1237 for false.
		return (pValue ? (Boolean.TRUE).hashCode() : (Boolean.FALSE).hashCode());
	}

	static public int compute(long pValue) {

		return (Long.valueOf(pValue)).hashCode();
	}

	static public int compute(double pValue) {

		return (Double.valueOf(pValue)).hashCode();
	}

	static public int compute(float pValue) {

		return (Float.valueOf(pValue)).hashCode();
	}

	static public int compute(short pValue) {

		return (Short.valueOf(pValue)).hashCode();
	}

	static public int compute(char pValue) {

		return (Character.valueOf(pValue)).hashCode();
	}

	static public int compute(byte pValue) {
		
		return (Byte.valueOf(pValue)).hashCode();
	}

	static public int compute(Object pValue) {
		
		int nHash = 0;

		if( pValue != null ) {
			
			Class<?> c = pValue.getClass();
			
			// Arrays are hashed by content, because an array's own hashCode() depends on identity.
			// Content-equal arrays therefore hash alike.
			if( c.isArray() ) {
				
				Class<?> cc = c.getComponentType();
				if( cc.isPrimitive() ) {
					
					if( boolean.class == cc ) {nHash = compute((boolean[]) pValue);} 
					else if( byte.class == cc ) {nHash = compute((byte[]) pValue);}
					else if( char.class == cc ) {nHash = compute((char[]) pValue);}
					else if( short.class == cc ) {nHash = compute((short[]) pValue);}
					else if( int.class == cc ) {nHash = compute((int[]) pValue);}
					else if( long.class == cc ) {nHash = compute((long[]) pValue);}
					else if( float.class == cc ) {nHash = compute((float[]) pValue);}
					else if( double.class == cc ) {nHash = compute((double[]) pValue);}
					else throw new Error("unsupported array type: " + cc.getName());

				} else {
					
					// Nested arrays inside are hashed deeply by content too.
					nHash = compute((Object[]) pValue);	// object array
				}
				
			} else {

				nHash = pValue.hashCode();
			}
		}
		
		return nHash;
	}
	
	
	//---- Mappers for primitive arrays

	public static int compute(final boolean[] pValues) {

		return java.util.Arrays.hashCode(pValues);
	}
	
	/**
	 * Same scheme as Arrays.hashCode, so compute(a, 0, a.length) equals compute(a), and a count of
	 * 0 yields 1. The range must lie within the array, otherwise indexing throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int compute(final boolean[] pValues, final int nIndex, final int nCount) {

		int nCode = 0;

		if( pValues != null ) {

			nCode = 1;

			for( int i = nIndex; i < (nIndex + nCount); ++i ) {

				nCode = HASH_MULTIPLIER * nCode + compute(pValues[i]);
			}
		}

		return nCode;
	}

	public static int compute(final byte[] pValues) {

		return java.util.Arrays.hashCode(pValues);
	}
	
	public static int compute(final byte[] pValues, final int nIndex, final int nCount) {

		int nCode = 0;

		if( pValues != null ) {

			nCode = 1;

			for( int i = nIndex; i < (nIndex + nCount); ++i ) {

				nCode = HASH_MULTIPLIER * nCode + compute(pValues[i]);
			}
		}

		return nCode;
	}

	public static int compute(final char[] pValues) {

		return java.util.Arrays.hashCode(pValues);
	}
	
	public static int compute(final char[] pValues, final int nIndex, final int nCount) {

		int nCode = 0;

		if( pValues != null ) {

			nCode = 1;

			for( int i = nIndex; i < (nIndex + nCount); ++i ) {

				nCode = HASH_MULTIPLIER * nCode + compute(pValues[i]);
			}
		}

		return nCode;
	}

	public static int compute(final short[] pValues) {

		return java.util.Arrays.hashCode(pValues);
	}
	
	public static int compute(final short[] pValues, final int nIndex, final int nCount) {

		int nCode = 0;

		if( pValues != null ) {

			nCode = 1;

			for( int i = nIndex; i < (nIndex + nCount); ++i ) {

				nCode = HASH_MULTIPLIER * nCode + compute(pValues[i]);
			}
		}

		return nCode;
	}

	public static int compute(final int[] pValues) {

		return java.util.Arrays.hashCode(pValues);
	}
	
	public static int compute(final int[] pValues, final int nIndex, final int nCount) {

		int nCode = 0;

		if( pValues != null ) {

			nCode = 1;

			for( int i = nIndex; i < (nIndex + nCount); ++i ) {

				nCode = HASH_MULTIPLIER * nCode + compute(pValues[i]);
			}
		}

		return nCode;
	}

	public static int compute(final long[] pValues) {

		return java.util.Arrays.hashCode(pValues);
	}
	
	public static int compute(final long[] pValues, final int nIndex, final int nCount) {

		int nCode = 0;

		if( pValues != null ) {

			nCode = 1;

			for( int i = nIndex; i < (nIndex + nCount); ++i ) {

				nCode = HASH_MULTIPLIER * nCode + compute(pValues[i]);
			}
		}

		return nCode;
	}

	public static int compute(final float[] pValues) {

		return java.util.Arrays.hashCode(pValues);
	}
	
	public static int compute(final float[] pValues, final int nIndex, final int nCount) {

		int nCode = 0;

		if( pValues != null ) {

			nCode = 1;

			for( int i = nIndex; i < (nIndex + nCount); ++i ) {

				nCode = HASH_MULTIPLIER * nCode + compute(pValues[i]);
			}
		}

		return nCode;
	}

	public static int compute(final double[] pValues) {

		return java.util.Arrays.hashCode(pValues);
	}
	
	public static int compute(final double[] pValues, final int nIndex, final int nCount) {

		int nCode = 0;

		if( pValues != null ) {

			nCode = 1;

			for( int i = nIndex; i < (nIndex + nCount); ++i ) {

				nCode = HASH_MULTIPLIER * nCode + compute(pValues[i]);
			}
		}

		return nCode;
	}


	//---- Mappers for object arrays

	public static int compute(final Object[] pValues) {

		return java.util.Arrays.deepHashCode(pValues);
	}
	
	public static int compute(final Object[] pValues, final int nIndex, final int nCount) {

		int nCode = 0;

		if( pValues != null ) {

			nCode = 1;

			for( int i = nIndex; i < (nIndex + nCount); ++i ) {

				nCode = HASH_MULTIPLIER * nCode + compute(pValues[i]);
			}
		}

		return nCode;
	}
}
