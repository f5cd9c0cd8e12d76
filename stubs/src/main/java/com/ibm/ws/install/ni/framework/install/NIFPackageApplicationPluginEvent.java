/*
 * Stand-in for the update installer host's package application progress event.
 */
package com.ibm.ws.install.ni.framework.install;

import java.util.EventObject;

public class NIFPackageApplicationPluginEvent extends EventObject
{
    private final int m_nStep;

    public NIFPackageApplicationPluginEvent(String sMessage, int nUnused1, int nUnused2, int nUnused3, int nStep, String sMessage2, boolean fUnused, int nTotalSteps, boolean fUninstall)
    {
        super(sMessage);
        m_nStep = nStep;
    }

    public String toString()
    {
        return "Progress (step " + m_nStep + "): " + getSource();
    }
}
