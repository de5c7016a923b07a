/*
 * Checked exception with an optional message and cause; RegularExpression wraps
 * PatternSyntaxException in it.
 */
package net.brirodor.util;

public class RegularExpressionException extends Exception
{
	private static final long serialVersionUID = 9034204076829165207L;

	public RegularExpressionException()
	{
		super();
	}

	public RegularExpressionException(String message)
	{
		super(message);
	}

	public RegularExpressionException(String s, Throwable cause)
	{
		super(s, cause);
	}

	public RegularExpressionException(Throwable cause)
	{
		super(cause);
	}

}
