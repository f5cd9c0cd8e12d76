/*
 * Stand-in for the update installer host's version utilities. The real host is not part of this
 * project.
 */
package com.ibm.ws.install.ni.framework.product;

import java.io.IOException;
import java.util.StringTokenizer;

public class VersionUtils
{
    public static boolean isVersionAcceptableToTheseVersionParams(String sVersion, String sVersionParams)
        throws IOException
    {
        if (sVersion == null || sVersionParams == null)
        {
            return false;
        }
        StringTokenizer stParams = new StringTokenizer(sVersionParams, ";");
        while (stParams.hasMoreTokens())
        {
            String sParam = stParams.nextToken().trim();
            if (sParam.endsWith("+"))
            {
                if (compareVersions(sVersion.trim(), sParam.substring(0, sParam.length() - 1).trim()) >= 0)
                {
                    return true;
                }
            }
            else if (sParam.length() > 0 && compareVersions(sVersion.trim(), sParam) == 0)
            {
                return true;
            }
        }
        return false;
    }

    private static int compareVersions(String sVersionA, String sVersionB) throws IOException
    {
        String[] asPartsA = sVersionA.split("\\.");
        String[] asPartsB = sVersionB.split("\\.");
        for (int i = 0; i < Math.max(asPartsA.length, asPartsB.length); i++)
        {
            long lPartA = i < asPartsA.length ? parsePart(asPartsA[i], sVersionA) : 0;
            long lPartB = i < asPartsB.length ? parsePart(asPartsB[i], sVersionB) : 0;
            if (lPartA != lPartB)
            {
                return lPartA < lPartB ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parsePart(String sPart, String sVersion) throws IOException
    {
        try
        {
            return sPart.trim().length() == 0 ? 0 : Long.parseLong(sPart.trim());
        }
        catch (NumberFormatException nfe)
        {
            throw new IOException("Invalid version: " + sVersion);
        }
    }
}
