/*
 * Stand-in for the update installer host's install toolkit bridge. The real host is not part of
 * this project; this class gives the plug-ins the file IO view of this machine.
 */
package com.ibm.ws.install.ni.framework.installtoolkitbridge;

public class InstallToolkitBridge
{
    public UnifiedFileIO getUnifiedFileIO() throws InstallToolkitBridgeException
    {
        return new UnifiedFileIO();
    }
}
