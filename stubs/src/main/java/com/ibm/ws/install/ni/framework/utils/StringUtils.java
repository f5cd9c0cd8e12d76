/*
 * Stand-in for the update installer host's string utilities.
 */
package com.ibm.ws.install.ni.framework.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StringUtils
{
    private StringUtils()
    {
    }

    public static String[] convertStringToTokenArray(String sValue, String sDelimiter)
    {
        List<String> vsTokens = new ArrayList<>();
        if (sValue != null)
        {
            StringTokenizer st = new StringTokenizer(sValue, sDelimiter);
            while (st.hasMoreTokens())
            {
                vsTokens.add(st.nextToken().trim());
            }
        }
        return vsTokens.toArray(new String[0]);
    }
}
