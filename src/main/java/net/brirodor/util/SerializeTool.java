/*
 * Deep-copies a serializable object by writing it with Java serialization into an in-memory buffer
 * and deserializing a new object graph from those bytes.
 */
package net.brirodor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class SerializeTool
{
private SerializeTool()
{
// intentionally unimplemented
}


public static <T extends Serializable> T copy(T object) throws IOException
{
try
  {
  // First write the object to a buffer.
  ByteArrayOutputStream buffer = new ByteArrayOutputStream();
  ObjectOutputStream objectOut = new ObjectOutputStream(buffer);
  objectOut.writeObject(object);
  // Closing flushes the stream, so the buffer holds the complete form before it is read.
  objectOut.close();

  // Next read the object from the buffer.
  byte[] data = buffer.toByteArray();
  ByteArrayInputStream rawIn = new ByteArrayInputStream(data);
  ObjectInputStream objectIn = new ObjectInputStream(rawIn);
  return (T) objectIn.readObject();
  }
catch (ClassNotFoundException e)
  {
  // Wraps ClassNotFoundException as IOException so callers handle one checked exception.
  throw new IOException("this should not happen here: " + e, e);
  }
}
}
