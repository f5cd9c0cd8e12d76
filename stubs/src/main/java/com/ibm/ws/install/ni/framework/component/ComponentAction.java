/*
 * Stand-in for the update installer host's component action base class.
 */
package com.ibm.ws.install.ni.framework.component;

import com.ibm.ws.install.ni.framework.plugin.NIFPlugin;

import java.io.IOException;

public abstract class ComponentAction extends NIFPlugin
{
    public static boolean m_fSendUpdateEventsPerFile = false;

    public abstract void execute(boolean fBackupMode) throws IOException;
}
