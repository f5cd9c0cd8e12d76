/*
 * Runs an external command as an install configuration step, then writes the captured process
 * output to log files. execute applies four gates in order: a backup-package macro, a stage match,
 * a platform list and a component version file. If any gate fails, it returns 0 without running
 * anything. doExecEngineCommand stores the exit code, stdout and stderr in instance fields, and
 * writeLogs reads them, so writeLogs must run after the command. List parameters are
 * semicolon-separated strings.
 */
package com.ibm.commerce.install.updi.product.wc.configaction;

import com.ibm.commerce.install.updi.product.wc.WCConstantsUtils;
import com.ibm.ws.install.ni.framework.NIFConstants;
import com.ibm.ws.install.ni.framework.NIFException;
import com.ibm.ws.install.ni.framework.config.ConfigFailedException;
import com.ibm.ws.install.ni.framework.config.NIFConfigPlugin;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;
import com.ibm.ws.install.ni.framework.logging.LoggingPlugin;
import com.ibm.ws.install.ni.framework.macro.MacroResolver;
import com.ibm.ws.install.ni.framework.os.ExecEngine;
import com.ibm.ws.install.ni.framework.os.PlatformConstants;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.StringTokenizer;
import java.util.Vector;

public class WCExecEngineConfigAction extends NIFConfigPlugin {
	/**
	 * Exit code of the last command run; stays -1 until doExecEngineCommand has run.
	 */
	protected int m_nRetCode = N_DEFAULT_RETURN_CODE;

	/**
	 * Captured stdout of the command; null until doExecEngineCommand runs, and writeLogs writes
	 * nothing while it is null or empty.
	 */
	protected String m_sStdOut = null;

	protected String m_sStdErr = null;

	private final String CLASS_NAME = getClass().getName();

	protected static final int N_DEFAULT_RETURN_CODE = -1;

	protected static final String S_COMMAND_ARGS = "commandargs";

	protected static final String S_VALID_PLATFORM = "validplatform";

	protected static final String S_STANDARD_OUT = "outputlog";

	protected static final String S_STANDARD_ERR = "errorlog";

	protected final static String S_CURRENTSTAGE = "currentstage";

	protected final static String S_STAGETORUN = "stagetorunon";

	protected final static String S_COMPONENT_PARAM = "component";

	protected final static String S_INSTALLROOT_PARAM = "installroot";

	protected final static String S_EMPTY = "";

	/**
	 * Returns 0 on every path, whatever the command's exit code; only exceptions signal a problem
	 * to the caller.
	 */
	public int execute(boolean fExecuteInstallConfig) throws ConfigFailedException, NIFException {
		//First check if this is a backup package, if it is then bail out
		boolean isBackupPackage = Boolean.TRUE.toString().equalsIgnoreCase(
				MacroResolver.resolveMacro(WCConstantsUtils.S_IS_BACKUP_PACKAGE_MACRO, getInstallToolkitBridge(), getPluginDefinitionDocument()));
		//leave quietly
		if (isBackupPackage)
			return 0;

		// Each gate below is checked only after the previous one passed, so the component file is
		// probed only on the right stage and platform.
		if (!isStageMet())
			return 0;

		if (!isPrereqValidForCurrentPlatform())
			return 0;
		
		if (!isRequiredComponentPresent())
			return 0;
		
		doExecEngineCommand();

		writeLogs();

		return 0;
	}
	
	/**
	 * True only when both parameters are present, non-empty and equal, e.g. currentstage "post"
	 * and stagetorunon "post"; a missing parameter gives false.
	 */
	protected boolean isStageMet() {
		String sCurrentStage = getParamValue(S_CURRENTSTAGE);
		String sStageToRun = getParamValue(S_STAGETORUN);
		if(null != sCurrentStage && null != sStageToRun
				&& sStageToRun.equals(sCurrentStage) && !sStageToRun.equals("")) {
			return true;
		}
		return false;
	}

	protected void writeLogs() throws NIFException {
		try {
			String sLog = getParamValue(S_STANDARD_OUT);
			String sErr = getParamValue(S_STANDARD_ERR);

			// A log file is written only when both its target parameter and the captured text are
			// non-empty, so a command with no output creates no file.
			if (sLog != null && !sLog.equals("") && m_sStdOut != null && !m_sStdOut.equals("")) {
				FileSystemEntry fseLog = new FileSystemEntry(new URI(sLog), getInstallToolkitBridge());
				fseLog.writeUTF8(m_sStdOut, true);
			}

			if (sErr != null && !sErr.equals("") && m_sStdErr != null && !m_sStdErr.equals("")) {
				FileSystemEntry fseErr = new FileSystemEntry(new URI(sErr), getInstallToolkitBridge());
				fseErr.writeUTF8(m_sStdErr, true);
			}
		} catch (Exception e) {
			throw new NIFException(e.getMessage());
		}
	}

	/**
	 * Splits on ';' and trims each token; "win; linux" gives ["win", "linux"], StringTokenizer
	 * drops empty tokens, and a missing parameter gives an empty vector.
	 */
	protected Vector getParamListAsStringVector(String sParamName) {
		if (getParamValue(sParamName) == null)
			return new Vector();

		StringTokenizer st = new StringTokenizer(getParamValue(sParamName), ";");
		Vector vsReturn = new Vector();

		while (st.hasMoreTokens())
			vsReturn.add(st.nextToken().trim());

		return vsReturn;
	}

	protected boolean isPrereqValidForCurrentPlatform() {
		//verify that this dependent fix is meant for current OS
		String sCurrentPlatform = PlatformConstants.getCurrentPlatformCode();
		Vector vsListOfValidPlatforms = getParamListAsStringVector(S_VALID_PLATFORM);

		// The literal "all" matches every platform; both comparisons are exact and case-sensitive.
		if (vsListOfValidPlatforms.contains(S_ALL))
			return true;

		if (vsListOfValidPlatforms.contains(sCurrentPlatform))
			return true;

		return false;
	}

	protected int doExecEngineCommand() {
		int nRetCode = N_DEFAULT_RETURN_CODE;
		Vector vsCommandArgs = getParamListAsStringVector(S_COMMAND_ARGS);

		// Each semicolon-separated token becomes one process argument, so an argument cannot
		// itself contain a semicolon.
		String[] asCommandArgs = new String[vsCommandArgs.size()];
		for (int i = 0; i < vsCommandArgs.size(); i++)
			asCommandArgs[i] = vsCommandArgs.elementAt(i).toString();

		ExecEngine ee = new ExecEngine();

		// Runs with the framework's default timeout; no timeout parameter is read.
		ee.executeIncomingArguments(asCommandArgs, NIFConstants.N_DEFAULT_PROCESS_TIME_OUT_TIME);

		nRetCode = ee.getProcessRetCode();

		m_nRetCode = nRetCode;

		m_sStdOut = ee.getProcessStdOut();
		m_sStdErr = ee.getProcessStdErr();

		return nRetCode;
	}

	protected String[] getRequiredParams() {
		return AS_REQUIRED_PARAMS;
	}

	protected String[] getOptionalParams() {
		return AS_OPTIONAL_PARAMS;
	}

	public boolean isRequiredComponentPresent(){
		String sComponentName = null;
		String installRoot = null;
		String comp_path = null;
		WCConstantsUtils.startDebug(CLASS_NAME, "isRequiredComponentPresent()");
		
		sComponentName = getParamValue(S_COMPONENT_PARAM);
		installRoot=getParamValue(S_INSTALLROOT_PARAM);
		
		// The path is built by plain concatenation, e.g. root "file:/opt/wc" and component "x"
		// gives "file:/opt/wc/properties/version/x.component", which is then parsed as a URI.
		comp_path=installRoot+"/properties/version/"+sComponentName+".component";
		WCConstantsUtils.printDebug("comp_path="+comp_path);
		
		try{
			FileSystemEntry component_file=new FileSystemEntry(new URI(comp_path), getInstallToolkitBridge());
			WCConstantsUtils.stopDebug();
			return component_file.exists();
		}catch(URISyntaxException urise){
			WCConstantsUtils.printDebug("URISyntaxException converting to URI: "+urise.getMessage());
			LoggingPlugin.logException(1, CLASS_NAME, "isRequiredComponentPresent()", "URISyntaxException converting to URI", urise);
		}catch(IOException ioe){
			WCConstantsUtils.printDebug("IOException: "+ioe.getMessage());
			LoggingPlugin.logException(1, CLASS_NAME, "isRequiredComponentPresent()", "IOException", ioe);
		}
		WCConstantsUtils.stopDebug();
		return false;
	}
	
	/**
	 * The component, install root, command, platform and both stage parameters are required; the
	 * two log targets are optional.
	 */
	private static final String[] AS_REQUIRED_PARAMS = { S_COMPONENT_PARAM, S_INSTALLROOT_PARAM, S_COMMAND_ARGS, S_VALID_PLATFORM,
			S_CURRENTSTAGE, S_STAGETORUN };

	private static final String[] AS_OPTIONAL_PARAMS = { S_STANDARD_ERR, S_STANDARD_OUT };

	private static final String S_ALL = "all";

}
