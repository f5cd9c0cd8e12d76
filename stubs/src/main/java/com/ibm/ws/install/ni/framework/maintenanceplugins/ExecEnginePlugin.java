/*
 * Stand-in for the update installer host's command-running component action base class.
 */
package com.ibm.ws.install.ni.framework.maintenanceplugins;

import com.ibm.ws.install.ni.framework.NIFConstants;
import com.ibm.ws.install.ni.framework.component.ComponentAction;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;
import com.ibm.ws.install.ni.framework.os.ExecEngine;
import com.ibm.ws.install.ni.framework.os.PlatformConstants;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;

public abstract class ExecEnginePlugin extends ComponentAction
{
    protected int m_nRetCode = -1;
    protected String m_sStdOut = null;
    protected String m_sStdErr = null;

    // The action runs only at the stage it names
    protected boolean isStageMet()
    {
        String sStageToRun = getParamValue("stagetorunon");
        return sStageToRun != null && !sStageToRun.equals("") && sStageToRun.equals(getParamValue("currentstage"));
    }

    protected boolean isPrereqValidForCurrentPlatform()
    {
        Vector vsPlatforms = getParamListAsStringVector("validplatform");
        return vsPlatforms.contains("all") || vsPlatforms.contains(PlatformConstants.getCurrentPlatformCode());
    }

    // Appends the command's output and errors to the outputlog and errorlog URIs
    protected void writeLogs() throws IOException
    {
        writeLog(getParamValue("outputlog"), m_sStdOut);
        writeLog(getParamValue("errorlog"), m_sStdErr);
    }

    private void writeLog(String sLogURI, String sText) throws IOException
    {
        if (sLogURI == null || sLogURI.equals("") || sText == null || sText.equals(""))
        {
            return;
        }
        try
        {
            new FileSystemEntry(new URI(sLogURI), getInstallToolkitBridge()).writeUTF8(sText, true);
        }
        catch (URISyntaxException urise)
        {
            throw new IOException(urise.getMessage());
        }
    }

    protected Vector getParamListAsStringVector(String sParamName)
    {
        return getExpandedParams(getParamValue(sParamName));
    }

    protected int doExecEngineCommand()
    {
        Vector vsCommandArgs = getParamListAsStringVector("commandargs");
        ExecEngine ee = new ExecEngine();
        ee.executeIncomingArguments((String[]) vsCommandArgs.toArray(new String[0]), NIFConstants.N_DEFAULT_PROCESS_TIME_OUT_TIME);
        m_nRetCode = ee.getProcessRetCode();
        m_sStdOut = ee.getProcessStdOut();
        m_sStdErr = ee.getProcessStdErr();
        return m_nRetCode;
    }
}
