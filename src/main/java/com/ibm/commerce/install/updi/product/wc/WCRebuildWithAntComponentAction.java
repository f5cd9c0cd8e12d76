/*
 * Runs an Ant-based recompile of tooling code as an installer component action, along one of two
 * paths picked by the istoolkit parameter. The Toolkit path writes Windows batch files that launch
 * a headless Eclipse Ant application and append their output to one log. The Server path writes a
 * wrapper script and a property file and runs config_ant with its own log file. execute first
 * applies a chain of skip checks, then writes the scripts, runs them through doExecEngineCommand,
 * and judges the result from the log's text markers and the stored return code. The script writers
 * set the sExecuteScript, sWrapperScript and sWrapperProperty fields, so each must run before
 * execute reads those fields.
 */
package com.ibm.commerce.install.updi.product.wc;

import com.ibm.commerce.install.updi.product.wc.resourcebundle.WCUPDIResourceBundleUtils;
import com.ibm.ws.install.ni.framework.NIFConstants;
import com.ibm.ws.install.ni.framework.component.ComponentAction;
import com.ibm.ws.install.ni.framework.component.ComponentActionWarningEvent;
import com.ibm.ws.install.ni.framework.event.NIFEventMulticaster;
import com.ibm.ws.install.ni.framework.install.NIFPackageApplicationPluginEvent;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;
import com.ibm.ws.install.ni.framework.logging.LoggingPlugin;
import com.ibm.ws.install.ni.framework.macro.MacroResolver;
import com.ibm.ws.install.ni.framework.os.ExecEngine;
import com.ibm.ws.install.ni.framework.os.PlatformConstants;
import com.ibm.ws.install.ni.framework.utils.URIUtils;
import com.ibm.ws.install.ni.updi.component.was.ComponentMapRepositoryParser;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * This class is used as a component action plugin to recompile the LOB tools code. It can be called during either
 * install or un-install.
 */
public class WCRebuildWithAntComponentAction extends ComponentAction {
  /**
   * Runtime class name used in every debug trace and exception log entry; a subclass reports its
   * own name here.
   */
  private final String CLASS_NAME = this.getClass().getName();
  /**
   * Holds the exit code of the most recent process, or 0 when a compile is skipped. It starts at
   * -1, so it does not equal 0 until something sets it. The Toolkit success check reads this field
   * rather than the value doExecEngineCommand returns.
   */
  private int m_nRetCode = N_DEFAULT_RETURN_CODE;
  /**
   * Console output of the last process run. doExecEngineCommand overwrites both streams on each
   * call, and execute prints them only when the expected log file is missing.
   */
  private String m_sStdOut = null;
  private String m_sStdErr = null;
  private final static int N_DEFAULT_RETURN_CODE = -1;
  private static final String S_COMPONENT_PARAM = "component";
  private static final String S_INSTALLROOT_PARAM = "installroot";
  private static final String S_UPDATEPATH_PARAM = "updatepath";
  private static final String S_ISTOOLKIT_PARAM = "istoolkit";
  protected static final String S_FEATUREIDS_PARAM = "featureids";
  private static final String S_BUILDFILE_PARAM = "buildfile";
  private static final String S_COMPONENT_MAP_REPOSITORY = "componentmaprepository";
  private static final String S_DISABLED_PARAM = "disabled";
  private static final String S_LOG_FILE_PARAM = "logfile";
  private static final String S_LOG_PATH_INSTALL_PARAM = "logpath_install";
  private static final String S_LOG_PATH_UNINSTALL_PARAM = "logpath_uninstall";
  private static final String S_TEMPPATH_PARAM = "temppath";
  private static final String S_INSTANCE_EAR_NAME_PARAM = "instance.earname";
  private static final String S_INFAILURERECOVERYMODE_PARAM = "infailurerecoverymode";
  private static final String S_RECOMPILE_SUCCESS_MESSAGE_KEY = "commerce.lobtools.recompile.success";
  private static final String S_RECOMPILE_FAILURE_MESSAGE_KEY = "commerce.lobtools.recompile.failure";
  private static final String S_RECOMPILE_STATUS_MESSAGE_KEY = "commerce.lobtools.recompile.compiling.status";
  private static final String S_UPDATE_PLUGINS_STATUS_MESSAGE_KEY = "commerce.lobtools.recompile.updateplugins.status";
  private static final String S_RESET_REGISTRY_STATUS_MESSAGE_KEY = "commerce.lobtools.recompile.resetpluginregistry.status";
  private static final String S_RECOMPILE_FAILURE_OVERRIDE_MESSAGE_KEY = "commerce.lobtools.recompile.failure.override";
  private static final String S_TRACE_LOG_MESSAGE_KEY = "commerce.trace.log";
  private static final String S_SERVER_DOC_MESSAGE_KEY = "commerce.doc";
  private static final String S_TOOLKIT_DOC_MESSAGE_KEY = "commerce.toolkit.doc";
  private static final String S_WARNING_MESSAGE_KEY = "commerce.warning";
  /**
   * Pause in milliseconds, 10000 being ten seconds, taken after the update-plugins step and after
   * the reset-registry step on the Toolkit path.
   */
  private final int SLEEP_TIME = 10000;
  protected static final String S_EMPTY = "";
  /**
   * JVM-wide system property that records the first Toolkit compile outcome as "true" or "false".
   * Its presence also switches later Toolkit runs in the same JVM to the update-and-reset
   * sequence.
   */
  private static final String S_COMPILE_RESULT_PROPERTY = "compileResult";
  /**
   * Both markers are lower case and are matched against lower-cased log text, so "BUILD
   * SUCCESSFUL" or "Build Failed" in the log still match.
   */
  private static final String S_COMPILE_RESULT_SUCCESS_VALUE = "build successful";
  private static final String S_COMPILE_RESULT_FAILURE_VALUE = "build failed";
  /**
   * Static, so the last value written by any instance in the JVM is shared by all of them. execute
   * sets it to true when the backup-package macro resolves to "false", and it picks the install or
   * uninstall log directory and fills the last argument of each status event.
   */
  private static boolean bInstall = true; // install/uninstall flag
  /**
   * Script file names; each is written under installroot/temp on the Toolkit path and deleted
   * after use unless debug is on.
   */
  private final static String UPDATE_PLUGINS_BAT = "updatePlugins.bat";
  private final static String RESET_PLUGINS_BAT = "resetRegistry.bat";
  private final static String RECOMPILE_CMC_BAT = "recompile.bat";
  private final static String EXECUTE_BAT = "execute.bat";
  /**
   * Full log path, built from the log directory and the log file name. The Server path then adds
   * the instance name before the extension. Both Toolkit execute scripts and the log checks read
   * this field.
   */
  private String sLogFile = ""; // execution log file
  private String sLogFilePath = ""; // path to execution log files
  /**
   * Set by writeServerWrapperScript and read afterwards by execute to build the command and delete
   * the script.
   */
  private String sWrapperScript = ""; // path to the wrapper script
  /**
   * Set by writeToolkitExecuteScript on each call, so it always names the execute.bat for the most
   * recent wrapper.
   */
  private String sExecuteScript = ""; // path to the execute script
  private String sWrapperProperty = ""; // path to property file

  /**
   * The twelve parameters the action reads with getParamValue on its install, Toolkit or Server
   * paths.
   */
  private static final String[] AS_REQUIRED_PARAMS = new String[] {
		  S_COMPONENT_PARAM,
		  S_INSTALLROOT_PARAM,
		  S_UPDATEPATH_PARAM,
		  S_BUILDFILE_PARAM,
		  S_FEATUREIDS_PARAM,
		  S_COMPONENT_MAP_REPOSITORY,
		  S_LOG_FILE_PARAM, 
		  S_LOG_PATH_INSTALL_PARAM,
		  S_LOG_PATH_UNINSTALL_PARAM,
		  S_ISTOOLKIT_PARAM,
		  S_INSTANCE_EAR_NAME_PARAM,
		  S_TEMPPATH_PARAM
  };
  
  /**
   * Parameters that may be absent. A missing disabled value parses as false, and a missing
   * recovery-mode value falls back to a system property.
   */
  private static final String[] AS_OPTIONAL_PARAMS = new String[] {
		  S_DISABLED_PARAM,		  
		  S_INFAILURERECOVERYMODE_PARAM
  };

  /**
   * Parser over the installed component maps, created lazily on the first feature check and then
   * reused for the life of this instance.
   */
  private ComponentMapRepositoryParser m_cmrpComponentMapsAlreadyInstalled = null;
  
  
  /**
   * Recompiles the LOB tools on the Toolkit or on the Server, unless the action has to be skipped.
   * 
   * @see com.ibm.ws.install.ni.framework.component.ComponentAction#execute(boolean)
   */
  public void execute(boolean fBackupMode) throws IOException {
    // The checks below run in a fixed order: disabled, backup mode, failure recovery,
    // auto-uninstall, non-final maintenance package, then missing component. Each early return
    // publishes a warning naming the action ID and calls stopDebug, so the trace opened by
    // startDebug is closed on every exit.
    final String METHOD_NAME = "execute()";
    WCConstantsUtils.startDebug(CLASS_NAME, METHOD_NAME);
    if (isDisabled()) {
      // skip this plugin if it is disabled
      WCConstantsUtils
          .printDebug(new StringBuffer("skipped: disabled = ")
              .append(isDisabled()).toString());
      NIFEventMulticaster.instance().publishEvent(
          new ComponentActionWarningEvent(new StringBuffer(String
              .valueOf(getID())).append(" --> Disabled, action skipped")
              .toString()));
      WCConstantsUtils.stopDebug();
      return;
    }
    if (fBackupMode) {
      // skip this module if it happens to be running in the Backup mode
      WCConstantsUtils.printDebug(new StringBuffer(
          "skipped: Backup mode = ").append(fBackupMode).toString());
      NIFEventMulticaster.instance().publishEvent(
          new ComponentActionWarningEvent(new StringBuffer(String
              .valueOf(getID())).append(" --> Backup mode, action skipped")
              .toString()));
      WCConstantsUtils.stopDebug();
      return;
    }
    if (isInFailureRecoveryMode()) {
      // skip this module if it is currently in failure recovery mode
      WCConstantsUtils.printDebug(new StringBuffer(
          "skipped: Failure recovery mode = ").append(
          isInFailureRecoveryMode()).toString());
      NIFEventMulticaster.instance().publishEvent(
          new ComponentActionWarningEvent(new StringBuffer(String
              .valueOf(getID()))
              .append(" --> Failure recovery mode, action skipped")
              .toString()));
      WCConstantsUtils.stopDebug();
      return;
    }
    // Any update.type other than "install", compared without regard to case, is reported and
    // treated as uninstall.
    boolean isInstallTypeInstall = MacroResolver.resolveMacro(
        "$ITB:W{update.type}", getInstallToolkitBridge(),
        getPluginDefinitionDocument()).equalsIgnoreCase("install");

    WCConstantsUtils.printDebug(new StringBuffer("Install type: ").append(
        isInstallTypeInstall ? "install" : "uninstall").toString());
    // The resolved modes are published as warning events so the installer log records why the
    // action ran or was skipped.
    NIFEventMulticaster.instance().publishEvent(
        new ComponentActionWarningEvent(new StringBuffer(String
            .valueOf(getID())).append(" Install type: ").append(
            isInstallTypeInstall ? "install" : "uninstall").toString()));

    //Retrieve the real package type (install/backup package)
    boolean isInstallPackage = MacroResolver.resolveMacro(
        WCConstantsUtils.S_IS_BACKUP_PACKAGE_MACRO,
        getInstallToolkitBridge(), getPluginDefinitionDocument())
        .equalsIgnoreCase(Boolean.FALSE.toString());

    WCConstantsUtils.printDebug(new StringBuffer("Package type: ").append(
        isInstallPackage ? "install" : "backup").toString());
    NIFEventMulticaster.instance().publishEvent(
        new ComponentActionWarningEvent(new StringBuffer(String
            .valueOf(getID())).append(" Package type: ").append(
            isInstallPackage ? "install" : "backup").toString()));
    //Skip if they are not both install (auto-uninstall)
    if (isInstallTypeInstall && !isInstallPackage) {
      // An install-type update that applies a backup package is an automatic uninstall step. For
      // example, update.type "install" with the backup-package macro resolving to "true" lands
      // here, and nothing is recompiled.
      NIFEventMulticaster.instance().publishEvent(
          new ComponentActionWarningEvent(new StringBuffer(String
              .valueOf(getID())).append(
              " --> Auto-uninstall mode, action skipped").toString()));
      WCConstantsUtils
          .printDebug("Action skipped: in auto-uninstall mode");
      WCConstantsUtils.stopDebug();
      return;
    }
    // Comma or other separators in this list are handled by
    // getListOfMaintenancePackageToBeApplied; here the raw value is only logged and tested for
    // blank.
    String maintenancePackages = MacroResolver.resolveMacro(
        "$ITB:PSA{wsglobalinstallconstantsProductBean.customProperties, maintenancePackage}",
        getInstallToolkitBridge(), getPluginDefinitionDocument());
    WCConstantsUtils.printDebug(new StringBuffer(
        "maintenancePackages=").append(maintenancePackages)
        .toString());
    String selectedMaintenancePackages = MacroResolver.resolveMacro(
        "$ITB:P{wsglobalinstallconstantsProductBean.selectedMaintenancePackages}",
        getInstallToolkitBridge(), getPluginDefinitionDocument());
    WCConstantsUtils.printDebug(new StringBuffer(
        "selectedMaintenancePackages=").append(
        selectedMaintenancePackages).toString());
    // The maintenance check runs only for an install with a non-blank package list. For example,
    // if the list orders to A, B, C and the current selection is B, the action skips; when C is
    // current it proceeds, so the recompile happens once after the last package.
    if (!((maintenancePackages.trim().length() > 0) && isInstallTypeInstall)) {
      //There is no maintenance to be applied we are doing a normal install
    } else {
      //we need to publish an event here with the entire list of maintenance to be applied, this is needed here in install mode only
      NIFEventMulticaster
          .instance()
          .publishEvent(
              new ComponentActionWarningEvent(
                  new StringBuffer(
                      "List of the maintenance packages selected to be installed: ")
                      .append(maintenancePackages).toString()));
      NIFEventMulticaster
          .instance()
          .publishEvent(
              new ComponentActionWarningEvent(
                  new StringBuffer(
                      "The current maintenance package to be installed: ")
                      .append(selectedMaintenancePackages)
                      .toString()));

      //from the list of maintenance packages to be applied, get the order and sequence
      Vector maintenanceList = WCConstantsUtils.getListOfMaintenancePackageToBeApplied(maintenancePackages);
      // The last element of the ordered list is taken as the final package to be applied.
      WCConstantsUtils.printDebug(new StringBuffer("last maintenance pak = ").append(maintenanceList.get(maintenanceList.size()-1)).toString());
      // Exact, case-sensitive string comparison between the last package and the current selection
      // decides whether this run is the final one.
      if(!((String)maintenanceList.get(maintenanceList.size()-1)).equals(selectedMaintenancePackages)) {
    		//there is still other maintenance to be applied, we should skip the deploy action then
    		NIFEventMulticaster.instance().publishEvent(
    		        new ComponentActionWarningEvent(new StringBuffer(String
    		            .valueOf(getID())).append(" --> There is more maintenance to be applied, action skipped")
    		            .toString()));
    	    WCConstantsUtils.printDebug("Skip deploying since this maintenance is not the last one. There are more maintenance to be applied");
            WCConstantsUtils.stopDebug();
            return;
      }
     
    }

    //wrap the whole piece inside an try-catch block
    try {
      // A missing .component file, or any path or I/O error while checking it, yields false, so
      // the action skips instead of failing.
      if (!isRequiredComponentPresent()) {
        WCConstantsUtils.printDebug(new StringBuffer(
            "skipped: required component ").append(
            getParamValue(S_COMPONENT_PARAM)).append(" not present")
            .toString());
        NIFEventMulticaster.instance().publishEvent(
            new ComponentActionWarningEvent(new StringBuffer(String
                .valueOf(getID())).append(" --> Not applicable, action skipped")
                .toString()));
        // Skip if the required component is not present
        WCConstantsUtils.stopDebug();
        return;
      }
      //Determine if this is a Toolkit or WebSphere Commerce Server installation
      NIFEventMulticaster.instance().publishEvent(
          new ComponentActionWarningEvent(new StringBuffer(String
              .valueOf(getID())).append(" --> WC Product type: ")
              .append(
                  getParamValue(S_ISTOOLKIT_PARAM)
                  .equalsIgnoreCase(Boolean.TRUE.toString()) ? "Toolkit"
                  : "Server").toString()));
      // Recomputed from the same backup-package macro as isInstallPackage, so "Install" here means
      // a non-backup package, regardless of update.type.
      bInstall = MacroResolver.resolveMacro(
          WCConstantsUtils.S_IS_BACKUP_PACKAGE_MACRO,
          getInstallToolkitBridge(),
          getPluginDefinitionDocument()).equalsIgnoreCase(
          Boolean.FALSE.toString());
      WCConstantsUtils.printDebug(new StringBuffer("sInstallType = ")
          .append(bInstall).toString());
      NIFEventMulticaster.instance().publishEvent(
          new ComponentActionWarningEvent(new StringBuffer(String
              .valueOf(getID())).append(
              " --> Installation type: ").append(
              bInstall ? "Install" : "Uninstall").toString()));
      //Determine the log location and backup log file if it exists
      if (bInstall) {
        // For example, logpath_install "/opt/logs" and logfile "recompile.log" give
        // "/opt/logs/recompile.log" on a system whose separator is "/".
        sLogFile = new StringBuffer(String.valueOf(
            getParamValue(S_LOG_PATH_INSTALL_PARAM)))
            .append(
                PlatformConstants.getCurrentOSFSPathSeparator())
            .append(getParamValue(S_LOG_FILE_PARAM)).toString();
        sLogFilePath = getParamValue(S_LOG_PATH_INSTALL_PARAM);
      } else {
        sLogFile = new StringBuffer(String.valueOf(getParamValue(S_LOG_PATH_UNINSTALL_PARAM)))
            .append(PlatformConstants.getCurrentOSFSPathSeparator())
            .append(getParamValue(S_LOG_FILE_PARAM)).toString();
        sLogFilePath = getParamValue(S_LOG_PATH_UNINSTALL_PARAM);
      }

      // Both the full log path and its directory are normalised to the current platform's slash
      // style before any script embeds them.
      if (WCConstantsUtils.isCurrentPlatform("windows")) {
        sLogFile = WCConstantsUtils.convertPathToWindowsStyle(sLogFile);
        sLogFilePath = WCConstantsUtils.convertPathToWindowsStyle(sLogFilePath);

      } else {
        sLogFile = WCConstantsUtils.convertPathToUnixStyle(sLogFile);
        sLogFilePath = WCConstantsUtils.convertPathToUnixStyle(sLogFilePath);

      }

      //For Toolkit installations, recompile the LOB tools in the Toolkit workspace.
      if (getParamValue(S_ISTOOLKIT_PARAM).equalsIgnoreCase(Boolean.TRUE.toString())) {

        NIFEventMulticaster.instance().publishEvent(
            new ComponentActionWarningEvent(new StringBuffer(String
                .valueOf(getID())).append(" --> Recompiling CMC on Toolkit")
                .toString()));
        //backup log file first
        WCConstantsUtils.backupFile(WCConstantsUtils.convertPathToWindowsStyle(sLogFile), getInstallToolkitBridge());
        // The log is backed up before any script appends to it, so this run's markers are not
        // mixed with an earlier run's text.
        WCConstantsUtils.printDebug(new StringBuffer("Recompile log location sLogFile=").append(sLogFile).toString());
        NIFEventMulticaster.instance().publishEvent(
            new ComponentActionWarningEvent(new StringBuffer(String
                .valueOf(getID())).append(" --> Recompile log: ")
                .append(sLogFile).toString()));

        Vector vsCommandArgs = null;
        // The property is empty only before the first Toolkit compile in this JVM has recorded an
        // outcome. Later runs first update the plug-ins and reset the plug-in registry, then
        // recompile, all appending to the same log.
        if (!System.getProperty(S_COMPILE_RESULT_PROPERTY, S_EMPTY).equals(S_EMPTY)) {
          //Only run the update-plugins and wipe-plugin-registry scripts before regeneration if the property compileResult is already set
          NIFEventMulticaster.instance().publishEvent(
              new NIFPackageApplicationPluginEvent(
                  WCUPDIResourceBundleUtils
                      .getLocaleString(S_UPDATE_PLUGINS_STATUS_MESSAGE_KEY),
                  0, 0, 0, 1,
                  WCUPDIResourceBundleUtils.getLocaleString(S_UPDATE_PLUGINS_STATUS_MESSAGE_KEY), false, 5, !bInstall));
          // The order matters: the wrapper is written first, writeToolkitExecuteScript then
          // rewrites execute.bat to call it and sets sExecuteScript, and only then are the
          // arguments built from that field.
          String updateScript = writeToolkitWrapperScriptToUpdatePlugins(UPDATE_PLUGINS_BAT);
          writeToolkitExecuteScript(updateScript);
          vsCommandArgs = getExpandedParams(sExecuteScript);
          // The return code and output of this step land in the shared fields but are overwritten
          // by the recompile step before anything reads them.
          doExecEngineCommand(vsCommandArgs);

          try {
            // nap
            WCConstantsUtils.printDebug(new StringBuffer("Sleeping for ").append(SLEEP_TIME).toString());
            // An interrupted sleep is ignored and the sequence simply continues with the next
            // step.
            Thread.sleep(SLEEP_TIME);
          } catch (InterruptedException e) {
            // continue if sleep interrupted
          }

          //Reset Eclipse registry via Ant
          NIFEventMulticaster.instance().publishEvent(
              new NIFPackageApplicationPluginEvent(
                  WCUPDIResourceBundleUtils
                      .getLocaleString(S_RESET_REGISTRY_STATUS_MESSAGE_KEY),
                  0, 0, 0, 2,
                  WCUPDIResourceBundleUtils.getLocaleString(S_RESET_REGISTRY_STATUS_MESSAGE_KEY), false, 5, !bInstall));

          // The reset wrapper launches Eclipse with -clean, rewriting execute.bat in place, so
          // sExecuteScript now points to a script that calls the reset wrapper.
          String resetScript = writeToolkitWrapperScriptToResetPluginRegistry(RESET_PLUGINS_BAT);
          writeToolkitExecuteScript(resetScript);
          vsCommandArgs = getExpandedParams(sExecuteScript);

          doExecEngineCommand(vsCommandArgs);

          try {
            // nap
            WCConstantsUtils.printDebug(new StringBuffer("Sleeping for ").append(SLEEP_TIME).toString());
            Thread.sleep(SLEEP_TIME);
          } catch (InterruptedException e) {
            // continue if sleep interrupted
          }

          // The update and reset wrappers are deleted only outside debug mode, so in debug the
          // generated batch files stay on disk for inspection.
          if (!WCConstantsUtils.isDebug()) {
            FileSystemEntry fseWrapperScript = URIUtils
                .convertPathToFSE(updateScript,
                    getInstallToolkitBridge());
            if (fseWrapperScript.exists())
              fseWrapperScript.delete();
          }

          if (!WCConstantsUtils.isDebug()) {
            FileSystemEntry fseWrapperScript = URIUtils
                .convertPathToFSE(resetScript,
                    getInstallToolkitBridge());
            if (fseWrapperScript.exists())
              fseWrapperScript.delete();
          }
        }

        NIFEventMulticaster.instance().publishEvent(
            new NIFPackageApplicationPluginEvent(
                WCUPDIResourceBundleUtils
                    .getLocaleString(S_RECOMPILE_STATUS_MESSAGE_KEY), 0,
                0, 0, 4, WCUPDIResourceBundleUtils
                    .getLocaleString(S_RECOMPILE_STATUS_MESSAGE_KEY), false, 5, !bInstall));

        // The recompile wrapper targets buildWorkspace. It is written even when the compile is
        // skipped, which keeps the delete steps below uniform.
        String recompileScript = writeToolkitWrapperScriptToRecompile(RECOMPILE_CMC_BAT);

        writeToolkitExecuteScript(recompileScript);
        vsCommandArgs = getExpandedParams(sExecuteScript);
        // A skipped compile forces the return code to 0 so the later success check does not fail
        // on the -1 initial value.
        if (WCConstantsUtils.isSkipCompile()) {
          WCConstantsUtils.printDebug("Compile skipped");
          NIFEventMulticaster.instance().publishEvent(
              new ComponentActionWarningEvent(WCConstantsUtils.S_LOG_INFO_TAB + "Compile skipped"));
          m_nRetCode = 0;
        } else
          doExecEngineCommand(vsCommandArgs);

        if (!WCConstantsUtils.isDebug()) {
          FileSystemEntry fseWrapperScript = URIUtils
              .convertPathToFSE(recompileScript,
                  getInstallToolkitBridge());
          if (fseWrapperScript.exists())
            fseWrapperScript.delete();
        }

        // execute.bat was rewritten for each step, so this one delete removes the only copy left.
        if (!WCConstantsUtils.isDebug()) {
          FileSystemEntry fseWrapperScript = URIUtils
              .convertPathToFSE(sExecuteScript,
                  getInstallToolkitBridge());
          if (fseWrapperScript.exists())
            fseWrapperScript.delete();
        }
        FileSystemEntry fseRecompileLog = URIUtils
            .convertPathToFSE(sLogFile, getInstallToolkitBridge());

        boolean regenSuccess = false;
        // With no log file, the result counts as success only when the compile was skipped;
        // otherwise it stays false and the captured error stream is reported.
        if (!fseRecompileLog.exists()) {
          if (WCConstantsUtils.isSkipCompile()) {
            regenSuccess = true;
          } else {
            WCConstantsUtils.printDebug(new StringBuffer().append(
                "m_sStdErr=").append(m_sStdErr).toString());
            WCConstantsUtils.printDebug(new StringBuffer().append(
                "m_sStdOut=").append(m_sStdOut).toString());
            String msg = new StringBuffer().append(
                "Problem running script: ").append(
                recompileScript).append(
                WCConstantsUtils.getLineSeparator()).append(
                "with m_sStdErr=").append(m_sStdErr).toString();
            NIFEventMulticaster.instance().publishEvent(
                new ComponentActionWarningEvent(new StringBuffer(
                    WCConstantsUtils.S_LOG_INFO_TAB).append(msg).toString()));
          }
        } else {
          String logContent = fseRecompileLog.getContents();
          WCConstantsUtils.printDebug(new StringBuffer()
              .append("logContent=").append(logContent).toString());
          // A log with neither marker is treated as an incomplete run. When both markers appear,
          // the later one wins, since the update, reset and recompile runs append to one log.
          if (logContent.toLowerCase().lastIndexOf(S_COMPILE_RESULT_FAILURE_VALUE) == -1
              && logContent.toLowerCase().lastIndexOf(S_COMPILE_RESULT_SUCCESS_VALUE) == -1) {
            NIFEventMulticaster.instance().publishEvent(
                new ComponentActionWarningEvent(
                    WCConstantsUtils.S_LOG_INFO_TAB + "Script failed to complete"));
            regenSuccess = false;
          } else {
            // Because the three runs append to one log, the last marker decides. For example,
            // "build failed" at index 120 and "build successful" at index 900 give true, since 900
            // > 120.
            regenSuccess = logContent.toLowerCase().lastIndexOf(
                S_COMPILE_RESULT_SUCCESS_VALUE) > logContent.toLowerCase().lastIndexOf(
                S_COMPILE_RESULT_FAILURE_VALUE);
          }
        }

        WCConstantsUtils.printDebug(new StringBuffer().append(
            "Recompile result = ").append(regenSuccess).toString());
        WCConstantsUtils.printDebug(new StringBuffer().append(
            "Recompile LOB Tooling m_nRetCode=").append(m_nRetCode)
            .toString());

        String sSuccessMsg = WCUPDIResourceBundleUtils
            .getLocaleString(S_RECOMPILE_SUCCESS_MESSAGE_KEY);
        // The failure text combines the recompile failure message, a line pointing at the trace
        // log path, and the Toolkit documentation message, separated by line breaks.
        String sFailureMsg = new StringBuffer(String.valueOf(WCUPDIResourceBundleUtils
            .getLocaleString(S_RECOMPILE_FAILURE_MESSAGE_KEY))).append(
            WCConstantsUtils.getLineSeparator()).append(
            WCUPDIResourceBundleUtils.getLocaleString(
                S_TRACE_LOG_MESSAGE_KEY, sLogFile))
            .append(WCConstantsUtils.getLineSeparator()).append(
                WCUPDIResourceBundleUtils
                    .getLocaleString(S_TOOLKIT_DOC_MESSAGE_KEY))
            .toString();

        // Success needs both a winning success marker in the log and a return code of 0. The
        // property is written only when unset, so it keeps the first outcome seen in this JVM.
        if (regenSuccess && m_nRetCode == 0) {
          if (System.getProperty(S_COMPILE_RESULT_PROPERTY, S_EMPTY).equals(S_EMPTY)) {
            System.setProperty(S_COMPILE_RESULT_PROPERTY, Boolean.TRUE.toString());
          }
          NIFEventMulticaster.instance().publishEvent(new ComponentActionWarningEvent(sSuccessMsg));
        } else {
          // On the first failure the property becomes "false" and the message is only published.
          // On a later failure after an earlier success, a Swing warning dialog with no parent
          // window also shows the message; after an earlier failure only the event is published.
          if (System.getProperty(S_COMPILE_RESULT_PROPERTY, S_EMPTY).equals(S_EMPTY)) {
            //This points to the first error.
            System.setProperty(S_COMPILE_RESULT_PROPERTY, Boolean.FALSE.toString());
            NIFEventMulticaster.instance().publishEvent(new ComponentActionWarningEvent(sFailureMsg));
          } else {
            //Duplicate error, only print msg.
            NIFEventMulticaster.instance().publishEvent(new ComponentActionWarningEvent(sFailureMsg));
            //This is a non-fatal error; notify the user.
            if (System.getProperty(S_COMPILE_RESULT_PROPERTY, S_EMPTY).equals(Boolean.TRUE.toString()))
              JOptionPane.showMessageDialog(null, sFailureMsg,
                  WCUPDIResourceBundleUtils
                      .getLocaleString(S_WARNING_MESSAGE_KEY),
                  JOptionPane.WARNING_MESSAGE);
          }
        }

      } else {
        // The Server path recompiles per instance and uses the instance EAR name in the log name,
        // the temp EAR path and the instance-selection check.
        NIFEventMulticaster.instance().publishEvent(
            new ComponentActionWarningEvent(new StringBuffer(String
                .valueOf(getID())).append(
                " --> Recompiling on Server").toString()));

        //for instance-specific recompilation publish a different status message
        NIFEventMulticaster.instance().publishEvent(
            new NIFPackageApplicationPluginEvent(
                WCUPDIResourceBundleUtils
                    .getLocaleString(S_RECOMPILE_STATUS_MESSAGE_KEY), 0,
                0, 0, 3, WCUPDIResourceBundleUtils
                    .getLocaleString(S_RECOMPILE_STATUS_MESSAGE_KEY), false, 5, !bInstall));

        String sInstance = getParamValue(S_INSTANCE_EAR_NAME_PARAM);
        WCConstantsUtils.printDebug(new StringBuffer("instancename=").append(sInstance).toString());
        // When no instance is selected, the action returns before any log backup, script writing
        // or execution.
        if (WCConstantsUtils.isInstanceSelected(sInstance) == false) {
          NIFEventMulticaster.instance().publishEvent(
              new ComponentActionWarningEvent(
                  " --> Skip recompile action since no instance is selected to update"));
          WCConstantsUtils
              .printDebug("Skip plugin since no instance is selected to update");
          WCConstantsUtils.stopDebug();
          return;
        }
        // The instance name is inserted before the last dot of the file name. For example,
        // "recompile.log" with instance "demo" becomes "recompile_demo.log". A log file name
        // without a dot gets it at its end.
        sLogFile = WCConstantsUtils.insertBeforeExtension(sLogFile, "_" + sInstance);

        if (WCConstantsUtils.isCurrentPlatform("windows")) {
          WCConstantsUtils.convertPathToWindowsStyle(sLogFile);
        }
        //Backup the log file if it exists
        WCConstantsUtils.backupFile(sLogFile, getInstallToolkitBridge());
        // Backing up first means the success and failure markers checked below come only from this
        // run's log.
        WCConstantsUtils.printDebug(new StringBuffer(
            "Recompile CMC log location sLogFile=").append(sLogFile)
            .toString());
        NIFEventMulticaster.instance().publishEvent(
            new ComponentActionWarningEvent(new StringBuffer(String
                .valueOf(getID())).append(" --> Recompile log: ")
                .append(sLogFile).toString()));

        // This call sets sWrapperScript and sWrapperProperty, and both are needed to build the
        // command and to clean up below.
        writeServerWrapperScript();
        Vector vsCommandArgs = null;
        // On Unix two commands run in sequence: a recursive chmod 755 on the instance temp EAR
        // directory, then the wrapper script under the non-root user through su. The arguments are
        // written as one semicolon-separated string for getExpandedParams.
        if (WCConstantsUtils.isCurrentPlatform(WCConstantsUtils.S_UNIX)) {
          // Set permissions 755 on the temp EAR directory
          String sInstanceTempPath = URIUtils.convertPathToFSE(
              getParamValue(S_TEMPPATH_PARAM),
              getInstallToolkitBridge()).getAbsolutePath();
          // A trailing separator is added only when missing, so "/opt/tmp" and "/opt/tmp/" both
          // become "/opt/tmp/".
          if (!sInstanceTempPath
              .endsWith(PlatformConstants
                  .getCurrentOSFSPathSeparator()))
            sInstanceTempPath = new StringBuffer(String
                .valueOf(sInstanceTempPath))
                .append(
                    PlatformConstants
                        .getCurrentOSFSPathSeparator())
                .toString();
          // The temp EAR path is the temp path plus the instance-relative temp path, "/", and the
          // EAR name.
          String sTempEarPath = new StringBuffer(String
              .valueOf(sInstanceTempPath)).append(WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH)
              .append("/").append(
                  getParamValue(S_INSTANCE_EAR_NAME_PARAM))
              .toString();
          String tempEarPermissionCmd = new StringBuffer(
              "/usr/bin/chmod;-R;755;").append(
              URIUtils.convertPathToFSE(sTempEarPath,
                  getInstallToolkitBridge())
                  .getAbsolutePath()).toString();
          WCConstantsUtils.printDebug(new StringBuffer(
              "sTempEarPath=").append(sTempEarPath).toString());
          WCConstantsUtils.printDebug(new StringBuffer(
              "tempEarPermissionCmd=").append(
              tempEarPermissionCmd).toString());
          vsCommandArgs = getExpandedParams(tempEarPermissionCmd);
          // The chmod exit code lands in m_nRetCode but is replaced by the recompile run, or by 0
          // when the compile is skipped, before it is read.
          doExecEngineCommand(vsCommandArgs);
          //Execute as non-root
          String sNonRootUser = MacroResolver.resolveMacro(
              WCConstantsUtils.S_COMMERCE_NON_ROOT_USER_MACRO,
              getInstallToolkitBridge(),
              getPluginDefinitionDocument());
          // For example, user "wcuser" and wrapper "/opt/tmp/recompile.sh" give
          // "su;-;wcuser;-c;/opt/tmp/recompile.sh", which runs the wrapper in that user's login
          // environment.
          String sNonRootCommandArgs = new StringBuffer("su;-;")
              .append(sNonRootUser).append(";").append("-c")
              .append(";").append(sWrapperScript).toString();
          WCConstantsUtils.printDebug(new StringBuffer(
              "sNonRootCommandArgs=").append(sNonRootCommandArgs)
              .toString());
          vsCommandArgs = getExpandedParams(sNonRootCommandArgs);
        } else {
          // On other platforms the wrapper script path alone forms the command.
          vsCommandArgs = getExpandedParams(sWrapperScript);
        }

        if (WCConstantsUtils.isSkipCompile()) {
          WCConstantsUtils.printDebug("Compile skipped");
          NIFEventMulticaster.instance().publishEvent(
              new ComponentActionWarningEvent(WCConstantsUtils.S_LOG_INFO_TAB + "Compile skipped"));
          m_nRetCode = 0;
        } else
          doExecEngineCommand(vsCommandArgs);

        WCConstantsUtils.printDebug(new StringBuffer().append(
            "Recompile m_nRetCode = ").append(m_nRetCode).toString());

        // The wrapper script and property file are removed outside debug mode. The log is kept,
        // since its path appears in the failure message.
        if (!WCConstantsUtils.isDebug()) {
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

        FileSystemEntry fseRecompileLog = URIUtils
            .convertPathToFSE(sLogFile, getInstallToolkitBridge());

        boolean regenSuccess = false;
        // Same missing-log rule as the Toolkit path: success only when the compile was skipped.
        if (!fseRecompileLog.exists()) {
          if (WCConstantsUtils.isSkipCompile()) {
            regenSuccess = true;
          } else {
            WCConstantsUtils.printDebug(new StringBuffer().append(
                "m_sStdErr=").append(m_sStdErr).toString());
            WCConstantsUtils.printDebug(new StringBuffer().append(
                "m_sStdOut=").append(m_sStdOut).toString());
            String msg = new StringBuffer().append(
                "Problem running script: ").append(
                sWrapperScript).append(
                WCConstantsUtils.getLineSeparator()).append(
                "with m_sStdErr=").append(m_sStdErr).toString();
            NIFEventMulticaster.instance().publishEvent(
                new ComponentActionWarningEvent(new StringBuffer(
                    WCConstantsUtils.S_LOG_INFO_TAB).append(msg).toString()));
          }
        } else {
          String logContent = fseRecompileLog.getContents();
          WCConstantsUtils.printDebug(new StringBuffer()
              .append("logContent=").append(logContent).toString());
          // Here any occurrence of the success marker means success and the return code is not
          // consulted. For example, a log containing both "build failed" and "build successful"
          // gives true.
          if (logContent.toLowerCase()
              .indexOf(S_COMPILE_RESULT_FAILURE_VALUE) == -1
              && logContent.toLowerCase().indexOf(
                  S_COMPILE_RESULT_SUCCESS_VALUE) == -1) {
            NIFEventMulticaster.instance().publishEvent(
                new ComponentActionWarningEvent(
                    WCConstantsUtils.S_LOG_INFO_TAB + "Script failed to complete"));
            regenSuccess = false;
          } else {
            regenSuccess = logContent.toLowerCase().lastIndexOf(
                S_COMPILE_RESULT_SUCCESS_VALUE) != -1;
          }
        }

        WCConstantsUtils.printDebug(new StringBuffer().append(
            "Recompile result = ").append(regenSuccess).toString());
        WCConstantsUtils.printDebug(new StringBuffer().append(
            "Recompile m_nRetCode = ").append(m_nRetCode).toString());

        String sSuccessMsg = WCUPDIResourceBundleUtils
            .getLocaleString(S_RECOMPILE_SUCCESS_MESSAGE_KEY);
        String sFailureMsg = new StringBuffer(String.valueOf(WCUPDIResourceBundleUtils
            .getLocaleString(S_RECOMPILE_FAILURE_MESSAGE_KEY))).append(
            WCConstantsUtils.getLineSeparator()).append(
            WCUPDIResourceBundleUtils.getLocaleString(
                S_TRACE_LOG_MESSAGE_KEY, sLogFile))
            .append(WCConstantsUtils.getLineSeparator()).append(
                WCUPDIResourceBundleUtils
                    .getLocaleString(S_SERVER_DOC_MESSAGE_KEY))
            .toString();

        // A failure is fatal unless ignore-compile-failure is set. The thrown IOException names
        // the log so the installer reports where to look; otherwise an override message is
        // published and the action completes normally.
        if (!regenSuccess) {
          NIFEventMulticaster.instance().publishEvent(
              new ComponentActionWarningEvent(sFailureMsg));
          // ignore compile failure determines if rolling back on failure
          if (!WCConstantsUtils.isIgnoreCompileFailure()) {
            WCConstantsUtils.stopDebug();
            NIFEventMulticaster.instance().publishEvent(
                new ComponentActionWarningEvent(
                    WCUPDIResourceBundleUtils.getLocaleString(S_RECOMPILE_FAILURE_MESSAGE_KEY)));
            throw new IOException("Compile failed.  See " + sLogFile
                + " for details");
          } else {
            //continue on, installer message already played
            NIFEventMulticaster
                .instance()
                .publishEvent(
                    new ComponentActionWarningEvent(
                        WCUPDIResourceBundleUtils
                            .getLocaleString(S_RECOMPILE_FAILURE_OVERRIDE_MESSAGE_KEY)));
          }
        } else {
          NIFEventMulticaster.instance().publishEvent(
              new ComponentActionWarningEvent(sSuccessMsg));
        }
      }
    } catch (URISyntaxException urise) {
      // Path conversion errors are rethrown as IOException with only the original message,
      // matching the declared signature of execute.
      WCConstantsUtils.stopDebug();
      throw new IOException(urise.getMessage());
    }
    WCConstantsUtils.stopDebug();
  }

  /**
   * Writes Toolkit compile scripts to temp directory.
   * 
   * @return The recompile script.
   */
  private String writeToolkitWrapperScriptToRecompile(final String wrapper)
      throws IOException {
    // Builds a batch file that changes to the bin directory, calls setenv.bat, runs the headless
    // Eclipse Ant application on %WORKSPACE_DIR% with the buildWorkspace target, and echoes the
    // exit level. Spaces in installroot become %20 for the URI conversion and are turned back into
    // a platform path. The file goes to installroot\temp\<wrapper>, and any error becomes an
    // IOException carrying the original message.
    final String METHOD_NAME = "writeToolkitWrapperScriptToRecompile()";
    WCConstantsUtils.startDebug(CLASS_NAME, METHOD_NAME);
    String sWrapperScript;
    try {
      // get the install root
      String installRoot = URIUtils
          .convertURIPathToPlatformFilePath(URIUtils
              .convertPathToDefaultTargetMachineFSURI(
                  getParamValue(S_INSTALLROOT_PARAM).trim()
                      .replaceAll(" ", "%20"),
                  getInstallToolkitBridge()));
      // get path of wrapper script
      sWrapperScript = new StringBuffer(String.valueOf(installRoot)).append(
          PlatformConstants.getCurrentOSFSPathSeparator()).append(
          "temp").append(
          PlatformConstants.getCurrentOSFSPathSeparator()).append(
          wrapper).toString();
      // get path to bin dir
      String binDir = new StringBuffer(String.valueOf(installRoot)).append(
          PlatformConstants.getCurrentOSFSPathSeparator()).append(
          WCConstantsUtils.S_COMMERCE_BIN_RELATIVE_PATH).toString();
      // get the path to the build file
      String buildFileOnWindows = WCConstantsUtils
          .convertPathToWindowsStyle(getParamValue(S_BUILDFILE_PARAM));
      // verbosity
      String verbose = WCConstantsUtils.isDebug() ? " -verbose " : " ";
      // cd to bin dir and set up the environment
      String fileContent = new StringBuffer("cd /d \"").append(binDir)
          .append("\"").append(WCConstantsUtils.getLineSeparator())
          .append("call setenv.bat").append(WCConstantsUtils.getLineSeparator())
          .toString();
      // run the java -Xj9
      fileContent = new StringBuffer(String.valueOf(fileContent))
          .append(
              "%RAD_HOME%\\eclipse\\jre\\bin\\java -Xj9 -Dibm.jxes.delay=0 -cp %RAD_HOME%\\eclipse\\startup.jar org.eclipse.core.launcher.Main -application com.ibm.etools.j2ee.ant.RunAnt -data %WORKSPACE_DIR% -Dosgi.adaptor=org.eclipse.core.runtime.adaptor.EclipseAdaptor ")
          .append(verbose).append("-buildfile \"").append(
              buildFileOnWindows).append("\" ").append(
              "buildWorkspace").append(
              WCConstantsUtils.getLineSeparator()).toString();
      // echo %ERRORLEVEL%
      fileContent = new StringBuffer(String.valueOf(fileContent))
          .append("@echo Return Code=%ERRORLEVEL%").append(
              WCConstantsUtils.getLineSeparator()).toString();

      WCConstantsUtils.printDebug(new StringBuffer("Script path: ")
          .append(sWrapperScript).toString());
      WCConstantsUtils.printDebug(new StringBuffer("Script contents: ")
          .append(fileContent).toString());

      // replace any existing script
      FileSystemEntry fseWrapperScript = URIUtils.convertPathToFSE(
          sWrapperScript, getInstallToolkitBridge());
      // An existing script of the same name is deleted first, so each run starts from fresh
      // content.
      if (fseWrapperScript.exists()) {
        fseWrapperScript.delete();
      }
      fseWrapperScript.writeUTF8(fileContent, true);
    } catch (Exception e) {
      // stopDebug runs before the rethrow so the trace opened at method entry is closed on the
      // failure path as well.
      WCConstantsUtils.stopDebug();
      throw new IOException(e.getMessage());
    }
    WCConstantsUtils.stopDebug();
    return sWrapperScript;
  }

  /**
   * Writes Toolkit update plug-in scripts to temp directory.
   * 
   * @return The update plug-in script.
   */
  private String writeToolkitWrapperScriptToUpdatePlugins(final String wrapper)
      throws IOException {
    // Same script layout as the recompile wrapper, except that it passes -DWCDE_HOME set to the
    // install root and runs the updateLOBTPlugins target. The path is built the same way and the
    // result is written to installroot\temp\<wrapper>.
    final String METHOD_NAME = "writeToolkitWrapperScriptToUpdatePlugins()";
    WCConstantsUtils.startDebug(CLASS_NAME, METHOD_NAME);
    String sWrapperScript;
    try {
      // get the install root
      String installRoot = URIUtils
          .convertURIPathToPlatformFilePath(URIUtils
              .convertPathToDefaultTargetMachineFSURI(
                  getParamValue(S_INSTALLROOT_PARAM).trim()
                      .replaceAll(" ", "%20"),
                  getInstallToolkitBridge()));
      // get path of wrapper script
      sWrapperScript = new StringBuffer(String.valueOf(installRoot)).append(
          PlatformConstants.getCurrentOSFSPathSeparator()).append(
          "temp").append(
          PlatformConstants.getCurrentOSFSPathSeparator()).append(
          wrapper).toString();
      // get path to bin dir
      String binDir = new StringBuffer(String.valueOf(installRoot)).append(
          PlatformConstants.getCurrentOSFSPathSeparator()).append(
          WCConstantsUtils.S_COMMERCE_BIN_RELATIVE_PATH).toString();
      // get the path to the build file
      String buildFileOnWindows = WCConstantsUtils
          .convertPathToWindowsStyle(getParamValue(S_BUILDFILE_PARAM));
      // verbosity
      String verbose = WCConstantsUtils.isDebug() ? " -verbose " : " ";
      // cd to bin dir and set up the environment
      String fileContent = new StringBuffer("cd /d \"").append(binDir)
          .append("\"").append(WCConstantsUtils.getLineSeparator())
          .append("call setenv.bat").append(WCConstantsUtils.getLineSeparator())
          .toString();
      // run the java -Xj9
      fileContent = new StringBuffer(String.valueOf(fileContent))
          .append(
              "%RAD_HOME%\\eclipse\\jre\\bin\\java -Xj9 -Dibm.jxes.delay=0 -cp %RAD_HOME%\\eclipse\\startup.jar org.eclipse.core.launcher.Main -application com.ibm.etools.j2ee.ant.RunAnt -data %WORKSPACE_DIR% -Dosgi.adaptor=org.eclipse.core.runtime.adaptor.EclipseAdaptor ")
          .append("-DWCDE_HOME=").append(installRoot).append(verbose)
          .append("-buildfile \"").append(buildFileOnWindows).append(
              "\" ").append("updateLOBTPlugins").append(
              WCConstantsUtils.getLineSeparator()).toString();
      // echo %ERRORLEVEL%
      fileContent = new StringBuffer(String.valueOf(fileContent))
          .append("@echo Return Code=%ERRORLEVEL%").append(
              WCConstantsUtils.getLineSeparator()).toString();

      WCConstantsUtils.printDebug(new StringBuffer("Script path: ")
          .append(sWrapperScript).toString());
      WCConstantsUtils.printDebug(new StringBuffer("Script contents: ")
          .append(fileContent).toString());

      // replace any existing script
      FileSystemEntry fseWrapperScript = URIUtils.convertPathToFSE(
          sWrapperScript, getInstallToolkitBridge());
      if (fseWrapperScript.exists()) {
        fseWrapperScript.delete();
      }
      fseWrapperScript.writeUTF8(fileContent, true);
    } catch (Exception e) {
      WCConstantsUtils.stopDebug();
      throw new IOException(e.getMessage());
    }
    WCConstantsUtils.stopDebug();
    return sWrapperScript;
  }

  /**
   * Writes Toolkit reset plug-in registry scripts to temp directory.
   * 
   * @return The reset plug-in registry script.
   */
  private String writeToolkitWrapperScriptToResetPluginRegistry(
      final String wrapper) throws IOException {
    // Same layout again, but Eclipse is started with -clean and no target is named, so Ant runs
    // the build file's default target.
    final String METHOD_NAME = "writeToolkitWrapperScriptToResetPluginRegistry()";
    WCConstantsUtils.startDebug(CLASS_NAME, METHOD_NAME);
    String sWrapperScript;
    try {
      // get the install root
      String installRoot = URIUtils
          .convertURIPathToPlatformFilePath(URIUtils
              .convertPathToDefaultTargetMachineFSURI(
                  getParamValue(S_INSTALLROOT_PARAM).trim()
                      .replaceAll(" ", "%20"),
                  getInstallToolkitBridge()));
      // get path of wrapper script
      sWrapperScript = new StringBuffer(String.valueOf(installRoot)).append(
          PlatformConstants.getCurrentOSFSPathSeparator()).append(
          "temp").append(
          PlatformConstants.getCurrentOSFSPathSeparator()).append(
          wrapper).toString();
      // get path to bin dir
      String binDir = new StringBuffer(String.valueOf(installRoot)).append(
          PlatformConstants.getCurrentOSFSPathSeparator()).append(
          WCConstantsUtils.S_COMMERCE_BIN_RELATIVE_PATH).toString();
      // get the path to the build file
      String buildFileOnWindows = WCConstantsUtils
          .convertPathToWindowsStyle(getParamValue(S_BUILDFILE_PARAM));
      // verbosity
      String verbose = WCConstantsUtils.isDebug() ? " -verbose " : " ";
      // cd to bin dir and set up the environment
      String fileContent = new StringBuffer("cd /d \"").append(binDir)
          .append("\"").append(WCConstantsUtils.getLineSeparator())
          .append("call setenv.bat").append(WCConstantsUtils.getLineSeparator())
          .toString();
      // run the java -Xj9
      fileContent = new StringBuffer(String.valueOf(fileContent))
          .append(
              "%RAD_HOME%\\eclipse\\jre\\bin\\java -Xj9 -Dibm.jxes.delay=0 -cp %RAD_HOME%\\eclipse\\startup.jar org.eclipse.core.launcher.Main -application com.ibm.etools.j2ee.ant.RunAnt -clean -data %WORKSPACE_DIR% -Dosgi.adaptor=org.eclipse.core.runtime.adaptor.EclipseAdaptor ")
          .append(verbose).append("-buildfile \"").append(
              buildFileOnWindows).append("\"").append(
              WCConstantsUtils.getLineSeparator()).toString();
      // echo %ERRORLEVEL%
      fileContent = new StringBuffer(String.valueOf(fileContent))
          .append("@echo Return Code=%ERRORLEVEL%").append(
              WCConstantsUtils.getLineSeparator()).toString();

      WCConstantsUtils.printDebug(new StringBuffer("Script path: ")
          .append(sWrapperScript).toString());
      WCConstantsUtils.printDebug(new StringBuffer("Script contents: ")
          .append(fileContent).toString());

      // replace any existing script
      FileSystemEntry fseWrapperScript = URIUtils.convertPathToFSE(
          sWrapperScript, getInstallToolkitBridge());
      if (fseWrapperScript.exists()) {
        fseWrapperScript.delete();
      }
      fseWrapperScript.writeUTF8(fileContent, true);
    } catch (Exception e) {
      WCConstantsUtils.stopDebug();
      throw new IOException(e.getMessage());
    }
    WCConstantsUtils.stopDebug();
    return sWrapperScript;
  }

  /**
   * Writes the Toolkit execute script to the temp directory. The script calls the given wrapper script and appends its
   * output to the log file.
   */
  private void writeToolkitExecuteScript(final String wrapper)
      throws IOException {
    // Writes execute.bat with a mkdir for the log directory followed by a call to the given
    // wrapper. Both stdout and stderr are appended with ">>" and "2>&1", which is why the update,
    // reset and recompile runs accumulate in one log. As a side effect it sets sExecuteScript,
    // which execute reads right after this call.
    final String METHOD_NAME = "writeToolkitExecuteScript()";
    WCConstantsUtils.startDebug(CLASS_NAME, METHOD_NAME);
    String fileContent;
    try {
      // get the install root
      String installRoot = URIUtils
          .convertURIPathToPlatformFilePath(URIUtils
              .convertPathToDefaultTargetMachineFSURI(
                  getParamValue(S_INSTALLROOT_PARAM).trim()
                      .replaceAll(" ", "%20"),
                  getInstallToolkitBridge()));
      // get path of execute script
      sExecuteScript = new StringBuffer(String.valueOf(installRoot)).append(
          PlatformConstants.getCurrentOSFSPathSeparator()).append(
          "temp").append(
          PlatformConstants.getCurrentOSFSPathSeparator()).append(
          EXECUTE_BAT).toString();
      // make directory if not present
      fileContent = new StringBuffer("mkdir \"").append(sLogFilePath)
          .append("\"").append(WCConstantsUtils.getLineSeparator())
          .toString();
      // The log path is quoted, so log directories with spaces still work; the wrapper path itself
      // is not quoted.
      fileContent = new StringBuffer(String.valueOf(fileContent))
          .append("call ").append(wrapper).append(" >> \"").append(
              sLogFile).append("\" 2>&1").toString();

      FileSystemEntry fseScript = URIUtils.convertPathToFSE(
          sExecuteScript, getInstallToolkitBridge());
      if (fseScript.exists())
        fseScript.delete();

      fseScript.writeUTF8(fileContent, true);

    } catch (Exception e) {
      WCConstantsUtils.stopDebug();
      throw new IOException(e.getMessage());
    }
    WCConstantsUtils.stopDebug();
  }

  /**
   * Writes Server execute scripts to temp directory. The build file will be invoked with the -logfile command rather
   * than appended to stdout as with the Toolkit script above.
   */
  private void writeServerWrapperScript() throws IOException {
    // Writes the Server wrapper script and its property file into the instance temp path. For
    // example, temppath "/opt/tmp" gives "/opt/tmp/recompile" plus the platform script extension
    // and "/opt/tmp/regenLOBT.properties". Both paths are stored in fields that execute uses to
    // run and later delete them. Any failure is rethrown as IOException with the original message.
    final String METHOD_NAME = "writeServerWrapperScript()";
    WCConstantsUtils.startDebug(CLASS_NAME, METHOD_NAME);
    try {
      // get the install root
      String installRoot = URIUtils
          .convertPathToFSE(getParamValue(S_INSTALLROOT_PARAM),
              getInstallToolkitBridge()).getAbsolutePath();
      //get temp path
      String sInstanceTempPath = URIUtils
          .convertPathToFSE(getParamValue(S_TEMPPATH_PARAM),
              getInstallToolkitBridge()).getAbsolutePath();
      // The separator is guaranteed so the file names can be appended directly.
      if (!sInstanceTempPath.endsWith(PlatformConstants
          .getCurrentOSFSPathSeparator()))
        sInstanceTempPath = new StringBuffer(String.valueOf(
            sInstanceTempPath)).append(
            PlatformConstants.getCurrentOSFSPathSeparator())
            .toString();
      WCConstantsUtils.printDebug(new StringBuffer(
          "sInstanceTempPath = ").append(
          sInstanceTempPath).toString());
      // determine path to wrapper script
      sWrapperScript = new StringBuffer(String.valueOf(sInstanceTempPath))
          .append("recompile")
          .append(WCConstantsUtils.getScriptFileExtension())
          .toString();
      // determine path to properties file
      sWrapperProperty = new StringBuffer(String.valueOf(sInstanceTempPath))
          .append("regenLOBT.properties").toString();
      // determine path to the bin dir
      String binDir = new StringBuffer(String.valueOf(installRoot)).append(
          PlatformConstants.getCurrentOSFSPathSeparator()).append(
          WCConstantsUtils.S_COMMERCE_BIN_RELATIVE_PATH).toString();
      // verbosity
      String verbose = WCConstantsUtils.isDebug() ? " -verbose" : "";

      String buildFile = "";
      String fileContent = "";
      // On Windows the script changes drive and directory with "cd /d". Elsewhere it changes to
      // the bin directory and then starts config_ant with a "./" prefix on the next line.
      if (PlatformConstants.isCurrentPlatformWindows()) {
        // cd to bin dir
        fileContent = new StringBuffer("cd /d \"").append(binDir)
            .append("\"").append(WCConstantsUtils.getLineSeparator())
            .toString();
      } else {
        // cd to bin dir
        fileContent = new StringBuffer("cd ").append(binDir).append(
            PlatformConstants.getCurrentOSFSPathSeparator()).append(
            WCConstantsUtils.getLineSeparator()).append(".").append(
            PlatformConstants.getCurrentOSFSPathSeparator())
            .toString();
      }
      // append the call of the config_ant script from the bin dir
      buildFile = WCConstantsUtils
          .convertPathToUnixStyle(URIUtils
              .convertPathToFSE(
                  getParamValue(S_BUILDFILE_PARAM),
                  getInstallToolkitBridge())
              .getAbsolutePath());
      // config_ant gets the build file, a -logfile so Ant writes the log itself, the property
      // file, optional -verbose, and the recompileLOBTools.war target.
      fileContent = new StringBuffer(String.valueOf(fileContent))
          .append("config_ant").append(
              WCConstantsUtils.getScriptFileExtension()).append(
              " -buildfile \"").append(buildFile).append("\"")
          .append(" -logfile \"").append(sLogFile).append("\"")
          .append(" -propertyfile \"").append(sWrapperProperty)
          .append("\"").append(verbose).append(" recompileLOBTools.war").toString();
      // construct the property list
      String sPropertyList = new StringBuffer("WCInstallDir=").append(
          WCConstantsUtils.convertPathToUnixStyle(installRoot))
          .append(WCConstantsUtils.getLineSeparator()).toString();
      sPropertyList = new StringBuffer(String.valueOf(sPropertyList))
          .append("instance.temppath=").append(
              WCConstantsUtils
                  .convertPathToUnixStyle(new StringBuffer(
                      String.valueOf(sInstanceTempPath))
                      .append(WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH).toString()))
          .append(WCConstantsUtils.getLineSeparator()).toString();
      // get a list of properties defining the overridden attributes
      Enumeration paramList = getIncomingParamNames();
      // loop through the properties and append to the property list
      while (paramList.hasMoreElements()) {
        String param = (String) paramList.nextElement();
        // Every other incoming parameter is copied as name=value, except the build file and the
        // three log parameters, which reach Ant through the command line. For example, istoolkit
        // "false" becomes the line "istoolkit=false". Each value passes through
        // convertPathToUnixStyle, including values that are not paths.
        if (!param.equalsIgnoreCase(S_BUILDFILE_PARAM)
            && !param.equalsIgnoreCase(S_LOG_FILE_PARAM)
            && !param.equalsIgnoreCase(S_LOG_PATH_INSTALL_PARAM)
            && !param.equalsIgnoreCase(S_LOG_PATH_UNINSTALL_PARAM)) {
          sPropertyList = new StringBuffer(String.valueOf(sPropertyList))
              .append(param).append("=").append(
                  WCConstantsUtils
                      .convertPathToUnixStyle(getParamValue(param)))
              .append(WCConstantsUtils.getLineSeparator())
              .toString();
          WCConstantsUtils.printDebug(new StringBuffer(String
              .valueOf(param)).append("=").append(
              getParamValue(param)).toString());
        }
      }

      // The property file is written before the script, so both exist before execute runs the
      // wrapper.
      WCConstantsUtils.writeFile(sWrapperProperty, sPropertyList,
          getInstallToolkitBridge());

      WCConstantsUtils.writeFile(sWrapperScript, fileContent,
          getInstallToolkitBridge());
    } catch (Exception e) {
      WCConstantsUtils.stopDebug();
      throw new IOException(e.getMessage());
    }
    WCConstantsUtils.stopDebug();
  }

  /**
   * Executes ExecEngine calls for given vs.
   * 
   * @param vsCommandArgs
   * @return the process return code
   * @throws IOException
   */
  protected int doExecEngineCommand(final Vector vsCommandArgs) throws IOException {
    // Copies the argument vector into an array using toString on each element, runs it through
    // ExecEngine with the framework's default process timeout, and stores the exit code, stdout
    // and stderr in the shared fields. Each call overwrites the previous results, so callers must
    // read them before the next command runs.
    final String METHOD_NAME = "doExecEngineCommand()";
    WCConstantsUtils.startDebug(CLASS_NAME, METHOD_NAME);
    int nRetCode = N_DEFAULT_RETURN_CODE;
    WCConstantsUtils.printDebug(new StringBuffer(
        "vsCommandArgs size = ").append(vsCommandArgs.size())
        .toString());

    String[] asCommandArgs = new String[vsCommandArgs.size()];
    for (int i = 0; i < vsCommandArgs.size(); i++) {
      WCConstantsUtils.printDebug(new StringBuffer("vsCommandArgs=")
          .append(vsCommandArgs.elementAt(i)).toString());
      asCommandArgs[i] = vsCommandArgs.elementAt(i).toString();
    }

    // Create execution engine and execute the command
    ExecEngine ee = new ExecEngine();
    ee.executeIncomingArguments(asCommandArgs,
        NIFConstants.N_DEFAULT_PROCESS_TIME_OUT_TIME);

    // Retrieve the return code from the script
    nRetCode = ee.getProcessRetCode();
    WCConstantsUtils.printDebug(new StringBuffer("nRetCode = ").append(
        nRetCode).toString());

    m_nRetCode = nRetCode;
    // Retrieve the console output from the script
    m_sStdOut = ee.getProcessStdOut();
    m_sStdErr = ee.getProcessStdErr();
    WCConstantsUtils.stopDebug();
    return nRetCode;
  }

  /**
   * 
   * @return boolean
   */
  protected boolean isDisabled() {
    // Only "true", in any case, counts as disabled; a null or any other value gives false.
    String sDisabled = getParamValue(S_DISABLED_PARAM);
    return new Boolean(sDisabled).booleanValue();
  }

  /**
   * Determines of a given component action is applicable.
   * <p>
   * The <code>isApplicable</code> method allows the <code>ComponentAction</code> to check ahead-of-time whether it
   * should be executed at all.
   * </p>
   * 
   * @return <code>true</code> if this <code>ComponentAction</code> object is applicable.
   */
  public boolean isThisComponentActionApplicable() {
    // The action applies only when a required feature is installed and the component file exists.
    // An IOException from the feature check is logged and reported as not applicable; the
    // component check handles its own errors.
    try {
      if (isRequiredFeaturePresent() && isRequiredComponentPresent()) {
        return true;
      } else {
        return false;
      }

    } catch (IOException ioe) {
      //Exception thrown by isRequiredFeaturePresent, so log exception and return
      // false...
      WCConstantsUtils.startDebug(CLASS_NAME,
          "isThisComponentActionApplicable()");
      WCConstantsUtils.printDebug("IOException: " + ioe.getMessage());
      LoggingPlugin.logException(
          1, CLASS_NAME,
          "isThisComponentActionApplicable()", "IOException", ioe);
      WCConstantsUtils.stopDebug();
      return false;
    }
  }

  //Checks value of param S_FEATUREIDS_PARAM against map
  //repository
  //Returns true if ANY one of the features specified in
  // S_FEATUREIDS_PARAM exists
  public boolean isRequiredFeaturePresent() throws IOException {
    // An empty featureids list means no feature restriction and returns true without loading the
    // parser. Otherwise the first installed ID wins; for example "a;b" with only b installed
    // returns true.
    Vector vsRequiredFeatureIDs = getRequiredFeatureIDsToUpdateThisComponent();
    if (vsRequiredFeatureIDs.isEmpty()) {
      return true;
    }
    initComponentMapRepositoryParserIfNeeded();
    for (int i = 0; i < vsRequiredFeatureIDs.size(); i++) {
      String sFeatureIDThis = vsRequiredFeatureIDs.elementAt(i)
          .toString();
      if (m_cmrpComponentMapsAlreadyInstalled
          .isThisFeaturePresent(sFeatureIDThis)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Looks for updatepath/<versions-relative path>/<component>.component. For example, component
   * "x" looks for x.component in that directory. Path or I/O errors are logged and give false, and
   * stopDebug runs on every return path.
   */
  private boolean isRequiredComponentPresent() throws IOException {
    WCConstantsUtils.startDebug(CLASS_NAME, "isRequiredComponentPresent()");
    String sComponentName = getParamValue(S_COMPONENT_PARAM);
    String updatePath = getParamValue(S_UPDATEPATH_PARAM);
    String comp_path = new StringBuffer(String.valueOf(updatePath)).append(
        "/").append(WCConstantsUtils.S_PROPERTIES_VERSION_RELATIVE_PATH).append("/").append(
        sComponentName).append(".component").toString();
    try {
      FileSystemEntry component_file = URIUtils.convertPathToFSE(
          comp_path, getInstallToolkitBridge());
      WCConstantsUtils.stopDebug();
      return component_file.exists();
    } catch (URISyntaxException urise) {
      WCConstantsUtils
          .printDebug("URISyntaxException converting to URI: "
              + urise.getMessage());
      LoggingPlugin.logException(
          1, CLASS_NAME,
          "isRequiredComponentPresent()",
          "URISyntaxException converting to URI", urise);
    } catch (IOException ioe) {
      WCConstantsUtils.printDebug("IOException: " + ioe.getMessage());
      LoggingPlugin.logException(
          1, CLASS_NAME,
          "isRequiredComponentPresent()", "IOException", ioe);
    }
    WCConstantsUtils.stopDebug();
    return false;
  }
  
  //only initializes componentMapRepositoryParser if NULL
  private void initComponentMapRepositoryParserIfNeeded()
      throws IOException {
    // The repository parameter is parsed directly as a URI, so it must already be in URI form. A
    // syntax error becomes an IOException and leaves the field null, so the next call tries again.
    if (m_cmrpComponentMapsAlreadyInstalled == null) {
      try {
        FileSystemEntry fseComponentMapRepository = new FileSystemEntry(
            new URI(getParamValue(S_COMPONENT_MAP_REPOSITORY)),
            getInstallToolkitBridge());
        m_cmrpComponentMapsAlreadyInstalled = new ComponentMapRepositoryParser(
            fseComponentMapRepository, getInstallToolkitBridge());
      } catch (URISyntaxException urise) {
        throw new IOException(urise.getMessage());
      }
    }
  }
  
  /**
   * Splits featureids on ";" and drops empty tokens. For example, "a;;b;" yields [a, b], and an
   * empty string yields an empty vector.
   */
  private Vector getRequiredFeatureIDsToUpdateThisComponent() {
    String sRequiredFeatures = getParamValue(S_FEATUREIDS_PARAM);
    StringTokenizer st = new StringTokenizer(sRequiredFeatures, ";");
    Vector vsReturn = new Vector();
    while (st.hasMoreTokens()) {
      String sFeatureIDThis = st.nextToken();
      vsReturn.add(sFeatureIDThis);
    }
    return vsReturn;
  }
  /**
   * Returns <code>true</code> if this action is in failure recovery mode.
   * @return <code>true</code> if this action is in failure recovery mode.
   */
  protected boolean isInFailureRecoveryMode() {
    // Only a missing parameter falls back to the inFailureRecoveryMode system property; an empty
    // value stays and parses as false. The result is true only for "true" in any case.
    String sInFailureRecoveryMode = getParamValue(S_INFAILURERECOVERYMODE_PARAM);
    // We always first check for override, if that doesn't exist, we use the system property.
    if (sInFailureRecoveryMode == null) {
      sInFailureRecoveryMode = System.getProperty("inFailureRecoveryMode");
    }

    return new Boolean(sInFailureRecoveryMode).booleanValue();
  }    
  
}
