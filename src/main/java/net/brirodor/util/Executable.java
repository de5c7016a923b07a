package net.brirodor.util;

/**
 * Interface for all kind of objects supposed to have an <code>execute</code> method.
 * 
 *
 */
public interface Executable
{

  /**
   * @throws Exception Whatever happens during actual execution. 
   */
  void execute() throws Exception;

}
