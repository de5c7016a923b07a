/*
 * Resolves texts from per-package bundles supplied by the shared registry, letting an identifier
 * name its package before a dash.
 */
package net.brirodor.util.lang;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageTextResolver extends ResourceBundleTextResolver
{
    private final MessageResourceRegistry registry;

    public MessageTextResolver()
    {
        this.registry = MessageResourceRegistry.getInstance();
    }

    @Override
    protected String[] splitPackageIdentifier(String pIdentifier)
    {
        String[] segments = new String[] { "", pIdentifier};

        // Splits at the first dash only when it is not the first character: net.app-Main.title
        // gives net.app and Main.title, while -x or title stays whole with an empty package.
        int pos = pIdentifier.indexOf('-');
        if (pos > 0)
        {
            segments[0] = pIdentifier.substring(0, pos);
            segments[1] = pIdentifier.substring(pos+1);
        }

        return segments;
    }

    @Override
    protected ResourceBundle findResourceBundle(Class pCallerClass, String pTextIdPackageIndicator, Locale pLocale) throws MissingResourceException
    {
        return registry.getPackageBundle(pCallerClass, pTextIdPackageIndicator, pLocale);
    }
}
