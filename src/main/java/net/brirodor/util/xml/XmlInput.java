/*
 * Plain mutable holder for what a DOM Load and Save parser reads as input, with one field per
 * LSInput property and no checks; every field starts null or false. A resolver can fill in only
 * what it has, for example a byte stream plus a system id, and return the object.
 */
package net.brirodor.util.xml;

import java.io.InputStream;
import java.io.Reader;

import org.w3c.dom.ls.LSInput;

/**
 * {@link XmlInput}
 * 
 * 
 */
public class XmlInput implements LSInput
{

  /*
   * @see org.w3c.dom.ls.LSInput#getCharacterStream()
   */
  public Reader getCharacterStream ( )
  {
    return this.characterStream;
  }

  /*
   * @see org.w3c.dom.ls.LSInput#setCharacterStream(java.io.Reader)
   */
  public void setCharacterStream ( Reader pCharacterStream )
  {
    this.characterStream = pCharacterStream;
  }

  /**
   * A parser reads the first non-null of character stream, byte stream, string data, then system
   * id and public id, so only one source is used even when several are set.
   */
  private Reader characterStream;

  /*
   * @see org.w3c.dom.ls.LSInput#getByteStream()
   */
  public InputStream getByteStream ( )
  {
    return this.byteStream;
  }

  /*
   * @see org.w3c.dom.ls.LSInput#setByteStream(java.io.InputStream)
   */
  public void setByteStream ( InputStream pByteStream )
  {
    this.byteStream = pByteStream;
  }

  private InputStream byteStream;

  /*
   * @see org.w3c.dom.ls.LSInput#getStringData()
   */
  public String getStringData ( )
  {
    return this.stringData;
  }

  /*
   * @see org.w3c.dom.ls.LSInput#setStringData(java.lang.String)
   */
  public void setStringData ( String pStringData )
  {
    this.stringData = pStringData;
  }

  /**
   * Holds the whole document as text; it is consulted only when both streams are null.
   */
  private String stringData;

  /*
   * @see org.w3c.dom.ls.LSInput#getSystemId()
   */
  public String getSystemId ( )
  {
    return this.systemId;
  }

  /*
   * @see org.w3c.dom.ls.LSInput#setSystemId(java.lang.String)
   */
  public void setSystemId ( String pSystemId )
  {
    this.systemId = pSystemId;
  }

  /**
   * Also serves as the base for resolving relative references inside the loaded document.
   */
  private String systemId;

  /*
   * @see org.w3c.dom.ls.LSInput#getPublicId()
   */
  public String getPublicId ( )
  {
    return this.publicId;
  }

  /*
   * @see org.w3c.dom.ls.LSInput#setPublicId(java.lang.String)
   */
  public void setPublicId ( String pPublicId )
  {
    this.publicId = pPublicId;
  }

  private String publicId;

  /*
   * @see org.w3c.dom.ls.LSInput#getBaseURI()
   */
  public String getBaseURI ( )
  {
    return this.baseURI;
  }

  /*
   * @see org.w3c.dom.ls.LSInput#setBaseURI(java.lang.String)
   */
  public void setBaseURI ( String pBaseURI )
  {
    this.baseURI = pBaseURI;
  }

  /**
   * Used to resolve systemId when that is a relative URI.
   */
  private String baseURI;

  /*
   * @see org.w3c.dom.ls.LSInput#getEncoding()
   */
  public String getEncoding ( )
  {
    return this.encoding;
  }

  /*
   * @see org.w3c.dom.ls.LSInput#setEncoding(java.lang.String)
   */
  public void setEncoding ( String pEncoding )
  {
    this.encoding = pEncoding;
  }

  /**
   * Matters only for byte input; text given through characterStream or stringData is already
   * decoded, so this value has no effect there.
   */
  private String encoding;

  /*
   * @see org.w3c.dom.ls.LSInput#getCertifiedText()
   */
  public boolean getCertifiedText ( )
  {
    return this.certifiedText;
  }

  /*
   * @see org.w3c.dom.ls.LSInput#setCertifiedText(boolean)
   */
  public void setCertifiedText ( boolean pCertifiedText )
  {
    this.certifiedText = pCertifiedText;
  }

  private boolean certifiedText;

}
