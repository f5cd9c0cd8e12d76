/*
 * Stand-in for the update installer host's logging plug-in: it prints each log line.
 */
package com.ibm.ws.install.ni.framework.logging;

public class LoggingPlugin
{
    public static void logException(int nLevel, String sClassName, String sMethodName, String sMessage, Throwable t)
    {
        logMessage(nLevel, sClassName, sMethodName, sMessage + ": " + t);
    }

    public static void logMessage(int nLevel, String sClassName, String sMethodName, String sMessage)
    {
        System.out.println("[log " + nLevel + "] " + sClassName + "." + sMethodName + ": " + sMessage);
    }
}
