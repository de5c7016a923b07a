package net.brirodor.util;

/**
 * A password/passphrase stored as a char array. Features include,
 * <ul>
 * <li>Storage of the password as a char array which can be wiped
 *     once it is no longer needed.</li>
 * <li>Self-wiping on finalization.</li>
 * <li>MD5/SHA1 hashes computed directly from the char array rather
 *     than from a String.</li>
 * <li>Optional salted hashing to make pre-computed rainbow table attacks harder</li>
 * </ul>
 */
public final class Password implements Assignable<Password>, Comparable<Password>, Duplicatable<Password> {

    /**
     * Used on toString
     */
    public final static String STRING_REPRESENTATION = "****************";

    /**
     * Holds the password 
     */
    private char[] chars;

    /**
     * Creates an empty password.
     */
    public Password() {
    }

    /**
     * Uses this char array as the underlying password
     * which is just a slight security risk since there may
     * be other copies of this array floating around which
     * can't be wiped.
     */
    public Password(char[] password) {
        // The caller's array is kept, not copied, so wiping this password zeroes the caller's
        // array too, and the caller's later writes change this password.
        setPassword(password);
    }

    /**
     * Copy constructor.
     */
    public Password(Password password) {
        // A null argument throws NullPointerException when copyFrom reads its chars. Otherwise the
        // new instance gets its own array, so wiping one copy leaves the other intact.
        copyFrom(password);
    }

    /**
     * For the Duplicatable interface.
     */
    public Password duplicate() {
        // This goes through the copy constructor, so the duplicate owns a separate char array.
        return DuplicateTool.checkDuplicated(this,new Password(this));
    }

    /**
     * Ensures that this object is wiped before garbage collection
     * reclaims it.
     */
    protected void finalize() throws Exception {
        try {
            // The wipe runs before super.finalize so the chars are zeroed even if the superclass
            // finalizer throws.
            wipe(); // make sure
        } finally {
            try {
                super.finalize();
            } catch (Exception|Error e) {
                throw e;
            } catch (Throwable e) {
                throw new Exception("throwable of unknown kind: "+e.getClass().getName(),e);
            }
        }
    }

    /**
     * Performs a copy of members of another password onto
     * this instance; very similar to a copy constructor, but
     * assign assumes that both objects have already been
     * initialized.
     */
    final public void assign(Password password) {
        // A null argument throws NullPointerException here, before any field is touched.
        if (getClass()!=password.getClass()) {
            throw new ClassCastException("cannot assign "+password.getClass()+" to "+getClass());
        }
        // This skip is required: copyFrom wipes its own chars before reading the source, so
        // assigning an instance to itself would erase its password.
        if (password!=this) {
            doAssign(password);
        }
    }

    /**
     * If the assign method is not overridden, then this method acts
     * like a copy constructor.
     */
    protected void doAssign(Object obj) {
        copyFrom((Password)obj);
    }

    /**
     * Returns the clear-text password as the internal char array
     * (not a copy).
     */
    public char[] getPassword() {
        // This is the live array. Changes made by the caller alter this password, and wipe() later
        // zeroes the array the caller still holds.
        return chars;
    }

    /**
     * Sets the clear-text password from an existing char array,
     * wiping any previous one. The array is kept, not copied, so
     * it could in theory be shared with another object.
     */
    public void setPassword(char[] password) {
        // The previous array is zeroed in place before being replaced, so any other holder of that
        // array sees only zeros afterwards.
        if (chars!=null) {
            wipe();
        }
        chars=password;
    }

    /**
     * Returns a newly created MD5 password hash, base-64
     * encoded to the calling process. The hash does not include
     * any salt so vulnerable to rainbow table attacks.
     */
    public PasswordHash getBase64EncodedMD5Hash() {
        return getHash("MD5",true);
    }

    /**
     * Same as {@link #getBase64EncodedMD5Hash()} but includes a
     * <em>salt</em> so the resulting hash becomes less susceptible
     * to pre-computed rainbow-table attacks.
     */
    public PasswordHash getBase64EncodedMD5Hash(String salt) {
        return getHash(salt,"MD5",true);
    }

    /**
     * Returns a newly created MD5 password hash, hex-encoded
     * to the calling process. The hash does not include any
     * salt, so vulnerable to rainbow table attacks.
     */
    public PasswordHash getHexEncodedMD5Hash() {
        return getHash("MD5",false);
    }

    /**
     * Same as {@link #getHexEncodedMD5Hash()} but includes a well
     * defined salt so the resulting hash become less susceptible
     * to pre-computed rainbow-table attacks.
     */
    public PasswordHash getHexEncodedMD5Hash(String salt) {
        return getHash(salt,"MD5",false);
    }

    /**
     * Returns a newly created SHA1 password hash, base-64
     * encoded to the calling process. The hash does not include
     * any salt so vulnerable to rainbow table attacks.
     */
    public PasswordHash getBase64EncodedSHA1Hash() {
        return getHash("SHA1",true);
    }

    /**
     * Same as {@link #getBase64EncodedSHA1Hash()} but includes a
     * <em>salt</em> so the resulting hash becomes less susceptible
     * to pre-computed rainbow-table attacks.
     */
    public PasswordHash getBase64EncodedSHA1Hash(String salt) {
        return getHash(salt,"SHA1",true);
    }

    /**
     * Returns a newly created SHA1 password hash, hex-encoded
     * to the calling process. The hash does not include any
     * salt, so vulnerable to rainbow table attacks.
     */
    public PasswordHash getHexEncodedSHA1Hash() {
        return getHash("SHA1",false);
    }

    /**
     * Same as {@link #getHexEncodedSHA1Hash()} but includes a well
     * defined salt so the resulting hash become less susceptible
     * to pre-computed rainbow-table attacks.
     */
    public PasswordHash getHexEncodedSHA1Hash(String salt) {
        return getHash(salt,"SHA1",false);
    }

    /**
     * Returns a newly created PasswordHash of the specified algorithm
     * and encoding, without salt.
     * 
     * @see #getHash(String, String, boolean)
     */
    public PasswordHash getHash(String algorithm, boolean base64Encoded) {
        // The hash reads the array as it is at call time; after wipe() the array is null.
        return new PasswordHash(chars,algorithm,base64Encoded);
    }

    /**
     * Same as {@link #getHash(String, boolean)}
     * but applies a defined salt to the resulting hash. 
     */
    public PasswordHash getHash(String salt, String algorithm, boolean base64Encoded) {
        return new PasswordHash(salt,chars,algorithm,base64Encoded);
    }

    /**
     * Returns true if the internal char array is null or has
     * zero length.
     */
    final public boolean isEmpty() {
        // A wiped password (null array) and a zero-length array both count as empty.
        return chars==null||chars.length==0;
    }

    /**
     * Wipes the internal clear-text password.
     * 
     * @see #wipe()
     */
    public void clear() {
        wipe();
    }

    /**
     * Ensures that the internal char array holding the
     * clear-text password is overwritten and the reference
     * dropped immediately rather than waiting for garbage
     * collection to reclaim the object.
     */
    public void wipe() {
        if (chars!=null) {
            // Zeroing happens before the reference is dropped, so the clear text does not linger
            // in memory until collection, and shared holders of the array see zeros.
            for (int n=0; n<chars.length; n++) {
                chars[n]=0;
            }
            chars=null;
        }
    }

    /**
     * Compares the password chars and returns a lexical
     * compare value.
     * 
     * @see #isEqual(Object)
     */
    final public int compareTo(Password password) {
        if (this==password) {
            return 0;
        }
        else if (password==null) {
            // Null sorts before any password.
            return 1;
        }
        else if (getClass()!=password.getClass()) {
            // Different classes are ordered by class name, so passwords of one class never
            // interleave with another's.
            return getClass().getName().compareTo(password.getClass().getName());
        }
        else {
            return compareMembers(password);
        }
    }

    /**
     * Compares the password chars of this object with those
     * of the given object.
     */
    protected int compareMembers(Object obj) {
        int compare;
        Password password=(Password)obj;
        if ((compare=CompareTool.compare(chars,password.chars))!=0) {
            return compare;
        }
        return compare;
    }

    /**
     * Returns true if this object is equal to the given object,
     * which is only the case when the password chars are exactly
     * equal.
     * 
     * @see #compareTo(Password)
     */
    final public boolean equals(Object object) {
        if (object==this) {
            return true;
        }
        else if (object==null||getClass()!=object.getClass()) {
            return false;
        }
        else {
            return isEqual(object);
        }
    }

    /**
     * Returns true if this object is equal to the given object,
     * which is only the case when the password chars are exactly
     * equal.
     */
    protected boolean isEqual(Object object) {
        Password password=(Password)object;
        return (EqualTool.equals(chars,password.chars));
    }

    /**
     * Returns a consistent hash code. 
     * 
     * @see #computeHashCode()
     */
    final public int hashCode() {
        // The class hash is mixed in to match equals(), which requires identical classes.
        return HashTool.combine(getClass().hashCode(),computeHashCode());
    }

    /**
     * Returns a consistent hash code.
     */
    protected int computeHashCode() {
        return HashTool.combine(HashTool.compute(chars));
    }

    /**
     * Returns {@link #STRING_REPRESENTATION}; essentially, 
     * do not expose any of the clear-text password.
     */
    public String toString() {
        // A fixed constant hides even the password's length.
        return STRING_REPRESENTATION;
    }

    /**
     * Does field copy.
     */
    private void copyFrom(Password password) {
        // The old clear text is zeroed first. If the source is empty (null chars), this instance
        // ends up with null chars.
        if (chars!=null) {
            wipe();
        }
        if (password.chars!=null) {
            // A fresh array of the same length, so the two instances never share storage.
            chars=new char[password.chars.length];
            System.arraycopy(password.chars,0,chars,0,chars.length);
        }
    }


}
