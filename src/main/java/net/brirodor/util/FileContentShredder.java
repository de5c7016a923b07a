package net.brirodor.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

/**
 * A simple utility to overwrite a file's content, optionally deleting the
 * file afterwards.
 * <p>
 * The content is overwritten with either
 * 
 * <ol>
 *   <li>a fixed byte value,</li>
 *   <li>values of a <code>java.util.Random</code> or</li>
 *   <li>values of a <code>java.security.SecureRandom</code>.</li>
 * </ol>
 * 
 * @see java.security.SecureRandom
 *
 */
public final class FileContentShredder
{

  /**
   * Algorithm for SecureRandom.getInstance. If it is unavailable, the constructors that create
   * their own generator throw NoSuchAlgorithmException.
   */
  public static final String DEFAULT_RANDOM = "SHA1PRNG";

  public static final int DEFAULT_COUNT = 1;
  public static final int DEFAULT_BLOCK_SIZE = 64 * 1024;

  private Random random;
  private byte fixedWipeValue;
  private int count;
  private int blockSize;
  private boolean deleteFile;

  /**
   * Reused across wipe calls and reallocated only after the block size has changed. Calls on one
   * instance therefore share this array.
   */
  private byte[] buffer;

  /**
   * Default constructor.
   * 
   * @throws NoSuchAlgorithmException 
   */
  public FileContentShredder()
    throws NoSuchAlgorithmException
  {
    this(createSecureRandom());
  }

  /**
   * Constructor with custom wipe count.
   * 
   * @param pnCount
   * @throws NoSuchAlgorithmException 
   */
  public FileContentShredder(final int pnCount)
    throws NoSuchAlgorithmException
  {
    this(createSecureRandom(), pnCount);
  }

  /**
   * @param pRandom
   */
  public FileContentShredder(final Random pRandom)
  {
    this(pRandom, DEFAULT_COUNT);
  }

  /**
   * @param pRandom
   * @param pnCount
   */
  public FileContentShredder(
    final Random pRandom,
    final int    pnCount)
  {
    super();

    random = ArgumentTool.nonNullArgument(pRandom, "pRandom");
    count = ArgumentTool.positiveValue(pnCount, "pnCount");
    blockSize = DEFAULT_BLOCK_SIZE;
    deleteFile = true;
  }

  private static SecureRandom createSecureRandom()
    throws NoSuchAlgorithmException
  {
    final SecureRandom result = SecureRandom.getInstance(DEFAULT_RANDOM);

    // Force seeding now rather than on first use.
    result.nextBytes(new byte[4]);

    return result;
  }

  /**
   * No Random is set here. Both getKind and wipe treat a null random as fixed-value mode.
   */
  public FileContentShredder(final byte pnFixedValue, final int pnCount)
  {
    super();

    fixedWipeValue = pnFixedValue;
    count = ArgumentTool.positiveValue(pnCount, "pnCount");
    blockSize = DEFAULT_BLOCK_SIZE;
    deleteFile = true;
  }

  public final FileContentShredderKind getKind()
  {
    return
      (random == null) ?
      FileContentShredderKind.FIXED_VALUE :
      ((random instanceof SecureRandom) ?
       FileContentShredderKind.SECURE_RANDOM :
       FileContentShredderKind.FAST_RANDOM);
  }

  public final Random getRandom()
  {
    return random;
  }

  public final boolean isWipeWithFixedValue()
  {
    return random == null;
  }

  public final byte getFixedWipeValue()
  {
    return fixedWipeValue;
  }

  public final void setFixedWipeValue(final byte pnValue)
  {
    fixedWipeValue = pnValue;
  }

  public final int getBlockSize()
  {
    return blockSize;
  }

  /**
   * Sets the block size used for intermediate storage of the wipe values.
   * 
   * @param pnBlockSize
   * @see #getBlockSize()
   */
  public void setBlockSize(final int pnBlockSize)
  {
    blockSize = ArgumentTool.positiveValue(pnBlockSize, "pnBlockSize");
  }

  public final int getCount()
  {
    return count;
  }

  public final void setCount(final int pnCount)
  {
    count = ArgumentTool.positiveValue(pnCount, "pnCount");
  }

  public final boolean isDeleteFile()
  {
    return deleteFile;
  }

  public void setDontDeleteFile()
  {
    deleteFile = false;
  }

  public void setDeleteFile()
  {
    deleteFile = true;
  }

  /**
   * Shreds the content of the file given by its path name.
   * 
   * @param pFile The file to shred based upon its content, not its name. 
   * @throws IOException Whatever goes wrong.
   * @see #wipe(File)
   */
  public void wipe(final String pFile)
    throws IOException
  {
    wipe(new File(pFile));
  }

  /**
   * Shreds the content of the file, also possible deleting the file (name) after that.
   * 
   * @param pFile The file to shred based upon its content, not its name. 
   * @throws IOException Whatever goes wrong.
   */
  public void wipe(final File pFile)
    throws IOException
  {
    // Mode "rwd" pushes each content write to the device before write returns. A missing file is
    // created empty, so nothing gets written before the delete.
    final RandomAccessFile eFake = new RandomAccessFile(pFile, "rwd");

    try
    {
      final long eLength = eFake.length();

      if (buffer == null || buffer.length != blockSize)
      {
        buffer = new byte[blockSize];
      }
      // Filled once per call, because in fixed mode the full buffer is never altered afterwards.
      if (random == null)
      {
        Arrays.fill(buffer, fixedWipeValue);
      }

      byte[] dummy;
      int nLength;
      // Each pass overwrites the whole length from the start.
      for (long nIndex = 0; nIndex < count; nIndex++)
      {
        // Counts the remaining bytes down. A file of 153600 bytes with 65536-byte blocks is
        // written as 65536, 65536 and 22528 bytes. An empty file writes nothing.
        for (long nPosition = eLength; nPosition > 0; nPosition -= nLength)
        {
          dummy = buffer;

          nLength = blockSize;

          // The final partial block gets its own array, so exactly the remaining bytes are
          // written.
          if (nPosition < blockSize)
          {
            nLength = (int)nPosition;
            dummy = new byte[nLength];
            if (random == null)
            {
              // A new array is already all zero, so a zero value needs no fill.
              if (fixedWipeValue != 0)
              {
                Arrays.fill(dummy, fixedWipeValue);
              }
            }
          }

          if (random != null)
          {
            random.nextBytes(dummy);
          }

          eFake.write(dummy, 0, nLength);
        }
        // Rewinds so the next pass covers the same bytes again.
        eFake.seek(0L);
      }
    }
    finally
    {
      eFake.close();
    }

    if (deleteFile)
    {
      // Runs only after the file has been closed.
      pFile.delete();
    }
  }

}
