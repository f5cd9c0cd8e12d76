/*
 * Stand-in for the update installer host's component action parameters. The real host is not
 * part of this project; the values are read by ComponentDeployAction and FilesListParser.
 */
package com.ibm.ws.install.ni.updi.component.was;

import com.ibm.ws.install.ni.framework.installtoolkitbridge.InstallToolkitBridge;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;

import java.io.IOException;

public class ComponentActionParams
{
    final String m_sComponentName;
    final FileSystemEntry[] m_afseSourceRepositories;
    final FileSystemEntry m_fseProductInstallRoot;
    final FileSystemEntry m_fseBackupRepository;
    final FileSystemEntry m_fseProductBackupRepository;
    final boolean m_fBackupMode;
    final boolean m_fSendUpdateEventsPerFile;
    final boolean m_fCheckPermissions;
    final InstallToolkitBridge m_itb;

    public ComponentActionParams(String sComponentName, FileSystemEntry[] afseSourceRepositories,
        FileSystemEntry fseProductInstallRoot, FileSystemEntry fseBackupRepository,
        FileSystemEntry fseProductBackupRepository, boolean fBackupMode,
        boolean fSendUpdateEventsPerFile, boolean fCheckPermissions, InstallToolkitBridge itb)
        throws IOException
    {
        if (sComponentName == null || sComponentName.length() == 0 || afseSourceRepositories == null
            || fseProductInstallRoot == null || fseBackupRepository == null || fseProductBackupRepository == null)
        {
            throw new IOException("Incomplete component action parameters for component " + sComponentName);
        }
        m_sComponentName = sComponentName;
        m_afseSourceRepositories = afseSourceRepositories;
        m_fseProductInstallRoot = fseProductInstallRoot;
        m_fseBackupRepository = fseBackupRepository;
        m_fseProductBackupRepository = fseProductBackupRepository;
        m_fBackupMode = fBackupMode;
        m_fSendUpdateEventsPerFile = fSendUpdateEventsPerFile;
        m_fCheckPermissions = fCheckPermissions;
        m_itb = itb;
    }
}
