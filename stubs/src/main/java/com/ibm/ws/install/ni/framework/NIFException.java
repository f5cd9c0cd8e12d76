/*
 * Stand-in for the update installer host's general exception.
 */
package com.ibm.ws.install.ni.framework;

public class NIFException extends Exception
{
    public NIFException(String sMessage)
    {
        super(sMessage);
    }
}
