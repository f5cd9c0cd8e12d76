/*
 * Refreshes a development toolkit workspace as one step of an update. execute first checks that
 * the step is enabled, that the named component is installed and that the target is a toolkit,
 * then picks an install or uninstall log path. writeWrapperScript writes a Windows batch file
 * under the install root's temp folder that runs an Ant build file inside the workspace.
 * doExecEngineCommand runs that batch and keeps its exit code and output in fields, which execute
 * then reports through a warning event and, when not silent, an error dialog. The log path must be
 * set before the script is written, because the script appends to it.
 */
package com.ibm.commerce.install.updi.product.wc;

import com.ibm.commerce.install.updi.product.wc.resourcebundle.WCUPDIResourceBundleUtils;
import com.ibm.ws.install.ni.framework.NIFConstants;
import com.ibm.ws.install.ni.framework.component.ComponentActionWarningEvent;
import com.ibm.ws.install.ni.framework.event.NIFEventMulticaster;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;
import com.ibm.ws.install.ni.framework.macro.MacroResolver;
import com.ibm.ws.install.ni.framework.os.ExecEngine;
import com.ibm.ws.install.ni.framework.os.PlatformConstants;
import com.ibm.ws.install.ni.framework.utils.URIUtils;
import com.ibm.ws.install.ni.updi.resourcebundle.WSUPDIResourceBundleUtils;

import java.io.IOException;
import java.net.URI;

import javax.swing.JOptionPane;

/**
 * Overrides the parent's execute entirely, so none of the deploy, ZIP, files-list, history or
 * stack steps of WCUpdateComponent run for this action; it reuses only parameter access and the
 * component-file check.
 */
public class WCTRefreshWorkspaceAction extends WCUpdateComponent {

	
	/**
	 * Exit code of the last batch run. It starts at -1, so if no run sets it, execute counts the
	 * step as failed.
	 */
	private int m_nRetCode = -1;
	private String m_sStdOut = null;
	private String m_sStdErr = null;
	private static final int N_DEFAULT_RETURN_CODE = -1;
	private static final String S_LOG_FILE_PARAM = "logfile";
	private static final String S_LOG_PATH_INSTALL_PARAM = "logpath_install";
	private static final String S_LOG_PATH_UNINSTALL_PARAM = "logpath_uninstall";
	private static final String S_INSTALL_ROOT_PARAM = "installroot";
	private static final String S_ISTOOLKIT_PARAM = "istoolkit";
	private static final String S_DISABLED_PARAM = "disabled";
	/**
	 * Relative until writeWrapperScript prefixes the install root. Each call of that method
	 * prefixes it again, so the method is meant to run once per instance; with a backslash
	 * separator this starts as temp\refreshWorkspace.bat.
	 */
	private String sWrapperScript = "temp"+PlatformConstants.getCurrentOSFSPathSeparator()+"refreshWorkspace.bat";
	private String sRefreshEARXML = "temp"+PlatformConstants.getCurrentOSFSPathSeparator()+"refreshEAR.xml";
	private static final String S_SKIPPINGCOMPONENTACTION_MESSAGE_KEY = "UpdateComponent.skippingComponentAction";
	/**
	 * Set by execute before the script is written; the batch command appends both output streams
	 * to this path.
	 */
	private String sLogFile = "";





public void execute(boolean fBackupMode) throws IOException {

	// Backup mode does no refresh at all, so the step returns at once, as it does when the action
	// is disabled.
	if (fBackupMode || isDisabled())
	      return;


	// When the component's version file is missing, a warning naming the action, component and
	// features is published, and this plugin entry is removed from the current document.
	if ( !isRequiredComponentPresent() ) {
	      
	      String sWarningMessage = WSUPDIResourceBundleUtils.getLocaleString(S_SKIPPINGCOMPONENTACTION_MESSAGE_KEY, new String[]{ getID(), getParamValue("component"), getParamValue(S_FEATUREIDS_PARAM) })  ;
	      
	      NIFEventMulticaster.instance().publishEvent( new ComponentActionWarningEvent (sWarningMessage)) ;
	      if (!fBackupMode) {
	                          removeCurrentPluginEntryFromCurrentDocument() ;
	      }
	      
	      return;
	}
	
	
	
	// Nothing to do unless this is a toolkit installation
	WCConstantsUtils.printDebug("istoolkit="+getParamValue(S_ISTOOLKIT_PARAM), getID());
	// Only the text false, in any letter case, skips the step; any other value goes on to the
	// refresh.
	if (getParamValue(S_ISTOOLKIT_PARAM).equalsIgnoreCase("false")) {	        
	      return;
	}

	String sIsBackupPackage = MacroResolver.resolveMacro(WCConstantsUtils.S_IS_BACKUP_PACKAGE_MACRO, getInstallToolkitBridge(), getPluginDefinitionDocument());
	// The backup-package macro resolving to false means an install, so the install log path is
	// used; any other value selects the uninstall log path.
	boolean bInstall = sIsBackupPackage.equalsIgnoreCase("false") ;

	// Set log file correct "namespace" and name.
	if (bInstall) {

		sLogFile = getParamValue(S_LOG_PATH_INSTALL_PARAM)
		+ PlatformConstants.getCurrentOSFSPathSeparator()
		+ getParamValue(S_LOG_FILE_PARAM);
	} else {

		sLogFile = getParamValue(S_LOG_PATH_UNINSTALL_PARAM)
		+ PlatformConstants.getCurrentOSFSPathSeparator()
		+ getParamValue(S_LOG_FILE_PARAM);
	}
	   
	// Forward slashes become backslashes because the path is written into a batch command. For
	// example, logpath_install C:/WC/logs plus a backslash and logfile refresh.log gives
	// C:\WC\logs\refresh.log.
	sLogFile=sLogFile.replace('/', '\\');
	WCConstantsUtils.printDebug("sLogFile="+sLogFile);
	
	
	
	// writeWrapperScript reads sLogFile and sets the absolute script path that doExecEngineCommand
	// runs, so the log path assignment, the write and the run must stay in this order.
	writeWrapperScript();
	// Run wrapper script
	doExecEngineCommand();
	
	
    WCConstantsUtils.printDebug("Refresh workspace m_nRetCode=" + m_nRetCode);
	String successMsg = "";
	String failedMsg = "";
	
	successMsg = WCUPDIResourceBundleUtils.getLocaleString("toolkit.refresh.workspace.success");
	failedMsg = WCUPDIResourceBundleUtils.getLocaleString("toolkit.refresh.workspace.error") +
						WCConstantsUtils.getLineSeparator() +
						WCUPDIResourceBundleUtils.getLocaleString("commerce.trace.log", sLogFile) +
						WCConstantsUtils.getLineSeparator() +
						WCUPDIResourceBundleUtils.getLocaleString("commerce.toolkit.doc");
	// Any exit code other than zero, including the -1 start value, counts as failure. Both
	// outcomes are published as warning events, and the error dialog appears only outside silent
	// mode.
	if (m_nRetCode != 0)
	{
		if (!WCConstantsUtils.isSilent())
		{
			JOptionPane.showMessageDialog(null, failedMsg, WCUPDIResourceBundleUtils.getLocaleString("commerce.error"),  
    										       JOptionPane.ERROR_MESSAGE );
		}
		NIFEventMulticaster.instance().publishEvent( new ComponentActionWarningEvent (failedMsg)) ;
	}
	else{
		NIFEventMulticaster.instance().publishEvent( new ComponentActionWarningEvent (successMsg)) ;
	}

}




private void writeWrapperScript() throws IOException {
	try{
	// The installroot parameter holds a URI and is turned into a platform file path before it is
	// joined with the relative file names.
	String installRoot=URIUtils.convertURIPathToPlatformFilePath( new URI(getParamValue(S_INSTALL_ROOT_PARAM)));	
	sWrapperScript = installRoot+PlatformConstants.getCurrentOSFSPathSeparator()+sWrapperScript;		
	sRefreshEARXML = installRoot+PlatformConstants.getCurrentOSFSPathSeparator()+sRefreshEARXML;
	String binDir = installRoot+PlatformConstants.getCurrentOSFSPathSeparator()+WCConstantsUtils.S_COMMERCE_BIN_RELATIVE_PATH;
	// The batch changes to the commerce bin folder and calls setenv.bat. It then runs the
	// workspace Ant runner on refreshEAR.xml with target refreshAll, appending standard output and
	// error to the log file. The java command relies on RAD_HOME and WORKSPACE_DIR being set when
	// it runs.
	String fileContent = "cd /d "+binDir+
						WCConstantsUtils.getLineSeparator()+
						"call setenv.bat"+
						WCConstantsUtils.getLineSeparator()+	
						"%RAD_HOME%\\eclipse\\jre\\bin\\java -Xj9 -cp %RAD_HOME%\\eclipse\\startup.jar org.eclipse.core.launcher.Main "+
						"-application com.ibm.etools.j2ee.ant.RunAnt -data %WORKSPACE_DIR% -Dosgi.adaptor=org.eclipse.core.runtime.adaptor.EclipseAdaptor "+
						"-buildfile \"" + sRefreshEARXML+"\" " +
						"refreshAll >>\"" + sLogFile + "\" 2>>&1" +
						WCConstantsUtils.getLineSeparator();
									
	WCConstantsUtils.printDebug("fileContent="+fileContent);
	WCConstantsUtils.printDebug("sWrapperScript="+sWrapperScript);
	
	FileSystemEntry fseWrapperScript = URIUtils.convertPathToFSE( sWrapperScript, getInstallToolkitBridge());
	// Any earlier script is deleted first, so the new content is written to a fresh file.
	if( fseWrapperScript.exists()) {

		fseWrapperScript.delete();
	}		
	fseWrapperScript.writeUTF8( fileContent, true);
	}catch (Exception e)
	{
		// Any failure, a bad URI included, surfaces as an IOException that carries only the
		// original message.
		throw new IOException(e.getMessage());
	}
}


/**
 * Passes the absolute script path as the only argument under the framework's default time-out. It
 * stores the exit code, standard output and standard error in fields; execute reads m_nRetCode
 * rather than the value returned here.
 */
protected int doExecEngineCommand() {
	int nRetCode = N_DEFAULT_RETURN_CODE;
	ExecEngine ee = new ExecEngine();
	String[] asCommandArgs = {sWrapperScript};
	ee.executeIncomingArguments(asCommandArgs, NIFConstants.N_DEFAULT_PROCESS_TIME_OUT_TIME);
	nRetCode = ee.getProcessRetCode();
	m_nRetCode = nRetCode;
	m_sStdOut = ee.getProcessStdOut();
	m_sStdErr = ee.getProcessStdErr();
	WCConstantsUtils.printDebug("m_sStdOut="+m_sStdOut, "doExecEngineCommand()");
	WCConstantsUtils.printDebug("m_sStdErr="+m_sStdErr, "doExecEngineCommand()");
	return nRetCode;
}


/**
 * Replaces the parent's list: this action needs the install root, log locations and toolkit flag,
 * but none of the package or repository URIs that the deploy path uses.
 */
private static final String[] AS_REQUIRED_PARAMS = { 
                                                     S_INSTALL_ROOT_PARAM,
                                                     "component",
                                                     S_FEATUREIDS_PARAM,
													 S_LOG_FILE_PARAM,
													 S_LOG_PATH_INSTALL_PARAM,
													 S_LOG_PATH_UNINSTALL_PARAM,
                                                     S_ISTOOLKIT_PARAM
                                                    };

/**
 * Only disabled is optional here; the parent's failure-recovery parameter is not listed.
 */
private static final String[] AS_OPTIONAL_PARAMS = { S_DISABLED_PARAM };

protected String[] getRequiredParams()
{
	return AS_REQUIRED_PARAMS;
}


protected String[] getOptionalParams()
{
	return AS_OPTIONAL_PARAMS ;
}

}
