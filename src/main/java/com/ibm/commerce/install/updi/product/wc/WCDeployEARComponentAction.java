/*
 * Deploys one instance's EAR by running an Ant build file. Each incoming plugin parameter becomes
 * an Ant property, and target "all-wc" runs for commerce instances while "all-wpm" runs for any
 * other type. It skips when no instance is selected or when the update type is "install" for a
 * backup package. The Ant log goes to an instance-specific file under the install or uninstall log
 * path. Progress and success are published as warning events, and Ant or URI failures publish the
 * log location and are then thrown again as IOException.
 */
package com.ibm.commerce.install.updi.product.wc;

import com.ibm.commerce.install.updi.product.wc.resourcebundle.WCUPDIResourceBundleUtils;
import com.ibm.ws.install.ni.framework.component.ComponentAction;
import com.ibm.ws.install.ni.framework.component.ComponentActionWarningEvent;
import com.ibm.ws.install.ni.framework.event.NIFEventMulticaster;
import com.ibm.ws.install.ni.framework.macro.MacroResolver;
import com.ibm.ws.install.ni.framework.os.PlatformConstants;
import com.ibm.ws.install.ni.framework.utils.URIUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * <p>
 * This class is to install EAR for each selected instance.
 */
public class WCDeployEARComponentAction extends ComponentAction {

	private static final String CLASS_NAME = "com.ibm.commerce.install.updi.product.wc.WCDeployEarComponentAction";
	
	private static final String S_INSTALL_ROOT_PARAM = "installroot";	
	
	private static final String S_INSTANCE_EAR_NAME_PARAM = "instance.earname";
	
	private static final String S_INSTANCE_PATH_PARAM = "instance.path";
	
	// Temp path for saving decompressed files for EAR management during upgrade process.
	private static final String S_TEMP_PATH_PARAM = "temppath";
	
	private static final String S_UPDATE_LOG_FILE_PARAM = "logfile";
	
	private static final String S_UPDATE_LOG_PATH_INSTALL_PARAM = "logpath_install";
	
	private static final String S_UPDATE_LOG_PATH_UNINSTALL_PARAM = "logpath_uninstall";
	
	private static final String S_BUILDFILE_PARAM = "buildfile";
	
	private static final String S_WC_INSTANCE_TYPE_PARAM = "instance.type";
	
	private static final String S_INSTANCE_DEPLOY_SUCCESS_MESSAGE_KEY = "commerce.instance.deploy.success";
	
	private static final String S_INSTANCE_DEPLOY_FAILURE_MESSAGE_KEY = "commerce.instance.deploy.error";
	
	private static final String S_INSTANCE_DEPLOYING_MESSAGE_KEY = "commerce.instance.deploying";
	
	private static final String S_TRACE_LOG_MESSAGE_KEY = "commerce.trace.log";
	
	public void execute( boolean fBackupMode ) throws IOException {
		
		String METHOD_NAME = "execute()";
		
		String sInstanceTempPath = "";
		
		String deployEarLog = "";
		
		// This is rewritten below to include the instance name, before it is used as the Ant
		// logger's file.
		String logfile = getParamValue(S_UPDATE_LOG_FILE_PARAM);
		
		// Backup mode does nothing.
		if (fBackupMode == false) {
			// create an Ant project
			Project pDeployEar = new Project();
			try {

				String sInstance = getParamValue(S_INSTANCE_EAR_NAME_PARAM);
                WCConstantsUtils.printDebug("instancename="+sInstance, METHOD_NAME);
                
                // The "instance.earname" value is used as the instance name for this check and for
                // the log file suffix.
                if (!WCConstantsUtils.isInstanceSelected(sInstance)) {
	        		NIFEventMulticaster.instance().publishEvent(new ComponentActionWarningEvent("Skip deploying action since no instance is selected to update."));
	        		WCConstantsUtils.printDebug("Skip plugin since no instance is selected to update", getID());
	        		return;
	        	}
                
                // This is true when the backup-package macro resolves to "false", meaning an
                // install package is being applied.
                boolean bInstallPakFile=MacroResolver.resolveMacro(WCConstantsUtils.S_IS_BACKUP_PACKAGE_MACRO, this
						.getInstallToolkitBridge(), this
						.getPluginDefinitionDocument()).equalsIgnoreCase(Boolean.FALSE.toString());
                WCConstantsUtils.printDebug("is install pak file?"+bInstallPakFile);
                
                boolean isInstallType=MacroResolver.resolveMacro("$ITB:W{update.type}", this
						.getInstallToolkitBridge(), this
						.getPluginDefinitionDocument()).equalsIgnoreCase("install");
                WCConstantsUtils.printDebug("is UPDI update type is Install?"+isInstallType);
                
                /*
                 * If current is uninstall mode then no more changes to product settings.
                 */
                if(isInstallType && !bInstallPakFile) {
                	NIFEventMulticaster.instance().publishEvent(new ComponentActionWarningEvent("Skip deploying action it's in auto-uninstall mode."));
	        		WCConstantsUtils.printDebug("Skip deploying action it's in auto-uninstall mode.", getID());
	        		return;
                }
                                
                WCConstantsUtils.printDebug("About to backup EAR");
                
                // Inserts the instance name before the last extension, for example "deploy.log"
                // with "inst1" becomes "deploy_inst1.log"; a log name with no dot gets it at its end.
                logfile = WCConstantsUtils.insertBeforeExtension(logfile, "_" + sInstance);
                
                // set the log file based on it's mode.
                if(bInstallPakFile) {
    				// Install packages log under "logpath_install" and backup packages under
    				// "logpath_uninstall". deployEarLog is the path that failure messages report.
    				deployEarLog=getParamValue(S_UPDATE_LOG_PATH_INSTALL_PARAM)+PlatformConstants.getCurrentOSFSPathSeparator()+logfile;
    			} else {
    				deployEarLog=getParamValue(S_UPDATE_LOG_PATH_UNINSTALL_PARAM)+PlatformConstants.getCurrentOSFSPathSeparator()+logfile;
    			}

				sInstanceTempPath = getParamValue(S_TEMP_PATH_PARAM);
				// A trailing separator is added when it is missing, for example "/tmp/wc" becomes
				// "/tmp/wc/", so the relative temp path can be appended directly.
				if (sInstanceTempPath.endsWith(PlatformConstants
						.getCurrentOSFSPathSeparator()) == false) {
					sInstanceTempPath = sInstanceTempPath
							+ PlatformConstants.getCurrentOSFSPathSeparator();
				}
				WCConstantsUtils.printDebug("sInstanceTempPath="+sInstanceTempPath, METHOD_NAME);

				// Both log paths and the mode are passed in so the logger can pick its directory.
				// A null logger means the build runs with no listener.
				DefaultLogger antlogger = WCConstantsUtils
						.createDefaultANTLogger(logfile, getParamValue(S_UPDATE_LOG_PATH_INSTALL_PARAM), getParamValue(S_UPDATE_LOG_PATH_UNINSTALL_PARAM), null, bInstallPakFile, getInstallToolkitBridge( ));
				if (antlogger != null)
					pDeployEar.addBuildListener(antlogger);
				// The project is initialized before the build file is parsed into it.
				pDeployEar.init();

				URI deployEarBuildFile = URIUtils.convertPathToURI(getParamValue(S_BUILDFILE_PARAM), getInstallToolkitBridge());

				ProjectHelper.configureProject(pDeployEar,new File(deployEarBuildFile));
				WCConstantsUtils.printDebug("ant.file = "+getParamValue(S_BUILDFILE_PARAM));
				// Ant's setProperty overwrites plain properties, so an incoming parameter with one
				// of these names replaces the value set here in the loop below.
				pDeployEar.setProperty("ant.file", getParamValue(S_BUILDFILE_PARAM));
				pDeployEar.setProperty("WCInstallDir", getParamValue(S_INSTALL_ROOT_PARAM));
				pDeployEar.setProperty("instance.temppath", sInstanceTempPath
						+ WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH);

				Enumeration paramList = getIncomingParamNames();
				while (paramList.hasMoreElements()) {
					String param = (String) paramList.nextElement();
					pDeployEar.setProperty(param, getParamValue(param));
					WCConstantsUtils.printDebug(param+"="+getParamValue(param));
				}

				// Build-started is fired by hand so that listeners such as the logger wrap the
				// target run. It is matched by fireBuildFinished on both the success path and the
				// BuildException path.
				pDeployEar.fireBuildStarted();
				
				WCConstantsUtils.printDebug("Deploying Ear from "+sInstanceTempPath+WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH+"/"+getParamValue(S_INSTANCE_EAR_NAME_PARAM)+WCConstantsUtils.S_INSTANCE_EAR_EXTENSION);
				NIFEventMulticaster.instance().publishEvent(
						new ComponentActionWarningEvent(WCUPDIResourceBundleUtils
								.getLocaleString(S_INSTANCE_DEPLOYING_MESSAGE_KEY, sInstanceTempPath+WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH)));
				// Only the commerce instance type runs "all-wc". Every other type runs "all-wpm".
				if(getParamValue(S_WC_INSTANCE_TYPE_PARAM).equalsIgnoreCase(WCConstantsUtils.S_INSTANCE_TYPE_COMMERCE)) {
					pDeployEar.executeTarget("all-wc");
				} else {
					pDeployEar.executeTarget("all-wpm");
				}
				NIFEventMulticaster.instance().publishEvent(
						new ComponentActionWarningEvent(WCUPDIResourceBundleUtils
								.getLocaleString(S_INSTANCE_DEPLOY_SUCCESS_MESSAGE_KEY, sInstanceTempPath+WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH)));

				// Passing null marks the build as finished without error.
				pDeployEar.fireBuildFinished(null);

			}catch (URISyntaxException urise) {
				// Before the exception is thrown, the user is pointed to the deploy log.
				NIFEventMulticaster.instance().publishEvent(
						new ComponentActionWarningEvent(WCUPDIResourceBundleUtils
								.getLocaleString(S_TRACE_LOG_MESSAGE_KEY,  deployEarLog)));
				throw new IOException(urise.getMessage());
			} catch (BuildException be) {
				// The Ant failure is passed to the listeners so the log records it. It is then
				// thrown again as an IOException with the same message.
				pDeployEar.fireBuildFinished(be);
				NIFEventMulticaster.instance().publishEvent(new ComponentActionWarningEvent(WCUPDIResourceBundleUtils.getLocaleString(S_TRACE_LOG_MESSAGE_KEY,  deployEarLog)));
				
				throw new IOException(be.getMessage());
			}
		}
	}
	
}
