/*
 * Stand-in for the update installer host's install toolkit bridge exception.
 */
package com.ibm.ws.install.ni.framework.installtoolkitbridge;

public class InstallToolkitBridgeException extends Exception
{
    public InstallToolkitBridgeException(String sMessage)
    {
        super(sMessage);
    }
}
