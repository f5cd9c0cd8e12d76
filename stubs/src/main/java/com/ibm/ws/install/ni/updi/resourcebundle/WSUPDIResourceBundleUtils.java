/*
 * Stand-in for the update installer host's message bundle: it holds the one host message the
 * plug-ins ask for.
 */
package com.ibm.ws.install.ni.updi.resourcebundle;

import java.text.MessageFormat;

public class WSUPDIResourceBundleUtils
{
    public static String getLocaleString(String sKey, String[] asParams)
    {
        if (sKey.equals("UpdateComponent.skippingComponentAction"))
        {
            return MessageFormat.format("Skipping component action {0}: component {1} or features {2} are not installed.", (Object[]) asParams);
        }
        return sKey;
    }
}
