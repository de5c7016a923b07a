package net.brirodor.util.lang;

import java.util.Stack;

import net.brirodor.util.ArgumentTool;

/**
 * A process-wide holder for the resolver that Message uses to fetch patterns. It supports
 * temporary context resolvers that are pushed and popped in matching pairs.
 */
public final class GlobalTextResolver
{
	//############################################################################
	//# Instance Constants
	//############################################################################

	private final TextResolver defaultResolver;
	/**
	 * Starts as the default resolver and is only changed by pushContext and popContext.
	 */
	private TextResolver currentResolver;
	/**
	 * Holds the resolvers that pushContext replaced, so the most recent one is restored first.
	 */
	private final Stack<TextResolver> contextStack;

	//############################################################################
	//# Constructors
	//############################################################################

	/**
	 * Private constructor for controlling instantiation.
	 */
	private GlobalTextResolver()
	{
		// create the default resolver instance and set it as current
		defaultResolver = new MessageTextResolver();
		currentResolver = defaultResolver;

		// create the context stack
		contextStack = new Stack<TextResolver>();
	}

	//############################################################################
	//# Factory Methods
	//############################################################################

	public static GlobalTextResolver getInstance()
	{
		return InstanceHolder.instance;
	}

	//############################################################################
	//# API
	//############################################################################

	/**
	 * @return the current global resolver
	 */
	public final synchronized TextResolver getCurrent()
	{
		return currentResolver;
	}

	/**
	 * Sets the given context resolver as current context.
	 * <p>
	 * The current resolver will be pushed on an internal stack and later
	 * restored in {@link #popContext()}.
	 * 
	 * @param pContextResolver the resolver for the text resolving context
	 */
	public final synchronized void pushContext(TextResolver pContextResolver)
	{
		// set new resolver as current and push formerly current on stack
		TextResolver nuResolver = ArgumentTool.nonNullArgument(pContextResolver, "pContextResolver");
		// The old resolver must be saved before it is replaced, or popContext could not restore
		// it.
		contextStack.push(currentResolver);
		currentResolver = nuResolver; 
	}

	/**
	 * Switches to the previously set context resolver.
	 * <p>
	 * This method provides for switching backwwards on previous resolving
	 * contexts by restoring the last resolver {@link #pushContext(TextResolver)}
	 * has blended out. 
	 * 
	 * @throws EmptyStackException in case there have not been any former
	 * 			  context set.
	 */
	public final synchronized void popContext()
	{
		// set taken-off resolver as new current
		currentResolver = contextStack.pop();
	}

	//############################################################################
	//# Inner Classes
	//############################################################################

	private static final class InstanceHolder
	{
		/**
		 * The holder class is initialised on the first getInstance call. The JVM runs that
		 * initialisation once, so one instance is created without explicit locking.
		 */
		public static final GlobalTextResolver instance = new GlobalTextResolver();
	}
}
