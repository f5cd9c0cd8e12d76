/*
 * Stand-in for the update installer host's unified file IO. The real host is not part of this
 * project; this class answers partition questions about this machine.
 */
package com.ibm.ws.install.ni.framework.installtoolkitbridge;

import com.ibm.ws.install.ni.framework.utils.URIUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Set;

public class UnifiedFileIO
{
    public UnifiedFileIO()
    {
    }

    public String[] getPartitionNames() throws InstallToolkitBridgeException
    {
        Set<String> vsNames = new LinkedHashSet<>(); // a mount point may be listed twice
        if (File.separatorChar == '\\')
        {
            for (File fileRoot : File.listRoots())
            {
                vsNames.add(fileRoot.getPath());
            }
        }
        else
        {
            for (FileStore fs : FileSystems.getDefault().getFileStores())
            {
                String sStore = fs.toString();
                int nIndex = sStore.lastIndexOf(" (");
                vsNames.add(nIndex > 0 ? sStore.substring(0, nIndex) : sStore);
            }
        }
        if (vsNames.isEmpty())
        {
            throw new InstallToolkitBridgeException("no partitions found");
        }
        return vsNames.toArray(new String[0]);
    }

    public String getPartitionName(String sPath, String[] asPartitionNames) throws InstallToolkitBridgeException
    {
        Path path;
        try
        {
            path = Paths.get(URIUtils.convertPathToURI(sPath, null));
        }
        catch (URISyntaxException | RuntimeException e)
        {
            throw new InstallToolkitBridgeException("cannot read the path " + sPath + ": " + e.getMessage());
        }
        String sBest = null;
        for (String sName : asPartitionNames)
        {
            // Path.startsWith compares whole name elements, so "/a" does not match "/ab".
            if (path.startsWith(Paths.get(sName)) && (sBest == null || sName.length() > sBest.length()))
            {
                sBest = sName;
            }
        }
        if (sBest == null)
        {
            throw new InstallToolkitBridgeException("no partition holds " + sPath);
        }
        return sBest;
    }

    public long getPartitionFreeSpace(String sPartitionName) throws InstallToolkitBridgeException
    {
        File filePartition = new File(sPartitionName);
        if (!filePartition.exists())
        {
            throw new InstallToolkitBridgeException("no such partition: " + sPartitionName);
        }
        return filePartition.getUsableSpace();
    }
}
