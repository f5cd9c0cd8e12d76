/*
 * Stand-in for the update installer host's prerequisite plug-in base class. A plug-in that does
 * not override the check passes.
 */
package com.ibm.ws.install.ni.framework.prereq;

import com.ibm.ws.install.ni.framework.plugin.NIFPlugin;

public class PrereqPlugin extends NIFPlugin
{
    protected boolean m_fUnexpectedExceptionOccured = false;

    public String getFlag()
    {
        return Boolean.TRUE.toString();
    }

    public String getPrereqFailureMessage()
    {
        return "";
    }
}
