/*
 * Stand-in for the update installer host's constants.
 */
package com.ibm.ws.install.ni.framework;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NIFConstants
{
    // Ten minutes, in milliseconds
    public static final long N_DEFAULT_PROCESS_TIME_OUT_TIME = 600000L;

    public static String getCurrentTimestamp()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // The folder the installer runs from
    public static String getCurrentAppDirectory()
    {
        return new File(System.getProperty("user.dir")).getAbsolutePath();
    }
}
