package net.brirodor.util.lang;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import net.brirodor.util.JavaTool;

/**
 * A message resolver bound to one class. Every lookup uses that class's package, class name and
 * resource bundle, whatever class the caller passes.
 */
public class FixedClassMessageTextResolver extends MessageTextResolver
{
	//############################################################################
	//# Instance Constants
	//############################################################################

	private final Class targetClass;
	/**
	 * Computed once from the target class. It replaces the package part of every split key, and
	 * pureClassName replaces the class part before the first dot. Example: with pureClassName
	 * "Own", a class part "Other.title" becomes "Own.title". Parts without a dot, or with a dot at
	 * position 0, keep their class part.
	 */
	private final String packageName;
	private final String pureClassName;
	/**
	 * May be null. Then missing keys fall back to the base class behaviour.
	 */
	private final TextResolver fallbackResolver;

	//############################################################################
	//# Constructors
	//############################################################################

	/**
	 * Default constructor.
	 * <p>
	 * The instance is constructed to resolve its class and without fallback
	 * resolver.
	 */
	public FixedClassMessageTextResolver()
	{
		// No target class means the class of this instance, as set in the two-argument
		// constructor.
		this(null, null);
	}

	/**
	 * Constructor taking a class to be used instad of the class of this
	 * instance.
	 * 
	 * @param pTargetClass the target class to resolve keys for
	 */
	public FixedClassMessageTextResolver(Class pTargetClass)
	{
		this(pTargetClass, null);
	}

	/**
	 * Fallback resolver constructor.
	 * <p>
	 * Constructs an instance taking as fallback resolver the provided
	 * resolver.
	 * 
	 * @param pFallbackResolver the resolver to take as fallback resolver
	 */
	public FixedClassMessageTextResolver(TextResolver pFallbackResolver)
	{
		this(null, pFallbackResolver);
	}

	/**
	 * Extended variant of the fallback resolver plus target class constructor.
	 * 
	 * @param pTargetClass the target class to resolve keys for
	 * @param pFallbackResolver the fallback text resolver to take over
	 */
	public FixedClassMessageTextResolver(Class pTargetClass, TextResolver pFallbackResolver)
	{
		// getClass() is the runtime class, so a subclass built without a target resolves against
		// itself.
		targetClass = pTargetClass != null ? pTargetClass : getClass();
		packageName = JavaTool.getPackageName(targetClass);
		pureClassName = JavaTool.getPureClassName(targetClass);
		fallbackResolver = pFallbackResolver;
	}

	//############################################################################
	//# Inernal Helpers
	//############################################################################

	/**
	 * Internal helper specialized for splitting a package identifier in a class
	 * part and a method part.
	 * <p>
	 * The central aspect of this class is that it will always return the package
	 * of the target class.
	 * 
	 * @param pStringKey the key to split
	 * @return array containing the splitted elements 
	 */
	protected String[] splitPackageIdentifier(String pStringKey)
	{
		// split up full key
		String[] keys = super.splitPackageIdentifier(pStringKey);

		// override package with own
		keys[0] = packageName;

		// get pure class part from keys
		String clsValue = keys[1];

		// identify "." separator pos in class name
		int pos = clsValue.indexOf('.');

		// if separator found after initial pos
		if (pos > 0)
		{
			// replace the part before pos with the own class name
			keys[1] = pureClassName + "." + clsValue.substring(pos + 1);
		}

		// return the result array
		return keys;
	}

	/**
	 * Overrides base resource loading using a fixed target class.
	 */
	protected ResourceBundle findResourceBundle(Class pClass, String pPackage, Locale pLocale) throws MissingResourceException
	{
		// override given class with our own
		return super.findResourceBundle(targetClass, pPackage, pLocale);
	}

	/**
	 * Returns the text from the fallback resolver, if any.
	 */
	protected String getMissingString(Class pClass, String pKey, Locale pLocale)
	{
		// if a fallback resolver is available
		final String retVal;
		// The fallback receives the caller's original class and key, not the rewritten ones.
		if (fallbackResolver != null)
		{
			// request its text
			retVal = fallbackResolver.getString(pClass, pKey, pLocale); 
		}
		else
		{
			// use base implementation
			retVal = super.getMissingString(pClass, pKey, pLocale);
		}

		// return result
		return retVal;
	}
}
