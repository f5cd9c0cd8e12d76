/*
 * Stand-in for the update installer host's macro resolver. $NIFP{id.key} calls get + Key on the
 * plug-in the launcher registered under id; $NIFP{packageinfo.key}, $ITB:W{key}, $ITB:P{key} and
 * $ITB:PSA{key, subkey} (as key.subkey) are the run's values. A macro that cannot be resolved
 * stays as its own text.
 */
package com.ibm.ws.install.ni.framework.macro;

import com.ibm.ws.install.ni.framework.installtoolkitbridge.InstallToolkitBridge;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import launcher.Launcher;

public class MacroResolver
{
    private static final Pattern PATTERN_MACRO = Pattern.compile("\\$(NIFP|ITB:W|ITB:P|ITB:PSA)\\{([^}]*)\\}");

    public static String resolveMacro(String sMacro, InstallToolkitBridge itb, Object docPluginDefinition)
    {
        if (sMacro == null)
        {
            return "null";
        }
        Matcher matcher = PATTERN_MACRO.matcher(sMacro);
        StringBuffer sb = new StringBuffer();
        while (matcher.find())
        {
            String sValue = resolveOne(matcher.group(1), matcher.group(2).trim());
            matcher.appendReplacement(sb, Matcher.quoteReplacement(sValue == null ? matcher.group() : sValue));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String resolveOne(String sKind, String sKey)
    {
        if (sKind.equals("ITB:PSA"))
        {
            return Launcher.getRunValue(sKey.replaceAll("\\s*,\\s*", "."));
        }
        if (!sKind.equals("NIFP") || sKey.startsWith("packageinfo."))
        {
            return Launcher.getRunValue(sKey);
        }
        int nDot = sKey.indexOf('.');
        Object plugin = nDot > 0 ? Launcher.getPlugin(sKey.substring(0, nDot)) : null;
        if (plugin == null || nDot == sKey.length() - 1)
        {
            return null;
        }
        String sGetter = "get" + Character.toUpperCase(sKey.charAt(nDot + 1)) + sKey.substring(nDot + 2);
        try
        {
            return String.valueOf(plugin.getClass().getMethod(sGetter).invoke(plugin));
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
