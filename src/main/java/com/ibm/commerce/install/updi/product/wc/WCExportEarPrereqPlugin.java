package com.ibm.commerce.install.updi.product.wc;

import com.ibm.commerce.install.updi.product.wc.resourcebundle.WCUPDIResourceBundleUtils;
import com.ibm.ws.install.ni.framework.logging.LoggingPlugin;
import com.ibm.ws.install.ni.framework.macro.MacroResolver;
import com.ibm.ws.install.ni.framework.os.PlatformConstants;
import com.ibm.ws.install.ni.framework.prereq.PrereqPlugin;
import com.ibm.ws.install.ni.framework.utils.URIUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;

import javax.swing.JOptionPane;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * This object is in charge of running pre-requisite plugin code so that the
 * instance can be exported to an EAR file using an Ant build file.
 * <p>
 * The ant build file given by the buildfile parameter manages the actual work
 * done.
 */

public class WCExportEarPrereqPlugin extends PrereqPlugin {
    
    /**
     * Class name constant that is used for logging.
     */
    private final static String CLASS_NAME = "com.ibm.commerce.install.updi.product.wc.WCExportEarPrereqPlugin";
    
    /**
     * Parameter definition used to get the install root.
     */
    private final static String S_INSTALL_ROOT_PARAM = "installroot";
    
    /**
     * Parameter definition used to get the EAR name of the instance being
     * processed.
     */
    private final static String S_INSTANCE_EAR_NAME_PARAM = "instance.earname";
    
    /**
     * Parameter definition used to get the instance path of the product
     */
    private final static String S_INSTANCE_PATH_PARAM = "instance.path";
    
    /**
     * Parameter definition used to get the temp path that will be used to place
     * any temporary files
     */
    private final static String S_TEMP_PATH_PARAM = "temppath";
    
    /**
     * Parameter definition used to determine if the package is being used as a
     * backup or not
     */
    private final static String S_ISBACKUPPACKAGE_PARAM = "isbackuppackage";
    
    /**
     * Parameter definition used to specify the log file that will be used by
     * this plugin and the Ant build file and / or tasks
     */
    private final static String S_UPDATE_LOG_FILE_PARAM = "logfile";
    
    /**
     * Parameter definition used to specify the log file path for INSTALL
     */
    private final static String S_UPDATE_LOG_PATH_INSTALL_PARAM = "logpath_install";
    
    /**
     * Parameter definition used to specify the log file path for UNINSTALL
     */
    private final static String S_UPDATE_LOG_PATH_UNINSTALL_PARAM = "logpath_uninstall";
    
    /**
     * Parameter definition used to specify the ant build file to use
     */
    private final static String S_BUILDFILE_PARAM = "buildfile";
    
    /**
     * Parameter definition used to determine if the product being updated is a
     * commerce product or not. A value of 'commerce' runs the commerce target,
     * anything else runs the wpm target.
     */
    private final static String S_WC_INSTANCE_TYPE_PARAM = "instance.type";
    
    /*
     * Collects the failure message of this prereq.
     */
    private static StringBuffer sPrereqFailureMessage = new StringBuffer();
    
    /*
     * Message keys used for the log and failure messages.
     */
    private final static String S_INSTANCE_EXPORT_SUCCESS_MESSAGE_KEY = "commerce.instance.export.success";
    private final static String S_INSTANCE_EXPORT_FAILURE_MESSAGE_KEY = "commerce.instance.export.error";
    private final static String S_INSTANCE_EXPORTING_MESSAGE_KEY = "commerce.instance.exporting";
    private final static String S_TRACE_LOG_MESSAGE_KEY = "commerce.trace.log";
    
    /*
     * Constant strings get the message to be displayed in the warning dialog.
     */
    private static final String S_INSTANCE_EXPORT_WARNING_TITLE_MESSAGE_KEY = "commerce.instance.export.warning.title";
    private static final String S_INSTANCE_EXPORT_WARNING_MESSAGE_KEY = "commerce.instance.export.warning.message";
    
    /**
     * Constant array of required parameters for this object. Name of the
     * required parameters must be placed in this array so that the framework
     * will ensure that the parameters are set before running this object
     */
    private final static String[] AS_REQUIRED_PARAMS = { 
        S_TEMP_PATH_PARAM,
        S_INSTANCE_PATH_PARAM, 
        S_INSTANCE_EAR_NAME_PARAM, 
        S_ISBACKUPPACKAGE_PARAM, 
        S_INSTALL_ROOT_PARAM, 
        S_BUILDFILE_PARAM,
        S_WC_INSTANCE_TYPE_PARAM
    };
    
    /**
     * Constant array of optional parameters for this object.
     */
    private final static String[] AS_OPTIONAL_PARAMS = { 
        S_UPDATE_LOG_FILE_PARAM,
        S_UPDATE_LOG_PATH_INSTALL_PARAM,
        S_UPDATE_LOG_PATH_UNINSTALL_PARAM      
    };
    
    /**
     * Is used to store the result of running this plugin
     */
    private static String sResult = null;

    /**
     * Implement the abstract method getFlag of the PrereqPlugin. INTERNAL USE
     * ONLY.
     * 
     * Internal logic for this Plugin will be processed on this method.
     * <p>
     * In order to access the values you're passing in as parameters you must
     * call getParamValue("param_name") method.
     * <p>
     * 
     * @return String that indicates the pass or failure of this prereq check.
     */

    public String getFlag() {
        
        /**
         * Constant strings that contain method names used for trace and logging
         * purposes.
         */
        final String METHOD_NAME = "getFlag()";     
        
        // These start empty so that the catch blocks can still build their messages when a failure
        // happens before the paths are worked out.
        String sInstanceTempPath = "";
        String exportEarLog = "";
        String logfile = getParamValue(S_UPDATE_LOG_FILE_PARAM);
        /* Get ready to run the ant buildfile */
        Project pExportEar = new Project();
        
        try {
            // sResult is static and kept between calls, so once any run has set it, later calls
            // return the cached result without exporting again. Only setResult can clear it so
            // that the export runs another time.
            if (sResult == null) {
                
                /* Debugging information. */
                WCConstantsUtils.printDebug(this.getID());
                
                /*
                 * Skip the export when the instance update prereq check was
                 * not met.
                 */
                if (MacroResolver.resolveMacro(
                        WCConstantsUtils.S_INSTANCE_UPDATE_PREREQ_MACRO,
                        getInstallToolkitBridge(), 
                        getPluginDefinitionDocument()).equalsIgnoreCase(
                                Boolean.FALSE.toString())) {
                    
                    WCConstantsUtils.printDebug("Skip export ear plugin " +
                            "since instance update prereq check is not met", 
                            this.getID());
                    // An unmet instance update prereq counts as a pass, not a failure, so the
                    // wizard can go on without exporting.
                    sResult = Boolean.TRUE.toString();
                    return sResult;     
                }
                
                /* Skip the export when no instance was selected */
                if (WCConstantsUtils.isInstanceSelected(getParamValue(
                        S_INSTANCE_EAR_NAME_PARAM)) == false) {
                    
                    /*
                     * It is not an error to get here; the prereq passes
                     * without exporting anything.
                     */
                    WCConstantsUtils.printDebug("Export of instance skipped" +
                            " since no instance was specified", 
                            this.getID());
                    sResult = Boolean.TRUE.toString();
                    return sResult;
                }
                
                /*
                 * Get the required parameters from the incoming pdd document.
                 */
                String sInstance = getParamValue(S_INSTANCE_EAR_NAME_PARAM);
                
                /* Debugging message */
                WCConstantsUtils.printDebug( new StringBuffer(
                        "instancename=").append(sInstance).toString(),
                        METHOD_NAME);
                               
                /*
                 * Determine if this run is to Install or Uninstall the update:
                 * it is an install unless this is a backup package.
                 */
                boolean bInstall = MacroResolver.resolveMacro(
                        WCConstantsUtils.S_IS_BACKUP_PACKAGE_MACRO,
                        getInstallToolkitBridge(),
                        getPluginDefinitionDocument()).equalsIgnoreCase(
                                Boolean.FALSE.toString());    
                
                /*
                 * The logfile needs to be updated with the EAR file name so 
                 * that it can be read properly when exporting each instance:
                 * before the last dot, or at the end of a name without one.
                 * Without a logfile nothing is logged.
                 */
                logfile = WCConstantsUtils.insertBeforeExtension(logfile, "_" + sInstance);
                
                /*
                 * Determine the exact name of the logfile that will be used for
                 * the INSTALL or UNINSTALL process. In case of failure this 
                 * value is shown in the failure message.
                 */
                exportEarLog = new StringBuffer(String.valueOf(getParamValue((bInstall)
                        ? S_UPDATE_LOG_PATH_INSTALL_PARAM :
                            S_UPDATE_LOG_PATH_UNINSTALL_PARAM)))  
                        .append(PlatformConstants.getCurrentOSFSPathSeparator())
                            .append(logfile).toString();
                
                /* Make sure the temp path ends with a separator */
                sInstanceTempPath = getParamValue(S_TEMP_PATH_PARAM);
                // The temp path is later joined straight onto "wcupdate" with no separator. For
                // example "/tmp" becomes "/tmp/" and then "/tmp/wcupdate".
                if (sInstanceTempPath.endsWith(PlatformConstants.
                        getCurrentOSFSPathSeparator()) == false){
                    sInstanceTempPath = new StringBuffer(sInstanceTempPath).
                            append(PlatformConstants.getCurrentOSFSPathSeparator()).
                            toString();
                    
                }
                WCConstantsUtils.printDebug(new StringBuffer("sInstanceTempPath=").
                        append(sInstanceTempPath).toString(), METHOD_NAME);
                               
                /*
                 * Attach a logger so that the output of the ANT build process
                 * goes to the log file.
                 */
                DefaultLogger antlogger = 
                    WCConstantsUtils.createDefaultANTLogger(
                            logfile, getParamValue(S_UPDATE_LOG_PATH_INSTALL_PARAM),
                            getParamValue(S_UPDATE_LOG_PATH_UNINSTALL_PARAM),
                            null, bInstall, getInstallToolkitBridge());
                // A null logger is allowed. The build then runs with no listener, and Ant output
                // is not written to the log file.
                if(antlogger != null){
                    pExportEar.addBuildListener(antlogger);
                }
                // init must run before configureProject so that the project's default tasks and
                // types are defined when the build file is parsed.
                pExportEar.init();  
                
                /*
                 * Resolve the build file path and configure the project from
                 * it.
                 */
                URI exportEarBuildFile = URIUtils.convertPathToURI(
                        getParamValue(S_BUILDFILE_PARAM), 
                        getInstallToolkitBridge());
                
                // configureProject reads the build file and needs a file-scheme URI. A URI of any
                // other kind makes the File constructor throw IllegalArgumentException, which none
                // of the catch blocks handle.
                ProjectHelper.configureProject(pExportEar, 
                        new File(exportEarBuildFile));
               
                /* Debugging message */
                WCConstantsUtils.printDebug(new StringBuffer(
                        "ant.file = ").
                        append(getParamValue(S_BUILDFILE_PARAM)).toString());
                // These properties are set after the build file is parsed. Ant properties cannot
                // be changed once set, so any value the build file already defined for the same
                // name stays in force.
                pExportEar.setProperty("ant.file", getParamValue(S_BUILDFILE_PARAM));            
                pExportEar.setProperty("WCInstallDir",
                        getParamValue(S_INSTALL_ROOT_PARAM));
                pExportEar.setProperty("instance.temppath", 
                        new StringBuffer(sInstanceTempPath).append(WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH).toString());
                
                /* 
                 * Pass all necessary parameters to the ANT scripts so that the
                 * the same variables names from this script can be used in the
                 * ANT script.
                 */
                Enumeration paramList = getIncomingParamNames();
                // Every incoming parameter is passed on to Ant under its own name. This includes
                // the required ones, so the build file can read installroot, instance.earname and
                // so on directly.
                String param = "";
                while (paramList.hasMoreElements()) {
                    param = (String) paramList.nextElement();
                    pExportEar.setProperty(param, getParamValue(param));
                    WCConstantsUtils.printDebug(new StringBuffer(param).
                            append("=").
                            append(getParamValue(param)).toString());
                    }
                // The started and finished events go to the attached logger so it can open and
                // close the build log.
                pExportEar.fireBuildStarted();

                WCConstantsUtils.printDebug(new StringBuffer("Exporting ").
                        append(getParamValue(S_INSTANCE_EAR_NAME_PARAM)).
                        append(WCConstantsUtils.S_INSTANCE_EAR_EXTENSION).
                        append(" to ").
                        append(sInstanceTempPath).
                        append(WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH).toString());
                
                /* Update the log to show export is starting */
                LoggingPlugin.logMessage(3,
                        this.getClass().getName(), 
                        METHOD_NAME,
                        new StringBuffer(WCConstantsUtils.S_LOG_INFO_TAB).
                        append(WCUPDIResourceBundleUtils.
                                getLocaleString(
                                S_INSTANCE_EXPORTING_MESSAGE_KEY,
                                new StringBuffer(sInstanceTempPath)
                                .append(WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH)
                                        .toString())).toString()); 
                
                /*
                 * Display a dialog which indicates that the current instance is
                 * going to be exported before running the export.
                 */
                if (WCConstantsUtils.isSilent() == false){
                    // This modal dialog blocks the thread until the user closes it. It is only
                    // shown when not silent, so unattended runs do not hang here.
                    JOptionPane.showMessageDialog(null, 
                            WCUPDIResourceBundleUtils.
                            getLocaleString(
                            S_INSTANCE_EXPORT_WARNING_MESSAGE_KEY, 
                            getParamValue(
                            S_INSTANCE_EAR_NAME_PARAM)),
                            WCUPDIResourceBundleUtils.
                            getLocaleString(
                            S_INSTANCE_EXPORT_WARNING_TITLE_MESSAGE_KEY),
                            JOptionPane.WARNING_MESSAGE);                     
                }
                
                /*
                 * Depending on whether the installation is for Commerce or WPM
                 * a different target will be executed. The product will 
                 * determine which target to execute
                 */
                if (getParamValue(S_WC_INSTANCE_TYPE_PARAM).equalsIgnoreCase(
                        WCConstantsUtils.S_INSTANCE_TYPE_COMMERCE) == true) {
                    // The comparison ignores case, so "Commerce" and "COMMERCE" also select the
                    // all-wc target.
                    pExportEar.executeTarget("all-wc");
                } else {
                    pExportEar.executeTarget("all-wpm");
                }
               
                /* Path the EAR was exported to */
                String sExportedEARPath = sInstanceTempPath +
                        WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH;
                
                /*
                 * Indicate in the log that instances have been exported.
                 */
                LoggingPlugin.logMessage(3, 
                        this.getClass().getName(), 
                        METHOD_NAME, 
                        new StringBuffer(WCConstantsUtils.S_LOG_INFO_TAB).
                        append(WCUPDIResourceBundleUtils.
                                getLocaleString(
                                S_INSTANCE_EXPORT_SUCCESS_MESSAGE_KEY, 
                                sExportedEARPath))
                                .toString());
                                             
                pExportEar.fireBuildFinished(null);
                
                /*
                 * Point the update and backup paths of the product to the
                 * exported instance.
                 */
                WCProductPlugin.setUpdatePath(sExportedEARPath
                        + PlatformConstants.getCurrentOSFSPathSeparator() +
                        getParamValue(S_INSTANCE_EAR_NAME_PARAM));
                WCConstantsUtils.printDebug("New update path is: "
                        + MacroResolver.resolveMacro("$NIFP{selectedproduct.updatePath}", 
                                getInstallToolkitBridge(), 
                                getPluginDefinitionDocument()));

                // The backup path always points inside the original instance directory, not the
                // exported copy, so backups stay with the instance.
                WCProductPlugin.setBackupPath(getParamValue(S_INSTANCE_PATH_PARAM) 
                        + PlatformConstants.getCurrentOSFSPathSeparator()
                        + WCConstantsUtils.S_RELATIVE_BACKUP_PATH_V6); 
                WCConstantsUtils.printDebug("New backup path is: "
                        + MacroResolver.resolveMacro("$NIFP{selectedproduct.backuppath}", 
                                getInstallToolkitBridge(), 
                                getPluginDefinitionDocument()));
                                                    
                /*
                 * Set the return value so that we know everything executed
                 * successfully
                 */
                sResult = Boolean.TRUE.toString();
                
            }
        } catch (URISyntaxException urise){
            
            /*
             * Record the failure message and log the error.
             */                        
            sPrereqFailureMessage.append(WCUPDIResourceBundleUtils.
                    getLocaleString(S_INSTANCE_EXPORT_FAILURE_MESSAGE_KEY, 
                    new StringBuffer(sInstanceTempPath).append(
                    WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH).toString()));
            
            // The message buffer is static and only ever appended to. Repeated failures in one JVM
            // pile up their messages in it.
            sPrereqFailureMessage.append(WCUPDIResourceBundleUtils.
                    getLocaleString(S_TRACE_LOG_MESSAGE_KEY, exportEarLog));
            
            // All three catch blocks log the same failure text and point to the per-instance Ant
            // log named in exportEarLog.
            LoggingPlugin.logException(
                    1, 
                    CLASS_NAME, 
                    METHOD_NAME,  
                    WCUPDIResourceBundleUtils.
                    getLocaleString(S_INSTANCE_EXPORT_FAILURE_MESSAGE_KEY,
                            new StringBuffer(sInstanceTempPath).
                            append(WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH).toString()),urise);
            LoggingPlugin.logMessage(1,
                    CLASS_NAME, 
                    METHOD_NAME, 
                    new StringBuffer("S").append(
                            "\t").
                            append(WCUPDIResourceBundleUtils.
                            getLocaleString(S_TRACE_LOG_MESSAGE_KEY,
                                    exportEarLog)).
                                    toString());
            /* 
             * Mark the prereq as failed.
             */                      
            sResult = Boolean.FALSE.toString();
               
        } catch (BuildException be) {
            pExportEar.fireBuildFinished(be);
            /*
             * Record the failure message and log the error.
             */                        
            sPrereqFailureMessage.append(WCUPDIResourceBundleUtils.getLocaleString(S_INSTANCE_EXPORT_FAILURE_MESSAGE_KEY, new StringBuffer(sInstanceTempPath).append(
                    WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH).toString()));
            sPrereqFailureMessage.append(WCUPDIResourceBundleUtils.
                    getLocaleString(S_TRACE_LOG_MESSAGE_KEY, exportEarLog));
            LoggingPlugin.logException(
                    1, 
                    CLASS_NAME, 
                    METHOD_NAME,  
                    WCUPDIResourceBundleUtils.getLocaleString(S_INSTANCE_EXPORT_FAILURE_MESSAGE_KEY, new StringBuffer(sInstanceTempPath).append(
                                    WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH).toString()),be);
            LoggingPlugin.logMessage(1, 
                    CLASS_NAME, 
                    METHOD_NAME, 
                    new StringBuffer("S").
                    append("\t")
                    .append(WCUPDIResourceBundleUtils.
                            getLocaleString(S_TRACE_LOG_MESSAGE_KEY,
                                    exportEarLog)).toString());
            /* 
             * Mark the prereq as failed.
             */                      
            sResult = Boolean.FALSE.toString();
            
        } catch (IOException e) {
                       
            /*
             * Record the failure message and log the error.
             */                        
            sPrereqFailureMessage.append(WCUPDIResourceBundleUtils.getLocaleString(S_INSTANCE_EXPORT_FAILURE_MESSAGE_KEY, new StringBuffer(sInstanceTempPath).append(
                            WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH).toString()));
            sPrereqFailureMessage.append(WCUPDIResourceBundleUtils.
                    getLocaleString(S_TRACE_LOG_MESSAGE_KEY, exportEarLog));
            LoggingPlugin.logException(1, 
                    CLASS_NAME, 
                    METHOD_NAME,  
                    WCUPDIResourceBundleUtils.getLocaleString(S_INSTANCE_EXPORT_FAILURE_MESSAGE_KEY, new StringBuffer(sInstanceTempPath).append(
                                    WCConstantsUtils.S_INSTANCE_TEMP_PATH_RELATIVE_PATH).toString()),e);
            LoggingPlugin.logMessage(1, 
                    CLASS_NAME, 
                    METHOD_NAME, 
                    new StringBuffer("S").
                    append("\t").
                    append(WCUPDIResourceBundleUtils.
                            getLocaleString(S_TRACE_LOG_MESSAGE_KEY,
                                    exportEarLog)).toString());
        
            /* 
             * Mark the prereq as failed.
             */                      
            sResult = Boolean.FALSE.toString();         
        }    
        // This can still be null if a RuntimeException leaves the try block, or if setResult(null)
        // was called from elsewhere.
        return sResult;
    }
    
    /**
     * Implement the abstract method getPrereqFailureMessage of the
     * PrereqPlugin.
     * 
     * INTERNAL USE ONLY.
     * 
     * This method will allow the plugin to show a specialized error message.
     * <p>
     * 
     * @return String representing the error message to be displayed when
     *         the prereq fails.
     */
    
    public String getPrereqFailureMessage( ){
        
        /* Debugging information. */
        WCConstantsUtils.printDebug(sPrereqFailureMessage.toString());
        
        /* 
         * Returning the collected failure message.
         */
        return sPrereqFailureMessage.toString();
    }
    
       
    //************************************************************************
    //Implemented API from PrereqPlugin.java
    //************************************************************************
    
    /**
     * Provide information about the required parameters.
     * <p>
     * 
     * This is used by PrereqPlugin so that it can validate that all names
     * parameters have been supplied for processing.
     * In order to determine which parameters are required this method must
     * be implemented by the objects that used PrereqPlugin based APIs.
     * <p>
     * 
     * @return String[] containing an array that describes the required
     *         parameters.
     *         <p>
     *         
     */
    protected String [] getRequiredParams(){
        // AS_OPTIONAL_PARAMS is never returned here, because no getOptionalParams override is
        // present in this class.
        return AS_REQUIRED_PARAMS;
    }
    
    /**
     * This method is used to set the value of the result of this plugin.
     * <p>
     * 
     *@param result is a string representing the true/false result of the
     *              validation.
     */
    public static void setResult(String result){
        
        // Because sResult is static, setting it here affects every instance of this plugin in the
        // JVM. A null value lets the next getFlag call run the export again.
        sResult = result;
    
    }
}
