/*
 * Resolves a key through up to five sources in a fixed order: system properties and environment
 * variables checked first if flagged, then either the map or the provider, then the same two
 * sources as fallbacks. The first non-null value wins; the constructors set only the
 * system-property and empty-replacement flags, so environment lookup is enabled only through its
 * setters.
 */
package net.brirodor.util;

import java.util.Map;

/**
* Simple facility for variable lookup using a specified Map or
* VariableProvider for the variable resolution and (optional) defaulting to
* system properties and environment variables.
*/
public final class SimpleMap
{
/**
 * At most one of map and provider is non-null; the no-argument constructor leaves both null,
 * relying on system properties alone.
 */
private final Map map;
private final VariableProvider provider;

private boolean backWithSystemProperties;
private boolean checkSystemPropertiesFirst;
private boolean backWithEnvironmentVariables;
private boolean checkEnvironmentVariablesFirst;
private boolean replaceMissingVariablesWithEmpty;


// public constructors

public SimpleMap()
{
// The cast picks the Map constructor; a bare null would be ambiguous with the VariableProvider
// one.
this((Map)null, true, true, false);
}

public SimpleMap(Map map)
{
this(map, false, false, false);
}

public SimpleMap(Map map, boolean backWithSystemProperties, boolean checkSystemPropertiesFirst)
{
this(map, backWithSystemProperties, checkSystemPropertiesFirst, false);
}

public SimpleMap(Map map, boolean backWithSystemProperties, boolean checkSystemPropertiesFirst, boolean replaceMissingVariablesWithEmpty)
{
this.map = map;
this.provider = null;

this.backWithSystemProperties = backWithSystemProperties;
this.checkSystemPropertiesFirst = checkSystemPropertiesFirst;
this.replaceMissingVariablesWithEmpty = replaceMissingVariablesWithEmpty;
}

public SimpleMap(VariableProvider provider)
{
this(provider, false, false, false);
}

public SimpleMap(VariableProvider provider, boolean backWithSystemProperties, boolean checkSystemPropertiesFirst, boolean replaceMissingVariablesWithEmpty)
{
this.map = null;
this.provider = provider;

this.backWithSystemProperties = backWithSystemProperties;
this.checkSystemPropertiesFirst = checkSystemPropertiesFirst;
this.replaceMissingVariablesWithEmpty = replaceMissingVariablesWithEmpty;
}


// public instance methods

public final boolean isBackWithSystemProperties()
{
return this.backWithSystemProperties;
}

public final void setBackWithSystemProperties(boolean state)
{
this.backWithSystemProperties = state;
}

public final boolean isCheckSystemPropertiesFirst()
{
return this.checkSystemPropertiesFirst;
}

public final void setCheckSystemPropertiesFirst(boolean state)
{
this.checkSystemPropertiesFirst = state;
}

public final boolean isBackWithEnvironmentVariables()
{
return this.backWithEnvironmentVariables;
}

public final void setBackWithEnvironmentVariables(boolean state)
{
this.backWithEnvironmentVariables = state;
}

public final boolean isCheckEnvironmentVariablesFirst()
{
return this.checkEnvironmentVariablesFirst;
}

public final void setCheckEnvironmentVariablesFirst(boolean state)
{
this.checkEnvironmentVariablesFirst = state;
}

public final boolean isReplaceMissingVariablesWithEmpty()
{
return this.replaceMissingVariablesWithEmpty;
}

public final void setReplaceMissingVariablesWithEmpty(boolean state)
{
this.replaceMissingVariablesWithEmpty = state;
}

public String get(String key)
{
String value = null;

// A null or empty key skips every source, so the result is null, or an empty string when
// replacement is on.
if (key != null && key.isEmpty() == false)
  {
  if (this.backWithSystemProperties && this.checkSystemPropertiesFirst)
    {
    value = System.getProperty(key);
    }
  // With both first-flags set, system properties win over environment variables.
  if (value == null && this.backWithEnvironmentVariables && this.checkEnvironmentVariablesFirst)
    {
    value = System.getenv(key);
    }
  if (value == null)
    {
    if (this.map != null)
      {
      // A key mapped to null counts as missing; other values are converted with toString.
      Object found = this.map.get(key);
      if (found != null)
        {
        value = found.toString();
        }
      }
    else if (this.provider != null && this.provider.containsVariable(key))
      {
      // The provider is asked only after containsVariable confirms the key.
      value = this.provider.getVariable(key);
      }
    }
  // Example: with system properties enabled but not first, a map entry for a key shadows a
  // property of the same name, which is used only when the map has none.
  if (value == null && this.backWithSystemProperties && this.checkSystemPropertiesFirst == false)
    {
    value = System.getProperty(key);
    }
  if (value == null && this.backWithEnvironmentVariables && this.checkEnvironmentVariablesFirst == false)
    {
    value = System.getenv(key);
    }
  }
if (value == null && this.replaceMissingVariablesWithEmpty)
  {
  value = "";
  }

return value;
}
}
