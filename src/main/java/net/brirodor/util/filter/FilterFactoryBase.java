package net.brirodor.util.filter;

import java.util.ArrayList;

import javax.xml.validation.Schema;

import net.brirodor.util.ArgumentTool;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Factory class which implements {@link FilterFactoryXml} but does not bind
 * to any specific filter schema.
 * 
 * @param <T> type of item that can be filtered
 */
public abstract class FilterFactoryBase<T> implements FilterFactoryXml<T> {

    // FilterFactoryBase

    /**
     * Construct factory.
     */
    protected FilterFactoryBase () {

        super();
    }

    /**
     * Return schema reflecting set of implemented filter directives.
     * <p>
     * Derived factories will generally return a schema which includes
     * appropriate base filters. 
     */
    @Override
    public abstract Schema getSchema ();

    // FilterFactoryXml

    @Override
    public final Filter<T> createFilter (final Element pElement) {

        ArgumentTool.nonNullArgument( pElement, "pElement" );

        Filter<T> filter = null;

        final String nsFilter = FilterSchema.NAMESPACE;

        // Comparing from the constant side means an element without a namespace, whose URI is
        // null, does not throw. It falls through to buildFilter.
        if (nsFilter.equals( pElement.getNamespaceURI() )) {

            // The local name is compared, so any prefix bound to the filter namespace works. The
            // name is null for elements created without namespace support, and those then match no
            // name.
            final String name = pElement.getLocalName();

            if (FilterAcceptAll.NAME.equals( name )) {
                filter = new FilterAcceptAll<T>();
            }
            else if (FilterAcceptNone.NAME.equals( name )) {
                filter = new FilterAcceptNone<T>();
            }
            else if (FilterAcceptNot.NAME.equals( name )) {
                // Minimum and maximum of 1 guarantee exactly one child, so index 0 exists.
                filter = new FilterAcceptNot<T>( createChildFilters(pElement, 1, 1)[0] );
            }
            else if (FilterAcceptAnd.NAME.equals( name )) {
                // A maximum of -1 means no upper bound. The minimum of two matches what the
                // combined filters' constructor requires.
                filter = new FilterAcceptAnd<T>( createChildFilters(pElement, 2, -1) );
            }
            else if (FilterAcceptNand.NAME.equals( name )) {
                filter = new FilterAcceptNand<T>( createChildFilters(pElement, 2, -1) );
            }
            else if (FilterAcceptNor.NAME.equals( name )) {
                filter = new FilterAcceptNor<T>( createChildFilters(pElement, 2, -1) );
            }
            else if (FilterAcceptOr.NAME.equals( name )) {
                filter = new FilterAcceptOr<T>( createChildFilters(pElement, 2, -1) );
            }
            else if (FilterAcceptXor.NAME.equals( name )) {

                // Exactly two children are guaranteed, so both indices exist.
                final Filter<T>[] children = createChildFilters(pElement, 2, 2);
                filter = new FilterAcceptXor<T>( children[0], children[1] );
            }
        }

        // Unknown names in the filter namespace, and all elements in other namespaces, go to the
        // subclass hook.
        if (filter == null) {
            filter = buildFilter( pElement );
        }

        if (filter == null) {
            // The message uses the tag name including its prefix, which may differ from the local
            // name compared above.
            throw new IllegalArgumentException(
                "unsupported filter: "
                + pElement.getNamespaceURI()
                + ":"
                + pElement.getTagName() );
        }
        return filter;
    }

    // FilterFactoryBase

    /**
     * Build a filter for given element.
     * <p>
     * Derived classes should call the method of a base class if no known
     * filter type was matched.
     * 
     * @param pElement element to be transformed
     * @return instance filter, or {@code null} if no filter was built
     * @throws IllegalArgumentException if the element is invalid
     */
    protected Filter<T> buildFilter (final Element pElement)
        throws IllegalArgumentException, IllegalStateException {

        // Implementing subclass has either built a filter or it hasn't
        return null;
    }

    // Utilities

    protected final String getAttr (final Element pElement, final String pAttrName) {

        // Per DOM, getAttribute returns an empty string for a missing attribute, so null comes
        // back only for a null element.
        return (pElement == null ? null : pElement.getAttribute( pAttrName ));
    }

    protected final boolean getAttrBool (final Element pElement, final String pAttrName) {

        // parseBoolean yields true only for "true" in any case. A missing attribute or any other
        // text gives false.
        return Boolean.parseBoolean( getAttr( pElement, pAttrName ));
    }

    protected final String getInnerText (final Element pElement) {

        final StringBuilder builder = new StringBuilder();

        final NodeList childNodes = pElement.getChildNodes();

        for (int i=0; i<childNodes.getLength(); ++i) {

            final Node child = childNodes.item( i );

            // Only direct text children are joined, CDATA sections included since they are Text
            // nodes. Text inside nested elements is skipped, and whitespace is kept as is.
            if (child instanceof Text) {
                builder.append( ((Text) child).getData() );
            }
        }
        return builder.toString();
    }

    // Helper methods

    @SuppressWarnings("unchecked")
    protected final Filter<T>[] createChildFilters (
        final Element pParent, final int pMinCount, final int pMaxCount )
    {
        final ArrayList<Filter<T>> childFilters = new ArrayList<Filter<T>>();

        // Search children for filters
        final NodeList children = pParent.getChildNodes();
        for (int i=0; i<children.getLength(); ++i) {

            final Node node = children.item( i );
            if (node instanceof Element) {
                // Recurses through createFilter, so each child may be any filter this factory or a
                // subclass supports. Non-element nodes such as whitespace text and comments are
                // skipped.
                childFilters.add( createFilter( (Element) node ) );
            }
        }

        // Check number of children
        final int childCount = childFilters.size();
        // Counts are checked only after all children are built, so an invalid child fails before a
        // count error would. A negative bound disables its check.
        if (pMinCount >= 0 && childCount < pMinCount) {
            throw new IllegalArgumentException(
                pParent.getTagName() + " requires at least " + pMinCount + " children" );
        }
        if (pMaxCount >= 0 && childCount > pMaxCount) {
            throw new IllegalArgumentException(
                pParent.getTagName() + " supports at most " + pMaxCount + " children" );
        }

        // Build array of filter children; must be array, not List because
        // that's what the combinator filters expect
        return toFilterArray( childFilters );
    }

    // Auxiliary methods

    private static <T> Filter<T>[] toFilterArray (final ArrayList<Filter<T>> pList) {

        // Generic arrays cannot be created, so a raw Filter array is cast. It only ever holds the
        // Filter<T> values from the list.
        @SuppressWarnings("unchecked")
        final Filter<T>[] array = pList.toArray( (Filter<T>[]) new Filter[pList.size()] );

        return array;
    }

}
