/*
 * Stand-in for the update installer host's selected product action: true while the run's first
 * product plug-in is being asked about its product.
 */
package com.ibm.ws.install.ni.ismp.actions;

import launcher.Launcher;

public class IdentifySelectedProductAction
{
    public static boolean isFirstSelectedProductAction()
    {
        return Launcher.isFirstSelectedProductAction();
    }
}
