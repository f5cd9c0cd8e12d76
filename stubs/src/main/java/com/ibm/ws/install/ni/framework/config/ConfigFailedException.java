/*
 * Stand-in for the update installer host's configuration failure exception.
 */
package com.ibm.ws.install.ni.framework.config;

import com.ibm.ws.install.ni.framework.NIFException;

public class ConfigFailedException extends NIFException
{
    public ConfigFailedException(String sMessage)
    {
        super(sMessage);
    }
}
