package com.ibm.commerce.install.updi.product.wc;

import com.ibm.commerce.install.updi.product.wc.resourcebundle.WCUPDIResourceBundleUtils;
import com.ibm.ws.install.ni.framework.component.ComponentAction;
import com.ibm.ws.install.ni.framework.component.ComponentActionWarningEvent;
import com.ibm.ws.install.ni.framework.event.NIFEventMulticaster;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;
import com.ibm.ws.install.ni.framework.logging.LoggingPlugin;
import com.ibm.ws.install.ni.framework.os.PlatformConstants;
import com.ibm.ws.install.ni.framework.product.VersionUtils;
import com.ibm.ws.install.ni.framework.utils.URIUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * <p>
 * <b>Purpose:</b>
 * </p>
 * <p>
 * The purpose of this class is to allow a product update package to copy files
 * from the repository to the machine running the update. Please note that this
 * component action will not extract archiving formats (ie zip or tar).
 * </p>
 */
public class WCFileExtractComponentAction extends ComponentAction 
{
    /** CLASS_NAME is used in logging facility to keep class name in the related log*/
    private static String CLASS_NAME = WCFileExtractComponentAction.class.getName();

    /** S_DESTINATION_RELATIVE_PATH_PARAM is for destination relative path of file to be extracted*/
    protected static String S_DESTINATION_RELATIVE_PATH_PARAM  = "destinationrelativepath";
    /** S_SOURCE_REPOSITORY_PATH_URI_PARAM is for URI pointing to source repository to extract the file from*/
    protected static String S_SOURCE_REPOSITORY_PATH_URI_PARAM = "sourcerepositorypathuri";
    /** S_SOURCE_RELATIVE_PATH_PARAM is for source relative path of file to be extracted*/
    protected static String S_SOURCE_RELATIVE_PATH_PARAM       = "sourcerelativepath";
    /** S_PERMISSIONS_PARAM is for permissions to set for extracted file*/
    protected static String S_PERMISSIONS_PARAM                = "permissions";
    /** S_CURRENTSTAGE_PARAM is for current stage when extracting the file*/
    protected static String S_CURRENTSTAGE_PARAM               = "currentstage";
    /** S_STAGETORUNON_PARAM is for stage to run on */
    protected static String S_STAGETORUNON_PARAM               = "stagetorunon";
    /** S_BACKUPMODE_PARAM selects whether the extraction runs in backup mode or in install mode */
    protected static final String S_BACKUPMODE_PARAM           = "backupmode";
    /** S_PRODUCT_CURRENT_VERSION is for the current version of the product */
    protected static String S_PRODUCT_CURRENT_VERSION          = "productcurrentversion";
    /** S_PRODUCT_VERSION_REQUIREMENT is for the product version required to extract the file */
    protected static String S_PRODUCT_VERSION_REQUIREMENT      = "productversionrequirement";
    /** S_OVERWRITE_PARAM is for overwriting an existing target file */
    protected static String S_OVERWRITE_PARAM                  = "overwrite";
    /** S_DISABLED_PARAM is for disable action */
    protected static String S_DISABLED_PARAM                   = "disabled";
    protected static String S_EMPTY                            = "";

    /**
     * required params to initialize the fileExtractComponentAction
     */
    private static String[] AS_REQUIRED_PARAMS = { "component",
        S_DESTINATION_RELATIVE_PATH_PARAM,
        "installroot",
        S_PERMISSIONS_PARAM,
        S_SOURCE_RELATIVE_PATH_PARAM,
        S_SOURCE_REPOSITORY_PATH_URI_PARAM,
        S_CURRENTSTAGE_PARAM,
	S_STAGETORUNON_PARAM
    };

    /**
     * optional params to initialize the fileExtractComponentAction
     */
    private static String[] AS_OPTIONAL_PARAMS = { S_PRODUCT_CURRENT_VERSION,
        S_PRODUCT_VERSION_REQUIREMENT,
        S_OVERWRITE_PARAM,
        S_DISABLED_PARAM,
        S_BACKUPMODE_PARAM
    };
    
    /**
     * Get the names of the required parameters
     * 
     * @return A String array containing the required parameters
     */
    protected String[] getRequiredParams()
    {
    	return AS_REQUIRED_PARAMS;
    }
    
    /**
     * Get the names of the optional parameters
     * 
     * @return An array of Strings containing the optional parameters
     */
    protected String[] getOptionalParams()
    {
    	return AS_OPTIONAL_PARAMS;
    }  
    
    /**
     * Initialize the file extract component action
     */
    public void init()
    {
	super.init();
    }
    
    /**
     * Extract a file from an update package and place it on the target machine
     * 
     * @param   fBackupMode true if extract file component action in backup mode
     * @throws  IOException for invalid URI format or file copy errors
     */
    public void execute(boolean fBackupMode) throws IOException {
        String METHOD_NAME = "execute()";
        
        String sRelativePathOfTargetFile  = getSourcerelativepath();

        // The component check runs before the stage and disabled checks, so a missing component
        // file ends the action silently even when the stage matches.
        if (isRequiredComponentPresent() == false) {	        
            //skip the execution 
            return;
        }        
        
        // A null disabled value counts as false through getDisabled, so only an explicit "true" in
        // any letter case turns the action off.
        if  (isStageMet() == false || getDisabled().equalsIgnoreCase(Boolean.TRUE.toString()) == true) {
            //stage is not met, skip this execution 
            if (getDisabled().equalsIgnoreCase(Boolean.TRUE.toString()) == true) {
                WCConstantsUtils.printDebug("File extraction disabled");
            }
            return;
        }
        else if (getProductcurrentversion() != null &&
            getProductversionrequirement() != null &&
                VersionUtils.isVersionAcceptableToTheseVersionParams( getProductcurrentversion(), getProductversionrequirement()) == false) {
            //required version is not met, skip this execution 
            WCConstantsUtils.printDebug("Current product version not acceptable to parameters " +
                    getProductversionrequirement() +
                    " for " +
                    sRelativePathOfTargetFile);
            return;
        }
        // The backupmode parameter is optional and reads as "false" when absent, so by default an
        // extraction runs in install mode and is skipped in backup mode.
        if (fBackupMode){
            // in backup mode, only extractions flagged with backupmode=true are run.
            if (getBackupMode().equalsIgnoreCase(Boolean.FALSE.toString())){
                WCConstantsUtils.printDebug("Skip the file extraction in the backup mode.");
                return;
            }
        }
        else{
            // in install mode, extractions flagged with backupmode=true are skipped.
            if (getBackupMode().equalsIgnoreCase(Boolean.TRUE.toString())){
                WCConstantsUtils.printDebug("Skip the file extraction in the install mode.");
                return;
            }            
        }

	try {

            // The source file is resolved against the repository URI, while the target sits under
            // installroot; both use sourcerelativepath and destinationrelativepath respectively,
            // which need not match.
            FileSystemEntry fseSourceRepositoryPath = new FileSystemEntry(new URI(getSourcerepositorypathuri()),
                                                                         sRelativePathOfTargetFile,
                                                                         getInstallToolkitBridge());
	    FileSystemEntry fseTargetLocationPath   = URIUtils.convertPathToDefaultTargetMachineFSE(getInstallroot() +
		PlatformConstants.getCurrentOSFSPathSeparator() +
		getDestinationrelativepath(),
		getInstallToolkitBridge());
	    
	    // A missing source file only publishes a warning event and does not throw, so the install
	    // continues without this file.
	    if (fseSourceRepositoryPath.exists() == false) {
		// source file is missing, publish warning
	    	String msg = WCUPDIResourceBundleUtils.getLocaleString("file.extract.error",fseSourceRepositoryPath.toString());
                NIFEventMulticaster.instance().publishEvent(new ComponentActionWarningEvent(msg));
	    } else if (fseTargetLocationPath.exists() && getOverwrite().equalsIgnoreCase(Boolean.FALSE.toString()) == true) {
		    // log overwrite disabled if the target exists and overwrite param is set to false
			String sTargetAlreadyExists = sRelativePathOfTargetFile + " exists and overwrite set to false";
			WCConstantsUtils.printDebug(sTargetAlreadyExists);
		}
		else {
		        //target file does not exist or overwrite is set to true
		        WCConstantsUtils.printDebug(fseSourceRepositoryPath.toString(), "fseSourceRepositoryPath");
		        WCConstantsUtils.printDebug(fseTargetLocationPath.toString(),   "fseTargetLocationPath");
		        
		        fseSourceRepositoryPath.copyTo(fseTargetLocationPath);
		        WCConstantsUtils.printDebug("Extraction of " + sRelativePathOfTargetFile + " complete");
		        
		        // Permissions are applied only after a successful copy and never on Windows; the
		        // permissions value is passed through exactly as configured.
		        if (WCConstantsUtils.isCurrentPlatform("windows") != true) {
		            fseTargetLocationPath.setPermissions(getPermissions());
		            WCConstantsUtils.printDebug("File permission set to " + getPermissions());
		        }
		}
	} catch (URISyntaxException urise) {
            WCConstantsUtils.printDebug(urise.getMessage(), "URISyntaxException");
            LoggingPlugin.logException(1, CLASS_NAME, METHOD_NAME, "Failed to get file location URI", urise);	    
            throw new IOException(urise.getMessage());
	} catch (IOException ioe) {
            WCConstantsUtils.printDebug(ioe.getMessage(), "IOException");
            LoggingPlugin.logException(1, CLASS_NAME, METHOD_NAME, "Failed to copy file " + sRelativePathOfTargetFile, ioe);
            throw ioe;
        }
    }
    
    //******************getters********************************//
    //not static because each object of this class needs its own parameter values

    /**
     * Return the component param value
     *
     * @return 	Value of component parameter
     */
    private String getComponent() {
        return getParamValue("component");
    }
    
    /**
     * Return the destination relative path of the target file
     * 
     * @return 	Value of destination relative path parameter
     */
    private String getDestinationrelativepath() {
        return getParamValue(S_DESTINATION_RELATIVE_PATH_PARAM);
    }
    
    /**
     * Return the installroot param value
     * 
     * @return 	Value of installroot parameter
     */
    private String getInstallroot() {
        return getParamValue("installroot");
    }
    
    /**
     * Return the file permissions to set for the target file
     *
     * @return 	Value of permissions parameter
     */
    private String getPermissions() {
        return getParamValue(S_PERMISSIONS_PARAM);
    }
    
    /**
     * Return the source relative path of the target file
     *	relative to the update package
     * 
     * @return 	Value of source relative parameter
     */
    private String getSourcerelativepath() {
        return getParamValue(S_SOURCE_RELATIVE_PATH_PARAM);
    }
    
    /**
     * Return the URI of the update package containing the target file
     * 
     * @return 	Value of source repository URI parameter
     */
    private String getSourcerepositorypathuri() {
        return getParamValue(S_SOURCE_REPOSITORY_PATH_URI_PARAM);
    }
    
    /**
     * Return the current stage during the installation process
     * 
     * @return 	Value of currentstage parameter
     */
    private String getCurrentstage() {
        return getParamValue(S_CURRENTSTAGE_PARAM);
    }
    
    /**
     * Return the stage to run extraction
     * 
     * @return 	Value of stagetorunon parameter
     */
    private String getStagetorunon() {
        return getParamValue(S_STAGETORUNON_PARAM);
    }
    
    /**
     * Return the product version requirements to allow 
     *	file extraction
     * 
     * @return 	Value of productversionrequirement parameter
     */
    private String getProductversionrequirement() {
        return getParamValue(S_PRODUCT_VERSION_REQUIREMENT);
    }
    
    /**
     * Return the current version of the product to extract the 
     *	target file to
     *
     * @return	Value of productcurrentversion parameter
     */
    private String getProductcurrentversion() {
        return getParamValue(S_PRODUCT_CURRENT_VERSION);
    }
    
    /**
     * Return a boolean of the disabled param value.
     *	If the disabled param was set use it, otherwise
     *	return false which allows the extraction
     * 
     * @return 	String representing boolean value of disabled parameter
     */
    private String getDisabled() {
        // The parameter is read twice; a missing value yields the string "false" rather than null
        // so callers can call equalsIgnoreCase safely.
        if (getParamValue(S_DISABLED_PARAM) != null) {
            return getParamValue(S_DISABLED_PARAM);
        }
        return Boolean.FALSE.toString();
    }
    
    /**
     * Checks overwrite param value, if set use it, otherwise
     *	return false to NOT overwrite 
     * 
     * @return 	String representing boolean value of overwrite parameter
     */
    private String getOverwrite() {
        if (getParamValue(S_OVERWRITE_PARAM) != null) {
            return getParamValue(S_OVERWRITE_PARAM);
        }
        return Boolean.FALSE.toString();
    }

    
    /**
     * Return the backup mode.
     *	If the backupmode param was set use it, otherwise
     *	return false which allows the extraction
     *	
     *	@return String representing the boolean value of the backupmode parameter
     */
    private String getBackupMode() {
    	if (getParamValue(S_BACKUPMODE_PARAM) != null) {
    		return getParamValue(S_BACKUPMODE_PARAM);
    	}
    	return Boolean.FALSE.toString();
    }
    
    
    //*********************helper methods**************************
    
    /**
     * Determine if the extraction stage has started
     * 
     * @return  true if  currentstage param is set equal to stagetorun param, false otherwise
     */
    protected boolean isStageMet() {
	// Both stage values must be present, equal by case-sensitive comparison, and non-empty; an
	// empty stage on both sides does not count as met.
	String sCurrentStage = getCurrentstage();
	String sStageToRun   = getStagetorunon();
	
	if (null != sCurrentStage && 
	    null != sStageToRun &&
	    sStageToRun.equals(sCurrentStage)  &&
	    !sStageToRun.equals(S_EMPTY)) {
		return true;
    	} else {
    	    return false;
    	}
    }
    
        /**
     * Checks if the required component is present before extraction
     *
     * @return true if the component's .component file exists in the
     *          properties/version directory of the install root, false otherwise
     *
     * @throws  IOException
     */
    protected boolean isRequiredComponentPresent() throws IOException {
        String METHOD_NAME="isRequiredComponentPresent()";
        // Example: installroot "/opt/wc" and component "foo" on a "/" platform give
        // "/opt/wc/properties/version/foo.component"; the middle segment always uses "/".
        String sComponentPath = getInstallroot() +
        	PlatformConstants.getCurrentOSFSPathSeparator() +
        	WCConstantsUtils.S_PROPERTIES_VERSION_RELATIVE_PATH +
        	PlatformConstants.getCurrentOSFSPathSeparator() +
        	getComponent() +
        	".component";

        try {
        	FileSystemEntry fseComponentFile = URIUtils.convertPathToDefaultTargetMachineFSE(sComponentPath,
        			getInstallToolkitBridge());
		return  fseComponentFile.exists();
        } catch (URISyntaxException urise) {
            WCConstantsUtils.printDebug("Unable to determine if the " + getComponent() + " component is present.","URISyntaxException");
            LoggingPlugin.logException(1, CLASS_NAME, METHOD_NAME, "Failed to get " + getComponent() + " component URI.", urise);
            // An unparsable component path counts as component absent, which makes execute skip
            // the action.
            return false;
        }
    }
    
}
