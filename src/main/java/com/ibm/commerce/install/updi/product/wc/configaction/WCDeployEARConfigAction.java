/*
 * Deploys one commerce instance EAR during an update or uninstall. It writes a property file and a
 * wrapper script into the instance temp directory, runs the script with ExecEngine, and decides
 * the outcome from the text of the Ant log. execute() first checks whether to skip: no instance
 * selected, an install-type update from a backup package, or a maintenance package that is not the
 * last one to apply. On the S_UNIX platform it also changes the mode and owner of the temp EAR,
 * runs the wrapper through su as a non-root user, and then runs a second script that resets mode
 * 755 to 750 under the properties version directory. doExecEngineCommand stores each command's
 * return code and output in fields, which execute reads afterwards for diagnostics.
 */
package com.ibm.commerce.install.updi.product.wc.configaction;

import com.ibm.commerce.install.updi.product.wc.WCConstantsUtils;
import com.ibm.commerce.install.updi.product.wc.WCProductPlugin;
import com.ibm.commerce.install.updi.product.wc.resourcebundle.WCUPDIResourceBundleUtils;
import com.ibm.ws.install.ni.framework.NIFConstants;
import com.ibm.ws.install.ni.framework.NIFException;
import com.ibm.ws.install.ni.framework.component.ComponentActionWarningEvent;
import com.ibm.ws.install.ni.framework.config.ConfigFailedException;
import com.ibm.ws.install.ni.framework.config.NIFConfigPlugin;
import com.ibm.ws.install.ni.framework.event.NIFEventMulticaster;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;
import com.ibm.ws.install.ni.framework.logging.LoggingPlugin;
import com.ibm.ws.install.ni.framework.macro.MacroResolver;
import com.ibm.ws.install.ni.framework.os.ExecEngine;
import com.ibm.ws.install.ni.framework.os.PlatformConstants;
import com.ibm.ws.install.ni.framework.utils.URIUtils;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

public class WCDeployEARConfigAction extends NIFConfigPlugin {
	/**
	 * Uses the runtime class name, so a subclass is traced under its own name in startDebug.
	 */
	private final String CLASS_NAME = this.getClass().getName();

	// Input properties
	private static final String S_INSTALL_ROOT_PARAM = "installroot";
	/**
	 * These parameter names are looked up with getParamValue. They are also matched, ignoring
	 * case, against the incoming names when the property file is built.
	 */
	private static final String S_INSTANCE_EAR_NAME_PARAM = "instance.earname";
	private static final String S_INSTANCE_PATH_PARAM = "instance.path";
	private static final String S_TEMP_PATH_PARAM = "temppath";
	private static final String S_UPDATE_LOG_FILE_PARAM = "logfile";
	private static final String S_UPDATE_LOG_PATH_INSTALL_PARAM = "logpath_install";
	private static final String S_UPDATE_LOG_PATH_UNINSTALL_PARAM = "logpath_uninstall";
	private static final String S_BUILDFILE_PARAM = "buildfile";
	private static final String S_WC_INSTANCE_TYPE_PARAM = "instance.type";
	private static final String S_WAS_ADMIN_USER_PARAM = "WASAdminUser";
	private static final String S_WAS_ADMIN_PASSWORD_PARAM = "WASAdminPassword";
	private static final String S_WAS_INSTALL_DIR_PARAM = "WASInstallDir";

	// Message keys
	private static final String S_INSTANCE_DEPLOY_SUCCESS_MESSAGE_KEY = "commerce.instance.deploy.success";
	private static final String S_INSTANCE_DEPLOY_FAILURE_MESSAGE_KEY = "commerce.instance.deploy.error";
	/**
	 * The message takes one argument. The dialog passes the EAR name, while the event and the log
	 * pass the temp EAR directory.
	 */
	private static final String S_INSTANCE_DEPLOYING_MESSAGE_KEY = "commerce.instance.deploying";
	private static final String S_TRACE_LOG_MESSAGE_KEY = "commerce.trace.log";

	/** The wrapper script to call deployear. */
	private String sWrapperScript = new StringBuffer("deployear")
	.append(WCConstantsUtils.getScriptFileExtension())
	.toString();

	/** The wrapper property file expected by deployear wrapper script. */
	private String sWrapperProperty = "deployear.properties";

	/** The wrapper script to fix permission of metadata if OS is not Windows */
	private String sPermissionWrapperScript = new StringBuffer("chgpermission")
	.append(WCConstantsUtils.getScriptFileExtension())
	.toString();

	/** The deploy ear ant command to be called. */
	private String sConfigAntCommand="";

	// Return code and output
	private static final int N_DEFAULT_RETURN_CODE = -1;
	/**
	 * Overwritten by every doExecEngineCommand call, so it holds only the latest command's code.
	 * After the permission reset on S_UNIX, that is the reset's code, not the deploy's.
	 */
	private int m_nRetCode = N_DEFAULT_RETURN_CODE;
	/**
	 * Null until the first command runs. Like m_sStdErr, each command replaces it, so it is read
	 * right after the command of interest.
	 */
	private String m_sStdOut = null;
	private String m_sStdErr = null;

	// Parameter lists
	private static final String[] AS_REQUIRED_PARAMS = { S_INSTALL_ROOT_PARAM,
		S_INSTANCE_EAR_NAME_PARAM, S_INSTANCE_PATH_PARAM, S_TEMP_PATH_PARAM,
		S_BUILDFILE_PARAM, S_WC_INSTANCE_TYPE_PARAM };
	/**
	 * Every parameter listed here is still read with getParamValue in execute. The log ones build
	 * deployEarLog, and WASInstallDir is resolved to a canonical path when it is among the
	 * incoming names.
	 */
	private static final String[] AS_OPTIONAL_PARAMS = {
		S_UPDATE_LOG_FILE_PARAM, S_UPDATE_LOG_PATH_INSTALL_PARAM, S_UPDATE_LOG_PATH_UNINSTALL_PARAM,
		S_WAS_ADMIN_USER_PARAM, S_WAS_ADMIN_PASSWORD_PARAM,
		S_WAS_INSTALL_DIR_PARAM };

	/**
	 * This method deploys the EAR using the deployear scripts
	 */
	public int execute(boolean fExecuteInstallConfig) throws ConfigFailedException,
	NIFException {
		final String METHOD_NAME = "execute()";
		String sInstanceTempPath = "";
		String deployEarLog = "";
		boolean deploySuccess = false;
		// Cleared on every call because the command is built by appending. Without this, a second
		// execute on the same object would carry over the previous script text.
		sConfigAntCommand = "";
		WCConstantsUtils.startDebug(CLASS_NAME, METHOD_NAME);

		String sInstanceEarName = getParamValue(S_INSTANCE_EAR_NAME_PARAM);
		String logfile = getParamValue(S_UPDATE_LOG_FILE_PARAM);

		// When false, nothing is done and the method returns 0.
		if (fExecuteInstallConfig) {
			try {
				WCConstantsUtils.printDebug("instancename = " + sInstanceEarName);

				// Each early return calls stopDebug first, so every startDebug stays paired with a
				// stopDebug.
				if (!WCConstantsUtils.isInstanceSelected(sInstanceEarName)) {
					NIFEventMulticaster.instance().publishEvent(
							new ComponentActionWarningEvent(getID()
									+ " --> Action skipped"
									+ " - Reason: No instance is selected to update"));
					WCConstantsUtils.printDebug("Action skipped - Reason: No instance is selected to update");
					WCConstantsUtils.stopDebug();
					return 0;
				}
				
				// True only when the backup-package macro resolves to "false", ignoring case. Any
				// other value, including "true", counts as a backup package.
				boolean isInstallPackage = MacroResolver.resolveMacro(WCConstantsUtils.S_IS_BACKUP_PACKAGE_MACRO, 
						getInstallToolkitBridge(), getPluginDefinitionDocument()).equalsIgnoreCase(Boolean.FALSE.toString());
				WCConstantsUtils.printDebug("Package type: " + (isInstallPackage ? "install" : "backup"));
				NIFEventMulticaster.instance().publishEvent(
						new ComponentActionWarningEvent(getID()
								+ " Package type: "
								+ (isInstallPackage ? "install" : "backup")));
				// True only when the update.type macro resolves to "install", ignoring case. Every
				// other value is reported as uninstall.
				boolean isInstallTypeInstall = MacroResolver.resolveMacro("$ITB:W{update.type}", 
						getInstallToolkitBridge(), 
						getPluginDefinitionDocument()).equalsIgnoreCase("install");
				WCConstantsUtils.printDebug("Install type: " + (isInstallTypeInstall ? "install" : "uninstall"));
				NIFEventMulticaster.instance().publishEvent(
						new ComponentActionWarningEvent(getID()
								+ " Install type: "
								+ (isInstallTypeInstall ? "install" : "uninstall")));
				
				// An install-type run from a backup package is skipped. The other three
				// combinations of the two flags go on to deploy.
				if (isInstallTypeInstall && !isInstallPackage) {
					//auto-uninstall mode; package contains backup code base; no need
					//to deploy because the code base is unchanged
					NIFEventMulticaster.instance().publishEvent(
							new ComponentActionWarningEvent(getID()
									+ " --> Action skipped"
									+ " - Reason: Auto-uninstall mode"));

					WCConstantsUtils.printDebug("Action skipped: in auto-uninstall mode");
					WCConstantsUtils.stopDebug();
					return 0;
				}
				
				// A blank value turns off the last-package check below, so the EAR is deployed for
				// every package.
				String maintenancePackages = MacroResolver.resolveMacro("$ITB:PSA{wsglobalinstallconstantsProductBean.customProperties, maintenancePackage}", 
						getInstallToolkitBridge(), getPluginDefinitionDocument());
				WCConstantsUtils.printDebug("maintenancePackages=" + maintenancePackages);
				
				String selectedMaintenancePackages = MacroResolver.resolveMacro("$ITB:P{wsglobalinstallconstantsProductBean.selectedMaintenancePackages}", 
						getInstallToolkitBridge(), getPluginDefinitionDocument());
				WCConstantsUtils.printDebug("selectedMaintenancePackages=" + selectedMaintenancePackages);

				
				// The check applies only to install-type runs. Uninstall runs deploy regardless of
				// the package list.
				if (maintenancePackages.trim().length() > 0 && isInstallTypeInstall) {

					NIFEventMulticaster.instance().publishEvent(
							new ComponentActionWarningEvent("List of the maintenance packages selected to be installed: " + maintenancePackages));

					NIFEventMulticaster.instance().publishEvent(
							new ComponentActionWarningEvent("The current maintenance package to be installed: " + selectedMaintenancePackages));

					Vector maintenanceList = WCConstantsUtils.getListOfMaintenancePackageToBeApplied(maintenancePackages);
					WCConstantsUtils.printDebug("last maintenance pak = " + maintenanceList.get(maintenanceList.size() - 1));
					// Only the last entry of the parsed list allows deployment, compared
					// case-sensitively. If the list ends with C and the current package is B, the
					// action is skipped; when C itself runs, the EAR is deployed.
					if (!((String) maintenanceList.get(maintenanceList.size() - 1)).equals(selectedMaintenancePackages)) {
						NIFEventMulticaster.instance().publishEvent(
								new ComponentActionWarningEvent(getID()
										+ " --> Action skipped"
										+ " - Reason: There is more maintenance to be applied"));
						WCConstantsUtils.printDebug("Skip deploying since this maintenance is not the last one. There are more maintenance to be applied");
						WCConstantsUtils.stopDebug();
						return 0;
					}
				}				
				
				WCConstantsUtils.printDebug("About to deploy EAR");

				// Shown only in interactive debug mode. The modal dialog blocks this thread until
				// it is dismissed.
				if (!WCConstantsUtils.isSilent() && WCConstantsUtils.isDebug()) {
					JOptionPane
					.showMessageDialog(
							null,
							WCUPDIResourceBundleUtils.getLocaleString(
									S_INSTANCE_DEPLOYING_MESSAGE_KEY,
									getParamValue(S_INSTANCE_EAR_NAME_PARAM))
									+ WCUPDIResourceBundleUtils.getLocaleString(
											S_INSTANCE_DEPLOYING_MESSAGE_KEY,
											getParamValue(S_INSTANCE_EAR_NAME_PARAM)),
											WCUPDIResourceBundleUtils
											.getLocaleString("commerce.question"),
											JOptionPane.INFORMATION_MESSAGE);
				}

				// Inserts "_<earname>" before the last dot of the log file name, e.g. "update.log"
				// with EAR "demo" becomes "update_demo.log"; a name with no dot gets it at its end.
				logfile = WCConstantsUtils.insertBeforeExtension(logfile, "_" + sInstanceEarName);

				// Set the deploy ear log
				if (isInstallPackage) {
					// Install packages log under logpath_install and backup packages under
					// logpath_uninstall, both with the EAR-specific file name.
					deployEarLog = getParamValue(S_UPDATE_LOG_PATH_INSTALL_PARAM) 
					+ PlatformConstants.getCurrentOSFSPathSeparator() 
					+ logfile;
				}
				else {
					deployEarLog = getParamValue(S_UPDATE_LOG_PATH_UNINSTALL_PARAM) 
					+ PlatformConstants.getCurrentOSFSPathSeparator() 
					+ logfile;
				}

				// The temp path is made absolute and given a trailing separator so that file names
				// can be appended directly. For example, "/tmp/wc" becomes "/tmp/wc/".
				sInstanceTempPath = URIUtils.convertPathToFSE(
						getParamValue(S_TEMP_PATH_PARAM),
						getInstallToolkitBridge()).getAbsolutePath();
				if (!sInstanceTempPath
						.endsWith(PlatformConstants.getCurrentOSFSPathSeparator())) {
					sInstanceTempPath += PlatformConstants
					.getCurrentOSFSPathSeparator();
				}
				WCConstantsUtils.printDebug("sInstanceTempPath=" + sInstanceTempPath);

				// Add quiet="true" to the temp ear delete tasks on WINDOWS only
				if (PlatformConstants.isCurrentPlatformWindows()) {
					// The build file is rewritten in place on Windows. The \Q..\E pair matches the
					// delete tags literally, and the \\$ in the replacement keeps "${...}" from
					// being read as a group reference.
					FileSystemEntry fseDeployEarXMLPath = URIUtils.convertPathToFSE(getParamValue(S_BUILDFILE_PARAM), getInstallToolkitBridge());
					String sDeployEarXMLContents = fseDeployEarXMLPath.getUTF8Contents();

					// A tag that already has quiet="true" no longer ends in "/>" right after the
					// dir attribute, so it does not match. Running this again therefore adds
					// nothing.
					sDeployEarXMLContents = sDeployEarXMLContents.replaceAll("\\Q<delete dir=\"${tempear.path.instance}\"/>\\E", "<delete dir=\"\\${tempear.path.instance}\" quiet=\"true\"/>"); 
					sDeployEarXMLContents = sDeployEarXMLContents.replaceAll("\\Q<delete dir=\"${tempear.path}\"/>\\E", "<delete dir=\"\\${tempear.path}\" quiet=\"true\"/>"); 

					fseDeployEarXMLPath.writeUTF8(sDeployEarXMLContents, false);

					WCConstantsUtils.printDebug("deployEar.xml modified");
				}

				// Append the instance temp directory to the prop file and script
				// names. Only the file name is kept from the field, so a second execute() on the
				// same instance does not prepend the temp path twice.
				sWrapperScript = sInstanceTempPath + new File(sWrapperScript).getName();
				// The property file and both scripts share the temp directory, which is also where
				// the non-debug cleanup below deletes them.
				sWrapperProperty = sInstanceTempPath + new File(sWrapperProperty).getName();
				sPermissionWrapperScript = sInstanceTempPath + new File(sPermissionWrapperScript).getName();

				String installPath = URIUtils.convertPathToFSE(
						getParamValue(S_INSTALL_ROOT_PARAM),
						getInstallToolkitBridge()).getAbsolutePath();

				// Construct the command to deploy the ear
				if (PlatformConstants.isCurrentPlatformWindows()) {
					// The wrapper is a multi-line script. Its first line changes to the commerce
					// bin directory; on Windows "cd /d" also switches drive and the path is
					// quoted.
					sConfigAntCommand = "cd /d \"" + installPath
					+ PlatformConstants.getCurrentOSFSPathSeparator()
					+ WCConstantsUtils.S_COMMERCE_BIN_RELATIVE_PATH + "\"" + WCConstantsUtils.getLineSeparator();
				} else {
					// On other platforms the path is not quoted, and the line ends with "./" so
					// that the following config_ant call runs the script in that directory. The
					// buildfile, logfile and propertyfile arguments follow, with paths converted
					// to Unix style.
					sConfigAntCommand = "cd " + installPath
					+ PlatformConstants.getCurrentOSFSPathSeparator()
					+ WCConstantsUtils.S_COMMERCE_BIN_RELATIVE_PATH + WCConstantsUtils.getLineSeparator() + "."
					+ PlatformConstants.getCurrentOSFSPathSeparator();
				}

				// Create the wrapper
				sConfigAntCommand += "config_ant"
					+ WCConstantsUtils.getScriptFileExtension()
					+ " -buildfile \""
					+ WCConstantsUtils
					.convertPathToUnixStyle(URIUtils
							.convertPathToFSE(
									getParamValue(S_BUILDFILE_PARAM),
									getInstallToolkitBridge())
									.getAbsolutePath()) + "\""
									+ " -logfile \""
									+ WCConstantsUtils.convertPathToUnixStyle(deployEarLog)
									+ "\"" + " -propertyfile \""
									+ WCConstantsUtils.convertPathToUnixStyle(sWrapperProperty)
									+ "\"";

				// Enable verbose flag if we are in debug mode
				if (WCConstantsUtils.isDebug())
					sConfigAntCommand += " -verbose";

				// Create the wrapper property file to be called by wrapper script.
				String sPropertyList = "WCInstallDir="
					+ WCConstantsUtils.convertPathToUnixStyle(installPath)
					+ "\n";
				// The property file consists of key=value lines ending in "\n", with paths in Unix
				// style. instance.temppath points at the temp directory plus the instance relative
				// path.
				sPropertyList += "instance.temppath="
					+ WCConstantsUtils
					.convertPathToUnixStyle(sInstanceTempPath
							+ WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH) + "\n";
				// UPDIDIR is the directory of the running update application.
				sPropertyList += "UPDIDIR="
					+ WCConstantsUtils
					.convertPathToUnixStyle(NIFConstants
							.getCurrentAppDirectory()) + "\n";

				// Add each remaining parameter as a line of the property file.
				Enumeration paramList = getIncomingParamNames();
				String param;
				// Every incoming parameter except the build file and the three log ones becomes a
				// line. For example, instance.earname with value demo becomes
				// "instance.earname=demo".
				while (paramList.hasMoreElements()) {
					param = (String) paramList.nextElement();

					// These are not needed for deploy.
					if (param.equalsIgnoreCase(S_BUILDFILE_PARAM) ||
							param.equalsIgnoreCase(S_UPDATE_LOG_FILE_PARAM) ||
							param.equalsIgnoreCase(S_UPDATE_LOG_PATH_INSTALL_PARAM) ||
							param.equalsIgnoreCase(S_UPDATE_LOG_PATH_UNINSTALL_PARAM)) {
						continue;
					}
					else if (param.equalsIgnoreCase(S_WAS_INSTALL_DIR_PARAM)) {
						// WASInstallDir is written as a canonical path, which can differ from the
						// absolute path when the input contains ".." or links.
						sPropertyList += param
							+ "="
							+ WCConstantsUtils
							.convertPathToUnixStyle(URIUtils
									.convertPathToFSE(
											getParamValue(param),
											getInstallToolkitBridge())
											.getCanonicalPath()) + "\n";
						WCConstantsUtils
						.printDebug(param
								+ "="
								+ WCConstantsUtils
								.convertPathToUnixStyle(URIUtils
										.convertPathToFSE(
												getParamValue(param),
												getInstallToolkitBridge())
												.getCanonicalPath()));
					} else {
						// All other values go through the Unix-style conversion, including
						// non-path values such as the admin user and password.
						sPropertyList += param + "="
						+ WCConstantsUtils.convertPathToUnixStyle(getParamValue(param))
						+ "\n";
						// Only the debug trace masks the password value with asterisks.
						WCConstantsUtils.printDebug(param + "="
								+ (param.equalsIgnoreCase(S_WAS_ADMIN_PASSWORD_PARAM) ? "********" : getParamValue(param)));
					}
				}

				// Check to see if we are deploying WPM or the regular WC code.
				if (getParamValue(S_WC_INSTANCE_TYPE_PARAM)
						.equalsIgnoreCase(WCConstantsUtils.S_INSTANCE_TYPE_COMMERCE)) {
					// The target is appended after "-verbose", so it ends the config_ant line. An
					// instance type equal to S_INSTANCE_TYPE_COMMERCE, ignoring case, selects
					// all-wc; any other type selects all-wpm.
					sConfigAntCommand += " all-wc";
				} else {
					sConfigAntCommand += " all-wpm";
				}

				if (WCConstantsUtils.isCurrentPlatform(WCConstantsUtils.S_UNIX)) {

					// The version directory is the instance path plus
					// S_PROPERTIES_VERSION_RELATIVE_PATH. The same path is rebuilt later for the
					// separate permission script.
					String sVersionDirPath = getParamValue(S_INSTANCE_PATH_PARAM) + PlatformConstants.getCurrentOSFSPathSeparator() + WCConstantsUtils.S_PROPERTIES_VERSION_RELATIVE_PATH;
					// The Java "\\;" becomes "\;" in the script, which ends the -exec for the
					// shell. Only entries whose mode is exactly 755 are changed.
					String sVersionDirPermissionCmd = "/usr/bin/find " +
					URIUtils.convertPathToFSE(sVersionDirPath,
							getInstallToolkitBridge()).getAbsolutePath() + " -perm 755 -exec /usr/bin/chmod 750 {} \\;";

					WCConstantsUtils.printDebug("sVersionDirPath=" + sVersionDirPath);
					WCConstantsUtils.printDebug("sVersionDirPermissionCmd=" + sVersionDirPermissionCmd);
					// Adds a third script line, so the permission fix runs right after config_ant
					// inside the same wrapper.
					sConfigAntCommand += WCConstantsUtils.getLineSeparator() + sVersionDirPermissionCmd;

				}

				WCConstantsUtils.printDebug("Deploying Ear from " + sInstanceTempPath + WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH + "/" + getParamValue(S_INSTANCE_EAR_NAME_PARAM) + WCConstantsUtils.S_INSTANCE_EAR_EXTENSION);
				NIFEventMulticaster
				.instance()
				.publishEvent(
						new ComponentActionWarningEvent(
								WCUPDIResourceBundleUtils
								.getLocaleString(
										S_INSTANCE_DEPLOYING_MESSAGE_KEY,
										sInstanceTempPath + WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH)));
				// The progress message is logged at level 3, the same level used for the success
				// and failure messages.
				LoggingPlugin
				.logMessage(
						3,
						this.getClass().getName(),
						METHOD_NAME,
						WCConstantsUtils.S_LOG_INFO_TAB
						+ WCUPDIResourceBundleUtils
						.getLocaleString(
								S_INSTANCE_DEPLOYING_MESSAGE_KEY,
								sInstanceTempPath + WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH));

				// Backup the old instance log file
				WCConstantsUtils.backupFile(deployEarLog, getInstallToolkitBridge());

				// Create the wrapper property file & wrapper script
				WCConstantsUtils.writeFile(sWrapperProperty, sPropertyList,
						getInstallToolkitBridge());
				// Both files are written before any command runs, because the wrapper passes the
				// property file path to config_ant.
				WCConstantsUtils.writeFile(sWrapperScript, sConfigAntCommand,
						getInstallToolkitBridge());

				// Construct the process command arguments
				Vector vsCommandArgs = null;

				// On non-Windows platforms, hand the temp ear to the non-root
				// user and run the wrapper script as that user
				if (WCConstantsUtils.isCurrentPlatform(WCConstantsUtils.S_UNIX)) {
					// Joined with a literal "/", followed by the EAR name.
					String sTempEarPath = sInstanceTempPath + WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH + "/" + getParamValue(S_INSTANCE_EAR_NAME_PARAM);
					// The arguments are written as one semicolon-joined string and passed through
					// getExpandedParams to form the argument vector.
					String tempEarPermissionCmd = "/usr/bin/chmod;-R;750;"
						+ URIUtils.convertPathToFSE(sTempEarPath, getInstallToolkitBridge()).getAbsolutePath();

					WCConstantsUtils.printDebug("sTempEarPath=" + sTempEarPath);
					WCConstantsUtils.printDebug("tempEarPermissionCmd=" + tempEarPermissionCmd);
					vsCommandArgs = getExpandedParams(tempEarPermissionCmd);
					// The return codes of chmod and chown are not checked. A failure here shows up
					// only through the deploy outcome.
					doExecEngineCommand(vsCommandArgs);

					String sNonRootUser = MacroResolver.resolveMacro(WCConstantsUtils.S_COMMERCE_NON_ROOT_USER_MACRO, 
							getInstallToolkitBridge(), getPluginDefinitionDocument());

					// chown runs after chmod, so the non-root user receives the tree with mode 750
					// already applied.
					tempEarPermissionCmd = "/usr/bin/chown;-R;" + sNonRootUser + ";"
					+ URIUtils.convertPathToFSE(sTempEarPath, getInstallToolkitBridge()).getAbsolutePath();

					WCConstantsUtils.printDebug("sTempEarPath=" + sTempEarPath);
					WCConstantsUtils.printDebug("tempEarPermissionCmd=" + tempEarPermissionCmd);
					vsCommandArgs = getExpandedParams(tempEarPermissionCmd);
					doExecEngineCommand(vsCommandArgs);

					// "su -" runs the wrapper in the non-root user's login shell, so the script
					// runs with that user's permissions and environment.
					String sNonRootCommandArgs = "su;-;" + sNonRootUser
					+ ";" + "-c" + ";" + sWrapperScript;

					WCConstantsUtils.printDebug("sNonRootCommandArgs=" + sNonRootCommandArgs);
					vsCommandArgs = getExpandedParams(sNonRootCommandArgs);
				} else {
					// On other platforms the wrapper script path is the whole command.
					vsCommandArgs = getExpandedParams(sWrapperScript);
				}

				// Used only for the debug trace when the log file is missing. Success is decided
				// from the log text.
				int execResult = 0;

				// With the skip flag set, no command runs and deploySuccess is forced to true. The
				// permission reset and the update path change still happen.
				if (!WCConstantsUtils.isSkipEarDeploy()) {

					execResult = doExecEngineCommand(vsCommandArgs);

					// Delete the wrapper script & wrapper property file unless
					// in debug mode
					if (!WCConstantsUtils.isDebug()) {
						// In debug mode the generated files are kept for inspection.
						FileSystemEntry fseWrapperScript = URIUtils
						.convertPathToFSE(sWrapperScript,
								getInstallToolkitBridge());
						if (fseWrapperScript.exists())
							fseWrapperScript.delete();

						FileSystemEntry fseWrapperProperty = URIUtils
						.convertPathToFSE(sWrapperProperty,
								getInstallToolkitBridge());
						if (fseWrapperProperty.exists())
							fseWrapperProperty.delete();
					}

					FileSystemEntry fseDeployEarLog = URIUtils
					.convertPathToFSE(deployEarLog,
							getInstallToolkitBridge());

					// A missing log leaves deploySuccess false, so execution continues to the
					// failure branch and the exception below.
					if (!fseDeployEarLog.exists()) {
						WCConstantsUtils.printDebug("execResult=" + execResult);
						WCConstantsUtils.printDebug("m_sStdErr=" + m_sStdErr);
						WCConstantsUtils.printDebug("m_sStdOut=" + m_sStdOut);
						String msg = "Problem running script: " + sWrapperScript + WCConstantsUtils.getLineSeparator() + "with m_sStdErr=" + m_sStdErr;
						NIFEventMulticaster.instance().publishEvent(new ComponentActionWarningEvent(WCConstantsUtils.S_LOG_INFO_TAB + msg));
					} else {
						// Check the error level
						String logContent = fseDeployEarLog.getContents();
						WCConstantsUtils.printDebug("logContent=" + logContent);

						// Both checks ignore case. A log with neither phrase is reported as an
						// incomplete script and counts as a failure.
						if (logContent.toLowerCase().indexOf("build failed") == -1 && logContent.toLowerCase().indexOf("build success") == -1) {
							NIFEventMulticaster.instance().publishEvent(new ComponentActionWarningEvent(WCConstantsUtils.S_LOG_INFO_TAB + "Script failed to complete"));
							deploySuccess = false;
						} else {
							// Any occurrence of "build success" decides success. For example,
							// "BUILD SUCCESSFUL" lowercases to "build successful", which contains
							// that phrase.
							deploySuccess = logContent.toLowerCase().indexOf("build success") != -1;
						}
					}

				} else {
					deploySuccess = true;
				}

				WCConstantsUtils.printDebug("deploySuccess = " + deploySuccess);
				// Reset files in properties/version with permission 755 to 750.
				if (WCConstantsUtils.isCurrentPlatform(WCConstantsUtils.S_UNIX)) {
					// The permission script from an earlier run is removed before it is rewritten,
					// except in debug mode.
					if (!WCConstantsUtils.isDebug()) {
						FileSystemEntry fsePermissionWrapperScript = URIUtils.convertPathToFSE(sPermissionWrapperScript, getInstallToolkitBridge());
						if (fsePermissionWrapperScript.exists()) {
							fsePermissionWrapperScript.delete();
						}
					}

					String sVersionDirPath = getParamValue(S_INSTANCE_PATH_PARAM) + PlatformConstants.getCurrentOSFSPathSeparator() + WCConstantsUtils.S_PROPERTIES_VERSION_RELATIVE_PATH;
					// A standalone sh script with a shebang line. The directory is quoted, and the
					// ";" ending -exec is quoted instead of escaped.
					String sVersionDirPermissionCmd = "#!/bin/sh" +
					WCConstantsUtils.getLineSeparator() + "/usr/bin/find \"" +
					URIUtils.convertPathToFSE(sVersionDirPath,
							getInstallToolkitBridge()).getAbsolutePath() + "\" -perm 755 -exec /usr/bin/chmod 750 {} \";\"";

					WCConstantsUtils.printDebug("sVersionDirPath=" + sVersionDirPath);
					WCConstantsUtils.printDebug("sVersionDirPermissionCmd=" + sVersionDirPermissionCmd);

					WCConstantsUtils.writeFile(sPermissionWrapperScript, sVersionDirPermissionCmd, getInstallToolkitBridge());
					vsCommandArgs = getExpandedParams(sPermissionWrapperScript);
					// Its result is only traced and published and does not change deploySuccess.
					// The m_ fields now hold this run's output instead of the deploy's.
					int result = doExecEngineCommand(vsCommandArgs);
					WCConstantsUtils.printDebug("Permission reset result: " + result);
					WCConstantsUtils.printDebug("Permission reset m_sStdErr: " + this.m_sStdErr);
					WCConstantsUtils.printDebug("Permission reset m_sStdout: " + this.m_sStdOut);
					String msg = "Metadata permissions set to 750: " + result + "," + this.m_sStdOut + "," + this.m_sStdErr;
					NIFEventMulticaster.instance().publishEvent(new ComponentActionWarningEvent(WCConstantsUtils.S_LOG_INFO_TAB + msg));

					if (!WCConstantsUtils.isDebug()) {
						// Registers the script for deletion on exit, on top of the earlier delete.
						URIUtils.convertPathToFSE(sPermissionWrapperScript, getInstallToolkitBridge()).deleteOnExit();
					}
				}

				// The success message is logged and published with the temp EAR directory as its
				// argument.
				if (deploySuccess) {
					LoggingPlugin.logMessage(3, this.getClass().getName(), METHOD_NAME, WCConstantsUtils.S_LOG_INFO_TAB
							+ WCUPDIResourceBundleUtils.getLocaleString(S_INSTANCE_DEPLOY_SUCCESS_MESSAGE_KEY, sInstanceTempPath + WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH));
					NIFEventMulticaster
					.instance()
					.publishEvent(
							new ComponentActionWarningEvent(
									WCUPDIResourceBundleUtils
									.getLocaleString(
											S_INSTANCE_DEPLOY_SUCCESS_MESSAGE_KEY,
											sInstanceTempPath
											+ WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH)));

					// Reset the update path to the place of the updated ear
					WCProductPlugin.setUpdatePath(getParamValue(S_INSTANCE_PATH_PARAM));
					// The update path now points at the instance path. The macro is resolved again
					// only to trace the new value.
					WCConstantsUtils.printDebug("After deploy EAR, new update path is: " + MacroResolver.resolveMacro("$NIFP{selectedproduct.updatePath}", 
							getInstallToolkitBridge(), getPluginDefinitionDocument()));

					// Delete the wrapper script & wrapper property file upon
					// successful execution
					if (!WCConstantsUtils.isDebug()) {
						// Registered for deletion on exit, in addition to the delete done right
						// after the command ran.
						URIUtils.convertPathToFSE(sWrapperProperty,
								getInstallToolkitBridge()).deleteOnExit();
						URIUtils.convertPathToFSE(sWrapperScript,
								getInstallToolkitBridge()).deleteOnExit();
					}
				} else {
					// Publishes and logs both the failure message and the location of the deploy
					// log.
					NIFEventMulticaster
					.instance()
					.publishEvent(
							new ComponentActionWarningEvent(
									WCUPDIResourceBundleUtils
									.getLocaleString(
											S_INSTANCE_DEPLOY_FAILURE_MESSAGE_KEY,
											sInstanceTempPath
											+ WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH)));
					NIFEventMulticaster
					.instance()
					.publishEvent(
							new ComponentActionWarningEvent(
									WCUPDIResourceBundleUtils
									.getLocaleString(
											S_TRACE_LOG_MESSAGE_KEY,
											deployEarLog)));
					LoggingPlugin
					.logMessage(
							3,
							this.getClass().getName(),
							METHOD_NAME,
							WCConstantsUtils.S_LOG_INFO_TAB
							+ WCUPDIResourceBundleUtils
							.getLocaleString(
									S_INSTANCE_DEPLOY_FAILURE_MESSAGE_KEY,
									sInstanceTempPath
									+ WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH));
					LoggingPlugin
					.logMessage(
							3,
							this.getClass().getName(),
							METHOD_NAME,
							WCConstantsUtils.S_LOG_INFO_TAB
							+ WCUPDIResourceBundleUtils
							.getLocaleString(
									S_TRACE_LOG_MESSAGE_KEY,
									deployEarLog));
					if (!WCConstantsUtils.isSkipEarDeploy()) {
						WCConstantsUtils.stopDebug();
						// stopDebug is called first, because the exception skips the stopDebug at
						// the end of the method.
						throw new ConfigFailedException("Ear deployment failed");
					}
				}

			} catch (URISyntaxException urise) {
				// Raised by the path conversions. The temp path and log path in the messages may
				// still be empty strings if the failure happened before they were set.
				NIFEventMulticaster
				.instance()
				.publishEvent(
						new ComponentActionWarningEvent(
								WCUPDIResourceBundleUtils
								.getLocaleString(
										S_INSTANCE_DEPLOY_FAILURE_MESSAGE_KEY,
										sInstanceTempPath + WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH)));
				NIFEventMulticaster
				.instance()
				.publishEvent(
						new ComponentActionWarningEvent(
								WCUPDIResourceBundleUtils
								.getLocaleString(
										S_TRACE_LOG_MESSAGE_KEY,
										deployEarLog)));
				if (!WCConstantsUtils.isSkipEarDeploy()) {
					WCConstantsUtils.stopDebug();
					// Only the message is kept in the NIFException. With the skip flag set, the
					// method falls through and returns 0.
					throw new NIFException(urise.getMessage());
				}
			} catch (IOException ioe) {
				// Handled the same way as the URI error, including the fall-through when the skip
				// flag is set.
				NIFEventMulticaster
				.instance()
				.publishEvent(
						new ComponentActionWarningEvent(
								WCUPDIResourceBundleUtils
								.getLocaleString(
										S_INSTANCE_DEPLOY_FAILURE_MESSAGE_KEY,
										sInstanceTempPath + WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH)));
				NIFEventMulticaster
				.instance()
				.publishEvent(
						new ComponentActionWarningEvent(
								WCUPDIResourceBundleUtils
								.getLocaleString(
										S_TRACE_LOG_MESSAGE_KEY,
										deployEarLog)));
				if (!WCConstantsUtils.isSkipEarDeploy()) {
					WCConstantsUtils.stopDebug();
					throw new NIFException(ioe.getMessage());
				}
			}
		}

		// Reached when fExecuteInstallConfig is false, after a successful deploy, or after an
		// exception absorbed because of the skip flag.
		WCConstantsUtils.stopDebug();
		return 0;
	}

	/**
	 * Executes a command within the OS.
	 * 
	 * @throws java.io.IOException
	 */
	protected int doExecEngineCommand(Vector vsCommandArgs)
	throws java.io.IOException {
		final String METHOD_NAME = "doExecEngineCommand()";
		WCConstantsUtils.startDebug(CLASS_NAME, METHOD_NAME);

		int nRetCode = N_DEFAULT_RETURN_CODE;
		WCConstantsUtils.printDebug("vsCommandArgs size="
				+ vsCommandArgs.size());

		// Each element is copied with toString into the argument array that ExecEngine expects.
		String[] asCommandArgs = new String[vsCommandArgs.size()];
		for (int i = 0; i < vsCommandArgs.size(); i++) {
			WCConstantsUtils.printDebug("vsCommandArgs="
					+ vsCommandArgs.elementAt(i));
			asCommandArgs[i] = vsCommandArgs.elementAt(i).toString();
		}

		// Run the process and capture stdout and stderr.
		ExecEngine ee = new ExecEngine();
		// Runs with the framework's default timeout. No working directory is passed, so the
		// wrapper changes directory itself.
		ee.executeIncomingArguments(asCommandArgs,
				NIFConstants.N_DEFAULT_PROCESS_TIME_OUT_TIME);

		// Replaces the -1 default with the process's return code.
		nRetCode = ee.getProcessRetCode();
		WCConstantsUtils.printDebug("nRetCode= " + nRetCode);

		// Save return code and outputs.
		m_nRetCode = nRetCode;
		// Saved after each command so that execute can report the latest output once this method
		// returns.
		m_sStdOut = ee.getProcessStdOut();
		m_sStdErr = ee.getProcessStdErr();

		WCConstantsUtils.stopDebug();
		return nRetCode;
	}

	/**
	 * Returns the same static array on every call, with the six names execute reads without a null
	 * check.
	 */
	protected String[] getRequiredParams() {
		return AS_REQUIRED_PARAMS;
	}

	/**
	 * Returns the same static array on every call.
	 */
	protected String[] getOptionalParams() {
		return AS_OPTIONAL_PARAMS;
	}

}
