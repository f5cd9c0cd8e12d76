/*
 * Stand-in for the update installer host's component deploy action. The real host is not part
 * of this project; this copies a component's files into the product, saving replaced files and
 * noting added ones, which applying the backup package removes.
 */
package com.ibm.ws.install.ni.updi.component.was;

import com.ibm.ws.install.ni.framework.io.FileSystemEntry;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class ComponentDeployAction
{
    private final ComponentActionParams m_caps;

    public ComponentDeployAction(ComponentActionParams caps) throws IOException
    {
        m_caps = caps;
    }

    public void execute() throws IOException
    {
        String sComponent = m_caps.m_sComponentName;
        File fileInstallRoot = new File(m_caps.m_fseProductInstallRoot.getAbsolutePath());
        File fileBackupFolder = new File(m_caps.m_fseBackupRepository.getAbsolutePath(), sComponent);
        StringBuffer sbAddedPaths = new StringBuffer();
        for (int i = 0; i < m_caps.m_afseSourceRepositories.length; i++)
        {
            File fileSourceFolder = new File(m_caps.m_afseSourceRepositories[i].getAbsolutePath(), sComponent);
            FileSystemEntry fseSourceFolder = new FileSystemEntry(fileSourceFolder.toURI(), m_caps.m_itb);
            FileSystemEntry fseAddedList = getAddedFilesList(m_caps.m_afseSourceRepositories[i]);
            if (!fseSourceFolder.isDirectory() && !fseAddedList.exists())
            {
                throw new IOException("Component source folder not found: " + fseSourceFolder);
            }
            Vector vsRelativePaths = new Vector();
            FilesListParser.addRelativeFilePaths(fseSourceFolder, "", vsRelativePaths);
            for (int j = 0; j < vsRelativePaths.size(); j++)
            {
                String sRelativePath = (String) vsRelativePaths.elementAt(j);
                File fileTarget = new File(fileInstallRoot, sRelativePath);
                if (m_caps.m_fBackupMode && !fileTarget.exists())
                {
                    sbAddedPaths.append(sRelativePath).append('\n');
                }
                deployFile(new File(fileSourceFolder, sRelativePath), fileTarget,
                    new File(fileBackupFolder, sRelativePath), sRelativePath);
            }
            // a backup package removes the files its package added
            if (!m_caps.m_fBackupMode && fseAddedList.exists())
            {
                String[] asAddedPaths = fseAddedList.getUTF8Contents().split("\n");
                for (int j = 0; j < asAddedPaths.length; j++)
                {
                    if (asAddedPaths[j].length() > 0)
                    {
                        new File(fileInstallRoot, asAddedPaths[j]).delete();
                    }
                }
            }
        }
        if (m_caps.m_fBackupMode && sbAddedPaths.length() > 0)
        {
            getAddedFilesList(m_caps.m_fseBackupRepository).writeUTF8(sbAddedPaths.toString(), false);
        }
    }

    // The backup pass notes the files that did not exist before in <repository>/<component>.added
    private FileSystemEntry getAddedFilesList(FileSystemEntry fseRepository) throws IOException
    {
        File fileList = new File(fseRepository.getAbsolutePath(), m_caps.m_sComponentName + ".added");
        return new FileSystemEntry(fileList.toURI(), m_caps.m_itb);
    }

    // Saves an existing target into the backup (the install pass keeps a backup already taken), then copies
    private void deployFile(File fileSource, File fileTarget, File fileBackup, String sRelativePath) throws IOException
    {
        FileSystemEntry fseTarget = new FileSystemEntry(fileTarget.toURI(), m_caps.m_itb);
        FileSystemEntry fseBackup = new FileSystemEntry(fileBackup.toURI(), m_caps.m_itb);
        boolean fTargetIsFile = fseTarget.exists() && !fseTarget.isDirectory();
        if (m_caps.m_fCheckPermissions && fTargetIsFile && !fileTarget.canWrite())
        {
            throw new IOException("No permission to replace " + fseTarget);
        }
        if (fTargetIsFile && (m_caps.m_fBackupMode || !fseBackup.exists()))
        {
            fseTarget.copyTo(fseBackup);
        }
        if (m_caps.m_fBackupMode)
        {
            return;
        }
        new FileSystemEntry(fileSource.toURI(), m_caps.m_itb).copyTo(fseTarget);
        if (m_caps.m_fSendUpdateEventsPerFile)
        {
            System.out.println("Updated " + m_caps.m_sComponentName + ": " + sRelativePath);
        }
    }
}
