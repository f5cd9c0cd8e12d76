/*
 * Stand-in for the update installer host: the common part of its plug-in base classes. The
 * launcher (launcher.Launcher) creates each plug-in and keeps its id, parameters, bridge and
 * definition document; these accessors read them back. Parameter values have their macros
 * resolved when they are read.
 */
package com.ibm.ws.install.ni.framework.plugin;

import com.ibm.ws.install.ni.framework.installtoolkitbridge.InstallToolkitBridge;
import com.ibm.ws.install.ni.framework.macro.MacroResolver;

import java.util.Collections;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import launcher.Launcher;

public class NIFPlugin
{
    public String getParamValue(String sName)
    {
        String sValue = (String) Launcher.getPluginParams(this).get(sName);
        if (sValue == null)
        {
            return null;
        }
        return MacroResolver.resolveMacro(sValue, getInstallToolkitBridge(), getPluginDefinitionDocument());
    }

    public String getID()
    {
        return Launcher.getPluginID(this);
    }

    public InstallToolkitBridge getInstallToolkitBridge()
    {
        return Launcher.getInstallToolkitBridge();
    }

    public Object getPluginDefinitionDocument()
    {
        return Launcher.getPluginDefinitionDocument();
    }

    public Enumeration getIncomingParamNames()
    {
        return Collections.enumeration(Launcher.getPluginParams(this).keySet());
    }

    /**
     * Splits a ;-separated value into its trimmed, non-empty parts; null gives an empty list.
     */
    public Vector getExpandedParams(String sValue)
    {
        Vector vsReturn = new Vector();
        if (sValue != null)
        {
            StringTokenizer st = new StringTokenizer(sValue, ";");
            while (st.hasMoreTokens())
            {
                String sToken = st.nextToken().trim();
                if (sToken.length() > 0)
                {
                    vsReturn.add(sToken);
                }
            }
        }
        return vsReturn;
    }

    public void init()
    {
    }

    protected String[] getRequiredParams()
    {
        return new String[0];
    }

    protected String[] getOptionalParams()
    {
        return new String[0];
    }
}
