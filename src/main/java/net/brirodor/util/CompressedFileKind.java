/*
 * Describes archive, compression and text-encoding formats and maps each one to file extensions
 * and MIME type strings, and back from names. Each query is a static method that switches on the
 * constant, with an instance method that passes `this` to it. Passing null to any static query
 * throws NullPointerException from the enum switch. The two parsing methods work the other way:
 * they return a constant, or null for null, blank or unknown input.
 */
package net.brirodor.util;

public enum CompressedFileKind {

  ZIP,

  BZIP2,

  GZIP,

  LZMA,

  LZMA2,

  TAR,

  TAR_BZIP2,

  TAR_GZIP,

  TAR_XZ,

  TAR_Z,

  XZ,

  Z,

  ZLIB,

  DEFLATE,

  HEX,

  BASE45,

  BASE64;


  private static final long serialVersionUID = 4951269500142171034L;

  /**
   * True only for the five TAR constants, whether or not they add outer compression.
   */
  public static boolean isTarVariant(CompressedFileKind pCompressedFileKind) {
    switch (pCompressedFileKind) {
      case TAR:
      case TAR_BZIP2:
      case TAR_GZIP:
      case TAR_XZ:
      case TAR_Z:
        return true;
      default:
        return false;
    }
  }
  public boolean isTarVariant() {
    return isTarVariant(this);
  }

  /**
   * Same as the TAR set plus ZIP, the one non-tar format here that holds several entries.
   */
  public static boolean isMultiFileArchive(CompressedFileKind pCompressedFileKind) {
    switch (pCompressedFileKind) {
      case TAR:
      case TAR_BZIP2:
      case TAR_GZIP:
      case TAR_XZ:
      case TAR_Z:
      case ZIP:
        return true;
      default:
        return false;
    }
  }
  public boolean isMultiFileArchive() {
    return isMultiFileArchive(this);
  }

  /**
   * The default branch is reached only by a constant that has no case here, so each new constant
   * needs an entry in this and the other switches.
   */
  public static String getShortFileExtension(CompressedFileKind pCompressedFileKind) {
    switch (pCompressedFileKind) {
      case TAR:
        return "tar";
      case TAR_BZIP2:
        return "tbz";
      case TAR_GZIP:
        return "tgz";
      case TAR_XZ:
        return "txz";
      case TAR_Z:
        // TAR_Z has no short form and gives the same "tar.Z" as the long extension.
        return "tar.Z";
      case ZIP:
        return "zip";
      case BZIP2:
        return "bz2";
      case GZIP:
        return "gz";
      case LZMA:
        return "lzma";
      case LZMA2:
        return "lzma2";
      case XZ:
        return "xz";
      case Z:
        return "Z";
      case ZLIB:
        return "zlib";
      case DEFLATE:
        return "deflate";
      case HEX:
        return "hex";
      case BASE45:
        return "b45";
      case BASE64:
        return "b64";
      default:
        throw new IllegalStateException("unsupported case: " + pCompressedFileKind);
    }
  }
  public String getShortFileExtension() {
    return getShortFileExtension(this);
  }

  /**
   * Only the four compressed tar kinds have a distinct long form; TAR and every other kind fall
   * through to the short extension, so TAR gives "tar" and GZIP gives "gz".
   */
  public static String getLongFileExtension(CompressedFileKind pCompressedFileKind) {
    switch (pCompressedFileKind) {
      case TAR_BZIP2:
        return "tar.bz2";
      case TAR_GZIP:
        return "tar.gz";
      case TAR_XZ:
        return "tar.xz";
      case TAR_Z:
        return "tar.Z";
      default:
        return getShortFileExtension(pCompressedFileKind);
    }
  }
  public String getLongFileExtension() {
    return getLongFileExtension(this);
  }

  /**
   * Gives the type of the outermost layer, so a compressed tar reports its compressor (TAR_GZIP
   * gives the gzip type), while plain TAR, having no compression, gives a generic octet-stream
   * type.
   */
  public static String getCompressionType(CompressedFileKind pCompressedFileKind) {
    switch (pCompressedFileKind) {
      case TAR:
        return "application/octet-stream";
      case TAR_BZIP2:
        return "application/x-bzip";
      case TAR_GZIP:
        return "application/x-gzip";
      case TAR_XZ:
        return "application/x-xz";
      case TAR_Z:
        return "application/x-compress";
      case ZIP:
        return "application/zip";
      case BZIP2:
        return "application/x-bzip";
      case GZIP:
        return "application/x-gzip";
      case LZMA:
        return "application/x-lzma";
      case LZMA2:
        return "application/x-lzma2";
      case XZ:
        return "application/x-xz";
      case Z:
        return "application/x-compress";
      case ZLIB:
        return "application/zlib";
      case DEFLATE:
        return "application/x-deflate";
      case HEX:
        return "text/hex";
      case BASE45:
        return "text/base45";
      case BASE64:
        return "text/base64";
      default:
        throw new IllegalStateException("unsupported case: " + pCompressedFileKind);
    }
  }
  public String getCompressionType() {
    return getCompressionType(this);
  }

  /**
   * Gives the type of what lies inside the compression, so all five TAR kinds give the tar type.
   * The other kinds give the same value as getCompressionType, except LZMA2.
   */
  public static String getContentType(CompressedFileKind pCompressedFileKind) {
    switch (pCompressedFileKind) {
      case TAR:
        return "application/x-tar";
      case TAR_BZIP2:
        return "application/x-tar";
      case TAR_GZIP:
        return "application/x-tar";
      case TAR_XZ:
        return "application/x-tar";
      case TAR_Z:
        return "application/x-tar";
      case ZIP:
        return "application/zip";
      case BZIP2:
        return "application/x-bzip";
      case GZIP:
        return "application/x-gzip";
      case LZMA:
        return "application/x-lzma";
      case LZMA2:
        // LZMA2 shares LZMA's content type, though its compression type differs.
        return "application/x-lzma";
      case XZ:
        return "application/x-xz";
      case Z:
        return "application/x-compress";
      case ZLIB:
        return "application/zlib";
      case DEFLATE:
        return "application/x-deflate";
      case HEX:
        return "text/hex";
      case BASE45:
        return "text/base45";
      case BASE64:
        return "text/base64";
      default:
        throw new IllegalStateException("unsupported case: " + pCompressedFileKind);
    }
  }
  public String getContentType() {
    return getContentType(this);
  }

  /**
   * Expects a bare extension, not a whole file name. Every short and long extension produced above
   * maps back to its constant here because the input is lowercased, for example "tar.Z" becomes
   * "tar.z".
   */
  public static CompressedFileKind fromFileExtension(String pFileName) {
    if (pFileName == null) {
      return null;
    }
    // Only one leading dot is removed, after trimming. For example " .TGZ " becomes "TGZ", then
    // "tgz", which gives TAR_GZIP.
    pFileName = pFileName.trim();
    if (pFileName.startsWith(".")) {
      pFileName = pFileName.substring(1);
    }
    pFileName = pFileName.trim().toLowerCase();
    // An input of "." or blanks is empty at this point and gives null.
    if (pFileName.length() <= 0) {
      return null;
    }
    switch (pFileName) {
      // Besides "zip", these other extensions also give ZIP.
      case "aar":
      case "ear":
      case "jar":
      case "war":
      case "zip":
        return ZIP;
      case "tar":
        return TAR;
      case "tbz":
      case "tar.bz2":
        return TAR_BZIP2;
      case "tgz":
      case "tar.gz":
        return TAR_GZIP;
      case "txz":
      case "tar.xz":
        return TAR_XZ;
      case "tar.z":
        return TAR_Z;
      case "bz":
      case "bz2":
        return BZIP2;
      case "gz":
        return GZIP;
      case "lzma":
        return LZMA;
      case "lzma2":
        return LZMA2;
      case "xz":
        return XZ;
      case "z":
        return Z;
      case "zlib":
        return ZLIB;
      case "deflate":
        return DEFLATE;
      case "hex":
        return HEX;
      case "b45":
      case "base45":
        return BASE45;
      case "b64":
      case "base64":
        return BASE64;
      default:
        return null;
    }
  }

  /**
   * Matches by suffix on the lowercased full name, so a suffix counts only with its dot: "zip"
   * alone gives null, but "a.ZIP" gives ZIP. The recognized suffixes differ from
   * fromFileExtension: only ".zip" and ".jar" give ZIP here, and ".bz" is not matched.
   */
  public static CompressedFileKind fromFileName(String pFileName) {
    if (pFileName == null) {
      return null;
    }
    pFileName = pFileName.trim().toLowerCase();
    if (pFileName.length() <= 0) {
      return null;
    }
    if (pFileName.endsWith(".zip") || pFileName.endsWith(".jar")) {
      return ZIP;
    }
    if (pFileName.endsWith(".tar")) {
      return TAR;
    }
    // Compound tar suffixes are tested before the single ".bz2", ".gz", ".xz" and ".z" checks
    // below. This order lets "data.tar.gz" give TAR_GZIP instead of GZIP.
    if (pFileName.endsWith(".tbz") || pFileName.endsWith(".tar.bz2")) {
      return TAR_BZIP2;
    }
    if (pFileName.endsWith(".tgz") || pFileName.endsWith(".tar.gz")) {
      return TAR_GZIP;
    }
    if (pFileName.endsWith(".txz") || pFileName.endsWith(".tar.xz")) {
      return TAR_XZ;
    }
    if (pFileName.endsWith(".tar.z")) {
      return TAR_Z;
    }
    if (pFileName.endsWith(".bz2")) {
      return BZIP2;
    }
    if (pFileName.endsWith(".gz")) {
      return GZIP;
    }
    if (pFileName.endsWith(".lzma")) {
      return LZMA;
    }
    // ".lzma" cannot match a name ending in ".lzma2", so checking it first does not hide this
    // case.
    if (pFileName.endsWith(".lzma2")) {
      return LZMA2;
    }
    if (pFileName.endsWith(".xz")) {
      return XZ;
    }
    // After lowercasing, this check accepts both ".Z" and ".z". It runs after ".tar.z", so
    // "x.tar.Z" still gives TAR_Z.
    if (pFileName.endsWith(".z")) {
      return Z;
    }
    if (pFileName.endsWith(".zlib")) {
      return ZLIB;
    }
    if (pFileName.endsWith(".deflate")) {
      return DEFLATE;
    }
    if (pFileName.endsWith(".hex")) {
      return HEX;
    }
    if (pFileName.endsWith(".b45") || pFileName.endsWith(".base45")) {
      return BASE45;
    }
    if (pFileName.endsWith(".b64") || pFileName.endsWith(".base64")) {
      return BASE64;
    }
    return null;
  }

}
