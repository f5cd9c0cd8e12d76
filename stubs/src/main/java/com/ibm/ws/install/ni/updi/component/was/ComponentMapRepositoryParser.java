/*
 * Stand-in for the update installer host's component map repository parser. The real host is
 * not part of this project; each feature has <repository>/<featureId>.componentmap, one
 * component name per line.
 */
package com.ibm.ws.install.ni.updi.component.was;

import com.ibm.ws.install.ni.framework.installtoolkitbridge.InstallToolkitBridge;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

public class ComponentMapRepositoryParser
{
    private static final String S_MAP_EXTENSION = ".componentmap";

    private final FileSystemEntry m_fseRepository;
    private final InstallToolkitBridge m_itb;

    public ComponentMapRepositoryParser(FileSystemEntry fseRepository, InstallToolkitBridge itb) throws IOException
    {
        if (fseRepository.exists() && !fseRepository.isDirectory())
        {
            throw new IOException("Component map repository is not a folder: " + fseRepository);
        }
        m_fseRepository = fseRepository;
        m_itb = itb;
    }

    public Vector getTheListOfFeaturesAlreadyInstalled() throws IOException
    {
        Vector vsFeatures = new Vector();
        FileSystemEntry[] afseEntries = m_fseRepository.getDirectoryEntries();
        for (int i = 0; i < afseEntries.length; i++)
        {
            String sName = afseEntries[i].getEntryName();
            if (sName.endsWith(S_MAP_EXTENSION) && !afseEntries[i].isDirectory())
            {
                vsFeatures.add(sName.substring(0, sName.length() - S_MAP_EXTENSION.length()));
            }
        }
        return vsFeatures;
    }

    public void addComponentToThisComponentMap(String sFeatureId, String sComponentName) throws IOException
    {
        FileSystemEntry fseMap = getMapFile(sFeatureId + S_MAP_EXTENSION);
        String sContents = fseMap.exists() ? fseMap.getUTF8Contents() : "";
        if (Arrays.asList(sContents.split("\r?\n")).contains(sComponentName))
        {
            return;
        }
        String sSeparator = sContents.length() == 0 || sContents.endsWith("\n") ? "" : "\n";
        fseMap.writeUTF8(sSeparator + sComponentName + "\n", true);
    }

    public boolean isThisFeaturePresent(String sFeatureId) throws IOException
    {
        return getMapFile(sFeatureId + S_MAP_EXTENSION).exists();
    }

    private FileSystemEntry getMapFile(String sFileName) throws IOException
    {
        return new FileSystemEntry(new File(m_fseRepository.getAbsolutePath(), sFileName).toURI(), m_itb);
    }
}
