/*
 * Stand-in for the update installer host's ZIP operation controller. The real host is not part
 * of this project; nothing here queues ZIP operations, so the queue stays empty.
 */
package com.ibm.ws.install.ni.framework.fileactions;

import com.ibm.ws.install.ni.framework.installtoolkitbridge.InstallToolkitBridge;

import java.io.IOException;
import java.util.Vector;

public class ZIPFileOperationController
{
    private static final Vector m_vZIPOperations = new Vector();
    private static boolean m_fInitialized = false;

    public static void initialize(InstallToolkitBridge itb) throws IOException
    {
        m_vZIPOperations.clear();
        m_fInitialized = true;
    }

    public static void performAllZIPOperations() throws NIFFileActionIOException
    {
        if (!m_fInitialized)
        {
            throw new NIFFileActionIOException("ZIPFileOperationController is not initialized");
        }
        m_vZIPOperations.clear();
    }

    public static void reset() throws IOException
    {
        m_vZIPOperations.clear();
        m_fInitialized = false;
    }
}
