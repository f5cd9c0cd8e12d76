/*
 * Stand-in for the update installer host's update component base class.
 */
package com.ibm.ws.install.ni.updi.component.was;

import com.ibm.ws.install.ni.framework.component.ComponentAction;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;

import launcher.Launcher;

public abstract class UpdateComponent extends ComponentAction
{
    protected boolean isDisabled()
    {
        return Boolean.TRUE.toString().equalsIgnoreCase(getParamValue("disabled"));
    }

    protected boolean isInFailureRecoveryMode()
    {
        return Boolean.TRUE.toString().equalsIgnoreCase(getParamValue("infailurerecoverymode"));
    }

    /**
     * True when no feature is required or at least one of the featureids is in the component maps.
     */
    public boolean isRequiredFeaturePresent() throws IOException
    {
        Vector vsFeatureIDs = getExpandedParams(getParamValue("featureids"));
        if (vsFeatureIDs.isEmpty())
        {
            return true;
        }
        try
        {
            ComponentMapRepositoryParser cmrp = new ComponentMapRepositoryParser(
                    new FileSystemEntry(new URI(getParamValue("componentmaprepository")), getInstallToolkitBridge()),
                    getInstallToolkitBridge());
            for (int i = 0; i < vsFeatureIDs.size(); i++)
            {
                if (cmrp.isThisFeaturePresent((String) vsFeatureIDs.elementAt(i)))
                {
                    return true;
                }
            }
            return false;
        }
        catch (URISyntaxException urise)
        {
            throw new IOException(urise.getMessage());
        }
    }

    // Drops this action from the definition document the run is working on
    public void removeCurrentPluginEntryFromCurrentDocument()
    {
        Launcher.removePluginEntry(this);
    }

    public String getStringRepresentation(Vector vsList)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < vsList.size(); i++)
        {
            if (i > 0)
            {
                sb.append(';');
            }
            sb.append(vsList.elementAt(i));
        }
        return sb.toString();
    }
}
