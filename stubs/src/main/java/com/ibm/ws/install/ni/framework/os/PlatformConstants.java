/*
 * Stand-in for the update installer host's platform constants.
 */
package com.ibm.ws.install.ni.framework.os;

import java.io.File;

public class PlatformConstants
{
    private PlatformConstants()
    {
    }

    public static String getCurrentOSFSPathSeparator()
    {
        return File.separator;
    }

    public static String getCurrentPlatformCode()
    {
        String sOSName = System.getProperty("os.name", "");
        if (sOSName.startsWith("Windows"))
        {
            return "windows";
        }
        if (sOSName.equals("AIX"))
        {
            return "aix";
        }
        if (sOSName.equals("SunOS") || sOSName.equals("Solaris"))
        {
            return "solaris";
        }
        if (sOSName.equals("OS/400") || sOSName.equals("OS400"))
        {
            return "os400";
        }
        return "linux";
    }

    public static boolean isCurrentPlatformWindows()
    {
        return getCurrentPlatformCode().equals("windows");
    }
}
