package com.ibm.commerce.install.updi.product.wc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import launcher.SampleRun;

import org.junit.Test;

/**
 * Jobs 7-11: the file component actions, run by the launcher on a copy of the sample.
 */
public class FileActionsTest
{
    private static String plugin(String sID, String sClass, String sBackup, String[][] aasParams)
    {
        StringBuffer sb = new StringBuffer("<plugin id=\"" + sID + "\" class=\"com.ibm.commerce.install.updi.product.wc." + sClass + "\" backup=\"" + sBackup + "\">");
        for (int i = 0; i < aasParams.length; i++)
        {
            sb.append("<param name=\"" + aasParams[i][0] + "\" value=\"" + aasParams[i][1] + "\"/>");
        }
        return sb.append("</plugin>").toString();
    }

    @Test
    public void fileUpdateReplacesEveryMatchAndKeepsABackup() throws Exception
    {
        SampleRun run = new SampleRun();
        assertTrue(run.runDefinition("install", SampleRun.SILENT_INSTALL + SampleRun.PRODUCT
            + plugin("fileupdate", "WCFileUpdateComponentAction", "false", new String[][] {
                {"updatefile", "$ITB:W{definition.dir}/installed/instances/demo/properties/createInstance.properties"},
                {"searchstring", "demo"}, {"replacestring", "shop"},
                {"currentstage", "postinstall"}, {"stagetorunon", "postinstall"}, {"backupmode", "false"}})));
        String sBefore = run.read("installed/instances/demo/properties/createInstance.properties.bak");
        assertEquals(sBefore.replace("demo", "shop"), run.read("installed/instances/demo/properties/createInstance.properties"));
        assertTrue(sBefore.contains("InstanceName=demo"));
    }
}
