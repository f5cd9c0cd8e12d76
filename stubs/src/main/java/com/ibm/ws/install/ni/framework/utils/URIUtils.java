/*
 * Stand-in for the update installer host's URI utilities: paths and file: URIs of this machine.
 */
package com.ibm.ws.install.ni.framework.utils;

import com.ibm.ws.install.ni.framework.installtoolkitbridge.InstallToolkitBridge;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class URIUtils
{
    private URIUtils()
    {
    }

    public static FileSystemEntry convertPathToFSE(String sPath, InstallToolkitBridge itb) throws URISyntaxException, IOException
    {
        return new FileSystemEntry(convertPathToURI(sPath, itb), itb);
    }

    public static FileSystemEntry convertPathToDefaultSourceMachineFSE(String sPath, InstallToolkitBridge itb) throws URISyntaxException, IOException
    {
        return convertPathToFSE(sPath, itb);
    }

    public static FileSystemEntry convertPathToDefaultTargetMachineFSE(String sPath, InstallToolkitBridge itb) throws URISyntaxException, IOException
    {
        return convertPathToFSE(sPath, itb);
    }

    public static URI convertPathToDefaultTargetMachineFSURI(String sPath, InstallToolkitBridge itb) throws URISyntaxException, IOException
    {
        return convertPathToURI(sPath == null ? null : sPath.replace("%20", " "), itb);
    }

    public static URI convertPathToURI(String sPath, InstallToolkitBridge itb) throws URISyntaxException
    {
        return toFile(sPath).toURI();
    }

    public static String convertURIPathToPlatformFilePath(URI uri) throws URISyntaxException
    {
        if (uri == null)
        {
            throw new URISyntaxException("null", "URI is null");
        }
        return uri.getScheme() == null ? toFile(uri.getPath()).getPath() : toFile(uri.toString()).getPath();
    }

    // A plain path (relative to the current folder) or a file: URI string, with raw or %20 spaces.
    private static File toFile(String sPath) throws URISyntaxException
    {
        if (sPath == null)
        {
            throw new URISyntaxException("null", "path is null");
        }
        try
        {
            File file = sPath.regionMatches(true, 0, "file:", 0, 5) ? new File(new URI(sPath.replace(" ", "%20"))) : new File(sPath);
            return file.toPath().toAbsolutePath().normalize().toFile();
        }
        catch (IllegalArgumentException e) // also InvalidPathException
        {
            throw new URISyntaxException(sPath, String.valueOf(e.getMessage()));
        }
    }
}
