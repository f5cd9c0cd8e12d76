/*
 * Stand-in for the update installer host's configuration action base class.
 */
package com.ibm.ws.install.ni.framework.config;

import com.ibm.ws.install.ni.framework.NIFException;
import com.ibm.ws.install.ni.framework.plugin.NIFPlugin;

public abstract class NIFConfigPlugin extends NIFPlugin
{
    public abstract int execute(boolean fExecuteInstallConfig) throws ConfigFailedException, NIFException;
}
