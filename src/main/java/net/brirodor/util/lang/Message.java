package net.brirodor.util.lang;

import java.text.MessageFormat;
import java.util.Locale;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.Logger;

/**
 * A class-bound message key. The pattern is fetched lazily from GlobalTextResolver's current
 * resolver and cached together with its locale.
 */
public final class Message implements Duplicatable<Message> {
    private final static Logger logger = Logger.getLogger(Message.class);

    //############################################################################
    //# Instance Variables
    //############################################################################

    private final Class context;
    /**
     * Derived once in the constructor. It is the lookup key, not the key the caller passed.
     */
    private final String resourceKey;
    /**
     * Reused while calls pass an equal locale. Any other locale reloads the pattern and replaces
     * this field and cachedLocale. A resolver pushed later is therefore only consulted after the
     * locale changes.
     */
    private transient MessageFormat messageFormat;
    private transient Locale cachedLocale;

    //############################################################################
    //# Constructors
    //############################################################################

    /**
     * Message constructor.
     * <p>
     * The resource key is built from the name of the context class, with its
     * last "." replaced by "-", followed by "." and the given key.
     *
     * @param pContext the context, i.e. the class to use for resolving
     * @param pKey     target message key
     */
    public Message(Class pContext, String pKey) {
        // delegate
        super();

        // build key
        context = ArgumentTool.nonNullArgument(pContext, "pContext");
        // Example: context net.brirodor.util.lang.Description with key "title" gives
        // "net.brirodor.util.lang-Description.title".
        String tmp = pContext.getName();
        StringBuilder buf = new StringBuilder(tmp);
        int dotPos = tmp.lastIndexOf(".");
        // A class in the default package has no dot, so its name is kept, for example "Foo.title".
        if (dotPos > 0) {
            buf.setCharAt(dotPos, '-');
        }
        buf.append(".");
        buf.append(ArgumentTool.nonEmptyString(pKey, "pResourceKey"));
        resourceKey = buf.toString();
    }

    /**
     * Copy constructor for standard mechanics as to the {@link Duplicatable}
     * interface.
     *
     * @param pOther original instance to copy
     */
    public Message(Message pOther) {
        // call base
        super();

        // The duplicate starts with no cached format and looks its pattern up again on first use.
        context = pOther.context;
        resourceKey = pOther.resourceKey;

        // the cached formatter is not copied
    }

    //############################################################################
    //# Overrides and Interface Implementations
    //############################################################################

    /**
     * {@inheritDoc}
     * <p>
     * This implementation passes a copy made by the copy constructor to
     * {@link DuplicateTool#checkDuplicated}.
     *
     * @see net.brirodor.util.Duplicatable#duplicate()
     */
    public Message duplicate() {
        // create a duplicate of this instance using the copy constructor, then pass the result this
        // instance's static contract verification and return the result
        return DuplicateTool.checkDuplicated(this, new Message(this));
    }

    /**
     * {@inheritDoc}
     * <p>
     * This implementation will call {@link #isEqual(Object)} on this
     * instance after checking the class of the argument, which must match
     * the class of this instance.
     */
    public final boolean equals(Object pOther) {
        // if comparing the instance to itself
        final boolean retVal;
        // The context classes are compared by identity, and the cached format and locale are
        // ignored.
        if (pOther == this) {
            // the two instances are always equal
            retVal = true;
        }
        // if argument not null and of the same class as this instance
        else if ((pOther != null) && (getClass() == pOther.getClass())) {
            // invoke inner function determining real equality
            retVal = isEqual(pOther);
        } else {
            // instances not equal in any other case
            retVal = false;
        }

        // return the result
        return retVal;
    }

    /**
     * Determines whether the (already checked for beeing of the same dynamic class) argument is equal to this instance.
     *
     * @param pOther the instance to compare to
     * @return true if the two instances are equal, false otherwise
     */

    protected boolean isEqual(Object pOther) {
        // cast argument to Message
        Message instance = (Message) pOther;

        // compare relevant attributes
        return (context == instance.context) &&
                EqualTool.equals(resourceKey, instance.resourceKey);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This implementation ensures that two (or more) instances of equal
     * value return the same hash code value as long as they are all of
     * the same dynamic class.
     */
    @Override
    public final int hashCode() {
        // return the instance's hash code
        return HashTool.combine(getClass().hashCode(), computeHashCode());
    }

    /**
     * @return the instance hash code computed from the relevant attributes
     */
    protected int computeHashCode() {
        // Uses the same two fields as isEqual, so equal messages hash alike.
        return HashTool.combine(HashTool.compute(context), HashTool.compute(resourceKey));
    }

    //############################################################################
    //# API
    //############################################################################

    public String format() {
        // With null values, MessageFormat leaves placeholders as written, so "{0}" stays "{0}".
        return formatLocale(Locale.getDefault(), (Object[]) null);
    }

    public String format(Object... pParams) {
        return formatLocale(Locale.getDefault(), pParams);
    }
    
    public String formatLocale(Locale pLocale) {
        return formatLocale(pLocale, (Object[]) null);
    }
    
    /**
     * Formats this message for the given locale, using the pattern obtained
     * from the current global text resolver.
     * 
     * @param pLocale the locale to format the message for
     * @param pParams the values to substitute into the pattern
     * @return the formatted message
     */
    public String formatLocale(Locale pLocale, Object... pParams) {
        // if no format to begin with, or the locale has changed
        if ((messageFormat == null) || (!cachedLocale.equals(pLocale))) {
            // create a message format instance from the pattern and store it in the cache together
            // with the locale's clone
            String pattern = GlobalTextResolver.getInstance().getCurrent().getString(context, resourceKey, pLocale);
            // The stored locale is what later calls compare against.
            cachedLocale = (Locale) pLocale.clone();
            // The locale given to MessageFormat controls how numbers and dates among the values
            // are rendered.
            messageFormat = new MessageFormat(pattern, cachedLocale);
            if (logger.isDebugEnabled()) {
                logger.debug("loaded message format pattern " + resourceKey +
                        ": \"" + pattern +
                        "\" results in a MessageFormat with \"" + messageFormat.toPattern() + "\"");
            }
        }

        // apply the current format and return the result
        String retVal = messageFormat.format(pParams);
        // Built only when debug is on. Example: "formatting pattern K with values [1, x] ->
        // "..."".
        if (logger.isDebugEnabled()) {
            StringBuilder buf = new StringBuilder("formatting pattern ");
            buf.append(resourceKey);
            if (pParams == null) {
                buf.append(" without values");
            } else {
                buf.append(" with values [");
                for (int i = 0; i < pParams.length; i++) {
                    // if non-first argument
                    if (i > 0) {
                        // prepend ", "
                        buf.append(", ");
                    }

                    // describe argument
                    buf.append(pParams[i]);
                }
                buf.append("]");
            }
            buf.append(" -> \"");
            buf.append(retVal);
            buf.append("\"");
            logger.debug(buf);
        }
        return retVal;
    }

    public String toString() {

        // Formats with the default locale and no values, so the first call triggers the lookup and
        // fills the cache.
        return format();
    }
}
