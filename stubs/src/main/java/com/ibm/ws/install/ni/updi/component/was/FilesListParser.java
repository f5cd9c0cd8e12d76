/*
 * Stand-in for the update installer host's files list parser. The real host is not part of this
 * project; a component's files list is <productBackupRepository>/<component>.fileslist, one
 * relative path per line.
 */
package com.ibm.ws.install.ni.updi.component.was;

import com.ibm.ws.install.ni.framework.io.FileSystemEntry;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

public class FilesListParser
{
    private final ComponentActionParams m_caps;

    public FilesListParser(ComponentActionParams caps) throws IOException
    {
        m_caps = caps;
    }

    public String getV6FullUninstallInverseFilesListForThisComponent(boolean fInFailureRecoveryMode)
        throws IOException
    {
        FileSystemEntry fseFilesList = getV6FullUninstallFilesListFileForThisComponent();
        String sExisting = fseFilesList.exists() ? fseFilesList.getUTF8Contents() : "";
        if (fInFailureRecoveryMode)
        {
            return sExisting;
        }
        TreeSet tssPaths = new TreeSet();
        String[] asLines = sExisting.split("\r?\n");
        for (int i = 0; i < asLines.length; i++)
        {
            if (asLines[i].trim().length() > 0)
            {
                tssPaths.add(asLines[i].trim());
            }
        }
        for (int i = 0; i < m_caps.m_afseSourceRepositories.length; i++)
        {
            File fileSource = new File(m_caps.m_afseSourceRepositories[i].getAbsolutePath(), m_caps.m_sComponentName);
            addRelativeFilePaths(new FileSystemEntry(fileSource.toURI(), m_caps.m_itb), "", tssPaths);
        }
        StringBuffer sbReturn = new StringBuffer();
        for (Iterator itPaths = tssPaths.iterator(); itPaths.hasNext();)
        {
            sbReturn.append(itPaths.next()).append('\n');
        }
        return sbReturn.toString();
    }

    public FileSystemEntry getV6FullUninstallFilesListFileForThisComponent() throws IOException
    {
        File fileList = new File(m_caps.m_fseProductBackupRepository.getAbsolutePath(), m_caps.m_sComponentName + ".fileslist");
        return new FileSystemEntry(fileList.toURI(), m_caps.m_itb);
    }

    // Adds the '/'-separated paths of the files below fseFolder, sorted; nothing if it is no folder
    static void addRelativeFilePaths(FileSystemEntry fseFolder, String sPrefix, Collection cPaths) throws IOException
    {
        FileSystemEntry[] afseEntries = fseFolder.getDirectoryEntries();
        for (int i = 0; i < afseEntries.length; i++)
        {
            String sRelativePath = sPrefix + afseEntries[i].getEntryName();
            if (afseEntries[i].isDirectory())
            {
                addRelativeFilePaths(afseEntries[i], sRelativePath + "/", cPaths);
            }
            else
            {
                cPaths.add(sRelativePath);
            }
        }
    }
}
