/*
 * Stand-in for the update installer host's maintenance history. The real host is not part of
 * this project; entries go to the launcher, which records them and prints them at the end.
 */
package com.ibm.ws.install.ni.framework.nifstack;

import launcher.Launcher;

public class NIFHistory
{
    public static void addParamEntryToHighestOrderElement(String sName, String sValue)
    {
        Launcher.recordHistory(sName, sValue);
    }
}
