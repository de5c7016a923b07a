/*
 * Turns XML elements into string filters. The inherited createFilter builds the logical
 * combinators and calls buildFilter for any other element, which adds pattern, equality and
 * wrapper elements. getSchema supplies the schema that documents are checked against before
 * parsing.
 */
package net.brirodor.util.filter;

import javax.xml.validation.Schema;

import net.brirodor.util.RegularExpressionException;

import org.w3c.dom.Element;

/**
 * Factory which can create certain string filters identified with XML elements.
 */
public final class StringFilterFactory extends FilterFactoryBase<String> {

    // FilterFactoryBase

    @Override
    public final Schema getSchema () {

        return StringFilter.getSchema();
    }

    // FilterFactoryBase

    @Override
    protected Filter<String> buildFilter (final Element pElement) {

        if (StringFilter.SCHEMA_NAMESPACE.equals( pElement.getNamespaceURI() )) {

            final String name = pElement.getLocalName();

            // Standard string filters
            if (FilterAcceptPatternMatch.NAME.equals( name )) {
                try {
                    // Inner text joins only direct text children without trimming, so surrounding
                    // whitespace becomes part of the pattern.
                    return new StringFilterAcceptPatternMatch( getInnerText(pElement) );
                }
                catch (RegularExpressionException exc) {
                    // Wrapped so the failure surfaces as the IllegalArgumentException that
                    // createFilter declares.
                    throw new IllegalArgumentException(
                        name + ": invalid regular expression: " + exc.getMessage(), exc );
                }
            }
            else if (FilterAcceptEquals.NAME.equals( name )) {
                return new StringFilterAcceptEquals( getInnerText(pElement) );
            }

            // Convenience filters
            else if ("string-filter".equals( name )) {
                // Needs exactly one child element, which is built through createFilter and
                // returned without a wrapper.
                return createChildFilters(pElement, 1, 1)[0];
            }
        }
        // The base returns null, so createFilter throws for an unknown element.
        return super.buildFilter( pElement );
    }

}
