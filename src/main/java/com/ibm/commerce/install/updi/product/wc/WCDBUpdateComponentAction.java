/*
 * Runs the database update command for an install package and reports whether it worked. execute
 * makes a series of checks (backup mode, stage, platform, the "updatedb" flag, and a payments
 * instance that is not supported) and returns early if any of them fails. It then writes a wrapper
 * script when running as non-root, runs the command through doExecEngineCommand and writes the
 * logs. Finally it turns the return code into a success or failure message. writeWrapperScript
 * must run before doExecEngineCommand, because it turns the shared sWrapperScript field into the
 * full path that the su command later runs.
 */
package com.ibm.commerce.install.updi.product.wc;

import com.ibm.commerce.install.updi.product.wc.resourcebundle.WCUPDIResourceBundleUtils;
import com.ibm.ws.install.ni.framework.NIFConstants;
import com.ibm.ws.install.ni.framework.component.ComponentActionWarningEvent;
import com.ibm.ws.install.ni.framework.event.NIFEventMulticaster;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;
import com.ibm.ws.install.ni.framework.macro.MacroResolver;
import com.ibm.ws.install.ni.framework.maintenanceplugins.ExecEnginePlugin;
import com.ibm.ws.install.ni.framework.os.ExecEngine;
import com.ibm.ws.install.ni.framework.os.PlatformConstants;
import com.ibm.ws.install.ni.framework.utils.URIUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;

import javax.swing.JOptionPane;

/*
 * This is component action that executes update db script.
 */
public class WCDBUpdateComponentAction extends ExecEnginePlugin {
    
    /**
     * Class name.
     */
    private static final String CLASS_NAME = "com.ibm.commerce.install.updi.product.wc.WCDBUpdateComponentAction";

    private static final String S_INSTALL_ROOT_PARAM = "installroot";
    
    private static final String S_UPDATEDB_PARAM = "updatedb";
    
    private static final String S_ISTOOLKIT_PARAM = "istoolkit";
    
    private static final String S_SUPPORT_PM_PARAM = "supportpayment";
    
    private static final String S_WC_INSTANCE_TYPE_PARAM = "instance.type";
    
    private static final String S_RUN_AS_NON_ROOT_PARAM = "runasnonroot";
    
    private static final int WRAPPER_SCRIPT_PERMISSION = 755;
    
    /**
     * Starts as a path relative to the install root; writeWrapperScript prefixes the "installroot"
     * value before doExecEngineCommand reads it.
     */
    private String sWrapperScript = "/temp/wrapper.sh";
    
    public void execute( boolean fBackupMode ) throws IOException 
    {
        if( fBackupMode )
            return;     // Won't do anything.
        
        if( !isStageMet() ) // If the stage for this plugin is not currently being executed, don't execute.
            return;
        
        if (!isPrereqValidForCurrentPlatform())
        	return;
        
        WCConstantsUtils.printDebug("dbupdate=" + getParamValue(S_UPDATEDB_PARAM), getID());
        // Only the text "false", in any case, stops the update; any other value goes on.
        if (getParamValue(S_UPDATEDB_PARAM).equalsIgnoreCase(Boolean.FALSE.toString())) {
            return;
        }
        
        WCConstantsUtils.printDebug("istoolkit=" + getParamValue(S_ISTOOLKIT_PARAM));
        if(getParamValue(S_ISTOOLKIT_PARAM).equalsIgnoreCase(Boolean.FALSE.toString()))
        {
        	WCConstantsUtils.printDebug("support payment="+getParamValue(S_SUPPORT_PM_PARAM));
        	WCConstantsUtils.printDebug("WC instance type="+getParamValue(S_WC_INSTANCE_TYPE_PARAM));
        }
        // All three must hold: not the toolkit, payments not supported, and the instance type is
        // the payments type. Only then is the update skipped.
        if(getParamValue(S_ISTOOLKIT_PARAM).equalsIgnoreCase(Boolean.FALSE.toString())
        		&& getParamValue(S_SUPPORT_PM_PARAM).equalsIgnoreCase(Boolean.FALSE.toString())
        		&& getParamValue(S_WC_INSTANCE_TYPE_PARAM).equalsIgnoreCase(WCConstantsUtils.S_INSTANCE_TYPE_PAYMENTS))
        {
        	WCConstantsUtils.printDebug("DB Update skipped since instance is of type payments");
        	return;
        }
        
        // This must come before doExecEngineCommand, which builds its su command from the path set
        // here.
        if(getParamValue(S_RUN_AS_NON_ROOT_PARAM).equalsIgnoreCase(Boolean.TRUE.toString())) {
        	writeWrapperScript();
        }

        doExecEngineCommand();
        writeLogs();
        
        WCConstantsUtils.printDebug("Update database m_nRetCode=" + m_nRetCode);
        
        // The selected instance name fills in the non-toolkit success and failure messages.
        String sInstance = MacroResolver.resolveMacro(WCConstantsUtils.S_SELECTED_INSTANCE_MACRO, getInstallToolkitBridge(), this.getPluginDefinitionDocument());
        
        String successMsg = "";
        String failedMsg = "";
        
        try {
        	// The "outputlog" parameter is a URI that is turned into a platform file path, so the
        	// failure message can point to the log. A malformed URI becomes an IOException, and
        	// then no message is published.
        	String sLog = URIUtils.convertURIPathToPlatformFilePath(new URI(getParamValue("outputlog")));
        	WCConstantsUtils.printDebug("sLog="+sLog);
        	
        	if(getParamValue(S_ISTOOLKIT_PARAM).equalsIgnoreCase(Boolean.TRUE.toString()))
        	{
        		successMsg = WCUPDIResourceBundleUtils.getLocaleString("toolkit.database.update.sucess");
        		failedMsg = WCUPDIResourceBundleUtils.getLocaleString("toolkit.database.update.error") + WCConstantsUtils.getLineSeparator() + WCUPDIResourceBundleUtils.getLocaleString("commerce.database.update.error.log", sLog) + WCConstantsUtils.getLineSeparator() + WCUPDIResourceBundleUtils.getLocaleString("commerce.toolkit.doc");
        	} else {
        		successMsg = WCUPDIResourceBundleUtils.getLocaleString("commerce.database.update.sucess", sInstance);
        		failedMsg = WCUPDIResourceBundleUtils.getLocaleString("commerce.database.update.error", sInstance) + WCConstantsUtils.getLineSeparator() + WCUPDIResourceBundleUtils.getLocaleString("commerce.database.update.error.log", sLog) + WCConstantsUtils.getLineSeparator() + WCUPDIResourceBundleUtils.getLocaleString("commerce.doc");
        	}
        } catch (URISyntaxException e){
    		throw new IOException( e.getMessage() );
    	}
        
        // Any nonzero return code counts as failure. Both outcomes are published as
        // ComponentActionWarningEvent, so the result is reported in silent mode as well.
        if(m_nRetCode != 0) {
            // The error dialog appears only in GUI mode.
            if (WCConstantsUtils.isSilent() == false) {
                JOptionPane.showMessageDialog(null, failedMsg, WCUPDIResourceBundleUtils.getLocaleString("commerce.error"), JOptionPane.ERROR_MESSAGE);
            }
            NIFEventMulticaster.instance().publishEvent(new ComponentActionWarningEvent(failedMsg));
        } else {
        	NIFEventMulticaster.instance().publishEvent(new ComponentActionWarningEvent(successMsg));
        }
    }
    
    /*
     * This method is used for written shell script to execute as non-root mode.
     */
    private void writeWrapperScript() throws IOException {
    	try {
	    	// For example, an install root of "/opt/wc" gives "/opt/wc/temp/wrapper.sh".
	    	sWrapperScript=getParamValue(S_INSTALL_ROOT_PARAM)+sWrapperScript;
	    	Vector vsCommandArgs=getParamListAsStringVector("commandargs");
	    	String fileContent="";
	    	// The first "commandargs" entry is the command to run. The rest become its arguments.
	    	String sCommand=vsCommandArgs.elementAt(0).toString();
	    	WCConstantsUtils.printDebug("sCommand="+sCommand);
	    	FileSystemEntry fseCommand=URIUtils.convertPathToFSE(sCommand, getInstallToolkitBridge());
	    	// This builds a one-line script that changes into the command's directory and runs it
	    	// from there. For example, "/opt/wc/bin/updatedb.sh" with the arguments "-a" and "x"
	    	// gives "cd /opt/wc/bin;./updatedb.sh -a x".
	    	fileContent="cd "+fseCommand.getParent().getCanonicalPath()+";"+"."+PlatformConstants.getCurrentOSFSPathSeparator()+fseCommand.getEntryName();
	    	for(int i=1; i<vsCommandArgs.size();i++) {
	    		System.out.println("vsCommandArgs="+vsCommandArgs.elementAt(i));
	    		fileContent +=" "+vsCommandArgs.elementAt(i).toString();
	    	}
	    	WCConstantsUtils.printDebug("fileContent="+fileContent);
	    	WCConstantsUtils.printDebug("sWrapperScript="+sWrapperScript);
	    	FileSystemEntry fseWrapperScript = URIUtils.convertPathToFSE(sWrapperScript, getInstallToolkitBridge());
	    	// Any old script is deleted first, so the new content replaces it rather than mixing
	    	// with it.
	    	if(fseWrapperScript.exists()) {
	    		fseWrapperScript.delete();
	    	}
			fseWrapperScript.writeUTF8(fileContent,true);
			// The permissions are set so that the non-root user started through su can run the
			// script.
			fseWrapperScript.setPermissions(WRAPPER_SCRIPT_PERMISSION);
    	} catch(Exception e) {
    		// Every failure, including a missing first argument, is turned into an IOException
    		// that keeps only the message.
    		throw new IOException(e.getMessage());
    	}
    }

    protected int doExecEngineCommand () {
        int nRetCode = -1;
        String sNonRootCommandArgs="";
        Vector vsCommandArgs=null;
        
        // In non-root mode the command becomes su into the resolved non-root user, running the
        // wrapper script with -c. The parts are joined by semicolons and handed to
        // getExpandedParams to form the argument vector. Otherwise "commandargs" is used directly.
        if(getParamValue(S_RUN_AS_NON_ROOT_PARAM).equalsIgnoreCase(Boolean.TRUE.toString())) {
        	String sNonRootUser=MacroResolver.resolveMacro(WCConstantsUtils.S_COMMERCE_NON_ROOT_USER_MACRO, getInstallToolkitBridge(), this.getPluginDefinitionDocument());
        	sNonRootCommandArgs="su;-;"+sNonRootUser+";"+"-c"+";"+sWrapperScript;
        	WCConstantsUtils.printDebug("sNonRootCommandArgs="+sNonRootCommandArgs);
        	vsCommandArgs=getExpandedParams(sNonRootCommandArgs);
        	WCConstantsUtils.printDebug("vsCommandArgs size="+vsCommandArgs.size());
        } else {
        	vsCommandArgs=getParamListAsStringVector("commandargs");
        }
        
        // The vector is copied into a String array through toString, which is the form ExecEngine
        // takes.
        String[] asCommandArgs = new String[ vsCommandArgs.size() ];
        
        for( int i = 0 ; i < vsCommandArgs.size() ; i ++ ){
        	 WCConstantsUtils.printDebug("vsCommandArgs="+vsCommandArgs.elementAt(i));
             asCommandArgs[ i ] = vsCommandArgs.elementAt( i ).toString();
        }

        ExecEngine ee = new ExecEngine();
        // The command runs with the framework's default process timeout. Its return code, stdout
        // and stderr go into the inherited fields that execute reads after this method returns.
        ee.executeIncomingArguments(asCommandArgs, NIFConstants.N_DEFAULT_PROCESS_TIME_OUT_TIME);
        nRetCode = ee.getProcessRetCode();
        m_nRetCode = nRetCode;
        
        m_sStdOut = ee.getProcessStdOut();        
        m_sStdErr = ee.getProcessStdErr();
        
        // A banner with the current timestamp is put in front only when there is output. A null or
        // empty stream stays as it is.
        if (m_sStdOut != null && !m_sStdOut.equalsIgnoreCase(""))
            m_sStdOut = "======================================" + WCConstantsUtils.getLineSeparator() + 
                        "      "+ NIFConstants.getCurrentTimestamp() + WCConstantsUtils.getLineSeparator() + 
                        "======================================" + WCConstantsUtils.getLineSeparator() + m_sStdOut;
        if (m_sStdErr != null && !m_sStdErr.equalsIgnoreCase(""))
            m_sStdErr = "======================================" + WCConstantsUtils.getLineSeparator() + 
                        "      "+ NIFConstants.getCurrentTimestamp() + WCConstantsUtils.getLineSeparator() + 
                        "======================================" + WCConstantsUtils.getLineSeparator() + m_sStdErr;

        return nRetCode;
    }
}
