/*
 * Stand-in for the update installer host's component action warning event.
 */
package com.ibm.ws.install.ni.framework.component;

import java.util.EventObject;

public class ComponentActionWarningEvent extends EventObject
{
    public ComponentActionWarningEvent(String sMessage)
    {
        super(sMessage);
    }

    public String toString()
    {
        return "Warning: " + getSource();
    }
}
