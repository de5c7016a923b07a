package net.brirodor.util;

/**
 * Kind of generators that may be used for a file shredder implementation.
 * <p>
 * <b>Note: Fixed</b> implies that no entropy is used at all (no generator).
 * 
 *
 */
public enum FileContentShredderKind
{

  /**
   * FileContentShredder.getKind returns this for a SecureRandom, FAST_RANDOM for any other Random,
   * and FIXED_VALUE for none.
   */
  SECURE_RANDOM, 
  
  FAST_RANDOM,

  FIXED_VALUE;

  private static final long serialVersionUID = 188915159308997716L;

}
