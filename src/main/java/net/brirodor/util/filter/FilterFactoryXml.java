package net.brirodor.util.filter;

import javax.xml.validation.Schema;

import org.w3c.dom.Element;

/**
 * Type that can produce Java filter instances based on an XML {@link Element}.
 * <p>
 * Such a factory is also expected to provide a schema for determining whether
 * a given XML structure can in fact be resolved to some known filter.
 * 
 * @param <T> type of item that can be filtered
 */
public interface FilterFactoryXml<T> {

    /**
     * Return schema reflecting set of implemented filter directives.
     * <p>
     * Derived factories will generally return a schema which includes
     * appropriate base filters.
     * <p>
     * The returned schema instance must never be {@code null} and also be
     * preferrably be thread-safe.
     * 
     * @return non-{@code null} schema
     */
    Schema getSchema ();

    /**
     * Create filter object for XML filter.
     * 
     * @param pElement element to be transformed
     * @return instance filter
     * @throws IllegalArgumentException if no filter for this element could
     *  be built
     */
    Filter<T> createFilter (final Element pElement)
        throws IllegalArgumentException, IllegalStateException;

}
