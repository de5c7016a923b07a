package net.brirodor.util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**Represents a <i>regular expression</i> material.
 * This class is an encapsulation for regular expressions
 * that hides actual implementation of
 * a pattern matching algorithm. The implementation
 * may vary depending on framework.
 */
public final class RegularExpression
{
	/**
	 * Shared empty array handed to toArray so the result has element type StringSection.
	 */
	public static final StringSection[] STRING_SECTIONS_TO_ARRAY = new StringSection[0];
	
	private final String expression;
	private final Pattern pattern;
	

	/**Constructs an instance.
	 * 
	 * @param String pattern	<pattern>
	 */
	public RegularExpression(String pattern) throws RegularExpressionException
	{
		this(pattern, false, false);
	}


	/**Constructs an instance.
	 * 
	 * @param String pattern	<pattern>
	 * @param boolean ignoreCase		whether the case should be ignored when matching characters (see Pattern.CASE_INSENSITIVE)
	 */
	public RegularExpression(String pattern, final boolean ignoreCase) throws RegularExpressionException
	{
		this(pattern, ignoreCase, false);
	}

	
	/**Constructs an instance.
	 * 
	 * @param String pattern	<pattern>
	 * @param boolean ignoreCase		whether the case should be ignored when matching characters (see Pattern.CASE_INSENSITIVE)
	 * @param boolean multiLine			whether newline characters in a string should be considered line terminators (see Pattern.MULTILINE)
	 */
	public RegularExpression(String pattern, final boolean ignoreCase, final boolean multiLine) throws RegularExpressionException
	{
		if(pattern == null) throw new NullPointerException("pPattern");

		this.expression = pattern;
		
		try
		{
			if(ignoreCase || multiLine)
			{
				int flags = 0;
				
				if(ignoreCase) flags |= Pattern.CASE_INSENSITIVE;
				if(multiLine) flags |= Pattern.MULTILINE;
				
				this.pattern = Pattern.compile(pattern, flags);
			}
			else
				this.pattern = Pattern.compile(pattern);
		}
		catch(PatternSyntaxException pex)
		{
			// Syntax errors become a checked exception, with the PatternSyntaxException kept as
			// cause.
			throw new RegularExpressionException("invalid regular expression syntax", pex);
		}
	}
	

	/**Returns the expression.
	 */
	public final String getExpression()
	{
		return expression;
	}

	public final Pattern getPattern()
	{
		return pattern;
	}

	/**
	 * The whole input must match, not just part of it; null input gives false.
	 */
	public boolean isMatch(String input)
	{
		boolean rc = false;
		
		if(input != null)
			rc = this.pattern.matcher(input).matches();
		
		return rc;
	}
	
	public final String replaceAll(String haystack, String replacement)
	{
		String rc = null;
		
		// A null haystack returns null rather than an empty string.
		if(haystack != null)
			rc = this.pattern.matcher(haystack).replaceAll(replacement);
		
		return rc;
	}

	public boolean isContainedIn(String pHaystack)
	{
		return findIn(pHaystack) != null;
	}

	public StringSection findIn(String pHaystack)
	{
		return findAfter(pHaystack, 0);
	}

	public StringSection findAfter(String pHaystack, int pPos)
	{
		StringSection rc = null;
		
		// A start at or beyond the length returns null, so an empty match at the very end is never
		// reported.
		if((pHaystack != null) && (pHaystack.length() > pPos))
		{
			Matcher m = this.pattern.matcher(pHaystack);
			if(m.find(pPos))
				rc = new StringSection(m.start(), m.end());
		}
			
		return rc;
	}

	public StringSection[] findAllOccurrencesIn(String pHaystack)
	{
		// Returns null, not an empty array, when nothing matches.
		StringSection[] rc = null;
		
		if(pHaystack != null)
		{
			Matcher m = this.pattern.matcher(pHaystack);
			ArrayList<StringSection> occurrences = new ArrayList<StringSection>();
			final int haystackLen = pHaystack.length();
			// an empty match advances by one character to avoid finding it again
			for(int i = 0; (i < haystackLen) && m.find(i); i = (m.end() > m.start()) ? m.end() : m.end() + 1)
				occurrences.add(new StringSection(m.start(), m.end()));
			
			if(!occurrences.isEmpty())
				rc = occurrences.toArray(STRING_SECTIONS_TO_ARRAY);
		}
			
		return rc;
	}
	
	/**
	 * Scans start positions backwards from pPos - 1 for a match that ends at or before pPos. With
	 * greedy set, the start then moves left while the end stays the same. For example, "a+" in
	 * "aaab" with pPos 3 gives [2,3), or [0,3) when greedy.
	 */
	public StringSection findBefore(String pHaystack, int pPos, boolean pGreedy)
	{
		StringSection rc = null;
		
		// pPos must lie between 1 and the haystack length.
		if((pHaystack != null) && (pHaystack.length() >= pPos) && (pPos > 0))
		{
			Matcher m = this.pattern.matcher(pHaystack);
			
			int i = pPos - 1, searchPos = -1, searchEnd = -1;
			boolean found = false;
			do
			{
				found = m.find(i);
				if(found)
				{
					searchPos = m.start(); 
					searchEnd = m.end(); 
				}
			}
			while((--i >= 0) && (!(searchEnd <= pPos) || !found));
		
			// if greedy: advance search pos to the beginning just until the end
			// matches the last found end
			if(found && pGreedy)
				while((i >= 0) && m.find(i--) && (m.end() == searchEnd))
					searchPos = m.start();
			
			// Drops a result whose end still lies past pPos once the scan has run out.
			if(found && (searchPos < pPos) && (searchEnd <= pPos))
			{
				rc = new StringSection(searchPos, searchEnd);
			}
			else rc = null;
		}
		
		return rc;
	}
	

	
	/**
	 * Equality and hash use only the expression text, so the same text with different case or
	 * multiline flags compares equal.
	 */
	@Override
	public final boolean equals(final Object other)
	{
		if(other == this) return true;

		if((other != null) && (getClass() == other.getClass()))
			return equalsExpression(other);

		return false;
	}
	

	private boolean equalsExpression(final Object other)
	{
		RegularExpression otherRe = (RegularExpression) other;

		return EqualTool.equals(this.expression, otherRe.expression);
	}
	

	@Override
	public final int hashCode()
	{
		final int classHash = getClass().hashCode();
		final int hash = computeHash();
		
		return HashTool.combine(classHash, hash);
	}
	

	private int computeHash()
	{
		return HashTool.compute(expression);
	}
	
	
	@Override
	public String toString()
	{
		return expression;
	}
	
	
}
