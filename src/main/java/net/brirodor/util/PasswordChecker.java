package net.brirodor.util;

import java.io.Serializable;
import java.util.Properties;

import net.brirodor.util.lang.Description;
import net.brirodor.util.lang.DescriptionException;
import net.brirodor.util.lang.DescriptionList;

/**
 * Checks password details against various member flags.
 */
public class PasswordChecker implements Assignable<PasswordChecker>, Duplicatable<PasswordChecker>, Serializable {

    /**
     * @see #getMaxEqualRatio()
     */
    public static final String MAX_EQUAL_RATIO_PROP = "maxEqualRatio";

    /**
     * The default maximum equal character ratio
     */
    public static final double MAX_EQUAL_RATIO_DEFAULT = 0.4;

    /**
     * @see #getMinLength()
     */
    public static final String MIN_LENGTH_PROP = "minLength";

    /**
     * The default minimum password length.
     */
    public static final int MIN_LENGTH_DEFAULT = 8;

    /**
     * @see #getMaxLength()
     */
    public static final String MAX_LENGTH_PROP = "maxLength";

    /**
     * The default maximum password length.
     */
    public static final int MAX_LENGTH_DEFAULT = 0;

    /**
     * @see #getMinAlpha()
     */
    public static final String MIN_ALPHA_PROP = "minAlpha";

    /**
     * The default alpha minimum count
     */
    public static final int MIN_ALPHA_DEFAULT = 1;

    /**
     * The alpha maximum character count.
     */
    public static final String MAX_ALPHA_PROP = "maxAlpha";

    /**
     * The default alpha maximum count (i.e., unlimited).
     */
    public static final int MAX_ALPHA_DEFAULT = -1;

    /**
     * The min lowercase character count.
     */
    public static final String MIN_LOWER_PROP = "minLower";

    /**
     * The default lowercase minimum.
     */
    public static final int MIN_LOWER_DEFAULT = 1;

    /**
     * The maximum lowercase count
     */
    public static final String MAX_LOWER_PROP = "maxLower";

    /**
     * The default maximum lowercase count
     */
    public static final int MAX_LOWER_DEFAULT = -1;

    /**
     * The min uppercase character count.
     */
    public static final String MIN_UPPER_PROP = "minUpper";

    /**
     * The default uppercase minimum.
     */
    public static final int MIN_UPPER_DEFAULT = 1;

    /**
     * The max uppercase character count.
     */
    public static final String MAX_UPPER_PROP = "maxUpper";

    /**
     * The default uppercase maximum.
     */
    public static final int MAX_UPPER_DEFAULT = -1;

    /**
     * The minimum digit character count.
     */
    public static final String MIN_DIGIT_PROP = "minDigit";

    /**
     * The default minimun digit character count.
     */
    public static final int MIN_DIGIT_DEFAULT = 1;

    /**
     * The maximum digit character count.
     */
    public static final String MAX_DIGIT_PROP = "maxDigit";

    /**
     * The default maximum count (no maximum)
     */
    public static final int MAX_DIGIT_DEFAULT = -1;

    /**
     * The minimum number of special characters.
     */
    public static final String MIN_SPECIAL_PROP = "minSpecial";

    /**
     * The default minimum special character count.
     */
    public static final int MIN_SPECIAL_DEFAULT = 1;

    /**
     * The maximum count of special characters.
     */
    public static final String MAX_SPECIAL_PROP = "maxSpecial";

    /**
     * The default maximum count of special characters.
     */
    public static final int MAX_SPECIAL_DEFAULT = -1;

    /**
     * The minimum number of non-ASCII characters.
     */
    public static final String MIN_NON_ASCII_PROP = "minNonAscii";

    /**
     * The default minimum number of non-ASCII characters.
     */
    public static final int MIN_NON_ASCII_DEFAULT = 0;

    /**
     * The max number of non-ASCII characters.
     */
    public static final String MAX_NON_ASCII_PROP = "maxNonAscii";

    /**
     * The default maximum number of non-ASCII characters.
     */
    public static final int MAX_NON_ASCII_DEFAULT = 0;

    /**
     * Identifies this instance when serialized.
     */
    private final static long serialVersionUID = -6640486516171570552L;

    /**
     * @see #getMaxEqualRatio()
     */
    private double mnMaxEqualRatio = MAX_EQUAL_RATIO_DEFAULT;

    /**
     * @see #getMinLength()
     */
    private int mnMinLength = MIN_LENGTH_DEFAULT;

    /**
     * @see #getMaxLength()
     */
    private int mnMaxLength = MAX_LENGTH_DEFAULT;

    /**
     * @see #getMinAlpha()
     */
    private int mnMinAlpha = MIN_ALPHA_DEFAULT;

    /**
     * @see #getMaxAlpha()
     */
    private int mnMaxAlpha = MAX_ALPHA_DEFAULT;

    /**
     * @see #getMinLower()
     */
    private int mnMinLower = MIN_LOWER_DEFAULT;

    /**
     * @see #getMaxLower()
     */
    private int mnMaxLower = MAX_LOWER_DEFAULT;

    /**
     * @see #getMinUpper()
     */
    private int mnMinUpper = MIN_UPPER_DEFAULT;

    /**
     * @see #getMaxUpper()
     */
    private int mnMaxUpper = MAX_UPPER_DEFAULT;

    /**
     * @see #getMinDigit()
     */
    private int mnMinDigit = MIN_DIGIT_DEFAULT;

    /**
     * @see #getMaxDigit()
     */
    private int mnMaxDigit = MAX_DIGIT_DEFAULT;

    /**
     * @see #getMinSpecial()
     */
    private int mnMinSpecial = MIN_SPECIAL_DEFAULT;

    /**
     * @see #getMaxSpecial()
     */
    private int mnMaxSpecial = MAX_SPECIAL_DEFAULT;

    /**
     * @see #getMinNonAscii()
     */
    private int mnMinNonAscii = MIN_NON_ASCII_DEFAULT;

    /**
     * @see #getMaxNonAscii()
     */
    private int mnMaxNonAscii = MAX_NON_ASCII_DEFAULT;

    /**
     * Constructor which uses all defaults.
     */
    public PasswordChecker() {
    }

    /**
     * Creates a checker configured from the given properties.
     */
    public PasswordChecker(Properties props) {
        // The configuration is validated after parsing. A bad or unparseable value throws
        // IllegalArgumentException; NumberFormatException is a subclass of it.
        setProperties(props);
    }

    /**
     * Copy constructor.
     */
    public PasswordChecker(PasswordChecker checker) {
        copyFrom(checker);
    }

    /**
     * Duplicatable interface requirement.
     */
    public PasswordChecker duplicate() {
        return DuplicateTool.checkDuplicated(this,new PasswordChecker(this));
    }

    /**
     * Sets properties from another instance of this class.
     */
    final public void assign(PasswordChecker checker) {
        // A null argument throws NullPointerException.
        if (getClass()!=checker.getClass()) {
            throw new ClassCastException("cannot assign "+checker.getClass()+" to "+getClass());
        }
        if (checker!=this) {
            // Self-assignment is skipped; every field is primitive, so it would be a no-op anyway.
            doAssign(checker);
        }
    }

    /**
     * Default assignment implementation is just a copy constructor.
     */
    protected void doAssign(Object obj) {
        copyFrom((PasswordChecker)obj);
    }

    /**
     * The maximum equality ratio of any character.
     * @see #getMinLength()
     */
    final public double getMaxEqualRatio() {
        return mnMaxEqualRatio;
    }

    /**
     * @see #getMaxEqualRatio()
     */
    final public void setMaxEqualRatio(double ratio) {
        mnMaxEqualRatio=ratio;
    }

    /**
     * The minimum number of characters 
     * @see #getMaxEqualRatio()
     */
    final public int getMinLength() {
        return mnMinLength;
    }

    /**
     * @see #getMinLength()
     */
    final public void setMinLength(int len) {
        mnMinLength=len;
    }

    /**
     * The maximum number of characters (0 for no maximum)
     */
    final public int getMaxLength() {
        return mnMaxLength;
    }

    /**
     * @see #getMaxLength()
     */
    final public void setMaxLength(int len) {
        mnMaxLength=len;
    }

    /**
     * The minimum of alpha characters.
     */
    final public int getMinAlpha() {
        return mnMinAlpha;
    }

    /**
     * @see #getMinAlpha()
     */
    final public void setMinAlpha(int len) {
        mnMinAlpha=len;
    }

    /**
     * The max number of alpha characters.
     */
    final public int getMaxAlpha() {
        return mnMaxAlpha;
    }

    /**
     * @see #getMaxAlpha()
     */
    final public void setMaxAlpha(int len) {
        mnMaxAlpha=len;
    }

    /**
     * The mimimum number of lower-case characters.
     */
    final public int getMinLower() {
        return mnMinLower;
    }

    /**
     * @see #getMinLower()
     */
    final public void setMinLower(int len) {
        mnMinLower=len;
    }

    /**
     * The max number of lower-case characters
     */
    final public int getMaxLower() {
        return mnMaxLower;
    }

    /**
     * @see #getMaxLower()
     */
    final public void setMaxLower(int len) {
        mnMaxLower=len;
    }

    /**
     * The minimum number of upper-case characters.
     */
    final public int getMinUpper() {
        return mnMinUpper;
    }

    /**
     * @see #getMinUpper()
     */
    final public void setMinUpper(int len) {
        mnMinUpper=len;
    }

    /**
     * The maximum number of upper-case characters
     */
    final public int getMaxUpper() {
        return mnMaxUpper;
    }

    /**
     * @see #getMaxUpper()
     */
    final public void setMaxUpper(int len) {
        mnMaxUpper=len;
    }

    /**
     * The mimimum number of digits. 
     */
    final public int getMinDigit() {
        return mnMinDigit;
    }

    /**
     * @see #getMinDigit()
     */
    final public void setMinDigit(int len) {
        mnMinDigit=len;
    }

    /**
     * The max number of digits (negative for no maximum)
     */
    final public int getMaxDigit() {
        return mnMaxDigit;
    }

    /**
     * @see #getMaxDigit()
     */
    final public void setMaxDigit(int len) {
        mnMaxDigit=len;
    }

    /**
     * The minimum number of special characters.
     */
    final public int getMinSpecial() {
        return mnMinSpecial;
    }

    /**
     * @see #getMinSpecial()
     */
    final public void setMinSpecial(int len) {
        mnMinSpecial=len;
    }

    /**
     * The maximum number of special characters.
     */
    final public int getMaxSpecial() {
        return mnMaxSpecial;
    }

    /**
     * @see #getMaxSpecial()
     */
    final public void setMaxSpecial(int len) {
        mnMaxSpecial=len;
    }

    /**
     * The minimum number of non-ASCII characters.
     */
    final public int getMinNonAscii() {
        return mnMinNonAscii;
    }

    /**
     * @see #getMinNonAscii()
     */
    final public void setMinNonAscii(int len) {
        mnMinNonAscii=len;
    }

    /**
     * The maximum number of non-ASCII characters.
     */
    final public int getMaxNonAscii() {
        return mnMaxNonAscii;
    }

    /**
     * @see #getMaxNonAscii()
     */
    final public void setMaxNonAscii(int len) {
        mnMaxNonAscii=len;
    }

    /**
     * Returns properties appropriate for this component and which
     * may be set in {@link #setProperties(Properties)}.
     */
    public Properties getProperties() {
        Properties props=new Properties();
        // Values are written as decimal strings that setProperties parses back, so getProperties()
        // fed to setProperties() reproduces the same settings.
        props.setProperty(MAX_EQUAL_RATIO_PROP,""+mnMaxEqualRatio);
        props.setProperty(MIN_LENGTH_PROP,""+mnMinLength);
        props.setProperty(MAX_LENGTH_PROP,""+mnMaxLength);
        props.setProperty(MIN_ALPHA_PROP,""+mnMinAlpha);
        props.setProperty(MAX_ALPHA_PROP,""+mnMaxAlpha);
        props.setProperty(MIN_LOWER_PROP,""+mnMinLower);
        props.setProperty(MAX_LOWER_PROP,""+mnMaxLower);
        props.setProperty(MIN_UPPER_PROP,""+mnMinUpper);
        props.setProperty(MAX_UPPER_PROP,""+mnMaxUpper);
        props.setProperty(MIN_DIGIT_PROP,""+mnMinDigit);
        props.setProperty(MAX_DIGIT_PROP,""+mnMaxDigit);
        props.setProperty(MIN_SPECIAL_PROP,""+mnMinSpecial);
        props.setProperty(MAX_SPECIAL_PROP,""+mnMaxSpecial);
        props.setProperty(MIN_NON_ASCII_PROP,""+mnMinNonAscii);
        props.setProperty(MAX_NON_ASCII_PROP,""+mnMaxNonAscii);
        return props;
    }

    /**
     * Sets one or more of the configurable properties using a properties object.
     * Invalid parameters will cause an {@link IllegalArgumentException} to be thrown.
     */
    public void setProperties(Properties props) {
        // Each missing key falls back to the current value, so a partial Properties object changes
        // only the named settings. If parsing fails, the fields already assigned keep their new
        // values.
        mnMaxEqualRatio=Double.parseDouble(props.getProperty(MAX_EQUAL_RATIO_PROP,""+mnMaxEqualRatio));
        mnMinLength=Integer.parseInt(props.getProperty(MIN_LENGTH_PROP,""+mnMinLength));
        mnMaxLength=Integer.parseInt(props.getProperty(MAX_LENGTH_PROP,""+mnMaxLength));
        mnMinAlpha=Integer.parseInt(props.getProperty(MIN_ALPHA_PROP,""+mnMinAlpha));
        mnMaxAlpha=Integer.parseInt(props.getProperty(MAX_ALPHA_PROP,""+mnMaxAlpha));
        mnMinLower=Integer.parseInt(props.getProperty(MIN_LOWER_PROP,""+mnMinLower));
        mnMaxLower=Integer.parseInt(props.getProperty(MAX_LOWER_PROP,""+mnMaxLower));
        mnMinUpper=Integer.parseInt(props.getProperty(MIN_UPPER_PROP,""+mnMinUpper));
        mnMaxUpper=Integer.parseInt(props.getProperty(MAX_UPPER_PROP,""+mnMaxUpper));
        mnMinDigit=Integer.parseInt(props.getProperty(MIN_DIGIT_PROP,""+mnMinDigit));
        mnMaxDigit=Integer.parseInt(props.getProperty(MAX_DIGIT_PROP,""+mnMaxDigit));
        mnMinSpecial=Integer.parseInt(props.getProperty(MIN_SPECIAL_PROP,""+mnMinSpecial));
        mnMaxSpecial=Integer.parseInt(props.getProperty(MAX_SPECIAL_PROP,""+mnMaxSpecial));
        mnMinNonAscii=Integer.parseInt(props.getProperty(MIN_NON_ASCII_PROP,""+mnMinNonAscii));
        mnMaxNonAscii=Integer.parseInt(props.getProperty(MAX_NON_ASCII_PROP,""+mnMaxNonAscii));
        // This local string is never used; each branch below builds its own message.
        String msg="configuration error: invalid min/max";
        // Length rules: minLength must be positive, maxLength must not be negative, and 0 means no
        // maximum. For example, min 8 with max 6 is rejected, while min 8 with max 0 is accepted.
        if (mnMinLength>0&&mnMaxLength>=0&&!(mnMaxLength>0&&mnMinLength>mnMaxLength)) {
            // Character-class rules: each minimum must be 0 or more. A negative maximum means
            // unlimited, so min greater than max is rejected only when the max is 0 or more.
            if (mnMinAlpha>=0&&!(mnMaxAlpha>=0&&mnMinAlpha>mnMaxAlpha)) {
                if (mnMinLower>=0&&!(mnMaxLower>=0&&mnMinLower>mnMaxLower)) {
                    if (mnMinUpper>=0&&!(mnMaxUpper>=0&&mnMinUpper>mnMaxUpper)) {
                        if (mnMinDigit>=0&&!(mnMaxDigit>=0&&mnMinDigit>mnMaxDigit)) {
                            if (mnMinSpecial>=0&&!(mnMaxSpecial>=0&&mnMinSpecial>mnMaxSpecial)) {
                                // The non-ASCII test is written inverted. These checks run after
                                // every field has been assigned, so a rejected configuration still
                                // leaves the parsed values in place.
                                if (mnMinNonAscii<0||(mnMaxNonAscii>=0&&mnMinNonAscii>mnMaxNonAscii)) {
                                    throw new IllegalArgumentException("configuration error: invalid min/maxNonAscii: "+mnMinNonAscii+"<"+mnMaxNonAscii);
                                }
                            }
                            else {
                                throw new IllegalArgumentException("configuration error: invalid min/maxSpecial: "+mnMinSpecial+"<"+mnMaxSpecial);
                            }
                        }
                        else {
                            throw new IllegalArgumentException("configuration error: invalid min/maxDigit: "+mnMinDigit+"<"+mnMaxDigit);
                        }
                    }
                    else {
                        throw new IllegalArgumentException("configuration error: invalid min/maxUpper: "+mnMinUpper+"<"+mnMaxUpper);
                    }
                }
                else {
                    throw new IllegalArgumentException("configuration error: invalid min/maxLower: "+mnMinLower+"<"+mnMaxLower);
                }
            }
            else {
                throw new IllegalArgumentException("configuration error: invalid min/maxAlpha: "+mnMinAlpha+"<"+mnMaxAlpha);
            }
        }
        else {
            throw new IllegalArgumentException("configuration error: invalid min/maxLength: "+mnMinLength+"<"+mnMaxLength);
        }
    }

    /**
     * Returns true if the given object is a checker of the same class
     * with equal settings.
     */
    final public boolean equals(Object obj) {
        if (obj==this) {
            return true;
        }
        else if (obj==null||getClass()!=obj.getClass()) {
            return false;
        }
        else {
            return isEqual(obj);
        }
    }

    /**
     * Returns true if all settings of the given checker equal
     * those of this one.
     */
    protected boolean isEqual(Object obj) {
        PasswordChecker checker=(PasswordChecker)obj;
        return (
            EqualTool.equals(mnMaxEqualRatio,checker.mnMaxEqualRatio)&&
            EqualTool.equals(mnMinLength,checker.mnMinLength)&&
            EqualTool.equals(mnMaxLength,checker.mnMaxLength)&&
            EqualTool.equals(mnMinAlpha,checker.mnMinAlpha)&&
            EqualTool.equals(mnMaxAlpha,checker.mnMaxAlpha)&&
            EqualTool.equals(mnMinLower,checker.mnMinLower)&&
            EqualTool.equals(mnMaxLower,checker.mnMaxLower)&&
            EqualTool.equals(mnMinUpper,checker.mnMinUpper)&&
            EqualTool.equals(mnMaxUpper,checker.mnMaxUpper)&&
            EqualTool.equals(mnMinDigit,checker.mnMinDigit)&&
            EqualTool.equals(mnMaxDigit,checker.mnMaxDigit)&&
            EqualTool.equals(mnMinSpecial,checker.mnMinSpecial)&&
            EqualTool.equals(mnMaxSpecial,checker.mnMaxSpecial)&&
            EqualTool.equals(mnMinNonAscii,checker.mnMinNonAscii)&&
            EqualTool.equals(mnMaxNonAscii,checker.mnMaxNonAscii)
        );
    }

    /**
     * Returns a hashcode.
     */
    final public int hashCode() {
        // The class hash is mixed in to match equals(), which requires identical classes.
        return HashTool.combine(getClass().hashCode(),computeHashCode());
    }

    /**
     * Returns a hashcode.
     */
    protected int computeHashCode() {
        return HashTool.combine(HashTool.compute(mnMaxEqualRatio),HashTool.compute(mnMinLength),HashTool.compute(mnMaxLength),HashTool.compute(mnMinAlpha),HashTool.compute(mnMaxAlpha),HashTool.compute(mnMinLower),HashTool.compute(mnMaxLower),HashTool.compute(mnMinUpper),HashTool.compute(mnMaxUpper),HashTool.compute(mnMinDigit),HashTool.compute(mnMaxDigit),HashTool.compute(mnMinSpecial),HashTool.compute(mnMaxSpecial),HashTool.compute(mnMinNonAscii),HashTool.compute(mnMaxNonAscii));
    }

    /**
     * Checks a password and confirmation string for various errors that
     * violate some password rules.  The various rules involve the number
     * and type of characters and password length.  See
     * <em>getProperties</em> to see how to set the password parameters
     * specifying various rules.  Error conditions are described in a
     * DescriptionException whose keys can then be resolved using various
     * internationalization methods.  
     * 
     * @see #toString()
     * @see #getProperties()
     * @see #setProperties(Properties)
     */
    public void check(String password, String confirmation) throws DescriptionException {
        validate(password,confirmation);
    }

    /**
     * Checks a password for various errors that
     * violate some password rules.  The various rules involve the number
     * and type of characters and password length.  See
     * <em>getProperties</em> to see how to set the password parameters
     * specifying various rules.  Error conditions are described in a
     * DescriptionException whose keys can then be resolved using various
     * internationalization methods.  
     * 
     * @see #toString()
     * @see #getProperties()
     * @see #setProperties(Properties)
     */
    public void check(String password) throws DescriptionException {
        // The password doubles as its own confirmation, so confirmation errors appear only when
        // the password is empty.
        validate(password,password);
    }

    /**
     * Checks a password and confirmation for various errors which are
     * appropriately flagged in a DescriptionException.
     */
    private void validate(String password, String confirm) throws DescriptionException {
        DescriptionList list=new DescriptionList();
        // Leading and trailing whitespace is trimmed, so it counts toward neither length nor any
        // character class. For example, "  abc  " has length 3.
        String pw=password!=null?password.trim():null;
        String cf=confirm!=null?confirm.trim():null;
        // Errors are collected rather than thrown one by one, so the caller receives every
        // violation at once. An empty password here also yields "confirmation.required".
        if (pw==null||pw.length()==0) {
            addError(list,"required",null);
        }
        if (cf==null||cf.length()==0) {
            addError(list,"confirmation.required",null);
        }
        else if (pw==null||!cf.equals(pw)) {
            addError(list,"confirmation.mismatch",null);
        }
        if (pw!=null&&pw.length()>0) {
            int len=pw.length();
            if (len<mnMinLength) {
                addError(list,"too.short",mnMinLength);
            }
            // A maxLength of 0 disables the upper bound.
            if (mnMaxLength>0&&len>mnMaxLength) {
                addError(list,"too.long",mnMaxLength);
            }
            if (len>0) {
                // The table covers ASCII codes 0 to 127 and is indexed directly by char value.
                final int ASCII_SPACE=128;
                // occurrence count of each ASCII character
                int chars[]=new int[ASCII_SPACE];
                int alpha=0;
                int lower=0;
                int upper=0;
                int digit=0;
                int special=0;
                int non_ascii=0;
                for (int n=0; n<ASCII_SPACE; n++) {
                    chars[n]=0;
                }
                for (int n=0; n<len; n++) {
                    char ch=pw.charAt(n);
                    // Only ASCII letters count as alpha, lower or upper, so alpha always equals
                    // lower plus upper. Accented letters fall into non_ascii.
                    if (ch>='a'&&ch<='z') {
                        lower++;
                        alpha++;
                    }
                    else if (ch>='A'&&ch<='Z') {
                        upper++;
                        alpha++;
                    }
                    else if (ch>='0'&&ch<='9') {
                        digit++;
                    }
                    else if (ch<ASCII_SPACE) {
                        special++;
                    }
                    else {
                        non_ascii++;
                    }
                    // Only ASCII characters are tallied, so repeated non-ASCII characters never
                    // trigger the equal-character rule.
                    if (ch<ASCII_SPACE) {
                        chars[ch]++;
                    }
                }
                // For each class, too-few and too-many are exclusive, and a negative maximum skips
                // the upper check.
                if (alpha<mnMinAlpha) {
                    addError(list,"contains.too.few.alpha",mnMinAlpha);
                }
                else if (mnMaxAlpha>=0&&alpha>mnMaxAlpha) {
                    addError(list,"contains.too.many.alpha",mnMaxAlpha);
                }
                if (lower<mnMinLower) {
                    addError(list,"contains.too.few.lower",mnMinLower);
                }
                else if (mnMaxLower>=0&&lower>mnMaxLower) {
                    addError(list,"contains.too.many.lower",mnMaxLower);
                }
                if (upper<mnMinUpper) {
                    addError(list,"contains.too.few.upper",mnMinUpper);
                }
                else if (mnMaxUpper>=0&&upper>mnMaxUpper) {
                    addError(list,"contains.too.many.upper",mnMaxUpper);
                }
                if (digit<mnMinDigit) {
                    addError(list,"contains.too.few.digit",mnMinDigit);
                }
                else if (mnMaxDigit>=0&&digit>mnMaxDigit) {
                    addError(list,"contains.too.many.digit",mnMaxDigit);
                }
                if (special<mnMinSpecial) {
                    addError(list,"contains.too.few.special",mnMinSpecial);
                }
                else if (mnMaxSpecial>=0&&special>mnMaxSpecial) {
                    addError(list,"contains.too.many.special",mnMaxSpecial);
                }
                // With the defaults (min 0, max 0), any non-ASCII character is reported as too
                // many.
                if (non_ascii<mnMinNonAscii) {
                    addError(list,"contains.too.few.nonascii",mnMinNonAscii);
                }
                else if (mnMaxNonAscii>=0&&non_ascii>mnMaxNonAscii) {
                    addError(list,"contains.too.many.nonascii",mnMaxNonAscii);
                }
                // max ends as the count of the most frequent ASCII character. The count is
                // case-sensitive, so 'a' and 'A' are tallied separately.
                int max=0;
                for (int n=0; n<ASCII_SPACE; n++) {
                    max=Math.max(max,chars[n]);
                }
                // The bound is inclusive. With the default 0.4, an 8-character password with 3
                // equal chars passes (0.375), while a 10-character one with 4 equal chars fails
                // (exactly 0.4).
                if ((double)max/len>=mnMaxEqualRatio) {
                    addError(list,"contains.too.many.equal.chars",mnMaxEqualRatio);
                }
            }
        }
        // An exception is thrown only if at least one rule failed; otherwise the method returns
        // normally.
        if (list.getDescriptionCount()>0) {
            throw new DescriptionException(list);
        }
    }

    /**
     * This method is used to check a given password against a list of words
     * and throws a DescriptionException if a match to any word or to the 
     * reverse of any word is found.  The comparison is case-insensitive and
     * words may be separated by dots, commas, hyphens and spaces.
     */
    final public void checkTabooWords(String password, String words) throws DescriptionException {
        // If either argument is null, no check is made.
        if (password!=null&&words!=null) { 
            // Both sides are lowercased, so matching ignores case. The password is not trimmed
            // here, unlike in validate().
            String pw=password.toLowerCase();
            // Each of dot, comma, hyphen and space acts as a separator.
            String[] vec=StringTokenizer.split(words.toLowerCase(),".,- ");
            for (int n=0; n<vec.length; n++) {
                String word=vec[n];
                // Words of one character or less are ignored, so a single letter in the list never
                // rejects a password.
                if (word.length()>1) {
                    // This is a substring match, and the first hit throws, so only one taboo word
                    // is ever reported. The forward match is checked before the reversed one.
                    if (pw.indexOf(word)>=0) {
                        throw new DescriptionException(getClass(),"password.contains.taboo.word",word,true);
                    }
                    else if (pw.indexOf((new StringBuilder(word).reverse().toString()))>=0) {
                        throw new DescriptionException(getClass(),"password.contains.reverse.taboo.word",word,true);
                    }
                }
            }
        }
    }

    /**
     * Adds a message to a description list.
     */
    private void addError(DescriptionList list, String key, Object arg) {
        // The "password." prefix is added here, so "too.short" becomes the key
        // "password.too.short". checkTabooWords passes its full keys directly.
        Description desc=new Description(getClass(),"password."+key);
        // A null argument means the message takes no parameter. Limits passed in are autoboxed
        // primitives and therefore never null.
        if (arg!=null) {
            desc.addArgument(arg,true);
        }
        list.addDescription(desc);
    }

    /**
     * Returns a string representation of this object, which is 
     * essentially the same as returned from <em>getProperties().toString()</em>;
     */
    public String toString() {
        // Only settings are shown; a checker never holds a password.
        return getProperties().toString();
    }

    /**
     * Copies members to this instance.
     */
    private void copyFrom(PasswordChecker checker) {
        // Every field is primitive, so the copy shares no state with the source.
        mnMaxEqualRatio=checker.mnMaxEqualRatio;
        mnMinLength=checker.mnMinLength;
        mnMaxLength=checker.mnMaxLength;
        mnMinAlpha=checker.mnMinAlpha;
        mnMaxAlpha=checker.mnMaxAlpha;
        mnMinLower=checker.mnMinLower;
        mnMaxLower=checker.mnMaxLower;
        mnMinUpper=checker.mnMinUpper;
        mnMaxUpper=checker.mnMaxUpper;
        mnMinDigit=checker.mnMinDigit;
        mnMaxDigit=checker.mnMaxDigit;
        mnMinSpecial=checker.mnMinSpecial;
        mnMaxSpecial=checker.mnMaxSpecial;
        mnMinNonAscii=checker.mnMinNonAscii;
        mnMaxNonAscii=checker.mnMaxNonAscii;
    }

}
