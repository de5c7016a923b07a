package net.brirodor.util.lang;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.brirodor.util.Logger;

/**
 * Caches resolved texts per key and locale and never evicts, so it grows with each distinct pair.
 * Calls are synchronized, so only one lookup runs at a time.
 */
public final class CachingTextResolver extends TextResolverImplWrapperBase
{
	private final static Logger logger = Logger.getLogger(CachingTextResolver.class);



	//############################################################################
	//# Instance Variables
	//############################################################################

	private final HashMap<String, String> cache;



	//############################################################################
	//# Constructors
	//############################################################################

	/**
	 * Create a {@link CachingTextResolver} wrapping the given text resolver.
	 * 
	 * @param pImpl the text resolver to wrap
	 */
	public CachingTextResolver(TextResolver pImpl)
	{
		super(pImpl);
		cache = new HashMap<String, String>();
	}



	//############################################################################
	//# API
	//############################################################################

	@Override
	protected synchronized String getStringInternal(Class pClass, String pKey, Locale pLocale)
	{
		// lookup cached text
		//   note that only the key and the locale make up the cache key
		String key = pKey + "/" + pLocale;
		// Example: key "title" with locale de_DE is stored as "title/de_DE", and a null locale
		// gives "title/null".
		String text = cache.get(key);

		// if not in cache
		if (text == null)
		{
			// request it from the wrapped text resolver
			text = super.getStringInternal(pClass, pKey, pLocale);

			// store it in cache
			cache.put(key, text);

			// log current cache state
			if (logger.isDebugEnabled())
			{
				// Walks the whole cache on every miss, so this only costs when debug is on.
				// Example: one entry "a/en" holding "Hi" gives 4 + 2 = 6 chars.
				int totalChars = 0;
				Set<Map.Entry<String, String>> entries = cache.entrySet();
				for (Map.Entry<String, String> entry : entries)
				{
					totalChars += entry.getKey().length() + entry.getValue().length();
				}
				logger.debug("text resolver cache contains " + cache.size() + " entries with a total of " + totalChars + " chars");
			}
		}

		// return text
		return text;
	}
}
