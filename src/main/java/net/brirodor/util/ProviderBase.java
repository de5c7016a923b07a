package net.brirodor.util;

/**
 * Base of the providers that make a {@link LoggerFactory} known to {@link Logger}.
 * Providers are registered as services of this class (<code>META-INF/services</code>);
 * among those whose logging backend works, the one with the highest priority is used.
 */
public abstract class ProviderBase
{

    /**
     * Class of the factory this provider creates.
     */
    private final Class<? extends LoggerFactory> factoryClass;

    /**
     * Priority of this provider, the higher the more preferred.
     */
    private final int priority;

    /**
     * Constructor takes factory meta information.
     *
     * @param factoryClass Class of the factory, must have a public default constructor.
     * @param priority Priority of this provider, the higher the more preferred.
     */
    protected ProviderBase(Class<? extends LoggerFactory> factoryClass, int priority)
    {
        this.factoryClass = factoryClass;
        this.priority = priority;
    }

    /**
     * @return the priority of this provider, the higher the more preferred.
     */
    public final int getPriority()
    {
        return priority;
    }

    /**
     * Creates a new factory.
     *
     * @return New factory instance (not <code>null</code>).
     * @throws ReflectiveOperationException The factory could not be created.
     */
    public LoggerFactory createFactory() throws ReflectiveOperationException
    {
        // Each call builds a new factory. The class needs an accessible no-argument constructor,
        // and a missing or throwing one surfaces as ReflectiveOperationException.
        return factoryClass.getDeclaredConstructor().newInstance();
    }
}
