/*
 * Stand-in for the update installer host's event multicaster: it prints each event it is given.
 */
package com.ibm.ws.install.ni.framework.event;

import java.util.EventObject;

public class NIFEventMulticaster
{
    private static final NIFEventMulticaster m_instance = new NIFEventMulticaster();

    public static NIFEventMulticaster instance()
    {
        return m_instance;
    }

    public void publishEvent(EventObject event)
    {
        System.out.println("[event] " + event);
    }
}
