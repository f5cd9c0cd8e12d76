/*
 * Stand-in for the update installer host's product plug-in base class.
 */
package com.ibm.ws.install.ni.updi.product.was;

import com.ibm.ws.install.ni.framework.plugin.NIFPlugin;

public abstract class WASProductPlugin extends NIFPlugin
{
    public abstract boolean isTheGivenProductInstalledAtTheGivenLocation();
}
