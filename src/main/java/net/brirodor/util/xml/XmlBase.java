/*
 * Computes the effective xml:base URI of an element by collecting xml:base attributes from the
 * element up through its ancestors and resolving them from the outermost one inwards.
 */
package net.brirodor.util.xml;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import net.brirodor.util.ArgumentTool;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class XmlBase {

   public static final String XML_BASE_ATTR = "xml:base";

   private XmlBase() {
      // prevent instantiation
   }

   public static URI determineBaseRefOf(final Element pElement) throws URISyntaxException {
      return determineBaseRefOf(pElement, null);
   }

   public static URI determineBaseRefOf(final Element pElement, final URI pDefaultBase)
         throws URISyntaxException {
      URI base = pDefaultBase;
      // Refs are inserted at the front, so the list runs from the outermost ancestor down to the
      // element itself.
      final ArrayList<URI> path = new ArrayList<URI>();
      Element e = pElement;
      while (e != null) {
         // DOM getAttribute yields an empty string for a missing attribute, which the check below
         // treats as no base.
         final String baseStr = e.getAttribute(XML_BASE_ATTR);
         if (!ArgumentTool.isNullOrEmpty(baseStr)) {
            final URI baseRef = new URI(baseStr);
            path.add(0, baseRef);
            // An absolute ref makes every outer base irrelevant, so the walk stops there.
            if (baseRef.isAbsolute()) {
               break;
            }
         }

         // process parent
         final Node parent = e.getParentNode();
         // Leaving the element chain, at the document node or a detached element, ends the walk.
         e = (parent instanceof Element) ? (Element) parent : null;
      }

      for (final URI ref : path) {
         // With no default base the first ref becomes the base as is; each later ref is resolved
         // against the result, so an inner relative ref refines the one above it.
         base = base != null ? base.resolve(ref) : ref;
      }
      return base;
   }

}
