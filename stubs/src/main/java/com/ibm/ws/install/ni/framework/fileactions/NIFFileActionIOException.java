/*
 * Stand-in for the update installer host's file action failure. The real host is not part of
 * this project.
 */
package com.ibm.ws.install.ni.framework.fileactions;

import java.io.IOException;

public class NIFFileActionIOException extends IOException
{
    public NIFFileActionIOException(String sMessage)
    {
        super(sMessage);
    }
}
