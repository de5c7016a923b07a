package net.brirodor.util;

import java.io.File;
import java.util.Date;

/**
 * This is the default implementation of the {@link FileState} interface.
 */
public class FileStateImpl implements FileState {

  private File file;
  
  private long timeOfLoadedVersion;
  
  /**
   * The constructor.
   */
  public FileStateImpl() {
    super();
  }

  /**
   * The constructor.
   * 
   * @param filename is the filename (absolute with path) referencing the {@link #getFile() file}.
   */
  public FileStateImpl(String filename) {
    // A null or empty name gives a state without a file, and such a state is never up to date.
    this((filename == null || filename.length() == 0) ? null : new File(filename));
  }
  
  /**
   * The constructor.
   * 
   * @param file is the {@link #getFile() file} to observe and its {@link File#lastModified() 
   *        timestamp of the last modification} is used as load time.
   */
  public FileStateImpl(File file) {
    // A null file gets load time 0. A file that does not exist also reports lastModified() as 0.
    this(file, (file == null) ? 0 : file.lastModified());
  }

  /**
   * The constructor.
   * 
   * @param file is the {@link #getFile() file} to observe.
   * @param timeOfLoadedVersion is the {@link #getTimeOfLoadedVersion() time  of the loaded file}.
   */
  public FileStateImpl(File file, long timeOfLoadedVersion) {
    this.file = file;
    this.timeOfLoadedVersion = timeOfLoadedVersion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final File getFile() {
    return this.file;
  }
  
  /**
   * @see #getFile()
   * 
   * @param file is the new value of {@link #getFile()}.
   */
  public final void setFile(File file) {
    this.file = file;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final long getTimeOfLoadedVersion() {
    return this.timeOfLoadedVersion;
  }
  
  /**
   * @see #getTimeOfLoadedVersion()
   * 
   * @param timeOfLoadedVersion is the new value of {@link #getTimeOfLoadedVersion()}.
   */
  public final void setTimeOfLoadedVersion(long timeOfLoadedVersion) {
    this.timeOfLoadedVersion = timeOfLoadedVersion;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean isUpToDate() {
    // All three conditions must hold. Any differing timestamp, older or newer, counts as not up to
    // date, and so does a deleted file.
    return ((this.file != null) && (this.file.exists()) && (this.file.lastModified() == this.timeOfLoadedVersion));
  }
  
  /**
   * @see #isUpToDate()
   * 
   * This method marks the {@link #getFile() file} as {@link #isUpToDate() up to date} 
   * in memory by setting its {@link #getTimeOfLoadedVersion() load time} to the current 
   * {@link #getFile() file}s {@link File#lastModified() timestamp of the last modification}.
   */
  public final void markAsUpToDate() {
    
    if (this.file != null) {
      // With no file set, the load time stays unchanged.
      this.timeOfLoadedVersion = this.file.lastModified();
    }
    
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean equals(Object object) {

    if (object == this) {
      return true;
    }
    if (object == null) {
      return false;
    }
    // Requires the exact same class, so instances of different subclasses never compare equal.
    // Subclasses extend isEqual and computeHashCode together.
    if (getClass() != object.getClass()) {
      return false;
    }
    return isEqual(object);
  }
  
  /**
   * @see #equals(Object)
   * 
   * @param object is the foreign object to compare with this one.
   * @return <code>true</code> if equal, <code>false</code> otherwise.
   */
  protected boolean isEqual(Object object) {
    
    // This cast holds because equals has already checked that the classes match.
    FileStateImpl other = (FileStateImpl) object;
    return (EqualTool.equals(this.file, other.file)) && (EqualTool.equals(this.timeOfLoadedVersion, other.timeOfLoadedVersion));
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final int hashCode() {
    
    // Mixing in the class hash keeps hashCode consistent with the exact-class check in equals.
    return HashTool.combine(getClass().hashCode(), computeHashCode());
  }

  /**
   * @see #hashCode()
   * 
   * @return the computed hash code.
   */
  protected int computeHashCode() {
    
    return HashTool.combine(HashTool.compute(this.file), HashTool.compute(this.timeOfLoadedVersion));
  }
  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {

    // A load time of 0 prints as the Date for epoch millisecond 0.
    return "file=" + this.file + ", loaded-version=" + new Date(this.timeOfLoadedVersion);
  }

}
