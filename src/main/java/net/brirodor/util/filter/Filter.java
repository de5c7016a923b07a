package net.brirodor.util.filter;

/**
 * Basic 'accept' filter interface.
 * <p>
 * Implementations should be stateless and immutable, therefore thread-safe.
 * <p>
 * Each instance must implement sensible {@code equals(...)} and {@code hashCode()}.
 * 
 * @param <T> type of acceptable objects 
 */
public interface Filter<T> {

    /**
     * Return whether filter wishes to accept given object.
     * 
     * @param pObj candidate
     * @return true if candidate is acceptable
     */
    public boolean accept (T pObj);

}
