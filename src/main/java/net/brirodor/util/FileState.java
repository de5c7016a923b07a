package net.brirodor.util;

import java.io.File;

/**
 * This is a simple bean for the persistence of a file state.
 */
public interface FileState {

  /**
   * @return the referenced {@link File} or <code>null</code> if none is referenced (anymore).
   */
  File getFile();
  
  /**
   * @return the timestamp of the actual version of the {@link #getFile() file} at the time this 
   *         file was last loaded.
   */
  long getTimeOfLoadedVersion();
  
  /**
   * @return <code>true</code> if the {@link #getFile() file} is {@link #getTimeOfLoadedVersion() 
   *         up to date} and was therefore not changed, <code>false</code> otherwise.
   */
  boolean isUpToDate();
  
}
